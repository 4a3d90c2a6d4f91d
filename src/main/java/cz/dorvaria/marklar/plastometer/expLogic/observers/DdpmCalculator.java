/*
 * Keeps a time-stamped list of counter readings and reports how far the reading rose over roughly
 * the last minute, as the newest reading minus the oldest one kept.
 */
package cz.dorvaria.marklar.plastometer.expLogic.observers;

import java.util.ArrayList;
import java.util.List;

public class DdpmCalculator {
	
	private List<DataClass> list = new ArrayList<DataClass>();
	private static final long ONE_MINUTE = 1000l * 60l;
	
	public static void main(String [] args) {
		DdpmCalculator dp = new DdpmCalculator();
		
		for (int i = 0; i < 100; i++) {
			dp.addValue(5 * i, 1000 * i);
			
			System.out.println(dp.getDdpm());
		}
	}
	
	public DdpmCalculator() {
		clear();
	}
	
	public void clear() {
		list.clear();
	}

	public void addValue(int dd, long time) {
		list.add(new DataClass(time, dd));
		
		handleList();
	}
	
	public void addValue(int dd) {
		list.add(new DataClass(System.currentTimeMillis(), dd));
		
		handleList();
	}
	
	/**
	 * Runs after each add and compares only the newest and oldest samples. A span over five
	 * minutes empties the list, the new sample included. A span over one minute drops just the
	 * single oldest sample.
	 */
	private void handleList() {
		if (list.size() == 0) {
			return;
		}
		
		DataClass dcLast = list.get(list.size() - 1);
		DataClass dcFirst = list.get(0);
		
		//if there is more than 5 minutes, clear list
		if (dcLast.getTime() - dcFirst.getTime() > 5 * ONE_MINUTE) {
			clear();
			return;
		}
		
		//if more than 1 minute, clear first dd value
		if (dcLast.getTime() - dcFirst.getTime() > ONE_MINUTE) {
			list.remove(0);
		}
	}

	/**
	 * Example from main: a reading of 5*i is added every second. At i=61 the span is 61000 ms, so
	 * sample 0 is dropped and the result is 305 - 5 = 300.
	 */
	public int getDdpm() {
		if (list.isEmpty()) {
			return 0;
		}
		
		DataClass dcLast = list.get(list.size() - 1);
		DataClass dcFirst = list.get(0);
		
		return dcLast.getDdValue() - dcFirst.getDdValue();	
	}
	
	private class DataClass {
		
		private long time;
		private int ddValue;
		
		public DataClass(long time, int ddValue) {
			setTime(time);
			setDdValue(ddValue);
		}
		
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public int getDdValue() {
			return ddValue;
		}
		public void setDdValue(int ddValue) {
			this.ddValue = ddValue;
		}
		
		
	}
}
