/*
 * Supplies the plastometer's JavaFX panes and table cells to the core application. Each pane
 * method loads an FXML file through AnchorPaneHelper. Where the pane depends on an experiment
 * instance or an instrument, it then casts the loaded controller to its concrete type and hands it
 * that object before returning the DTO. Table cells are built directly in code: one cell per
 * instance, chosen by its status, and one shared result cell over a list of instances.
 */
package cz.dorvaria.marklar.plastometer.graphic;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentTypeGraphicFactory;
import cz.dorvaria.marklar.plastometer.graphic.cells.PlastCrashedCellController;
import cz.dorvaria.marklar.plastometer.graphic.cells.PlastEndedCellController;
import cz.dorvaria.marklar.plastometer.graphic.cells.PlastMainResultCellController;
import cz.dorvaria.marklar.plastometer.graphic.cells.PlastPausedCellController;
import cz.dorvaria.marklar.plastometer.graphic.cells.PlastPrepareCellController;
import cz.dorvaria.marklar.plastometer.graphic.cells.PlastRunningCellController;
import cz.dorvaria.marklar.plastometer.graphic.controllPane.PlastControllPaneController;
import cz.dorvaria.marklar.plastometer.graphic.settings.callibration.PlastCallibrationPaneController;
import cz.dorvaria.marklar.plastometer.graphic.settings.correctioner.PlastCorrectionerPaneController;
import cz.dorvaria.marklar.plastometer.graphic.settings.experiment.PlastExpSettingsPaneController;
import cz.dorvaria.marklar.plastometer.graphic.settings.protocol.PlastProtocolPaneController;
import cz.dorvaria.marklar.plastometer.graphic.tabs.PlastInfoTabController;
import cz.dorvaria.marklar.plastometer.graphic.tabs.PlastTabsController;

import java.util.List;

public class PlastGraphicFactory implements ExperimentTypeGraphicFactory {

	@Override
	public GraphicControllerDTO getSettingsGraphic() {
		// Resolving the resource through the controller class means the FXML must sit in the same
		// package as that controller.
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PlastExpSettingsPaneController.class.getResource("PlastExpSettingsPane.fxml"));
		return gcDTO;
	}

	@Override
	public GraphicControllerDTO getMeasurementControllPanel(ExperimentInstance expInstance) {
		// The cast on the next line depends on the FXML naming PlastControllPaneController. The
		// instance is set only after loading, so it is not yet available while the loader
		// initializes the controller.
		GraphicControllerDTO gcDTO =  AnchorPaneHelper.loadFXPaneByName(PlastControllPaneController.class.getResource("PlastControllPane.fxml"));
		((PlastControllPaneController)gcDTO.getController()).setExpInstance(expInstance);
		return gcDTO;
	}

	@Override
	public GraphicControllerDTO getExperimentTabs(ExperimentInstance expInstance) {
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PlastTabsController.class.getResource("PlastTabs.fxml"));
		((PlastTabsController)gcDTO.getController()).setExpInstance(expInstance);
		return gcDTO;
	}

	@Override
	public GraphicControllerDTO getCallibrationGraphic(Instrument instrument) {
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PlastCallibrationPaneController.class.getResource("PlastCallibrationPane.fxml"));
		((PlastCallibrationPaneController)gcDTO.getController()).setInstrument(instrument);
		return gcDTO;
	}
	
	@Override
	public GraphicControllerDTO getProtocolGraphic(){
		// Like the settings pane, the protocol pane gets no instance or instrument, so the caller
		// receives the controller exactly as the loader left it.
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PlastProtocolPaneController.class.getResource("PlastProtocolPane.fxml"));
		return gcDTO;
	}

	@Override
	public GenericCell getMainTableCellForInstance(ExperimentInstance expInstance) {
		// Stays null for any status not matched below, so callers can receive null.
		GenericCell cell = null;
		// Statuses map to four cell kinds: NEW and NEW_LOCKED share the prepare cell, PAUSED and
		// SUSPENDED the paused cell, ENDED and ABORTED the ended cell, and CRASHED has its own.
		// Each cell then picks its icon from the exact status; for example, an ABORTED instance
		// gets a PlastEndedCellController.
		switch (expInstance.getStatus()) {
		case NEW:
			cell = new PlastPrepareCellController(expInstance);
			break;
		case NEW_LOCKED:
			cell = new PlastPrepareCellController(expInstance);
			break;
		case RUNNING:
			cell = new PlastRunningCellController(expInstance);
			break;
		case PAUSED:
			cell = new PlastPausedCellController(expInstance);
			break;
		case SUSPENDED:
			cell = new PlastPausedCellController(expInstance);
			break;
		case CRASHED: //chybové stavy
			cell = new PlastCrashedCellController(expInstance);
			break;
		case ENDED:
			cell = new PlastEndedCellController(expInstance);
			break;
		case ABORTED:
			cell = new PlastEndedCellController(expInstance);
			break;
		default:
			break;
		}
		
		return cell;
	}
	
	@Override
	public GenericCell getMainResultCellForInstances(List<ExperimentInstance> expInstances){
		// A new result cell is built on each call, and its constructor registers a results
		// listener on every instance in the list.
		return new PlastMainResultCellController(expInstances);
	}

	@Override
	public GraphicControllerDTO getCorrectionersGraphics(Instrument actualInstrument) {
		// Same load-then-inject pattern as the calibration pane, using the instrument passed in.
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PlastCorrectionerPaneController.class.getResource("PlastCorrectionerPane.fxml"));
		((PlastCorrectionerPaneController)gcDTO.getController()).setInstrument(actualInstrument);
		return gcDTO;
	}
	
	@Override
	public GraphicControllerDTO getExperimentInfoTab(ExperimentInstance expInstance){
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PlastInfoTabController.class.getResource("PlastInfoTab.fxml"));
		((PlastInfoTabController)gcDTO.getController()).setExpInstance(expInstance);
		return gcDTO;
	}

}
