package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.helpers.TimeUtils;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Carries the time remaining in the current phase of the run.
 */
public class PlastNewTimeEvent extends LogicModuleEvent {
	private long timeRemaining;

	public PlastNewTimeEvent(long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	public String getTimeRemainingString() {
		return TimeUtils.getStringFromLongTime(timeRemaining);
	}
}
