/*
 * Cell that draws an experiment's stored data rows on a line chart. The chart series are prepared
 * when the FXML loads. Each fillGraphics call sets the background and, when rows exist, repaints
 * the chart from all of them.
 */
package cz.dorvaria.marklar.pardWeight.cells;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.tabs.PardWeightGraphUtils;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;

public class PardWeightPauseCellController extends GenericCell{

	private PardWeightDataService dataService = null;

	@FXML
	LineChart<Number,Number> graphMain;

	public PardWeightPauseCellController(ExperimentInstance expInst) {
		super(expInst);
		dataService = (PardWeightDataService) expInst.getExperimentType().getDataService(expInst);
		setFXMLFile("PardWeightPauseCell.fxml");
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		PardWeightGraphUtils.checkGraphSeries(graphMain);
	}
	
	@Override
	public void fillGraphics() {
		// Unlike some sibling cells, this one also returns early when the data service is missing.
		if( expInst == null || dataService == null){
			return;
		}
		// The no-argument overload is used, so the colour is not taken from the experiment status.
		setBackgroundColor();
		
		List<PardWeightDataRow> dataRows = dataService.getDataRows();
		if(dataRows == null || dataRows.isEmpty()){
			return;
		}
		PardWeightGraphUtils.repaint(graphMain, dataRows);
	}
}
