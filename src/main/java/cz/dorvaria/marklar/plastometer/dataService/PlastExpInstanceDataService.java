/*
 * Stores and reloads a plastometer instance's measurements through the inherited storage helpers.
 * Each data row is kept as a timed string under DR, and the five results are saved as final values
 * under their own keys and read back as single values. getDataRows rebuilds rows from the
 * instance's timed data and sorts them by time, which the calculators rely on for their forward
 * and backward scans.
 */
package cz.dorvaria.marklar.plastometer.dataService;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstanceTimedData;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Slouzi k ukladani vysledku namereneho pro konkretni experiment
 */
public class PlastExpInstanceDataService extends ExperimentInstanceDataService {

	/* NAMES */
	private final String DATA_ROW = "DR";

	private final String T1 = "T1";
	private final String T2 = "T2";
	private final String T3 = "T3";
	private final String DD_MAX = "ddMax";
	private final String DD_CELK= "ddCelk";

	public PlastExpInstanceDataService(ExperimentInstance instance) {
		super(instance);
	}

	public void saveDataRow(PlastDataRow dataRow) {
		addTimedStringValue(dataRow.asString(), DATA_ROW, dataRow.getTime());
	}

	public List<PlastDataRow> getDataRows() {
		List<PlastDataRow> dataRows = new ArrayList<PlastDataRow>();
		// No filtering by name: every entry returned by getTimedData is parsed as a row, and one
		// that does not split into three parts yields a row with only its time set.
		List<ExperimentInstanceTimedData> timedData = instance.getTimedData();
		for (ExperimentInstanceTimedData eiTD : timedData) {
			PlastDataRow dataRow = new PlastDataRow();
			dataRow.fromString(eiTD.getValue(), eiTD.getExperimentTime());
			dataRows.add(dataRow);
		}
		Collections.sort(dataRows);
		return dataRows;
	}

	/* T1 METHODS */
	
	public void saveT1(double t1) {
		saveFinalDoubleValue(t1, T1);
	}
	
	public double getT1() {
		return loadSingleDoubleValue(T1);
	}

	/* T2 METHODS */

	public void saveT2(double t2) {
		saveFinalDoubleValue(t2, T2);
	}
	
	public double getT2() {
		return loadSingleDoubleValue(T2);
	}

	/* T3 METHODS */

	public void saveT3(double t3) {
		saveFinalDoubleValue(t3, T3);
	}
	
	public double getT3() {
		return loadSingleDoubleValue(T3);
	}

	/* DD MAX METHODS */

	public void saveDdMax(int ddMax) {
		saveFinalIntValue(ddMax, DD_MAX);
	}
	
	public int getDdMax() {
		return loadSingleIntegerValue(DD_MAX);
	}

	/* DD CELK METHODS */

	public void saveDdCelk(int ddCelk) {
		saveFinalIntValue(ddCelk, DD_CELK);
	}
	
	public int getDdCelk() {
		return loadSingleIntegerValue(DD_CELK);
	}

}
