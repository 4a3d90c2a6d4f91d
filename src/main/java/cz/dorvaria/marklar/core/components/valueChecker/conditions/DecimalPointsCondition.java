package cz.dorvaria.marklar.core.components.valueChecker.conditions;

import cz.dorvaria.marklar.core.components.valueChecker.ConditionInterface;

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
		// Scales by 10^decimalPoints and requires a whole result. With 1 point, 2.5 gives 25.0 and
		// passes, while 2.55 fails.
		double scaledValueDouble = n * Math.pow(10, decimalPoints);
		long scaledValueLong = (long) scaledValueDouble;
		if (scaledValueDouble == scaledValueLong) return true;
		return false;
	}
	
	@Override
	public String toString() {
		return "decimal points: " + this.decimalPoints;
	}

}
