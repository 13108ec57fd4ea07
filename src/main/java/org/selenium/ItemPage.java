/*
 * Abstract base for item-page scrapers built on Browser: subclasses supply the readers and loaders
 * for one item, while this class adds popup closing, image saving and pruning, and multi-xpath
 * text reading. saveImagesByUrl and removeSmallSizeImage both work on the folder
 * Config.LIST_FOLDER/itemId, so images are saved there first and pruned after. The item, csv and
 * json state is held here and swapped through the setters.
 */
package org.selenium;

import ListGetter.ListGetter.Config;
import ListGetter.ListGetter.Csv;
import ListGetter.ListGetter.Json;

import com.almevan.ElementType;
import com.almevan.Item;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import net.melvetec.ImgDonwloader;

import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public abstract class ItemPage extends Browser {
	
	private final static long serialVersionUID = 1L;
	
	protected Item  item = new Item();
	private Csv     csv  = new Csv();
	private Json    json = new Json();
	private boolean itemPage  = true;
	private boolean stock     = false;
	private String  colorSizeDesc = "";

	public abstract String readTitle();
	public abstract String readPrice();
	public abstract String readSize();
	public abstract String readComment();
	public abstract String readStock();
	
	public abstract boolean openItemPage(String itemId);
	public abstract boolean hasStock();
	public abstract Item    loadItem(String itemId);

	public ItemPage() {
		
	}

	public void closePopup(String modalXpath, String closeButtonXpath) {
		
		sleep(2000);
		
		// The wait is reset to ten seconds on each call; if the modal never shows, the timeout is
		// caught and only logged, so a page without a popup goes on normally.
		try {
			setWait(new WebDriverWait( driver, Duration.ofSeconds(10) ));
			getWait().until( ExpectedConditions.visibilityOfElementLocated(By.xpath( modalXpath )));

			if(checkElement(By.xpath(modalXpath)) && checkElement(By.xpath(closeButtonXpath))) {
				getWait().until(ExpectedConditions.elementToBeClickable(By.xpath(closeButtonXpath)));
				clickByXpath(closeButtonXpath);
				sleep(2000);
			}
		} catch (Exception e) {
			System.err.println("close popup error");
		}
	}
	
	
	
	public void saveImagesByUrl(ArrayList<String> urls, String itemId) throws Exception {
		
		// mkdir creates only the last folder level and keeps an existing one, so LIST_FOLDER must
		// already exist. Files are named a01.jpg, a02.jpg and so on by list order, so saving the
		// same item again overwrites earlier files.
		String filePath = Config.LIST_FOLDER + File.separator + itemId;
		
		File file = new File(filePath);
		file.mkdir();
		
		// 画像の保存
		String imgPath = filePath + File.separator;
		
		ImgDonwloader.download(urls, imgPath);
		
		// download() returns once every image is written or has failed.
		sleep(6000);
		
	}
	
	
	public void removeSmallSizeImage(String itemId) {
		
		String imageDirPath = Config.LIST_FOLDER + File.separator + itemId;
		
		// 10KB未満の画像の削除処理
		File imageDir = new File(imageDirPath);
		
		// list() gives bare names, so each is joined back onto the folder's absolute path before
		// its size is read.
		for ( String imagePath : imageDir.list()) {
			
			System.out.println("image path: " + imagePath);
			
			File image = new File(imageDir.getAbsolutePath() + File.separator + imagePath);
			
			if(image.exists()) {
				
				long imageSize = image.length();
				
				System.out.println("image size: " + imageSize);
				
				// The limit is 10 * 1024 = 10240 bytes: a 9800-byte file is deleted and a
				// 10240-byte file is kept.
				if(image.length() < 10 * 1024) {
					System.out.println("delete: " + image.getAbsolutePath() + " size: " + image.length() + "bytes");
					image.delete();
				}
				
			}
		}
	}
	
	
	public Item readJsonItem() {
		return json.getItem();
	}

	public Csv getCsv() {
		return csv;
	}

	public void setCsv(Csv csv) {
		this.csv = csv;
	}
	public boolean isStock() {
		return stock;
	}

	public String getColorSizeDesc() {
		return colorSizeDesc;
	}

	public void setColorSizeDesc(String colorSizeDesc) {
		this.colorSizeDesc = colorSizeDesc;
	}

	public boolean isItemPage() {
		return itemPage;
	}

	public void setItemPage(boolean itemPage) {
		this.itemPage = itemPage;
	}
	public Json getJson() {
		return json;
	}

	public void setJson(Json json) {
		this.json = json;
	}
	public String getToday() {
		Date date = new Date();
		// Month and day only, with no year, in the default time zone, e.g. "03/07".
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		return sdf.format(date);
	}
	
	public Item getItem() {
		return item;
	}
	public void setItem(Item item) {
		this.item = item;
	}
	
	protected void activityPageLog(String url) {
		System.out.println("*******************");
		activityLog("Target page url = ", url);
	}
	
	protected String hasCheckAndGetText( String[] xpathArr, ElementType elemType ) {
		
		String text = "";
		
		try {
			
			// Xpaths are tried in array order; the first match with non-empty text wins, and a
			// match whose text is empty falls through to the next xpath. Commas become spaces, so
			// "1,980" is returned as "1 980". The result is "" when nothing matches or an
			// exception is thrown.
			for ( String xpath : xpathArr ) {
				if( hasElements( By.xpath(xpath) ) ) {
					
					activityLog(String.format("[INFO] %s  has element xpath=%s", elemType.getLabel(), xpath));
					
					text = driver.findElement(By.xpath(xpath))
								 .getText()
								 .replaceAll(",", " "); // カンマを空白に置換
					
					if(!text.equals("")) break;
				}
			}
			
			if(text.equals("")) {
				activityLog(String.format("[ERROR] %s read faild.", elemType.getLabel()));			
			}else {
				activityLog(String.format("[INFO] %s read success. value=%s", elemType.getLabel(), text));
			}
			
		}catch (Exception e) {
			printStackTrace();
		}
		
		return text;
	}
	
}
