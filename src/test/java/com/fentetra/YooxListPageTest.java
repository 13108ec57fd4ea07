/*
 * Crawls one list page through pageCrawler and checks the CSV file it writes into
 * Config.LIST_FOLDER. The newest CSV is taken to be the one whose name, starting with Yoox_, sorts
 * highest. The test expects one row before the items, then one row per in-stock item, with no item
 * written twice.
 */
package com.fentetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ListGetter.ListGetter.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YooxListPageTest {

	@BeforeAll
	static void startSites() throws Exception {
		stubs.SiteServer.ensureRunning();
	}

	@Test
	void pageCrawlerWritesEachInStockItemOnce() throws Exception {
		YooxListPage page = new YooxListPage();
		page.startChrome(true);
		page.pageCrawler("https://www.yoox.com/jp/%E3%83%A1%E3%83%B3%E3%82%BA/shoponline/"
				+ "%E3%82%B8%E3%83%A5%E3%82%A8%E3%83%AA%E3%83%BC_mc#/dept=accessoriesmen&page=1");
		page.getDriver().quit();

		// If no file starting with Yoox_ exists, get() throws NoSuchElementException and the test
		// fails here.
		File csv = Arrays.stream(new File(Config.LIST_FOLDER).listFiles((dir, name) -> name.startsWith("Yoox_")))
				.max(Comparator.comparing(File::getName)).get();
		// Rows are split on CRLF, so three parts mean the leading row plus exactly two item rows
		// at indexes 1 and 2.
		String[] rows = Files.readString(csv.toPath()).split("\r\n");
		assertEquals(3, rows.length, String.join("\n", rows));
		assertTrue(rows[1].startsWith("\"44811386PG\",\"MR-7 スニーカー\""), rows[1]);
		assertTrue(rows[2].startsWith("\"12665428JI\",\"ウールコート\""), rows[2]);
		// The item gets a folder named by its id, and four files are expected inside it.
		assertEquals(4, new File(Config.LIST_FOLDER, "12665428JI").list().length);
	}
}
