/*
 * Running phases; PlastExpLogic stores the current one so init() can resume it.
 */
package cz.dorvaria.marklar.plastometer.expLogic;

public enum RunningSubStatus {
	SAMPLE_PREPARATION, TEMP_STABILISATION, TEMP_STABILISATION_AGAIN, MEASSURING, FINISHED;
}
