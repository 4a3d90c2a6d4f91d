/*
 * A condition that passes only when the checked value equals the stored number exactly, with no
 * tolerance.
 */
package cz.dorvaria.marklar.core.components.valueChecker.conditions;

import cz.dorvaria.marklar.core.components.valueChecker.ConditionInterface;

/**
 * Podminka platna kdyz se kontrolovana cifra rovna zadane
 *
 */

public class IsEqualCondition implements ConditionInterface {

	private double compare;
	
	public IsEqualCondition(double value) {
		this.compare = value;		
	}
	
	@Override
	public boolean isCompliedWith(double n) {
		// Double equality is exact, so 0.1 + 0.2 fails against 0.3, while -0.0 passes against 0.0.
		if (this.compare == n) return true;
		return false;
	}
	
	@Override
	public String toString() {
		return "value = " + this.compare;
	}

}
