/*
 * Scrapes one product page at a time into an Item for CSV output, using the Selenium driver and
 * helpers inherited from ItemPage. loadItem drives the flow: it sets a locale cookie, opens the
 * URL and waits out any human-verification page, then fills the shared item field in a fixed order
 * with title, brand, price, colour and stock, images, and description text. colorDownload must run
 * before the colour group and image saving, because it adds the only Color entry and, through
 * addImgUrls, the image URLs. Most readers try several XPaths so that two page layouts are both
 * covered.
 */
package com.galvitor;

import ListGetter.ListGetter.Color;

import com.almevan.Item;

import helpers.Domain;
import helpers.Localization;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvetec.SortArrayListAscendingDescending;

import org.eclipse.jetty.util.StringUtil;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.selenium.ItemPage;

import regex.com.Regex;

/**
 * Counts how many times selectJPY has restarted after a failed click.
 */
public class GalvitorItemPage extends ItemPage {
	private String lastId = "";
	private int jpyRetries = 0;

	/**
	 * Loops forever over a fixed URL list, writing one CSV row per item; items that are null (out
	 * of stock) or have no price are skipped.
	 */
	public static void main(String[] args) {
		GalvitorItemPage mfBrowser = new GalvitorItemPage();
		mfBrowser.startFirefox();
		mfBrowser.getCsv().setSiteName("Match");
		mfBrowser.getCsv().createFolder();
		mfBrowser.getCsv().writeHeader();
		while (true) {
			ArrayList<String> urls = new ArrayList<String>();
			urls.add("https://www.matchesfashion.com/jp/products/Cala-de-la-Cruz-%E3%83%B4%E3%82%A1%E3%83%AC%E3%83%AA%E3%83%BC-%E3%82%A2%E3%83%96%E3%82%B9%E3%83%88%E3%83%A9%E3%82%AF%E3%83%88-%E3%83%AA%E3%83%8D%E3%83%B3%E3%83%AF%E3%82%A4%E3%83%89%E3%83%91%E3%83%B3%E3%83%84-1419389");
			urls.add("https://www.matchesfashion.com/jp/products/Salvatore-Ferragamo-%E3%83%A1%E3%82%A4-%E3%82%B9%E3%82%A8%E3%83%BC%E3%83%89%EF%BC%86%E3%83%AC%E3%82%B6%E3%83%BC-%E3%82%A6%E3%82%A7%E3%83%83%E3%82%B8%E3%82%B5%E3%83%B3%E3%83%80%E3%83%AB-1423751");
			urls.add("https://www.galvitor.com/jp/products/Loewe-%E3%82%B9%E3%82%AF%E3%82%A8%E3%82%A2%E3%82%B5%E3%83%B3%E3%82%B0%E3%83%A9%E3%82%B9-1302268");
			urls.add("https://www.galvitor.com/jp/products/Pleats-Please-Issey-Miyake-%E3%82%B9%E3%83%AA%E3%83%A0%E3%83%91%E3%83%B3%E3%83%84%09-1401697");
			for (String url : urls) {
				System.out.println(url);
				Item item = mfBrowser.loadItem(url);
				if(item == null) {
					continue;
				}
				if(item.getPrice() == null) {
					continue;
				}
				mfBrowser.getCsv().writeCsv(item);
			}
		}
	}

	@Override
	public Item loadItem(String url) {
		// The locale cookie is set before navigation so that the first page load already uses it.
		Localization localization = new Localization();
		localization.setDomain(Domain.GALVITOR).setDriver(driver).setJPCookie();
		openWithConfirm(url);
		// Everything below mutates this item; any exception is only printed, so a partly filled
		// item can still be returned.
		item = readJsonItem();

		try {
			item.setPageUrl(url);
			item.setId(Regex.toMatchesId(url));
			sleep(1000);
			System.out.println("----Item----");

			// Returns null as soon as any sold-out or coming-soon marker is found, before names,
			// prices or images are read.
			if (!hasStock()) {
				System.err.println("out of stock");
				return null;
			}

			item.hasStock(true);
			item.setName(readTitle());
			item.setBrand(readBrand());
			item.setPrice(readPrice());
			// colorDownload fills the colour list and the image URLs, so it must run before
			// setColorGroup reads the colours and saveImagesByUrl reads the URLs.
			colorDownload();
			
			item.setColorGroup(Item.colorsToArray(item.getColors()));

			try {
				saveImagesByUrl(item.getImgUrls(), item.getId());
				sleep(3000);
			} catch(Exception e) {
				e.printStackTrace();
			}

			// Clearing the inline style on accordion bodies and collapse panels exposes their
			// content before makeColorComment (through readSizeFit) and readComment read it.
			removeDisplayNone("//*[@class='pdp-accordion__container']//*[@class='pdp-accordion__body']");
			removeDisplayNone("//*[@class='chakra-collapse']");

			item.setColorDesc(makeColorComment());
			item.setComment(readComment());
			System.out.println(item.toString());
			System.out.println("---End Item---");
		} catch(Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * True only when the URL contains "/jp/" and the desktop header price still shows a pound
	 * sign.
	 */
	protected boolean isJapanesePage() {
		if (driver.getCurrentUrl().indexOf("/jp/") == -1) {
			return false;
		}
		if (driver.findElements(By.xpath(
			"//div[contains(@class,'pdp__header hidden-mobile')]//p[contains(@class,'pdp-price')][contains(text(),'£')]"))
			.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Opens the currency selector showing GBP and then picks JPY from the opened list.
	 */
	protected void selectJPY() {
		try {
			driver.findElement(By.xpath("//span[contains(@class,'cs__selected default-opt')][contains(text(),'GBP £')]"))
				.click();
			sleep(200);
			driver
				.findElement(By
					.xpath("//div[contains(@class,'cover open')]//span[contains(@class,'cs__item')][contains(text(),'JPY ¥')]"))
				.click();
		} catch(Exception e) {
			e.printStackTrace();
			// A failure in either click starts over from the GBP selector, at most three times.
			if (++jpyRetries <= 3) {
				selectJPY();
			}
		}
		jpyRetries = 0;
	}

	@Override
	public boolean openItemPage(String url) {
		openWithConfirm(url);
		return true;
	}

	private void openWithConfirm(String url) {
		System.out.println("open:" + url);
		driver.navigate().to(url);
		waitHumanConf();
	}

	/**
	 * Always waits two seconds first, so each call costs at least that long even when no check is
	 * shown.
	 */
	public boolean needConfirm() {
		sleep(2000);
		String xpath = "//h1[text()='Please verify you are a human']";
		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		if (elms.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Each pass takes about five seconds (two in needConfirm plus three here); the page is
	 * refreshed when count reaches 60, first after 61 passes and then every 60, roughly every five
	 * minutes.
	 */
	public void waitHumanConf() {
		int count = 0;
		while (needConfirm()) {
			System.out.println("wait for 3 sec");
			sleep(3000);
			if (count == 60) {
				count = 0;
				System.out.println("Open URL again.");
				driver.navigate().refresh();
			}
			count++;
		}
	}

	@Override
	public String readPrice() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@data-testid='ProductPrice-price']");
		xpaths.add("//div[@id='pdpMainWrapper']//h1/following-sibling::p[@class='pdp-price']");
		String price = read(xpaths).replace("¥", " ").trim();
		price = price.split(" ")[0];
		System.out.println("price: " + price);
		
		return price;
	}

	/**
	 * Tries the second highlighted price span first, then the first highlighted span, then a fixed
	 * paragraph, each fallback used only while the current value contains no digit; the last
	 * space-separated token is returned, e.g. "£100 ¥20,000" gives "¥20,000".
	 */
	public String readSalePrice() {
		// セールの商品を読み取る
		String salePriceString = readSalePriceOnDollar();
		if (StringUtil.isNotBlank(salePriceString.replaceAll("[^0-9]", ""))) {
			return salePriceString;
		}

		boolean checkSale =
			checkElement(
				By.xpath("//*[@id='pdpMainWrapper']//p[@class='pdp-price']/span[@class='pdp-price__hilite']"));
		if (checkSale
			&& StringUtil.isNotBlank(
				getText(
					By.xpath("//*[@id='pdpMainWrapper']//p[@class='pdp-price']/span[@class='pdp-price__hilite']")))) {
			salePriceString =
				getText(By.xpath("//*[@id='pdpMainWrapper']//p[@class='pdp-price']/span[@class='pdp-price__hilite']"));
		}

		// 本文から読み取る
		if (StringUtil.isBlank(salePriceString.replaceAll("[^0-9]", ""))
			&& StringUtil.isNotBlank(getText(By.xpath("//*[@id='pdpMainWrapper']/div[2]/div[1]/p[3]")))) {
			salePriceString = getText(By.xpath("//*[@id='pdpMainWrapper']/div[2]/div[1]/p[3]"));
		}
		// 全角をトリムするためsplit
		salePriceString = salePriceString.trim().split(" ")[salePriceString.split(" ").length - 1];
		return salePriceString;
	}

	/**
	 * Starts at "0" and only replaces it when at least two highlighted price spans exist, taking
	 * the second.
	 */
	public String readSalePriceOnDollar() {
		String salePriceString = "0";

		By location = By.xpath("//*[@id='pdpMainWrapper']//p[@class='pdp-price']/span[@class='pdp-price__hilite']");

		if (checkElement(location)) {
			List<WebElement> elements = driver.findElements(location);
			if (elements.size() > 1) {
				salePriceString = elements.get(1).getText();
			}
		}

		// 全角をトリムするためsplit
		salePriceString = salePriceString.trim().split(" ")[salePriceString.split(" ").length - 1];

		return salePriceString;
	}

	/**
	 * Sets each matching element's style attribute to empty through JavaScript, which also drops
	 * any other inline styling on it.
	 */
	private void removeDisplayNone(String xpath) {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add(xpath);
		List<WebElement> elms = getElements(xpaths);
		String removeDisplayNone = "arguments[0].setAttribute('style', '')";
		System.out.println("removeDisplayNone elemnt size: " + elms.size());
		for (WebElement elm : elms) {
			getJavascriptExecutor().executeScript(removeDisplayNone, elm);
		}
	}

	public String readSizeFit() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@class='pdp-accordion__size-guide-measurement']/following-sibling::div");
		xpaths.add("//*[@data-testid='ProductsCarousel-size-and-fit-bullets']/ul");
		String text = read(xpaths);
		// Strips the section heading and the size-guide header lines so only the measurements
		// remain.
		text = text.replace("サイズ＆フィット", "").replace("サイズガイド\nこのアイテムのサイズ詳細\n", "");
		System.out.println("readSizeFit(): " + text);
		return text;
	}

	@Override
	public String readComment() {
		String text = readItemDescription();
		text += "\n\n【詳細】\n";
		text += readItemDetail();
		return text;
	}
	
	private String readItemDescription() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@data-testid='ProductsCarousel-description']");
		xpaths.add("//*[contains(text(),'商品説明')]/parent::span/following-sibling::ul");
		String text = readInnerText(xpaths);
		// Runs of newlines collapse to one, so blank lines between bullets disappear.
		text = text.replaceAll("\n+", "\n").trim();
		System.out.println("readItemDescription(): " + text);
		return text;
	}
	
	private String readItemDetail() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@data-testid='ProductsCarousel-detail-bullets']");
		xpaths.add("//*[contains(text(), '商品詳細')]/../following-sibling::ul");
		String text = readInnerText(xpaths).trim();
		System.out.println("readItemDetail(): " + text);
		return text;
	}

	/**
	 * Collects image sources from both the thumbnail gallery and the carousel, rewrites size
	 * segments to 612, drops thumbnail files and sorts the result ascending.
	 */
	public void addImgUrls() {
		ArrayList<String> xpaths = new ArrayList<>();
		
		xpaths.add("//div[contains(@class,'thumbs-gallery__thumb')]/img");
		xpaths.add("//div[contains(@class,'carousel__inner-slide')]/div/img");
		List<WebElement> elms = getElements(xpaths);

		System.out.println("Image element count: " + elms.size());
		for (WebElement elm : elms) {
			String src = elm.getAttribute("src");
			System.out.println("imgURL: " + src);
			// E.g. ".../66/a.jpg" becomes ".../612/a.jpg"; sources containing "thumbnail" or
			// "zoom" skip this step.
			if (src != null && src.indexOf("thumbnail") == -1 && src.indexOf("zoom") == -1) {
				// サイズ部分を /612/ に置き換えて大きい画像を取得する
				src = src.replace("/66/", "/612/");
			}
			// The 92-to-612 rewrite runs only when the first rewrite changed nothing, so a source
			// is never rewritten twice.
			if (elm.getAttribute("src").equals(src)) {
				src = src.replace("/92/", "/612/");
			}
			if(src.endsWith("thumbnail.jpg")) {
				continue;
			}
			getItem().addImgUrl(src);
		}
		

		SortArrayListAscendingDescending sortArrayList = new SortArrayListAscendingDescending(
			getItem().getImgUrls());
		getItem().setImgUrls(sortArrayList.sortAscending());
		if (getItem().getImgUrls().size() == 0) {
			System.err.println("No image");
		}
	}

	@Override
	public boolean hasStock() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@class='pdp__description-wrapper']//*[contains(text(), 'Coming Soon')]");
		xpaths.add("//*[@class='pdp__description-wrapper']//*[contains(text(), 'Sold Out')]");
		xpaths.add("//*[@data-testid='ProductMainDescription-label' and contains(text(), 'Coming Soon')]");
		xpaths.add("//*[@data-testid='ProductMainDescription-label' and contains(text(), 'Sold Out')]");
		xpaths.add("//div[@id='pdpMainWrapper']//span[contains(@class,'selected')][contains(text(),'近日入荷')]");
		xpaths.add("//div[@id='pdpMainWrapper']//span[contains(@class,'selected')][contains(text(),'売り切れ')]");

		List<WebElement> elms = getElements(xpaths);
		for(WebElement elm : elms) {
			System.out.println("Out of stock reason: " + elm.getText());
			return false;
		}
		return true;
	}

	/**
	 * Sends a HEAD request and counts only status 200 as existing; redirects are turned off
	 * JVM-wide for HttpURLConnection, so a 3xx response gives false.
	 */
	public static boolean exists(String URLName) {
		try {
			HttpURLConnection.setFollowRedirects(false);

			HttpURLConnection con = (HttpURLConnection)new URL(URLName).openConnection();

			con.setRequestMethod("HEAD");
			if (con.getResponseCode() == 200) {
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads textContent via JavaScript, which unlike WebElement.getText also returns text of
	 * hidden elements.
	 */
	public static String getText(WebDriver driver, WebElement element) {
		return (String)((JavascriptExecutor)driver)
			.executeScript("var text=arguments[0].textContent; return text;", element);
	}

	/**
	 * Builds exactly one Color, named by the fixed default unless a detail bullet starts with the
	 * colour label, in which case the part after the first full-width colon is used.
	 */
	public void colorDownload() {
		try {
			// カラーは商品詳細の「カラー：」行から取得する
			Color color = new Color();
			color.setName("マルチカラー");
			ArrayList<String> xpaths = new ArrayList<String>();
			xpaths.add("//*[@data-testid='ProductsCarousel-detail-bullets']/ul/li");
			xpaths.add("//ul[@class='pdp-accordion__body__details-list']/li");
			List<WebElement> elms = getElements(xpaths);

			for (WebElement elm : elms) {
				String text = elm.getAttribute("textContent").trim();
				System.out.println(text);
				if (text.startsWith("カラー：")) {
					color.setName(text.split("：")[1].trim());
					break;
				}
			}

			color.setStock(readStock());
			System.out.println(color.getName());
			System.out.println(color.getStock());

			// If an exception is thrown before this line, the item ends up with no colours and no
			// image URLs.
			getItem().getColors().add(color);
			addImgUrls();
		} catch(Exception ex) {
			System.out.print(ex.toString());
			System.out.print(ex.toString());
		}
	}

	/**
	 * Always returns an empty list.
	 */
	public ArrayList<String> getSize() {
		return new ArrayList<String>();
	}

	@Override
	public String readStock() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[contains(@class,'chakra-menu__menuitem menu-item css-')]/p");
		xpaths.add("//div[@id='pdpMainWrapper']//div[@id='variantDropDown']//span[contains(@class,'cs__item')]");
		xpaths.add("//*[@data-testid='SizeSelector-one-size-box']");
		xpaths.add("//div[contains(@class,'chakra-text css-')]");

		List<WebElement> elms = getElements(xpaths);
		if (elms.size() == 0) {
			System.err.println("Error readStock");
			return "";
		}
		String text = "";

		ArrayList<String> removeLines = new ArrayList<String>();
		removeLines.add("JPY ¥");
		removeLines.add("日本語");
		removeLines.add("GBP £");
		removeLines.add("USD $");
		removeLines.add("EUR €");
		removeLines.add("English");
		for (int i = 0; i < elms.size(); i++) {
			String temp_text = elms.get(i).getAttribute("textContent").trim();
			// The duplicate test compares whole lines, so "S" is still added after "XS".
			if (!removeLines.contains(temp_text) && ("\n" + text).indexOf("\n" + temp_text + "\n") == -1) {
				text += temp_text + "\n";
			}
		}
		// トリムする
		text = removeSpaceNext(text);

		text = text.replace("サイズ選択\n", "");
		// A stock note on its own line starting with "-" is joined to the size above, e.g. "M\n-
		// note" becomes "M - note".
		text = text.replace("\n-", " -");

		text = Regex.removeFromMyAccountToLogout(text);

		System.out.println("readStock: " + text);
		return text;
	}

	public String readBrand() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@data-testid='ProductMainDescription-designer-link']");
		xpaths.add("//div[@id='pdpMainWrapper']//h1/a");
		String text = read(xpaths);
		System.out.println("readBrand(): " + text);
		return text;
	}

	/**
	 * Starts with the stock-check date heading, then a name line and a stock block per colour,
	 * then the size and fit section; on an exception the text built so far is returned.
	 */
	public String makeColorComment() {
		String text = "";

		try {
			System.out.println("colors size" + getItem().getColors().toString());
			text = "【在庫確認日 " + getToday() + "】";
			for (Color color : getItem().getColors()) {
				System.out.println(color.toString());
				text += "\n" + color.getName() + "\n" + color.getStock();
			}
			text += "\n\n【サイズ＆フィット】\n" + readSizeFit();
			System.out.println("makeColorComment()" + text);
			return text;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * A line starting with S, M, L, X or a digit counts as a size line; the first size line
	 * without one of the two literals in regexpS gives false, e.g. "M\nL" plus a marker returns
	 * false on "M", and text with no size lines gives true.
	 */
	private boolean isAllOutOfStock(String text) {
		// Any "ONE SIZE" text counts as in stock regardless of other lines.
		if (text.indexOf("ONE SIZE") != -1) {
			return false;
		}
		String regexp = "^[SMLX\\d]";
		String regexpS = "(売り切れ)|(近日入荷)";
		String[] lines = text.split("\n");
		Pattern p = Pattern.compile(regexp);
		Pattern pS = Pattern.compile(regexpS);
		for (String s : lines) {
			Matcher m = p.matcher(s);
			if (m.find()) {
				Matcher mS = pS.matcher(s);
				if (mS.find()) {
					// 売り切れのサイズ行は次へ
				} else {
					return false;
				}
			}

		}

		return true;
	}

	@Override
	public String readTitle() {
		ArrayList<String> xpaths = new ArrayList<String>();
		xpaths.add("//*[@data-testid='ProductMainDescription-name']");
		xpaths.add("//div[@id='pdpMainWrapper']//h1/span[@class='pdp-description']");
		String text = read(xpaths);
		System.out.println("Title: " + text);
		return text;
	}

	@Override
	public String readSize() {
		return null;
	}
	
	/**
	 * E.g. "S  \n\n M" becomes "S \n\n M" after the first replace, then the four-character
	 * whitespace run becomes one newline, giving "S\nM".
	 */
	public static String removeSpaceNext(String str) {
		return str
				// 2つ以上のスペース・タブを1つのスペースへ変換
				.replaceAll("[ \\t]{2,}", " ")
				// 改行・2つ以上のスペースを1つの改行へ変換
				.replaceAll("[\\s]{2,}|[\\n\\r]+", "\n")
				// 先頭の改行を削除
				.trim();
	}


}
