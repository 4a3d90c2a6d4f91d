/*
 * Holds the graph axis settings in static fields that all PlastGraph instances read. For each
 * axis, a default flag decides whether the getters return computed values or the stored ones. A
 * true xDefault yields the experiment's start and end temperature, and a true yDefault yields
 * fixed y bounds. The log flag is read by PlastGraph only when a chart is created.
 */
package cz.dorvaria.marklar.plastometer.graphic.graphUtils;

import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

public class PlastGraphSettings {
	
	private static double xMin;
	private static double xMax;
	/**
	 * While true, the experiment-aware getXMin and getXMax ignore the stored bounds; the
	 * no-argument getters return the stored values regardless.
	 */
	private static boolean xDefault = true;
	
	private static double yMin;
	private static double yMax;
	private static boolean yDefault = true;
	
	/**
	 * isYLog/setYLog and isYLin/setYLin read and write this one flag, with the Lin forms inverted.
	 */
	private static boolean yLog = false;
	
	public static double getXMin() {
		return xMin;
	}
	
	public static double getXMax() {
		return xMax;
	}
	
	public static double getXMin(PlastExpInstanceSettingsService instanceSS) {
		if (xDefault)
			return instanceSS.getStartT();
		return xMin;
	}
	
	public static double getXMax(PlastExpInstanceSettingsService instanceSS) {
		if (xDefault)
			return instanceSS.getEndT();
		return xMax;
	}
	
	public static void setXMin(double xMin) {
		PlastGraphSettings.xMin = xMin;
	}
	
	public static void setXMax(double xMax) {
		PlastGraphSettings.xMax = xMax;
	}
	
	public static boolean isXDefault() {
		return xDefault;
	}
	
	public static void setXDefault(boolean xDefault) {
		PlastGraphSettings.xDefault = xDefault;
	}
	
	public static double getYMin() {
		// The default lower bound is 1.0 on a logarithmic axis and 0.0 on a linear one.
		if (yDefault) {
			if (PlastGraphSettings.isYLog())
				return 1.0;
			else
				return 0.0;
		}
		return yMin;
	}
	
	/**
	 * 10 is the same as PlastGraph's YMAX_INIT. The stored yMax is ignored while yDefault is set.
	 */
	public static double getYMax() {
		if (yDefault)
			return 10.0;
		return yMax;
	}
	
	public static void setYMin(double yMin) {
		PlastGraphSettings.yMin = yMin;
	}
	
	public static void setYMax(double yMax) {
		PlastGraphSettings.yMax = yMax;
	}
	
	public static boolean isYDefault() {
		return yDefault;
	}
	
	public static void setYDefault(boolean yDefault) {
		PlastGraphSettings.yDefault = yDefault;
	}

	public static boolean isYLog() {
		return yLog;
	}

	public static boolean isYLin() {
		return !yLog;
	}
	
	public static void setYLog(boolean yLog) {
		PlastGraphSettings.yLog = yLog;
	}
	
	public static void setYLin(boolean yLin) {
		PlastGraphSettings.yLog = !yLin;
	}

	
}
