/*
 * Exercises AsosItemPage against the local HTTPS server, both through loadItem and through its
 * static helpers. startChrome and createFolder run once before all tests, so loadItem has a folder
 * under Config.LIST_FOLDER to save images into. The same page object serves every test, and
 * loading a URL a second time must give null. The other tests check three things: a page without a
 * price returns null within a minute, getItemId reads only the iid query parameter, and removePond
 * cuts a trailing price.
 */
package com.pelmevan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ListGetter.ListGetter.Config;

import com.almevan.Item;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AsosItemPageTest {
	private static final String URL = "https://www.pelmevan.com/violet-romance/violet-romance-mesh-midi-skirt-in-blue-abstract-print/prd/204995231?colourWayId=204995232&cid=27391";
	/**
	 * %s takes the image number; String.format fills it for the expected URLs.
	 */
	private static final String IMAGES = "https://www.pelmevan.com/i/%s.jpg?$XXL$&wid=800&fit=constrain";
	private static AsosItemPage page = new AsosItemPage();

	@BeforeAll
	static void startChrome() throws Exception {
		stubs.SiteServer.ensureRunning();
		page.startChrome(true);
		page.getCsv().createFolder();
	}

	@AfterAll
	static void quit() {
		page.getDriver().quit();
	}

	@Test
	void loadItemReadsTheProductAndRefusesTheSameUrlNext() {
		Item item = page.loadItem(URL);
		assertEquals("204995231", item.getId());
		assertEquals("Violet Romance mesh midi skirt in blue abstract print", item.getName());
		assertEquals("£35.00", item.getPrice());
		assertEquals("Midi skirt by Violet Romance\nHigh rise", item.getComment());
		assertEquals("Blue Abstract", item.getColorGroup());
		assertEquals("【在庫確認日 " + page.getToday()
				+ "】\n\nBlue Abstract\nUK 6\nUK 8 - 在庫切れ\nUK 10\n\n\n【詳細情報】\n\nMesh: 100% polyester", item.getColorDesc());
		// The expected list holds image 2 before image 1, so this order must be kept exactly.
		assertEquals(List.of(String.format(IMAGES, 2), String.format(IMAGES, 1)), item.getImgUrls());
		// The saved a02.jpg must be larger than 10 KB, the size below which removeSmallSizeImage
		// deletes a file.
		assertTrue(new File(Config.LIST_FOLDER, "204995231/a02.jpg").length() > 10 * 1024);

		// This depends on the load above in the same test: the repeated URL must now give null.
		assertNull(page.loadItem(URL));
	}

	@Test
	void pageWithoutPriceGivesNull() {
		assertNull(assertTimeoutPreemptively(Duration.ofMinutes(1), () -> page.loadItem("https://www.pelmevan.com/prd/1")));
	}

	@Test
	void getItemIdReadsTheIidParameter() {
		assertEquals("123", AsosItemPage.getItemId("http://www.pelmevan.com/pgeproduct.aspx?iid=123&cid=4"));
		assertEquals("123", AsosItemPage.getItemId("http://www.pelmevan.com/pgeproduct.aspx?iid=123"));
		// A URL without iid gives null, even though its path carries a product number.
		assertNull(AsosItemPage.getItemId("https://www.pelmevan.com/prd/204995231?cid=4"));
	}

	@Test
	void removePondCutsThePriceAndTheCharacterBeforeIt() {
		// "Blue £35.00" loses the price and the space before it. "£35 Red", where the pound sign
		// comes first, stays as it is, and "Green", with no sign, is unchanged.
		assertArrayEquals(new String[] { "Blue", "£35 Red", "Green" },
				AsosItemPage.removePond(new String[] { "Blue £35.00", "£35 Red", "Green" }));
	}
}
