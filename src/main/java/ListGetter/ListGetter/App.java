/*
 * Runs one fetch. It starts a visible Chrome, logs in with the pass from getUser(), and then
 * either crawls a list page for the site name "yoox" or loads one item page for "GalviTor", "ASOS"
 * or "Raldeno" and writes it to a new CSV. The page object is handed the login object's driver, so
 * it reads pages in the logged-in browser. The pass is read only when start() runs, so set it
 * through getUser() before calling start().
 */
package ListGetter.ListGetter;

import com.almevan.Almevan;
import com.almevan.Item;
import com.almevan.User;
import com.fentetra.YooxListPage;
import com.galvitor.GalvitorItemPage;
import com.pelmevan.AsosItemPage;
import com.raldeno.FarItemPage;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.selenium.ItemPage;

/**
 * One list fetch of the window: logs in to Almevan, then reads the URL on the same browser.
 */
public class App {

	private String sitename;
	private String url;
	private Almevan almevan = new Almevan();

	public App(String sitename, String url) {
		this.sitename = sitename;
		this.url = url;
	}

	public User getUser() {
		return almevan.getUser();
	}

	public Almevan getAlmevan() {
		return almevan;
	}

	public void start() {
		almevan.startChrome(false);
		almevan.openLoginPage();
		// A refused pass shows a login-failure dialog and ends the run before any shop page is
		// read.
		if (!almevan.setAlmevanCookie(getUser().getPass())) {
			JOptionPane.showMessageDialog(new JFrame(), "ログインできませんでした。アクセスコードを確認してください。");
			return;
		}
		almevan.activityLog("会員ID: ", almevan.readUserId());

		if ("yoox".equals(sitename)) {
			YooxListPage listPage = new YooxListPage();
			listPage.setDriver(almevan.getDriver());
			listPage.pageCrawler(url);
			return;
		}
		// Site names must match exactly, including case. Any other name returns here with no CSV
		// written.
		ItemPage itemPage = "GalviTor".equals(sitename) ? new GalvitorItemPage()
				: "ASOS".equals(sitename) ? new AsosItemPage() : "Raldeno".equals(sitename) ? new FarItemPage() : null;
		if (itemPage == null) {
			return;
		}
		itemPage.setDriver(almevan.getDriver());
		// The site name must be set before writeHeader because it names the file. The header is
		// written even when loading the item fails.
		itemPage.getCsv().setSiteName(sitename);
		itemPage.getCsv().createFolder();
		itemPage.getCsv().writeHeader();
		Item item = itemPage.loadItem(url);
		// An item with no price is skipped, which leaves a file holding only the header.
		if (item != null && item.getPrice() != null) {
			itemPage.getCsv().writeCsv(item);
		}
	}
}
