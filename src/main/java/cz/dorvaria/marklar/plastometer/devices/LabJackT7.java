package cz.dorvaria.marklar.plastometer.devices;

import cz.dorvaria.marklar.core.devices.deviceEnums.DeviceStatus;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.StringAddrDevice;

import java.net.ConnectException;

/**
 * LabJack T7: hlava stridacky, rotace, napeti DAC0 a citac pulzu
 */
public class LabJackT7 extends StringAddrDevice {

	/**
	 * Goes through the connection, so PlastLabJackT7Connection sets up the pulse counter.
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
