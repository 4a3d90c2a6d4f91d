/*
 * Editor pane for an experiment's start temperature, end temperature and temperature ramp, backed
 * either by an experiment instance's settings or by the experiment type's defaults. The caller
 * sets the instrument and one or both settings services, then calls loadSettings. loadSettings
 * fills the three fields and installs focus listeners that show the instrument's allowed range in
 * lblPodminka. saveSettings writes to the instance service when one is set and otherwise to the
 * type service. processEvent shares one key-release handler across the three fields.
 */
package cz.dorvaria.marklar.pardWeight.settings.experiment;

import cz.dorvaria.marklar.core.components.valueChecker.SetValueChecker;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.fxcommon.settings.experiment.ExperimentEditorSettingsPaneController;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;

/**
 * FXML Controller class
 */
public class PardWeightExpSettingsPaneController implements ExperimentEditorSettingsPaneController {

    @FXML
    private AnchorPane anchorPaneMain;
    @FXML
    private Label lblPodminka;
    @FXML
    private TextField edtStartTemp;
    @FXML
    private TextField edtTempRamp;
    @FXML
    private TextField edtEndTemp;

    private PardWeightInstrument pwInstrument;
    private PardWeightExpTypeSettingsService pwExpTypeSettignsService;
    private PardWeightExpInstanceSettingsService pwExpInstanceSettignsService;

    /**
     * Initializes the controller class.
     */
    public void initialize(URL url, ResourceBundle rb) {
    }

    @Override
    public void setInstrument(Instrument instrument) {
        this.pwInstrument = (PardWeightInstrument) instrument;
    }

    @Override
    public void setSettingsService(ExpInstanceSettingsService expInstSS) {
        this.pwExpInstanceSettignsService = (PardWeightExpInstanceSettingsService) expInstSS;
    }

    @Override
    public void setSettingsService(ExpTypeSettingsService expTypeSS) {
        this.pwExpTypeSettignsService = (PardWeightExpTypeSettingsService) expTypeSS;
    }

    @Override
    public void loadSettings() {
        // If the instance service is null, this call throws NullPointerException, so the catch is
        // what loads type defaults when an experiment type is being edited. Any other exception
        // from the instance service leads to the same fallback.
        try {
            edtStartTemp.setText(Double.toString(pwExpInstanceSettignsService.getStartTemp()));            
        } catch (Exception e) {
            edtStartTemp.setText(Double.toString(pwExpTypeSettignsService.getStartTemp()));
        }        
        try {
            edtEndTemp.setText(Double.toString(pwExpInstanceSettignsService.getEndTemp()));            
        } catch (Exception e) {
            edtEndTemp.setText(Double.toString(pwExpTypeSettignsService.getEndTemp()));
        }  
        try {
            edtTempRamp.setText(Double.toString(pwExpInstanceSettignsService.getStartRamp()));            
        } catch (Exception e) {
            edtTempRamp.setText(Double.toString(pwExpTypeSettignsService.getStartRamp()));
        }              
        setValueCheckers();
    }

    @Override
    public void saveSettings() {
        // A null instance service selects type-level editing, matching the fallback in
        // loadSettings.
        if (pwExpInstanceSettignsService != null) {
            // Fields are parsed and stored one at a time. Non-numeric text makes
            // Double.parseDouble throw and leaves the values before it already stored.
            pwExpInstanceSettignsService.setStartTemp(Double.parseDouble(edtStartTemp.getText()));
            // Reads back the start temperature just stored, so a saved instance resumes from its
            // start temperature and its entered ramp.
            pwExpInstanceSettignsService.setCurrentTemp(pwExpInstanceSettignsService.getStartTemp());
            pwExpInstanceSettignsService.setEndTemp(Double.parseDouble(edtEndTemp.getText()));
            pwExpInstanceSettignsService.setStartRamp(Double.parseDouble(edtTempRamp.getText()));
            pwExpInstanceSettignsService.setCurrentRamp(Double.parseDouble(edtTempRamp.getText()));
        } else {
            // Type defaults have no current values, so only the three program values are written
            // here.
            pwExpTypeSettignsService.setStartTemp(Double.parseDouble(edtStartTemp.getText()));
            pwExpTypeSettignsService.setEndTemp(Double.parseDouble(edtEndTemp.getText()));
            pwExpTypeSettignsService.setStartRamp(Double.parseDouble(edtTempRamp.getText()));
        }
    }

    @Override
    public void processEvent(EventHandler<KeyEvent> keyEvent) {
        edtStartTemp.setOnKeyReleased(keyEvent);
        edtEndTemp.setOnKeyReleased(keyEvent);
        edtTempRamp.setOnKeyReleased(keyEvent);
    }

    private void setValueCheckers() {
        // t1 is the new focus state. The label is refreshed only when a field gains focus, using
        // the field's text at that moment.
        edtStartTemp.focusedProperty().addListener((ov, t, t1) -> {
            if (t1) {
                setConditionLabel(pwInstrument.getSetTempChecker(), edtStartTemp.getText());
            }
        });
        edtEndTemp.focusedProperty().addListener((ov, t, t1) -> {
            if (t1) {
                setConditionLabel(pwInstrument.getSetTempChecker(), edtEndTemp.getText());
            }
        });
        edtTempRamp.focusedProperty().addListener((ov, t, t1) -> {
            if (t1) {
                setConditionLabel(pwInstrument.getTempRampChecker(), edtTempRamp.getText());
            }
        });
    }

    private void setConditionLabel(SetValueChecker valueChecker, String value) {
        lblPodminka.setText(valueChecker.toString());
        // Text that does not parse keeps x at -1. For example, "abc" is judged as -1 and turns the
        // label red unless the checker allows -1.
        double x = -1;
        try {
            x = Double.parseDouble(value);
        } catch (Exception e) {
        }
        if (valueChecker.isAllowed(x)) {
            lblPodminka.setTextFill(Color.GREEN);
        } else {
            lblPodminka.setTextFill(Color.RED);
        }
    }

    @Override
    public double getPrefHeight() {
        return anchorPaneMain.getPrefHeight();
    }

}
