/*
 * Abstract base for instrument-specific correction panes. It keeps the instrument they configure
 * and offers a helper that loads the shared correction table, while subclasses still supply
 * initialize and save from the two interfaces.
 */
package cz.dorvaria.marklar.fxcommon.settings.correctioner;

import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.settings.Savable;

import javafx.fxml.Initializable;

public abstract class InstrumentCorrectionPaneController implements Initializable, Savable {
	protected Instrument instrument;

	public Instrument getInstrument() {
		return instrument;
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

	/**
	 * Pomocna metoda, ktera vrati controller tabulky pro korekce
	 * 
	 * @return GraphicControllerDTO
	 */
	protected GraphicControllerDTO getCorrectionTabController() {
		// The FXML path is resolved relative to CorrectionTabController's class, so
		// CorrectionTab.fxml must sit in that package on the classpath.
		return AnchorPaneHelper.loadFXPaneByName(CorrectionTabController.class
				.getResource("CorrectionTab.fxml"));
	}
}
