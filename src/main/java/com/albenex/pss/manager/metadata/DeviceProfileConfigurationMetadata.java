/*
 * Holds the device profile configuration that is serialized to XML through JAXB and to JSON
 * through Gson, with a hash managed by the base class. The factory method builds an instance,
 * sorts both profile lists by uuid, and then recomputes the hash. Sorting means the same profiles
 * supplied in any order end up in the same order before hashing. The protected no-argument
 * constructor serves deserialization, and the class offers getters only.
 */
package com.albenex.pss.manager.metadata;

import com.albenex.pss.manager.webserver.api.dto.DevagentConfigurationAdto;
import com.albenex.pss.manager.webserver.api.dto.TimecodeTrackConfigAdto;
import com.google.gson.annotations.SerializedName;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@XmlRootElement
public class DeviceProfileConfigurationMetadata extends AutoHashingConfigurationMetadataElement {
  /**
   * In JSON this list uses the key "profiles2", while the legacy list below takes "profiles". In
   * XML each entry is a "profile" element inside a wrapper element.
   */
  @XmlElementWrapper
  @XmlElement(name = "profile")
  @SerializedName("profiles2")
  private List<DeviceProfileMetadata> profiles;

  /**
   * In XML each legacy entry is a "legacyProfiles" element inside its own wrapper and is marked as
   * not required.
   */
  @XmlElementWrapper
  @XmlElement(name = "legacyProfiles", required = false)
  @SerializedName("profiles")
  private List<LegacyDeviceProfileMetadata> legacyProfiles;

  @XmlElement
  private TimecodeTrackConfigAdto timecodeTrackConfig;

  @XmlElement
  private DevagentConfigurationAdto streamingServerConfig;

  @XmlElement
  private boolean partialChargeBattery;

  /**
   * These three fields have no XmlElement annotation. Gson still writes them under their field
   * names because it includes every non-transient field by default.
   */
  private boolean deviceExpectConnectivityOnCharger;
  private int deviceConnectionLossRestartTime;
  private String bluetoothMacRange;

  @XmlElement
  private boolean downloadOldestFilesFirst;

  @XmlElement
  private boolean shutdownWhenCharged;

  /**
   * Like the unannotated fields above, Gson includes this under its field name; it is held as a
   * plain String.
   */
  private String vehicleAdminPassword;

  /**
   * Leaves every field at its default, so the lists are null and no sorting or hash computation
   * happens here.
   */
  protected DeviceProfileConfigurationMetadata() {
  }

  /**
   * The lists are stored as given, not copied, so the sorts below reorder the caller's own lists
   * in place. Passing an unmodifiable list would make Collections.sort throw.
   */
  private DeviceProfileConfigurationMetadata(List<DeviceProfileMetadata> profiles,
      List<LegacyDeviceProfileMetadata> legacyProfiles,
      TimecodeTrackConfigAdto timecodeTrackConfig,
      DevagentConfigurationAdto streamingServerConfig,
      boolean partialChargeBattery,
      boolean deviceExpectConnectivityOnCharger,
      int deviceConnectionLossRestartTime,
      String bluetoothMacRange,
      boolean downloadOldestFilesFirst,
      String vehicleAdminPassword,
      boolean shutdownWhenCharged) {
    this.profiles = profiles;
    this.legacyProfiles = legacyProfiles;
    this.timecodeTrackConfig = timecodeTrackConfig;
    this.streamingServerConfig = streamingServerConfig;
    this.partialChargeBattery = partialChargeBattery;
    this.deviceExpectConnectivityOnCharger = deviceExpectConnectivityOnCharger;
    this.deviceConnectionLossRestartTime = deviceConnectionLossRestartTime;
    this.bluetoothMacRange = bluetoothMacRange;
    this.downloadOldestFilesFirst = downloadOldestFilesFirst;
    this.vehicleAdminPassword = vehicleAdminPassword;
    this.shutdownWhenCharged = shutdownWhenCharged;
    
    // A null list stays null and is skipped. Ordering follows the uuid's compareTo, so an element
    // with a null uuid would throw during the sort.
    if (this.profiles != null) {
      Collections.sort(this.profiles, new Comparator<DeviceProfileMetadata>() {
        @Override
        public int compare(DeviceProfileMetadata o1, DeviceProfileMetadata o2) {
          return o1.uuid.compareTo(o2.uuid);
        }
      });
    }

    if (this.legacyProfiles != null) {
      Collections.sort(this.legacyProfiles, new Comparator<LegacyDeviceProfileMetadata>() {
        @Override
        public int compare(LegacyDeviceProfileMetadata o1, LegacyDeviceProfileMetadata o2) {
          return o1.uuid.compareTo(o2.uuid);
        }
      });
    }
  }

  /**
   * This is the only public way to build a populated instance. recomputeHash runs after the
   * constructor has sorted both lists, so the hash is computed over the sorted order.
   */
  public static DeviceProfileConfigurationMetadata create(List<DeviceProfileMetadata> profiles,
      List<LegacyDeviceProfileMetadata> legacyProfiles,
      TimecodeTrackConfigAdto timecodeTrackConfig,
      DevagentConfigurationAdto streamingServerConfig,
      boolean partialChargeBattery,
      boolean deviceExpectConnectivityOnCharger,
      int deviceConnectionLossRestartTime,
      String bluetoothMacRange,
      boolean downloadOldestFilesFirst,
      String vehicleAdminPassword,
      boolean shutdownWhenCharged) {
    DeviceProfileConfigurationMetadata deviceProfileConfigurationMetadata = new DeviceProfileConfigurationMetadata(
        profiles, legacyProfiles, timecodeTrackConfig, streamingServerConfig, 
        partialChargeBattery, deviceExpectConnectivityOnCharger, deviceConnectionLossRestartTime,
        bluetoothMacRange, downloadOldestFilesFirst, vehicleAdminPassword, shutdownWhenCharged);
    deviceProfileConfigurationMetadata.recomputeHash();
    return deviceProfileConfigurationMetadata;
  }

  /**
   * Returns the stored list itself, so a change made through it is not reflected in the hash
   * unless recomputeHash is called again.
   */
  public List<DeviceProfileMetadata> getProfiles() {
    return profiles;
  }

  public List<LegacyDeviceProfileMetadata> getLegacyProfiles() {
    return legacyProfiles;
  }

  public TimecodeTrackConfigAdto getTimecodeTrackConfig() {
    return timecodeTrackConfig;
  }

  public DevagentConfigurationAdto getStreamingServerConfig() {
    return streamingServerConfig;
  }

  public boolean getPartialChargeBattery() {
    return partialChargeBattery;
  }
  
  public boolean isDeviceExpectConnectivityOnCharger() {
    return deviceExpectConnectivityOnCharger;
  }

  public int getDeviceConnectionLossRestartTime() {
    return deviceConnectionLossRestartTime;
  }

  public String getBluetoothMacRange() {
    return bluetoothMacRange;
  }

  public boolean getDownloadOldestFilesFirst() {
    return downloadOldestFilesFirst;
  }

  /**
   * Returned exactly as stored, with no masking.
   */
  public String getVehicleAdminPassword() {
    return vehicleAdminPassword;
  }
  
  public boolean isShutdownWhenCharged() {
    return shutdownWhenCharged;
  }
}
