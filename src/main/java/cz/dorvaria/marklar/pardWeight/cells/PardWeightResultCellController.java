/*
 * Cell that plots an experiment's data rows on a line chart and extends the chart as data arrives.
 * fillGraphics repaints from the data service's full row list. A PardWeightNewDataEvent delivered
 * to the listener registered in the constructor appends a single row through
 * PardWeightGraphUtils.addDataRow. The series are prepared by checkGraphSeries when the FXML
 * loads, before either path draws into them.
 */
package cz.dorvaria.marklar.pardWeight.cells;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatusHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewDataEvent;
import cz.dorvaria.marklar.pardWeight.tabs.PardWeightGraphUtils;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;

public class PardWeightResultCellController extends GenericCell{

	private PardWeightDataService dataService = null;

	@FXML
	private LineChart<Number, Number> graphMain;

	@FXML
	private NumberAxis xAxis;
	
	public PardWeightResultCellController(ExperimentInstance expInst) {
		super(expInst);
		dataService = (PardWeightDataService) expInst.getExperimentType().getDataService(expInst);
		setFXMLFile("PardWeightResultCell.fxml");
		// Events arrive for this experiment only, and anything other than new data is ignored.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst, new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof PardWeightNewDataEvent){
					PardWeightNewDataEvent pevent = (PardWeightNewDataEvent) event; 
					newData(pevent.getNewData());
				}		
			}
		});
	}

	
	/**
	 * Adds only the new row to the chart instead of rebuilding it from the data service.
	 */
	protected void newData(PardWeightDataRow newData) {
		PardWeightGraphUtils.addDataRow(graphMain, newData);
	}


	@Override
	public void initialize(URL location, ResourceBundle resources) {
		PardWeightGraphUtils.checkGraphSeries(graphMain);
	}

	@Override
	public void fillGraphics() {
		// Without an experiment or data service the cell is left untouched, background included.
		if( expInst == null || dataService == null){
			return;
		}
		setBackgroundColor(ExperimentStatusHelper.toColor(expInst.getStatus()));
		List<PardWeightDataRow> dataRows = dataService.getDataRows();
		// An empty or missing row list leaves the chart as it was, including any rows appended
		// from events.
		if(dataRows == null || dataRows.isEmpty()){
			return;
		}
			PardWeightGraphUtils.repaint(graphMain, dataRows);
	}
}
