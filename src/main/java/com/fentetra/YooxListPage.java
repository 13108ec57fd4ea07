/*
 * Opens a search-result page, scrolls it so that more tiles load, and gathers one URL per item id
 * from the grid links. It then lends its driver to a YooxItemPage, runs loadItem on each URL, and
 * writes the priced items to CSV. A dialog appears when nothing was found. The browser is quit in
 * a finally block once the loop ends.
 */
package com.fentetra;

import com.almevan.Item;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.selenium.ListPage;

import regex.com.Regex;

public class YooxListPage extends ListPage {
	/**
	 * pageCrawler hands this page's driver to this object, so item reading and CSV output go
	 * through it while sharing one browser.
	 */
	YooxItemPage yooxItemPage = new YooxItemPage();

	/** 
	 * main method
	 */
	public static void main(String[] args) {
		YooxListPage yooxListPage = new YooxListPage();

		//Chromeを隠す設定
		yooxListPage.startChrome(false);

		String sale = "https://www.yoox.com/jp/%E3%83%AC%E3%83%87%E3%82%A3%E3%83%BC%E3%82%B9/%E3%82%BB%E3%83%BC%E3%83%AB/shoponline";
		String error = "https://www.yoox.com/jp/%E3%83%A1%E3%83%B3%E3%82%BA/shoponline/%E3%82%B8%E3%83%A5%E3%82%A8%E3%83%AA%E3%83%BC_mc#/dept=accessoriesmen&gender=U&page=1&attributes=%7b%27ctgr%27%3a%5b%27clln%27%5d%7d&season=X";

		yooxListPage.pageCrawler(error);

	}

	/* URL配列を元に自動ループ処理実行、CSVファイルとして保存する */
	@Override
	public void pageCrawler(String url) {
		System.out.println(String.format("item_url:%s", url));
		try {
			driver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(5));
			driver.get(url);
		} catch (TimeoutException e) {
			// A load timeout is only logged, and crawling continues on whatever content has
			// loaded.
			System.err.println(String.format("Timeout Exception occurred. item_url:%s", url));
		}

		// ページの自動スクロール
		sleep(1000);
		// Twenty scrolls of 1000 with half-second pauses give about ten seconds of loading before
		// the links are read.
		for (int i = 0; i < 20; i++) {
			scroll(1000);
			sleep(500);
		}

		readPageUrl();

		// The driver must be set before loadItem, because every read on the item page goes through
		// it.
		yooxItemPage.setDriver(getDriver());
		// CSV書き出し準備
		yooxItemPage.getCsv().setSiteName("Yoox");
		yooxItemPage.getCsv().createFolder();
		yooxItemPage.getCsv().writeHeader();

		// アイテムページ爆回し
		try {
			for (String itemUrl : getPageIdList()) {
				Item item = yooxItemPage.loadItem(itemUrl);
				if (item != null && item.getPrice() != null) {
					yooxItemPage.getCsv().writeCsv(item);
				} else {
					System.out.println(String.format("Skip %s", itemUrl));
				}
			}

			// The list filled by readPageUrl is checked after the loop, so an empty result shows
			// the dialog without loading anything.
			if (getPageIdList().size() == 0) {
				String msg = "商品が見つかりませんでした。検索条件を変更して再度実行してください。";
				System.out.println(msg);
				JOptionPane.showMessageDialog(new JFrame(), msg);
			}
		} finally {
			// Quitting in finally shuts the shared browser even when writeCsv or the loop throws.
			yooxItemPage.getDriver().quit();
		}

	}

	/**
	 * リスト全商品のURLを取得しgetPageIdList()に保存する
	 */
	public void readPageUrl() {
		ArrayList<String> item_ids = new ArrayList<String>();

		String xpath = "//*[@id='itemsGrid']//a";
		List<WebElement> elms = driver.findElements(By.xpath(xpath));
		for (WebElement elm : elms) {
			String url = elm.getAttribute("href");
			if (url == null) {
				continue;
			}
			String item_id = Regex.toYooxItemId(url);
			// Duplicates are detected by item id, not by full URL, so links that differ only in
			// their query or fragment are added once, keeping the first URL. Links without an id
			// are skipped. The list is appended to and is not cleared here.
			if (item_id == null || item_ids.indexOf(item_id) != -1) {
				System.out.println("Skip:" + url);
				continue;
			} else {
				item_ids.add(item_id);
				getPageIdList().add(url);
				System.out.println("Add URL:" + url);
			}
		}
		System.out.println("Item count: " + getPageIdList().size());
		System.out.println(getPageIdList().toString());
	}
}
