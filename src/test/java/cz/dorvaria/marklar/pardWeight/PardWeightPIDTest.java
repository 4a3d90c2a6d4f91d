package cz.dorvaria.marklar.pardWeight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.pardWeight.instrument.PardWeightPID;

import org.junit.jupiter.api.Test;

/**
 * The band around the setpoint: full power below it, none above it, the PID inside it.
 */
public class PardWeightPIDTest {

    @Test
    void bandIsSetpointFifteenthButAtLeastTwenty() {
        PardWeightPID pid = new PardWeightPID();
        pid.setSetPoint(600);
        assertEquals(100, pid.compute(559));
        pid.setSetPoint(600);
        assertEquals(0, pid.compute(641));
        pid.setSetPoint(600);
        double inside = pid.compute(580);
        assertTrue(inside > 0 && inside <= 100);

        pid.setSetPoint(150);
        assertEquals(0, pid.compute(171));
        pid.setSetPoint(150);
        assertEquals(100, pid.compute(129));
        pid.setSetPoint(150);
        assertTrue(pid.compute(165) < 100);
    }

    @Test
    void leavingTheBandRestartsThePid() {
        PardWeightPID pid = new PardWeightPID();
        pid.setSetPoint(300);
        pid.compute(299);
        pid.compute(299);
        double wound = pid.compute(299);
        pid.compute(400);
        // the set point stays: back in the band the fresh PID regulates on it
        assertEquals(300, pid.getSetPoint());
        double fresh = pid.compute(299);
        assertTrue(fresh > 0 && fresh < wound);
    }
}
