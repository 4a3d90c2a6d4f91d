package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Carries the head position read from its two end switches.
 */
public class PlastHeadPositionEvent extends LogicModuleEvent {
	private boolean up;
	private boolean down;

	public PlastHeadPositionEvent(boolean up, boolean down) {
		this.up = up;
		this.down = down;
	}

	public boolean isUp() {
		return up;
	}

	public boolean isDown() {
		return down;
	}
}
