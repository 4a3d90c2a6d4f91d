package cz.dorvaria.marklar.core.devices.deviceInterfaces;

import cz.dorvaria.marklar.core.connections.abstractConnections.IntAddrConnection;

import java.io.IOException;

/**
 * device communicating over an IntAddrConnection
 * 
 * 
 */
public abstract class IntAddrDevice extends Device {

	/**
	 * reads boolean value from given integer address
	 * 
	 * @param address
	 *            to be read from
	 * @return boolean value stored at given address
	 * @throws IOException
	 *             if reading failed to IOError problem
	 */
	public boolean readBoolFromIntAddr(int address) throws IOException, Exception {
		// The cast throws ClassCastException unless the connection is an IntAddrConnection, so set
		// one before any read or write.
		IntAddrConnection conn = (IntAddrConnection) connection;
		// A null connection passes the cast but throws NullPointerException here.
		return conn.readBoolFromIntAddr(address);
	}

	/**
	 * writes boolean to device
	 * 
	 * @param address
	 *            to be written to
	 * @param value
	 *            to be set
	 * @throws IOException
	 *             if writing failed to IOError problem
	 */
	public void writeBoolToIntAddr(int address, boolean value) throws IOException, Exception {
		// Same cast rule as the reads: the connection must be an IntAddrConnection.
		IntAddrConnection conn = (IntAddrConnection) connection;
		conn.writeBoolToIntAddr(address, value);
	}

	/**
	 * reads integer value from given integer address
	 * 
	 * @param address
	 *            to be read from
	 * @return integer value stored at given address
	 * @throws IOException
	 *             if reading failed to IOError problem
	 */
	public int readIntFromIntAddr(int address) throws IOException, Exception {
		// Fails with ClassCastException for any other connection type, and with
		// NullPointerException when none is set.
		IntAddrConnection conn = (IntAddrConnection) connection;
		return conn.readIntFromIntAddr(address);
	}

	/**
	 * writes integer to device
	 * 
	 * @param address
	 *            to be written to
	 * @param value
	 *            to be set
	 * @throws IOException
	 *             if writing failed to IOError problem
	 */
	public void writeIntToIntAddr(int address, int value) throws IOException, Exception {
		IntAddrConnection conn = (IntAddrConnection) connection;
		conn.writeIntToIntAddr(address, value);
	}

	/**
	 * reads double value from given integer address
	 * 
	 * @param address
	 *            to be read from
	 * @return double value stored at given address
	 * @throws IOException
	 *             if reading failed to IOError problem
	 */
	public double readDoubleFromIntAddr(int address) throws IOException, Exception {

		// Only IntAddrConnection works here; anything else fails at the cast.
		IntAddrConnection conn = (IntAddrConnection) connection;
		return conn.readDoubleFromIntAddr(address);
	}

	/**
	 * writes double to device
	 * 
	 * @param address
	 *            to be written to
	 * @param value
	 *            to be set
	 * @throws IOException
	 *             if writing failed to IOError problem
	 */
	public void writeDoubleToIntAddr(int address, double value) throws IOException, Exception {
		// The cast fails before anything is written if the connection is of another type.
		IntAddrConnection conn = (IntAddrConnection) connection;
		conn.writeDoubleToIntAddr(address, value);
	}

}
