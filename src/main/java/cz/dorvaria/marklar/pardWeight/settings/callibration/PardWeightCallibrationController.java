/*
 * Calibration settings pane controller that keeps no state of its own and leaves handling of the
 * assigned instrument to the inherited calibration pane controller.
 */
package cz.dorvaria.marklar.pardWeight.settings.callibration;

import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.settings.callibration.InstrumentCallibrationPaneController;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * FXML Controller class
 */
public class PardWeightCallibrationController extends InstrumentCallibrationPaneController {

    /**
     * Initializes the controller class.
     */
    public void initialize(URL url, ResourceBundle rb) {
    }

    @Override
    public void save() {
        // TODO: udelat!
    }
    
    @Override
    public void setInstrument(Instrument instrument) {
        // Only delegates, so the inherited pane holds the instrument exactly as the base class
        // stores it.
        super.setInstrument(instrument);
    }
    
}
