package cz.dorvaria.marklar.core.devices.deviceInterfaces;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.connections.abstractConnections.Connection;
import cz.dorvaria.marklar.core.devices.deviceEnums.DeviceStatus;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of all devices: holds identity, components, connection and status, while subclasses supply
 * connect, disconnect and info.
 */
public abstract class Device {

	/**
	 * Shared by all Device subclasses, so ids are unique across device types unless setId
	 * overrides them.
	 */
	private static int deviceCounter = 0;

	protected long id;

	protected String name;

	protected String description;

	protected List<Component> components = new ArrayList<Component>();

	protected Connection connection;

	protected DeviceStatus deviceStatus;

	/**
	 * default construktor
	 */
	public Device() {

		// nastavení ID
		this.setId(deviceCounter);
		// The first device gets id 0, the second 1, and so on.
		deviceCounter++;

		// výchozí stav
		this.deviceStatus = DeviceStatus.DISCONNECTED;

	}

	public abstract void connect() throws ConnectException, Exception;

	public abstract void disconnect() throws IllegalStateException, Exception;

	/**
	 * Returns the stored list itself, so callers' changes affect this device.
	 */
	public List<Component> getComponents() {
		return components;
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return id
	 */
	public long getId() {
		return id;
	}

	/**
	 * returns info about device (e.g. model, make)
	 * 
	 * @return information about device
	 */
	public abstract String getInfo();

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	public DeviceStatus getStatus() {
		return deviceStatus;
	}

	public void setComponents(List<Component> components) {
		// Keeps the caller's list reference instead of copying it.
		this.components = components;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * sets the description for device
	 * 
	 * @param description
	 *            description to be set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * sets the ID for device
	 * 
	 * @param id
	 *            ID to be set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * sets the name for device
	 * 
	 * @param name
	 *            new name for device
	 */
	public void setName(String name) {
		this.name = name;
	}
}
