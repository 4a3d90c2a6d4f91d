/*
 * STAND-IN: replaces the pid4j PID library, which no registry serves. Only the members that
 * PardWeightPID calls; DefaultPid beside it does the regulation.
 */
package org.pid4j.pid;

public interface Pid {

    void setKpid(double kp, double ki, double kd);

    void setOutputLimits(double min, double max);

    void setSetPoint(double setPoint);

    double getSetPoint();

    /**
     * One regulation step from the measured value; the result lies within the output limits.
     */
    double compute(double input);
}
