/*
 * Scrapes one product page through Selenium into the inherited item. loadItem localizes the URL,
 * opens the page, and checks that it shows a price and no sold-out marker. It then reads the id,
 * name, brand, price and details. Next it clicks each color button in turn, waits for the
 * selected-color title to change, and appends that color's size stock to a dated message. It also
 * collects the image URLs shown for each color and saves the images under the item id. Every
 * reader shares the inherited driver and item, so the driver must be started or set before
 * loadItem runs.
 */
package com.fentetra;

import ListGetter.ListGetter.Color;

import com.almevan.Item;

import helpers.Domain;
import helpers.Localization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.selenium.ItemPage;

import regex.com.Regex;

/**
 * Scrapes one item page. Each loadItem call fills the item from readJsonItem and returns it, or
 * null when the page does not open as an item page, shows sold out or fails while being read.
 */
public class YooxItemPage extends ItemPage {
	/**
	 * Only the two setItemPage methods write this flag and isItemPage returns it; the no-argument
	 * form compares the current URL against one fixed top address.
	 */
	private boolean itemPage = true; // アイテムページフラグ true:商品アイテムページ false:TOPページ

	/**
	 * main method
	 */
	public static void main(String[] args) {
		YooxItemPage itemPage = new YooxItemPage();
		ArrayList<String> urls = new ArrayList<>();

		// Chromeを隠す設定
		itemPage.startChrome(false);

		// The folder and header are prepared once, before any writeCsv call in the loop below.
		itemPage.getCsv().setSiteName("Yoox");
		itemPage.getCsv().createFolder();
		itemPage.getCsv().writeHeader();

		String color_1 = "https://www.fentetra.com/jp/44811386PG/item#dept=shoeswomen&sts=sr_shoeswomen80&cod10=44811386PG&sizeId=-1";
		String color_2 = "https://www.fentetra.com/jp/12665428JI/item#dept=clothingmen&sts=sr_clothingmen80&cod10=12665428JI&sizeId=-1";
		String color_3 = "https://www.fentetra.com/jp/12745657FX/item#dept=clothingmen&sts=sr_clothingmen80&cod10=12745657FX&sizeId=-1";
		String twoLine = "https://www.fentetra.com/jp/50262409IF/item#dept=accessoriesmen&sts=sr_accessoriesmen80&cod10=50262409IF&sizeId=1";
		String oneLine = "https://www.fentetra.com/jp/58053621MR/item#dept=design&sts=sr_design80&cod10=58053621MR&sizeId=1";
		String error = "https://www.fentetra.com/jp/12515493UG/item#sts=ip_baynote&bnwidget=sameDesigner&bnslot=2&cod10=12515493UG&bnpid=12515493&dept=clothingmen&sizeId=-1";

		urls.add(color_1);

		// セーブ
		for (String url : urls) {
			Item item = itemPage.loadItem(url);
			//CSV書き込み
			if (item != null && item.getPrice() != null) {
				itemPage.getCsv().writeCsv(item);
			}
		}
		itemPage.getDriver().close();
		System.exit(0);
	}

	@Override
	public Item loadItem(String url) {
		Localization localization = new Localization();
		url = localization.setDomain(Domain.YOOX).getLocalizedURL(url);
		// Set before any page access so fields from the previous URL never carry over.
		setItem(readJsonItem());

		// Any exception thrown inside this block is printed, and the caller gets null.
		try {
			/* 1ページ読み込み */
			sleep(1000);

			/* 商品ページが開いていたら処理を実行 */
			if (!openItemPage(url)) {
				// openItemPage returns false when the price text is empty or the page fails to
				// open; a page-load timeout still counts as open.
				System.err.println("This page is not YOOX page.");
				return null;
			}

			// IDは、URLタグから読み込む
			item.setId(readId());

			// Stores the address the browser actually ended on, which is not necessarily the
			// localized URL that was requested.
			item.setPageUrl(driver.getCurrentUrl());

			// 在庫読み込み 在庫がない場合はfalseが返り処理スキップ
			item.hasStock(hasStock());
			if (!item.isStock()) {
				return null;
			}

			item.setName(readTitle());

			item.setBrand(readBrand());

			item.setPrice(readPrice());

			item.setComment(readInfo());//商品詳細を付帯情報として登録

			// Clicks only the first matching close icon, and only if one is present.
			closePopup();

			/* 商品詳細文章作成 */
			String sizeMessage = "【在庫確認日 " + getToday() + "】\n";

			// 色ボタン読み込み(カテゴリー別aタグ構造)
			List<WebElement> colorButtons = getColorButtons();
			System.out.println(colorButtons.size() + " color buttons");
			String lastColorName = "";
			// In each pass the button is clicked, a color is added with the name read after the
			// title changes, and a line "name:stock" is appended. The replaceAll strips the colon
			// when readStock returned nothing, so "Red:\n" becomes "Red\n". A line such as "Red: M
			// L\n" stays as it is.
			for (WebElement colorButton : colorButtons) {
				clickElementByJavascript(colorButton);
				sleep(500);
				String colorName = waitReadingColorName(lastColorName, colorButton);
				Color color = new Color();
				color.setName(colorName);
				item.getColors().add(color);

				sizeMessage += colorName + ":";
				sizeMessage += readStock() + "\n";
				sizeMessage = sizeMessage.replaceAll(": *\n", "\n");

				addImgUrls();
				// The next pass waits for the title to differ from this name, so it does not read
				// the previous selection.
				lastColorName = colorName;
			}

			item.setColorDesc(sizeMessage);
			item.setColorGroup(Item.colorsToArray(item.getColors()));

			// A failure while saving or trimming images is printed, and the item is still
			// returned.
			try {
				saveImagesByUrl(item.getImgUrls(), item.getId());
				removeSmallSizeImage(item.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(item.toString());

		} catch (Exception e) {
			// Other exceptions are printed, and the partly filled item is not returned.
			e.printStackTrace();
			return null;
		}
		return item;
	}

	/**
	 * 商品ID読み込み
	 */
	private String readId() {
		String url = driver.getCurrentUrl();
		// The id is taken from the current browser URL rather than from the url argument.
		return Regex.toYooxItemId(url);
	}

	/** １色ずつボタンを取得 */
	private List<WebElement> getColorButtons() {
		String listXpath = "//div[@id='itemData']//ul[contains(@class,'colorsizelist js-slider')]//li";
		String xpath = "//*[contains(@class,'color-picker')]/div";
		// Polls once a second, for up to ten seconds, until either the list layout or the
		// color-picker layout appears. The list layout wins when both are present.
		int counter = 0;
		while (driver.findElements(By.xpath(listXpath)).size() == 0) {
			if (driver.findElements(By.xpath(xpath)).size() != 0) {
				return driver.findElements(By.xpath(xpath));
			} else if (counter++ == 10) {
				throw new TimeoutException("No color buttons: " + driver.getCurrentUrl());
			} else {
				sleep(1000);
				System.out.println("waiting for load color button...");
			}
		}
		// Each matched li of the list layout is treated as one color button; the loop throws on
		// the eleventh failed check, after ten sleeps.
		return driver.findElements(By.xpath(listXpath));
	}

	/**
	 * Clicks the button again before reading. If the title still equals lastColorName after eleven
	 * reads, that same name is returned, so two consecutive colors can end up with the same name.
	 */
	private String waitReadingColorName(String lastColorName, WebElement colorButtonElement) {
		clickElementByJavascript(colorButtonElement);
		sleep(500);
		String colorName = readColorName();
		// Waits up to five more seconds for the title to change from the last color's name.
		for (int i = 0; i < 10 && colorName.equals(lastColorName); i++) {
			sleep(500);
			colorName = readColorName();
		}
		return colorName;
	}

	/**
	 * 色名読み込み
	 */
	private String readColorName() {
		return readText("//*[contains(@class,'ColorPicker_color-selected-title')]");
	}

	@Override
	public boolean openItemPage(String url) {
		System.out.println(String.format("item_url:%s", url));
		// The ten-second limit is set on the shared driver, so it also applies to any later get
		// calls.
		driver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(10));
		try {
			driver.get(url);
			// The price serves as the existence check, and an empty price means there is no item
			// to read.
			String price = readPrice();
			// 存在しないアイテムだった場合スキップ
			if (price.length() == 0) {
				return false;
			}
		} catch (TimeoutException e) {
			System.err.println(String.format("Timeout Exception occurred. item_url:%s", url));
			// On a timeout the method returns true without the three-second pause, so reading goes
			// on against a partly loaded page.
			return true;
		} catch (Exception e) {
			System.err.println(String.format("Open URL Error. item_url:%s", url));
			return false;
		}
		sleep(3000);
		return true;
	}

	/* URLからID変換 */
	private String toId(String url) {
		// Takes the first run of eight digits followed by two non-space characters;
		// "/jp/12665428JI/item" gives "12665428JI".
		Pattern p = Pattern.compile("\\d{8}\\S{2}");
		Matcher m = p.matcher(url);
		if (m.find()) {
			return m.group();
		} else {
			return "ID error";
		}
	}

	/** ポップアップ閉じる */
	private void closePopup() {
		String xpath = "//div[@class='nl-box__icon nl-box__icon--close js-track-me']";

		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		if (elms.size() != 0) {
			elms.get(0).click();
		}
	}

	private String readCategory() {
		return getText(By.xpath("//*[@id='breadcrumbs']"));
	}

	public static String convertToShortUrl(String id) {
		// getItemId reads this id back from the iid parameter.
		return "http://www.pelmevan.com/pgeproduct.aspx?iid=" + id;
	}

	/**
	 * indexOf gives -1 when "?iid=" is absent, so start becomes 4 and the result is null. For
	 * "p.aspx?iid=123&x=1" start is 11 and end is 14, which gives "123". When there is no "&", the
	 * id runs to the end of the string.
	 */
	public static String getItemId(String url) {
		String currentUrl = url;
		int start = currentUrl.indexOf("?iid=");
		start += 5;
		int end = currentUrl.indexOf("&");
		System.out.println(url + ":" + start + ":" + end);
		if (end > 0 && start >= 5) {
			url = currentUrl.substring(start, end);
		} else if (start >= 5) {
			url = currentUrl.substring(start);
		} else {
			url = null;
		}

		return url;
	}

	public void setItemPage() {
		// This is an exact string match, so any other address, including the same one with a path
		// or query, counts as an item page.
		if (driver.getCurrentUrl().equals("http://www.pelmevan.com/")) {
			itemPage = false;
		} else {
			itemPage = true;
		}
	}

	@Override
	public String readPrice() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[contains(@class,'currentPrice')]/span");
		// Returns the inherited read result for a single XPath, the span inside the current-price
		// element.
		return read(xpaths);
	}

	/* セール価格読み取り 存在しなければ""を返す(コストエンドプライス用) */
	public String readSalePrice() {
		return "";
	}

	/* セール情報読み取り 存在しなければ""を返す(商品説明タイトル用) */
	public String readDisc() {
		return getText(By.xpath("//div[@id='ctl00_ContentMainPage_productInfoPanel']"));
	}

	@Override
	public String readSize() {
		return getText(By.xpath("//select[@id='ctl00_ContentMainPage_ctlSeparateProduct_drpdwnSize']"));
	}

	@Override
	public String readComment() {
		return null;
	}

	/* 商品情報読み取り */
	public String readInfo() {
		String xpath = "//*[contains(@class,'item_details-container')]";
		String text = readText(xpath);
		// "." does not match a line break, so only the text from that label to the end of its line
		// is removed; any following lines stay.
		text = text.replaceAll("商品コード.+", "");
		return text;
	}

	/* 在庫確認 */
	@Override
	public boolean hasStock() {
		//商品ページにsoldoutのタグがあったらfalseが返る
		int size = driver.findElements(By.xpath("//*[contains(@class,'ItemSoldoutInfo_title')]")).size();
		// Any element carrying the sold-out class marks the item as out of stock.
		if (size == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Marks the price up by 30%, adds 1200, and rounds to the nearest 100. For example, 4321 gives
	 * 5617.3, then 6817.3, then 6800. A null price throws when it is unboxed.
	 */
	protected static double priceMaker(Double price) {
		double p = price * 1.3;
		p += 1200;
		int cut = 100;
		p = (Math.round(p / cut)) * cut;
		return p;
	}

	public void addImgUrls() {
		sleep(1000);
		List<WebElement> es = driver.findElements(By.xpath("//img[contains(@data-ta,'product-image-')]"));
		System.out.println(es.size() + " image elements");
		for (WebElement e : es) {
			// hiddenクラスを含む画像はスキップ
			WebElement parentElement = e.findElement(By.xpath("./.."));
			String parentClass = parentElement.getAttribute("class");
			// Images whose parent element has "hidden" in its class are skipped.
			if (parentClass.indexOf("hidden") != -1) {
				continue;
			}

			// Swaps the thumbnail size parameters in the image address for the larger 750 by 1000
			// size.
			String imageURL = e.getAttribute("src").replace("width=90", "width=750").replace("height=115",
					"height=1000");
			imageURL = imageURL.replace("width=387&height=490", "width=750&height=1000");
			item.addImgUrl(imageURL);
		}

		// 商品画像一覧が無い場合はメイン画像を追加
		if (es.size() == 0) {
			WebElement e = driver.findElement(By.xpath("//div[@id='openZoom']/img"));
			String imageURL = e.getAttribute("src");
			imageURL = imageURL.replace("width=387", "width=750").replace("height=490", "height=1000");
			item.addImgUrl(imageURL);
		}

	}

	public static String[] removePond(String[] colorList) {
		for (int i = 0; i < colorList.length; i++) {
			// \u00a3 ￡
			int pond = colorList[i].indexOf("£") - 1;
			if (pond >= 0) {
				colorList[i] = colorList[i].substring(0, pond);
			}
		}
		return colorList;
	}

	@Override
	public boolean isItemPage() {
		return itemPage;
	}

	@Override
	public void setItemPage(boolean itemPage) {
		this.itemPage = itemPage;
	}

	@Override
	public String readStock() {
		String sizeText = "";
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//ul[contains(@class, 'colorsizelist text-size-l-plus margin-top margin-bottom js-slider')]//li");
		xpaths.add("//div[contains(@data-ta, 'size-picker')]");

		// Checks two size layouts, list items or a size-picker div, and concatenates the text of
		// every matched element; when there are none, readOneSizeStock is used.
		List<WebElement> sizeListElements = getElements(xpaths);
		if (sizeListElements.size() != 0) {

			for (WebElement sizeListElement : sizeListElements) {
				sizeText += readStockVariation(sizeListElement);
			}

		} else {
			sizeText += readOneSizeStock();//サイズ選択ボタンがない場合のメソッド
		}
		System.out.println("readStock() sizeText: " + sizeText);
		return sizeText;
	}

	private String readStockVariation(WebElement sizeListElement) {

		String className = sizeListElement.getAttribute("class");
		// Disabled sizes contribute nothing, so only sizes that can be chosen appear in the stock
		// line.
		if (className.indexOf("disable") != -1) {
			return "";
		}
		String sizeText = "";
		// With one child div, that div's text, with line breaks turned to spaces, is followed by
		// the page-wide low-stock note. Otherwise the second div's text comes before the first
		// div's.
		if (sizeListElement.findElements(By.xpath("./div")).size() == 1) {
			sizeText = " " + sizeListElement.findElement(By.xpath("./div[1]")).getText().replaceAll("\n", " ");
			sizeText += readLowInStock();

		} else {
			sizeText = " " + sizeListElement.findElement(By.xpath("./div[2]")).getText();
			sizeText += sizeListElement.findElement(By.xpath("./div[1]")).getText();
		}
		return sizeText;
	}

	/** 在庫あとわずかなどの文字列読み取り */
	private String readLowInStock() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@class='margin-top margin-bottom text-uppercase font-bold text-size-s']");
		xpaths.add("//*[@class='MuiBody2-body2 color-size-notes-row_3oNHX centered_1XSvg']");
		xpaths.add("//*[@class='highlight_1_g32']");

		// Takes the first text read finds among the three class patterns. These XPaths search the
		// whole page, not the size element.
		String text = read(xpaths);
		System.out.println("low in stock: " + text);
		if (text == null) {
			return "";
		} else {
			return " " + text;
		}
	}

	/* サイズ選択ボタンの無い在庫読み込みor便利タグ取得関数 */
	private String readOneSizeStock() {
		String xpath = "//div[@class='margin-top margin-bottom text-uppercase font-bold text-size-s']/div";
		List<WebElement> stockStatusElements = driver.findElements(By.xpath(xpath));
		// With no status divs, the result falls back to the low-stock note.
		if (stockStatusElements.size() == 0) {
			return readLowInStock();
		}
		for (WebElement stockStatusElement : stockStatusElements) {
			String className = stockStatusElement.getAttribute("class");
			// 在庫なしの場合
			if (className.indexOf("hide") != -1) {
				continue;
			}
			return " " + stockStatusElement.getText() + "、";
		}
		return "";
	}

	/**
	 * ブランド名+商品名でした。HTMLはタグが分かれているので事前に読み込んで判定。
	 */
	@Override
	public String readTitle() {
		String title = getText(By.xpath("//h2[contains(@class,'MuiBody1-body1 ItemInfo')]"));
		String model = getText(By.xpath("//h2[@class='MuiBody1-body1']"));
		// Without a model heading, the title is used alone; otherwise the model comes first,
		// separated by a space.
		if (model == null) {
			return title;
		} else {
			return model + " " + title;
		}
	}

	public static String getText(WebDriver driver, WebElement element) {
		// Reads textContent through JavaScript, which also includes text that is not displayed,
		// unlike WebElement.getText.
		return (String) ((JavascriptExecutor) driver).executeScript("var text=arguments[0].textContent; return text;",
				element);
	}

	public static void doClickElement(WebDriver driver, WebElement element) {
		JavascriptExecutor executor = (JavascriptExecutor) driver;
		// A JavaScript click fires even when another element covers the target.
		executor.executeScript("arguments[0].click();", element);
	}

	/* ブランド名読み取り */
	private String readBrand() {
		// The brand is the text of the page's first h1.
		return readText("//h1");
	}
}
