/*
 * Holds a dock controller's fixed identity, mode and family, plus three volatile flags for its
 * connection, locality and visibility that any thread may read without locking.
 */
package com.albenex.pss.manager.logic.dockcontroller;

public class DockControllerController {

	public enum Mode {
		UNCONFIGURED, CONFIGURING, CONFIGURED
	}

	public enum DockFamily {
		CLASSIC, SMART
	}

	private final String did;
	private final String shortId;
	private final String serial;
	private final String svnUrlTail;
	private final Mode mode;
	private final DockFamily family;
	private volatile boolean connected;
	private volatile boolean local;
	private volatile boolean visible;

	public DockControllerController(String did, String shortId, String serial, String svnUrlTail, Mode mode, DockFamily family,
			boolean connected, boolean local, boolean visible) {
		this.did = did;
		this.shortId = shortId;
		this.serial = serial;
		this.svnUrlTail = svnUrlTail;
		this.mode = mode;
		this.family = family;
		this.connected = connected;
		this.local = local;
		this.visible = visible;
	}

	public String getDid() {
		return did;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isLocal() {
		return local;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getShortId() {
		return shortId;
	}

	public String getSerial() {
		return serial;
	}

	/** The software version, as the tail of the URL it was built from; null if not reported. */
	public String getSvnUrlTail() {
		return svnUrlTail;
	}

	public Mode getMode() {
		return mode;
	}

	public DockFamily getFamily() {
		return family;
	}
}
