/*
 * Reads a whole file as UTF-8 text and drops one leading BOM, so a parser such as Gson gets plain
 * text. A read error is printed and returns an empty string, which Json treats as no data.
 */
package net.melvetec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MonoFile {

	/** @return the file's UTF-8 text without a leading BOM, "" when it cannot be read */
	public static String readFile(String path) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			return text.startsWith("\uFEFF") ? text.substring(1) : text;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
