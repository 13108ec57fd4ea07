/*
 * Checks two static Item helpers without a browser: price text reduced to its digits, and colour
 * names joined by commas.
 */
package com.almevan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ListGetter.ListGetter.Color;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemTest {

	@Test
	void convertToNumberKeepsDigits() {
		assertEquals("128000", Item.convertToNumber("128,000 "));
		// Text with no digits yields an empty string rather than null.
		assertEquals("", Item.convertToNumber("¥"));
	}

	@Test
	void colorsToArrayJoinsTheNames() {
		Color black = new Color();
		black.setName("Black");
		Color red = new Color();
		red.setName("Red");
		assertEquals("Black,Red", Item.colorsToArray(List.of(black, red)));
		assertEquals("", Item.colorsToArray(List.of()));
	}
}
