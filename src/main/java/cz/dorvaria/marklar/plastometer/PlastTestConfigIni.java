/*
 * Reads plastometer settings from the configuration data that ConfigDataService provides: the
 * LabJack type, connection and address, the Eurotherm host, and which calculator to use. Each
 * getter looks up one fixed key and returns its raw string. The exception is getCalculatorEnum,
 * which maps the string to a calculator choice.
 */
package cz.dorvaria.marklar.plastometer;

import cz.dorvaria.marklar.core.configuration.configurationFile.ConfigDataService;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory;

public class PlastTestConfigIni extends ConfigDataService {

	private static final String LABJACK_TYPE = "LabJack_TYPE";
	private static final String LABJACK_CONNECTION = "LabJack_CONNECTION";
	private static final String LABJACK_ADDR = "LabJack_ADDR";
	private static final String EUROTHERM_IP = "Eurotherm_IP";
	/**
	 * The key text must match the configuration file exactly as written here.
	 */
	private static final String CALCULATOR = "Calclator";

	public PlastTestConfigIni() {
		super();
	}

	public String getLabJackTYPE() {
		return getValueForKey(LABJACK_TYPE);
	}

	public String getLabJackCONNECTION() {
		return getValueForKey(LABJACK_CONNECTION);
	}

	public String getLabJackADDR() {
		return getValueForKey(LABJACK_ADDR);
	}

	public String getEurothermIP() {
		return getValueForKey(EUROTHERM_IP);
	}

	public PlastInstanceCalculatorFactory.CalculatorEnum getCalculatorEnum() {
		String calculatorString = getValueForKey(CALCULATOR);

		// Matching is exact and case-sensitive. "NONZERO" gives the nonzero-pulse calculator, and
		// "NORM" gives the by-norm calculator. "nonzero" or any other value also falls back to the
		// by-norm calculator.
		if (calculatorString.equals("NORM")) {
			return PlastInstanceCalculatorFactory.CalculatorEnum.BY_NORM_CALCULATOR;
		} else if (calculatorString.equals("NONZERO")) {
			return PlastInstanceCalculatorFactory.CalculatorEnum.NONZERO_PULS_CALCULATR;
		} else {
			return PlastInstanceCalculatorFactory.CalculatorEnum.BY_NORM_CALCULATOR;
		}
	}
}
