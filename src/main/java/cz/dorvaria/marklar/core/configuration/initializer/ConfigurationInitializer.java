package cz.dorvaria.marklar.core.configuration.initializer;

import cz.dorvaria.marklar.core.instruments.Instrument;

import java.util.List;

/**
 * Startup hooks that create the displayed instruments and set the language.
 */
public interface ConfigurationInitializer {
	/**
	 *  Inits displayed instruments
	 * @return list with instruments
	 */
	public List<Instrument> initInstruments();
	
	/**
	 * Initializes the language
	 */
	public void initLanguage();
}
