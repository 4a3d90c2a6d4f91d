/*
 * Provides an empty protocol pane for this experiment type: initialize, load and save do nothing,
 * so no protocol settings are shown or stored.
 */
package cz.dorvaria.marklar.pardWeight.settings.protocol;

import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.fxcommon.settings.protocol.ExperimentProtocolPaneController;

import java.net.URL;
import java.util.ResourceBundle;

public class PardWeightProtocolController implements ExperimentProtocolPaneController {

	public void initialize(URL location, ResourceBundle resources) {
	}

	@Override
	public void load(ExperimentType experiment) {
	}

	@Override
	public void save() {
	}

}
