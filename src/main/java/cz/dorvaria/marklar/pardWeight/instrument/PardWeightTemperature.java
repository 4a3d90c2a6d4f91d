/*
 * Names the three measured temperatures that can be chosen for regulation.
 */
package cz.dorvaria.marklar.pardWeight.instrument;

public enum PardWeightTemperature {

	TEMP_SAMPLE, TEMP_CRUCIBLE_INNER, TEMP_CRUCIBLE_OUTER;

}
