/*
 * Renders one plastometer experiment as a cell in a list of running experiments. The cell shows
 * the instrument name, the start and end temperatures, the live temperature, the remaining time, a
 * phase message and a graph of measured data. The constructor casts the instance's settings and
 * data services and registers two listeners with the logic module manager. One listener is keyed
 * by experiment type and rebuilds the graph when graph settings change. The other is keyed by this
 * instance and pushes live values into the labels and data rows into the graph. fillGraphics sets
 * the starting values and builds the graph that the data listener then appends to.
 */
package cz.dorvaria.marklar.plastometer.graphic.cells;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.events.PlastGraphSettingsChangedEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewDataEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewRunningSubStatusEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewTempEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewTimeEvent;
import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraph;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

public class PlastRunningCellController extends GenericCell {
	
	private static final double SMALL_PANE_HEIGHT = 80.0;
	private static final double BIG_PANE_HEIGHT = 250.0;
	
	@FXML private ImageView imgView;
	@FXML private AnchorPane graphPane;
	
	@FXML private Label lblInstrument;
	@FXML private Label lblInfo;
	@FXML private Label lblTime;
	@FXML private Label lblStartT;
	@FXML private Label lblEndT;
	@FXML private Label lblTemp;
	
	private PlastGraph graph;
	private PlastExpInstanceSettingsService instanceSS;
	private PlastExpInstanceDataService dataService;
	
	public PlastRunningCellController(ExperimentInstance expInst) {
		super(expInst);
		this.setFXMLFile("PlastRunningCell.fxml");
		// Both casts assume the instance was set up with plastometer services; an instance with
		// other services fails here with a ClassCastException.
		instanceSS = (PlastExpInstanceSettingsService) expInst.getSettignsService();
		dataService = (PlastExpInstanceDataService) expInst.getDataService();
		
		// Registered per experiment type, so a graph-settings change for any plastometer instance
		// rebuilds this cell's graph from this cell's own settings and stored data.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst.getExperimentType(), new ExperimentLogicListener() {			
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof PlastGraphSettingsChangedEvent) {
					graph = new PlastGraph(graphPane,true);
					graph.repaint(instanceSS,dataService);
				}
			}
		});
		
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst, new ExperimentLogicListener() {			
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof PlastNewTempEvent) {
					PlastNewTempEvent pevent = (PlastNewTempEvent) event;
					lblTemp.setText(DecimalHelper.toString(pevent.getNewTemperature(),1) + " ˚C");
				} else if(event instanceof PlastNewTimeEvent) {
					PlastNewTimeEvent pevent = (PlastNewTimeEvent) event;
					lblTime.setText(pevent.getTimeRemainingString());
				} else if(event instanceof PlastNewRunningSubStatusEvent) {
					PlastNewRunningSubStatusEvent pevent = (PlastNewRunningSubStatusEvent) event;
					setRunningSubstatusText(pevent.getNewSubStatus());
				} else if(event instanceof PlastNewDataEvent) {
					PlastNewDataEvent pevent = (PlastNewDataEvent) event;
					// Appends to the graph built by fillGraphics or by the settings listener, so
					// rows arrive one at a time without repainting the whole graph.
					graph.addDataRow(pevent.getDataRow());
				}
			}
		});
	}

	public void initialize(URL location, ResourceBundle resources) {
		// not needed in this implementation
	}

	@Override
	public void fillGraphics() {
		if(expInst == null)
			return;
		
		setBackgroundColor();
		setImage();
		
		lblInstrument.setText(expInst.getInstrument().getName());
		// Time and current temperature start blank and are filled in by the first time and
		// temperature events.
		lblTime.setText("");
		lblStartT.setText(DecimalHelper.toString(instanceSS.getStartT(),1) + " ˚C");
		lblEndT.setText(DecimalHelper.toString(instanceSS.getEndT(),1) + " ˚C");
		setRunningSubstatusText(instanceSS.getRunningSubStatus());
		lblTemp.setText("");
		// A new graph is built on every fill, and repaint draws it from the settings and the data
		// stored so far.
		graph = new PlastGraph(graphPane,true);
		graph.repaint(instanceSS, dataService);
		
	}
	
	/**
	 * Sizes the cell by phase: preparation and both stabilisation phases shrink it to 80 and hide
	 * the graph, while measuring and finished grow it to 250 and show the graph. The
	 * remaining-time label is cleared only for preparation and finished; stabilisation leaves it
	 * as it was. A null sub-status throws at the switch.
	 */
	private void setRunningSubstatusText(RunningSubStatus subStatus) {
		switch (subStatus) {
			case SAMPLE_PREPARATION:
				lblInfo.setText(I18n.getGraphicsBundle().getString("samplePreparation"));
				lblTime.setText("");
				anchorPane.setPrefHeight(SMALL_PANE_HEIGHT);
				graphPane.setVisible(false);
				break;
			case TEMP_STABILISATION:
				lblInfo.setText(I18n.getGraphicsBundle().getString("tempStabilisation"));
				anchorPane.setPrefHeight(SMALL_PANE_HEIGHT);
				graphPane.setVisible(false);
				break;
			case TEMP_STABILISATION_AGAIN:
				lblInfo.setText(I18n.getGraphicsBundle().getString("tempStabilisation"));
				anchorPane.setPrefHeight(SMALL_PANE_HEIGHT);
				graphPane.setVisible(false);
				break;
			case MEASSURING:
				lblInfo.setText(I18n.getGraphicsBundle().getString("timeToAnEnd"));
				anchorPane.setPrefHeight(BIG_PANE_HEIGHT);
				graphPane.setVisible(true);
				break;
			case FINISHED:
				lblInfo.setText(I18n.getGraphicsBundle().getString("finished"));
				lblTime.setText("");
				anchorPane.setPrefHeight(BIG_PANE_HEIGHT);
				graphPane.setVisible(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Only RUNNING sets the play icon, loaded from a resource beside this class; any other status
	 * leaves the image view as the FXML set it.
	 */
	private void setImage() {
		if(expInst.getStatus() == ExperimentStatus.RUNNING) {
			imgView.setImage(new Image(this.getClass().getResourceAsStream("play.png")));
		}
	}

}
