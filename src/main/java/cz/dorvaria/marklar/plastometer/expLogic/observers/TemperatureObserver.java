/*
 * Reads the instrument temperature on each readValue call, keeps it for getTemperature and raises
 * a PlastNewTempEvent with the same value.
 */
package cz.dorvaria.marklar.plastometer.expLogic.observers;

import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.manager.LogicEventUtility;
import cz.dorvaria.marklar.plastometer.events.PlastNewTempEvent;

import java.io.IOException;

public class TemperatureObserver extends GenericObserver {

	/**
	 * Holds 0.0 until the first read or set; the setter changes it without raising an event.
	 */
	private double temperature;

	public TemperatureObserver(ExperimentInstance expInstance) {
		super(expInstance);
	}

	public void readValue() throws IOException, GetValueException, Exception {
		temperature = plastInstrument.getTemperature();

		// raise event
		LogicEventUtility.raiseEvent(new PlastNewTempEvent(temperature), expInstance);
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

}
