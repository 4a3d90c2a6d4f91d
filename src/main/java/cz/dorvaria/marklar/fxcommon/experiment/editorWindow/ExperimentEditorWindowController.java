/*
 * Drives the dialog that creates or edits an experiment instance. initialize fills the instrument
 * combo box. setExpInstance then fills the fields, selects an instrument, and through
 * setInstrument embeds and loads the settings pane of that instrument's default experiment type.
 * Enter in the operator field, the combo box or the settings pane calls saveOrUpdateExperiment,
 * which writes the fields into the instance, saves it and its settings, raises an info-change
 * event and closes the window; Escape only closes. setActualSample must be called before a new
 * instance is saved, because that sample receives the instance.
 */
package cz.dorvaria.marklar.fxcommon.experiment.editorWindow;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceMemory;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.helpers.TimeUtils;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.manager.LogicEventUtility;
import cz.dorvaria.marklar.fxcommon.events.ExperimentInstanceInfoChangeEvent;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.fxcommon.settings.experiment.ExperimentEditorSettingsPaneController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/**
 * Controller for experiment editor window
 */
public class ExperimentEditorWindowController implements Initializable {

    @FXML
    private AnchorPane anchorPaneExperimentSettings;
    @FXML
    private TextField edtOperator;
    @FXML
    private ComboBox<Instrument> cbInstrument;
    @FXML
    private TextArea edtExperimentDescription;
    @FXML
    private Label lblCreated;
    @FXML
    private Label lblModified;

    /**
     * The instance being edited. setExpInstance replaces a null argument with a new
     * ExperimentInstance.
     */
    private ExperimentInstance expInstance;
    /**
     * Sample the instance is attached to on save. A new instance is also appended to this sample's
     * experiment list.
     */
    private Sample actualSample;

    //Experiment settings controller
    private ExperimentEditorSettingsPaneController experimentSettingsController;

    /**
     * Service and logic locators
     */
    private ServiceLocator serviceLocator = ServiceLocator.getInstance();

    /**
     * EVENTS
     */
    private EventHandler<KeyEvent> keyEvent =  new EventHandler<KeyEvent>() {
        // The same handler is attached to the operator field and the combo box, and passed to the
        // settings pane, so Enter and Escape behave alike in all three.
        @Override
        public void handle(KeyEvent event) {
            if (event.getCode() == KeyCode.ENTER)  {
                saveOrUpdateExperiment();
            }else if (event.getCode() == KeyCode.ESCAPE) {
                closeWindow();
            }
        }
    };

    /**
     * Entry point - fill comboBox with instruments
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
       // FXML loading calls initialize before setExpInstance, so the combo box already holds the
       // instruments when setExpInstance picks a selection.
       List<Instrument> instrumentList = serviceLocator.getInstrumentService().getInstrumentList();
        for(Instrument instrument : instrumentList) {
            cbInstrument.getItems().add(instrument);
        }
        cbInstrument.setOnKeyReleased(keyEvent);
        edtOperator.setOnKeyReleased(keyEvent);
    }

    /**
     * Close whole window
     */
    @FXML
    private void closeWindow() {
        // This runs on both save and Escape, so the list view is repainted and gets the current
        // instance either way.
        ControllersLocator.getInstance().getExperimentListViewController().repaint();
        ControllersLocator.getInstance().getExperimentListViewController().setExpInstance(expInstance);

        // The cast holds because the field sits in a JavaFX Stage.
        Stage stage = (Stage) edtOperator.getScene().getWindow(); //get window from any node
        stage.close();
    }

    /**
     * Refresh experiment settings pane
     */
    @FXML
    private void refreshExperimentSettings() {
        //first set actual type service to gain default settigns
        ExperimentType expType = expInstance.getExperimentType();

        //init default settings
        experimentSettingsController.setSettingsService(expType.getExpDefaultSettingsService());
        // This second call replaces the default settings service set just above. loadSettings then
        // reads through the instance's own settings service.
        experimentSettingsController.setSettingsService(expType.getExpInstanceSettignsService(expInstance));
        experimentSettingsController.setInstrument(expInstance.getInstrument());
        experimentSettingsController.loadSettings();
    }

    /**
     * Save the experiment instance and its settings, notify listeners
     * and close the window
     */
    @FXML
    private void saveOrUpdateExperiment() {
        // The instance's type comes from the selected instrument's default type, not from the type
        // the instance held before.
        Instrument inst = cbInstrument.getSelectionModel().getSelectedItem();
        if(expInstance == null) expInstance = new ExperimentInstance();
        ExperimentType expType =  inst.getDefaultExpType();
        expInstance.setExperimentTypeId(expType.getId());

        expInstance.setExperimentInstrumentId(inst.getId());
        expInstance.setOperator(edtOperator.getText());
        expInstance.setDescription(edtExperimentDescription.getText());
        expInstance.setSample(actualSample);

        // A null status marks an instance that was never saved. It becomes NEW, joins the sample's
        // experiment list and gets empty data lists. An instance that already has a status keeps
        // its status and data untouched.
        if(expInstance.getStatus() == null) {
            expInstance.setStatus(ExperimentStatus.NEW);
            actualSample.getExperiments().add(expInstance);

            expInstance.setTimedData(new ArrayList<>());
            expInstance.setSingleData(new ArrayList<>());
        }

        expInstance.save();
        // A new instance has its id only now. It is registered as the one object for that id, so
        // the lists and the close handler, which load instances by status, get this object too.
        ExperimentInstanceMemory.getInstance().unify(expInstance);
        // Settings are saved only after the instance itself has been saved and unified. They go
        // through the settings controller that setInstrument created.
        experimentSettingsController.saveSettings();
        // Listeners registered on this instance, such as the info pane, receive the change and
        // repaint.
        LogicEventUtility.raiseEvent(new ExperimentInstanceInfoChangeEvent(expInstance),expInstance);

        //close window after experiment creating
        closeWindow();
    }
    /**
     * Getters and setters
     */
    public ExperimentInstance getExpInstance() {
        return expInstance;
    }

    /**
     * Fullfill field, link with expinstance class
     */
    public void setExpInstance(ExperimentInstance experiment) {
        // A null argument starts a blank instance, which the dialog then treats as new because its
        // status is null.
        if (experiment == null) expInstance = new ExperimentInstance();
        else expInstance = experiment;

        // An instance without an instrument gets the first listed instrument, if the list has any.
        // Otherwise the instance's own instrument is selected.
        if(expInstance.getInstrument() == null) {
            if (!cbInstrument.getItems().isEmpty()) {
                cbInstrument.getSelectionModel().select(0);
            }
        } else {
            cbInstrument.getSelectionModel().select(expInstance.getInstrument());
        }

        // The combo value is null only when no instrument is listed. setInstrument then returns
        // and no settings pane is loaded.
        setInstrument(cbInstrument.getValue());

        edtOperator.setText(expInstance.getOperator());
        edtExperimentDescription.setText(expInstance.getDescription());
        lblCreated.setText(TimeUtils.getStringFromDate(expInstance.getCreated()));
        lblModified.setText(TimeUtils.getStringFromDate(expInstance.getLastUpdated()));

        //disable setting after experiment instance were run
        if(expInstance.getStatus() == null || expInstance.getStatus() == ExperimentStatus.NEW) {
            cbInstrument.setDisable(false);
            anchorPaneExperimentSettings.setDisable(false);
        } else {
            cbInstrument.setDisable(true);
            anchorPaneExperimentSettings.setDisable(true);
        }
    }

    /**
     * instr serves only as the null check. The type is read from the combo box selection, which is
     * the same instrument because the only caller passes the combo value.
     */
    private void setInstrument(Instrument instr) {
        // With no instrument listed nothing is selected, and there is no settings pane to load.
        if (instr == null) {
            return;
        }
        //load experiment settings graphic
        ExperimentType expType = cbInstrument.getSelectionModel().getSelectedItem().getDefaultExpType();
        // Stored on the instance so that refreshExperimentSettings reads this type's settings
        // services.
        expInstance.setExperimentType(expType);

        GraphicControllerDTO gcDTO = expType.getGraphicFactory().getSettingsGraphic();

        AnchorPane pane = gcDTO.getGraphic();
        experimentSettingsController= (ExperimentEditorSettingsPaneController) gcDTO.getController();

        // The host pane takes the height the settings controller asks for, so the embedded
        // settings fit.
        anchorPaneExperimentSettings.setPrefHeight(experimentSettingsController.getPrefHeight());
        // Lets Enter and Escape typed inside the settings pane save or close the dialog as well.
        experimentSettingsController.processEvent(keyEvent);
        AnchorPaneHelper.insertNodeToContent(pane, anchorPaneExperimentSettings);

        //fullfill settings with data
        refreshExperimentSettings();
    }

    /**
     * Must be set before saving a new instance, because the save appends that instance to this
     * sample's experiments.
     */
    public void setActualSample(Sample actualSample) {
        this.actualSample = actualSample;
    }
}
