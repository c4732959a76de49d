package com.albenex.pss.manager.model;

/**
 * How a recording was started.
 */
public enum ActivationMethod {
	DEVICE_BUTTON_GESTURE, ROUTINE_RECORDING, PEER_ASSISTED_RECORDING, REMOTE_ACTIVATION, RADIO_EMERGENCY_START, DEVICE_SENSOR_INPUT
}
