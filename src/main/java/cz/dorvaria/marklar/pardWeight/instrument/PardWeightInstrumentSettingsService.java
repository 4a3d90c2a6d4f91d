/*
 * Loads and saves this instrument's settings as strings under fixed keys, using the inherited
 * loadStringValue and saveStringValue. It stores the three temperature correction tables and the
 * choice of regulated temperature. A getter whose key was never saved returns a default instead of
 * throwing: an empty string for a table, or TEMP_CRUCIBLE_OUTER for the regulated temperature.
 */
package cz.dorvaria.marklar.pardWeight.instrument;

import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.settingsServices.InstrumentSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

/**
 * Trida obsahuje metody pro jednoduche nacitani a ukladani nastaveni
 * konkretniho instrumentu.
 * 
 */
public class PardWeightInstrumentSettingsService extends InstrumentSettingsService {

	/**
	 * These strings are the stored keys. Changing one leaves earlier saved values unreachable, so
	 * its getter falls back to the default.
	 */
	private final String SAMPLE_TEMP_CORR = "SAMPLE_TEMP_CORR";
	private final String CRUCIBLE_INNER_TEMP_CORR = "CRUCIBLE_INNER_TEMP_CORR";
	private final String CRUCIBLE_OUTER_TEMP_CORR = "CRUCIBLE_OUTER_TEMP_CORR";
	private final String REGULATED_TEMP = "REGULATED_TEMP";

	public PardWeightInstrumentSettingsService(Instrument instrument) {
		super(instrument);

	}

	public String getSampleTempCorrectioner() {
		try {
			return loadStringValue(SAMPLE_TEMP_CORR);
		} catch (ValueNotFoundException e) {
			return "";
		}
	}

	public void setSampleTempCorrectioner(String tempCorrectioner) {
		saveStringValue(tempCorrectioner, SAMPLE_TEMP_CORR);
	}

	public String getCrucibleInnerTempCorrectioner() {
		try {
			return loadStringValue(CRUCIBLE_INNER_TEMP_CORR);
		} catch (ValueNotFoundException e) {
			return "";
		}
	}

	public void setCrucibleInnerCorrectioner(String tempCorrectioner) {
		saveStringValue(tempCorrectioner, CRUCIBLE_INNER_TEMP_CORR);
	}

	public String getCrucibleOuterCorrectioner() {
		try {
			return loadStringValue(CRUCIBLE_OUTER_TEMP_CORR);
		} catch (ValueNotFoundException e) {
			return "";
		}
	}

	public void setCrucibleOuterCorrectioner(String tempCorrectioner) {
		saveStringValue(tempCorrectioner, CRUCIBLE_OUTER_TEMP_CORR);
	}

	public PardWeightTemperature getRegulatedTemperature() {
		try {
			// The stored text must be a constant name of PardWeightTemperature. Any other text
			// makes valueOf throw IllegalArgumentException, which is not caught here.
			return PardWeightTemperature.valueOf(loadStringValue(REGULATED_TEMP));

		} catch (ValueNotFoundException e) {
			return PardWeightTemperature.TEMP_CRUCIBLE_OUTER;
		}
	}

	public void setRegulatedTemperature(PardWeightTemperature regulatedTemp) {
		// For this enum, toString gives the constant's name, which is what valueOf above reads
		// back.
		saveStringValue(regulatedTemp.toString(), REGULATED_TEMP);
	}

}
