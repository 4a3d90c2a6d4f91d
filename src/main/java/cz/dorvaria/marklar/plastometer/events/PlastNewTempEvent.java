/*
 * Event holding one temperature as a double; the constructor goes through the setter, so both ways
 * store it identically.
 */
package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

public class PlastNewTempEvent extends LogicModuleEvent {
	private double newTemperature;
	
	public PlastNewTempEvent(double newTemperature) {
		setNewTemperature(newTemperature);
	}

	public double getNewTemperature() {
		return newTemperature;
	}

	public void setNewTemperature(double newTemperature) {
		this.newTemperature = newTemperature;
	}

}
