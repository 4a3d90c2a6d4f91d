/*
 * Mutable event carrying two integer counter readings, ddpm and ddCelk, set by the constructor and
 * read or replaced by listeners through plain getters and setters.
 */
package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

public class PlastNewCounterEvent extends LogicModuleEvent {
	private int ddpm;
	private int ddCelk;

	public PlastNewCounterEvent(int ddpm, int ddCelk) {
		this.ddpm = ddpm;
		this.ddCelk = ddCelk;
	}

	public int getDdpm() {
		return ddpm;
	}

	public void setDdpm(int ddpm) {
		this.ddpm = ddpm;
	}

	public int getDdCelk() {
		return ddCelk;
	}

	public void setDdCelk(int ddCelk) {
		this.ddCelk = ddCelk;
	}

}
