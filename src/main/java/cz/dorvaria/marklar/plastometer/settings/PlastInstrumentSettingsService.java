/*
 * Keeps two per-instrument values, the temperature correctioner name and a voltage, through the
 * inherited string and double load and save methods.
 */
package cz.dorvaria.marklar.plastometer.settings;

import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.settingsServices.InstrumentSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

public class PlastInstrumentSettingsService extends InstrumentSettingsService {

	private final String TEMP_CORR = "tempCorr";
	private final String VOTLAGE = "volt";

	public PlastInstrumentSettingsService(Instrument instrument) {
		super(instrument);
	}

	// Temperature correctioner name
	public String getTempCorrectioner() {
		try {
			return loadStringValue(TEMP_CORR);
		} catch (ValueNotFoundException e) {
			// A missing name reads as an empty string, the same as a stored empty name.
			return "";
		}
	}

	/**
	 * Saves under the key that getTempCorrectioner reads.
	 */
	public void saveTempCorrectioner(String correctioner) {
		saveStringValue(correctioner, TEMP_CORR);
	}

	// Voltage
	public double getVoltage() {
		try {
			return loadDoubleValue(VOTLAGE);
		} catch (ValueNotFoundException e) {
			// A missing voltage reads as 0, which cannot be told apart from a stored 0.
			return 0;
		}
	}

	public void saveVoltage(double voltage) {
		saveDoubleValue(voltage, VOTLAGE);
	}
}
