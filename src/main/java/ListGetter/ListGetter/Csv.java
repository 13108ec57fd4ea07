/*
 * Writes scraped items as CSV rows. writeHeader starts a new file under the list folder, named
 * after the site and the time, and writeCsv appends one row per item to that file. Call
 * setSiteName, createFolder, writeHeader and writeCsv in that order, because writeCsv appends to
 * the file that writeHeader chose. Every field is quoted, so commas, quotes and line breaks inside
 * the text are kept.
 */
package ListGetter.ListGetter;

import com.almevan.Almevan;
import com.almevan.Item;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes one CSV file a run for a site in Config.LIST_FOLDER (UTF-8 with a BOM, every field quoted).
 */
public class Csv {

	private static final String[] HEADER = { "ID", "商品名", "ブランド", "価格", "在庫", "カラー", "色・サイズ補足",
			"商品説明", "URL" };

	private String siteName = "";
	private File file;

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void createFolder() {
		new File(Config.LIST_FOLDER).mkdirs();
	}

	public void writeHeader() {
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Example name: site "ASOS" gives ASOS_ followed by the yyyyMMddHHmmss time and ".csv".
		file = new File(Config.LIST_FOLDER, siteName + "_" + now + ".csv");
		Almevan.writeFile(file, toRow(HEADER), false);
	}

	public void writeCsv(Item item) {
		// The columns follow HEADER's order. Stock is written as "true" or "false".
		String row = toRow(new String[] { item.getId(), item.getName(), item.getBrand(), item.getPrice(),
				String.valueOf(item.isStock()), item.getColorGroup(), item.getColorDesc(), item.getComment(),
				item.getPageUrl() });
		try {
			// Rows are appended as UTF-8 with no BOM; CsvTest checks that the only BOM is at the
			// start. A failed write is printed and that row is dropped.
			Files.write(file.toPath(), row.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Quotes each field, doubling its quotes, and ends the row with CRLF. */
	static String toRow(String[] fields) {
		StringBuilder row = new StringBuilder();
		for (String field : fields) {
			if (row.length() > 0) {
				row.append(',');
			}
			// A null field becomes an empty quoted field. For example, a,b "c" is written as "a,b
			// ""c""", and a line break stays inside the quotes.
			row.append('"').append(field == null ? "" : field.replace("\"", "\"\"")).append('"');
		}
		return row.append("\r\n").toString();
	}
}
