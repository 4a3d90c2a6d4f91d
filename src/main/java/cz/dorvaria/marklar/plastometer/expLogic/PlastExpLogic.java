/*
 * Runs a plastometer experiment as a state machine over RunningSubStatus. The lifecycle hooks call
 * either init(), which connects the instrument's devices, caches the instance settings and
 * re-enters the sub-status stored there, or terminate(), which idles the instrument, marks
 * FINISHED and calculates results. runLogic() then polls the temperature, head-position and
 * counter observers every intervalReadOut: preparation waits for the head to go down,
 * stabilisation counts down a stored timer and checks the temperature against startTemp, and
 * measuring ramps to endTemp while saving data rows every intervalSave. Each phase change is
 * written to the settings service and raised as an event, so a pause or crash resumes in the same
 * phase.
 */
package cz.dorvaria.marklar.plastometer.expLogic;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentLogic;
import cz.dorvaria.marklar.core.logicModules.logicEnums.ChangingStatusReturnCode;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory.CalculatorEnum;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.events.PlastNewDataEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewRunningSubStatusEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewTimeEvent;
import cz.dorvaria.marklar.plastometer.expLogic.observers.CounterObserver;
import cz.dorvaria.marklar.plastometer.expLogic.observers.HeadPositionObserver;
import cz.dorvaria.marklar.plastometer.expLogic.observers.TemperatureObserver;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastInstrumentSettingsService;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

public class PlastExpLogic extends ExperimentLogic {

	private PlastInstrument plastInstrument;
	private PlastExpInstanceDataService plastDataService;
	private PlastInstrumentSettingsService plastInstrumentSS;
	private PlastExpInstanceSettingsService plastInstanceSS;

	/**
	 * Current phase; set through changeRunningSubStatus, except that init() first loads it from
	 * plastInstanceSS.
	 */
	private RunningSubStatus runningSubStatus;
	/**
	 * Time in ms of the last read pass, whether it succeeded or failed; it gates each phase and is
	 * the base for each countdown decrement.
	 */
	private long lastReadOutTick;
	/**
	 * Time in ms of the last saved data row; only the measuring phase reads and moves it.
	 */
	private long lastPersistTick;
	/**
	 * Reset to zero by every successful pass; reaching MAX_CONSECUTIVE_ERRORS ends runLogic with
	 * ERROR.
	 */
	private int consecutiveErrorsCount;
	private final int MAX_CONSECUTIVE_ERRORS = 5;

	/**
	 * Length of the current stabilisation phase in ms, its minutes setting times 60000; e.g. 10
	 * min gives 600000.
	 */
	private long stabTime;
	/**
	 * Remaining stabilisation time in ms, written to the settings service on each pass so a resume
	 * continues from it.
	 */
	private long stabCountDown;
	private long intervalReadOut;
	private long intervalSave;
	private double startTemp;
	private double tempTol;
	private double endTemp;

	private HeadPositionObserver headPositionObserver;
	private TemperatureObserver temperatureObserver;
	private CounterObserver counterObserver;

	/**
	 * Used as temperature change per minute when estimating the measuring time left.
	 */
	private static final double TEMP_RAMP = 3; // definice teplotní rampy
	private static final long MILIS_IN_MINUTE = 60000L;
	/**
	 * Measuring ends once the temperature is strictly within this distance of endTemp.
	 */
	private static final double TEMP_FINAL_CHECK_TOL = 1.0;

	@Override
	public void setExpInstance(ExperimentInstance expInstance) {
		super.setExpInstance(expInstance);

		/*
		 * Observer to catch abort experiment
		 */
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance,
				new ExperimentLogicListener() {
			@Override
			public void processEvent(LogicModuleEvent event) {
				if (event instanceof StatusChangeEvent) {
					StatusChangeEvent pevent = (StatusChangeEvent) event;
					// An abort calculates results at once and marks FINISHED; if runLogic is still
					// looping, its next pass takes the FINISHED branch.
					if (pevent.getEndStatus() == ExperimentStatus.ABORTED) {
						PlastInstanceCalculatorFactory.calculate(expInstance, CalculatorEnum.BY_NORM_CALCULATOR);
						changeRunningSubStatus(RunningSubStatus.FINISHED);
					}
				}
			}
		});
	}

	/**
	 * postAbortedRun, postRun and preSuspend finish through terminate(); preRun, postPause and
	 * postChashed rebuild everything through init().
	 */
	@Override
	public ChangingStatusReturnCode postAbortedRun() {
		terminate();
		return ChangingStatusReturnCode.OK;
	}

	@Override
	public ChangingStatusReturnCode postChashed() {
		return init();
	}

	@Override
	public ChangingStatusReturnCode postPause() {
		return init();
	}

	@Override
	public ChangingStatusReturnCode postRun() {
		terminate();
		return ChangingStatusReturnCode.OK;
	}

	@Override
	public ChangingStatusReturnCode postSuspend() {
		return ChangingStatusReturnCode.OK;
	}

	@Override
	public ChangingStatusReturnCode prePause() {
		return ChangingStatusReturnCode.OK;
	}

	@Override
	public ChangingStatusReturnCode preRun() {
		return init();
	}

	@Override
	public ChangingStatusReturnCode preSuspend() {
		terminate();
		return ChangingStatusReturnCode.OK;
	}

	@Override
	public ChangingStatusReturnCode restore() {
		return ChangingStatusReturnCode.OK;
	}

	@Override
	public ChangingStatusReturnCode runLogic() {
		// Polls every millisecond. Each sub-status acts only when more than intervalReadOut has
		// passed since lastReadOutTick, which a failed pass moves too, so a glitch costs one error.
		while (running) {
			try {
				// Interruption is only printed, so the loop keeps going until a branch returns or
				// running turns false.
				Thread.sleep(1);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {
				switch (runningSubStatus) {
				case SAMPLE_PREPARATION:
					// Strict comparison: with intervalReadOut 1000 a pass runs once more than 1000
					// ms have elapsed.
					if (System.currentTimeMillis() - lastReadOutTick > intervalReadOut) {
						temperatureObserver.readValue();
						headPositionObserver.readValues();

						if (headPositionObserver.isDown()) {
							// The countdown is prepared before the phase is announced, reusing a
							// stored positive remainder if one exists.
							initTempStabilisation();
							changeRunningSubStatus(RunningSubStatus.TEMP_STABILISATION);
						}

						lastReadOutTick = System.currentTimeMillis();
						consecutiveErrorsCount = 0;
					}
					break;

				case TEMP_STABILISATION:
					if (System.currentTimeMillis() - lastReadOutTick > intervalReadOut) {
						temperatureObserver.readValue();
						headPositionObserver.readValues();

						// Refresh stab count down
						stabCountDown -= System.currentTimeMillis() - lastReadOutTick;
						// The decrement is the real time since the last pass, e.g. 600000 − 1005 =
						// 598995; storing it lets a pause or crash resume with the time left.
						plastInstanceSS.setStabCountDown(stabCountDown);
						if (stabCountDown > 0) {
							// Trigger time event
							raiseExpInstanceEvent(new PlastNewTimeEvent(stabCountDown));
						} else if (checkInitTemperature(temperatureObserver.getTemperature())) {
							// Temperature in toleration
							plastInstanceSS.setStabTimeReal(plastInstanceSS.getStabTime());

							// initMeasuring sets the ramp, set point, rotation, voltage and
							// counter bias before listeners hear of MEASSURING.
							initMeasuring();
							changeRunningSubStatus(RunningSubStatus.MEASSURING);
						} else {
							// Temperature not in toleration
							if (plastInstanceSS.getStabAgain()) {
								// Need try to stabilisation again
								LogService.getInstance().warn(
										I18n.getMsgBundle().getString("tempStabError") + " " + (stabTime / MILIS_IN_MINUTE) + " min");
								// initTempStabilisationAgain swaps stabTime to the stab-again
								// length; a non-positive stored countdown makes it start from that
								// full length.
								initTempStabilisationAgain();
								changeRunningSubStatus(RunningSubStatus.TEMP_STABILISATION_AGAIN);
							} else {
								// Can't try to stabilization again - finish experiment
								LogService.getInstance().error(
										I18n.getMsgBundle().getString("tempStabError") + " " + (stabTime / MILIS_IN_MINUTE) + " min");
								// ERROR leaves runLogic directly, without the consecutive-error
								// count.
								return ChangingStatusReturnCode.ERROR;
							}
						}

						lastReadOutTick = System.currentTimeMillis();
						consecutiveErrorsCount = 0;
					}
					break;

				case TEMP_STABILISATION_AGAIN:
					if (System.currentTimeMillis() - lastReadOutTick > intervalReadOut) {
						temperatureObserver.readValue();
						headPositionObserver.readValues();

						// Refresh stab count down
						stabCountDown -= System.currentTimeMillis() - lastReadOutTick;
						plastInstanceSS.setStabCountDown(stabCountDown);

						if (stabCountDown > 0) {
							// Trigger time event
							raiseExpInstanceEvent(new PlastNewTimeEvent(stabCountDown));
						} else {
							if (checkInitTemperature(temperatureObserver.getTemperature())) {
								// Real stabilisation time is the sum of both settings, e.g. 10 + 5
								// = 15.
								plastInstanceSS.setStabTimeReal(plastInstanceSS.getStabTime() + plastInstanceSS.getStabAgainTime());

								initMeasuring();
								changeRunningSubStatus(RunningSubStatus.MEASSURING);
							} else {
								// Temperature didn't stabilise even after the second stabilisation - finish experiment
								LogService.getInstance().error(
										I18n.getMsgBundle().getString("tempStabError") + " " + (stabTime / MILIS_IN_MINUTE) + " min");
								return ChangingStatusReturnCode.ERROR;
							}
						}

						lastReadOutTick = System.currentTimeMillis();
						consecutiveErrorsCount = 0;
					}
					break;

				case MEASSURING:
					if (System.currentTimeMillis() - lastReadOutTick > intervalReadOut) {
						temperatureObserver.readValue();
						headPositionObserver.readValues();
						counterObserver.readValue();

						// Estimated time left at TEMP_RAMP per minute: endTemp 240 and temperature
						// 210 give 30 / 3 = 10 min, 600000 ms; abs keeps it positive past endTemp.
						long remainingMilis = (long) Math.abs(MILIS_IN_MINUTE * ((endTemp - temperatureObserver.getTemperature()) / TEMP_RAMP));
						// Trigger time event
						raiseExpInstanceEvent(new PlastNewTimeEvent(remainingMilis));

						lastReadOutTick = System.currentTimeMillis();
						consecutiveErrorsCount = 0;

						// Persist data, if it is a time
						if (System.currentTimeMillis() - lastPersistTick > intervalSave) {
							PlastDataRow dataRow = new PlastDataRow();
							// The row holds experiment time, temperature and both counter values;
							// it is saved before the event so listeners see a persisted row.
							dataRow.setTime(getActualExperimentTime());
							dataRow.setTemp(temperatureObserver.getTemperature());
							dataRow.setDdpm(counterObserver.getDdpm());
							dataRow.setDdtotal(counterObserver.getDdCelk());
							this.plastDataService.saveDataRow(dataRow);

							raiseExpInstanceEvent(new PlastNewDataEvent(dataRow));

							lastPersistTick = System.currentTimeMillis();
						}

						// end experiment when the final temperature is reached; after the row of
						// this pass is stored, so the results include it
						if (Math.abs(temperatureObserver.getTemperature() - endTemp) < TEMP_FINAL_CHECK_TOL) {
							// Ending is delegated to the module manager; this loop does not stop
							// by itself and keeps polling until running turns false or the phase
							// becomes FINISHED.
							ServiceLocator.getInstance().getLogicModuleManager().endInstance(expInstance);
						}
					}
					break;

				case FINISHED:
					// Reached after terminate() or the abort listener set FINISHED; idles the
					// instrument again, calculates results and leaves with SUCCESSFUL_END.
					initFinished();
					// Calculate results
					PlastInstanceCalculatorFactory.calculate(expInstance, CalculatorEnum.BY_NORM_CALCULATOR);
					return ChangingStatusReturnCode.SUCCESSFUL_END;

				default:
					break;
				}
			} catch (IOException e) {
				// All three handlers do the same: count one error and restart the read interval,
				// so the next try waits a full intervalReadOut.
				e.printStackTrace();
				consecutiveErrorsCount++;
				lastReadOutTick = System.currentTimeMillis();
			} catch (GetValueException e) {
				e.printStackTrace();
				consecutiveErrorsCount++;
				lastReadOutTick = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
				consecutiveErrorsCount++;
				lastReadOutTick = System.currentTimeMillis();
			}

			// Checked on every iteration; five failed passes with no successful pass between them
			// end the run.
			if (consecutiveErrorsCount >= MAX_CONSECUTIVE_ERRORS)
				return ChangingStatusReturnCode.ERROR;
		}

		// Reached when running is false at a loop check.
		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Zjišťuje, zda je teplota v toleranci stanovené teploty
	 */
	private boolean checkInitTemperature(double temperature) {
		// Strict test, e.g. startTemp 200 and tempTol 2: 201.5 passes, 202.0 fails.
		return Math.abs(temperature - startTemp) < tempTol;
	}

	private void changeRunningSubStatus(RunningSubStatus newStatus) {
		runningSubStatus = newStatus;

		// Nastav hodnotu do settings service
		if (plastInstanceSS != null) {
			// The null check covers calls before init() has assigned plastInstanceSS, such as
			// terminate() or the abort listener on an instance that never ran.
			plastInstanceSS.setRunningSubStatus(newStatus);
		}

		// Oznam změnu stavu posluchačům
		raiseExpInstanceEvent(new PlastNewRunningSubStatusEvent(newStatus));
	}

	/**
	 * Ukončí aktuální experiment a spočítá výsledky
	 */
	private void terminate() {
		// When init() never assigned plastInstrument the instrument is not touched, but the phase
		// still becomes FINISHED and results are still calculated.
		if (plastInstrument != null) {
			initFinished();
		}
		changeRunningSubStatus(RunningSubStatus.FINISHED);

		// Calculate results
		PlastInstanceCalculatorFactory.calculate(expInstance, CalculatorEnum.BY_NORM_CALCULATOR);
	}

	/**
	 * Inicializace logiky
	 */
	private ChangingStatusReturnCode init() {
		// Casts the generic instrument, data service and settings services to the plastometer
		// types; the other methods rely on these fields.
		plastInstrument = (PlastInstrument) instrument;
		plastDataService = (PlastExpInstanceDataService) expInstance.getDataService();
		plastInstrumentSS = (PlastInstrumentSettingsService) instrument.getSettingsService();
		plastInstanceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();

		headPositionObserver = new HeadPositionObserver(expInstance);
		temperatureObserver = new TemperatureObserver(expInstance);
		counterObserver = new CounterObserver(expInstance);

		// Resetting both ticks here means time spent paused is not subtracted from the
		// stabilisation countdown and the first read waits a full interval.
		lastReadOutTick = System.currentTimeMillis();
		lastPersistTick = System.currentTimeMillis();
		consecutiveErrorsCount = 0;

		// Connect devices
		try {
			// A failed connection of either device returns ERROR before any settings are cached or
			// any phase is entered.
			plastInstrument.getEurotherm().connect();
		} catch (SocketTimeoutException e1) {
			LogService.getInstance().error("SocketTimeoutException error");
			e1.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (ConnectException e1) {
			LogService.getInstance().error("ConnectException error");
			e1.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (Exception e1) {
			LogService.getInstance().error("error");
			e1.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		}

		try {
			plastInstrument.getLabjack().connect();
		} catch (ConnectException e1) {
			LogService.getInstance().error("ConnectException error");
			e1.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (Exception e1) {
			LogService.getInstance().error("error");
			e1.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		}

		/**
		 * Get default data from settings service to it "cache"
		 */
		intervalReadOut = plastInstanceSS.getIntervalReadOut();
		intervalSave = plastInstanceSS.getIntervalSave();
		startTemp = plastInstanceSS.getStartT();
		tempTol = plastInstanceSS.getTempTol();
		endTemp = plastInstanceSS.getEndT();
		// The phase comes from settings, so a resume re-enters the stored phase and re-runs its
		// setup.
		runningSubStatus = plastInstanceSS.getRunningSubStatus();

		// Change status on according state
		switch (runningSubStatus) {
		case SAMPLE_PREPARATION:
			ChangingStatusReturnCode changingStatus = initSamplePreparation();
			if (changingStatus == ChangingStatusReturnCode.OK) {
				changeRunningSubStatus(RunningSubStatus.SAMPLE_PREPARATION);
			} else {
				return changingStatus;
			}
			break;
		case TEMP_STABILISATION:
			changingStatus = initTempStabilisation();
			if (changingStatus == ChangingStatusReturnCode.OK) {
				changeRunningSubStatus(RunningSubStatus.TEMP_STABILISATION);
			} else {
				return changingStatus;
			}
			break;
		case TEMP_STABILISATION_AGAIN:
			changingStatus = initTempStabilisationAgain();
			if (changingStatus == ChangingStatusReturnCode.OK) {
				changeRunningSubStatus(RunningSubStatus.TEMP_STABILISATION_AGAIN);
			} else {
				return changingStatus;
			}
			break;
		case MEASSURING:
			changingStatus = initMeasuring();
			if (changingStatus == ChangingStatusReturnCode.OK) {
				changeRunningSubStatus(RunningSubStatus.MEASSURING);
			} else {
				return changingStatus;
			}
			break;
		case FINISHED:
			changingStatus = initFinished();
			if (changingStatus == ChangingStatusReturnCode.OK) {
				changeRunningSubStatus(RunningSubStatus.FINISHED);
			} else {
				return changingStatus;
			}
			break;
		default:
			break;
		}

		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Inicializace režimu 'naběhnutí'
	 */
	private ChangingStatusReturnCode initSamplePreparation() {
		try {
			// Ramp off, so the set point goes straight to startT.
			plastInstrument.setTempRamp(false);
			plastInstrument.setSetPoint(plastInstanceSS.getStartT());
		} catch (IOException e) {
			LogService.getInstance().error("IOException error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (SetValueException e) {
			LogService.getInstance().error("SetValueException error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (Exception e) {
			LogService.getInstance().error("error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		}

		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Inicializace režimu 'stabilizace teploty'
	 */
	private ChangingStatusReturnCode initTempStabilisation() {
		// ocasovat před stabilizaci
		stabTime = plastInstanceSS.getStabTime() * MILIS_IN_MINUTE;
		try {
			// A stored countdown from an earlier pass is reused; a missing or non-positive one
			// falls back to the full stabTime.
			stabCountDown = plastInstanceSS.getStabCountDown();
		} catch (ValueNotFoundException e) {
			stabCountDown = stabTime;
		}
		if (stabCountDown <= 0)
			stabCountDown = stabTime;
		// Written back so the next resume reads the value this phase starts from.
		plastInstanceSS.setStabCountDown(stabCountDown);

		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Inicializace režimu 'opakovaná stabilizace teploty'
	 */
	private ChangingStatusReturnCode initTempStabilisationAgain() {
		// ocasovat před stabilizaci
		stabTime = plastInstanceSS.getStabAgainTime() * MILIS_IN_MINUTE;
		// Same resume logic as initTempStabilisation, but the length comes from the stab-again
		// minutes.
		try {
			stabCountDown = plastInstanceSS.getStabCountDown();
		} catch (ValueNotFoundException e) {
			stabCountDown = stabTime;
		}
		if (stabCountDown <= 0)
			stabCountDown = stabTime;
		plastInstanceSS.setStabCountDown(stabCountDown);

		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Inicializace režimu 'měření'
	 */
	private ChangingStatusReturnCode initMeasuring() {
		try {
			// Ramp on and set point endT, so the temperature moves towards endTemp at the ramp
			// rate while the counter runs.
			plastInstrument.setTempRamp(true);
			plastInstrument.setSetPoint(plastInstanceSS.getEndT());

			plastInstrument.setRotation(true);
			plastInstrument.setVoltage(plastInstrumentSS.getVoltage());

			// nastaveni baze analizatoru
			plastInstrument.resetCounter();

			// Když pokračuji v měření, použij pulsy z předchozího měření
			List<PlastDataRow> dataRows = this.plastDataService.getDataRows();
			// On a resume the last saved row's ddtotal becomes the counter bias after the reset;
			// with no rows yet no bias is set.
			if (dataRows != null && !dataRows.isEmpty()) {
				counterObserver.setBias(dataRows.get(dataRows.size() - 1).getDdtotal());
			}
		} catch (IOException e) {
			LogService.getInstance().error("IOException error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (SetValueException e) {
			LogService.getInstance().error("SetValueException error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (Exception e) {
			LogService.getInstance().error("error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		}

		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Inicializace režimu 'dokončený chod'
	 */
	private ChangingStatusReturnCode initFinished() {
		try {
			// Idles the instrument: ramp off, set point back to startT, rotation and voltage off,
			// head going up; a failing step returns ERROR with earlier steps already applied.
			plastInstrument.setTempRamp(false);
			plastInstrument.setSetPoint(plastInstanceSS.getStartT());

			plastInstrument.setRotation(false);
			plastInstrument.setVoltage(0);
			plastInstrument.setGoingDown(false);
			plastInstrument.setGoingUp(true);
		} catch (IOException e) {
			LogService.getInstance().error("IOException error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (SetValueException e) {
			LogService.getInstance().error("SetValueException error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (Exception e) {
			LogService.getInstance().error("error");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		}

		return ChangingStatusReturnCode.OK;
	}
}
