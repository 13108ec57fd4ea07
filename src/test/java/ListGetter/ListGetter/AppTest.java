/*
 * An end-to-end test against a local stub server. It logs in with the key from the second line of
 * the accounts file, crawls a list page, and expects exactly one new CSV whose name starts with
 * Yoox_ and which has three lines.
 */
package ListGetter.ListGetter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import stubs.SiteServer;

class AppTest {

	@Test
	void startLogsInAndWritesTheYooxList() throws Exception {
		SiteServer.ensureRunning();
		new File(Config.CONFIG_FOLDER).mkdirs();
		String key = Files.readAllLines(Paths.get("stubs/accounts")).get(1).split(" ")[0];
		// One second of slack, so a file timestamped in the same second the test started still
		// counts.
		long begin = System.currentTimeMillis() - 1000;

		App app = new App("yoox", "https://www.yoox.com/jp/%E3%83%A1%E3%83%B3%E3%82%BA/shoponline/"
				+ "%E3%82%B8%E3%83%A5%E3%82%A8%E3%83%AA%E3%83%BC_mc#/dept=accessoriesmen&page=1");
		app.getUser().setPass(key);
		app.start();
		app.getAlmevan().getDriver().quit();

		File[] written = new File(Config.LIST_FOLDER)
				.listFiles((dir, name) -> name.startsWith("Yoox_") && new File(dir, name).lastModified() >= begin);
		assertEquals(1, written.length);
		// The header plus two item rows. split drops the empty piece after the last CRLF.
		assertEquals(3, Files.readString(written[0].toPath()).split("\r\n").length);
	}
}
