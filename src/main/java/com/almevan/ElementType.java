/*
 * Names the item fields that can be read. Each constant carries a Japanese label for display.
 */
package com.almevan;

/**
 * The item fields that ItemPage's readers read, with the label used in the logs.
 */
public enum ElementType {
	TITLE("商品名"), PRICE("価格"), SIZE("サイズ"), COMMENT("商品説明"), STOCK("在庫");

	private final String label;

	ElementType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
