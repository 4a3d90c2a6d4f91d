/*
 * Cell that shows an experiment's starting temperature set point in a label. The label is filled
 * from the experiment's settings on each fillGraphics call. It is also updated live when a
 * PardWeightNewSetPointInput event reaches the listener registered in the constructor, and both
 * paths go through showNewSetpoint.
 */
package cz.dorvaria.marklar.pardWeight.cells;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatusHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewSetPointInput;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpInstanceSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class PardWeightPrepareCellController extends GenericCell{

	@FXML
	private Label lblStartT;
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}
	
	public PardWeightPrepareCellController(ExperimentInstance expInst) {
		super(expInst);
		setFXMLFile("PardWeightPrepareCell.fxml");
		// The listener is registered for this experiment only, and it ignores every event type
		// except new set-point input.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst, new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof PardWeightNewSetPointInput){
					PardWeightNewSetPointInput pevent = (PardWeightNewSetPointInput) event; 
					showNewSetpoint(pevent.getTemp());
				}
			}
		});
	}
	
	/**
	 * Formats the value with Double.toString followed by a space, the ring character and C, so
	 * 21.5 shows as "21.5 ˚C". lblStartT must already be injected by FXML before this runs.
	 */
	private void showNewSetpoint(double setPoint){
		String label = Double.toString(setPoint);
		label += " \u02daC";
		lblStartT.setText(label);
	}
	
	@Override
	public void fillGraphics() {
		if( expInst == null ){
			return;
		}
		setBackgroundColor(ExperimentStatusHelper.toColor(expInst.getStatus()));
		// The settings service is cast, so it must be a PardWeightExpInstanceSettingsService or a
		// ClassCastException is thrown.
		PardWeightExpInstanceSettingsService expInstSS =  (PardWeightExpInstanceSettingsService) expInst.getSettignsService();
		showNewSetpoint(expInstSS.getStartTemp());
	}
}
