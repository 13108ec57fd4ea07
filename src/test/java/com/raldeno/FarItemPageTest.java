/*
 * Loads three product pages through one FarItemPage whose Chrome session and CSV folder are
 * prepared once before all tests. The first item must keep the highest price among its sizes and
 * carry its colour group, sizes, reference measurements and model line in the colour description.
 * A page without gallery images must still yield an Item, and a sold-out page must yield null.
 */
package com.raldeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almevan.Item;

import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FarItemPageTest {

	static FarItemPage page = new FarItemPage();

	@BeforeAll
	static void start() throws Exception {
		stubs.SiteServer.ensureRunning();
		page.startChrome(true);
		page.getCsv().createFolder();
	}

	@AfterAll
	static void stop() {
		page.getDriver().quit();
	}

	@Test
	void loadItemKeepsHighestSizePriceAndReadsColourAndSizes() {
		Item item = page.loadItem("https://www.raldeno.com/jp/shopping/women/valentino--item-15104483.aspx?storeid=10952");

		assertTrue(item.isStock());
		assertEquals("135000", item.getPrice());
		assertEquals("ブラック系", item.getColorGroup());
		String desc = item.getColorDesc();
		// (?s) lets .* span line breaks. The pattern allows spaces after S and needs a blank line
		// before the bracketed measurements section.
		assertTrue(desc.matches("(?s).*】\nS +\nM\n\n【参考サイズ】\n着丈 70cm\n\n標準的なフィット\n.*"), desc);
		assertTrue(desc.endsWith("【モデル】\n身長 185cm 着用サイズ M"), desc);
	}

	@Test
	void itemWithoutGalleryImagesIsStillRead() {
		// The two-minute limit lets the page's waits for absent gallery images run out, while a
		// wait that never ends still fails the test.
		Item item = assertTimeoutPreemptively(Duration.ofMinutes(2), () -> page
				.loadItem("https://www.raldeno.com/jp/shopping/women/ganni--item-17104229.aspx?storeid=12638"));
		assertEquals("32000", item.getPrice());
	}

	@Test
	void soldOutItemGivesNull() {
		assertNull(page.loadItem("https://www.raldeno.com/jp/shopping/men/tods--item-14733916.aspx?storeid=13537"));
	}
}
