/*
 * Reads the instrument's counter on each readValue call. Each reading goes to a DdpmCalculator,
 * which gives the per-minute difference. A PlastNewCounterEvent then carries that difference and
 * the total offset by bias.
 */
package cz.dorvaria.marklar.plastometer.expLogic.observers;

import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.manager.LogicEventUtility;
import cz.dorvaria.marklar.plastometer.events.PlastNewCounterEvent;

import java.io.IOException;

public class CounterObserver extends GenericObserver {
	
	/**
	 * Holds the sliding window of counter samples. After setDdpmCalculator, getDdpm and readValue
	 * use only the replacement's samples.
	 */
	private DdpmCalculator ddpmCalculator = new DdpmCalculator();
	private int countLast;
	private int bias;

	public CounterObserver(ExperimentInstance expInstance) {
		super(expInstance);
		
		ddpmCalculator.clear();
		countLast =  0;
		bias = 0;
	}
	
	/**
	 * The event's total is computed the same way as in getDdCelk, so both report countLast plus
	 * bias; a counter read of 120 with bias 30 gives 150.
	 */
	public void readValue() throws IOException, GetValueException, Exception {
		int count = plastInstrument.getCounter();
		
		ddpmCalculator.addValue(count);
		countLast = count;
		LogicEventUtility.raiseEvent(new PlastNewCounterEvent(ddpmCalculator.getDdpm(), countLast + bias), expInstance);
	}

	public int getDdpm() {
		return ddpmCalculator.getDdpm();
	}
	
	public int getDdCelk() {
		return countLast + bias;
	}

	public DdpmCalculator getDdpmCalculator() {
		return ddpmCalculator;
	}

	public void setDdpmCalculator(DdpmCalculator ddpmCalculator) {
		this.ddpmCalculator = ddpmCalculator;
	}

	public int getCountLast() {
		return countLast;
	}

	public void setCountLast(int countLast) {
		this.countLast = countLast;
	}
	
	public int getBias() {
		return bias;
	}
	public void setBias(int bias) {
		this. bias = bias;
	}
}
