/*
 * Edits the protocol settings of an experiment type: title and subtitle fields, plus a
 * type-specific protocol panel embedded in the tab. setExpType must run first. It binds the type's
 * default settings service, fills the fields from it, inserts the panel from the type's graphic
 * factory and has the panel load the type. save then writes the two fields back into that same
 * service and lets the panel save its own part.
 */
package cz.dorvaria.marklar.fxcommon.settings.protocol;

import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.fxcommon.settings.Savable;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

public class SettingsProtocolTabController implements Initializable, Savable {

    @FXML
    private AnchorPane paneMain;
    @FXML
    private TextField edtTitle;
    @FXML
    private TextField edtSubtitle;

    /**
     * Set by setExpType. save writes into this same object, so edits land in the type's default
     * settings.
     */
    private ExpTypeSettingsService settings;

    private ExperimentProtocolPaneController experimentController;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @Override
    public void save() {
        // Both texts are stored as typed, empty strings included.
        settings.setProtocolTitle(edtTitle.getText());
        settings.setProtocolSubTitle(edtSubtitle.getText());

        experimentController.save();
    }

    /**
     * Nacte nastaveni protokolu daneho typu experimentu a vlozi do UI jeho
     * panel pro protokol.
     * 
     * @param expType
     */
    public void setExpType(ExperimentType expType) {
        this.settings = expType.getExpDefaultSettingsService();

        this.edtTitle.setText(settings.getProtocolTitle());
        this.edtSubtitle.setText(settings.getProtocolSubTitle());

        // The protocol panel comes from the type's graphic factory, and its controller must
        // implement ExperimentProtocolPaneController for the cast below.
        GraphicControllerDTO gcDTO = expType.getGraphicFactory().getProtocolGraphic();
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneMain);
        experimentController = (ExperimentProtocolPaneController) gcDTO.getController();

        // The load happens after insertion, so the panel is already in the tab when it fills
        // itself from the type.
        experimentController.load(expType);
    }
}
