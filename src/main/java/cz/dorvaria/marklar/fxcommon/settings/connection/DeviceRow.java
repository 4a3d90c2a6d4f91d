/*
 * Holds one device table row with device name, connection name and connection status text,
 * optionally trying to connect the device first.
 */
package cz.dorvaria.marklar.fxcommon.settings.connection;

import cz.dorvaria.marklar.core.devices.deviceInterfaces.Device;

import javafx.beans.property.SimpleStringProperty;

/**
 * Helper class - provides device information that can be packed to table.
 * Table gets 'DeviceName | Connection name | Connection status'
 * */
public class DeviceRow {
	private SimpleStringProperty deviceName;
	private SimpleStringProperty connectionName;
	private SimpleStringProperty connectionStatus;   
	
	public DeviceRow(Device device, boolean tryConnect){
		deviceName = new SimpleStringProperty(device.getName());
		connectionName = new SimpleStringProperty(device.getConnection().getName());
		
		// A failed connect is only printed; the status is read afterwards anyway, so the row shows
		// whatever state the connection reached. Without tryConnect the device is not contacted
		// and the status is "---".
		if(tryConnect){
			try {
				device.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			connectionStatus = new SimpleStringProperty(device.getConnection().getStatus().toString());
		}else{
			connectionStatus = new SimpleStringProperty("---");	
		}
	}
	
	/**
	 * These getters return the current text and are what the table columns read.
	 */
	public String getDeviceName() {
		return deviceName.getValue();
	}
	public void setDeviceName(SimpleStringProperty deviceName) {
		this.deviceName = deviceName;
	}
	public String getConnectionName() {
		return connectionName.getValue();
	}
	public void setConnectionName(SimpleStringProperty connectionName) {
		this.connectionName = connectionName;
	}
	public String getConnectionStatus() {
		return connectionStatus.getValue();
	}
	public void setConnectionStatus(SimpleStringProperty connectionStatus) {
		this.connectionStatus = connectionStatus;
	}
	
}
