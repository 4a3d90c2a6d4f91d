/*
 * Fits a NumberAxis of millisecond durations to a range from 0. setAxisRange picks the smallest
 * bound in milisResize that is not below the maximum, and takes the tick unit and label pattern at
 * the same index from the parallel arrays. Past a day it counts whole hours instead. Labels come
 * from getStringConverter.
 */
package cz.dorvaria.marklar.fxcommon.chart.timeAxis;

import cz.dorvaria.marklar.core.helpers.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javafx.scene.chart.NumberAxis;
import javafx.util.StringConverter;

public class TimeAxisUtils {
	
	/**
	 * Upper bounds in milliseconds from 10 minutes to 24 hours. tickUnitSize and tickFormat have
	 * the same 18 entries and are read at the same index.
	 */
	private static final double[] milisResize = {600 * 1000, 900 * 1000, 1200 * 1000, 1800 * 1000, 2700 * 1000, 3600 * 1000, 5400 * 1000, 
			7200 * 1000, 9000 * 1000, 10800 * 1000, 14400 * 1000, 18000 * 1000, 21600 * 1000, 28800 * 1000, 36000 * 1000, 43200 * 1000, 
			57600 * 1000, 86400 * 1000};
	private static final double[] tickUnitSize = {60 * 1000, 180 * 1000, 120 * 1000, 180 * 1000, 300 * 1000, 360 * 1000, 600 * 1000, 
			600 * 1000, 900 * 1000, 1200 * 1000, 1800 * 1000, 1800 * 1000, 3600 * 1000, 3600 * 1000, 3600 * 1000, 7200 * 1000, 7200 * 1000, 
			7200 * 1000};
	private static final String[] tickFormat = {"mm:ss", "mm:ss", "mm:ss",
			"mm:ss", "mm:ss", "H:mm:ss", "H:mm:ss", "H:mm:ss", "H:mm:ss", 
			"H:mm:ss", "H:mm:ss", "H:mm:ss", "H:mm:ss", "H:mm:ss",
			"HH:mm:ss", "HH:mm:ss", "HH:mm:ss", "HH:mm:ss"};

	/**
	 * Nastavi osu v rozsahu od 0 do max s urcitym meritkem
	 * @param axis
	 * @param maxValue
	 */
	public static void setAxisRange(NumberAxis axis, double maxValue){
		axis.setLowerBound(0);
		if(maxValue <= milisResize[0]){
			axis.setUpperBound(milisResize[0]);
			axis.setTickUnit(tickUnitSize[0]);
			axis.setTickLabelFormatter(getStringConverter(tickFormat[0]));
			return;
		}
		// For a maxValue of 1,000,000, the check passes at i = 1, giving a bound of 1,200,000,
		// ticks of 120,000 and the format mm:ss.
		for(int i = 0; i < milisResize.length - 1; i++){
			if((maxValue > milisResize[i]) && (maxValue <= milisResize[i+1])){
				axis.setUpperBound(milisResize[i+1]);
				axis.setTickUnit(tickUnitSize[i+1]);
				axis.setTickLabelFormatter(getStringConverter(tickFormat[i+1]));
				return;
			}
		}
		if(maxValue > milisResize[milisResize.length - 1]){
			// For 100,000,000 ms this gives 27 hours, then 28 after rounding up, with a step of 2
			// hours.
			long hours = (long)maxValue / (3600 * 1000);
			hours += 1;
			long step = hours / 10;
			axis.setUpperBound(hours * 60 * 60 * 1000);
			axis.setTickUnit(step * 60 * 60 * 1000);
			axis.setTickLabelFormatter(
					getStringConverter("HH:mm:ss"));
			return;
		}
	}
	
	private static StringConverter<Number> getStringConverter(String format){
		StringConverter<Number> converter = new StringConverter<Number>() {
		    @Override
		    public String toString(Number object) {
		    	long time = object.longValue();
		    	// From a whole day on, the clock format would start again at 00: the hours go on.
		    	if (time >= milisResize[milisResize.length - 1]) {
		    		return TimeUtils.getStringFromLongTime(time);
		    	}
		        // The duration is formatted as an instant after the epoch, so 125,000 ms with
		        // mm:ss reads 02:05.
		        Date date = new Date(time);
		        DateFormat formatter = new SimpleDateFormat(format);
		        formatter.setTimeZone(TimeZone.getTimeZone("CEST"));
		        return formatter.format(date);
		    }

		    @Override
		    public Number fromString(String string) {
		        return null;
		    }
		};
		return converter;
	}
}
