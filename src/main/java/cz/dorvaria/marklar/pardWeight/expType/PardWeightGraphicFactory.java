/*
 * Supplies the experiment type's JavaFX views. Pane methods load an FXML file located beside its
 * controller class through AnchorPaneHelper and, where an instance or instrument is given, pass it
 * to the loaded controller before returning the pane and controller together. Table cells are
 * picked by instance status, and one summary cell covers a list of instances.
 */
package cz.dorvaria.marklar.pardWeight.expType;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentTypeGraphicFactory;
import cz.dorvaria.marklar.pardWeight.cells.PardWeightFuckedCellController;
import cz.dorvaria.marklar.pardWeight.cells.PardWeightMainResultCellController;
import cz.dorvaria.marklar.pardWeight.cells.PardWeightPauseCellController;
import cz.dorvaria.marklar.pardWeight.cells.PardWeightPrepareCellController;
import cz.dorvaria.marklar.pardWeight.cells.PardWeightResultCellController;
import cz.dorvaria.marklar.pardWeight.cells.PardWeightRunCellController;
import cz.dorvaria.marklar.pardWeight.controllPane.PardWeightControllPaneController;
import cz.dorvaria.marklar.pardWeight.experimentInfo.PardWeightExperimentInfoController;
import cz.dorvaria.marklar.pardWeight.settings.callibration.PardWeightCallibrationController;
import cz.dorvaria.marklar.pardWeight.settings.correctioner.PardWeightCorrectionerPaneController;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpSettingsPaneController;
import cz.dorvaria.marklar.pardWeight.settings.protocol.PardWeightProtocolController;
import cz.dorvaria.marklar.pardWeight.tabs.PardWeightTabsController;

import java.util.List;

public class PardWeightGraphicFactory implements ExperimentTypeGraphicFactory {

	@Override
	public GraphicControllerDTO getSettingsGraphic() {
		// The resource is resolved relative to the controller class, so the FXML has to sit in
		// that class's package.
		return AnchorPaneHelper.loadFXPaneByName(
				PardWeightExpSettingsPaneController.class.getResource("PardWeightExpSettingsPane.fxml"));
	}

	@Override
	public GraphicControllerDTO getMeasurementControllPanel(ExperimentInstance expInstance) {
		// The controller cast expects this FXML to declare PardWeightControllPaneController; the
		// instance is handed over only after loading has finished.
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(
				PardWeightControllPaneController.class.getResource("PardWeightControllPane.fxml"));
		((PardWeightControllPaneController) gcDTO.getController()).setExpInstance(expInstance);
		return gcDTO;
	}

	@Override
	public GraphicControllerDTO getExperimentTabs(ExperimentInstance expInstance) {
		GraphicControllerDTO gcDTO = AnchorPaneHelper
				.loadFXPaneByName(PardWeightTabsController.class.getResource("PardWeightTabs.fxml"));
		((PardWeightTabsController) gcDTO.getController()).setExpInstance(expInstance);
		return gcDTO;
	}

	@Override
	public GraphicControllerDTO getCallibrationGraphic(Instrument instrument) {
		// The calibration and correction panes are bound to an instrument rather than to an
		// experiment instance.
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(
				PardWeightCallibrationController.class.getResource("PardWeightCallibration.fxml"));
		((PardWeightCallibrationController) gcDTO.getController()).setInstrument(instrument);
		return gcDTO;
	}

	@Override
	public GraphicControllerDTO getCorrectionersGraphics(Instrument actualInstrument) {
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(
				PardWeightCorrectionerPaneController.class.getResource("PardWeightCorrectionerPane.fxml"));
		((PardWeightCorrectionerPaneController) gcDTO.getController()).setInstrument(actualInstrument);
		return gcDTO;
	}

	@Override
	public GraphicControllerDTO getProtocolGraphic() {
		// Settings and protocol panes take no argument, so their controllers get nothing injected
		// here.
		return AnchorPaneHelper
				.loadFXPaneByName(PardWeightProtocolController.class.getResource("PardWeightProtocol.fxml"));
	}

	@Override
	public GenericCell getMainTableCellForInstance(ExperimentInstance expInstance) {
		// NEW and NEW_LOCKED get the prepare cell, RUNNING the run cell, PAUSED the pause cell,
		// CRASHED and SUSPENDED share one cell class, ENDED and ABORTED share the result cell; a
		// status without a case returns null.
		GenericCell cell = null;
		switch (expInstance.getStatus()) {
		case NEW:
			cell = new PardWeightPrepareCellController(expInstance);
			break;
		case NEW_LOCKED:
			cell = new PardWeightPrepareCellController(expInstance);
			break;
		case RUNNING:
			cell = new PardWeightRunCellController(expInstance);
			break;
		case CRASHED:
			cell = new PardWeightFuckedCellController(expInstance);
			break;
		case PAUSED:
			cell = new PardWeightPauseCellController(expInstance);
			break;
		case SUSPENDED:
			cell = new PardWeightFuckedCellController(expInstance);
			break;
		case ENDED:
			cell = new PardWeightResultCellController(expInstance);
			break;
		case ABORTED:
			cell = new PardWeightResultCellController(expInstance);
			break;
		}
		return cell;
	}

	@Override
	public GenericCell getMainResultCellForInstances(List<ExperimentInstance> expInstances) {
		// One cell summarises all given instances and is built fresh on each call.
		return new PardWeightMainResultCellController(expInstances);
	}

	@Override
	public GraphicControllerDTO getExperimentInfoTab(ExperimentInstance expInstance) {
		// Same load-then-inject pattern as the tabs pane, here for the info tab.
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(
				PardWeightExperimentInfoController.class.getResource("PardWeightExperimentInfo.fxml"));
		((PardWeightExperimentInfoController) gcDTO.getController()).setExpInstance(expInstance);
		return gcDTO;
	}

}
