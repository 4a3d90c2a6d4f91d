package cz.dorvaria.marklar.fxcommon.settings.protocol;

import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.fxcommon.settings.Savable;

import javafx.fxml.Initializable;

/**
 * Interface pro control panelu, ktery bude vkladem do zobrazeni settingsu pro
 * protokol experiment typu.
 * 
 */
public interface ExperimentProtocolPaneController extends Initializable, Savable {

    /**
     * Pri vytvoreni danho controlleru pro protokol jiz mam vsechna data a podle
     * nih musim vytvorit zobrazovany UI.
     * 
     * @param expType
     */
    public void load(ExperimentType expType);
}
