/*
 * Keeps one process-wide User, which is empty until readUserInfo loads the user file through Json.
 * If the file is missing, the user stays a new empty User.
 */
package com.almevan;

import ListGetter.ListGetter.Config;
import ListGetter.ListGetter.Json;

import java.io.File;

/**
 * The saved user, read from the user file in Config.CONFIG_FOLDER.
 */
public class Option {

	public static final String USER_FILE = Config.CONFIG_FOLDER + File.separator + "user.json";

	private static User user = new User();

	public static void readUserInfo() {
		user = new Json().read(USER_FILE, User.class);
	}

	public static User getUser() {
		return user;
	}
}
