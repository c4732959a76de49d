/*
 * Holds the configuration folder in one static field and reads the redirect file inside it.
 * setConfigDir should be called before the lookups, which otherwise use the working directory.
 */
package com.albenex.pss.manager.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Where the server keeps its configuration. A config redirect is the file config.redirect beside
 * the settings file, holding the redirected folder.
 */
public class OsUtil {
	/**
	 * Volatile, so a folder set on one thread is seen by every thread.
	 */
	private static volatile File configDir = new File(".");

	private OsUtil() {
	}

	public static void setConfigDir(File dir) {
		configDir = dir;
	}

	public static File getConfigRedirectFile() {
		return new File(configDir, "config.redirect");
	}

	/** The folder the configuration is redirected to, or null when there is no redirect. */
	public static String getConfigRedirectPath() throws IOException {
		File file = getConfigRedirectFile();
		if (!file.exists()) return null;
		// The whole file is read as UTF-8 and trimmed, so a trailing newline does no harm; a blank
		// file means there is no redirect.
		String path = Files.readString(file.toPath(), StandardCharsets.UTF_8).trim();
		return path.isEmpty() ? null : path;
	}
}
