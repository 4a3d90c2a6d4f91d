/*
 * Builds the settings window for one instrument at a time: the combo box lists the instruments
 * from the instrument service, and choosing one reloads all five tab panes for it. The experiment,
 * connection and protocol panes are loaded from their FXML files, while the temperature correction
 * and calibration panes come from the graphic factory of the instrument's default experiment type.
 * Each pane's controller is kept so that save can pass the request on to all five in turn. A
 * listener registered with the logic module manager for the chosen instrument disables the
 * connection, calibration and correction tabs while it measures; it is replaced on every
 * instrument change.
 */
package cz.dorvaria.marklar.fxcommon.settings;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.InstrumentMeasuringChangeEvent;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.fxcommon.settings.callibration.InstrumentCallibrationPaneController;
import cz.dorvaria.marklar.fxcommon.settings.connection.SettingsConnectionTabController;
import cz.dorvaria.marklar.fxcommon.settings.correctioner.InstrumentCorrectionPaneController;
import cz.dorvaria.marklar.fxcommon.settings.experiment.SettingsExperimentTabController;
import cz.dorvaria.marklar.fxcommon.settings.protocol.SettingsProtocolTabController;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;

/**
 * Controller for Settings window
 * Settings window contains many tabs with setting for actual
 * instrument.
 * */
public class SettingsWindowController implements Initializable {
	@FXML
	private ComboBox<Instrument> cbInstrument;
	
	//PaneContents
	@FXML
	private AnchorPane paneExperiment;
	@FXML
	private AnchorPane paneConnection;
	@FXML
	private AnchorPane paneTempCorr;
	@FXML
	private AnchorPane paneCalibration;
	@FXML
	private AnchorPane paneProtocol;
	
	//Components of tabs for easy access
	@FXML
	private TabPane tabPane;
	@FXML
	private Tab tabExperiment;
	@FXML
	private Tab tabConnection;
	@FXML
	private Tab tabTempCorr;
	@FXML
	private Tab tabCalibration;
	@FXML
	private Tab tabProtocol;
	
	/**
	 * Both stay null until an instrument is chosen; with a null or empty instrument list they are
	 * never set, and save then does nothing.
	 */
	private Instrument actualInstrument = null;
	private ExperimentType actualExpType = null;
	
	/**
	 * Controllers of the loaded panes, replaced each time setInstrument runs; save calls every one
	 * of them, so all five must be set whenever actualInstrument is.
	 */
	private SettingsExperimentTabController experimentController = null; 
	private SettingsConnectionTabController connectionController = null;
	private InstrumentCorrectionPaneController tempCorrController = null;
	private InstrumentCallibrationPaneController callibrationController = null;
	private SettingsProtocolTabController protocolController = null;
	
	// Listens to the chosen instrument's measuring state
	private ExperimentLogicListener measuringListener = null;
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		//Insert to ComboBox instrument list
		List<Instrument> instruments = ServiceLocator.getInstance().getInstrumentService().getInstrumentList();
		// The first instrument is set up directly here, before the change listener below exists,
		// so it is loaded once and not a second time by the selectFirst event.
		if(instruments != null && !instruments.isEmpty()){
			cbInstrument.getItems().addAll(instruments);
			cbInstrument.getSelectionModel().selectFirst();
			setInstrument(instruments.get(0));
		}
		
		// Every later selection reloads all tabs for the new value.
		cbInstrument.valueProperty().addListener(new ChangeListener<Instrument>() {
			@Override
			public void changed(ObservableValue<? extends Instrument> observable, Instrument oldValue,
					Instrument newValue) {
				setInstrument(newValue);
			}
		});
	}
	
	private void setInstrument(Instrument instrument) {
		// The previous instrument's measuring state no longer concerns these tabs
		if(actualInstrument != null) {
			// Must run before the fields are overwritten, since it needs the old instrument and
			// its listener; without it the previous instrument would keep toggling these tabs.
			ServiceLocator.getInstance().getLogicModuleManager().unregisterListener(actualInstrument, measuringListener);
		}
		// Remember selected instrument
		actualInstrument = instrument;
		
		// Get experiment type from selected instrument
		actualExpType = instrument.getDefaultExpType();
		
		//Temporary variables
		GraphicControllerDTO gcDTO = null;
		
		//ExperimentTab
		gcDTO = AnchorPaneHelper.loadFXPaneByName(
				SettingsExperimentTabController.class.getResource("SettingsExperimentTab.fxml"));
		
		AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneExperiment);
		// The cast relies on the loaded pane's controller being of this class.
		experimentController = (SettingsExperimentTabController) gcDTO.getController();
		
		experimentController.setExperimentType(actualExpType);
		experimentController.setInstrument(actualInstrument);
		
		//ConnectionTab
		gcDTO = AnchorPaneHelper.loadFXPaneByName(
				SettingsConnectionTabController.class.getResource("SettingsConnectionTab.fxml"));
		AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneConnection);
		connectionController = (SettingsConnectionTabController) gcDTO.getController();
		connectionController.setInstrument(actualInstrument);
		
		//TempCorrector
		//corrector is in experiment type graphical factory
		gcDTO = actualExpType.getGraphicFactory().getCorrectionersGraphics(actualInstrument);
		// Unlike the FXML panes, the correction and calibration content depends on the experiment
		// type, so a different default type gives different panes here.
		AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneTempCorr);
		tempCorrController = (InstrumentCorrectionPaneController) gcDTO.getController();
		tempCorrController.setInstrument(actualInstrument);
		
		//CallibratioPane
		//graphic is in experiment type graphical factory
		gcDTO = actualExpType.getGraphicFactory().getCallibrationGraphic(actualInstrument);
		AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneCalibration);
		callibrationController = (InstrumentCallibrationPaneController) gcDTO.getController();
		callibrationController.setInstrument(actualInstrument);

		//ProtocolTab
		gcDTO = AnchorPaneHelper.loadFXPaneByName(
				SettingsProtocolTabController.class.getResource("SettingsProtocolTab.fxml"));
		AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneProtocol);
		protocolController = (SettingsProtocolTabController) gcDTO.getController();
		protocolController.setExpType(actualExpType);
		
		//Init tabs (enable/disable) based on if the actual instrument is measuring or not
		measuringListener = new ExperimentLogicListener(){
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof InstrumentMeasuringChangeEvent){
					InstrumentMeasuringChangeEvent pevent = (InstrumentMeasuringChangeEvent) event;
					setDisable(pevent.isMeasuring());
				}
			}
		};
		// Registration only reports later changes, so the current state is applied right after; an
		// instrument that is already measuring opens with its tabs disabled.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(actualInstrument, measuringListener);
		setDisable(actualInstrument.isMeasuring());
	}
	
	/* ====================== public methods ========================================================== */
	
	/**
	 * This method selects tab with given index
	 * */
	public void setTabIndex(int index){
		// Negative indices are ignored without changing the selected tab.
		if(index < 0){
			return;
		}
		if(index > tabPane.getTabs().size()){
			return;
		}
		tabPane.getSelectionModel().select(index);
	}
	
	/* ========================= private methods ============================================== */
	@FXML
	private void save(){
		// Without a chosen instrument no controllers exist, so nothing is saved or logged.
		if(actualInstrument == null) return;
		
		// Saves run in tab order; an exception from one stops the later ones and the log record.
		experimentController.save();
		connectionController.save();
		tempCorrController.save();
		callibrationController.save();
		protocolController.save();
		
		// Write log record
		LogService.getInstance().info("Settings saved");
	}
	
	/**
	 * The experiment and protocol tabs are never disabled here.
	 */
	private void setDisable(boolean disable){
		// Correct tab(s) to be enabled / disabled
		tabConnection.setDisable(disable);
		tabCalibration.setDisable(disable);
		tabTempCorr.setDisable(disable);
	}
}
