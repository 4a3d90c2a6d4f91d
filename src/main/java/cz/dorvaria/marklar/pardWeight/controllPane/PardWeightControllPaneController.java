/*
 * A JavaFX control pane for one experiment instance: it shows the three measured temperatures, a
 * heating-power gauge and the current set point and ramp, and it lets the user submit a new target
 * temperature and ramp, choose the regulated temperature and drive the instance's lifecycle.
 * initialize builds the gauge. setExpInstance then reads the inherited instrument and instance,
 * which the parent call sets, and registers listeners on the logic module manager. From then on,
 * readout, power, set-point and status events refresh the labels and buttons. User input flows the
 * other way, as events raised on the instance or the instrument. repaint and changeSetTemp use the
 * typed services that setExpInstance fills in, so they need it to have run first.
 */
package cz.dorvaria.marklar.pardWeight.controllPane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.valueChecker.SetValueChecker;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatusHelper;
import cz.dorvaria.marklar.core.logicModules.manager.LogicEventUtility;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.InstrumentMeasuringChangeEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.fxcommon.rightPane.ControllPaneController;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.events.PardWeightChangeRegTemp;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewPowerEvent;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewSetPointInput;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewSetPointTick;
import cz.dorvaria.marklar.pardWeight.events.PardWeightReadOutEvent;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrumentSettingsService;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightTemperature;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpInstanceSettingsService;

import eu.hansolo.medusa.Gauge;
import eu.hansolo.medusa.GaugeBuilder;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;

public class PardWeightControllPaneController extends ControllPaneController {
	// ------------------------ FIELDS ------------------------
	@FXML
	private AnchorPane anchorPaneMain;

	@FXML
	private Label lblTime;
	@FXML
	private Label lblStatus;
	@FXML
	private Label lblTempSample;
	@FXML
	private Label lblTempCrucibleInner;
	@FXML
	private Label lblTempCrucibleOuter;
	@FXML
	private CheckBox cbTempSample;
	@FXML
	private CheckBox cbTempCrucibleInner;
	@FXML
	private CheckBox cbTempCrucibleOuter;

	@FXML
	private Label lblDesiredTemp;
	@FXML
	private Label lblTempRamp;

	@FXML
	private TextField edtDesiredTemp;
	@FXML
	private TextField edtDesiredRamp;
	@FXML
	private Button btnSetDesiredTemp;

	@FXML
	private AnchorPane gaugePane;

	@FXML
	private Button btnAction1;
	@FXML
	private Button btnAction2;

	/**
	 * Heating-power gauge, built in initialize and updated from PardWeightNewPowerEvent values.
	 */
	private Gauge gauge;

	/**
	 * Typed views of the inherited instrument and its settings, cast in setExpInstance; they stay
	 * null until that method runs.
	 */
	private PardWeightInstrument pwInstrument;
	private PardWeightInstrumentSettingsService pwInstrumentSS;
	private PardWeightExpInstanceSettingsService expInstSS;

	// ------------------------ INTERFACE METHODS ------------------------

	// --------------------- Interface Initializable ---------------------
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// The scale is fixed at 0 to 100 percent with no decimals shown.
		gauge = GaugeBuilder.create().minValue(0).maxValue(100).skinType(Gauge.SkinType.DASHBOARD).decimals(0)
				.title("Vytapeni").unit("%").maxSize(150, 150).barBackgroundColor(Color.LIGHTGRAY)
				.barColor(Color.RED).build();
		// Clearing first leaves the gauge as the pane's only child, so a repeated initialize does
		// not stack gauges.
		gaugePane.getChildren().clear();
		gaugePane.getChildren().add(gauge);
		
		gauge.setValue(0);
	}

	// ------------------------ CANONICAL METHODS ------------------------

	public PardWeightControllPaneController() {
	}

	// -------------------------- OTHER METHODS --------------------------

	@Override
	public void setExpInstance(ExperimentInstance expInstance) {
		super.setExpInstance(expInstance);

		// These casts throw ClassCastException if the instance belongs to an instrument of another
		// type.
		this.pwInstrument = (PardWeightInstrument) this.instrument;
		this.pwInstrumentSS = (PardWeightInstrumentSettingsService) instrument.getSettingsService();
		// The experiment settings are resolved per instance through the instrument's default
		// experiment type.
		this.expInstSS = (PardWeightExpInstanceSettingsService) pwInstrument.getDefaultExpType()
				.getExpInstanceSettignsService(expInstance);

		// Sets the start-button state from the current measuring flag, before any measuring-change
		// event arrives.
		disablePane(pwInstrument.isMeasuring());

		// --- Register for events from Experiment instance
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance,
				new ExperimentLogicListener() {
					@Override
					public void processEvent(LogicModuleEvent event) {
						// These are separate ifs rather than else-ifs, so an event that matches
						// several types is handled by each matching branch.
						if (event instanceof PardWeightReadOutEvent) {
							PardWeightReadOutEvent pevent = (PardWeightReadOutEvent) event;
							newData(pevent.getDataRow());
						}
						if (event instanceof PardWeightNewPowerEvent) {
							PardWeightNewPowerEvent pevent = (PardWeightNewPowerEvent) event;
							gauge.setValue(pevent.getNewPower());
						}
						if (event instanceof PardWeightNewSetPointTick) {
							PardWeightNewSetPointTick pevent = (PardWeightNewSetPointTick) event;
							lblDesiredTemp.setText(pevent.getCalculator().getSetPointString() + " \u02daC");
							lblTempRamp.setText(pevent.getCalculator().getRampString() + " \u02daC/min");
						}
						if (event instanceof StatusChangeEvent) {
							StatusChangeEvent pevent = (StatusChangeEvent) event;
							// A status change refreshes both the action buttons and the status
							// label from the new end status.
							handleActionButtons(pevent.getEndStatus());
							handleStatusLabel(pevent.getEndStatus());
						}
					}
				});

		// --- Register for events from Instrument
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(instrument, new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent mevent) {
				// Only measuring changes matter from the instrument; all other instrument events
				// are ignored.
				if (mevent instanceof InstrumentMeasuringChangeEvent) {
					InstrumentMeasuringChangeEvent pevent = (InstrumentMeasuringChangeEvent) mevent;
					disablePane(pevent.isMeasuring());
				}
			}
		});

		// --- Handle setting of new temperature
		edtDesiredTemp.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// Enter submits both fields together through changeSetTemp. Escape restores the
				// stored current temperature, and Up or Down step the text by 10 degrees.
				if (event.getCode() == KeyCode.ENTER) {
					changeSetTemp();
				} else if (event.getCode() == KeyCode.ESCAPE) {
					edtDesiredTemp.setText(Double.toString(expInstSS.getCurrentTemp()));
				} else if (event.getCode() == KeyCode.UP) {
					changeEditValue(edtDesiredTemp, 10);
				} else if (event.getCode() == KeyCode.DOWN) {
					changeEditValue(edtDesiredTemp, -10);
				}
			}
		});

		// --- Handle setting of new temperature ramp
		edtDesiredRamp.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// Same key handling as the temperature field, but Escape restores the stored ramp
				// and the arrow keys step by 1.
				if (event.getCode() == KeyCode.ENTER) {
					changeSetTemp();
				} else if (event.getCode() == KeyCode.ESCAPE) {
					edtDesiredRamp.setText(Double.toString(expInstSS.getCurrentRamp()));
				} else if (event.getCode() == KeyCode.UP) {
					changeEditValue(edtDesiredRamp, 1);
				} else if (event.getCode() == KeyCode.DOWN) {
					changeEditValue(edtDesiredRamp, -1);
				}
			}
		});

		cbTempSample.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The three boxes act as a radio group. Clicking the selected box would clear it,
				// so it is reselected and one choice always stays set. Choosing a new box clears
				// the other two, stores the choice and notifies the instrument.
				if (cbTempSample.isSelected() == false) {
					cbTempSample.setSelected(true);
				} else {
					cbTempCrucibleInner.setSelected(false);
					cbTempCrucibleOuter.setSelected(false);
					pwInstrumentSS.setRegulatedTemperature(PardWeightTemperature.TEMP_SAMPLE);
					// The event is raised on the instrument, not on the experiment instance.
					ServiceLocator.getInstance().getLogicModuleManager()
							.raiseEvent(new PardWeightChangeRegTemp(PardWeightTemperature.TEMP_SAMPLE), pwInstrument);
				}
			}
		});
		
		cbTempCrucibleInner.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (cbTempCrucibleInner.isSelected() == false) {
					cbTempCrucibleInner.setSelected(true);
				} else {
					cbTempSample.setSelected(false);
					cbTempCrucibleOuter.setSelected(false);
					pwInstrumentSS.setRegulatedTemperature(PardWeightTemperature.TEMP_CRUCIBLE_INNER);
					ServiceLocator.getInstance().getLogicModuleManager()
							.raiseEvent(new PardWeightChangeRegTemp(PardWeightTemperature.TEMP_CRUCIBLE_INNER), pwInstrument);
				}
			}
		});
		
		cbTempCrucibleOuter.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (cbTempCrucibleOuter.isSelected() == false) {
					cbTempCrucibleOuter.setSelected(true);
				} else {
					cbTempSample.setSelected(false);
					cbTempCrucibleInner.setSelected(false);
					pwInstrumentSS.setRegulatedTemperature(PardWeightTemperature.TEMP_CRUCIBLE_OUTER);
					ServiceLocator.getInstance().getLogicModuleManager()
							.raiseEvent(new PardWeightChangeRegTemp(PardWeightTemperature.TEMP_CRUCIBLE_OUTER), pwInstrument);
				}
			}
		});
		

		// --- Show actual state in buttons
		handleActionButtons(expInstance.getStatus());
		handleStatusLabel(expInstance.getStatus());
	}

	/**
	 * Parses the text, adds the step and writes it back; for example "250.0" with a step of 10
	 * becomes "260.0". Text that is not a number leaves the field unchanged.
	 */
	private void changeEditValue(TextField edtTextField, double d) {
		try {
			double value = Double.parseDouble(edtTextField.getText());
			value += d;
			edtTextField.setText(Double.toString(value));
		} catch (Exception e) {
			return;
		}
	}

	private void handleStatusLabel(ExperimentStatus status) {
		lblStatus.setText(ExperimentStatusHelper.toString(status));
		lblStatus.setTextFill(ExperimentStatusHelper.toColor(status));
	}

	private void handleActionButtons(ExperimentStatus status) {
		// The set-point button and the regulated-temperature boxes work only while RUNNING. The
		// edit fields stay enabled, which is why changeSetTemp checks the status again.
		btnSetDesiredTemp.setDisable(status != ExperimentStatus.RUNNING);
		cbTempSample.setDisable(status != ExperimentStatus.RUNNING);
		cbTempCrucibleInner.setDisable(status != ExperimentStatus.RUNNING);
		cbTempCrucibleOuter.setDisable(status != ExperimentStatus.RUNNING);

		// Each case replaces the buttons' handlers, so a click always acts on the status shown
		// last. NEW offers only run; RUNNING offers abort and pause; PAUSED offers unpause and
		// suspend; SUSPENDED offers resume, and its second button calls abortInstance; ABORTED
		// offers only suspend; ENDED hides both buttons. Any other status leaves the buttons as
		// they were.
		switch (status) {
		case NEW:
			this.btnAction1.setVisible(true);
			this.btnAction1.setText("Spustit Mereni");
			this.btnAction1.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().runInstance(expInstance));

			this.btnAction2.setVisible(false);
			break;

		case RUNNING:
			this.btnAction1.setVisible(true);
			this.btnAction1.setText("Ukoncit Mereni");
			this.btnAction1.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().abortInstance(expInstance));

			this.btnAction2.setVisible(true);
			this.btnAction2.setText("Pozastavit Mereni");
			this.btnAction2.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().pauseInstance(expInstance));
			break;

		case PAUSED:
			this.btnAction1.setVisible(true);
			this.btnAction1.setText("Pokracovat v Mereni");
			this.btnAction1.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().unpauseInstance(expInstance));

			this.btnAction2.setVisible(true);
			this.btnAction2.setText("Zahodit Mereni");
			this.btnAction2.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().suspendInstance(expInstance));
			break;

		case SUSPENDED:
			this.btnAction1.setVisible(true);
			this.btnAction1.setText("Obnovit Mereni");
			this.btnAction1.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().resumeInstance(expInstance));

			this.btnAction2.setVisible(true);
			this.btnAction2.setText("Oznacit Jako Uspesne");
			this.btnAction2.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().abortInstance(expInstance));
			break;

		case ABORTED:
			this.btnAction1.setVisible(false);

			this.btnAction2.setVisible(true);
			this.btnAction2.setText("Zahodit Mereni");
			this.btnAction2.setOnAction(event -> ServiceLocator.getInstance().getLogicModuleManager().suspendInstance(expInstance));
			break;

		case ENDED:
			this.btnAction1.setVisible(false);
			this.btnAction2.setVisible(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void repaint() {
		// Readings are blanked until the next data row arrives through newData.
		lblTime.setText("");
		lblTempSample.setText("");
		lblTempCrucibleInner.setText("");
		lblTempCrucibleOuter.setText("");

		// The label shows the stored current temperature, while the edit field is seeded with the
		// end temperature and the start ramp.
		lblDesiredTemp.setText(Double.toString(expInstSS.getCurrentTemp()));
		edtDesiredTemp.setText(Double.toString(expInstSS.getEndTemp()));
		edtDesiredRamp.setText(Double.toString(expInstSS.getStartRamp()));
		lblTempRamp.setText("0");

		PardWeightTemperature regTemp = pwInstrumentSS.getRegulatedTemperature();
		// Only the matching box is selected here; the other boxes are not cleared.
		switch (regTemp) {
		case TEMP_SAMPLE:
			cbTempSample.setSelected(true);
			break;
		case TEMP_CRUCIBLE_INNER:
			cbTempCrucibleInner.setSelected(true);
			break;
		case TEMP_CRUCIBLE_OUTER:
			cbTempCrucibleOuter.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void newData(Object dataRow) {
		// Anything that is not a PardWeightDataRow is ignored, null included, because instanceof
		// is false for null.
		if (dataRow instanceof PardWeightDataRow == false)
			return;
		PardWeightDataRow data = (PardWeightDataRow) dataRow;

		lblTime.setText(data.getTimeString());
		lblTempSample.setText(data.getTempSampleString() + " \u02daC");
		lblTempCrucibleInner.setText(data.getTempCrucibleInnerString() + " \u02daC");
		lblTempCrucibleOuter.setText(data.getTempCrucibleOuterString() + " \u02daC");
	}

	@FXML
	public void changeSetTemp() {
		// Guards the Enter-key path, which still reaches this method when the experiment is not
		// running, because only the button is disabled.
		if (expInstance.getStatus() != ExperimentStatus.RUNNING)
			return;

		// Checks run in this order: parse the temperature, check its range, parse the ramp, check
		// its range. Any failure logs and returns before anything is stored, so temperature and
		// ramp are saved together or not at all. For example, "abc" logs "neni cislo" and leaves
		// the settings as they were.
		String tempString = edtDesiredTemp.getText();
		double temp = 0;
		try {
			temp = Double.parseDouble(tempString);
		} catch (Exception e) {
			LogService.getInstance().error("Nedovolena teplota: " + tempString + " neni cislo");
			return;
		}
		// The allowed ranges come from the instrument's checkers, and their toString text is
		// quoted in the error message.
		SetValueChecker tempChecker = pwInstrument.getSetTempChecker();
		if (tempChecker.isAllowed(temp) == false) {
			LogService.getInstance().error(
					"Nedovolena teplota: " + tempString + " ... mozne hodnoty " +  tempChecker.toString());
			return;
		}

		String rampString = edtDesiredRamp.getText();
		double ramp = 0;
		try {
			ramp = Double.parseDouble(rampString);
		} catch (Exception e) {
			LogService.getInstance().error("Nedovolena rampa: " + rampString + " neni cislo");
			return;
		}
		SetValueChecker rampChecker = pwInstrument.getTempRampChecker();
		if (rampChecker.isAllowed(ramp) == false) {
			LogService.getInstance().error(
					"Nedovolena ramp: " + rampString + " ... mozne hodnoty " + rampChecker.toString());
			return;
		}

		// The values are stored before the event is raised, so listeners that read the settings
		// see the new values.
		expInstSS.setCurrentTemp(temp);
		expInstSS.setCurrentRamp(ramp);
		// The set-point input is raised on the experiment instance, where its own listeners
		// receive it.
		LogicEventUtility.raiseEvent(new PardWeightNewSetPointInput(temp, ramp), expInstance);

		LogService.getInstance().info(
				"Teplota: " + tempString + ", Rampa: " + rampString + " uspesne zpracovany");
	}

	private void disablePane(boolean measuring) {
		// Both buttons are re-enabled first. Without this reset, a button disabled during an
		// earlier measurement would stay disabled once measuring stops.
		btnAction1.setDisable(false);
		btnAction2.setDisable(false);
		// --- Check status of experiment instance
		ExperimentStatus status = expInstance.getStatus();
		switch (status) {
		// In NEW and PAUSED the first button starts or unpauses the run, so it is blocked while
		// the instrument is measuring. In every other status both buttons stay enabled.
		case NEW:
			// --- Disable buttons when measuring for this instrument is active
			if (measuring) {
				btnAction1.setDisable(true);
			}
			break;
		case PAUSED:
			// --- Disable buttons when measuring for this instrument is active
			if (measuring) {
				btnAction1.setDisable(true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void clearGraphics() {
		// Removes every child of the main pane, the controls as well as the gauge, so the pane is
		// empty afterwards.
		anchorPaneMain.getChildren().clear();
	}
}
