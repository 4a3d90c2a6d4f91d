/*
 * Event carrying the RunningSubStatus just entered; PlastExpLogic raises it on every sub-status
 * change, after storing the new value in the instance settings service when one is assigned.
 */
package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;

public class PlastNewRunningSubStatusEvent extends LogicModuleEvent {
	RunningSubStatus newSubStatus;
	
	
	public PlastNewRunningSubStatusEvent(RunningSubStatus newSubStatus) {
		this.newSubStatus = newSubStatus;
	}


	public RunningSubStatus getNewSubStatus() {
		return newSubStatus;
	}


	public void setNewSubStatus(RunningSubStatus newSubStatus) {
		this.newSubStatus = newSubStatus;
	}

}
