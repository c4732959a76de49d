/*
 * Loads brand.properties once, when the class is first used, and serves the company's short name
 * and URL from it.
 */
package com.albenex.pss.manager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** The company the server is branded for, from the resource brand.properties beside this class. */
public class Brand {
	private static final Properties BRAND = load();

	private Brand() {
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream in = Brand.class.getResourceAsStream("brand.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}

	public static String getCompanyUrl() {
		// getProperty returns null for a key that the file lacks, and so does getCompanyShort.
		return BRAND.getProperty("companyUrl");
	}

	public static String getCompanyShort() {
		return BRAND.getProperty("companyShort");
	}
}
