/*
 * Finds T2 at the first row with the highest per-minute count, T1 at the first row whose running
 * total is positive, T3 at the last row with a positive per-minute count, and ddCelk as the last
 * row's running total; calculateT2 also fills ddMax.
 */
package cz.dorvaria.marklar.plastometer.calculator;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;

import java.util.ListIterator;

public class PlastInstanceByNormCalculator extends PlastInstanceCalculator {

	public PlastInstanceByNormCalculator(ExperimentInstance expInstance) {
		super(expInstance);
	}

	@Override
	protected void calculateT1() {
		t1 = 0f;
		for (PlastDataRow dr : dataRows) {
			if (dr.getDdtotal()>0) {
				t1 = dr.getTemp();
				return;
			}
		}
	}

	@Override
	protected void calculateT2() {
		t2 = 0f;
		ddMax = 0;
		for (PlastDataRow dr : dataRows) {
			// Strict greater-than keeps the earliest row on ties: counts 3, 7, 7 give the second
			// row's temperature.
			if (dr.getDdpm()>ddMax) {
				t2 = dr.getTemp();
				ddMax = dr.getDdpm();
			}
		}
	}

	@Override
	protected void calculateT3() {
		t3 = 0f;
		ListIterator<PlastDataRow> li = this.dataRows.listIterator(dataRows.size());
		while(li.hasPrevious()) {
			PlastDataRow dr = li.previous();
			if (dr.getDdpm()>0) {
				t3 = dr.getTemp();
				return;
			}
		}
	}

	@Override
	protected void calculateDdMax() {
		// ddMax musi se nastavit v calculateT2
	}

	@Override
	protected void calculateDdCelk() {
		ddCelk = dataRows.get(dataRows.size()-1).getDdtotal();
	}

}
