/*
 * Protocol form shown before an experiment starts; initialize, save and load all have empty
 * bodies, so the pane neither reads the given experiment type nor stores anything.
 */
package cz.dorvaria.marklar.plastometer.graphic.settings.protocol;

import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.fxcommon.settings.protocol.ExperimentProtocolPaneController;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * Protocol form shown before experiment start.
 *
 */
public class PlastProtocolPaneController implements ExperimentProtocolPaneController {

    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    public void save() {
    }

    @Override
    public void load(ExperimentType experiment) {
    }
}
