/*
 * Event that carries a PardWeightDataRow. The field has package access, so classes in this package
 * can read or replace it directly as well as through the accessors.
 */
package cz.dorvaria.marklar.pardWeight.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;

public class PardWeightReadOutEvent extends LogicModuleEvent {
	PardWeightDataRow dataRow;
	
	public PardWeightReadOutEvent(PardWeightDataRow dataRow) { 		// konstruktor udalosti
		this.dataRow = dataRow;
	}

	public PardWeightDataRow getDataRow() {
		return dataRow;
	}

	public void setDataRow(PardWeightDataRow dataRow) {
		this.dataRow = dataRow;
	}
}
