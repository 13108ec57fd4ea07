/*
 * Sorts a string list in natural order. It returns a new list and leaves the list given to the
 * constructor unchanged.
 */
package net.melvetec;

import java.util.ArrayList;
import java.util.Collections;

public class SortArrayListAscendingDescending {

	private ArrayList<String> list;

	public SortArrayListAscendingDescending(ArrayList<String> list) {
		this.list = list;
	}

	/** @return a sorted copy of the list */
	public ArrayList<String> sortAscending() {
		ArrayList<String> sorted = new ArrayList<String>(list);
		Collections.sort(sorted);
		return sorted;
	}
}
