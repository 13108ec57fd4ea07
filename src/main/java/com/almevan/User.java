/*
 * Holds the member's mail and pass, both empty strings by default. hasListGetLicense asks a
 * licence server whether that mail may use the list tool for a given site.
 */
package com.almevan;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The Almevan member who runs the tool.
 */
public class User {

	/** The licence server on the support site. */
	public static final String LICENSE_URL = "https://support.example/license/";

	private String mail = "";
	private String pass = "";

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	/** Asks the licence server whether this mail may use the list tool for the site; true only on its "OK". */
	public boolean hasListGetLicense(String sitename) {
		try {
			// Both values are URL-encoded. A null sitename is sent as the text "null".
			HttpURLConnection con = (HttpURLConnection) new URL(LICENSE_URL + "?mail="
					+ URLEncoder.encode(mail, StandardCharsets.UTF_8) + "&site="
					+ URLEncoder.encode(String.valueOf(sitename), StandardCharsets.UTF_8)).openConnection();
			// Any status other than 200, any body other than OK once trimmed, or any network error
			// gives false.
			return con.getResponseCode() == 200
					&& new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().equals("OK");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
