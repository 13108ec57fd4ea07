/*
 * An abstract list page. Subclasses implement pageCrawler and collect item URLs in pageIdList,
 * which starts empty for each instance.
 */
package org.selenium;

import java.util.ArrayList;

/**
 * A list page: pageCrawler collects the item URLs into getPageIdList() and loads each one.
 */
public abstract class ListPage extends Browser {

	private ArrayList<String> pageIdList = new ArrayList<String>();

	public abstract void pageCrawler(String url);

	public ArrayList<String> getPageIdList() {
		return pageIdList;
	}
}
