/*
 * Declares the JPA static metamodel for the Device entity. Each volatile SingularAttribute field
 * is a typed handle to one persistent attribute of Device. The persistence provider fills these
 * fields in by matching field names when it builds the metamodel, so they are null until then.
 * Criteria queries use the handles to name Device attributes in a type-checked way rather than by
 * raw string. The String constants below repeat the same attribute names for APIs that take a
 * name, such as Root.get(String). The class is abstract with only static members, so it is never
 * instantiated.
 */
package com.albenex.pss.manager.model;

import com.albenex.pss.manager.hibernate.SerializableHibernateEntity_;
import com.albenex.pss.manager.model.users.PssUserOrGroup;
import com.albenex.pss.manager.model.users.Silo;
import com.albenex.pss.manager.webserver.api.dto.GeoFixEntryAdto;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.time.Instant;
import java.util.Date;

@StaticMetamodel(Device.class)
public abstract class Device_ extends SerializableHibernateEntity_ {

	/**
	 * Declared volatile so that a value assigned during metamodel initialization is visible to
	 * every thread that later reads it while building queries. Reading any handle before the
	 * persistence unit has started gives null.
	 */
	public static volatile SingularAttribute<Device, String> shortId;
	/**
	 * The second type parameter is the Java type of the attribute on Device. For an association
	 * like this one it is the target entity, so a criteria path through it is compared or joined
	 * against PssUserOrGroup instances.
	 */
	public static volatile SingularAttribute<Device, PssUserOrGroup> assignedDefaultOwner;
	public static volatile SingularAttribute<Device, GeoFixEntryAdto> geoFix;
	public static volatile SingularAttribute<Device, PssUserOrGroup> userAffinity;
	public static volatile SingularAttribute<Device, String> notes;
	public static volatile SingularAttribute<Device, ApiKey> apiKey;
	/**
	 * Time attributes use either Date or Instant to match the corresponding Device field, and
	 * predicates must use the same type. For example, a comparison on lastSeenTime takes a Date,
	 * while one on vehicleConfigChangedTime takes an Instant.
	 */
	public static volatile SingularAttribute<Device, Date> preAssignTime;
	public static volatile SingularAttribute<Device, WifiProfile> assignedWifiProfile;
	public static volatile SingularAttribute<Device, Instant> vehicleConfigChangedTime;
	public static volatile SingularAttribute<Device, DeviceProfile> assignedDeviceProfile;
	public static volatile SingularAttribute<Device, Instant> userAffinityStartTime;
	public static volatile SingularAttribute<Device, Boolean> touchAssignEnabled;
	public static volatile SingularAttribute<Device, DeviceImage> firmwareAutoUpgradeTarget;
	public static volatile SingularAttribute<Device, Integer> randomId;
	public static volatile SingularAttribute<Device, Boolean> firmwareAutoUpgradeEnabled;
	public static volatile SingularAttribute<Device, Integer> vehicleConfigChangeSequenceNumber;
	public static volatile SingularAttribute<Device, String> accessControlKeyFingerprint;
	public static volatile SingularAttribute<Device, Date> serviceRequiredStatusChangedTime;
	public static volatile SingularAttribute<Device, String> firmwareVersion;
	public static volatile SingularAttribute<Device, Date> deletedTime;
	/**
	 * class_ is the EntityType for Device as a whole and is set in the same initialization pass as
	 * the attribute handles. It gives runtime access to attributes by name, including any not
	 * listed here.
	 */
	public static volatile EntityType<Device> class_;
	public static volatile SingularAttribute<Device, Boolean> serviceRequired;
	public static volatile SingularAttribute<Device, DeviceSelfDiagnosedErrors> selfDiagnosedErrors;
	public static volatile SingularAttribute<Device, PssUserOrGroup> preAssignOperator;
	public static volatile SingularAttribute<Device, AuditDeviceType> deviceType;
	public static volatile SingularAttribute<Device, DeviceConnectedState> connectedState;
	public static volatile SingularAttribute<Device, Date> lastSeenTime;
	public static volatile SingularAttribute<Device, String> serialNumber;
	public static volatile SingularAttribute<Device, String> hwRev;
	/**
	 * Boolean rather than boolean, because a generic type parameter must be a reference type, so
	 * primitive Device fields also appear here as their wrapper class.
	 */
	public static volatile SingularAttribute<Device, Boolean> hasOperatorPairingMutex;
	public static volatile SingularAttribute<Device, String> longId;
	public static volatile SingularAttribute<Device, Silo> silo;
	public static volatile SingularAttribute<Device, StaticIpAddressConfig> staticIpAddressConfig;
	public static volatile SingularAttribute<Device, DeviceAssignmentMode> preAssignAssignmentMode;
	public static volatile SingularAttribute<Device, Date> notesChangedTime;
	public static volatile SingularAttribute<Device, DeviceDeleted> deleted;
	public static volatile SingularAttribute<Device, WifiProfile> preAssignWifiProfile;
	public static volatile SingularAttribute<Device, String> accessControlKeyDescription;
	public static volatile SingularAttribute<Device, DeviceAssignmentState> assignmentState;
	public static volatile SingularAttribute<Device, Date> firstSeenTime;
	public static volatile SingularAttribute<Device, String> sshUser;
	public static volatile SingularAttribute<Device, VehicleNetworkProfile> assignedVehicleNetworkProfile;
	public static volatile SingularAttribute<Device, AuditLocation> location;
	public static volatile SingularAttribute<Device, Date> forceUnassignTime;
	public static volatile SingularAttribute<Device, PssUserOrGroup> assignedOperator;
	public static volatile SingularAttribute<Device, String> iccid;
	/**
	 * imei1 and imei2 are two separate single-valued attributes, not a collection, so a query
	 * matching either one needs a disjunction of two predicates.
	 */
	public static volatile SingularAttribute<Device, String> imei1;
	public static volatile SingularAttribute<Device, String> imei2;
	public static volatile SingularAttribute<Device, String> eSimEid;
	public static volatile SingularAttribute<Device, DeviceGroup> deviceGroup;

	/**
	 * These constants hold the same names as the handles above. They are usable before metamodel
	 * initialization and wherever a compile-time constant is required, such as annotation values.
	 * Each value must equal the Device field name exactly, so renaming a field means changing its
	 * handle and its constant together.
	 */
	public static final String SHORT_ID = "shortId";
	public static final String ASSIGNED_DEFAULT_OWNER = "assignedDefaultOwner";
	public static final String GEO_FIX = "geoFix";
	public static final String USER_AFFINITY = "userAffinity";
	public static final String NOTES = "notes";
	public static final String API_KEY = "apiKey";
	public static final String PRE_ASSIGN_TIME = "preAssignTime";
	public static final String ASSIGNED_WIFI_PROFILE = "assignedWifiProfile";
	public static final String VEHICLE_CONFIG_CHANGED_TIME = "vehicleConfigChangedTime";
	public static final String ASSIGNED_DEVICE_PROFILE = "assignedDeviceProfile";
	public static final String USER_AFFINITY_START_TIME = "userAffinityStartTime";
	public static final String TOUCH_ASSIGN_ENABLED = "touchAssignEnabled";
	public static final String FIRMWARE_AUTO_UPGRADE_TARGET = "firmwareAutoUpgradeTarget";
	public static final String RANDOM_ID = "randomId";
	public static final String FIRMWARE_AUTO_UPGRADE_ENABLED = "firmwareAutoUpgradeEnabled";
	public static final String VEHICLE_CONFIG_CHANGE_SEQUENCE_NUMBER = "vehicleConfigChangeSequenceNumber";
	public static final String ACCESS_CONTROL_KEY_FINGERPRINT = "accessControlKeyFingerprint";
	public static final String SERVICE_REQUIRED_STATUS_CHANGED_TIME = "serviceRequiredStatusChangedTime";
	public static final String FIRMWARE_VERSION = "firmwareVersion";
	public static final String DELETED_TIME = "deletedTime";
	public static final String SERVICE_REQUIRED = "serviceRequired";
	public static final String SELF_DIAGNOSED_ERRORS = "selfDiagnosedErrors";
	public static final String PRE_ASSIGN_OPERATOR = "preAssignOperator";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String CONNECTED_STATE = "connectedState";
	public static final String LAST_SEEN_TIME = "lastSeenTime";
	public static final String SERIAL_NUMBER = "serialNumber";
	public static final String HW_REV = "hwRev";
	public static final String HAS_OPERATOR_PAIRING_MUTEX = "hasOperatorPairingMutex";
	public static final String LONG_ID = "longId";
	public static final String SILO = "silo";
	public static final String STATIC_IP_ADDRESS_CONFIG = "staticIpAddressConfig";
	public static final String PRE_ASSIGN_ASSIGNMENT_MODE = "preAssignAssignmentMode";
	public static final String NOTES_CHANGED_TIME = "notesChangedTime";
	public static final String DELETED = "deleted";
	public static final String PRE_ASSIGN_WIFI_PROFILE = "preAssignWifiProfile";
	public static final String ACCESS_CONTROL_KEY_DESCRIPTION = "accessControlKeyDescription";
	public static final String ASSIGNMENT_STATE = "assignmentState";
	public static final String FIRST_SEEN_TIME = "firstSeenTime";
	public static final String SSH_USER = "sshUser";
	public static final String ASSIGNED_VEHICLE_NETWORK_PROFILE = "assignedVehicleNetworkProfile";
	public static final String LOCATION = "location";
	public static final String FORCE_UNASSIGN_TIME = "forceUnassignTime";
	public static final String ASSIGNED_OPERATOR = "assignedOperator";
	public static final String ICCID = "iccid";
	public static final String IMEI1 = "imei1";
	public static final String IMEI2 = "imei2";
	/**
	 * The constant name is upper-cased, but the value keeps the attribute's own spelling eSimEid;
	 * only the string value has to match the entity field.
	 */
	public static final String ESIM_EID = "eSimEid";
	public static final String DEVICE_GROUP = "deviceGroup";

}
