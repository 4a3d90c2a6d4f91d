/*
 * Table cell for a PAUSED or SUSPENDED instance, showing the instrument name, a status icon and a
 * graph of the data. The settings and data services are cast from the instance once in the
 * constructor and shared by the first fill and later redraws. Only graph-settings changes for the
 * experiment type are listened to. The cell has no result labels, so it does not subscribe to
 * results changes.
 */
package cz.dorvaria.marklar.plastometer.graphic.cells;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.events.PlastGraphSettingsChangedEvent;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraph;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

public class PlastPausedCellController extends GenericCell {

	@FXML private ImageView imgView;
	@FXML private Label lblInstrument;
	@FXML private AnchorPane graphPane;
	private PlastGraph graph;
	
	private PlastExpInstanceSettingsService instanceSS;
	private PlastExpInstanceDataService dataService;
	
	public PlastPausedCellController(ExperimentInstance expInst) {
		super(expInst);
		super.setFXMLFile("PlastPausedCell.fxml");
		// The casts require a plastometer instance; any other type throws ClassCastException
		// before the cell is usable.
		instanceSS = (PlastExpInstanceSettingsService)expInst.getSettignsService();
		dataService = (PlastExpInstanceDataService) expInst.getDataService();
		// Keyed by experiment type, so a graph-settings change for any instance of that type
		// redraws this cell's graph from this cell's own services.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst.getExperimentType(), new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof PlastGraphSettingsChangedEvent){
					graph = new PlastGraph(graphPane, true);
					graph.repaint(instanceSS, dataService);
				}
			}
		});
	}

	public void initialize(URL location, ResourceBundle resources) {}

	@Override
	public void fillGraphics() {
		if(expInst == null) return;
		super.setBackgroundColor();
		setImage();
		lblInstrument.setText(expInst.getInstrument().getName());
		// The graph is rebuilt on every fill instead of reusing the field.
		graph = new PlastGraph(graphPane, true);
		graph.repaint(instanceSS, dataService);
	}
	
	/**
	 * PAUSED shows pause.png and SUSPENDED shows cancel.png; any other status leaves the icon
	 * unchanged.
	 */
	private void setImage() {
		//Set image status to the graphical cell
		if(expInst.getStatus() == ExperimentStatus.PAUSED)
			imgView.setImage(new Image(this.getClass().getResourceAsStream("pause.png")));
		else if(expInst.getStatus() == ExperimentStatus.SUSPENDED)
			imgView.setImage(new Image(this.getClass().getResourceAsStream("cancel.png")));
	}

}
