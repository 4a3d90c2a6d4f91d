/*
 * Grid cell that draws an experiment's stored data rows as a line chart on a background coloured
 * by the experiment status. The data service is fetched once, at construction. The chart series
 * are checked when the FXML loads, and each fillGraphics call repaints the chart from the
 * service's current rows.
 */
package cz.dorvaria.marklar.pardWeight.cells;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatusHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.tabs.PardWeightGraphUtils;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;

public class PardWeightFuckedCellController extends GenericCell{

	private PardWeightDataService dataService = null;

	@FXML
	LineChart<Number,Number> graphMain;

	public PardWeightFuckedCellController(ExperimentInstance expInst) {
		super(expInst);
		// The cast requires the experiment type's data service to be a PardWeightDataService; any
		// other class throws ClassCastException here.
		dataService = (PardWeightDataService) expInst.getExperimentType().getDataService(expInst);
		setFXMLFile("PardWeightFuckedCell.fxml");
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		PardWeightGraphUtils.checkGraphSeries(graphMain);
	}
	
	@Override
	public void fillGraphics() {
		if( expInst == null ){
			return;
		}
		setBackgroundColor(ExperimentStatusHelper.toColor(expInst.getStatus()));
		List<PardWeightDataRow> dataRows = dataService.getDataRows();
		// With no rows the chart keeps whatever it showed before, but the background has already
		// been updated.
		if(dataRows == null || dataRows.isEmpty()){
			return;
		}
			PardWeightGraphUtils.repaint(graphMain, dataRows);
	}
}
