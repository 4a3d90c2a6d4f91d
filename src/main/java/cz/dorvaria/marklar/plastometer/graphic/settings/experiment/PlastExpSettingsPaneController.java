package cz.dorvaria.marklar.plastometer.graphic.settings.experiment;

import cz.dorvaria.marklar.core.components.valueChecker.SetValueChecker;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.fxcommon.settings.experiment.ExperimentEditorSettingsPaneController;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastExpSettingsInterface;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;

/**
 * Form that manages the experiment settings
 *
 */
public class PlastExpSettingsPaneController implements ExperimentEditorSettingsPaneController {

    @FXML private AnchorPane anchorPaneMain;
    @FXML private Label lblValueChecker;

    /** Starting temperature TextField */
    @FXML private TextField edtStartT;
    /** Ending temperature TextField */
    @FXML private TextField edtEndT;
    /** Acceptable error while stabilise temperature text field */
    @FXML private TextField edtTempTol;
    /** Minimal stabilisation time text field */
    @FXML private TextField edtStabTime;
    /** Read out interval ComboBox */
    @FXML private ComboBox<Long> cbReadOutInterval;
    /** Data row save interval ComboBox */
    @FXML private ComboBox<Long> cbSaveInterval;

    /** Stabilise again CheckBox */
    @FXML private CheckBox cbStabAgain;
    /** Stabilise again time */
    @FXML private TextField edtStabAgainTime;

    private PlastInstrument plastInstrument;

    /**
     * Default settings service. Needed to save the settings as default
     */
    private PlastExpTypeSettingsService defaultSS;
    /**
     * Settings service of current experiment instance
     */
    private PlastExpInstanceSettingsService instanceSS;

    /**
     * Possible read out interval values to the ComboBox
     */
    private final ObservableList<Long> READ_OUT_MILIS = FXCollections.observableArrayList(500l, 1000l, 1500l, 2000l);
    /**
     * Possible save interval values to the ComboBox
     */
    private final ObservableList<Long> SAVE_MILIS = FXCollections.observableArrayList(2*1000l, 3*1000l, 4*1000l, 5*1000l,
                    6*1000l, 10*1000l, 12*1000l, 15*1000l, 20*1000l, 30*1000l, 60*1000l);

    /**
     * Method called after the FXML is loaded. Sets the possible items to the ComboBoxes 
     */
    public void initialize(URL location, ResourceBundle resources) {
        // addAll appends, so a second initialize call would list every interval twice.
        cbReadOutInterval.getItems().addAll(READ_OUT_MILIS);
        cbSaveInterval.getItems().addAll(SAVE_MILIS);
    }

    @Override
    public void setInstrument(Instrument instrument) {
        plastInstrument = (PlastInstrument) instrument;
    }

    @Override
    public void setSettingsService(ExpInstanceSettingsService expInstSS) {
        instanceSS = (PlastExpInstanceSettingsService)expInstSS;        
    }

    @Override
    public void setSettingsService(ExpTypeSettingsService expTypeSS) {
        defaultSS = (PlastExpTypeSettingsService)expTypeSS;
    }

    /**
     * Loads form settings. Tries to load instance settings, if that fails, loads default settings
     */
    @Override
    public void loadSettings() {
        // Any exception from the instance settings makes the form use the defaults. Fields already
        // filled from the instance are overwritten. If the defaults also throw, the exception
        // propagates and the value checkers are not set.
        try { // pokus o zisk nastaveni z instance
            loadSettigns(instanceSS);
        } catch(Exception e) { // nacte nastaveni z defaultnich
            loadSettigns(defaultSS);
        }
        // Each call adds another set of focus listeners, so repeated loads stack duplicate
        // listeners.
        setValueCheckers();
    }

    /**
     * Sets the form components from the setting
     * @param settings
     */
    private void loadSettigns(PlastExpSettingsInterface settings) {
        edtStartT.setText(Double.toString(settings.getStartT()));
        edtEndT.setText(Double.toString(settings.getEndT()));
        edtTempTol.setText(Double.toString(settings.getTempTol()));
        edtStabTime.setText(Integer.toString(settings.getStabTime()));
        edtStabAgainTime.setText(Integer.toString(settings.getStabAgainTime()));
        cbReadOutInterval.setValue(settings.getIntervalReadOut());
        cbSaveInterval.setValue(settings.getIntervalSave());
        cbStabAgain.setSelected(settings.getStabAgain());
    }

    @Override
    public void saveSettings() {
        PlastExpSettingsInterface settings;
        // Instance settings take priority over defaults. If neither service is set, nothing is
        // saved.
        if(instanceSS != null) settings = instanceSS;
        else if(defaultSS != null) settings = defaultSS;
        else return;

        // Setters run in order. A field that does not parse throws NumberFormatException and
        // leaves the earlier values already written.
        settings.setStartT(Double.parseDouble(edtStartT.getText()));
        settings.setEndT(Double.parseDouble(edtEndT.getText()));
        settings.setTempTol(Double.parseDouble(edtTempTol.getText()));
        settings.setStabTime(Integer.parseInt(edtStabTime.getText()));
        settings.setStabAgainTime(Integer.parseInt(edtStabAgainTime.getText()));
        // getValue returns null when no interval is chosen.
        settings.setIntervalReadOut(cbReadOutInterval.getValue());
        settings.setIntervalSave(cbSaveInterval.getValue());
        settings.setStabAgain(cbStabAgain.isSelected());        
    }

    /**
     * Sets keyEvent handler to the text fields that are filled by user. The handler is called
     * after a key is released in any of them.
     */
    @Override
    public void processEvent(EventHandler<KeyEvent> keyEvent) {
        // The text fields get the handler; the ComboBoxes do not.
        edtEndT.setOnKeyReleased(keyEvent);
        edtTempTol.setOnKeyReleased(keyEvent);
        edtStabAgainTime.setOnKeyReleased(keyEvent);
        edtStabTime.setOnKeyReleased(keyEvent);
        edtStartT.setOnKeyReleased(keyEvent);
    }

    /**
     * Sets up the focus listeners. Temperature text fields show the allowed temperature range,
     * the other components clear the label.
     */
    private void setValueCheckers() {
        // plastInstrument is read when focus is gained, so setInstrument must be called before the
        // user can focus the field.
        edtStartT.focusedProperty().addListener((ChangeListener<Boolean>)(observable,  oldValue,  newValue) -> {
            if(newValue) {
                setConditionLabel(plastInstrument.getTemperatureChecker(), edtStartT.getText());
            }
        });
        edtEndT.focusedProperty().addListener((ChangeListener<Boolean>)(observable,  oldValue,  newValue) -> {
            if(newValue) {
                setConditionLabel(plastInstrument.getTemperatureChecker(), edtEndT.getText());
            }
        });

        // Clears the label on both focus gain and focus loss.
        ChangeListener<Boolean> emptyListener = new ChangeListener<Boolean>() {
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                lblValueChecker.setText("");
            }
        };

        edtTempTol.focusedProperty().addListener(emptyListener);
        edtStabTime.focusedProperty().addListener(emptyListener);
        edtStabAgainTime.focusedProperty().addListener(emptyListener);

        cbReadOutInterval.focusedProperty().addListener(emptyListener);
        cbSaveInterval.focusedProperty().addListener(emptyListener);

        cbStabAgain.focusedProperty().addListener(emptyListener);
    }

    private void setConditionLabel(SetValueChecker valueChecker, String value) {
        // The label shows the checker's own text, and only its colour reflects the entered value.
        lblValueChecker.setText(valueChecker.toString());
        // Text that does not parse is checked as -1, so its colour depends on whether the checker
        // allows -1.
        double x = -1;
        try {
            x = Double.parseDouble(value);
        } catch(Exception e) {}
        if(valueChecker.isAllowed(x)) {
            lblValueChecker.setTextFill(Color.GREEN);
        } else {
            lblValueChecker.setTextFill(Color.RED);
        }
    }

    @Override
    public double getPrefHeight() {
        return anchorPaneMain.getPrefHeight();
    }
}
