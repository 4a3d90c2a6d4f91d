/*
 * Holds one sampled reading (time, temperature, per-minute count and running total) and converts
 * it to and from semicolon-separated text of temperature, per-minute count and total, with time
 * kept apart; rows order by time.
 */
package cz.dorvaria.marklar.plastometer.dataService;

import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.helpers.TimeUtils;

import java.util.Arrays;
import java.util.List;

public class PlastDataRow implements Comparable<PlastDataRow> {

	private final String SEPARATOR = ";";

	private long time;
	private double temp;
	private int ddpm;
	private int ddtotal;

	public PlastDataRow() {
		clear();
	}

	public PlastDataRow(long time) {
		this();
		this.time = time;
	}

	public void clear() {
		time = 0;
		temp = 0f;
		ddpm = 0;
		ddtotal = 0;
	}
	
	
	public String getTimeString() {
		return TimeUtils.getStringFromLongTime(getTime());
	}

	public String getTempString() {
		return DecimalHelper.toString(getTemp(), 1);
	}

	public String getDdpmString() {
		return Integer.toString(getDdpm());
	}

	public String getDdtotalString() {
		return Integer.toString(getDdtotal());
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getTemp() {
		return temp;
	}

	public void setTemp(double temp) {
		this.temp = temp;
	}

	public int getDdtotal() {
		return ddtotal;
	}

	public void setDdtotal(int ddtotal) {
		this.ddtotal = ddtotal;
	}

	public int getDdpm() {
		return ddpm;
	}

	public void setDdpm(int ddpm) {
		this.ddpm = ddpm;
	}

	

	// format: teplota;ddpm;ddtotal
	public String asString() {
		// Time is not part of the text; saveDataRow stores it alongside as the entry's time.
		String result = "" +
				DecimalHelper.toString(getTemp(), 1) + SEPARATOR +
				Integer.toString(getDdpm()) + SEPARATOR +
				Integer.toString(getDdtotal());
		return result;
	}

	public void fromString(String s, long time) {
		// Time is set even when parsing fails, and text that does not split into exactly three
		// parts leaves the other fields unchanged. A non-numeric part throws NumberFormatException
		// from the parse calls.
		this.time =  time;
		List<String> items = Arrays.asList(s.split(SEPARATOR));
		if (items.size()!=3) {
			// nastala chyba
			return;
		}
		this.temp	= Double.parseDouble(items.get(0));
		this.ddpm	= Integer.parseInt(items.get(1));
		this.ddtotal= Integer.parseInt(items.get(2));
	}

	@Override
	public int compareTo(PlastDataRow o) {
		// Returns the time difference cast to int: times 5000 and 2000 give 3000, so the later row
		// sorts after.
		return (int)(getTime() - o.getTime());
	}

}
