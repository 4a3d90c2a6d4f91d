/*
 * Backs a modal editor for a sample's name and description. The caller sets a sample after FXML
 * loading. Saving copies both text fields into it, persists it, refreshes and reselects it in the
 * sample list, raises a SampleInfoChangedEvent for it and closes the window. Enter in the name
 * field saves, and Escape closes.
 */
package cz.dorvaria.marklar.fxcommon.sample.editorWindow;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.fxcommon.events.SampleInfoChangedEvent;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * FXML Controller class
 *
 */
public class SampleEditorWindowController implements Initializable {

    @FXML private TextField edtSampleName;
    @FXML private TextArea edtSampleChar;
    
    private Sample sample;
    
    /**
     * Attached only to the name field in initialize, so these shortcuts don't apply inside the
     * description area.
     */
    private EventHandler<KeyEvent> keyEvent = new EventHandler<KeyEvent>(){
        public void handle(final KeyEvent keyEvent) {
            if (keyEvent.getCode() == KeyCode.ENTER) {
                saveOrUpdateSample();
            }

            else if (keyEvent.getCode() == KeyCode.ESCAPE) {
                closeWindow();
            }
        }
    };

    @FXML
    private void closeWindow()
    {
        // Finds the window through a control's scene, so this works only once the controls are
        // shown.
        Stage stage = (Stage) edtSampleChar.getScene().getWindow();
        stage.close();
    }
    
    public Sample getSample()
    {
        return sample;
    }
    
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
       
        // Default sample, so saving still works if setSample is never called.
        sample=new Sample();
        edtSampleName.setOnKeyReleased(keyEvent);
    }    

    @FXML
    private void saveOrUpdateSample()
    {
        if (sample == null) {
            sample = new Sample();
        }
        
        // A sample without an id is new, so the right-hand panes are cleared before it is saved.
        if (sample.getId() == null)
        {
            ControllersLocator.getInstance()
                    .getStandardLayoutController()
                    .clearRightPanes();
        }

        sample.setName(edtSampleName.getText());
        sample.setDescription(edtSampleChar.getText());

        // Ensures the experiment list is not null before saving.
        if (sample.getExperiments() == null) {
            sample.setExperiments(new ArrayList<>());
        }

        sample.save();
        
       // Passing this sample to refreshData makes the list select its row, and selectSample then
       // hands it to the experiment list.
       ControllersLocator.getInstance().getSampleListViewController().refreshData(sample);
       ControllersLocator.getInstance().getSampleListViewController().selectSample();
       
       ServiceLocator.getInstance()
        .getLogicModuleManager()
        .raiseEvent(new SampleInfoChangedEvent(), sample);

        closeWindow();
    }
    
    public void setSample(Sample sample)
    {
        this.sample=sample;
        
        edtSampleName.setText(sample.getName());
        edtSampleChar.setText(sample.getDescription());
    }
    
}
