/*
 * Event that carries a PardWeightTemperature to listeners; it is set by the constructor and can be
 * replaced later through the setter.
 */
package cz.dorvaria.marklar.pardWeight.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightTemperature;

public class PardWeightChangeRegTemp extends LogicModuleEvent {
	
	private PardWeightTemperature regTemp;
	
	public PardWeightChangeRegTemp(PardWeightTemperature regTemp) {
		setRegTemp(regTemp);
	}

	public PardWeightTemperature getRegTemp() {
		return regTemp;
	}

	public void setRegTemp(PardWeightTemperature regTemp) {
		this.regTemp = regTemp;
	}
}
