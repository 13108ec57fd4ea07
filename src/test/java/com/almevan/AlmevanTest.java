/*
 * Tests login against the stub server with the first account line that is not a comment. That
 * line's first field is the key, and its second field is the expected user ID. It also tests the
 * cookie file kept for each mail in the config folder. The browser runs headless and is quit in
 * finally, so a failed assertion does not leave it running.
 */
package com.almevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ListGetter.ListGetter.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AlmevanTest {

	@BeforeAll
	static void start() throws Exception {
		stubs.SiteServer.ensureRunning();
	}

	@Test
	void knownKeyLogsInAndUnknownKeyIsRefused() throws Exception {
		String[] account = Files.readAllLines(Path.of("stubs/accounts")).stream()
				.filter(line -> !line.startsWith("#")).findFirst().get().split(" ");
		Almevan almevan = new Almevan();
		almevan.startChrome(true);
		try {
			almevan.openLoginPage();
			assertFalse(almevan.getDriver().getPageSource().contains("CLOSE"));
			assertTrue(almevan.setAlmevanCookie(account[0]));
			// After a good key, the member ID shown on the page must equal the account line's
			// second field.
			assertEquals(account[1], almevan.readUserId());
			assertFalse(almevan.setAlmevanCookie("0".repeat(92)));
		} finally {
			almevan.getDriver().quit();
		}
	}

	@Test
	void cookieFileRoundTripAndOversizedFileDeleted() throws Exception {
		new File(Config.CONFIG_FOLDER).mkdirs();
		// The file is named after the mail and sits in the config folder, as the oversized case
		// below relies on.
		Almevan.saveCookie("test@example.com", "access-code");
		assertEquals("access-code", Almevan.readCookie("test@example.com"));

		// 21504 bytes count as 21 KB, over the 20 KB limit
		File file = new File(Config.CONFIG_FOLDER, "big@example.com");
		Files.write(file.toPath(), new byte[21504]);
		// An oversized file reads back as an empty string and is also deleted.
		assertEquals("", Almevan.readCookie("big@example.com"));
		assertFalse(file.exists());
	}
}
