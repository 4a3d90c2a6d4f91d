/*
 * Opens a LabJack T7 connection through the generic base class and then, on every connect,
 * reconfigures the DIO18 extended feature with three LJM register writes on the connection handle.
 */
package cz.dorvaria.marklar.plastometer.devices;

import com.labjack.LJM;

import cz.dorvaria.marklar.core.devices.deviceInterfaces.StringAddrDevice;
import cz.dorvaria.marklar.drivers.connection.labjackT7.LabjackT7Connection;

import java.net.ConnectException;

public class PlastLabJackT7Connection extends LabjackT7Connection {
	public PlastLabJackT7Connection(String labjackType, String connectionType, String addr, StringAddrDevice device) {
		super(labjackType, connectionType, addr, device);
	}

	/**
	 * Initialise connection
	 * @throws ConnectException
	 * @throws Exception
	 */
	@Override
	public void connect() throws ConnectException, Exception {
		// Runs before the DIO18 writes, which use the handle returned by getHandle() on this
		// connection.
		super.connect();

		// reconfigure the DIO18 extended feature: disable, set index 7, enable
		LJM.eWriteName(getHandle(), "DIO18_EF_ENABLE", 0);
		LJM.eWriteName(getHandle(), "DIO18_EF_INDEX", 7);
		LJM.eWriteName(getHandle(), "DIO18_EF_ENABLE", 1);
	}
}
