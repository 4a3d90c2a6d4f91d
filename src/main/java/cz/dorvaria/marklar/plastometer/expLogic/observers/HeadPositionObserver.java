package cz.dorvaria.marklar.plastometer.expLogic.observers;

import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.manager.LogicEventUtility;
import cz.dorvaria.marklar.plastometer.events.PlastHeadPositionEvent;

import java.io.IOException;

/**
 * Reads both head end switches and reports them together.
 */
public class HeadPositionObserver extends GenericObserver {

	private boolean up;
	private boolean down;

	public HeadPositionObserver(ExperimentInstance expInstance) {
		super(expInstance);
	}

	/**
	 * If reading the instrument throws, the fields keep their previous values and no event is
	 * raised.
	 */
	public void readValues() throws IOException, GetValueException, Exception {
		boolean isUp = plastInstrument.isUp();
		boolean isDown = plastInstrument.isDown();
		up = isUp;
		down = isDown;

		LogicEventUtility.raiseEvent(new PlastHeadPositionEvent(up, down), expInstance);
	}

	public boolean isUp() {
		return up;
	}

	public boolean isDown() {
		return down;
	}
}
