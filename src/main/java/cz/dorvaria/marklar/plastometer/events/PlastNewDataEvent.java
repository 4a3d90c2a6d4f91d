/*
 * Event carrying one PlastDataRow by reference; PlastExpLogic raises it right after saving each
 * measuring-phase row to the data service.
 */
package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;

public class PlastNewDataEvent extends LogicModuleEvent {
	private PlastDataRow dataRow;

	public PlastNewDataEvent(PlastDataRow dataRow) {
		this.dataRow = dataRow;
	}

	public PlastDataRow getDataRow() {
		return dataRow;
	}

	public void setDataRow(PlastDataRow dataRow) {
		this.dataRow = dataRow;
	}

}
