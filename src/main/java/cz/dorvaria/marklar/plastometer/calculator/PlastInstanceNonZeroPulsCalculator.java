/*
 * Keeps the norm calculator's T2 and ddMax but brackets T2 differently: T1 is the last row below
 * T2 with a zero per-minute count, and T3 is the first row above T2 with a zero count.
 */
package cz.dorvaria.marklar.plastometer.calculator;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;

import java.util.ListIterator;

public class PlastInstanceNonZeroPulsCalculator extends PlastInstanceByNormCalculator {

	public PlastInstanceNonZeroPulsCalculator(ExperimentInstance expInstance) {
		super(expInstance);
	}

	@Override
	protected void calculateT1() {
		// There is no reset here, so if no row matches, t1 keeps its prior value.
		ListIterator<PlastDataRow> li = this.dataRows.listIterator(dataRows.size());
		while(li.hasPrevious()) {
			PlastDataRow dr = li.previous();
			if (dr.getTemp()<t2 && dr.getDdpm()==0) {
				t1 = dr.getTemp();
				return;
			}
		}
	}

	@Override
	protected void calculateT3() {
		t3 = 0f;
		for (PlastDataRow dr : dataRows) {
			if (dr.getTemp()>t2 && dr.getDdpm()==0) {
				t3 = dr.getTemp();
				return;
			}
		}
	}
	
	
	

}
