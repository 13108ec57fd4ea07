/*
 * Holds one scraped product, with every field kept as a string, ready for Csv.writeCsv, which
 * reads the fields in HEADER's order. Page objects fill it through the setters. The colour and
 * image-URL lists are mutable, and the getters return them directly. Two static helpers turn a
 * colour list into comma-joined names and reduce a price text to its digits.
 */
package com.almevan;

import ListGetter.ListGetter.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * One product as it is written to a CSV row.
 */
public class Item {

	private String id;
	private String name;
	private String brand;
	private String price;
	private String comment;
	private String pageUrl;
	private String colorGroup;
	private String colorDesc;
	private boolean stock;
	/**
	 * Both lists start empty rather than null, so getColors().add and addImgUrl work on a new
	 * Item. getColors returns the live list, not a copy.
	 */
	private ArrayList<Color> colors = new ArrayList<Color>();
	private ArrayList<String> imgUrls = new ArrayList<String>();

	/** @return the colours' names joined with "," */
	public static String colorsToArray(List<Color> colors) {
		ArrayList<String> names = new ArrayList<String>();
		for (Color color : colors) {
			names.add(color.getName());
		}
		return String.join(",", names);
	}

	/** Keeps the digits only, e.g. "128,000" gives "128000". */
	public static String convertToNumber(String text) {
		// Signs and decimal points are dropped too, so "1,299.50" gives "129950". A null text
		// throws.
		return text.replaceAll("[^0-9]", "");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getColorGroup() {
		return colorGroup;
	}

	public void setColorGroup(String colorGroup) {
		this.colorGroup = colorGroup;
	}

	public String getColorDesc() {
		return colorDesc;
	}

	public void setColorDesc(String colorDesc) {
		this.colorDesc = colorDesc;
	}

	public boolean isStock() {
		return stock;
	}

	/**
	 * Despite its name, this is the setter for stock; isStock reads the value.
	 */
	public void hasStock(boolean stock) {
		this.stock = stock;
	}

	public ArrayList<Color> getColors() {
		return colors;
	}

	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	/**
	 * Keeps the caller's list itself, so later addImgUrl calls add to that list.
	 */
	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public void addImgUrl(String imgUrl) {
		imgUrls.add(imgUrl);
	}

	@Override
	public String toString() {
		return "Item [id=" + id + ", name=" + name + ", brand=" + brand + ", price=" + price + ", stock=" + stock
				+ ", colorGroup=" + colorGroup + ", colors=" + colors + ", pageUrl=" + pageUrl + ", imgUrls=" + imgUrls
				+ ", colorDesc=" + colorDesc + ", comment=" + comment + "]";
	}
}
