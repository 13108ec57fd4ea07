/*
 * Sets the stub page's file time one hour after, and then one hour before, the build date, and
 * expects an update only when the page is newer. An unknown host must give false.
 */
package ListGetter.ListGetter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import stubs.SiteServer;

class VersionCheckerTest {

	private static final String URL = "https://support.example/2016/07/16/hanjidou-risuto-shutoku-tool/";

	@Test
	void newerPageOnlyWhenItsLastModifiedIsAfterTheBuild() throws Exception {
		SiteServer.ensureRunning();
		File page = new File("stubs/support.example/2016/07/16/hanjidou-risuto-shutoku-tool/index.html");
		SimpleDateFormat format = new SimpleDateFormat(Config.DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Parsed exactly as VersionChecker parses it, in UTC, so both sides compare the same
		// instant.
		long build = format.parse(Config.dateTime()).getTime();
		VersionChecker checker = new VersionChecker();

		// 3600_000 ms is one hour.
		page.setLastModified(build + 3600_000);
		assertTrue(checker.hasNewVersion(URL));
		page.setLastModified(build - 3600_000);
		assertFalse(checker.hasNewVersion(URL));
		assertFalse(checker.hasNewVersion("https://unknown.example/"));
	}
}
