/*
 * Event that carries a PardWeightDataRow by reference, so any change made to that row after the
 * event is created shows through the event.
 */
package cz.dorvaria.marklar.pardWeight.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;

public class PardWeightNewDataEvent extends LogicModuleEvent {
	
	private PardWeightDataRow newData;
	
	public PardWeightDataRow getNewData() {
		return newData;
	}

	public void setNewData(PardWeightDataRow newData) {
		this.newData = newData;
	}

	public PardWeightNewDataEvent(PardWeightDataRow newData) {
		this.newData = newData;
	}
}
