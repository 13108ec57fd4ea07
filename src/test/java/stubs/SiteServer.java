/*
 * Polls each second, at most sixty tries, after launch; destroys child JVM at exit.
 */
package stubs;

import java.io.File;
import java.net.Socket;

/** Starts the stand-in sites (stubs/Sites.java) for the tests when nothing answers on localhost:443. */
public class SiteServer {

	public static synchronized void ensureRunning() throws Exception {
		if (answers())
			return;
		new File("target").mkdirs();
		Process sites = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Sites.java")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/sites.log")))
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread(sites::destroy));
		for (int i = 0; i < 60 && !answers(); i++)
			Thread.sleep(1000);
		if (!answers())
			throw new IllegalStateException("stand-in sites not up, see target/sites.log");
	}

	private static boolean answers() {
		try (Socket socket = new Socket("localhost", 443)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
