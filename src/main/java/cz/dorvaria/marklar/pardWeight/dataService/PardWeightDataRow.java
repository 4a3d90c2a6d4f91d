/*
 * Holds one timestamped set of four temperatures (sample, inner crucible, outer crucible and set
 * point) and turns them into text: the time through TimeUtils, each temperature with one decimal
 * through a shared formatter. Rows order by time from newest to oldest.
 */
package cz.dorvaria.marklar.pardWeight.dataService;

import cz.dorvaria.marklar.core.helpers.TimeUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PardWeightDataRow implements Comparable<PardWeightDataRow> {
	
	private long time;
	private double tempSample;
	private double tempCrucibleInner;
	private double tempCrucibleOuter;
	private double tempSetPoint;
	
	/**
	 * "#.0" always prints one decimal and drops a leading zero, so 23.46 gives "23.5", 0.5 gives
	 * ".5" and 0 gives ".0". The decimal separator is always a point, whatever the default locale,
	 * so the comma-separated export keeps one value per column.
	 */
	private DecimalFormat dec1 = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	public PardWeightDataRow() {
		clear();
	}
	
	/**
	 * this() runs clear() first, so every value starts at zero before the time is set.
	 */
	public PardWeightDataRow(long time) {
		this();	
		this.time = time;
	}
	
	/**
	 * Zeroes the time as well as every temperature; the formatter is kept.
	 */
	public void clear()
	{
		time = 0;
		tempSample = 0;
		tempCrucibleInner = 0;
		tempCrucibleOuter = 0;
		tempSetPoint = 0;
	}

	/**
	 * The text form of the time comes wholly from TimeUtils; this class does no time formatting of
	 * its own.
	 */
	public String getTimeString() {
		return TimeUtils.getStringFromLongTime(getTime());
	}
	
	public String getTempSampleString() {
		return dec1.format(getTempSample());
	}

	public String getTempCrucibleInnerString() {
		return dec1.format(getTempCrucibleInner());
	}

	public String getTempCrucibleOuterString() {
		return dec1.format(getTempCrucibleOuter());
	}

	public String getTempSetPointString() {
		return dec1.format(getTempSetPoint());
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getTempSample() {
		return tempSample;
	}

	public void setTempSample(double tempSample) {
		this.tempSample = tempSample;
	}

	public double getTempCrucibleInner() {
		return tempCrucibleInner;
	}

	public void setTempCrucibleInner(double tempCrucibleInner) {
		this.tempCrucibleInner = tempCrucibleInner;
	}

	public double getTempCrucibleOuter() {
		return tempCrucibleOuter;
	}

	public void setTempCrucibleOuter(double tempCrucibleOuter) {
		this.tempCrucibleOuter = tempCrucibleOuter;
	}

	public double getTempSetPoint() {
		return tempSetPoint;
	}

	public void setTempSetPoint(double tempSetPoint) {
		this.tempSetPoint = tempSetPoint;
	}
	
	/**
	 * The arguments are swapped, so a row at time 20 sorts before one at time 10: descending time,
	 * the reverse of the order getDataRows returns.
	 */
	@Override
	public int compareTo(PardWeightDataRow o) {
		return Long.compare(o.getTime(), getTime());
	}
}
