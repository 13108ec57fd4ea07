/*
 * Drives a browser session on the almevan site by opening the login page, dismissing an
 * announcement popup, reading the member ID and restoring a login from a stored session cookie.
 * setAlmevanCookie injects the cookie and counts the login as restored only if the account page is
 * reached without a redirect. Cookie text is kept in one file per email under the config folder.
 * writeFile writes that text as UTF-8 with a leading BOM, and readCookie reads it back unless the
 * file is too large, in which case it deletes the file.
 */
package com.almevan;

import ListGetter.ListGetter.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.time.Duration;

import net.melvetec.MonoFile;

import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.TimeoutException;
import org.selenium.Browser;

public class Almevan extends Browser {

	private static final long serialVersionUID = 1L;

	protected User user = new User();
	
	
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void openLoginPage() {
		try {
			// When a page load times out, the method calls itself again with no retry limit. Each
			// level calls closePopup once as it unwinds.
			driver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(200));
			driver.get("https://www.almevan.com/login/");
		} catch (TimeoutException ex) {
			openLoginPage();
		}
		closePopup();
	}

	/**
	 * @return user id
	 */
	public String readUserId() {
		
		return driver.findElement(By.xpath("//*[contains(text(),'会員ID')]/span")).getText();
	}

	public boolean setAlmevanCookie(String value) {
		// A value that is null or not 92 characters long is only reported, and the method still
		// goes on to use it.
		if(value==null || value.length()!=92) 
			System.err.println("cookie value is false:"+value);
		// Selenium adds a cookie only for the domain of the page that is currently open, so the
		// home page is loaded first.
		driver.get("https://almevan.com/");
		sleep(3000);
		
		Cookie cookie=new Cookie("_GEWZxdbe2H2bte4N",
				value);
		driver.manage().addCookie(cookie);
		sleep(1000);
		driver.get("https://www.almevan.com/my/");
		if(driver.getCurrentUrl().equals("https://www.almevan.com/my/"))
			return true;
		else
			return false;
	}

	public static void saveCookie(String email,String text) {
		File file = new File(Config.CONFIG_FOLDER + File.separator+email);
		writeFile(file,text,false);
	}
	
	public static String  readCookie(String email) {
		if(email.length()==0) {
			return "";
		}
		File file = new File(Config.CONFIG_FOLDER + File.separator+email);
		if(file.exists()) {
			// Integer division rounds the size down: 21503 bytes gives 20 and the file is kept,
			// while 21504 bytes gives 21 and the file is deleted.
			long fileSize = file.length() / 1024;
			System.out.println("cookie file size: " + fileSize + "KB");
			if (fileSize > 20) {
				file.delete();
				System.out.println("Delete access code file.");
				return "";
			}
		
			return MonoFile.readFile(file.getAbsolutePath());
		}else
			return "";
	}

	public void closePopup() {
		// Any page whose source contains "CLOSE" sets the announcement cookie and then reloads the
		// login page.
		if(driver.getPageSource().indexOf("CLOSE")!=-1) {
			Cookie ck = new Cookie("announceGlobal", "1");
			driver.manage().addCookie(ck);
			driver.get("https://www.almevan.com/login/");
		}
		
	}
	
	/**
		 * 文字をファイルに書く（UTF-8、BOM付き）
		 * @param file
		 * @param content
		 * @param append
		 */
		public static void writeFile(File file, String content, Boolean append) {
			FileOutputStream os = null;
			OutputStreamWriter osw = null;
			try {
				os = new FileOutputStream(file, append);
				// The three bytes EF BB BF form the UTF-8 BOM and are written on every call, so in
				// append mode they land after any existing content.
				os.write(239);
				os.write(187);
				os.write(191);
				osw = new OutputStreamWriter(os, "UTF-8");
				osw.write(content);
				osw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing the writer also closes the underlying stream, so the stream is
					// closed directly only when the writer was never created.
					if (osw != null) {
						osw.close();
					} else if (os != null) {
						os.close();
					}
				} catch (IOException e3) {
				}
			}
		}

	
}
