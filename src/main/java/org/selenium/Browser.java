/*
 * The base class for page objects. It owns one WebDriver and a 10-second wait built on it, plus
 * lookup helpers that the site pages share. Call startChrome, startFirefox or setDriver (for
 * example with another page's driver) before any helper, since every helper uses the driver field.
 * The readers treat a missing element differently: click and getTextByXpath throw, getText returns
 * null, and readText and read return an empty string, so a caller picks the one that fits.
 */
package org.selenium;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base of every page object: owns the WebDriver and the small reading helpers the pages share.
 */
public class Browser {

	/**
	 * Subclasses can reach this field directly. Assigning it without setDriver leaves wait tied to
	 * the old driver.
	 */
	protected WebDriver driver;
	private WebDriverWait wait;

	/**
	 * @param headless true hides the window. Extra Chrome arguments come from CHROME_ARGS.
	 */
	public void startChrome(boolean headless) {
		// Fixed paths for the driver and browser binaries; both programs must be installed there.
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		if (headless) {
			options.addArguments("--headless=new");
		}
		String args = System.getenv("CHROME_ARGS");
		if (args != null) {
			// Splits only at whitespace that comes before --, so a value containing spaces stays
			// with its flag: "--a=1 2 --b" gives "--a=1 2" and "--b".
			for (String arg : args.trim().split("\\s+(?=--)")) {
				if (!arg.isEmpty()) {
					options.addArguments(arg);
				}
			}
		}
		setDriver(new ChromeDriver(options));
	}

	public void startFirefox() {
		setDriver(new FirefoxDriver());
	}

	public WebDriver getDriver() {
		return driver;
	}

	/**
	 * The wait is rebuilt every time, so each page that takes a shared driver also gets its own
	 * wait on it.
	 */
	public void setDriver(WebDriver driver) {
		this.driver = driver;
		this.wait = new WebDriverWait(driver, Duration.ofSeconds(10));
	}

	public WebDriverWait getWait() {
		return wait;
	}

	public void setWait(WebDriverWait wait) {
		this.wait = wait;
	}

	public JavascriptExecutor getJavascriptExecutor() {
		return (JavascriptExecutor) driver;
	}

	public void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void scroll(int px) {
		getJavascriptExecutor().executeScript("window.scrollBy(0, arguments[0]);", px);
	}

	public void click(By by) {
		driver.findElement(by).click();
	}

	public void clickByXpath(String xpath) {
		click(By.xpath(xpath));
	}

	public void clickElementByJavascript(WebElement element) {
		getJavascriptExecutor().executeScript("arguments[0].click();", element);
	}

	/**
	 * findElements returns an empty list when nothing matches, so a missing element gives false
	 * instead of an exception.
	 */
	public boolean checkElement(By by) {
		return !driver.findElements(by).isEmpty();
	}

	public boolean hasElements(By by) {
		return checkElement(by);
	}

	/** Waits up to 5 seconds for the element. */
	public boolean checkTimeout(String xpath) {
		// Uses its own 5-second wait, not the shared 10-second one. Only a timeout is caught.
		try {
			new WebDriverWait(driver, Duration.ofSeconds(5))
					.until(ExpectedConditions.presenceOfElementLocated(By.xpath(xpath)));
			return true;
		} catch (TimeoutException e) {
			return false;
		}
	}

	/** @return the first element's text, null when there is none */
	public String getText(By by) {
		List<WebElement> elms = driver.findElements(by);
		return elms.isEmpty() ? null : elms.get(0).getText();
	}

	public String getTextByXpath(String xpath) {
		return driver.findElement(By.xpath(xpath)).getText();
	}

	/** @return the element's text, "" when there is none */
	public String readText(String xpath) {
		String text = getText(By.xpath(xpath));
		return text == null ? "" : text;
	}

	/** @return the text of the first xpath that gives any, else "" */
	public String read(List<String> xpaths) {
		for (String xpath : xpaths) {
			String text = readText(xpath);
			if (!text.isEmpty()) {
				return text;
			}
		}
		return "";
	}

	/** The same as read, with innerText. */
	public String readInnerText(List<String> xpaths) {
		for (String xpath : xpaths) {
			List<WebElement> elms = driver.findElements(By.xpath(xpath));
			// innerText is read from the DOM property, not from WebDriver's visible-text call.
			String text = elms.isEmpty() ? null : elms.get(0).getDomProperty("innerText");
			if (text != null && !text.isEmpty()) {
				return text;
			}
		}
		return "";
	}

	/** @return the elements of the first xpath that finds any, else an empty list */
	public List<WebElement> getElements(List<String> xpaths) {
		// Stops at the first xpath with any match. Matches from later xpaths are not added.
		for (String xpath : xpaths) {
			List<WebElement> elms = driver.findElements(By.xpath(xpath));
			if (!elms.isEmpty()) {
				return elms;
			}
		}
		return new ArrayList<WebElement>();
	}

	public String getImgUrlByXpath(String xpath) {
		// Throws when the element is absent.
		return driver.findElement(By.xpath(xpath)).getAttribute("src");
	}

	public void activityLog(String... texts) {
		// The parts are joined with no separator, so callers supply their own spacing: ("会員ID: ",
		// "42") prints 会員ID: 42.
		System.out.println(String.join("", texts));
	}

	/** Prints where it is called from. */
	public void printStackTrace() {
		Thread.dumpStack();
	}
}
