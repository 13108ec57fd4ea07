/*
 * Reads the size text from the page the driver currently shows: the first element after an element
 * whose whole text is アイテムサイズ. setDriver returns this so that it can be chained into
 * getProductSize. The size guide must already be open on that page.
 */
package com.raldeno;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Reads the product size that the opened fitting guide shows.
 */
public class FarItemProductSize {

	private WebDriver driver;

	public FarItemProductSize setDriver(WebDriver driver) {
		this.driver = driver;
		return this;
	}

	/** @return the text after the アイテムサイズ heading, "" when there is none */
	public String getProductSize() {
		// The heading's text must match exactly, so extra spaces around it find nothing.
		List<WebElement> elms = driver.findElements(By.xpath("//*[text()='アイテムサイズ']/following-sibling::*[1]"));
		return elms.isEmpty() ? "" : elms.get(0).getText().trim();
	}
}
