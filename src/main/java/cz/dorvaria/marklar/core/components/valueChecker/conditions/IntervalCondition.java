/*
 * A condition that passes when a value lies between from and to, with both ends included; if from
 * is above to, no value passes.
 */
package cz.dorvaria.marklar.core.components.valueChecker.conditions;

import cz.dorvaria.marklar.core.components.valueChecker.ConditionInterface;

/**
 * Platna podmnika - cislo musi byt uvnitr intervalu (vcetne brani ultireji)
 *
 */
public class IntervalCondition implements ConditionInterface {

	private double from;
	private double to;
	
	public IntervalCondition(double from, double to) {
		this.from = from;                         
		this.to = to;
	}
	
	
	@Override
	public boolean isCompliedWith(double n) {
		// NaN fails both comparisons, so it never passes.
		if (from <= n && n <= to) return true;
		return false;
	}
	
	@Override
	public String toString() {
		return this.from + " <= value <= " + this.to;
	}

}
