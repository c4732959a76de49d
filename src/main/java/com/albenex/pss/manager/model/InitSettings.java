/*
 * Loads the server's properties file once when constructed. Each setting is answered by reading
 * the current Properties, with a default when the key is absent. Because every getter reads props
 * afresh, a text accepted by writeNewPropsFile takes effect on the next call. The config folder
 * handed to OsUtil at construction does not change. Numeric settings throw NumberFormatException
 * on a non-number, and boolean settings read anything other than true, in any case, as false.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.util.OsUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The server's start-up settings, read from its properties file. Relative paths are taken from the
 * file's folder.
 */
public class InitSettings {
	private final File propsFile;
	/**
	 * Volatile, so a thread reading settings sees the whole new Properties once another thread has
	 * swapped it in.
	 */
	private volatile Properties props;

	public InitSettings(File propsFile) throws IOException {
		// Made absolute first, so getParentFile is not null for a bare file name and relative
		// settings resolve against a fixed folder.
		this.propsFile = propsFile.getAbsoluteFile();
		this.props = parse(getPropsFileText());
		OsUtil.setConfigDir(this.propsFile.getParentFile());
	}

	/** Folder of the database, file spaces and temporary files. */
	public File getDataDir() {
		File dir = new File(props.getProperty("data.dir", "data"));
		// For example, data.dir=data with the file in /srv/pss gives /srv/pss/data; an absolute
		// value is used unchanged.
		return dir.isAbsolute() ? dir : new File(propsFile.getParentFile(), dir.getPath());
	}

	public String getDatabaseUrl() {
		// Without db.url, the default is an H2 file database named pss inside the data folder.
		return props.getProperty("db.url", "jdbc:h2:file:" + new File(getDataDir(), "pss").getAbsolutePath());
	}

	public int getServerPort() {
		return Integer.parseInt(props.getProperty("server.port", "8080"));
	}

	/** Whether this server is the grid's database core, which runs the report workers. */
	public boolean isGridDbCore() {
		return Boolean.parseBoolean(props.getProperty("grid.dbCore", "true"));
	}

	/** The most bytes the report file space may hold. */
	public long getReportsFileSpaceMaxBytes() {
		// The value is in megabytes and is multiplied in long arithmetic, so the default 1024
		// gives 1073741824 bytes and large values do not overflow int.
		return Long.parseLong(props.getProperty("reports.fileSpace.maxMb", "1024")) * 1024 * 1024;
	}

	public long getVideosFileSpaceMaxBytes() {
		// The default of 102400 megabytes gives 107374182400 bytes.
		return Long.parseLong(props.getProperty("videos.fileSpace.maxMb", "102400")) * 1024 * 1024;
	}

	public String getReportsDateFormat() {
		return props.getProperty("reports.dateFormat", "yyyy-MM-dd");
	}

	public String getReportsDateTimeFormat() {
		return props.getProperty("reports.dateTimeFormat", "yyyy-MM-dd HH:mm:ss");
	}

	public boolean getReportsUseUtc() {
		return Boolean.parseBoolean(props.getProperty("reports.useUtc", "false"));
	}

	public boolean getReportsUseUtf8Bom() {
		return Boolean.parseBoolean(props.getProperty("reports.useUtf8Bom", "false"));
	}

	public long getDeviceUndockPermanentMinimumTripLengthMins() {
		return Long.parseLong(props.getProperty("reports.fieldTrip.undockPermanentMinimumMins", "5"));
	}

	public long getV700MinimumTripLengthMins() {
		return Long.parseLong(props.getProperty("reports.fieldTrip.v700MinimumMins", "2"));
	}

	public String getPropsFileText() throws IOException {
		return Files.readString(propsFile.toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Replaces the properties file and takes its settings; a text that cannot be parsed is not
	 * written.
	 */
	public void writeNewPropsFile(String text) throws IOException {
		// Parsing comes first, so text that throws while parsing is never written. props is
		// replaced only after the write succeeds, so a failed write keeps the old settings.
		Properties newProps = parse(text);
		Files.writeString(propsFile.toPath(), text, StandardCharsets.UTF_8);
		props = newProps;
	}

	private static Properties parse(String text) throws IOException {
		Properties properties = new Properties();
		properties.load(new StringReader(text));
		return properties;
	}
}
