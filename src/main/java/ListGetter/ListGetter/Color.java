/*
 * Holds the name and stock text of one colour. Item keeps a list of these, and Item.colorsToArray
 * joins their names.
 */
package ListGetter.ListGetter;

/**
 * One colour of an item and its stock text.
 */
public class Color {

	private String name;
	private String stock;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	@Override
	public String toString() {
		return "Color [name=" + name + ", stock=" + stock + "]";
	}
}
