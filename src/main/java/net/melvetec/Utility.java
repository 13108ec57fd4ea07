/*
 * Static helpers that open an address in the system browser, download a URL to a file, and print
 * to standard output.
 */
package net.melvetec;

import java.awt.Desktop;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class Utility {

	/** Opens the address in the desktop's browser. */
	public static void openURI(String uri) {
		try {
			// Every error is printed and ignored, including a desktop that cannot open a browser.
			Desktop.getDesktop().browse(new URI(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveImageFile(String url, String path) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Replaces any existing file. Failures pass up to the caller.
			Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static void print(String text) {
		System.out.println(text);
	}

	public static void print(String name, String value) {
		System.out.println(name + ": " + value);
	}
}
