/*
 * Maps an audit entry to the way its recording was started. Button, audio-only and routine events
 * each map to a fixed method. System-start events are classified by searching the entry's text for
 * known device log phrases, and fall back to sensor input when none is found.
 */
package com.albenex.pss.manager.logic.videos;

import com.albenex.pss.manager.model.ActivationMethod;
import com.albenex.pss.manager.model.AuditEntry;
import com.albenex.pss.util.StringUtil;

public class ActivationMethodMapper {

  public static final String REMOTE_CONTROL_DEVICE_LOG = "Remote control";
  public static final String RADIO_EMERGENCY_START_DEVICE_LOG = "Radio Emergency Start";
  public static final String PEER_ASSISTED_RECORDING_DEVICE_LOG = "Peer Assisted Recording";

  private ActivationMethodMapper() { }

  /**
   * Returns null for a null entry and for any event type not listed in the switch, so callers must
   * handle a null result.
   */
  public static ActivationMethod getActivationMethod(AuditEntry entry) {
    if (entry == null) {
      return null;
    }

    AuditEntry.EventType type = entry.getEventType();
    String details = StringUtil.trimToEmpty(entry.getText());

    ActivationMethod method;
    switch(type) {
      case RECORDER_USER_START:
      case AUDIO_ONLY_RECORDING_STARTED:
        method = ActivationMethod.DEVICE_BUTTON_GESTURE;
        break;
      case ROUTINE_RECORDING_STARTED:
      case ROUTINE_RECORDING_RESUMED:
        method = ActivationMethod.ROUTINE_RECORDING;
        break;
      case RECORDER_SYSTEM_START:
        method = getSystemStartActivationMethod(details);
        break;
      default:
        method = null;
        break;
    }

    return method;
  }

  /**
   * The checks run in a fixed order, and each is a case-sensitive substring match. Text containing
   * both "Peer Assisted Recording" and "Remote control" maps to peer-assisted recording because
   * that check runs first. Text with none of the three phrases, including empty text, yields
   * DEVICE_SENSOR_INPUT.
   */
  private static ActivationMethod getSystemStartActivationMethod(String details) {
    if (details.contains(PEER_ASSISTED_RECORDING_DEVICE_LOG)) {
      return ActivationMethod.PEER_ASSISTED_RECORDING;
    }

    if (details.contains(REMOTE_CONTROL_DEVICE_LOG)) {
      return ActivationMethod.REMOTE_ACTIVATION;
    }

    if (details.contains(RADIO_EMERGENCY_START_DEVICE_LOG)) {
      return ActivationMethod.RADIO_EMERGENCY_START;
    }

    return ActivationMethod.DEVICE_SENSOR_INPUT;
  }
}
