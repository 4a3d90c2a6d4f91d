/*
 * Builds the calculator picked by the enum, runs calculate and then save, so T1–T3, ddMax and
 * ddCelk land in the instance's data service; the one-argument form reads the choice from
 * PlastTestConfigIni.
 */
package cz.dorvaria.marklar.plastometer.calculator;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.plastometer.PlastTestConfigIni;

public class PlastInstanceCalculatorFactory {

	public enum CalculatorEnum {
		BY_NORM_CALCULATOR,
		NONZERO_PULS_CALCULATR,
	}

	public static void calculate(ExperimentInstance expInstance) {
		PlastTestConfigIni iniConfig = new PlastTestConfigIni();
		calculate(expInstance, iniConfig.getCalculatorEnum());
	}
	
	public static void calculate(ExperimentInstance expInstance, CalculatorEnum calculator) {
		PlastInstanceCalculator instanceCalculator;
		switch(calculator) {
			case BY_NORM_CALCULATOR:
				instanceCalculator = new PlastInstanceByNormCalculator(expInstance);
				break;
			case NONZERO_PULS_CALCULATR:
				instanceCalculator = new PlastInstanceNonZeroPulsCalculator(expInstance);
				break;
			// Not reached for the two constants, but needed so instanceCalculator is definitely
			// assigned before use.
			default: 
				instanceCalculator = new PlastInstanceByNormCalculator(expInstance);
				break;
		}
		instanceCalculator.calculate();
		instanceCalculator.save();
	}
	
}
