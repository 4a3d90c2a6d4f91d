/*
 * Event that carries a requested set point temperature and ramp value; both are stored exactly as
 * given, with no range check.
 */
package cz.dorvaria.marklar.pardWeight.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

public class PardWeightNewSetPointInput extends LogicModuleEvent {
	
	private double temp;
	private double ramp;
	
	public PardWeightNewSetPointInput(double temp, double ramp) {
		this.temp = temp;
		this.ramp = ramp;
	}

	public double getTemp() {
		return temp;
	}

	public void setTemp(double temp) {
		this.temp = temp;
	}

	public double getRamp() {
		return ramp;
	}

	public void setRamp(double ramp) {
		this.ramp = ramp;
	}
	
}
