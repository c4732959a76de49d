/*
 * Wraps a java.util.logging Logger. makeLog() either finds the logger named after the calling
 * class or takes a given logger with an optional prefix. info, warn and error all go through one
 * private method, which checks the level, formats the text, adds the prefix and passes the message
 * and any throwable to the logger.
 */
package com.albenex.pss.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin wrapper over java.util.logging; a message with arguments is formatted with String.format (%s
 * placeholders).
 */
public class Log {
	private final Logger logger;
	private final String prefix;

	private Log(Logger logger, String prefix) {
		this.logger = logger;
		this.prefix = prefix;
	}

	public static Log makeLog() {
		// getCallerClass gives the class that called makeLog, so IoUtil's static field gets a
		// logger named after IoUtil.
		Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		return new Log(Logger.getLogger(caller.getName()), null);
	}

	/** A log writing to the given logger; a non-null prefix is put before every message. */
	public static Log makeLog(Logger logger, String prefix) {
		return new Log(logger, prefix);
	}

	public void info(String format, Object... args) {
		log(Level.INFO, null, format, args);
	}

	public void warn(String format, Object... args) {
		log(Level.WARNING, null, format, args);
	}

	public void error(Throwable t, String format, Object... args) {
		log(Level.SEVERE, t, format, args);
	}

	private void log(Level level, Throwable t, String format, Object[] args) {
		// Returning early here means String.format is never run for a disabled level.
		if (!logger.isLoggable(level)) return;
		// With no arguments the format is logged as it is, so a percent sign in a plain message is
		// never read as a placeholder.
		String message = args == null || args.length == 0 ? format : String.format(format, args);
		logger.log(level, prefix == null ? message : prefix + message, t);
	}
}
