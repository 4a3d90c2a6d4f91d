package cz.dorvaria.marklar.plastometer.graphic.settings.correctioner;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.settings.correctioner.CorrectionTabController;
import cz.dorvaria.marklar.fxcommon.settings.correctioner.InstrumentCorrectionPaneController;
import cz.dorvaria.marklar.plastometer.events.PlastTempCorrectionerEvent;
import cz.dorvaria.marklar.plastometer.settings.PlastInstrumentSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.layout.AnchorPane;

/**
 * Controller for temperature correctioner setting pane
 */
public class PlastCorrectionerPaneController extends InstrumentCorrectionPaneController {

    @FXML private AnchorPane paneCorrection;

    private PlastInstrumentSettingsService instrumentSS;
    /** Controller for correction polynomial */
    private CorrectionTabController correctionerControlelr;


    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Overriden save function that saves the new correction polynomial in the settings and raises an event
     * announcing the new polynomial to the logic modules
     */
    @Override
    public void save() {
        // Needs setInstrument first, since both fields stay null until then. The polynomial is
        // stored as its toString() text.
        instrumentSS.saveTempCorrectioner(correctionerControlelr.getCorrectioner().toString());
        // Raised only after the new polynomial has been written to the settings.
        ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(new PlastTempCorrectionerEvent(), instrument);
    }

    /**
     * Sets the parent instrument and load the forms settings
     */
    @Override
    public void setInstrument(Instrument instrument) {
        super.setInstrument(instrument);
        // Throws ClassCastException if the instrument's settings service is not a
        // PlastInstrumentSettingsService.
        instrumentSS = (PlastInstrumentSettingsService) instrument.getSettingsService();
        GraphicControllerDTO gcDTO = getCorrectionTabController();
        correctionerControlelr = (CorrectionTabController) gcDTO.getController();

        // inserts temperature correction graphics (controller and graphic structures)
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), paneCorrection);
        // The stored polynomial is loaded into the tab controller after its graphic has been
        // placed in paneCorrection.
        correctionerControlelr.setCorrectioner(instrumentSS.getTempCorrectioner());
    }
}
