/*
 * Maps the config, item and user JSON files to objects with Gson, and writes the config back. read
 * falls back to a new default object when the file is missing, so it never returns null.
 */
package ListGetter.ListGetter;

import com.almevan.Almevan;
import com.almevan.Item;
import com.google.gson.Gson;

import java.io.File;

import net.melvetec.MonoFile;

/**
 * Reads and writes the tool's JSON files in Config.CONFIG_FOLDER.
 */
public class Json {

	private Gson gson = new Gson();

	/** @return a new Item, filled from Config.ITEM_CONFIG_File when it exists */
	public Item getItem() {
		return read(Config.ITEM_CONFIG_File, Item.class);
	}

	public Config getConfig() {
		return read(Config.CONFIG_File, Config.class);
	}

	public void saveConfig(Config config) {
		Almevan.writeFile(new File(Config.CONFIG_File), gson.toJson(config), false);
	}

	/** @return the file's object, or a new empty one when the file is missing */
	public <T> T read(String path, Class<T> type) {
		// An empty or unreadable file parses to null and also gives a new object. Malformed JSON
		// makes Gson throw instead.
		T value = new File(path).exists() ? gson.fromJson(MonoFile.readFile(path), type) : null;
		try {
			// The fallback needs a no-argument constructor. If the type has none, read fails with
			// IllegalStateException.
			return value != null ? value : type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
