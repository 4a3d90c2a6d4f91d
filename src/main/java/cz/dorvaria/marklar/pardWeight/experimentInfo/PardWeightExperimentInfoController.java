package cz.dorvaria.marklar.pardWeight.experimentInfo;

import cz.dorvaria.marklar.fxcommon.experiment.infoPane.ExperimentInfoPaneController;

/**
 * Kontroler pro okno zobrazujici informace o zvolenem experimentu.
 */
public class PardWeightExperimentInfoController extends ExperimentInfoPaneController {

	/**
	 * The inherited listeners call repaint when the experiment or its sample is edited. This pane
	 * has none of the common pane's labels and must not load a further info pane into itself, so
	 * there is nothing to repaint; the common pane around it repaints itself.
	 */
	@Override
	public void repaint() {
	}

}
