/*
 * Gathers the stored results of ended or aborted experiment instances and turns each of the five
 * values into a Statistic via StatisticCalculator. Filtering and computing both happen in the
 * constructor, so the getters only return what was computed then. With no qualifying instance,
 * each Statistic stays a freshly constructed one.
 */
package cz.dorvaria.marklar.plastometer.calculator;

import cz.dorvaria.marklar.core.calculator.Statistic;
import cz.dorvaria.marklar.core.calculator.StatisticCalculator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;

import java.util.ArrayList;
import java.util.List;

public class PlastMeanCalculator {

	/**
	 * Holds only the filtered instances, not the list passed in.
	 */
	private List<ExperimentInstance> expInstances = new ArrayList<ExperimentInstance>();

	private Statistic t1Stat = new Statistic(); 
	private Statistic t2Stat = new Statistic(); 
	private Statistic t3Stat = new Statistic(); 
	private Statistic ddMaxStat = new Statistic(); 
	private Statistic ddCelkStat = new Statistic();

	public PlastMeanCalculator(List<ExperimentInstance> expInstances) {
		// zredukujme seznam experimentaInstanci jen na ukoncene / zrusene
		for (ExperimentInstance experimentInstance : expInstances) {
			// Instances in any other status are left out of all five statistics.
			if (experimentInstance.getStatus()==ExperimentStatus.ABORTED || experimentInstance.getStatus()==ExperimentStatus.ENDED ) {
				this.expInstances.add(experimentInstance);
			}
		}
		
		// Returning here means calculate never hands StatisticCalculator empty value lists.
		if (this.expInstances.isEmpty()) {
			// pokud neni vhaodne k zpracovani, konec ze statisticky nulovymi daty
			return;
		}
		
		calculate();
	}

	
	
	private void calculate() {
		List<Double> listT1		= new ArrayList<>();
		List<Double> listT2		= new ArrayList<>();
		List<Double> listT3		= new ArrayList<>();
		List<Double> listDdMax	= new ArrayList<>();
		List<Double> listDdCelk	= new ArrayList<>(); 
		
		// Each instance adds one value to every list in the same order, so the five lists have
		// equal length; the int results are widened to double for the shared statistic routine.
		for (ExperimentInstance expInst : expInstances) {
			PlastExpInstanceDataService dataService = (PlastExpInstanceDataService) expInst.getDataService();
			
			listT1.add	(dataService.getT1());
			listT2.add	(dataService.getT2());
			listT3.add	(dataService.getT3());
			listDdMax	.add((double) dataService.getDdMax());
			listDdCelk	.add((double) dataService.getDdCelk());
		}

		t1Stat	 = StatisticCalculator.getStatistic(listT1);
		t2Stat	 = StatisticCalculator.getStatistic(listT2);
		t3Stat	 = StatisticCalculator.getStatistic(listT3);
		ddMaxStat = StatisticCalculator.getStatistic(listDdMax);
		ddCelkStat = StatisticCalculator.getStatistic(listDdCelk);
	}



	/* GETTERS */

	public Statistic getT1Stat() {
		return t1Stat;
	}

	public Statistic getT2Stat() {
		return t2Stat;
	}

	public Statistic getT3Stat() {
		return t3Stat;
	}

	public Statistic getDdMaxStat() {
		return ddMaxStat;
	}

	public Statistic getDdCelkStat() {
		return ddCelkStat;
	}
	
}
