package cz.dorvaria.marklar.core.devices.deviceInterfaces;

import cz.dorvaria.marklar.core.connections.abstractConnections.StringAddrConnection;

import java.io.IOException;

/**
 * 
 * device communicating over a StringAddrConnection
 * 
 * 
 */
public abstract class StringAddrDevice extends Device {

	/**
	 * reads double value from given string address
	 * 
	 * @param address
	 *            to be read from
	 * @return double value stored at given address
	 * @throws IOException
	 *             if reading failed to IOError problem
	 */
	public double readDoubleFromStringAddr(String address) throws IOException, Exception {

		// The connection must be a StringAddrConnection, or the cast throws ClassCastException.
		StringAddrConnection conn = (StringAddrConnection) connection;
		return conn.readDoubleFromStringAddr(address);
	}

	/**
	 * writes double to device
	 * 
	 * @param address
	 *            to be written to
	 * @param value
	 *            to be set
	 * @return double value set at given address after the writing procedure
	 * @throws IOException
	 *             if writing failed to IOError problem
	 */
	public double writeDoubleToStringAddr(String address, double value) throws IOException, Exception {
		// Returns what the connection reports after writing, which may differ from the value
		// passed.
		StringAddrConnection conn = (StringAddrConnection) connection;
		return conn.writeDoubleToStringAddr(address, value);
	}

}
