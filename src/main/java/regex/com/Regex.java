/*
 * Pulls one captured group out of text with small patterns: item IDs from shop URLs, a colour line
 * and a login key. It also removes an account menu from a text. Every lookup goes through find,
 * which returns null for null text or no match, so callers must check for null.
 */
package regex.com;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls IDs, colours and keys out of the sites' URLs and texts.
 */
public class Regex {

	/** "https://www.fentetra.com/jp/44811386PG/item#..." gives "44811386PG"; null when the URL has none. */
	public static String toYooxItemId(String url) {
		return find("/(\\d{8}[A-Z0-9]{2})/item", url);
	}

	/** The number that ends a product path, "...-1302268" gives "1302268". */
	public static String toMatchesId(String url) {
		return find("-(\\d+)(?:[?#]|$)", url);
	}

	/** "/prd/204995231?..." gives "204995231". */
	public static String toAsosId(String url) {
		return find("/prd/(\\d+)", url);
	}

	/** "...--item-15104483.aspx?storeid=10952" gives "15104483". */
	public static String toFarIdFromURL(String url) {
		return find("item-(\\d+)\\.aspx", url);
	}

	/** The colour named on the description's colour line, null when there is none. */
	public static String farTextToColor(String text) {
		// Takes the rest of the line after カラー and a full- or half-width colon; the match stops at
		// the line break because . does not cross one.
		String color = find("カラー[：:]\\s*(.+)", text);
		return color == null ? null : color.trim();
	}

	/** Drops the account menu, from "My Account" through "Logout". */
	public static String removeFromMyAccountToLogout(String text) {
		// (?s) lets the match span several lines. The lazy .*? stops at the first Logout after
		// each My Account and also removes one newline that follows it.
		return text.replaceAll("(?s)My Account.*?Logout\\n?", "");
	}

	/** The value of _GEWZxdbe2H2bte4N when the code is pasted as cookie text, else the code itself. */
	public static String toLoginKey(String accessCode) {
		String value = find("_GEWZxdbe2H2bte4N=([^;\\s]+)", accessCode);
		// When no cookie pair is found, the whole code is used, trimmed. A null code throws here.
		return value == null ? accessCode.trim() : value;
	}

	private static String find(String regex, String text) {
		if (text == null) {
			return null;
		}
		// The pattern is compiled on every call, and only the first match's group 1 is used.
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}
}
