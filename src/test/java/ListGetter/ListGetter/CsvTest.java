/*
 * Writes a header and the same awkward row twice, then reads back the newest CsvTest_ file to
 * check the BOM, the quoting and the CRLF at the end of each row.
 */
package ListGetter.ListGetter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almevan.Item;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CsvTest {

	@Test
	void quotesCommasQuotesAndLineBreaks() throws Exception {
		Csv csv = new Csv();
		csv.setSiteName("CsvTest");
		csv.createFolder();
		csv.writeHeader();
		Item item = new Item();
		item.setId("1");
		item.setComment("a,b \"c\"\nd");
		csv.writeCsv(item);
		csv.writeCsv(item);

		File[] files = new File(Config.LIST_FOLDER).listFiles((dir, name) -> name.startsWith("CsvTest_"));
		// File names end in a timestamp, so sorting by name puts the newest file last.
		Arrays.sort(files);
		String text = new String(Files.readAllBytes(files[files.length - 1].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("\uFEFF\"ID\","));
		// Unset fields are empty, stock is false, and the embedded newline stays inside the quotes
		// instead of ending the row.
		String row = "\"1\",\"\",\"\",\"\",\"false\",\"\",\"\",\"a,b \"\"c\"\"\nd\",\"\"\r\n";
		assertTrue(text.endsWith("\r\n" + row + row), text);
		// The BOM appears only at index 0, so the appended rows add none.
		assertEquals(0, text.lastIndexOf('\uFEFF'));
	}
}
