/*
 * Closes resources without throwing, and reports close failures to a logger named after this
 * class.
 */
package com.albenex.pss.util;

public class IoUtil {
	private static final Log LOG = Log.makeLog();

	private IoUtil() {
	}

	/** Closes the resource if there is one; a failure to close is logged, not thrown. */
	public static void close(AutoCloseable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (Exception e) {
			// Only Exception is caught, so an Error thrown by close still propagates.
			LOG.error(e, "Error closing %s", closeable);
		}
	}
}
