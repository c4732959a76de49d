/*
 * Filters dock controllers by a set of optional criteria. matches tests one
 * DockControllerController against every criterion that is set, while the nested Builder fills in
 * the criteria field by field and can render them as a key-value audit string. A null Boolean or
 * enum, or a null or empty list, means that criterion is not applied. Set criteria are combined
 * with AND, and a list criterion passes if any of its entries equals the controller's value or
 * matches it as a wildcard pattern.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.logic.dockcontroller.DockControllerController;
import com.albenex.pss.util.CollectionUtil;
import com.albenex.pss.util.ObjectUtil;
import com.albenex.pss.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class DockControllerStatusFilter {

	public String did;
	public Boolean connected;
	public Boolean localOnly;
	public Boolean visibleOnly;
	public List<String> names;
	public List<String> serials;
	public List<String> softwareVersions;
	public DockControllerController.Mode configStatus;
	public DockControllerController.DockFamily family;

	/**
	 * Returns false at the first criterion that fails. When every criterion passes, the result is
	 * still dc.isVisible(), so true is returned only for visible controllers.
	 */
	public boolean matches(DockControllerController dc) {
		if (did != null) {
			if (!ObjectUtil.areEqual(dc.getDid(), did)) {
				return false;
			}
		}
		if (connected != null) {
			// connected is a Boolean, and comparing it with != unboxes it. The null check above
			// must come first, or this line would throw NullPointerException.
			if (dc.isConnected() != connected) {
				return false;
			}
		}
		if (localOnly != null) {
			if (dc.isLocal() != localOnly) {
				return false;
			}
		}
		if (visibleOnly != null) {
			if (dc.isVisible() != visibleOnly) {
				return false;
			}
		}
		if (!CollectionUtil.isEmpty(names)) {
			if (noneMatch(names, dc.getShortId())) {
				return false;
			}
		}
		if (!CollectionUtil.isEmpty(serials)) {
			if (noneMatch(serials, dc.getSerial())) {
				return false;
			}
		}
		if (!CollectionUtil.isEmpty(softwareVersions)) {
			// A controller without a software version fails any version filter outright. noneMatch
			// calls equals on the controller value, so passing it null would throw.
			if (dc.getSvnUrlTail() == null) {
				return false;
			}
			if (noneMatch(softwareVersions, dc.getSvnUrlTail())) {
				return false;
			}
		}
		if (configStatus != null) {
			if (dc.getMode() != configStatus) {
				return false;
			}
		}
		if (family != null) {
			if (dc.getFamily() != family) {
				return false;
			}
		}
		return dc.isVisible();
	}

	/**
	 * Returns true when no entry of filterList equals matchField or matches it through
	 * DeviceStatusFilter.wildcardMatch. The filter entry is passed as the pattern and the
	 * controller value as the subject. matchField must be non-null.
	 */
	private static boolean noneMatch(List<String> filterList, String matchField) {
		for (String filterField : filterList) {
			if (matchField.equals(filterField)) {
				return false;
			}
			if (DeviceStatusFilter.wildcardMatch(filterField, matchField)) {
				return false;
			}
		}
		return true;
	}

	public static class Builder {
		private final DockControllerStatusFilter dockControllerStatusFilter = new DockControllerStatusFilter();

		/**
		 * Only true flags are recorded, as keys with null values, so a flag set to false and an
		 * unset flag give the same text. Lists are recorded whenever they are non-null, even when
		 * empty, joined with ", "; matches, by contrast, ignores empty lists. LinkedHashMap keeps
		 * insertion order, so keys appear in the order of these checks.
		 */
		public String createAuditString() {
			LinkedHashMap<String, String> args = new LinkedHashMap<>();
			if (dockControllerStatusFilter.did != null) {
				args.put("did", dockControllerStatusFilter.did);
			}
			if (dockControllerStatusFilter.connected != null && dockControllerStatusFilter.connected) {
				args.put("connected", null);
			}
			if (dockControllerStatusFilter.localOnly != null && dockControllerStatusFilter.localOnly) {
				args.put("localOnly", null);
			}
			if (dockControllerStatusFilter.visibleOnly != null && dockControllerStatusFilter.visibleOnly) {
				args.put("visibleOnly", null);
			}
			if (dockControllerStatusFilter.names != null) {
				args.put("names", String.join(", ", dockControllerStatusFilter.names));
			}
			if (dockControllerStatusFilter.serials != null) {
				args.put("serials", String.join(", ", dockControllerStatusFilter.serials));
			}
			if (dockControllerStatusFilter.softwareVersions != null) {
				args.put("softwareVersions", String.join(", ", dockControllerStatusFilter.softwareVersions));
			}
			if (dockControllerStatusFilter.configStatus != null) {
				args.put("configStatus", dockControllerStatusFilter.configStatus.toString());
			}
			if (dockControllerStatusFilter.family != null) {
				args.put("family", dockControllerStatusFilter.family.toString());
			}
			return StringUtil.createKeyValueAuditString(args);
		}

		/**
		 * Each setter stores its argument as given: lists are not copied, and null clears the
		 * criterion. Each returns this builder so calls can be chained.
		 */
		public Builder setDid(String did) {
			dockControllerStatusFilter.did = did;
			return this;
		}

		public Builder setConnected(Boolean connected) {
			dockControllerStatusFilter.connected = connected;
			return this;
		}

		public Builder setLocalOnly(Boolean localOnly) {
			dockControllerStatusFilter.localOnly = localOnly;
			return this;
		}

		public Builder setVisibleOnly(Boolean visibleOnly) {
			dockControllerStatusFilter.visibleOnly = visibleOnly;
			return this;
		}

		public Builder setNames(List<String> names) {
			dockControllerStatusFilter.names = names;
			return this;
		}

		public Builder setSerials(List<String> serials) {
			dockControllerStatusFilter.serials = serials;
			return this;
		}

		public Builder setSoftwareVersions(List<String> softwareVersions) {
			dockControllerStatusFilter.softwareVersions = softwareVersions;
			return this;
		}

		public Builder setConfigStatus(DockControllerController.Mode configStatus) {
			dockControllerStatusFilter.configStatus = configStatus;
			return this;
		}

		public Builder setFamily(DockControllerController.DockFamily family) {
			dockControllerStatusFilter.family = family;
			return this;
		}
	}
}
