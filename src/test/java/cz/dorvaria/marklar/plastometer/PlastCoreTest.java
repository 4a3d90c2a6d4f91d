/*
 * Starts the core once with PlastTestInitializer and key=value options, and takes its first
 * instrument as a PlastInstrument. The tests check how the core links that instrument to
 * experiment types, language bundles and the graph's log-axis setting. They also drive the LabJack
 * device: the head direction flags, a rotation counter timed with real sleeps, and a value
 * component with a divisor and interval conditions. The last test covers DecimalHelper's number
 * formatting. PlastGraphSettings and DecimalHelper's separator are static state that persists
 * between tests, which is why the separator is restored in a finally block.
 */
package cz.dorvaria.marklar.plastometer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.IntValueStringAddrComponent;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.DecimalPointsCondition;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IntervalCondition;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.connections.connectionEnum.ConnectionSatus;
import cz.dorvaria.marklar.core.entityDomain.GenericSetting;
import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraphSettings;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The core started with PlastTestInitializer, and the instrument's LabJack reads.
 */
public class PlastCoreTest {

    private static PlastInstrument plastometer;

    @BeforeAll
    static void start() throws Exception {
        CoreTestSupport.startCore(new PlastTestInitializer(), "Eurotherm_IP=127.0.0.3", "LabJack_TYPE=T7",
                "LabJack_CONNECTION=ANY", "LabJack_ADDR=ANY", "Calclator=NORM");
        plastometer = (PlastInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
    }

    @Test
    void coreJoinsPlastometerTypeBundlesAndGraphSetting() {
        // The default experiment type must be the very object registered first with the experiment
        // service, and the instrument must hold two devices.
        assertEquals(0, plastometer.getId());
        assertEquals("Plastometer PM-04n", plastometer.toString());
        assertSame(plastometer.getDefaultExpType(), ServiceLocator.getInstance().getExperimentService().getExperimentTypes().get(0));
        assertEquals(2, plastometer.getDeviceList().size());
        // The Eurotherm connection's name ends with the Eurotherm address passed to startCore.
        assertTrue(plastometer.getEurotherm().getConnection().getName().endsWith("127.0.0.3"));
        assertEquals("Graf", I18n.getGraphicsBundle().getString("graf"));
        assertEquals("Vše", I18n.getGraphicsBundle().getString("periodAll"));
        // False at first, because no log-axis setting is stored for the current type.
        assertFalse(PlastGraphSettings.isYLog());

        // the type that a new start makes is the next one; its stored log setting is read at start
        GenericSetting logAxis = new GenericSetting();
        logAxis.setSettinngType(SettingEnum.EXP_TYPE);
        // The object id is one above the current type's id, matching the id the next
        // initInstruments call gives its new type, so only the restarted instrument picks this
        // setting up.
        logAxis.setObjectId(plastometer.getDefaultExpType().getId() + 1);
        logAxis.setName("logAxis");
        logAxis.setValue("TRUE");
        logAxis.save();
        // Running initInstruments again builds a new instrument and type that read the stored
        // setting. Because PlastGraphSettings is static, the log flag then stays true for any test
        // that runs after this one.
        PlastInstrument restarted = (PlastInstrument) new PlastTestInitializer().initInstruments().get(0);
        assertTrue(PlastGraphSettings.isYLog());
        assertTrue(((PlastExpTypeSettingsService) restarted.getDefaultExpType().getExpDefaultSettingsService()).isLogAxis());
    }

    @Test
    void headAndCounterReadThroughLabJack() throws Exception {
        // Each LabJack test connects first, since test order is not fixed.
        plastometer.getLabjack().connect();
        assertEquals(ConnectionSatus.CONNECTED, plastometer.getLabjack().getConnection().getStatus());
        // With no flags set, the head reads as up and not down.
        assertTrue(plastometer.isUp());
        assertFalse(plastometer.isDown());

        // Going-up is cleared before going-down is set, and the order is reversed on the way back.
        plastometer.setGoingUp(false);
        plastometer.setGoingDown(true);
        assertTrue(plastometer.isDown());
        assertFalse(plastometer.isUp());
        plastometer.setGoingDown(false);
        plastometer.setGoingUp(true);
        assertTrue(plastometer.isUp());

        // DAC0 is written before counting; the count is expected to stay 0 for 300 ms with
        // rotation off and to reach at least 5 during 600 ms of rotation.
        plastometer.getLabjack().writeDoubleToStringAddr("DAC0", 5.0);
        plastometer.resetCounter();
        Thread.sleep(300);
        assertEquals(0, plastometer.getCounter());
        plastometer.setRotation(true);
        Thread.sleep(600);
        plastometer.setRotation(false);
        int counted = plastometer.getCounter();
        assertTrue(counted >= 5, "counted " + counted);
        plastometer.resetCounter();
        assertEquals(0, plastometer.getCounter());
    }

    @Test
    void conditionsJudgeValuesInComponentUnits() throws Exception {
        plastometer.getLabjack().connect();
        // With divisor 10, writing 25 stores 250.0 at DAC1 and reading divides that back to 25.
        // The 20 to 30 interval is judged in component units, so writing 250 throws
        // SetValueException.
        IntValueStringAddrComponent scaled = new IntValueStringAddrComponent(plastometer.getLabjack(), "DAC1");
        scaled.setDivisor(10);
        scaled.addSetCondition(new IntervalCondition(20, 30));
        scaled.addGetCondition(new IntervalCondition(20, 30));
        scaled.writeValue(25);
        assertEquals(250.0, plastometer.getLabjack().readDoubleFromStringAddr("DAC1"));
        assertEquals(25, scaled.readValue(false));
        assertThrows(SetValueException.class, () -> scaled.writeValue(250));

        // A DecimalPointsCondition of n accepts at most n decimal places: 1.1 passes with 1, 2.55
        // passes with 2 but fails with 1.
        assertTrue(new DecimalPointsCondition(1).isCompliedWith(1.1));
        assertTrue(new DecimalPointsCondition(2).isCompliedWith(2.55));
        assertFalse(new DecimalPointsCondition(1).isCompliedWith(2.55));
    }

    @Test
    void decimalsFollowTheSeparator() {
        // The separator is global, so it is restored to "." in the finally block. Two decimals pad
        // 1234.5 to "1234,50", and one decimal rounds 23.46 to "23.5".
        DecimalHelper.setDecimalSeparator(",");
        try {
            assertEquals("1234,50", DecimalHelper.toString(1234.5, 2));
        } finally {
            DecimalHelper.setDecimalSeparator(".");
        }
        assertEquals("23.5", DecimalHelper.toString(23.46, 1));
    }
}
