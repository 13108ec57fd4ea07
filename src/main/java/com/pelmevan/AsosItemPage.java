/*
 * Scrapes one product page on the pelmevan site into an Item, with main running it for a single
 * URL and writing a CSV row. loadItem starts from the item given by readJsonItem and opens the
 * page through openItemPage. openItemPage rejects URLs without "prd", the URL opened last time and
 * pages where no price appears, and it reloads on a missing price. loadItem then fills in the
 * name, stock, price and details, adds a color entry and thumbnail URLs, saves the images and
 * builds a Japanese stock comment. lastUrl and retries carry state from one openItemPage call to
 * the next.
 */
package com.pelmevan;

import ListGetter.ListGetter.Color;

import com.almevan.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melvetec.Utility;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.selenium.ItemPage;

import regex.com.Regex;

public class AsosItemPage extends ItemPage {
	private boolean itemPage = true;
	private int colorVariation = 0;
	private String lastUrl = "";
	private int retries = 0;

	public static void main(String[] args) {

		// The JVM always exits at the end, and a CSV row is written only when an item with a
		// non-null price comes back.
		AsosItemPage asosBrowser = new AsosItemPage();
		asosBrowser.startChrome(false);
		asosBrowser.getCsv().setSiteName("Asos");
		asosBrowser.getCsv().createFolder();
		asosBrowser.getCsv().writeHeader();
		Item item = asosBrowser.loadItem("https://www.pelmevan.com/violet-romance/violet-romance-mesh-midi-skirt-in-blue-abstract-print/prd/204995231?colourWayId=204995232&cid=27391");
		if(item != null && item.getPrice()!=null) {			
			asosBrowser.getCsv().writeCsv(item);
			asosBrowser.getDriver().close();
		}
		System.exit(0);
	}

	@Override
	public Item loadItem(String url) {
		// Returns null when the page cannot be opened or is out of stock. Any other exception is
		// printed, and the partly filled item is still returned.
		setItem(readJsonItem());
		try {
			item.setId(Regex.toAsosId(url));
			sleep(1000);
			if (!openItemPage(url)) {
				System.err.println("This page is not ASOS or AsosoBrowser doesn't have Driver");
				return null;
			}
			item.setPageUrl(driver.getCurrentUrl());
			item.setName(readTitle());
			item.hasStock(hasStock());
			// Out-of-stock items stop here, before the price, colors and images are read.
			if (!item.isStock())
				return null;
			item.setPrice(readPrice() );
			item.setComment(readProductDetails());
			
			try {
				// Colors and images each sit in their own try, so a failure there still leaves the
				// name and price in the item.
				multiColorDownload(item.getId());
			} catch (Exception e) {
	            e.printStackTrace();
			}
			try {	
				saveImagesByUrl(item.getImgUrls(),item.getId());
			} catch (Exception e) {

	            e.printStackTrace();
			}
            // This relies on multiColorDownload having already added the colors.
            item.setColorGroup(Item.colorsToArray(item.getColors()));
            item.setColorDesc(makeColorComment());
            System.out.println(item.toString());

		} catch (Exception e) {
            e.printStackTrace();
		}
		return item;

	}

	@Override
	public boolean openItemPage(String url) {
		System.out.println(String.format("item_url:%s", url));
		// The URL is loaded before it is checked, so a non-product URL is still navigated to.
		driver.get(url);
		sleep(100);
		if (url.indexOf("prd") == -1) {
			System.err.println("This page is not ASOS or AsosoBrowser doesn't have Driver");
			return false;
		} else if (lastUrl.equals(url)) {
			System.err.println("This is same url with last page:" + lastUrl);
			return false;
		} else if (readPrice().equals("")) {
			System.err.println("No page source. 500? url:" + url);
			// Opened again up to three times; the last try's answer is returned.
			boolean opened = ++retries <= 3 && openItemPage(url);
			// Every recursion level resets the counter as it unwinds. The original load plus three
			// retries gives at most four loads, and the next call starts again from zero.
			retries = 0;
			return opened;
		}
		lastUrl = url;
		return true;
	}

	public void openNativePage(String id) {
		String url = convertToShortUrl(id);
		System.out.println(url);
		driver.get(url);
	}

	public String getCategory() {
		// Any part of the category that cannot be read is skipped silently.
		String category = getText(By.xpath("//div[2]/div/span")).replaceAll("Accessories", "");
		try {
			category = category + getText(By.xpath("//div[4]/ul"));
		} catch (Exception e) {
		}
		return category;

	}

	/**
	 * 商品IDからリンクでが可能なURLを生成する
	 */
	public static String convertToShortUrl(String id) {
		return "http://www.pelmevan.com/pgeproduct.aspx?iid=" + id;
	}

	/**
	 * URLから商品IDを抜き出す
	 */
	public static String getItemId(String url) {
		String currentUrl = url;
		// For "a?iid=12&b", the "?iid=" match is at 1, so start is 6, end is 8 and the result is
		// "12". Without "?iid=", start becomes 4 and the method returns null. end is the first "&"
		// anywhere in the URL.
		int start = currentUrl.indexOf("?iid=");
		start = start + 5;
		int end = currentUrl.indexOf("&");
		System.out.println(url + ":" + start + ":" + end);
		if (end > 0 && start >= 5) {
			url = currentUrl.substring(start, end);
		} else if (start >= 5) {
			url = currentUrl.substring(start);
		} else
			url = null;
		return url;
	}

	public void setItemPage() {
		// Only an exact match with the home page URL counts as a non-item page.
		if (driver.getCurrentUrl().equals("http://www.pelmevan.com/")) {
			itemPage = false;
		} else
			itemPage = true;
	}

	@Override
	public String readPrice() {
		String currentPriceXpath = "//section[@id=\"core-product\"]//span[@data-testid=\"current-price\"]";
		int counter = 0;
		List<WebElement> elms= driver.findElements(By.xpath(currentPriceXpath));
		// The method polls six times at 500 ms, about 3 seconds in all, then returns "".
		// openItemPage treats that empty string as a failed load.
		while (elms.size()== 0) {
			if (counter == 6) {
				System.err.println("Not found price:" + driver.getCurrentUrl());
				return "";
			}
			sleep(500);
			counter++;
			elms= driver.findElements(By.xpath(currentPriceXpath));
		} 
		
		return elms.get(0).getText();

	}
	
	public String readProductDetails() {
		String result = "";
		try {
		 clickByXpath( "//*[@aria-controls='productDescriptionDetails']");
		 sleep(1000);
		 result = getTextByXpath("//div[@id='productDescriptionDetails']");
		}catch (Exception e) {}
		
		// The text is cut at "Product Code:", or kept whole if that is absent, and the "PRODUCT
		// DETAILS" heading is removed.
		int endIndex  = result.indexOf("Product Code:");
		if (endIndex < 0)
			endIndex = result.length();
		return result.substring(0,endIndex).replace("PRODUCT DETAILS", "").trim();
	}
	
	public String readAboutMe() {
		String result = "";
		try {
		 clickByXpath( "//*[@aria-controls='productDescriptionAboutMe']");
		 sleep(1000);
		 result = getTextByXpath("//div[@id='productDescriptionAboutMe']");
		}catch (Exception e) {}
		
		return  result;
	}

	@Override
	public boolean hasStock() {
		String outOfStockLabelXpathString = "//*[@data-test-id='outOfStockLabel']";

		List<WebElement> elms = driver.findElements(By.xpath(outOfStockLabelXpathString));
		// Stock is assumed unless an out-of-stock label is present.
		if (elms.size() == 0)
			return true;
		else
			return false;
	}

	protected static double priceMaker(Double price) {
		// Example: 1234 becomes 1604.2, plus 1200 gives 2804.2, and rounding to the nearest
		// hundred gives 2800. A null price throws when it is unboxed.
		double p = price * 1.3;

		p = p + 1200;

		int cut = 100;
		p = Math.round(p / cut) * cut;

		return p;
	}

	public void multiColorDownload(String id) throws Exception {
		addImgUrls();
		Color color = new Color();
		// カラーバリエーション
		String colorNameXpath = "//*[@data-testid='productColour']/p";
		String name = driver.findElement(By.xpath(colorNameXpath)).getText();
		// Only a color name longer than two characters adds an entry, and its sizes come from
		// readStock.
		if(name != null && name.length() > 2) {
			color.setName(name);
			color.setStock(readStock());
			System.out.println(color.getName());
			System.out.println(color.getStock());
			
			getItem().getColors().add(color);
		}
	}

	public void addImgUrls() {
		String param = "?$XXL$&wid=800&fit=constrain";
		List<WebElement> webElements = driver.findElements(By.xpath("//li[contains(@class, 'image-thumbnail')]//img"));
		for(WebElement webElement : webElements ) {
			String url = webElement.getAttribute("src");
			if(url != null) {
				// The query is dropped and a fixed size parameter appended. Duplicates are skipped
				// by an exact string match against the URLs already collected.
				url = url.split("\\?")[0] + param;
				System.out.println("url:"+url);
				if(getItem().getImgUrls().indexOf(url)==-1){
					System.out.println("->OK");
					getItem().getImgUrls().add(url);
				}else
					System.out.print(":NG");
			}
		}
	}

	public static String[] removePond(String[] colorList) {
		for (int i = 0; i < colorList.length; i++) {
			// The text is cut one character before "£", so "Blue £20" becomes "Blue". The array is
			// changed in place.
			int pond = colorList[i].indexOf("£") - 1;
			if (pond >= 0)
				colorList[i] = colorList[i].substring(0, pond);
		}
		return colorList;
	}

	public void downloadFirstImg(String itemFolder, int num) {
		sleep(500);
		clickByXpath("//div[2]/img");
		String filePath = itemFolder + File.separator + "a" + num + ".png";
		Utility.print("filepath", filePath);
		try {
			String imageUrl = getImgUrlByXpath("//img[@id='ctl00_ContentMainPage_imgMainImage']");
			Utility.saveImageFile(imageUrl, filePath);
			click(By.xpath("//div[@id='productImages']/a"));
		} catch (Exception e) {
			Utility.print("save first img files");
		}
	}

	public ArrayList<String> getSize() {
		return new ArrayList<String>();
	}

	public int getColorVariation() {
		return colorVariation;
	}

	public void downloadImg(String folder, int fileNo) {
		String imageUrl = null;
		// i runs from 2 to 5, so img runs from 1 to 4, and the file numbers go up from fileNo by
		// one per pass.
		for (int i = 2; i < 6; i++) {
			String filePath = folder + File.separator + "a" + fileNo + ".png";
			Utility.print("filepath", filePath);
			sleep(20);
			int img = i - 1;
			int count = 0;
			try {
				if (img == 1) {
					imageUrl = getImgUrlByXpath("//img[@id='ctl00_ContentMainPage_imgMainImage']");
				} else if (img == 4) {
					imageUrl = getImgUrlByXpath("//div[5]/img");
				} else {
					imageUrl = getImgUrlByXpath("//img[@id='ctl00_ContentMainPage_imgMainImage" + img + "']");
				}
				System.out.println(imageUrl);
				Utility.saveImageFile(imageUrl, filePath);
				count++;
				clickByXpath("//li[" + i + "]/a/img");
			} catch (Exception e) {
				count++;
				int num = count + 2;
				Utility.print("save" + num + "img files");
			}
			fileNo++;
		}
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
		String tmpString = "";
		List<WebElement> wes = driver.findElements(By.xpath("//option"));
		// Index 0 is skipped. Each visible option adds its textContent followed by a newline.
		for (int i = 1; i < wes.size(); i++) {
			if (wes.get(i).isDisplayed()) 
				tmpString += getText(driver, wes.get(i)) + "\n";
		}
		return tmpString;
	}

	public String makeColorComment( ) {
		System.out.println("colors size"+getItem().getColors().toString());
		String text = "【在庫確認日 " + getToday() + "】";
		for(Color color: getItem().getColors() ) {
			System.out.println(color.toString());
			// "Select Size" becomes a line break and "Not available" becomes the Japanese
			// out-of-stock label.
			text += "\n\n" + color.getName() + "\n" + color.getStock().replaceAll("Select Size", "\n").replaceAll("Not available", "在庫切れ");
		}
		// readAboutMe opens the section itself, and its text is appended only when it is not
		// empty.
		String aboutMe = readAboutMe().trim();
		if(aboutMe.length()>0) {
			text += "\n\n【詳細情報】\n\n" + aboutMe;
		}
		return text;
	}

	@Override
	public String readTitle() {
		String xpath = "//div[@id='pdp-react-critical-app']/h1";
		int counter = 0;
		// The title is polled the same way as the price: six tries at 500 ms, then "".
		while (!checkElement(By.xpath(xpath))) {
			if (counter == 6) {
				System.err.println("Timeout");
				return "";
			}
			sleep(500);
			counter++;
		}
		return getText(By.xpath(xpath));

	}

	public static String getText(WebDriver driver, WebElement element) {
		JavascriptExecutor js = (JavascriptExecutor) driver;
		// textContent returns the text even of elements that are not rendered.
		return (String) js.executeScript("var text=arguments[0].textContent; return text;", element);
	}

	public static void doClickElement(WebDriver driver, WebElement element) {
		JavascriptExecutor executor = (JavascriptExecutor) driver;
		executor.executeScript("arguments[0].click();", element);
	}

	@Override
	public String readComment() {
		return null;
	}

	@Override
	public String readSize() {
		throw new UnsupportedOperationException("Unimplemented method 'readSize'");
	}

}
