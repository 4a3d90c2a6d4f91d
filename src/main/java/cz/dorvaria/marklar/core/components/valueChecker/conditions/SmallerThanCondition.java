/*
 * A condition that passes when the value is at most the cutoff, the upper-bound counterpart of
 * GreaterThanCondition.
 */
package cz.dorvaria.marklar.core.components.valueChecker.conditions;

import cz.dorvaria.marklar.core.components.valueChecker.ConditionInterface;

/**
 * Platna podmnika - zadane cislo musi byt mensi nebo rovno nastavenemu cislu
 *
 */
public class SmallerThanCondition implements ConditionInterface {

	private double cutoff;
	
	public SmallerThanCondition(double cutoff) {
		this.cutoff = cutoff;                         
	}
	
	
	@Override
	public boolean isCompliedWith(double n) {
		// The cutoff itself passes: with cutoff 10, 10 passes and 10.5 fails.
		if (n <= cutoff) return true;
		return false;
	}
	
	@Override
	public String toString() {
		return "value <= " + this.cutoff;
	}

}
