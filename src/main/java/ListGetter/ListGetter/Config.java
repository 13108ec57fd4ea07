/*
 * Resolves the tool's folders once, when the class loads. HOME comes from the user preference
 * "home", which SettingDialog writes, or else defaults to an Almevan folder on the desktop, and
 * every other path is built under HOME. Instances hold four price settings as text, which Json
 * loads and saves. dateTime reads the build date from a classpath resource, and VersionChecker
 * compares that date with a web page's date.
 */
package ListGetter.ListGetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.prefs.Preferences;

/**
 * The tool's folders (static) and the price settings saved by ConfigPanel (instance).
 */
public class Config {

	/**
	 * HOME is a static final read when the class loads, so a changed preference takes effect only
	 * after the JVM restarts.
	 */
	static final Preferences PREFERENCES = Preferences.userNodeForPackage(Config.class);
	public static final String HOME = PREFERENCES.get("home",
			System.getProperty("user.home") + File.separator + "Desktop" + File.separator + "Almevan");
	public static final String CONFIG_FOLDER = HOME + File.separator + "config";
	public static final String LIST_FOLDER = HOME + File.separator + "list";
	public static final String CONFIG_File = CONFIG_FOLDER + File.separator + "config.json";
	public static final String ITEM_CONFIG_File = CONFIG_FOLDER + File.separator + "item.json";
	/** The format of dateTime(), in UTC. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	static {
		// The config folder is made only when HOME already exists. HOME itself is never created
		// here.
		if (hasAlmevanFolder()) {
			new File(CONFIG_FOLDER).mkdir();
		}
	}

	/**
	 * Empty defaults mean that a Config made when no file exists gives blank, non-null text to
	 * ConfigPanel's fields.
	 */
	private String rate = "";
	private String interFee = "";
	private String itemRate = "";
	private String localFee = "";

	public static boolean hasAlmevanFolder() {
		return new File(HOME).isDirectory();
	}

	/** @return the date and time this build was made */
	public static String dateTime() {
		Properties properties = new Properties();
		// When the resource is missing the stream is null, and load then throws
		// NullPointerException. That exception is caught here, so the method returns an empty
		// string.
		try (InputStream in = Config.class.getResourceAsStream("/build.properties")) {
			properties.load(in);
		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
		}
		return properties.getProperty("date", "");
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getInterFee() {
		return interFee;
	}

	public void setInterFee(String interFee) {
		this.interFee = interFee;
	}

	public String getItemRate() {
		return itemRate;
	}

	public void setItemRate(String itemRate) {
		this.itemRate = itemRate;
	}

	public String getLocalFee() {
		return localFee;
	}

	public void setLocalFee(String localFee) {
		this.localFee = localFee;
	}
}
