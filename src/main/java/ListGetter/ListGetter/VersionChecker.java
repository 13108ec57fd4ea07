/*
 * Decides whether a newer release exists. It sends a HEAD request and compares the response's
 * Last-Modified time with the build date from Config.dateTime, which is parsed in UTC with
 * Config.DATE_FORMAT.
 */
package ListGetter.ListGetter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import net.melvetec.Utility;

/**
 * Compares the support page's last update with this build.
 */
public class VersionChecker {

	/** @return true when the page's Last-Modified is later than this build; false when it cannot be read */
	public boolean hasNewVersion(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("HEAD");
			SimpleDateFormat format = new SimpleDateFormat(Config.DATE_FORMAT);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// getLastModified returns 0 when the header is absent, so a missing header reports no
			// update. An empty build date makes parse throw, which also gives false.
			return con.getLastModified() > format.parse(Config.dateTime()).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void showUpdateDialog(String url) {
		int answer = JOptionPane.showConfirmDialog(null, "新しいバージョンが公開されています。ダウンロードページを開きますか？", "アップデート",
				JOptionPane.YES_NO_OPTION);
		// Only a Yes answer opens the page. Closing the dialog counts as no.
		if (answer == JOptionPane.YES_OPTION) {
			Utility.openURI(url);
		}
	}
}
