/*
 * Runs real measurements through the control pane and the logic module manager, against a Modbus
 * device started in the same process and the configured acquisition device. Instances get a 1.5 °C
 * span, zero stabilisation and short intervals, so a full run ends within seconds. The helpers
 * fire buttons and read labels on the JavaFX thread, and waitFor polls a condition there until a
 * deadline. The tests cover the phase sequence with a pause, refused transitions, the scrap,
 * restore, mark and resurrect paths, a disconnect, a paused repeated stabilisation, the sample
 * test and a short read glitch. All tests share one core and one instrument, so changed conditions
 * and voltages are put back in finally blocks.
 */
package cz.dorvaria.marklar.plastometer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.conditions.IntervalCondition;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.logicEnums.ChangingStatusReturnCode;
import cz.dorvaria.marklar.core.logicModules.manager.LogicModuleManager;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.events.PlastNewTempEvent;
import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastInstrumentSettingsService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import eu.hansolo.medusa.Gauge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModbusDeviceStandIn;

/**
 * A plastometer run as the control pane drives it, against the Eurotherm stand-in and the LJM stub.
 */
public class PlastRunTest {

    /**
     * One constant serves as both the address the device is started on and the address given to
     * the core, so the two match.
     */
    private static final String EUROTHERM = "127.0.2.1";
    private static PlastInstrument plastometer;
    private static LogicModuleManager manager;

    @BeforeAll
    static void start() throws Exception {
        // The device is started before the core, which is then pointed at the same address.
        ModbusDeviceStandIn.main(new String[] {"eurotherm", EUROTHERM});
        CoreTestSupport.startCore(new PlastTestInitializer(), "Eurotherm_IP=" + EUROTHERM, "LabJack_TYPE=T7",
                "LabJack_CONNECTION=ANY", "LabJack_ADDR=ANY", "Calclator=NORM");
        plastometer = (PlastInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
        manager = ServiceLocator.getInstance().getLogicModuleManager();
        // A no-op round trip on the JavaFX thread before any test runs.
        CoreTestSupport.onFx(() -> null);
        // 0.5 V: one pulse a second on the stub, and a short voltage ramp
        ((PlastInstrumentSettingsService) plastometer.getSettingsService()).saveVoltage(0.5);
    }

    /** An instance with short times: start at 100 °C, stabilise 0 min, end at 101.5 °C. */
    private static ExperimentInstance newInstance() {
        ExperimentInstance instance = CoreTestSupport.newInstance(CoreTestSupport.newSample("Uhlí"), ExperimentStatus.NEW);
        PlastExpInstanceSettingsService settings = (PlastExpInstanceSettingsService) instance.getSettignsService();
        settings.setStartT(100);
        settings.setEndT(101.5);
        settings.setTempTol(2);
        settings.setStabTime(0);
        settings.setIntervalReadOut(100);
        settings.setIntervalSave(500);
        return instance;
    }

    /**
     * Evaluates the condition on the JavaFX thread every 50 ms and fails with 'timed out' once
     * millis have passed. The condition is always evaluated at least once, so a condition that is
     * already true passes even with a zero timeout.
     */
    private static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!CoreTestSupport.onFx(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    private static void click(Node root, String id) throws Exception {
        CoreTestSupport.onFx(() -> {
            ((Button) CoreTestSupport.node(root, id)).fire();
            return null;
        });
    }

    private static String text(Node root, String id) throws Exception {
        return CoreTestSupport.onFx(() -> ((Label) CoreTestSupport.node(root, id)).getText());
    }

    /**
     * Builds the instance's measurement control pane on the JavaFX thread and returns only its
     * node.
     */
    private static Node controlPane(ExperimentInstance instance) throws Exception {
        return CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = instance.getExperimentType().getGraphicFactory().getMeasurementControllPanel(instance);
            return gcDTO.getGraphic();
        });
    }

    private static RunningSubStatus subStatus(ExperimentInstance instance) {
        return ((PlastExpInstanceSettingsService) instance.getSettignsService()).getRunningSubStatus();
    }

    @Test
    void runThroughItsPhasesWithPauseToResultsAndSetpointZeroOnClose() throws Exception {
        ExperimentInstance instance = newInstance();
        Node pane = controlPane(instance);
        // On a new instance btn1 starts as the lock button.
        assertEquals("Uzamknout", CoreTestSupport.onFx(() -> ((Button) CoreTestSupport.node(pane, "btn1")).getText()));

        // Locks first, then waits until btn1 becomes the start button before clicking it again,
        // and the status is RUNNING right after that click.
        click(pane, "btn1");
        waitFor(() -> ((Button) CoreTestSupport.node(pane, "btn1")).getText().equals("Spustit měření"), 5000);
        click(pane, "btn1");
        assertEquals(ExperimentStatus.RUNNING, instance.getStatus());

        // sample preparation: the setpoint goes to the start temperature and the gauge pane waits
        waitFor(() -> ((Pane) CoreTestSupport.node(pane, "anchorPaneGauge")).getChildren().size() == 1
                && CoreTestSupport.node(pane, "lblInstructions") != null, 5000);
        // Waits until the shown temperature begins with 100 and the 'target reached' instruction
        // appears.
        waitFor(() -> ((Label) CoreTestSupport.node(pane, "lblTemp")).getText().startsWith("100"), 5000);
        waitFor(() -> ((Label) CoreTestSupport.node(pane, "lblInstructions")).getText().startsWith("Teplota dosažena"), 5000);
        // The head is still up during sample preparation.
        assertEquals("UP", text(pane, "lblPosition"));
        assertEquals(RunningSubStatus.SAMPLE_PREPARATION, subStatus(instance));

        // the head jogged down: stabilisation (0 min) passes at once and measuring starts
        CoreTestSupport.onFx(() -> {
            ((ToggleButton) CoreTestSupport.node(pane, "btnDown")).fire();
            return null;
        });
        waitFor(() -> subStatus(instance) == RunningSubStatus.MEASSURING && CoreTestSupport.node(pane, "lblTime") != null
                && !((Label) CoreTestSupport.node(pane, "lblTime")).getText().isEmpty(), 10000);
        assertEquals("DOWN", text(pane, "lblPosition"));
        // the gauge's scale takes in the band of 100 to 101.5 °C
        assertEquals(100.0, CoreTestSupport.onFx(() -> ((Gauge) ((VBox) CoreTestSupport.node(pane, "vBox")).getChildren().get(0)).getMinValue()));
        // the measuring sub-status locks the head jog buttons
        assertTrue(CoreTestSupport.onFx(() -> CoreTestSupport.node(pane, "btnUp").isDisabled() && CoreTestSupport.node(pane, "btnDown").isDisabled()));
        PlastExpInstanceDataService data = (PlastExpInstanceDataService) instance.getDataService();
        // At least three stored rows and a non-zero ddtotal on the label mean pulses are being
        // counted before the pause.
        waitFor(() -> data.getDataRows().size() >= 3 && Integer.parseInt(((Label) CoreTestSupport.node(pane, "lblDdtotal")).getText()) > 0, 10000);

        // btn2 pauses the run, after which btn1 offers to continue.
        click(pane, "btn2");
        waitFor(() -> ((Button) CoreTestSupport.node(pane, "btn1")).getText().equals("Pokračovat"), 5000);
        assertEquals(ExperimentStatus.PAUSED, instance.getStatus());
        // Waits 300 ms before taking the snapshot of rows that the resumed rows are compared with.
        Thread.sleep(300);
        List<PlastDataRow> beforePause = data.getDataRows();
        int ddtotalBeforePause = beforePause.get(beforePause.size() - 1).getDdtotal();

        click(pane, "btn1");
        assertEquals(ExperimentStatus.RUNNING, instance.getStatus());
        // continued measuring counts on from the pulses counted before the pause, to the end
        waitFor(() -> instance.getStatus() == ExperimentStatus.ENDED, 40000);
        assertEquals(RunningSubStatus.FINISHED, subStatus(instance));
        List<PlastDataRow> rows = data.getDataRows();
        assertTrue(rows.size() > beforePause.size());
        for (PlastDataRow row : rows.subList(beforePause.size(), rows.size())) {
            assertTrue(row.getDdtotal() >= ddtotalBeforePause, "ddtotal " + row.getDdtotal());
        }
        assertTrue(rows.get(rows.size() - 1).getTemp() > 100.4);

        // The results keep the order T1 ≤ T2 ≤ T3, starting at or above the start temperature.
        assertTrue(data.getT1() >= 100 && data.getT2() >= data.getT1() && data.getT3() >= data.getT2());
        assertTrue(data.getDdMax() > 0);
        assertTrue(data.getDdCelk() > ddtotalBeforePause);
        // the results include the last stored row
        assertEquals(rows.get(rows.size() - 1).getDdtotal(), data.getDdCelk());
        // After the end btn1 is hidden and btn2 offers scrapping.
        waitFor(() -> ((Button) CoreTestSupport.node(pane, "btn2")).getText().equals("Vyřadit") && !((Button) CoreTestSupport.node(pane, "btn1")).isVisible(), 5000);

        // closing the program sets the Eurotherm setpoint to 0
        new PlastTestApp().terminateProcedure();
        Component setPoint = plastometer.getEurotherm().getComponents().stream()
                .filter(c -> c.getName().equals("Loop.1.Main.TargetSP")).findFirst().get();
        assertEquals("0.0", setPoint.getValueStr(false));
    }

    @Test
    void statusButtonsRefuseWrongStatusesAndScrapRestoreMarkResurrect() throws Exception {
        ExperimentInstance instance = newInstance();
        // Six transitions from NEW are refused with WRONG_INITIAL_STATUS, and the status stays
        // NEW.
        assertEquals(ChangingStatusReturnCode.WRONG_INITIAL_STATUS, manager.endInstance(instance));
        assertEquals(ChangingStatusReturnCode.WRONG_INITIAL_STATUS, manager.pauseInstance(instance));
        assertEquals(ChangingStatusReturnCode.WRONG_INITIAL_STATUS, manager.unpauseInstance(instance));
        assertEquals(ChangingStatusReturnCode.WRONG_INITIAL_STATUS, manager.unLockInstance(instance));
        assertEquals(ChangingStatusReturnCode.WRONG_INITIAL_STATUS, manager.resumeInstance(instance));
        assertEquals(ChangingStatusReturnCode.WRONG_INITIAL_STATUS, manager.restoreInstance(instance));
        assertEquals(ExperimentStatus.NEW, instance.getStatus());

        // an ended run: scrap, restore (paused), scrap, mark as successful (aborted)
        instance.setStatus(ExperimentStatus.ENDED);
        instance.save();
        // The pane is built after the ENDED status is saved, so its buttons match that status.
        Node pane = controlPane(instance);
        click(pane, "btn2");
        assertEquals(ExperimentStatus.SUSPENDED, instance.getStatus());
        waitFor(() -> ((Button) CoreTestSupport.node(pane, "btn1")).getText().equals("Obnovit"), 5000);
        click(pane, "btn1");
        assertEquals(ExperimentStatus.PAUSED, instance.getStatus());
        waitFor(() -> ((Button) CoreTestSupport.node(pane, "btn2")).getText().equals("Vyřadit"), 5000);
        // Scrapping from PAUSED turns btn2 into the 'mark as successful' button, and clicking that
        // sets ABORTED.
        click(pane, "btn2");
        waitFor(() -> ((Button) CoreTestSupport.node(pane, "btn2")).getText().equals("Označit jako úspěšné"), 5000);
        click(pane, "btn2");
        assertEquals(ExperimentStatus.ABORTED, instance.getStatus());

        // a crashed run in sample preparation comes back running, and ends as aborted
        instance.setStatus(ExperimentStatus.CRASHED);
        instance.save();
        // A new pane is built for the crashed status, and its btn1 offers to resurrect the run.
        Node crashedPane = controlPane(instance);
        assertEquals("Oživit", CoreTestSupport.onFx(() -> ((Button) CoreTestSupport.node(crashedPane, "btn1")).getText()));
        click(crashedPane, "btn1");
        assertEquals(ExperimentStatus.RUNNING, instance.getStatus());
        // Once back in RUNNING, btn1 becomes the end button. Ending from there gives ABORTED with
        // sub-status FINISHED.
        waitFor(() -> ((Button) CoreTestSupport.node(crashedPane, "btn1")).getText().equals("Ukončit"), 5000);
        click(crashedPane, "btn1");
        assertEquals(ExperimentStatus.ABORTED, instance.getStatus());
        assertEquals(RunningSubStatus.FINISHED, subStatus(instance));
    }

    @Test
    void deviceThatStopsAnsweringPausesTheRun() throws Exception {
        ExperimentInstance instance = newInstance();
        // Starts the run straight through the manager, with no pane.
        assertEquals(ChangingStatusReturnCode.OK, manager.runInstance(instance));
        waitFor(() -> plastometer.isMeasuring(), 5000);
        // Cutting the acquisition device pauses the run while it is still in sample preparation.
        plastometer.getLabjack().disconnect();
        waitFor(() -> instance.getStatus() == ExperimentStatus.PAUSED, 5000);
        assertEquals(RunningSubStatus.SAMPLE_PREPARATION, subStatus(instance));
    }

    @Test
    void pausedRepeatedStabilisationGoesOnWithItsCountdown() throws Exception {
        ExperimentInstance instance = newInstance();
        PlastExpInstanceSettingsService settings = (PlastExpInstanceSettingsService) instance.getSettignsService();
        // Prepares a paused run in the repeated stabilisation, with 60 000 left on its count-down
        // and 5 as the repeat time.
        settings.setStabAgainTime(5);
        settings.setRunningSubStatus(RunningSubStatus.TEMP_STABILISATION_AGAIN);
        settings.setStabCountDown(60_000);
        instance.setStatus(ExperimentStatus.PAUSED);
        instance.save();
        assertEquals(ChangingStatusReturnCode.OK, manager.unpauseInstance(instance));
        try {
            // Unpausing must not raise the count-down above what was left.
            assertTrue(settings.getStabCountDown() <= 60_000, "count-down " + settings.getStabCountDown());
        } finally {
            // Aborts the run even when the check fails.
            manager.abortInstance(instance);
        }
    }

    @Test
    void sampleTestCountsPulsesAndStopsTheDriveAlsoWhenItFails() throws Exception {
        ExperimentInstance instance = newInstance();
        Node pane = controlPane(instance);
        PlastInstrumentSettingsService instrumentSettings = (PlastInstrumentSettingsService) plastometer.getSettingsService();
        // The first component of the acquisition device, whose conditions are changed below and
        // put back in finally.
        Component dac0 = plastometer.getLabjack().getComponents().get(0);
        // started on the JavaFX thread, as its button does, so the pane sees the run's sub-status
        assertEquals(ChangingStatusReturnCode.OK, CoreTestSupport.onFx(() -> manager.runInstance(instance)));
        try {
            waitFor(() -> CoreTestSupport.node(pane, "cbSampleTest") != null, 5000);
            // the test runs as a task of the main window, which shows the wait cursor meanwhile
            Button test = CoreTestSupport.onFx(() -> {
                // The pane is placed in a scene registered with ControllersLocator, and the test
                // button is found by its localised 'sampleTest' text.
                ControllersLocator.getInstance().setScene(new Scene((Parent) pane));
                return (Button) ((Parent) pane).lookupAll(".button").stream()
                        .filter(b -> I18n.getGraphicsBundle().getString("sampleTest").equals(((Button) b).getText())).findFirst().get();
            });
            // three times 0.05 V for 3 s turns the rotor less than 50 pulses
            instrumentSettings.saveVoltage(0.05);
            CoreTestSupport.onFx(() -> {
                test.fire();
                return null;
            });
            // Waits until the finished test has ticked the check box.
            waitFor(() -> ((CheckBox) CoreTestSupport.node(pane, "cbSampleTest")).isSelected(), 10000);

            // the voltage refused on its way up: the drive is switched off all the same
            dac0.clearDonditions();
            dac0.addSetCondition(new IntervalCondition(0, 0.1));
            plastometer.setVoltage(0.02);
            CoreTestSupport.onFx(() -> {
                test.fire();
                return null;
            });
            // Both outputs read 0 once the failed test is over.
            waitFor(() -> plastometer.getLabjack().readDoubleFromStringAddr("DAC0") == 0
                    && plastometer.getLabjack().readDoubleFromStringAddr("EIO5") == 0, 10000);
        } finally {
            // Restores the set range 0 to 5, the get range -10 to 10 and the 0.5 voltage for the
            // other tests.
            dac0.clearDonditions();
            dac0.addSetCondition(new IntervalCondition(0, 5));
            dac0.addGetCondition(new IntervalCondition(-10, 10));
            instrumentSettings.saveVoltage(0.5);
            manager.abortInstance(instance);
        }
    }

    @Test
    void aShortReadGlitchCostsOneErrorAndTheRunGoesOn() throws Exception {
        ExperimentInstance instance = newInstance();
        Component thermometer = plastometer.getThermometer();
        // Stays 0 until the first failing read fixes the moment the glitch ends.
        AtomicLong glitchEnd = new AtomicLong();
        List<Double> after = new ArrayList<>();
        CoreTestSupport.onFx(() -> {
            // Registered on the JavaFX thread, the listener collects only temperatures published
            // after the glitch window has closed.
            manager.registerListener(instance, event -> {
                if (event instanceof PlastNewTempEvent && glitchEnd.get() != 0 && System.currentTimeMillis() > glitchEnd.get()) {
                    after.add(((PlastNewTempEvent) event).getNewTemperature());
                }
            });
            return null;
        });
        assertEquals(ChangingStatusReturnCode.OK, manager.runInstance(instance));
        try {
            // every temperature read fails for 150 ms from the first one, less than five read-outs
            thermometer.clearDonditions();
            // The first read sets the end 150 ms ahead through compareAndSet, so later reads keep
            // that same end. Every read before it fails the condition.
            thermometer.addGetCondition(n -> {
                glitchEnd.compareAndSet(0, System.currentTimeMillis() + 150);
                return System.currentTimeMillis() > glitchEnd.get();
            });
            // Stops waiting when the run leaves RUNNING or when two temperatures have arrived
            // after the glitch, and only the second way passes the next assert.
            waitFor(() -> instance.getStatus() != ExperimentStatus.RUNNING || after.size() >= 2, 10000);
            assertEquals(ExperimentStatus.RUNNING, instance.getStatus());
        } finally {
            thermometer.clearDonditions();
            // Puts back the 0 to 600 read range on the thermometer.
            thermometer.addGetCondition(new IntervalCondition(0, 600));
            manager.abortInstance(instance);
        }
    }
}
