package cz.dorvaria.marklar.pardWeight.experimentInfo;

import cz.dorvaria.marklar.fxcommon.experiment.infoPane.ExperimentInfoPaneController;

/**
 * Kontroler pro okno zobrazujici informace o zvolenem experimentu.
 */
public class PardWeightExperimentInfoController extends ExperimentInfoPaneController {

}
