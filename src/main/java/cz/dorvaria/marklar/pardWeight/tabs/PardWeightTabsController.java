/*
 * Controls the right-hand tabs of a running experiment: a temperature graph, a data table, an info
 * pane and an export tab that comes and goes with the status. setExpInstance takes the data
 * service, places the info pane and registers a listener. Through that listener, new data rows go
 * to newData and status changes go to showHideExportTab. repaint rebuilds the graph and table from
 * the data service's full row list. newData appends one row to both the graph and the table.
 */
package cz.dorvaria.marklar.pardWeight.tabs;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;
import cz.dorvaria.marklar.fxcommon.experiment.infoPane.ExperimentInfoPaneController;
import cz.dorvaria.marklar.fxcommon.rightPane.ExperimentTabsController;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewDataEvent;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;

/**
 * Controller class for PardWeight tabs. Extends ExperimentTabsController
 * to be able to manage graphics manually.
 */
public class PardWeightTabsController extends ExperimentTabsController {

	/**
	 * The export tab counts as present when the pane holds this many tabs; it is added as, and
	 * removed from, the last position.
	 */
	private static final int MAX_TAB_COUNT = 4;

	/**
	 * Data service of Experiment
	 */
	private PardWeightDataService dataService = null;

	//FXML definitions
	@FXML private AnchorPane anchorPaneMain;
	@FXML private LineChart<Number, Number> graphMain;
	@FXML private AnchorPane infoPane;
	@FXML private TableView<PardWeightDataTableRow> dataTable;
	@FXML private TableColumn<PardWeightDataTableRow, Long> dataTime;
	@FXML private TableColumn<PardWeightDataTableRow,String> dataTempSample;	
	@FXML private TableColumn<PardWeightDataTableRow,String> dataTempCrucibleInner;
	@FXML private TableColumn<PardWeightDataTableRow,String> dataTempCrucibleOuter;
	@FXML private TableColumn<PardWeightDataTableRow,String> dataTempDesired;
	
	@FXML private Tab tabExport;
	
	private ExperimentInfoPaneController infoController;

	/**
	 * Init method
	 */
	public void initialize(URL location, ResourceBundle resources) {	

		/**
		 * Data table columns
		 */
		dataTime.setCellValueFactory(new PropertyValueFactory<PardWeightDataTableRow,Long>("time"));
		// The names given to these factories must match the getters of PardWeightDataTableRow, for
		// example "tempSample" reads getTempSample.
		dataTempSample.setCellValueFactory(new PropertyValueFactory<PardWeightDataTableRow,String>("tempSample"));
		dataTempCrucibleInner.setCellValueFactory(new PropertyValueFactory<PardWeightDataTableRow,String>("tempCrucibleInner"));
		dataTempCrucibleOuter.setCellValueFactory(new PropertyValueFactory<PardWeightDataTableRow,String>("tempCrucibleOuter"));
		dataTempDesired.setCellValueFactory(new PropertyValueFactory<PardWeightDataTableRow,String>("tempDesired"));

		/**
		 * Prepare graph series
		 */
		PardWeightGraphUtils.checkGraphSeries(graphMain);
	}

	@Override
	public void setExpInstance(ExperimentInstance expInstance) {
		if(expInstance == null)
			return;

		// The same instance (by id) is already wired up; going on would register the data
		// listener a second time and show every live row twice.
		if((this.expInstance != null) && this.expInstance.getId().equals(expInstance.getId()))
			return;

		// The guards above run before this call, so a repeated instance keeps the first instance's
		// service and listener.
		super.setExpInstance(expInstance);

		/**
		 * Get data service and show or hide export tab
		 */
		dataService = (PardWeightDataService) expInstance.getExperimentType().getDataService(expInstance);
		// Decides the export tab right away, so an experiment that has already ended shows the tab
		// without waiting for a status event.
		showHideExportTab();

		/**
		 * Insert FX graphics from InfoController to right pane
		 */
		GraphicControllerDTO gcDTO = getInfoTabGCDTO();		
		// The info controller is kept so that repaint can hand it the instance and redraw it.
		infoController = (ExperimentInfoPaneController)gcDTO.getController();
		AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(),infoPane);
		
		/**
		 * Register as listener to PardWeight new data and status change events
		 */
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance, new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				// Any other event type is ignored.
				if(event instanceof PardWeightNewDataEvent) {
					PardWeightNewDataEvent pevent = (PardWeightNewDataEvent)event;
					newData(pevent.getNewData());
				} else if(event instanceof StatusChangeEvent){
					showHideExportTab();
				}
			}
		});
	}

	/**
	 * Method to repaint whole view 
	 * - use after window change
	 */
	@Override
	public void repaint() {
		// Does nothing until setExpInstance has run with a non-null instance and a data service.
		if((expInstance != null) && (dataService != null)) {

			/**
			 * Treat info controller
			 */
			infoController.setExpInstance(expInstance);
			infoController.repaint();

			/**
			 * Graphs
			 */
			List<PardWeightDataRow> dataRows = dataService.getDataRows();

			// The table is emptied even when no rows follow, so stale rows never stay after a
			// switch.
			PardWeightGraphUtils.checkGraphSeries(graphMain);
			dataTable.getItems().clear();	

			/**
			 * Test for initial empty data
			 */
			if((dataRows == null) || dataRows.isEmpty())
				return;

			/**
			 * Fill graph and table
			 */
			PardWeightGraphUtils.repaint(graphMain, dataRows);
			// A fresh list replaces the table's items, holding one table row per data row in the
			// service's order.
			ObservableList<PardWeightDataTableRow> data = FXCollections.observableArrayList();
			for(PardWeightDataRow pwDataRow : dataRows){
				data.add(new PardWeightDataTableRow(pwDataRow));
			}
			dataTable.setItems(data);
		}
	}

	@Override
	public void newData(Object dataRow) {
		if(!(dataRow instanceof PardWeightDataRow))
			return;
		
		PardWeightDataRow data = (PardWeightDataRow)dataRow;

		// addDataRow calls checkGraphSeries again, so the series indices are valid even if the
		// chart was cleared.
		PardWeightGraphUtils.checkGraphSeries(graphMain);
		/**
		 * Update of graph
		 */
		PardWeightGraphUtils.addDataRow(graphMain, data);

		/**
		 * Update of table
		 */
		dataTable.getItems().add(new PardWeightDataTableRow(data));

		/**
		 * Select last line
		 */
		int row = dataTable.getItems().size()-1;
		// Selecting, focusing and scrolling to the new last index keeps the newest row visible;
		// for example, after the fifth row is added, row is 4.
		dataTable.getSelectionModel().select(row);
		dataTable.getFocusModel().focus(row);
		dataTable.scrollTo(row);
	}

	private void showHideExportTab() {
		// Aborted, ended and suspended experiments get the export tab; any other status removes
		// it.
		if((expInstance.getStatus() == ExperimentStatus.ABORTED) || (expInstance.getStatus() == ExperimentStatus.ENDED)|| (expInstance.getStatus() == ExperimentStatus.SUSPENDED)) {
			// The tab count is checked so repeated status events do not add a second export tab.
			if(tabPane.getTabs().size() == MAX_TAB_COUNT)
				return;
			
			Tab tab = new Tab("Export");
			GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PardWeightExportTabController.class.getResource("PardWeightExportTab.fxml"));
			tab.setContent(gcDTO.getGraphic());
			PardWeightExportTabController controller = (PardWeightExportTabController)gcDTO.getController();
			// The export controller gets the instance so it can fill its path and file name
			// fields.
			controller.setExpInstance(expInstance);
			
			tabPane.getTabs().add(tab);
			
		} else {
			// Removes the tab at index 3, the last position, where the export tab is added.
			if(tabPane.getTabs().size() == MAX_TAB_COUNT)
				tabPane.getTabs().remove(MAX_TAB_COUNT-1);
		}
	}

	/**
	 * Clear graphics from previous resource
	 */
	@Override
	public void clearGraphics() {
		// Removes every child of the main anchor pane; the fields still refer to the removed
		// controls.
		anchorPaneMain.getChildren().clear();
	}

}
