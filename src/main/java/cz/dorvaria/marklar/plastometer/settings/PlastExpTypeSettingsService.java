/*
 * Holds plastometer settings for a whole experiment type and supplies the values that instance
 * settings fall back on. Each getter loads the stored value by key; when the inherited loader
 * throws ValueNotFoundException, it swallows the exception and returns a hardcoded default. The
 * defaults are start 300, end 600, tolerance 5, readout interval 1000, save interval 5000, stab
 * time 10, stab-again time 5, stab again true and sub status SAMPLE_PREPARATION. Setters save
 * under the same keys that the getters read.
 */
package cz.dorvaria.marklar.plastometer.settings;

import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;
import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;

public class PlastExpTypeSettingsService extends ExpTypeSettingsService
implements PlastExpSettingsInterface {

	private final String START_T = "startT";
	private final String END_T = "endT";
	private final String TEMP_TOL = "tempTol";
	private final String INTERVAL_READOUT = "intReadOut";
	private final String INTERVAL_SAVE = "intSave";
	private final String STAB_TIME = "stabTime";
	private final String STABAGAIN_TIME = "stabAgainTime";
	private final String STABAGAIN = "stabAgain";
	private final String RUNNING_SUBSTATUS = "runSubStatus";
	/**
	 * The log-axis flag is the only setting here outside PlastExpSettingsInterface, and the
	 * instance service declares no counterpart for it.
	 */
	private final String IS_LOGAXIS = "logAxis";

	public PlastExpTypeSettingsService(ExperimentType expType) {
		super(expType);
	}

	public boolean isLogAxis() {
		try {
			return loadBooleanValue(IS_LOGAXIS);
		} catch (ValueNotFoundException e) {}
		// An absent flag reads as false.
		return false;
	}

	public void setLogAxis(boolean isLogAxis) {
		saveBooleanValue(isLogAxis, IS_LOGAXIS);
	}

	@Override
	public double getStartT() {
		try {
			return loadDoubleValue(START_T);
		} catch (ValueNotFoundException e) {}
		// The empty catch lets a missing key fall through to the default; a stored value, even 0,
		// is returned unchanged.
		return 300;
	}

	@Override
	public void setStartT(double temp) {
		saveDoubleValue(temp, START_T);
	}

	@Override
	public double getEndT() {
		try {
			return loadDoubleValue(END_T);
		} catch (ValueNotFoundException e) {}
		return 600;
	}

	@Override
	public void setEndT(double temp) {
		saveDoubleValue(temp, END_T);
	}

	@Override
	public long getIntervalReadOut() {
		try {
			return loadLongValue(INTERVAL_READOUT);
		} catch (ValueNotFoundException e) {}
		return 1000;
	}

	@Override
	public void setIntervalReadOut(long intervalMilis) {
		saveLongValue(intervalMilis, INTERVAL_READOUT);
	}

	@Override
	public long getIntervalSave() {
		try {
			return loadLongValue(INTERVAL_SAVE);
		} catch (ValueNotFoundException e) {}
		return 5000;
	}

	@Override
	public void setIntervalSave(long intervalMilis) {
		saveLongValue(intervalMilis, INTERVAL_SAVE);
	}

	@Override
	public int getStabTime() {
		try {
			return loadIntegerValue(STAB_TIME);
		} catch (ValueNotFoundException e) {}
		return 10;
	}

	@Override
	public void setStabTime(int intervalMin) {
		saveIntegerValue(intervalMin, STAB_TIME);
	}

	@Override
	public boolean getStabAgain() {
		try {
			return loadBooleanValue(STABAGAIN);
		} catch (ValueNotFoundException e) {}
		return true;
	}

	@Override
	public void setStabAgain(boolean stabAgain) {
		saveBooleanValue(stabAgain, STABAGAIN);
	}

	@Override
	public int getStabAgainTime() {
		try {
			return loadIntegerValue(STABAGAIN_TIME);
		} catch (ValueNotFoundException e) {}
		return 5;
	}

	@Override
	public void setStabAgainTime(int intervalMin) {
		saveIntegerValue(intervalMin, STABAGAIN_TIME);
	}

	@Override
	public RunningSubStatus getRunningSubStatus() {
		try {
			// valueOf throws IllegalArgumentException for text that names no constant; that
			// exception is not caught here.
			return RunningSubStatus.valueOf((loadStringValue(RUNNING_SUBSTATUS)));
		} catch (ValueNotFoundException e) {}
		// A fresh instance with nothing saved also reports SAMPLE_PREPARATION, because its getter
		// falls back to this one.
		return RunningSubStatus.SAMPLE_PREPARATION;
	}

	@Override
	public void setRunningSubStatus(RunningSubStatus subStatus) {
		saveStringValue(subStatus.toString(), RUNNING_SUBSTATUS);
	}

	@Override
	public double getTempTol() {
		try {
			return loadDoubleValue(TEMP_TOL);
		} catch (ValueNotFoundException e) {}
		return 5;
	}

	@Override
	public void setTempTol(double tempTol) {
		saveDoubleValue(tempTol, TEMP_TOL);
	}

}
