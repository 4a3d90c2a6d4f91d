/*
 * Table cell for an ENDED or ABORTED instance, showing the instrument, temperatures T1 to T3 with
 * one decimal, the two Dd counts and a graph of the data. The settings and data services are taken
 * from the instance once in the constructor and reused for every redraw. Two listeners keep the
 * cell current: graph-settings changes for the experiment type redraw only the graph, while result
 * changes for this instance refill every label and the graph.
 */
package cz.dorvaria.marklar.plastometer.graphic.cells;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.events.PlastGraphSettingsChangedEvent;
import cz.dorvaria.marklar.plastometer.events.PlastResultsChangedEvent;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraph;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

public class PlastEndedCellController extends GenericCell {

	@FXML private ImageView imgView;
	@FXML private Label lblInstrument;
	@FXML private Label lblT1, lblT2, lblT3;
	@FXML private Label lblDdMax, lblDdTotal;
	@FXML private AnchorPane graphPane;
	private PlastGraph graph;
	
	private PlastExpInstanceSettingsService instanceSS;
	private PlastExpInstanceDataService dataService;

	public PlastEndedCellController(ExperimentInstance expInst) {
		super(expInst);
		super.setFXMLFile("PlastEndedCell.fxml");
		// Both casts require a plastometer instance; an instance of another type throws
		// ClassCastException here.
		instanceSS = (PlastExpInstanceSettingsService)expInst.getSettignsService();
		dataService = (PlastExpInstanceDataService) expInst.getDataService();
		// Keyed by experiment type, so a graph-settings change for any instance of that type
		// redraws this cell's graph with this cell's own services.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst.getExperimentType(), new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof PlastGraphSettingsChangedEvent){
					// A new PlastGraph is built on each event, so the graph field always refers to
					// the latest drawing.
					graph = new PlastGraph(graphPane, true);
					graph.repaint(instanceSS, dataService);
				}
			}
		});
		// Keyed by this single instance, so only its own results changes trigger a full refill.
		ServiceLocator.getInstance().getLogicModuleManager().
			registerListener(expInst, new ExperimentLogicListener() {
				@Override
				public void processEvent(LogicModuleEvent event) {
					if(event instanceof PlastResultsChangedEvent){
						fillGraphics();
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
		lblT1.setText(DecimalHelper.toString(dataService.getT1(), 1)+" ˚C");
		lblT2.setText(DecimalHelper.toString(dataService.getT2(), 1)+" ˚C");
		lblT3.setText(DecimalHelper.toString(dataService.getT3(), 1)+" ˚C");
		// Dd values are integers and are shown without a unit.
		lblDdMax.setText(Integer.toString(dataService.getDdMax()));
		lblDdTotal.setText(Integer.toString(dataService.getDdCelk()));
		
		// The graph is rebuilt on every fill, including each results-change refill.
		graph = new PlastGraph(graphPane, true);
		graph.repaint(instanceSS, dataService);
	}

	/**
	 * ENDED and ABORTED both show check.png; any other status leaves the icon unchanged.
	 */
	private void setImage() {
		//Set image status to the graphical cell
		if(expInst.getStatus() == ExperimentStatus.ENDED)
			imgView.setImage(new Image(this.getClass().getResourceAsStream("check.png")));
		else if(expInst.getStatus() == ExperimentStatus.ABORTED)
			imgView.setImage(new Image(this.getClass().getResourceAsStream("check.png")));
	}
	
}
