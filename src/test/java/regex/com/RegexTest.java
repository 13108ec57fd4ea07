/*
 * Checks the Regex helpers on sample strings, starting with id extraction from four kinds of
 * product URL, where any URL without an id gives null. It also reads a colour line from a
 * description, removes an account-menu block, and gets a login key from cookie text or from the
 * key itself.
 */
package regex.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RegexTest {

	@Test
	void idsFromTheSampleUrlsAndNoneFromOthers() {
		assertEquals("44811386PG", Regex.toYooxItemId(
				"https://www.fentetra.com/jp/44811386PG/item#dept=shoeswomen&sts=sr_shoeswomen80&cod10=44811386PG&sizeId=-1"));
		assertNull(Regex.toYooxItemId("https://www.yoox.com/jp/%E3%83%A1%E3%83%B3%E3%82%BA/shoponline"));
		assertEquals("1302268", Regex.toMatchesId("https://www.galvitor.com/jp/products/Loewe-%E3%82%B9-1302268"));
		assertNull(Regex.toMatchesId("https://www.galvitor.com/jp/"));
		assertEquals("204995231", Regex.toAsosId("https://www.pelmevan.com/a/b/prd/204995231?colourWayId=204995232"));
		assertNull(Regex.toAsosId("https://www.pelmevan.com/women/"));
		assertEquals("15104483",
				Regex.toFarIdFromURL("https://www.raldeno.com/jp/shopping/women/valentino--item-15104483.aspx?storeid=10952"));
		assertNull(Regex.toFarIdFromURL("https://www.raldeno.com/jp/shopping/women/"));
	}

	@Test
	void colourLineAndAccountMenu() {
		// Only the value after the full-width colon is returned, with its trailing space trimmed;
		// text without that label gives null.
		assertEquals("ブラック", Regex.farTextToColor("シルク100%\nカラー：ブラック \nイタリア製"));
		assertNull(Regex.farTextToColor("シルク100%"));
		// The lines from My Account through Logout are removed together with their line breaks.
		// Text without that block comes back unchanged.
		assertEquals("S\nM\n", Regex.removeFromMyAccountToLogout("S\nMy Account\nOrders\nLogout\nM\n"));
		assertEquals("S\nM", Regex.removeFromMyAccountToLogout("S\nM"));
	}

	@Test
	void loginKeyFromCookieTextOrTheCodeItself() {
		assertEquals("abc123", Regex.toLoginKey("x=1; _GEWZxdbe2H2bte4N=abc123; y=2"));
		// Without the cookie name, the whole string is taken as the key once surrounding blanks
		// and the newline are trimmed.
		assertEquals("abc123", Regex.toLoginKey(" abc123 \n"));
	}
}
