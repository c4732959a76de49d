/*
 * Writes or deletes the configuration redirect file whose location OsUtil gives.
 */
package com.albenex.pss.manager.logic.grid;

import com.albenex.pss.manager.util.OsUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.stereotype.Component;

@Component
public class GridActiveCoreLogic {

	/**
	 * The redirect cannot be changed; error is appended to the message key "errorRedirect", and
	 * args, when there are any, fill the message.
	 */
	public static class RedirectConfigException extends Exception {
		private static final long serialVersionUID = 1L;
		public final String error;
		public final Object[] args;

		public RedirectConfigException(String error, Object... args) {
			super("Config redirect error " + error);
			this.error = error;
			// An empty argument list is kept as null, so callers can tell that a message takes no
			// arguments.
			this.args = args.length == 0 ? null : args;
		}
	}

	/**
	 * Records the folder the configuration is redirected to, or with null removes the redirect.
	 * The folder must exist.
	 */
	public void redirectConfig(String pathOrNull) throws IOException, RedirectConfigException {
		File redirectFile = OsUtil.getConfigRedirectFile();
		if (pathOrNull == null) {
			// Deleting a file that does not exist is not an error.
			Files.deleteIfExists(redirectFile.toPath());
			return;
		}
		// Only an existing directory is accepted; a plain file or a missing path raises
		// PathNotFound with the path as its argument.
		if (!new File(pathOrNull).isDirectory()) {
			throw new RedirectConfigException("PathNotFound", pathOrNull);
		}
		// Replaces any previous content with the path as UTF-8 text, creating the file if absent.
		Files.writeString(redirectFile.toPath(), pathOrNull, StandardCharsets.UTF_8);
	}
}
