/*
 * Cell with a line chart of an experiment's data rows plus labels for time, sample temperature and
 * set-point temperature. A listener registered in the constructor sends PardWeightNewDataEvent to
 * appending one row to the chart. It sends PardWeightReadOutEvent to refreshing the three labels,
 * so chart points and readouts are driven by separate events. fillGraphics repaints the chart from
 * the data service's full row list and colours the background by status.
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
import cz.dorvaria.marklar.pardWeight.events.PardWeightReadOutEvent;
import cz.dorvaria.marklar.pardWeight.tabs.PardWeightGraphUtils;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Label;

public class PardWeightRunCellController extends GenericCell{

	private PardWeightDataService dataService = null;

	@FXML
	private LineChart<Number, Number> graphMain;

	@FXML
	private NumberAxis xAxis;
	
	@FXML
	private Label lblTime;

	@FXML
	private Label lblTempSample;
	
	@FXML
	private Label lblTempDesired;

	
	public PardWeightRunCellController(ExperimentInstance expInst) {
		super(expInst);
		dataService = (PardWeightDataService) expInst.getExperimentType().getDataService(expInst);
		setFXMLFile("PardWeightRunCell.fxml");
		// Only events for this experiment reach the listener, and types other than the two handled
		// are ignored.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst, new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof PardWeightNewDataEvent){
					PardWeightNewDataEvent pevent = (PardWeightNewDataEvent) event; 
					newData(pevent.getNewData());
				}
				else if(event instanceof PardWeightReadOutEvent){
					PardWeightReadOutEvent pevent = (PardWeightReadOutEvent) event; 
					newReadOuts(pevent.getDataRow());
				}
				
			}
		});
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		PardWeightGraphUtils.checkGraphSeries(graphMain);
	}

	@Override
	public void fillGraphics() {
		// Both the experiment and its data service must exist; otherwise nothing is drawn,
		// background included.
		if( expInst == null || dataService == null){
			return;
		}
		setBackgroundColor(ExperimentStatusHelper.toColor(expInst.getStatus()));
		List<PardWeightDataRow> dataRows = dataService.getDataRows();
		if(dataRows == null || dataRows.isEmpty()){
			return;
		}
			PardWeightGraphUtils.repaint(graphMain, dataRows);
	}
	
	/**
	 * Adds just the new row to the existing series rather than rebuilding the chart.
	 */
	private void newData(PardWeightDataRow newData) {
		PardWeightGraphUtils.addDataRow(graphMain, newData);
	}


	/**
	 * Each value is shown as the data row formats it. The two temperatures are followed by a
	 * space, the ring character and C. All three labels must already be injected by FXML.
	 */
	protected void newReadOuts(PardWeightDataRow dataRow) {
		lblTime.setText(dataRow.getTimeString());
		lblTempSample.setText(dataRow.getTempSampleString() + " \u02daC");
		lblTempDesired.setText(dataRow.getTempSetPointString() + " \u02daC");
	}
}
