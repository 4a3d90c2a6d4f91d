/*
 * Connection bound to a string-addressable device, declaring double reads and writes keyed by
 * string addresses. Unlike the integer variant, the constructor assigns the device field directly
 * instead of going through setDevice.
 */
package cz.dorvaria.marklar.core.connections.abstractConnections;

import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.StringAddrDevice;

import java.io.IOException;

/**
 * Abstract class for connections which configures String addressable devices
 *
 */
public abstract class StringAddrConnection extends Connection{
	protected StringAddrDevice device;

	public StringAddrConnection(StringAddrDevice device) {
		super();
		this.device = device;
	}
	
	public StringAddrDevice getDevice() {
		return device;
	}
	
	public void setDevice(StringAddrDevice device) {
		this.device = device;
	}
	
	abstract public double readDoubleFromStringAddr(String address) throws IOException, Exception, GetValueException;
	/**
	 * The write returns a double, unlike the integer-address writes, which return an int.
	 */
	abstract public double writeDoubleToStringAddr(String address, double value) throws IOException, Exception, SetValueException;
}
