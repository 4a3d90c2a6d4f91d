/*
 * Reads and writes plastometer experiment settings for one experiment instance through the
 * inherited typed load and save methods, each value under its own string key. Most getters try the
 * instance value first and, on ValueNotFoundException, ask the experiment type's settings service.
 * That service returns its own stored value or a hardcoded default, so an instance value overrides
 * the type's. Setters write only to the instance. The real stab time and the stab countdown have
 * no type fallback.
 */
package cz.dorvaria.marklar.plastometer.settings;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;
import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;

public class PlastExpInstanceSettingsService extends
		ExpInstanceSettingsService implements PlastExpSettingsInterface {

	private final String START_T = "startT";
	private final String END_T = "endT";
	private final String TEMP_TOL = "tempTol";
	private final String INTERVAL_READOUT = "intReadOut";
	private final String INTERVAL_SAVE = "intSave";
	private final String STAB_COUNTDOWN = "stabCountDown";
	private final String STAB_TIME = "stabTime";
	private final String STABAGAIN_TIME = "stabAgainTime";
	private final String STABAGAIN = "stabAgain";
	private final String RUNNING_SUBSTATUS = "runSubStatus";
	private final String STAB_TIME_REAL = "realStabTime";

	/**
	 * Fallback source for every interface getter, fixed at construction; each fallback goes
	 * through the type service's getters again, so it reflects the type's values at the time of
	 * the call.
	 */
	private PlastExpTypeSettingsService defaultSS;

	public PlastExpInstanceSettingsService(ExperimentInstance expInstance) {
		super(expInstance);
		// The cast assumes the experiment type supplies a PlastExpTypeSettingsService; any other
		// settings service throws ClassCastException here, during construction.
		defaultSS = (PlastExpTypeSettingsService) (expInstance
				.getExperimentType().getExpDefaultSettingsService());
	}

	public void setStabTimeReal(int stabTimeReal) {
		saveIntegerValue(stabTimeReal, STAB_TIME_REAL);
	}

	/**
	 * Returns 0 when nothing is stored, not the type's stab time, so a caller cannot tell an unset
	 * value from a stored 0.
	 */
	public int getStabTimeReal() {
		try {
			return loadIntegerValue(STAB_TIME_REAL);
		} catch (ValueNotFoundException e) {
			return 0;
		}
	}

	@Override
	public double getStartT() {
		try {
			return loadDoubleValue(START_T);
		} catch (ValueNotFoundException e) {
			return defaultSS.getStartT();
		}
	}

	@Override
	public void setStartT(double temp) {
		saveDoubleValue(temp, START_T);
	}

	@Override
	public double getEndT() {
		try {
			return loadDoubleValue(END_T);
		} catch (ValueNotFoundException e) {
			return defaultSS.getEndT();
		}
	}

	@Override
	public void setEndT(double temp) {
		saveDoubleValue(temp, END_T);
	}

	@Override
	public long getIntervalReadOut() {
		try {
			return loadLongValue(INTERVAL_READOUT);
		} catch (ValueNotFoundException e) {
			return defaultSS.getIntervalReadOut();
		}
	}

	@Override
	public void setIntervalReadOut(long intervalMilis) {
		saveLongValue(intervalMilis, INTERVAL_READOUT);
	}

	@Override
	public long getIntervalSave() {
		try {
			return loadLongValue(INTERVAL_SAVE);
		} catch (ValueNotFoundException e) {
			return defaultSS.getIntervalSave();
		}
	}

	@Override
	public void setIntervalSave(long intervalMilis) {
		saveLongValue(intervalMilis, INTERVAL_SAVE);
	}

	/**
	 * Unlike the other getters, this lets ValueNotFoundException reach the caller, which must
	 * handle an absent countdown itself because there is no default.
	 */
	public long getStabCountDown() throws ValueNotFoundException {

		return loadLongValue(STAB_COUNTDOWN);
	}

	public void setStabCountDown(long countDown) {
		saveLongValue(countDown, STAB_COUNTDOWN);
	}

	@Override
	public int getStabTime() {
		try {
			return loadIntegerValue(STAB_TIME);
		} catch (ValueNotFoundException e) {
			return defaultSS.getStabTime();
		}
	}

	@Override
	public void setStabTime(int intervalMin) {
		saveIntegerValue(intervalMin, STAB_TIME);
	}

	@Override
	public boolean getStabAgain() {
		try {
			return loadBooleanValue(STABAGAIN);
		} catch (ValueNotFoundException e) {
			return defaultSS.getStabAgain();
		}
	}

	@Override
	public void setStabAgain(boolean stabAgain) {
		saveBooleanValue(stabAgain, STABAGAIN);
	}

	@Override
	public int getStabAgainTime() {
		try {
			return loadIntegerValue(STABAGAIN_TIME);
		} catch (ValueNotFoundException e) {
			return defaultSS.getStabAgainTime();
		}
	}

	@Override
	public void setStabAgainTime(int intervalMin) {
		saveIntegerValue(intervalMin, STABAGAIN_TIME);
	}

	@Override
	public RunningSubStatus getRunningSubStatus() {
		try {
			// valueOf throws IllegalArgumentException for stored text that names no constant; only
			// a missing value falls back to the type.
			return RunningSubStatus.valueOf((loadStringValue(RUNNING_SUBSTATUS)));
		} catch (ValueNotFoundException e) {
			return defaultSS.getRunningSubStatus();
		}
	}

	@Override
	public void setRunningSubStatus(RunningSubStatus subStatus) {
		// Saves the constant as text; reading it back with valueOf relies on toString giving the
		// constant's name.
		saveStringValue(subStatus.toString(), RUNNING_SUBSTATUS);
	}

	@Override
	public double getTempTol() {
		try {
			return loadDoubleValue(TEMP_TOL);
		} catch (ValueNotFoundException e) {
			return defaultSS.getTempTol();
		}
	}

	@Override
	public void setTempTol(double tempTol) {
		saveDoubleValue(tempTol, TEMP_TOL);
	}
}
