/*
 * Drives the side control pane for one plastometer experiment. The pane holds a status label with
 * two action buttons, the live temperature, counters and head position, up/down jog toggles, and a
 * gauge area holding a pane for the current running phase. setExpInstance wires everything and
 * must run after FXML injection: it casts the inherited instrument, creates the status-button
 * handler, draws the initial status and registers one listener on the experiment and one on the
 * instrument. Status changes redraw the buttons and then re-apply disabling, sub-status changes
 * swap the gauge pane, and the jog toggles set the instrument's going-up and going-down flags
 * directly.
 */
package cz.dorvaria.marklar.plastometer.graphic.controllPane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatusHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.InstrumentMeasuringChangeEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;
import cz.dorvaria.marklar.fxcommon.rightPane.ControllPaneController;
import cz.dorvaria.marklar.plastometer.events.PlastHeadPositionEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewCounterEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewRunningSubStatusEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewTempEvent;
import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;
import cz.dorvaria.marklar.plastometer.graphic.controllPane.gaugePane.MeasuringPaneController;
import cz.dorvaria.marklar.plastometer.graphic.controllPane.gaugePane.SamplePreparationPaneController;
import cz.dorvaria.marklar.plastometer.graphic.controllPane.gaugePane.TempStabilisationPaneController;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.AnchorPane;

public class PlastControllPaneController extends ControllPaneController {
	
	@FXML private Label lblStatus;
	@FXML private Label lblTemp;
	@FXML private Label lblDdpm;
	@FXML private Label lblDdtotal;
	@FXML private Label lblPosition;
	
	@FXML private ToggleButton btnUp;
	@FXML private ToggleButton btnDown;
	
	@FXML private Button btn1;
	@FXML private Button btn2;
	
	@FXML private AnchorPane anchorPaneMain;
	@FXML private AnchorPane anchorPaneGauge;
		
	private PlastStatusButtonsHandler statusButtonsHandler;
	private PlastInstrument plastInstrument;
	private PlastExpInstanceSettingsService instanceSS;
	
	/**
	 * A transparent focus colour hides the focus ring on the two jog toggles.
	 */
	public void initialize(URL location, ResourceBundle resources) {
		btnUp.setStyle("-fx-focus-color: transparent;");
		btnDown.setStyle("-fx-focus-color: transparent;");
	}
	
	@Override
	public void setExpInstance(ExperimentInstance expInstance) {
		super.setExpInstance(expInstance);
		
		//assume that instrument holder in parent contains PlastInstrument
		plastInstrument = (PlastInstrument) instrument;
		
		instanceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();
		
		// Runs after the cast above because disablePane reads the measuring flag of
		// plastInstrument.
		disablePane();
		
		// Must exist before handleExperimentStatus below, which repaints through it.
		statusButtonsHandler = new PlastStatusButtonsHandler(btn1, btn2, expInstance);
		
		//init
		handleExperimentStatus(expInstance.getStatus());
		
		// Listener keyed by this instance: a status change redraws the status buttons and label
		// first, and disablePane then re-applies the enabled state on top of them.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance, new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof StatusChangeEvent) {
					StatusChangeEvent pevent = (StatusChangeEvent) event;
					handleExperimentStatus(pevent.getEndStatus());
					disablePane();
				} else if(event instanceof PlastNewRunningSubStatusEvent) {
					PlastNewRunningSubStatusEvent pevent = (PlastNewRunningSubStatusEvent) event;
					fillGaugePane(pevent.getNewSubStatus());
				} else if(event instanceof PlastHeadPositionEvent) {
					PlastHeadPositionEvent pevent = (PlastHeadPositionEvent) event;
					handleHeadPosition(pevent.isUp(), pevent.isDown());
				} else if(event instanceof PlastNewTempEvent) {
					PlastNewTempEvent pevent = (PlastNewTempEvent) event;
					lblTemp.setText(DecimalHelper.toString(pevent.getNewTemperature(),1) + " ˚C");
				} else if(event instanceof PlastNewCounterEvent) {
					PlastNewCounterEvent pevent = (PlastNewCounterEvent) event;
					lblDdpm.setText(Integer.toString(pevent.getDdpm()));
					lblDdtotal.setText(Integer.toString(pevent.getDdCelk()));
				}
			}
		});
		
		// Keyed by the instrument, so whenever it starts or stops measuring for any experiment,
		// this pane re-evaluates whether it must lock its buttons.
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(instrument, new ExperimentLogicListener() {			
			@Override
			public void processEvent(LogicModuleEvent event) {
				if(event instanceof InstrumentMeasuringChangeEvent) {
					disablePane();
				}
			}
		});
	}
	
	/**
	 * Up wins when both flags are set. Reaching an end position releases the matching toggle so it
	 * no longer shows as pressed; when neither flag is set, the label shows three dashes.
	 */
	protected void handleHeadPosition(boolean up, boolean down) {
		if(up) {
			btnUp.setSelected(false);
			lblPosition.setText("UP");
		} else if(down) {
			btnDown.setSelected(false);
			lblPosition.setText("DOWN");
		} else {
			lblPosition.setText("---");
		}
	}
	
	/**
	 * Button texts and actions come from the handler; the label text and colour come from
	 * ExperimentStatusHelper.
	 */
	private void handleExperimentStatus(ExperimentStatus status) {
		statusButtonsHandler.repaint(status);
		lblStatus.setText(ExperimentStatusHelper.toString(status));
		lblStatus.setTextFill(ExperimentStatusHelper.toColor(status));
	}
	
	/**
	 * Handler for the up toggle. Pressing it releases down. The LabJack connection is then opened
	 * and going-down is cleared before going-up is set, so the two motion flags are never both on.
	 * Releasing the toggle clears going-up. Any failure is printed, and the toggle keeps the state
	 * the user clicked.
	 */
	@FXML
	private void goUp() {
		if(btnUp.isSelected()) {
			btnDown.setSelected(false);
		}
		try {
			plastInstrument.getLabjack().connect();
			plastInstrument.setGoingDown(false);
			if(btnUp.isSelected()) {
				plastInstrument.setGoingUp(true);
			} else {
				plastInstrument.setGoingUp(false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SetValueException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirror of goUp for downward motion: pressing releases up, going-up is cleared first, and
	 * releasing the toggle clears going-down.
	 */
	@FXML
	private void goDown() {
		if(btnDown.isSelected()) {
			btnUp.setSelected(false);
		}
		try {
			plastInstrument.getLabjack().connect();
			plastInstrument.setGoingUp(false);
			if(btnDown.isSelected()) {
				plastInstrument.setGoingDown(true);
			} else {
				plastInstrument.setGoingDown(false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SetValueException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clearGraphics() {
		anchorPaneMain.getChildren().clear();
	}
	
	@Override
	public void repaint() {
		lblTemp.setText("");
		lblDdpm.setText("");
		lblDdtotal.setText("");
		lblPosition.setText("");
		
		fillGaugePane(instanceSS.getRunningSubStatus());
	}

	@Override
	public void newData(Object dataRow) {
		//do nothing here, data are not plot at this control pane
	}
	
	/**
	 * Runs on repaint and on every sub-status change, so manual jogging is disabled exactly while
	 * measuring. The old gauge is always removed, so an experiment that is not RUNNING ends with an
	 * empty gauge area. Each case loads a new FXML pane and controller. Both stabilisation phases
	 * use the same pane.
	 */
	private void fillGaugePane(RunningSubStatus subStatus) {
		if(subStatus == RunningSubStatus.MEASSURING) {
			btnUp.setDisable(true);
			btnDown.setDisable(true);
		} else {
			btnUp.setDisable(false);
			btnDown.setDisable(false);
		}
		anchorPaneGauge.getChildren().clear();
		
		if(expInstance.getStatus() != ExperimentStatus.RUNNING) {
			return;
		}
		
		switch(subStatus) {
		case SAMPLE_PREPARATION:
			// Each loaded sub-controller receives the experiment instance before its repaint is
			// called.
			GraphicControllerDTO samplePreparationPane = AnchorPaneHelper.loadFXPaneByName(SamplePreparationPaneController.class.getResource("SamplePreparationPane.fxml"));
			AnchorPaneHelper.insertNodeToContent(samplePreparationPane.getGraphic(), anchorPaneGauge);
			SamplePreparationPaneController samplePreparationController = (SamplePreparationPaneController) samplePreparationPane.getController();
			samplePreparationController.setExpInstance(expInstance);
			samplePreparationController.repaint();
			break;
		case TEMP_STABILISATION:
			GraphicControllerDTO stabilisationPane = AnchorPaneHelper.loadFXPaneByName(TempStabilisationPaneController.class.getResource("TempStabilisationPane.fxml"));
			AnchorPaneHelper.insertNodeToContent(stabilisationPane.getGraphic(), anchorPaneGauge);
			TempStabilisationPaneController stabilisationController = (TempStabilisationPaneController) stabilisationPane.getController();
			stabilisationController.setExpInstance(expInstance);
			stabilisationController.repaint();
			break;
		case TEMP_STABILISATION_AGAIN:
			GraphicControllerDTO stabilisationAgainPane = AnchorPaneHelper.loadFXPaneByName(TempStabilisationPaneController.class.getResource("TempStabilisationPane.fxml"));
			AnchorPaneHelper.insertNodeToContent(stabilisationAgainPane.getGraphic(), anchorPaneGauge);
			TempStabilisationPaneController stabilisationAgainController = (TempStabilisationPaneController) stabilisationAgainPane.getController();
			stabilisationAgainController.setExpInstance(expInstance);
			stabilisationAgainController.repaint();
			break;
		case MEASSURING:
			GraphicControllerDTO measuringPane = AnchorPaneHelper.loadFXPaneByName(MeasuringPaneController.class.getResource("MeasuringPane.fxml"));
			AnchorPaneHelper.insertNodeToContent(measuringPane.getGraphic(), anchorPaneGauge);
			MeasuringPaneController measuringController = (MeasuringPaneController) measuringPane.getController();
			measuringController.setExpInstance(expInstance);
			measuringController.repaint();
			break;
		default: break;
		}
	}
	
	/**
	 * btn1 and btn2 are re-enabled on every call. With disable true, the jog toggles are disabled
	 * too, and btn1 is also disabled when the experiment is NEW_LOCKED or PAUSED, where the status
	 * handler makes it the start or continue action; btn2 stays enabled.
	 */
	private void setButtonsDisable(boolean disable) {
		btn1.setDisable(false);
		btn2.setDisable(false);
		
		btnDown.setDisable(disable);
		btnUp.setDisable(disable);
		
		if(disable == true) {
			ExperimentStatus status = expInstance.getStatus();
			switch(status) {
			case NEW_LOCKED:
				btn1.setDisable(true);
				break;
			case PAUSED:
				btn1.setDisable(true);
				break;
			default: break;
			}
		}
	}
	
	/**
	 * Only one combination changes anything: the instrument is measuring while this experiment is
	 * not RUNNING. For example, an instrument that is measuring with this experiment PAUSED leaves
	 * btn2 enabled but disables btn1 and both jog toggles. Every other combination ends with all
	 * four buttons enabled.
	 */
	private void disablePane() {
		boolean instrumentMeasuring = plastInstrument.isMeasuring();
		ExperimentStatus expStatus = expInstance.getStatus();
		
		//reset enable
		setButtonsDisable(false);
		
		if(instrumentMeasuring == true && expStatus == ExperimentStatus.RUNNING) {
			
		} else if(instrumentMeasuring == true && expStatus != ExperimentStatus.RUNNING) {
			//instrument is busy with a different experiment
			setButtonsDisable(true);
		} else if(instrumentMeasuring == false && expStatus == ExperimentStatus.RUNNING) {
		} else if(instrumentMeasuring == true && expStatus == ExperimentStatus.RUNNING) {
		} else if(expStatus != ExperimentStatus.RUNNING) {
		}
	}
}
