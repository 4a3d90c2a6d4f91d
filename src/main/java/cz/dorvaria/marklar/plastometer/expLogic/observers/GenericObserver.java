/*
 * Base for the observers: holds the experiment and its instrument cast to PlastInstrument, so
 * construction throws ClassCastException for any other instrument type.
 */
package cz.dorvaria.marklar.plastometer.expLogic.observers;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;

public class GenericObserver {
	
	protected ExperimentInstance expInstance;
	protected PlastInstrument plastInstrument;
	
	public GenericObserver(ExperimentInstance expInstance) {
		this.expInstance = expInstance;
		plastInstrument = (PlastInstrument) expInstance.getInstrument();
	}

}
