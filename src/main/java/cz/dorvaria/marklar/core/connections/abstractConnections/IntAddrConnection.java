/*
 * Connection bound to an integer-addressable device that declares typed reads and writes of
 * booleans, ints and doubles at integer addresses, plus a batch read filling double values into a
 * list of components. The constructor stores the device through setDevice, and it can be swapped
 * later with the same setter.
 */
package cz.dorvaria.marklar.core.connections.abstractConnections;

import cz.dorvaria.marklar.core.components.DoubleValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.IntAddrDevice;

import java.io.IOException;
import java.util.List;

/**
 * Abstract class for connecions which configures integer addressable devices
 *
 */
public abstract class IntAddrConnection extends Connection{
	protected IntAddrDevice device;

	public IntAddrConnection(IntAddrDevice device) {
		// The Connection constructor runs first, so the id and NOT_CONNECTED status are assigned
		// before the device is stored.
		super();
		setDevice(device);
	}
	
	public IntAddrDevice getDevice() {
		return device;
	}
	
	public void setDevice(IntAddrDevice device) {
		this.device = device;
	}
	
	/**
	 * Reads declare GetValueException and writes SetValueException alongside IOException, so
	 * callers can tell value-checking failures apart from transport errors.
	 */
	abstract public boolean readBoolFromIntAddr(int address) throws IOException, Exception, GetValueException;

	/**
	 * Each write returns an int; the shown code does not fix its meaning, so implementations
	 * decide it.
	 */
	abstract public int writeBoolToIntAddr(int address, boolean value) throws IOException, Exception, SetValueException;

	abstract public int readIntFromIntAddr(int address) throws IOException, Exception, GetValueException;

	abstract public int writeIntToIntAddr(int address, int value) throws IOException, Exception, SetValueException;

	abstract public double readDoubleFromIntAddr(int address) throws IOException, Exception, GetValueException;

	abstract public int writeDoubleToIntAddr(int address, double value) throws IOException, Exception, SetValueException;
	/**
	 * Reads multiple double values from the int addresses of the given components
	 */
	abstract public void readMultipleDoubleFromIntAdd(List<DoubleValueIntAddrComponent> components) throws IOException, Exception, GetValueException;
}
