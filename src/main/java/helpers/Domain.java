/*
 * Pairs each shop with its home address. Localization opens that address before setting its locale
 * cookie.
 */
package helpers;

/**
 * The shops that have a Japanese store, with their addresses.
 */
public enum Domain {
	YOOX("https://www.yoox.com/"), GALVITOR("https://www.galvitor.com/"), RALDENO("https://www.raldeno.com/");

	private final String url;

	Domain(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
