/*
 * Base for calibration pane controllers: it stores the instrument given by the settings window,
 * and each subclass supplies initialize and save, which runs when settings are saved.
 */
package cz.dorvaria.marklar.fxcommon.settings.callibration;

import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.settings.Savable;

import javafx.fxml.Initializable;

/**
 * Every instrumentCallibrationPaneContoller must extend this class
 * */
public abstract class InstrumentCallibrationPaneController implements Initializable, Savable {
	protected Instrument instrument;
	
	public Instrument getInstrument() {
		return instrument;
	}
	
	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}
}
