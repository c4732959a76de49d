/*
 * Persisted state of one recording device: identifiers, firmware and hardware details, assignment
 * and pre-assignment data, references to profiles and groups, location, notes, diagnostics,
 * timestamps and network identifiers.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.JsonUserType;
import com.albenex.pss.manager.hibernate.SerializableHibernateEntity;
import com.albenex.pss.manager.model.users.PssUserOrGroup;
import com.albenex.pss.manager.model.users.Silo;
import com.albenex.pss.manager.webserver.api.dto.GeoFixEntryAdto;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;

import java.time.Instant;
import java.util.Date;

import org.hibernate.annotations.Type;

/** A recording device. Its attributes are those of its static metamodel Device_. */
@Entity
public class Device extends SerializableHibernateEntity {

	public static class GeoFixUserType extends JsonUserType<GeoFixEntryAdto> {
		public GeoFixUserType() {
			super(GeoFixEntryAdto.class);
		}
	}

	private String shortId;
	private String longId;
	private String serialNumber;
	private String hwRev;
	private String firmwareVersion;
	/**
	 * Enum fields here use EnumType.STRING, so stored rows hold constant names. Renaming a
	 * constant leaves older rows unmatched, while adding or reordering constants changes nothing
	 * stored.
	 */
	@Enumerated(EnumType.STRING)
	private AuditDeviceType deviceType;
	@Enumerated(EnumType.STRING)
	private DeviceConnectedState connectedState;
	/**
	 * Starts at UNASSIGNED for a newly built device; a loaded row takes its stored value.
	 */
	@Enumerated(EnumType.STRING)
	private DeviceAssignmentState assignmentState = DeviceAssignmentState.UNASSIGNED;
	@Enumerated(EnumType.STRING)
	private DeviceAssignmentMode preAssignAssignmentMode;
	/**
	 * Deletion is held as an enum state, with deletedTime beside it; a new device starts as
	 * NOT_DELETED.
	 */
	@Enumerated(EnumType.STRING)
	private DeviceDeleted deleted = DeviceDeleted.NOT_DELETED;
	/**
	 * Each ManyToOne field refers to one row that any number of devices may share.
	 */
	@ManyToOne
	private PssUserOrGroup assignedOperator;
	@ManyToOne
	private PssUserOrGroup assignedDefaultOwner;
	@ManyToOne
	private PssUserOrGroup userAffinity;
	@ManyToOne
	private PssUserOrGroup preAssignOperator;
	@ManyToOne
	private ApiKey apiKey;
	@ManyToOne
	private WifiProfile assignedWifiProfile;
	@ManyToOne
	private WifiProfile preAssignWifiProfile;
	@ManyToOne
	private DeviceProfile assignedDeviceProfile;
	@ManyToOne
	private DeviceImage firmwareAutoUpgradeTarget;
	@ManyToOne
	private VehicleNetworkProfile assignedVehicleNetworkProfile;
	@ManyToOne
	private Silo silo;
	@ManyToOne
	private AuditLocation location;
	@ManyToOne
	private DeviceGroup deviceGroup;
	/**
	 * Kept as JSON in a single column through GeoFixUserType, rather than in a separate table.
	 */
	@Type(GeoFixUserType.class)
	private GeoFixEntryAdto geoFix;
	/**
	 * Embedded types add their columns to the device table.
	 */
	@Embedded
	private StaticIpAddressConfig staticIpAddressConfig;
	@Embedded
	private DeviceSelfDiagnosedErrors selfDiagnosedErrors;
	private String notes;
	private Date notesChangedTime;
	private Date preAssignTime;
	private Instant vehicleConfigChangedTime;
	private Integer vehicleConfigChangeSequenceNumber;
	private Instant userAffinityStartTime;
	/**
	 * Wrapper Booleans and Integers can be null, which is distinct from false or zero.
	 */
	private Boolean touchAssignEnabled;
	private Boolean firmwareAutoUpgradeEnabled;
	private Integer randomId;
	private String accessControlKeyFingerprint;
	private String accessControlKeyDescription;
	private Boolean serviceRequired;
	private Date serviceRequiredStatusChangedTime;
	private Date deletedTime;
	private Date lastSeenTime;
	private Date firstSeenTime;
	private Date forceUnassignTime;
	private Boolean hasOperatorPairingMutex;
	private String sshUser;
	private String iccid;
	private String imei1;
	private String imei2;
	private String eSimEid;

	public String getShortId() {
		return shortId;
	}

	public void setShortId(String shortId) {
		this.shortId = shortId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public AuditDeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(AuditDeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public DeviceAssignmentState getAssignmentState() {
		return assignmentState;
	}

	public void setAssignmentState(DeviceAssignmentState assignmentState) {
		this.assignmentState = assignmentState;
	}

	public PssUserOrGroup getAssignedOperator() {
		return assignedOperator;
	}

	public void setAssignedOperator(PssUserOrGroup assignedOperator) {
		this.assignedOperator = assignedOperator;
	}

	public PssUserOrGroup getUserAffinity() {
		return userAffinity;
	}

	public void setUserAffinity(PssUserOrGroup userAffinity) {
		this.userAffinity = userAffinity;
	}

	public Boolean getTouchAssignEnabled() {
		// Returns the Boolean as stored; unboxing a null into a boolean throws
		// NullPointerException.
		return touchAssignEnabled;
	}

	@Override
	public String toString() {
		// A device without a shortId returns null here, which string concatenation prints as null.
		return shortId;
	}
}
