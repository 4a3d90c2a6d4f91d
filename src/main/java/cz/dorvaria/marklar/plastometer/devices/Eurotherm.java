package cz.dorvaria.marklar.plastometer.devices;

import cz.dorvaria.marklar.core.devices.deviceEnums.DeviceStatus;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.IntAddrDevice;

import java.net.ConnectException;

/**
 * Regulator teploty Eurotherm, pripojeny pres Modbus TCP
 */
public class Eurotherm extends IntAddrDevice {

	/**
	 * Status becomes CONNECTED only after connection.connect() returns.
	 */
	@Override
	public void connect() throws ConnectException, Exception {
		connection.connect();
		deviceStatus = DeviceStatus.CONNECTED;
	}

	@Override
	public void disconnect() throws IllegalStateException, Exception {
		connection.disconnect();
		deviceStatus = DeviceStatus.DISCONNECTED;
	}

	@Override
	public String getInfo() {
		return null;
	}
}
