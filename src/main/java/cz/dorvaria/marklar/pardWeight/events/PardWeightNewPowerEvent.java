package cz.dorvaria.marklar.pardWeight.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Carries the output power in percent just written to the nanodac.
 */
public class PardWeightNewPowerEvent extends LogicModuleEvent {

	private int newPower;

	public PardWeightNewPowerEvent(int newPower) {
		this.newPower = newPower;
	}

	public int getNewPower() {
		return newPower;
	}
}
