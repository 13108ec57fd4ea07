/*
 * Points a shop at Japanese content in two ways: by rewriting the country segment of a URL, or by
 * setting a locale cookie on the shop's home page. Both setters return this for chaining.
 * setJPCookie needs the domain and the driver set first.
 */
package helpers;

import org.openqa.selenium.Cookie;
import org.openqa.selenium.WebDriver;

/**
 * Points a shop's pages at its Japanese store.
 */
public class Localization {

	private Domain domain;
	private WebDriver driver;

	public Localization setDomain(Domain domain) {
		this.domain = domain;
		return this;
	}

	public Localization setDriver(WebDriver driver) {
		this.driver = driver;
		return this;
	}

	/** The country segment after the host becomes "jp". */
	public String getLocalizedURL(String url) {
		// Only a first path segment of exactly two lowercase letters is replaced, so a path
		// starting /it/ becomes /jp/. Any other URL comes back unchanged.
		return url.replaceFirst("^(https?://[^/]+/)[a-z]{2}(?=/|$)", "$1jp");
	}

	/** Opens the domain and sets the cookie that shows Japan and yen. */
	public void setJPCookie() {
		// The page is loaded first because WebDriver adds cookies only for the domain currently
		// shown.
		driver.get(domain.getUrl());
		driver.manage().addCookie(new Cookie("locale", "JP_JPY"));
	}
}
