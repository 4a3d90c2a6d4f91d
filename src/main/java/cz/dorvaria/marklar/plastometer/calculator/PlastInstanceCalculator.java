package cz.dorvaria.marklar.plastometer.calculator;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;

import java.util.List;

/**
 * Computes the five results of one experiment from its time-ordered rows. Subclasses must set the
 * matching field in each calculateX method.
 */
abstract public class PlastInstanceCalculator {

	protected ExperimentInstance expInstance;
	protected PlastExpInstanceDataService dataService;
	// seznam naskenovanych zaznamu
	protected List<PlastDataRow> dataRows;
	// atributy vysledku
	protected double t1;
	protected double t2;
	protected double t3;
	protected int ddMax;
	protected int ddCelk;


	public PlastInstanceCalculator(ExperimentInstance expInstance) {
		this.expInstance = expInstance;
		// The cast requires the instance's data service to be a PlastExpInstanceDataService.
		this.dataService = (PlastExpInstanceDataService) expInstance.getDataService();
		this.dataRows = dataService.getDataRows();
	}

	public void calculate() {
		// With no rows the fields keep their defaults, so a following save() stores zeros.
		if (dataRows==null || dataRows.isEmpty()) {
			return;
		}
		// zacneme vysledkem T2, protoze ten potrebujeme u urceni vsech ostatnich
		calculateT2();
		// pak je zakladnim nastavenim - neni dale vyuzito
		calculateDdMax();
		// podle normy od zacatku, podle nenulovych pulsu od konce zpet pod T2
		calculateT1();
		// od vysledku T2 podle normy hledame od konce, podle vydracovane pouzijeme definici
		calculateT3();
		// jednoduche hledani posledni zaznamenane ddCelk
		calculateDdCelk();
	}

	/**
	 * Writes whatever the fields hold, whether or not calculate() ran.
	 */
	public void save() {
		dataService.saveT1(t1);
		dataService.saveT2(t2);
		dataService.saveT3(t3);
		dataService.saveDdMax(ddMax);
		dataService.saveDdCelk(ddCelk);
	}


	/* POTOMCI JSOU ZODPOVEDNI ZA NASTAVENI PROMENNEJ PRISLUSEHO ATRIBUTU */
	
	protected abstract void calculateT1();
	protected abstract void calculateT2();
	protected abstract void calculateT3();
	protected abstract void calculateDdMax();
	protected abstract void calculateDdCelk();
	
	/* GETTERS AND SETTERS */

	public double getT1() {
		return t1;
	}
	public void setT1(double t1) {
		this.t1 = t1;
	}
	public double getT2() {
		return t2;
	}
	public void setT2(double t2) {
		this.t2 = t2;
	}
	public double getT3() {
		return t3;
	}
	public void setT3(double t3) {
		this.t3 = t3;
	}
	public int getDdMax() {
		return ddMax;
	}
	public void setDdMax(int ddMax) {
		this.ddMax = ddMax;
	}
	public int getDdCelk() {
		return ddCelk;
	}
	public void setDdCelk(int ddCelk) {
		this.ddCelk = ddCelk;
	}

	
}
