/*
 * Starts the plastometer application on the StandardFadeApp base class. It supplies the
 * plastometer configuration initializer for the base class to use and shuts down every registered
 * instrument on termination.
 */
package cz.dorvaria.marklar.plastometer;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.layouts.StandardFadeApp;

import java.util.List;

public class PlastTestApp extends StandardFadeApp {

	public static void main(String[] args) throws Exception {
		// The args are stored in the inherited static field before launch, which blocks until the
		// JavaFX application exits.
		savedArgs = args;
		launch(args);
	}

	@Override
	protected ConfigurationInitializer getConfigurationInitializer() {
		return new PlastTestInitializer();
	}

	@Override
	protected void terminateProcedure() {
		// Every instrument known to the service locator gets its own terminateProcedure call, in
		// list order.
		List<Instrument> instruments = ServiceLocator.getInstance().getInstrumentService().getInstrumentList();

		for (Instrument instrument : instruments) {
			instrument.terminateProcedure();
		}
	}
}
