/*
 * Holds one table row describing a device component: device name, component name, address and a
 * value text. The value is read from the component at construction only when asked, and the row
 * keeps the device and component so the connection tab can write to the component later.
 */
package cz.dorvaria.marklar.fxcommon.settings.connection;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.Device;

import javafx.beans.property.SimpleStringProperty;

/**
 * Helper class - provides component information that can be packed to table.
 * Table gets 'Device | ComponentName | Address | actual value'
 * */
public class ComponentRow {
	private Device device;
	private Component component;
	
	private SimpleStringProperty compDevice;
	private SimpleStringProperty compName;
	private SimpleStringProperty compAddress;
	private SimpleStringProperty compValue;
	
	/**
	 * With tryRead false no hardware is touched and the value shows "---"; otherwise a readable
	 * component is read, a write-only one shows "Write Only", and any read failure shows "error"
	 * instead of propagating.
	 */
	public ComponentRow(Device device, Component component, boolean tryRead){
		this.device = device;
		this.component = component;
		
		this.compDevice = new SimpleStringProperty(device.getName());
		this.compName = new SimpleStringProperty(component.getName());
		this.compAddress = new SimpleStringProperty(component.getAddressStr());
		if(tryRead){
			try{
				if(component.isReadable()){
					this.compValue = new SimpleStringProperty(component.getValueStr(false));
				}else{
					this.compValue = new SimpleStringProperty("Write Only");
				}
			}catch(Exception e){
				this.compValue = new SimpleStringProperty("error");
				e.printStackTrace();
			}
		}else{
			this.compValue = new SimpleStringProperty("---");
		}
	}
	
	/* ======================== getters and setters =========================== */
	public Device getDevice(){
		return device;
	}
	
	public Component getComponent(){
		return component;
	}
	

	public String getCompDevice() {
		return compDevice.getValue();
	}

	public void setCompDevice(SimpleStringProperty compDevice) {
		this.compDevice = compDevice;
	}

	public String getCompName() {
		return compName.getValue();
	}

	public void setCompName(SimpleStringProperty compName) {
		this.compName = compName;
	}

	public String getCompAddress() {
		return compAddress.getValue();
	}

	public void setCompAddress(SimpleStringProperty compAddress) {
		this.compAddress = compAddress;
	}

	/**
	 * Table columns read these plain getters, so a property replaced through a setter is only seen
	 * when the cells fetch values again.
	 */
	public String getCompValue() {
		return compValue.getValue();
	}

	public void setCompValue(SimpleStringProperty compValue) {
		this.compValue = compValue;
	}
}
