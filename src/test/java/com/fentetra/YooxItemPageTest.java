/*
 * Drives one shared YooxItemPage through a Chrome session and reads items by URL with loadItem.
 * Pages come from the local HTTPS server that stubs.SiteServer.ensureRunning starts when nothing
 * answers on localhost:443. The browser is started once before all tests and quit after them, so
 * every test uses the same driver. loadItem must return an Item for a page with stock, and null
 * for a sold-out page or one without colour buttons.
 */
package com.fentetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almevan.Item;

import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YooxItemPageTest {
	static YooxItemPage page = new YooxItemPage();

	@BeforeAll
	static void start() throws Exception {
		stubs.SiteServer.ensureRunning();
		page.startChrome(true);
	}

	@AfterAll
	static void stop() {
		page.getDriver().quit();
	}

	@Test
	void loadItemReadsEachColour() {
		Item item = page.loadItem("https://www.fentetra.com/us/44811386PG/item#dept=shoeswomen&sizeId=-1");
		assertEquals("MR-7 スニーカー", item.getName());
		assertEquals("ORVELLA", item.getBrand());
		assertEquals("¥24,000", item.getPrice());
		// Only the end is compared, because the text opens with a bracketed header ending in 】;
		// after it, each colour gets one line listing its sizes.
		assertTrue(item.getColorDesc().endsWith("】\nブラック: 36  38 \nホワイト: 39 \n"), item.getColorDesc());
		assertEquals("ブラック,ホワイト", item.getColorGroup());
	}

	@Test
	void soldOutItemGivesNull() {
		assertNull(page.loadItem("https://www.fentetra.com/jp/12515493UG/item"));
	}

	@Test
	void itemWithoutColourButtonsGivesNull() {
		// The one-minute limit turns a wait that never ends into a failure instead of a hung run.
		assertNull(assertTimeoutPreemptively(Duration.ofMinutes(1),
				() -> page.loadItem("https://www.fentetra.com/jp/58053621MR/item")));
	}
}
