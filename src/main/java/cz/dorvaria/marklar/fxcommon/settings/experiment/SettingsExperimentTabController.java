/*
 * Hosts a tab that shows an experiment type's name and embeds that type's own settings panel. The
 * panel and its controller come from the type's graphic factory. They are created once, by
 * whichever of setExperimentType or setInstrument runs first, and later calls reuse them.
 * setExperimentType then feeds the type's default settings into the panel and loads them, and save
 * asks the panel to write its UI back.
 */
package cz.dorvaria.marklar.fxcommon.settings.experiment;

import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.fxcommon.settings.Savable;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

public class SettingsExperimentTabController implements Initializable, Savable {

    @FXML
    private AnchorPane paneSettings;
    @FXML
    private Label lblExpType;

    /**
     * Stays null until the first setExperimentType or setInstrument call, so save must not run
     * before then.
     */
    private ExperimentEditorSettingsPaneController experimentSettingsController;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Nastavuje typ experimentu. Je ulozen do nastaveni experimentu instance
     * experimentu.
     * 
     * @param expType
     */
    public void setExperimentType(ExperimentType expType) {
        lblExpType.setText(expType.getName());

        if (experimentSettingsController == null) {
            createExperimentSettingsController(expType);
        }

        // The default settings are the type-level ExpTypeSettingsService, so this call picks the
        // overload meant for type defaults rather than the one for an experiment instance.
        experimentSettingsController.setSettingsService(expType.getExpDefaultSettingsService());
        experimentSettingsController.loadSettings();
    }

    /**
     * If this runs first, the panel is chosen by the instrument's default experiment type. A later
     * setExperimentType with a different type keeps that panel.
     */
    public void setInstrument(Instrument actualInstrument) {
        if (experimentSettingsController == null) {
            createExperimentSettingsController(actualInstrument.getDefaultExpType());
        }

        experimentSettingsController.setInstrument(actualInstrument);
    }

    /**
     * Z UI vezme nastavene veci a ulozi je mezi svoje nastaveni.
     */
    @Override
    public void save() {
        experimentSettingsController.saveSettings();
    }

    /**
     * Podle daneho typu vytvori controller pro nastaveni a vlozi ho zobrazi v
     * UI.
     * 
     * @param expType
     */
    private void createExperimentSettingsController(ExperimentType expType) {
        GraphicControllerDTO gcDTO = expType.getGraphicFactory().getSettingsGraphic();
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneSettings);
        // The factory's controller must implement ExperimentEditorSettingsPaneController, or this
        // cast fails.
        experimentSettingsController = (ExperimentEditorSettingsPaneController) gcDTO.getController();
    }
}
