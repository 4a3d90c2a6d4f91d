/*
 * Moves a set point toward a target temperature at a ramp rate in degrees per minute, stepping it
 * by the wall-clock time that passes between calls to calculate. setRamp and setEndT both restart
 * the time base. A zero ramp makes the set point jump straight to the target.
 */
package cz.dorvaria.marklar.pardWeight.instrument;

import java.text.DecimalFormat;

public class PardWeightTemperatureSetpointCalculator {

	private double ramp; // v<sup>o</sup>/min
	private double setPoint;
	private double endT;

	private long lastChangeTime;

	private DecimalFormat dec1 = new DecimalFormat("#.0");

	public PardWeightTemperatureSetpointCalculator() {
		ramp = 0;
	}

	/**
	 * Metoda je nutne volat pokazde pred pustenim mereni. Znova zacne merit
	 * cas.
	 */
	public void start() {
		lastChangeTime = System.currentTimeMillis();
	}

	/**
	 * Metoda musi byt volana co mozna nejcasteji.
	 */
	public void calculate() {
		if (setPoint == endT) {
			return;
		}

		if (ramp == 0) {
			setPoint = endT;
			return;
		}

		long currentTime = System.currentTimeMillis();
		long timeDiff = currentTime - lastChangeTime;
		lastChangeTime = currentTime;

		// Degrees per minute become degrees per millisecond: a ramp of 60 gives 0.001 per ms, so
		// 500 ms between calls moves the set point by 0.5.
		double diff = (ramp / 60) / 1000 * timeDiff;

		// Clamping with min or max stops the set point exactly at endT in either direction, with
		// no overshoot.
		if (setPoint < endT) {
			setPoint = Math.min(setPoint + diff, endT);
		} else {
			setPoint = Math.max(setPoint - diff, endT);
		}
	}

	public double getRamp() {
		return ramp;
	}

	public void setRamp(double ramp) {
		this.ramp = ramp;
		start();
	}

	public double getSetPoint() {
		return setPoint;
	}

	public double getEndT() {
		return endT;
	}

	public void setEndT(double endT) {
		this.endT = endT;
		start();
	}

	// STRING METHODS

	public String getRampString() {
		return dec1.format(getRamp());
	}

	public String getSetPointString() {
		String result = dec1.format(getSetPoint());

		// While the ramp is still running, the target follows in brackets, e.g. "150.0 (300.0)".
		if (endT == setPoint) {
			return result;
		}

		result += " (";
		result += dec1.format(getEndT());
		result += ")";

		return result;
	}

	/**
	 * Demo: with ramp 0, the first calculate jumps the set point to 300. setRamp and setEndT then
	 * reset the time base, so the next calculate barely moves it and prints about "300.0 (400.0)
	 * 100.0".
	 */
	public static void main(String[] args) {
		PardWeightTemperatureSetpointCalculator calculator = new PardWeightTemperatureSetpointCalculator();
		calculator.start();
		calculator.setRamp(0);
		calculator.setEndT(300);

		calculator.calculate();
		System.out.println(calculator.getSetPointString() + " " + calculator.getRampString());

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		calculator.setRamp(100);
		calculator.setEndT(400);
		calculator.calculate();
		System.out.println(calculator.getSetPointString() + " " + calculator.getRampString());
	}

}
