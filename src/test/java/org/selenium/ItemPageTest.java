/*
 * Checks two ItemPage methods through a YooxItemPage. removeSmallSizeImage is run on files written
 * under Config.LIST_FOLDER. hasCheckAndGetText is run on a page built from a data: URL, with
 * Chrome started and quit inside that test alone.
 */
package org.selenium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ListGetter.ListGetter.Config;

import com.almevan.ElementType;
import com.fentetra.YooxItemPage;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ItemPageTest {

	private ItemPage page = new YooxItemPage();

	@Test
	void removeSmallSizeImageDeletesFilesUnder10KB() throws Exception {
		File dir = new File(Config.LIST_FOLDER, "ItemPageTest");
		dir.mkdirs();
		File small = new File(dir, "a01.jpg");
		File large = new File(dir, "a02.jpg");
		// The two sizes straddle the limit: 10239 bytes is deleted and 10240 bytes is kept, so
		// only files strictly below 10 KB go.
		Files.write(small.toPath(), new byte[10 * 1024 - 1]);
		Files.write(large.toPath(), new byte[10 * 1024]);
		page.removeSmallSizeImage("ItemPageTest");
		assertFalse(small.exists());
		assertTrue(large.exists());
	}

	@Test
	void hasCheckAndGetTextTakesTheFirstNonEmptyXpath() {
		page.startChrome(true);
		try {
			page.getDriver().get("data:text/html;charset=utf-8,<p id=a></p><p id=b>x,y,z</p><p id=c>c</p>");
			String[] xpaths = { "//p[@id='none']", "//p[@id='a']", "//p[@id='b']", "//p[@id='c']" };
			// The first XPath matches nothing and the second an empty element, so the third
			// supplies the text. With ElementType.TITLE its commas come back as spaces, and the
			// fourth is never reached.
			assertEquals("x y z", page.hasCheckAndGetText(xpaths, ElementType.TITLE));
			// When every listed XPath gives empty text, the result is an empty string, not null.
			assertEquals("", page.hasCheckAndGetText(new String[] { "//p[@id='a']" }, ElementType.TITLE));
		} finally {
			page.getDriver().quit();
		}
	}
}
