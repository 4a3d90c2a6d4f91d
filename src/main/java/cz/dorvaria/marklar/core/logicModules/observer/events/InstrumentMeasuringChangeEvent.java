/*
 * Event carrying one mutable flag telling whether an instrument is measuring; it is set at
 * construction and can be changed later through its setter.
 */
package cz.dorvaria.marklar.core.logicModules.observer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

public class InstrumentMeasuringChangeEvent extends LogicModuleEvent {
	private boolean measuring;
	
	public InstrumentMeasuringChangeEvent(boolean measuring) {
		this.measuring = measuring;
	}

	public boolean isMeasuring() {
		return measuring;
	}

	public void setMeasuring(boolean measuring) {
		this.measuring = measuring;
	}
	
	
}
