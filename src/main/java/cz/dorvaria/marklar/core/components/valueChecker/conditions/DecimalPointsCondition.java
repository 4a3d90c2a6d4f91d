package cz.dorvaria.marklar.core.components.valueChecker.conditions;

import cz.dorvaria.marklar.core.components.valueChecker.ConditionInterface;

import java.math.BigDecimal;

/***
 * Podminka ve ktere muze zapisovane cislo mit pouze x desetinych mist
 *
 */
public class DecimalPointsCondition implements ConditionInterface {

	private int decimalPoints;
	
	public DecimalPointsCondition(int decimalPoints) {
		this.decimalPoints = decimalPoints;
	}

	@Override
	public boolean isCompliedWith(double n) {
		// Counts the places of the shortest decimal form of n, not of the binary product that
		// scaling by 10^decimalPoints gives (1.1 * 10 is not whole). With 1 point, 2.5 and 1.1
		// pass, while 2.55 fails.
		if (BigDecimal.valueOf(n).stripTrailingZeros().scale() <= decimalPoints) return true;
		return false;
	}
	
	@Override
	public String toString() {
		return "decimal points: " + this.decimalPoints;
	}

}
