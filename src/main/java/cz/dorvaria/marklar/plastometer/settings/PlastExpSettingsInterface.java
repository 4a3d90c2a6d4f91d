/*
 * Declares the plastometer experiment settings shared by the type-level and instance-level
 * services, so callers can read temperatures, tolerance, intervals, stab options and running sub
 * status without knowing which level answers.
 */
package cz.dorvaria.marklar.plastometer.settings;

import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;

public interface PlastExpSettingsInterface {

	public double getStartT();
	public void setStartT(double temp);

	public double getEndT();
	public void setEndT(double temp);

	/**
	 * Interval parameters are named in milliseconds and stab-time parameters in minutes; the
	 * interface itself enforces no unit or range.
	 */
	public long getIntervalReadOut();
	public void setIntervalReadOut(long intervalMilis);

	public long getIntervalSave();
	public void setIntervalSave(long intervalMilis);

	public int getStabTime();
	public void setStabTime(int intervalMin);

	public boolean getStabAgain();
	public void setStabAgain(boolean stabAgain);

	public int getStabAgainTime();
	public void setStabAgainTime(int intervalMin);

	public RunningSubStatus getRunningSubStatus();
	public void setRunningSubStatus(RunningSubStatus subStatus);

	public double getTempTol();
	public void setTempTol(double tempTol);
}
