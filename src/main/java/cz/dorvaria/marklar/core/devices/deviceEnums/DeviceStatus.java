/*
 * Connection states that a device can report, with no further behaviour.
 */
package cz.dorvaria.marklar.core.devices.deviceEnums;

public enum DeviceStatus {
	CONNECTED, DISCONNECTED, IDLE
}
