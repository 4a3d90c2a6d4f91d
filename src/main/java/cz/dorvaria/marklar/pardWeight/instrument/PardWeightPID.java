package cz.dorvaria.marklar.pardWeight.instrument;

import org.pid4j.pid.DefaultPid;
import org.pid4j.pid.Pid;

/** Trida obsahuje metody a promenne pro PID regulator peci. */
public class PardWeightPID {

	/**
	 * Band = max(20, setpoint / 15). Example: setpoint 600 gives 40; setpoint 150 gives 10, raised
	 * to 20.
	 */
	private static final double TEMP_DIFF_DIVISOR = 15;
	private static final double MIN_DIFF_ALLOWED = 20;

	private Pid myPID;

	private double kp = 2.0; // Determines how aggressively the PID reacts to
								// the current amount of error (Proportional)
	private double ki = 20.0; // Determines how aggressively the PID reacts to
								// error over time (Integral)
	private double kd = 5.0; // Determines how aggressively the PID reacts to
								// the change in error (Derivative)
	private double outputMin = 0.0; // minimální hodnota vystupu z PID
	private double outputMax = 100.0; // maximální hodnota vystupu z PID

	/**
	 * Konstruktor.
	 */
	public PardWeightPID() {
		restart();
	}

	/**
	 * Metoda znovuinicializuje PID.
	 */
	public void restart() {

		// A new DefaultPid discards all state accumulated by the previous one but the set point.
		double setPoint = (myPID == null) ? 0 : myPID.getSetPoint();
		myPID = new DefaultPid();

		myPID.setKpid(kp, ki, kd); // Kp, Ki, Kd in one shot!!
		myPID.setOutputLimits(outputMin, outputMax);
		myPID.setSetPoint(setPoint);

	}

	/**
	 * Metoda nastavi pozadovanou hodnotu regulace.
	 * 
	 * @param setPoint
	 */
	public void setSetPoint(double setPoint) {
		myPID.setSetPoint(setPoint);
	}

	public double getSetPoint() {
		return myPID.getSetPoint();
	}

	/**
	 * Metoda provede vypocet PID regulace ze zmerene hodnoty.
	 * 
	 * @param value
	 * @return
	 */
	public double compute(double value) {

		// Rozdil mezi zmerenou a zadanou hodnotou. Pokud je v absolutni hodnote
		// nejvyse kontrolni mez, reguluje PID.
		double diff = value - getSetPoint();
		double checkValue = getSetPoint() / TEMP_DIFF_DIVISOR;

		checkValue = Math.max(MIN_DIFF_ALLOWED, checkValue);

		// Outside the band, the PID is bypassed and rebuilt. Too hot gives outputMin, too cold
		// gives outputMax. Only inside the band does myPID.compute run, starting from fresh state
		// with the same set point after any excursion.
		if (diff > checkValue) {
			// Pokud je rozdil vetsi nez kontrolni mez, resetuje PID
			restart();
			return outputMin;
		} else if (diff < -checkValue) {
			restart();
			return outputMax;
		} else {
			return myPID.compute(value);
		}
	}

}
