/*
 * Edits three temperature correction tables of the instrument: sample, inner crucible and outer
 * crucible. setInstrument must run first. It resolves the instrument's settings service, asks the
 * inherited pane for one correction tab per channel, embeds each tab's graphic in its FXML pane
 * and loads the stored table into it. save later reads each tab's table back, stores its string
 * form through the same settings service and makes the instrument apply them. Calling save before
 * setInstrument would hit the still-null fields.
 */
package cz.dorvaria.marklar.pardWeight.settings.correctioner;

import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.settings.correctioner.CorrectionTabController;
import cz.dorvaria.marklar.fxcommon.settings.correctioner.InstrumentCorrectionPaneController;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrumentSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.layout.AnchorPane;

/**
 * FXML Controller class
 */
public class PardWeightCorrectionerPaneController extends InstrumentCorrectionPaneController {
    
    
    @FXML private AnchorPane paneSample;
    @FXML private AnchorPane paneCrucibleInner;
    @FXML private AnchorPane paneCrucibleOuter;
    /**
     * Resolved from the instrument in setInstrument; save uses it to store the tables.
     */
    private PardWeightInstrumentSettingsService settingsService;
    
    private CorrectionTabController sampleTempCorrectioner;
    private CorrectionTabController crucibleInnerTempCorrectioner;
    private CorrectionTabController crucibleOuterTempCorrectioner;

    /**
     * Initializes the controller class
     */
    public void initialize(URL url, ResourceBundle rb) {
    }

    @Override
    public void save() {
        // Each table is stored in its toString form, and setInstrument passes the stored values
        // straight back to setCorrectioner.
        settingsService.setSampleTempCorrectioner(sampleTempCorrectioner.getCorrectioner().toString());
        settingsService.setCrucibleInnerCorrectioner(crucibleInnerTempCorrectioner.getCorrectioner().toString());
        settingsService.setCrucibleOuterCorrectioner(crucibleOuterTempCorrectioner.getCorrectioner().toString());
        // The instrument's temperature channels take the saved tables at once.
        ((PardWeightInstrument) instrument).setTempCorrectioners();
    }
    
    @Override
    public void setInstrument(Instrument instrument) {
        // Runs first so that the inherited instrument field, which save casts, is set.
        super.setInstrument(instrument);
        
        settingsService = (PardWeightInstrumentSettingsService) instrument.getSettingsService();
        
        // The controller and the graphic come from the same returned pair, so the table shown in
        // paneSample is the one save reads from sampleTempCorrectioner. The same pattern repeats
        // for both crucible panes.
        GraphicControllerDTO gcDTO = getCorrectionTabController();
        sampleTempCorrectioner = (CorrectionTabController) gcDTO.getController();
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneSample);
        sampleTempCorrectioner.setCorrectioner(settingsService.getSampleTempCorrectioner());
        
        gcDTO = getCorrectionTabController();
        crucibleInnerTempCorrectioner = (CorrectionTabController) gcDTO.getController();
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneCrucibleInner);
        crucibleInnerTempCorrectioner.setCorrectioner(settingsService.getCrucibleInnerTempCorrectioner());
        
        gcDTO = getCorrectionTabController();
        crucibleOuterTempCorrectioner = (CorrectionTabController) gcDTO.getController();
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneCrucibleOuter);
        crucibleOuterTempCorrectioner.setCorrectioner(settingsService.getCrucibleOuterCorrectioner());
    }
    
}
