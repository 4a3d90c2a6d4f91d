/*
 * Summary cell that shows statistics of T1 to T3 and the two Dd values across a list of experiment
 * instances, computed by PlastMeanCalculator. The list constructor creates the calculator and
 * subscribes to every instance. A results change in any one of them rebuilds the calculator from
 * the full list and refills all labels. Temperatures are formatted with the argument pair (1, 2)
 * and Dd values with (0, 1).
 */
package cz.dorvaria.marklar.plastometer.graphic.cells;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.plastometer.calculator.PlastMeanCalculator;
import cz.dorvaria.marklar.plastometer.events.PlastResultsChangedEvent;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class PlastMainResultCellController extends GenericCell {

	@FXML private Label lblT1, lblT2, lblT3;
	@FXML private Label lblDdMax, lblDdTotal;
	
	private List<ExperimentInstance> expInstances;
	private PlastMeanCalculator plastCalculator;
	
	public PlastMainResultCellController(ExperimentInstance expInst) {
		super(expInst);
		super.setFXMLFile("PlastMainResultCell.fxml");
	}
	
	public PlastMainResultCellController(List<ExperimentInstance> expInstances){
		// No single instance backs this cell, so the inherited instance is null and fillGraphics
		// checks the list instead.
		super(null);
		this.expInstances = expInstances;
		super.setFXMLFile("PlastMainResultCell.fxml");
		
		plastCalculator = new PlastMeanCalculator(expInstances);
		
		//Every instance is listened to, so the means are recalculated whenever its results change
		for(ExperimentInstance instance : expInstances){
			ServiceLocator.getInstance().getLogicModuleManager().registerListener(instance, new ExperimentLogicListener() {
				@Override
				public void processEvent(LogicModuleEvent event) {
					if(event instanceof PlastResultsChangedEvent){
						// The calculator is replaced rather than updated, so each event recomputes
						// from all instances in the list.
						plastCalculator = new PlastMeanCalculator(expInstances);
						fillGraphics();
					}							
				}
			});
		}
		
	}

	public void initialize(URL location, ResourceBundle resources) {}

	@Override
	public void fillGraphics() {
		// A null or empty list leaves the labels as loaded from FXML.
		if(expInstances == null || expInstances.isEmpty()) return;
		super.setBackgroundColor();
		lblT1.setText(plastCalculator.getT1Stat().asString(1, 2)+" ˚C");
		lblT2.setText(plastCalculator.getT2Stat().asString(1, 2)+" ˚C");
		lblT3.setText(plastCalculator.getT3Stat().asString(1, 2)+" ˚C");
		lblDdMax.setText(plastCalculator.getDdMaxStat().asString(0, 1));
		lblDdTotal.setText(plastCalculator.getDdCelkStat().asString(0, 1));
	}

}
