/*
 * STAND-IN: replaces the pid4j PID library, which no registry serves. A plain discrete PID: one
 * call of compute is one sample step.
 */
package org.pid4j.pid;

public class DefaultPid implements Pid {

    private double kp;
    private double ki;
    private double kd;
    private double outputMin = Double.NEGATIVE_INFINITY;
    private double outputMax = Double.POSITIVE_INFINITY;
    private double setPoint;

    /** Sum of ki * error, kept within the output limits so it cannot wind up. */
    private double integral;
    private Double lastInput;

    @Override
    public void setKpid(double kp, double ki, double kd) {
        this.kp = kp;
        this.ki = ki;
        this.kd = kd;
    }

    @Override
    public void setOutputLimits(double min, double max) {
        outputMin = min;
        outputMax = max;
        integral = limit(integral);
    }

    @Override
    public void setSetPoint(double setPoint) {
        this.setPoint = setPoint;
    }

    @Override
    public double getSetPoint() {
        return setPoint;
    }

    /**
     * The derivative acts on the measured value, so a setpoint step gives no kick.
     */
    @Override
    public double compute(double input) {
        double error = setPoint - input;
        integral = limit(integral + ki * error);
        double change = lastInput == null ? 0 : input - lastInput;
        lastInput = input;
        return limit(kp * error + integral - kd * change);
    }

    private double limit(double value) {
        return Math.max(outputMin, Math.min(outputMax, value));
    }
}
