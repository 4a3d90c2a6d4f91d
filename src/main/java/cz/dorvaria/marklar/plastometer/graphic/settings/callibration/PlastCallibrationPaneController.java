/*
 * Lets the user set the instrument's drive voltage live from the keyboard while the motor turns.
 * startCallibration connects the LabJack and applies the stored voltage, which also switches
 * rotation on. Key presses in the text field then step the voltage. Enter saves the current
 * voltage and Escape restores the stored one; both then call endCallibration, which drives the
 * output to zero and stops rotation.
 */
package cz.dorvaria.marklar.plastometer.graphic.settings.callibration;

import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.fxcommon.settings.callibration.InstrumentCallibrationPaneController;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastInstrumentSettingsService;

import java.net.ConnectException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class PlastCallibrationPaneController extends InstrumentCallibrationPaneController {

	/**
	 * These bound every voltage newVoltage sends; the minimum is also the value written when
	 * calibration ends.
	 */
	private final double MIN_VOLT_VALUE = 0.0;
	private final double MAX_VOLT_VALUE = 5.0;
	
	@FXML
	private TextField edtVoltage;
	
	/**
	 * The live voltage being sent. It is not set by setInstrument; it receives the stored value
	 * when startCallibration runs.
	 */
	private double voltage;
	/**
	 * Makes newVoltage switch rotation on only once per session, so later steps only write the
	 * voltage.
	 */
	private boolean rotating = false;
	
	private PlastInstrument plastInstrument;
	private PlastInstrumentSettingsService instrumentSS;
	
	public void initialize(URL location, ResourceBundle resources) {
		edtVoltage.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.ENTER) {
					// Saving must happen before endCallibration, which sets voltage to 0.0.
					instrumentSS.saveVoltage(voltage);
					LogService.getInstance().info("Saved new voltage: "+ DecimalHelper.toString(voltage, 3));
					endCallibration();
				} else if (event.getCode() == KeyCode.ESCAPE) {
					voltage = instrumentSS.getVoltage();
					edtVoltage.setText(DecimalHelper.toString(voltage, 3));
					LogService.getInstance().info("Voltage returned to value: "+ DecimalHelper.toString(voltage, 3));
					endCallibration();
				// Q/W/E raise the voltage, A/S/D lower it
				} else if (event.getCode() == KeyCode.Q) {
					newVoltage(voltage + 0.1);
				} else if (event.getCode() == KeyCode.W) {
					newVoltage(voltage + 0.01);
				} else if (event.getCode() == KeyCode.E) {
					newVoltage(voltage + 0.001);
				} else if (event.getCode() == KeyCode.A) {
					newVoltage(voltage - 0.1);
				} else if (event.getCode() == KeyCode.S) {
					newVoltage(voltage - 0.01);
				} else if (event.getCode() == KeyCode.D) {
					newVoltage(voltage - 0.001);
				}
			}
		});
		
	}

	@Override
	public void save() {
		// Saves whatever text the field holds, which newVoltage keeps formatted to three decimals;
		// Double.parseDouble throws on text it cannot read.
		instrumentSS.saveVoltage(Double.parseDouble(edtVoltage.getText()));
	}
	
	@Override
	public void setInstrument(Instrument instrument) {
		super.setInstrument(instrument);
		this.plastInstrument = (PlastInstrument) instrument;
		this.instrumentSS = (PlastInstrumentSettingsService) instrument.getSettingsService();
		// Only the text field is filled here, not the voltage field.
		this.edtVoltage.setText(DecimalHelper.toString(instrumentSS.getVoltage(), 3));
	}

	private void newVoltage(double volt) {
		// Out-of-range requests are clamped rather than rejected, so 4.95 + 0.1 gives 5.0.
		if (volt < MIN_VOLT_VALUE)
			voltage = MIN_VOLT_VALUE;
		else if (volt > MAX_VOLT_VALUE)
			voltage = MAX_VOLT_VALUE;
		else
			voltage = volt;
		edtVoltage.setText(DecimalHelper.toString(voltage, 3));
		// The rotation and voltage calls are wrapped separately, so a failure in one is logged and
		// the other is still tried.
		try {
			if (!rotating) {
				plastInstrument.setRotation(true);
				this.rotating = true;
			}
		} catch (Exception e) {
			LogService.getInstance().error("Exception LabJack handling rotation");
			e.printStackTrace();
		}
		try {
			plastInstrument.setVoltage(voltage);
		} catch (Exception e) {
			LogService.getInstance().error("Exception LabJack writing voltage");
			e.printStackTrace();
		}
	}
	
	@FXML
	private void startCallibration() {
		try {
			plastInstrument.getLabjack().connect();
		} catch (ConnectException e) {
			LogService.getInstance().error("ConnectExeption LabJack");
			e.printStackTrace();
		} catch (Exception e) {
			LogService.getInstance().error("Exception LabJack");
			e.printStackTrace();
		}
		// Applying the stored value starts rotation. Focusing the field lets the key handler
		// receive presses at once.
		this.newVoltage(instrumentSS.getVoltage());
		edtVoltage.requestFocus();
	}
	
	@FXML
	private void endCallibration() {
		try {
			// The voltage field is zeroed only if the write succeeds; the same holds for rotating
			// below.
			plastInstrument.setVoltage(MIN_VOLT_VALUE);
			this.voltage = 0.0;
		} catch (Exception e1) {
			LogService.getInstance().error("Exception LabJack writing voltage");
			e1.printStackTrace();
		}
		try {
			plastInstrument.setRotation(false);
			this.rotating = false;
		} catch (Exception e) {
			LogService.getInstance().error("Exception LabJack handling rotation");
			e.printStackTrace();
		}
	}

}
