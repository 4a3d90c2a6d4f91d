/*
 * Runs the closed-loop heating of one experiment instance. init binds the inherited instrument and
 * services, registers listeners, connects, zeroes power and seeds the set-point ramp. runLogic
 * then loops until stopped; each read-out reads three temperatures, advances the ramp into the PID
 * set point, regulates on the channel named by regTemp, writes the power and raises events, saving
 * a row at most every five seconds. terminate drives power to zero. Listener callbacks change
 * setPointCalculator and regTemp while the loop reads them, and consecutive failures lead first to
 * reconnects, then to an ERROR return.
 */
package cz.dorvaria.marklar.pardWeight.expType;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.connections.connectionEnum.ConnectionSatus;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentLogic;
import cz.dorvaria.marklar.core.logicModules.logicEnums.ChangingStatusReturnCode;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.events.PardWeightChangeRegTemp;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewDataEvent;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewPowerEvent;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewSetPointInput;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewSetPointTick;
import cz.dorvaria.marklar.pardWeight.events.PardWeightReadOutEvent;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrumentSettingsService;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightPID;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightTemperature;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightTemperatureSetpointCalculator;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpInstanceSettingsService;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class PardWeightExperimentLogic extends ExperimentLogic {

	/**
	 * Typed view of the inherited instrument, set by init and again by terminate.
	 */
	private PardWeightInstrument pwInstrument;

	private PardWeightDataService pwDataService;

	private PardWeightInstrumentSettingsService pwInstrumentSS;

	private PardWeightExpInstanceSettingsService pwExpInstSettingsService;

	/**
	 * Kept across lifecycle transitions; each init restarts it and resets its ramp and end
	 * temperature.
	 */
	private PardWeightTemperatureSetpointCalculator setPointCalculator = new PardWeightTemperatureSetpointCalculator();

	private PardWeightPID pid = new PardWeightPID();

	/**
	 * Channel fed to the PID: loaded from instrument settings in init and replaced whenever a
	 * PardWeightChangeRegTemp event arrives.
	 */
	private PardWeightTemperature regTemp;

	/**
	 * Wall-clock millis at the end of the last read-out cycle; also set in init, so the first
	 * read-out comes more than 500 ms after init.
	 */
	private long lastReadOutTick;

	private long lastPersistTick;

	/**
	 * A read-out starts only after more than 500 ms have passed since the last cycle, successful or
	 * not.
	 */
	private final int READ_OUT_MILIS = 500;

	/**
	 * A save happens inside a successful cycle once more than 5000 ms have passed since the last
	 * save, so with cycles about 500 ms apart roughly one cycle in ten is stored.
	 */
	private final int PERSIST_MILIS = 5000;

	/**
	 * Zeroed by init and by every fully successful cycle, raised by one for each failed cycle.
	 */
	private int consecutiveErrorsCount;

	/**
	 * Checked on every loop pass, so while at least five failures are unbroken the connection is
	 * closed and reopened on each pass until a cycle succeeds or the limit below is passed.
	 */
	private final int ERRORS_TO_RECONNECT = 5;

	/**
	 * The count must exceed this, so the eleventh consecutive failure ends the run with ERROR.
	 */
	private final int MAX_CONSECUTIVE_ERRORS = 10;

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

	/**
	 * Blocks its thread for the whole run: each pass sleeps 1 ms, returns OK once the inherited
	 * running flag is false, otherwise may run one read-out cycle and then applies the error
	 * thresholds.
	 */
	@Override
	public ChangingStatusReturnCode runLogic() {
		while (true) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// once thread is stoped, it ends
			if (!running) {
				return ChangingStatusReturnCode.OK;
			}
			// now we can ask for temperatures and read it
			if (System.currentTimeMillis() - lastReadOutTick > READ_OUT_MILIS) {
				try {
					pwInstrument.readMainChannels();
					// prepare data for ui and save
					PardWeightDataRow dataRow = new PardWeightDataRow();
					// Time comes from the experiment clock, not the wall clock used by the tick
					// fields.
					dataRow.setTime(getActualExperimentTime());
					dataRow.setTempSample(pwInstrument.getTempSample());
					dataRow.setTempCrucibleInner(pwInstrument.getTempCrucibleInner());
					dataRow.setTempCrucibleOuter(pwInstrument.getTempCrucibleOuter());
					// update set point with ramp
					setPointCalculator.calculate();
					// The same set point goes to the PID and, below, into the row, so read-out
					// events and saved rows show what was regulated against.
					pid.setSetPoint(setPointCalculator.getSetPoint());
					// publish new calculated value to GUI
					raiseExpInstanceEvent(new PardWeightNewSetPointTick(setPointCalculator));
					// save value to dataRow
					dataRow.setTempSetPoint(pid.getSetPoint());
					raiseExpInstanceEvent(new PardWeightReadOutEvent(dataRow));
					// decide on witch value regulate
					double regValue = 0;
					// regTemp may change between cycles through the listener; a value outside
					// these three cases leaves regValue at 0.
					switch (regTemp) {
					case TEMP_SAMPLE:
						regValue = dataRow.getTempSample();
						break;
					case TEMP_CRUCIBLE_INNER:
						regValue = dataRow.getTempCrucibleInner();
						break;
					case TEMP_CRUCIBLE_OUTER:
						regValue = dataRow.getTempCrucibleOuter();
						break;
					}
					// compute and set output power and publish
					int power = (int) pid.compute(regValue);
					pwInstrument.writePower(power);
					raiseExpInstanceEvent(new PardWeightNewPowerEvent(power));
					StringBuilder message = new StringBuilder();
					message.append("cteni: ").append(dataRow.getTempSample()).append(", ")
							.append(dataRow.getTempCrucibleInner()).append(", ").append(dataRow.getTempCrucibleOuter())
							.append("; regulace: ").append(power);
					LogService.getInstance().info(message.toString());
					// persist record to db
					if (System.currentTimeMillis() - lastPersistTick > PERSIST_MILIS) {
						pwDataService.saveDataRow(dataRow);
						raiseExpInstanceEvent(new PardWeightNewDataEvent(dataRow));
						lastPersistTick = System.currentTimeMillis();
					}
					// reset value becouse no problem occure
					consecutiveErrorsCount = 0;
				} catch (IOException e) {
					LogService.getInstance().error("IOException: problem s komunikaci");
					e.printStackTrace();
					consecutiveErrorsCount++;
				} catch (GetValueException e) {
					LogService.getInstance().error("GetValueException: prectena neocekavana hodnota");
					e.printStackTrace();
					consecutiveErrorsCount++;
				} catch (SetValueException e) {
					LogService.getInstance().error("SetValueException: pokus o zapis nedovolene hodnoty");
					e.printStackTrace();
					consecutiveErrorsCount++;
				} catch (IllegalStateException e) {
					LogService.getInstance().error("IllegalStateException: spatny status Nanodacu");
					try {
						pwInstrument.getNanodac().disconnect();
						pwInstrument.getNanodac().connect();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					e.printStackTrace();
					consecutiveErrorsCount++;
				} catch (Exception e) {
					LogService.getInstance().error("Exception: neznama chyba pri cteni teplot");
					e.printStackTrace();
					consecutiveErrorsCount++;
				} finally {
					// a failed cycle waits for the next read-out too, so a glitch costs one error
					lastReadOutTick = System.currentTimeMillis();
				}
			}
			if (consecutiveErrorsCount >= ERRORS_TO_RECONNECT) {
				try {
					pwInstrument.getNanodac().disconnect();
					pwInstrument.getNanodac().connect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (consecutiveErrorsCount > MAX_CONSECUTIVE_ERRORS) {
				return ChangingStatusReturnCode.ERROR;
			}
		}
	}

	/**
	 * Shared by preRun, postPause and postChashed. The casts expect the inherited fields to hold
	 * the PardWeight types, else a ClassCastException escapes before the try block. Listeners are
	 * registered before connecting, and any exception in the connect-and-seed block is logged and
	 * turned into ERROR.
	 */
	private ChangingStatusReturnCode init() {
		// first is necessary that is set instument that is used
		pwInstrument = (PardWeightInstrument) instrument;
		pwDataService = (PardWeightDataService) dataService;
		// we need setting also
		pwInstrumentSS = (PardWeightInstrumentSettingsService) instrument.getSettingsService();
		// and experiment settings service
		pwExpInstSettingsService = (PardWeightExpInstanceSettingsService) pwInstrument.getDefaultExpType()
				.getExpInstanceSettignsService(expInstance);
		// register listener for change set-points params
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance,
				new ExperimentLogicListener() {
					@Override
					public void processEvent(LogicModuleEvent event) {
						// Ramp and target from the input event take effect at the next cycle's
						// calculate call.
						if (event instanceof PardWeightNewSetPointInput) {
							PardWeightNewSetPointInput pevent = ((PardWeightNewSetPointInput) event);
							setPointCalculator.setRamp(pevent.getRamp());
							setPointCalculator.setEndT(pevent.getTemp());
						}
					}
				});
		// register listener for change regulated temp
		ServiceLocator.getInstance().getLogicModuleManager().registerListener(pwInstrument,
				new ExperimentLogicListener() {
					@Override
					public void processEvent(LogicModuleEvent event) {
						if (event instanceof PardWeightChangeRegTemp) {
							PardWeightChangeRegTemp pevent = ((PardWeightChangeRegTemp) event);
							regTemp = pevent.getRegTemp();
						}
					}
				});
		// init variables
		lastReadOutTick = System.currentTimeMillis();
		lastPersistTick = System.currentTimeMillis();
		consecutiveErrorsCount = 0;
		// regulated temperature from instrument settings
		regTemp = pwInstrumentSS.getRegulatedTemperature();
		try {
			pwInstrument.getNanodac().connect();
			// set initial power to zero and publish
			pwInstrument.writePower(0);
			raiseExpInstanceEvent(new PardWeightNewPowerEvent(0));
			// start setPointCalculator and calculate intial values
			setPointCalculator.start();
			// Ramp 0 with the end temperature taken from the instance settings' current
			// temperature gives the PID a set point before the first read-out.
			setPointCalculator.setRamp(0);
			setPointCalculator.setEndT(pwExpInstSettingsService.getCurrentTemp());
			setPointCalculator.calculate();
			pid.setSetPoint(setPointCalculator.getSetPoint());
			raiseExpInstanceEvent(new PardWeightNewSetPointTick(setPointCalculator));
		} catch (ConnectException e) {
			LogService.getInstance().error("Chyba pripojeni");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (SocketTimeoutException e) {
			LogService.getInstance().error("Vyprsel casovy limit zadosti o pripojeni");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		} catch (Exception e) {
			LogService.getInstance().error("Neznama chyba");
			e.printStackTrace();
			return ChangingStatusReturnCode.ERROR;
		}
		return ChangingStatusReturnCode.OK;
	}

	private void terminate() {
		// The cast is repeated so pwInstrument is set even if init never ran; power is zeroed only
		// when the connection reports CONNECTED, and failures are printed rather than propagated.
		pwInstrument = (PardWeightInstrument) instrument;
		if (pwInstrument.getNanodac().getConnection().getStatus() == ConnectionSatus.CONNECTED) {
			// set output power to zero and publish
			try {
				pwInstrument.writePower(0);
				raiseExpInstanceEvent(new PardWeightNewPowerEvent(0));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SetValueException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
