/*
 * Scrapes a product page in a Selenium-driven browser into an Item and writes items out as CSV
 * rows. loadItem rewrites the URL through Localization, starts from an item returned by
 * readJsonItem and opens the page. It returns null when a sold-out marker is present; otherwise it
 * closes a dialog and fills the item from XPath lookups. The price is the shown price, raised to
 * the highest price found in the size dropdown. The color group is matched in the description
 * text, the color description is built from stock, details and fitting-guide text, and the images
 * are saved last. main runs this over a fixed URL list.
 */
package com.raldeno;

import com.almevan.Item;

import helpers.Domain;
import helpers.Localization;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.selenium.ItemPage;

import regex.com.Regex;

public class FarItemPage extends ItemPage {

	int error = 0;
	/**
	 * Counts consecutive empty image scans in readImgUrl; it is shared across calls, so it must be
	 * reset before each item's scan ends.
	 */
	private int imgRetries = 0;
	
    String[] colors = {"ホワイト", "ブラック", "グレー", "ブラウン", "ベージュ", "グリーン", "ブルー", "ネイビー", "パープル", "イエロー", "ピンク", "レッド", "オレンジ", "シルバー", "ゴールド", "クリア"};

	/**
	 * Manual run: loads each fixed URL, writes a CSV row only for items that exist and have a
	 * price, then closes the browser and exits the JVM.
	 */
	public static void main(String[] args) {
		FarItemPage fip = new FarItemPage();
		fip.startChrome(false);

		fip.getCsv().setSiteName("Far");
        fip.getCsv().createFolder();
        fip.getCsv().writeHeader();

        ArrayList<String> urls = new ArrayList<String>();
        urls.add("https://www.raldeno.com/jp/shopping/women/valentino--item-15104483.aspx?storeid=10952");
        urls.add("https://www.raldeno.com/jp/shopping/men/tods--item-14733916.aspx?storeid=13537");
        urls.add("https://www.raldeno.com/jp/shopping/women/apparis-scarlet-item-15497006.aspx?storeid=12501");
        urls.add("https://www.raldeno.com/jp/shopping/women/parajumpers--item-17019411.aspx?storeid=9983");
        urls.add("https://www.raldeno.com/jp/shopping/women/mackintosh-longmorn-item-15914199.aspx?storeid=10534");
        urls.add("https://www.raldeno.com/jp/shopping/women/ganni--item-17104229.aspx?storeid=12638");
        urls.add("https://www.raldeno.com/jp/shopping/women/ymc-siouxie-item-17101732.aspx?storeid=11306");

        // The return inside the lambda only skips the current URL; the loop goes on.
        urls.forEach((url) -> {
        	System.out.println("URL: " + url);
    		Item item = fip.loadItem(url);
            // Item is null when the page is sold out; the price is null when readPrice found no
            // price element or an exception stopped loading before the price was set.
            if (item == null || item.getPrice() == null) {
	            System.out.println("Bad data");
	    		return;
            }
            fip.getCsv().writeCsv(item);
        });

        fip.getDriver().close();
		System.exit(0);
	}

	@Override
	public Item loadItem(String url) {

		Localization localization = new Localization();
		url = localization.setDomain(Domain.RALDENO).getLocalizedURL(url);

		// Each call starts from a fresh item from readJsonItem, so fields not reached before an
		// exception keep the values that item came with.
		setItem(readJsonItem());

		try {

			this.openItemPage(url);
			sleep(1000);

			if (!hasStock()) {
				System.err.println(url + " is out of stock!");
				return null;
			}

			closePopup("//div[@role='dialog' and @tabindex=0]", "//button[@data-tstid='btnClose']");

			// Color group needs the comment set just above, and makeColorComment scrolls and
			// clicks tabs, so it runs after the plain text reads.
			item.hasStock(hasStock());
			item.setId(this.readIdFromURL(url));
			item.setPageUrl(this.driver.getCurrentUrl());
			item.setBrand(this.readBrand());
			item.setName(this.readTitle());
			item.setPrice(this.readPrice());
			item.setComment(this.readComment());
			item.setColorGroup(this.findColorByText(item.getComment()));
			item.setColorDesc(this.makeColorComment());

			this.saveImagesByUrl(this.readImgUrl(), item.getId());
			System.out.println("Finished Setting Obj for url: " + url);

		} catch (Exception e) {
			System.out.println("Attn: Load Item Exception !!!");
			System.out.println("For url: " + url);
			System.out.println("-----------------------------");
			e.printStackTrace();
		}

	    return item;
	}

	@Override
	public boolean hasStock() {
		// In stock means no sold-out element is on the page.
		int size = this.driver.findElements(By.xpath("//p[@data-tstid=\"soldOut\"]")).size();

		if (size == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean openItemPage(String url) {
		System.out.println(String.format("item_url:%s", url));

		driver.get(url);
		sleep(3000);
		return true;
	}

//Setting Property
	public String readBrand() {
		return this.driver.findElement(By.xpath("//*[@data-ffref='pp_infobrd']")).getText();
	}

	@Override
	public String readComment() {
		sleep(200);
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@data-tstid='productDetails']/div");
		xpaths.add("//p[@data-tstid='fullDescription']");
		xpaths.add("//h4[text()='詳細']/..");
		xpaths.add("//*[@id=\"tabpanel-0\"]/div");

		// Candidate XPaths for the details block are handed to read together.
		String text = this.read(xpaths);

		// drop the first two lines of the details block
		int startIndex = text.indexOf("\n") + 1;
		startIndex = text.indexOf("\n", startIndex) + 1;
		text = text.substring(startIndex);

		// Puts each section heading on its own line.
		text = text.replace("商品詳細", "\n商品詳細");
		text = text.replace("素材", "\n素材");
		text = text.replace("洗濯方法", "\n洗濯方法");
		text = text.replace("モデル着用アイテム", "\nモデル着用アイテム");

		return text.trim();
	}

	@Override
	public String readPrice() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@data-component='PriceLarge']");
		xpaths.add("//*[@data-component='PriceFinalLarge']");
		List<WebElement> elms = this.getElements(xpaths);
		if (elms.size() == 0) {
			System.err.println("FarItemPage.readPrice()");
			return null;
		}
		String price = elms.get(0).getText();

		System.out.println("price before: " + price);
		// Keeps only what follows the last ¥; for example, "¥50,000 ¥35,000" becomes "35,000"
		// before conversion.
		price = price.substring(price.lastIndexOf("¥")+1);
		price = Item.convertToNumber(price);
		System.out.println("Formated price: " + price);

		// use the highest size-specific price if it exceeds the displayed one
		int maxPrice = this.getMaxPrice();
		// A converted price that is not plain digits throws here, and loadItem's catch absorbs it.
		int priceInt = Integer.parseInt(price);

		// Displayed 30000 with a dropdown maximum of 32000 gives "32000". With no dropdown the
		// maximum is 0, so the shown price stands.
		if(priceInt < maxPrice) {
			price = String.valueOf(maxPrice);
		}

		return price;
	}

	@Override
	public String readSize() {
		return "";
	}

	@Override
	public String readStock() {
		// Scrolls up before looking for size controls.
		scroll(-100);
		String text = "";

		String xpath = "//main[@id='content']//*[text()='ワンサイズ']";
		// One-size items report the label plus any only-one-left text, and skip the size list.
		if (checkTimeout(xpath)) {
			text = driver.findElement(By.xpath(xpath)).getText() + this.readOnlyOneStock();
			return text.trim();
		}

		xpath = "//*[@data-component='SizeSelectorOptions']//li";
		if (checkTimeout(xpath)) {
			List<WebElement> elements = driver.findElements(By.xpath(xpath));
			for (WebElement e : elements) {
				System.out.println("elements isDisplayed:" + e.isDisplayed());
				if (e.isDisplayed()) {
					String temp = e.getAttribute("textContent").trim();
					// Strips yen amounts with separators; for example, "M ¥32,000" becomes "M  ",
					// so only size and status text remain.
					temp = temp.replaceAll("[￥¥]\\d+([、,]\\d+)*" , " ");
					System.out.println("element of stock:" + temp);
					text += temp + "\n";
				}
			}
		}

		// Removes fixed boilerplate phrases that the size list text includes.
		text = text.replace("Raldeno", "").replace("お探しのサイズがありませんか？", "")
					.replace("サイズにより価格が異なります。\u00a0価格が異なる理由", "").trim();
		System.out.println("Stock: " + text);

		return text;
	}

	@Override
	public String readTitle() {
		return this.driver.findElement(By.xpath("//h1/p")).getText();
	}

//Setting Color Comment
	private String findColorByText(String text) {
		// Source order: a known color in the Regex result, then the last comment sentence naming a
		// color, then the raw comment.
		String colorName = Regex.farTextToColor(text);
		colorName = getBuymeColor(colorName);

		if (colorName == null) {
			colorName = readColorFromComment(text);
		}

		if (colorName != null) {
			text = colorName;
		}

		// Each hit cuts the text before that color, so only colors occurring earlier can match
		// later. With "ブラックとホワイト" the loop first takes ホワイト, then ブラック, and the color occurring
		// earliest wins.
		for (String color : colors) {
			if (text.indexOf(color) != -1) {
				colorName = color;
				text = text.substring(0, text.indexOf(color));
			}
		}
		// Null only when no source contains a listed color; otherwise the chosen name gets the 系
		// suffix.
		if (colorName == null) {
			System.out.println("抽出カラーなし");
			return "マルチカラー";
		}

		System.out.println("抽出カラー:" + colorName);
		return colorName + "系";
	}

	/**
	 * Returns the first listed color contained in the text, or null for null text or no match.
	 */
	private String getBuymeColor(String text) {
		if(text == null) {
			return null;
		}

		for(String color : colors) {
			if(text.indexOf(color) != -1) {
				return color;
			}
		}
		return null;
	}

	/**
	 * Clicks the size placeholder when present. After yen signs and separators are removed, every
	 * run of 3 to 8 digits in an option is a candidate price, e.g. "M ¥32,000" gives 32000.
	 */
	private int getMaxPrice() {
		int maxPrice = 0;
		String sizeBox = "//*[@data-component=\"DropdownPlaceholder\"]";

		if(this.checkElement(By.xpath(sizeBox))){
			this.driver.findElement(By.xpath(sizeBox)).click();
		}

		String sizesXpath = "//*[@data-component=\"DropdownOptionWrapper\"]";
		List<WebElement> elms = this.driver.findElements(By.xpath(sizesXpath));

		Pattern pattern = Pattern.compile("\\d{3,8}");

		for (WebElement webElement : elms) {
			String text = webElement.getText().replaceAll("[¥￥、,]", "");
			Matcher matcher = pattern.matcher(text);
			while(matcher.find()) {
				System.out.println(matcher.group());
				int price = Integer.parseInt(matcher.group());
				if(maxPrice < price){
					maxPrice = price;
				}
			}
		}

		return maxPrice;
	}

	/**
	 * Builds the size and stock description: the dated stock section always comes first, and each
	 * other section is added only when non-empty.
	 */
	private String makeColorComment() {

		String stock  = "", productSize = "",fittingInfo = "", productDetailsRight = "", modelSizeInfo = "";

		stock  = this.readStock();
		productDetailsRight = this.readProductDetailsRight();

		// Size, fitting and model text are read only if the fitting-guide heading could be found
		// and clicked.
		if(this.openNextTab()) {
			productSize = this.readProductSize();
			fittingInfo = this.readFittingInfo();
			modelSizeInfo = this.readModelSize();
		}

		String size = "【在庫確認日 " + this.getToday() + "】\n";
		size += stock + "\n\n";

		if(productSize.length() != 0) {
			size += "【参考サイズ】\n" + productSize  + "\n\n";
		}

		if(fittingInfo.length() != 0) {
			size += fittingInfo + "\n\n";
		}

		if(productDetailsRight.length() != 0) {
			size += productDetailsRight + "\n\n";
		}

		if(modelSizeInfo.length() != 0) {
			size += "【モデル】\n" + modelSizeInfo;
		}

		System.out.println("---size description---\n" + size );
		return size.trim();
	}

	private boolean openNextTab() {
		scroll(100);

		String xpath = "//h2[text()='フィッティングガイド']";
		if(checkTimeout(xpath)) {
			clickElementByJavascript(driver.findElement(By.xpath(xpath)));
			sleep(1500);
			return true;
		}
		return false;
	}

	/**
	 * Commas become sentence breaks and newlines vanish, then sentences are scanned from the last.
	 * For example, "綿100%、ブラック" returns "ブラック", the whole sentence and not just the color.
	 */
	private String readColorFromComment(String comment) {
		comment = comment.replace("、", "。").replaceAll("\\n", "");
		String word[] = comment.split("。");

		for (int i = word.length - 1; i >= 0; i--) {

			for (String color : colors) {
				if (word[i].indexOf(color) != -1) {
					return word[i];
				}
			}
		}

		return null;
	}

	private String readFittingInfo() {
		String xpath = "//*[text()='フィッティング情報']/../ul";
		return readText(xpath);
	}

	private String readModelSize() {
		// Takes the first matching container with more than 10 characters, skipping near-empty
		// ones.
		List<WebElement> elements = driver.findElements(By.xpath("//*[text()='モデルサイズ']//../.."));

		for (WebElement e : elements) {
			if(e.getText().length() > 10)
			return e.getText().replace("モデルサイズ\nin\ncm\n", "");
		}

		return "";
	}

	private String readIdFromURL(String url) {
		return Regex.toFarIdFromURL(url);
	}

	private ArrayList<String> readImgUrl() {

		ArrayList<String> imgs = new ArrayList<>();

		scroll(500);
		sleep(1000);

		List<WebElement> imageElms = driver.findElements(By.xpath("//*[@id='content']//button/img"));

		for (WebElement imageElm : imageElms) {
			// Swaps the thumbnail suffix for the larger image size.
			String image_url = imageElm.getAttribute("src").replace("_80.jpg", "_1000.jpg");
			System.out.println(image_url);
			imgs.add(image_url);
		}

		// Calls itself after a pause until at least one image is found, at most five more times.
		if (imgs.size() > 0 || ++imgRetries > 5) {
			// Reset on success and on giving up alike, so the next item gets a full retry budget.
			imgRetries = 0;
			return imgs;
		} else {
			sleep(1000);
			return readImgUrl();
		}

	}

	private String readOnlyOneStock() {
		String xpath = "//*[@data-tstid='onlyOneLeftLabel']";

		return readText(xpath);
	}

	private String readProductDetailsRight() {
		// Reads the second column of the details block, brackets its headings, and drops
		// everything from the model-worn items heading onward.
		String xpath = "//*[@data-tstid='productDetails']/div[2]";
		String text = readText(xpath);

		text = text	.replace("素材", "\n【素材】")
						.replace("洗濯方法", "\n【洗濯方法】")
						.replaceAll("モデル着用アイテム[\\s\\S]*", "");
		return text.trim();
	}

	private String readProductSize() {
		// Size table reading is delegated to FarItemProductSize using this page's driver.
		return new FarItemProductSize().setDriver(driver).getProductSize();
	}
}
