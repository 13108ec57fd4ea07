/*
 * Tests GalvitorItemPage with a Chrome driver started by an AsosItemPage and handed over through
 * setDriver. Besides loadItem on one in-stock and one sold-out product, it checks that selectJPY
 * returns when the currency selector is absent, and that the static removeSpaceNext collapses
 * whitespace.
 */
package com.galvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almevan.Item;
import com.pelmevan.AsosItemPage;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GalvitorItemPageTest {
	private static final String PRODUCTS = "https://www.matchesfashion.com/jp/products/";
	private static GalvitorItemPage page = new GalvitorItemPage();

	@BeforeAll
	static void startChrome() throws Exception {
		stubs.SiteServer.ensureRunning();
		// Only this object's driver is used; quitting page's driver in quit() also ends the
		// session started here.
		AsosItemPage chrome = new AsosItemPage();
		chrome.startChrome(true);
		page.setDriver(chrome.getDriver());
	}

	@AfterAll
	static void quit() {
		page.getDriver().quit();
	}

	@Test
	void loadItemReadsAnItemInStockAndSkipsOneSoldOut() {
		Item item = page.loadItem(PRODUCTS + "Cala-de-la-Cruz-ヴァレリー-アブストラクト-リネンワイドパンツ-1419389");
		assertEquals("1419389", item.getId());
		assertEquals("98,450", item.getPrice());
		assertEquals("Cala de la Cruz", item.getBrand());
		assertEquals("ヴァレリー アブストラクト リネンワイドパンツ", item.getName());
		assertEquals("ネイビー", item.getColorGroup());
		assertTrue(item.isStock());
		// The colour text opens with a header holding getToday(). The colour and one line per size
		// follow, with sold-out sizes suffixed; a size-and-fit section comes after a blank line.
		assertEquals("【在庫確認日 " + page.getToday() + "】\nネイビー\nXS\nS\nM - 売り切れ\nL\n\n【サイズ＆フィット】\n股下78cm",
				item.getColorDesc());
		assertEquals("アブストラクト柄のリネンパンツ。\nワイドなシルエット。\n\n【詳細】\nカラー：ネイビー\nリネン100％", item.getComment());
		assertEquals(List.of("https://www.matchesfashion.com/i/612/1.jpg", "https://www.matchesfashion.com/i/612/2.jpg"),
				item.getImgUrls());

		// The sold-out product yields null rather than an Item.
		assertNull(page.loadItem(PRODUCTS + "Salvatore-Ferragamo-メイ-スエード＆レザー-ウェッジサンダル-1423751"));
	}

	@Test
	void selectJPYGivesUpWithoutTheCurrencySelector() {
		// The test passes if selectJPY returns without throwing within a minute on a page that has
		// no currency selector.
		assertTimeoutPreemptively(Duration.ofMinutes(1), page::selectJPY);
	}

	@Test
	void removeSpaceNextSqueezesRunsOfSpacesAndLineBreaks() {
		// Take "a  b\n\n c": the double space becomes one, the two newlines become one, and the
		// space after the newline is dropped, giving "a b\nc". The second case removes leading and
		// trailing blanks and tabs next to line breaks, and counts \r\n as one break. The third
		// keeps a lone tab but turns a space-tab-space run into one space.
		assertEquals("a b\nc", GalvitorItemPage.removeSpaceNext("a  b\n\n c"));
		assertEquals("S\nM", GalvitorItemPage.removeSpaceNext(" \tS\r\n\t\tM \n"));
		assertEquals("a\tb c", GalvitorItemPage.removeSpaceNext("a\tb \t c"));
	}
}
