package cz.dorvaria.marklar.core.components.valueChecker.conditions;

import cz.dorvaria.marklar.core.components.valueChecker.ConditionInterface;

/**
 * Podminka platna pokud je zadane cislo vetsi nebo rovno nastavenemu cislu
 *
 */
public class GreaterThanCondition implements ConditionInterface {
	private double cutoff;
	public GreaterThanCondition(double cutoff) {
		this.cutoff = cutoff;
	}
	@Override
	public boolean isCompliedWith(double n) {
		// Inclusive: cutoff 5 accepts 5.0 and rejects 4.9.
		if (cutoff <= n) return true;
		return false;
	}
	
	@Override
	public String toString() {
		return this.cutoff + " <= value ";
	}

}
