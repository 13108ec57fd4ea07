/*
 * Downloads four image URLs, served by the local HTTPS server, into a JUnit temporary folder. It
 * then checks that ImgDonwloader.download has written a01.jpg to a04.jpg there, each at least 10
 * KB.
 */
package net.melvetec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImgDonwloaderTest {

	@BeforeAll
	static void start() throws Exception {
		stubs.SiteServer.ensureRunning();
	}

	@Test
	void downloadWritesNumberedFiles(@TempDir Path dir) throws Exception {
		ArrayList<String> urls = new ArrayList<>(List.of(
				"https://img1.fpassets.com/is/image/FreePeople/37347309_001_c?$product$&wid=602",
				"https://img1.fpassets.com/is/image/FreePeople/36156354_016_0?$product$&wid=602",
				"https://img1.fpassets.com/is/image/FreePeople/37347309_001_a?$product$&wid=602",
				"https://www.fentetra.com/images/items/17/17065757BH_14_f.jpg?impolicy=crop&width=750&height=1000"));
		// download returns once its threads have written the files
		ImgDonwloader.download(urls, dir + File.separator);
		// Four URLs give four files. The 10 KB floor is the size below which removeSmallSizeImage
		// deletes a file.
		for (String name : new String[] { "a01.jpg", "a02.jpg", "a03.jpg", "a04.jpg" })
			assertTrue(dir.resolve(name).toFile().length() >= 10 * 1024, name);
	}
}
