/*
 * Event that hands listeners a PardWeightTemperatureSetpointCalculator object rather than a
 * computed value, so listeners read that shared object at the time they handle the event. The
 * setter can swap in a different calculator.
 */
package cz.dorvaria.marklar.pardWeight.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightTemperatureSetpointCalculator;

public class PardWeightNewSetPointTick extends LogicModuleEvent {
	
	private PardWeightTemperatureSetpointCalculator calculator;
	
	public PardWeightNewSetPointTick(PardWeightTemperatureSetpointCalculator calculator) {
		this.calculator = calculator;
	}

	public PardWeightTemperatureSetpointCalculator getCalculator() {
		return calculator;
	}

	public void setCalculator(PardWeightTemperatureSetpointCalculator calculator) {
		this.calculator = calculator;
	}
	
}
