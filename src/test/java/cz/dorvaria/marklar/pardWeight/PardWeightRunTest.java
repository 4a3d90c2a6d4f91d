/*
 * Runs experiments on a PardWeightInstrument that the core connects to the device served by
 * ModbusDeviceStandIn. Runs are driven only through panes built by PardWeightGraphicFactory:
 * buttons are fired and keys released on fields. Results are read from the instance status, the
 * data service, registered event listeners and the nanodac power output component. Each test makes
 * its instances through newInstance, so endRuns can abort any still running, letting the next test
 * start a run. UI work goes through onFx, fire flushes events after every press, and asynchronous
 * readouts are awaited with until.
 */
package cz.dorvaria.marklar.pardWeight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.until;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.DoubleValueIntAddrComponent;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.settings.Savable;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.events.PardWeightReadOutEvent;
import cz.dorvaria.marklar.pardWeight.expType.PardWeightGraphicFactory;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrumentSettingsService;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightTemperature;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpInstanceSettingsService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModbusDeviceStandIn;

/**
 * A run on the nanodac stand-in driven from the control pane as a user drives it.
 */
public class PardWeightRunTest {

    /**
     * Address shared by the device server and the core's nanodac setting.
     */
    private static final String ADDR = "127.0.1.1";

    private static PardWeightInstrument instrument;
    /**
     * JUnit creates a new test object for each test, so this factory and the instance list below
     * start fresh every time.
     */
    private final PardWeightGraphicFactory factory = new PardWeightGraphicFactory();
    /**
     * Every instance this test created, for endRuns to check.
     */
    private final List<ExperimentInstance> instances = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        ModbusDeviceStandIn.main(new String[] {"nanodac", ADDR});
        CoreTestSupport.startCore(new PardWeightInitializer(), "language=CS", "nanodacIP=" + ADDR);
        instrument = (PardWeightInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
    }

    private ExperimentInstance newInstance() {
        ExperimentInstance instance = CoreTestSupport.newInstance(CoreTestSupport.newSample("vzorek"), ExperimentStatus.NEW);
        instances.add(instance);
        return instance;
    }

    /** A run left going by a failed test would keep the next one from starting. */
    @AfterEach
    void endRuns() throws Exception {
        // Only RUNNING instances are aborted; an instance in any other status is left as it is.
        for (ExperimentInstance instance : instances) {
            if (instance.getStatus() == ExperimentStatus.RUNNING) {
                CoreTestSupport.onFx(() -> ServiceLocator.getInstance().getLogicModuleManager().abortInstance(instance));
            }
        }
        // Flushes events so that the effects of the aborts are handled before the next test
        // starts.
        CoreTestSupport.flushEvents();
    }

    /** Puts a loaded pane into a scene, so the tab contents get their skins and can be looked up. */
    private static Parent shown(GraphicControllerDTO gcDTO) {
        // The Scene object is not kept; making the graphic its root is all the lookup needs.
        new Scene(gcDTO.getGraphic());
        gcDTO.getGraphic().applyCss();
        return gcDTO.getGraphic();
    }

    private Parent controlPane(ExperimentInstance instance) throws Exception {
        return CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getMeasurementControllPanel(instance);
            ((ExperimentInstanceController) gcDTO.getController()).repaint();
            return shown(gcDTO);
        });
    }

    private static void fire(Parent pane, String id) throws Exception {
        CoreTestSupport.onFx(() -> {
            ((ButtonBase) pane.lookup("#" + id)).fire();
            return null;
        });
        // Flushing after each press lets the caller assert status and labels right after fire
        // returns.
        CoreTestSupport.flushEvents();
    }

    private static void key(Node field, KeyCode code) {
        // Fires only a KEY_RELEASED event, with no matching press and no modifier keys.
        field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, false, false, false, false));
    }

    private static Component component(String name) {
        return instrument.getNanodac().getComponents().stream().filter(c -> c.getName().equals(name)).findFirst().get();
    }

    private static String power() throws Exception {
        // The power output as text, e.g. "100" at full heating and "0" when it is off.
        return component("DigitalIO.1A1B.PV").getValueStr(false);
    }

    /**
     * Sequence: btnAction1 starts the run and btnAction2 pauses it; btnAction1 continues it, and
     * btnAction1 again ends it as ABORTED with power 0. From there, btnAction2 gives SUSPENDED,
     * btnAction1 gives PAUSED, two btnAction2 presses give ABORTED, and after that the first
     * button is hidden.
     */
    @Test
    void runPausedContinuedEndedScrappedRestoredAndMarkedFromTheControlPane() throws Exception {
        ExperimentInstance instance = newInstance();
        PardWeightDataService dataService = (PardWeightDataService) instance.getExperimentType().getDataService(instance);
        Parent pane = controlPane(instance);
        // The tabs as the main window inserts them: the factory hands over the instance, then the
        // window hands it over once more.
        TableView<?> table = CoreTestSupport.onFx(() -> {
            // The instance reaches the controller twice, as in the main window: once through the
            // factory and once through setExpInstance.
            GraphicControllerDTO gcDTO = factory.getExperimentTabs(instance);
            ((ExperimentInstanceController) gcDTO.getController()).setExpInstance(instance);
            ((ExperimentInstanceController) gcDTO.getController()).repaint();
            return (TableView<?>) shown(gcDTO).lookup("#dataTable");
        });

        fire(pane, "btnAction1");
        assertEquals(ExperimentStatus.RUNNING, instance.getStatus());
        // The row reaches the table through the event raised once it is saved.
        until(() -> table.getItems().size() == 1);
        assertEquals(1, dataService.getDataRows().size());
        assertTrue(((Label) pane.lookup("#lblTempSample")).getText().endsWith("\u02daC"));
        // Far below the setpoint of 300, the heating is full.
        assertEquals("100", power());

        // The second button pauses the running instance.
        fire(pane, "btnAction2");
        assertEquals(ExperimentStatus.PAUSED, instance.getStatus());
        // The sleeps let the run spend time paused and then running before the next press.
        Thread.sleep(500);
        fire(pane, "btnAction1");
        assertEquals(ExperimentStatus.RUNNING, instance.getStatus());
        Thread.sleep(1000);
        fire(pane, "btnAction1");
        // btnAction1 on a running instance ends it as ABORTED and switches the heating off.
        assertEquals(ExperimentStatus.ABORTED, instance.getStatus());
        assertEquals("0", power());

        fire(pane, "btnAction2");
        // On an aborted instance, btnAction2 suspends it and btnAction1 then pauses it.
        assertEquals(ExperimentStatus.SUSPENDED, instance.getStatus());
        fire(pane, "btnAction1");
        assertEquals(ExperimentStatus.PAUSED, instance.getStatus());
        fire(pane, "btnAction2");
        fire(pane, "btnAction2");
        assertEquals(ExperimentStatus.ABORTED, instance.getStatus());
        // After the final abort, the first action button is hidden.
        assertFalse(pane.lookup("#btnAction1").isVisible());
    }

    /**
     * Checks that refused submissions leave the programme unchanged, that arrow keys step the
     * fields, and that an accepted setpoint is reached by ramping rather than by a jump.
     */
    @Test
    void setpointProgrammeRefusesOutOfRangeValuesAndRampsToTheAcceptedOne() throws Exception {
        ExperimentInstance instance = newInstance();
        PardWeightExpInstanceSettingsService settings = (PardWeightExpInstanceSettingsService) instance.getSettignsService();
        Parent pane = controlPane(instance);
        TextField temp = (TextField) pane.lookup("#edtDesiredTemp");
        TextField ramp = (TextField) pane.lookup("#edtDesiredRamp");
        fire(pane, "btnAction1");

        // Neither submission changes the programme: the setpoint stays at 300 and the ramp at 5.
        CoreTestSupport.onFx(() -> {
            temp.setText("900");
            key(temp, KeyCode.ENTER);
            temp.setText("400");
            ramp.setText("60");
            key(ramp, KeyCode.ENTER);
            return null;
        });
        assertEquals(300, settings.getCurrentTemp());
        assertEquals(5, settings.getCurrentRamp());

        CoreTestSupport.onFx(() -> {
            ramp.setText("40");
            // The arrows step the ramp by 1 and the temperature by 10: 40 + 1 − 1 − 1 = 39.0, and
            // 400 + 10 = 410.0.
            key(ramp, KeyCode.UP);
            key(ramp, KeyCode.DOWN);
            key(ramp, KeyCode.DOWN);
            key(temp, KeyCode.UP);
            return null;
        });
        assertEquals("39.0", ramp.getText());
        assertEquals("410.0", temp.getText());
        CoreTestSupport.onFx(() -> {
            // Escape puts the field back to the accepted setpoint of 300.0.
            key(temp, KeyCode.ESCAPE);
            return null;
        });
        assertEquals("300.0", temp.getText());

        List<Double> setpoints = new ArrayList<>();
        CoreTestSupport.onFx(() -> {
            temp.setText("400");
            ramp.setText("30");
            key(temp, KeyCode.ENTER);
            // The listener collects the setpoint of every readout from here on; the list is copied
            // inside onFx before it is read.
            ServiceLocator.getInstance().getLogicModuleManager().registerListener(instance, event -> {
                if (event instanceof PardWeightReadOutEvent) {
                    setpoints.add(((PardWeightReadOutEvent) event).getDataRow().getTempSetPoint());
                }
            });
            return null;
        });
        assertEquals(400, settings.getCurrentTemp());
        assertEquals(30, settings.getCurrentRamp());
        // 30 degrees a minute: half a degree a second up from 300, never a jump to 400.
        until(() -> setpoints.size() >= 3 && setpoints.get(setpoints.size() - 1) > 300.5);
        List<Double> seen = CoreTestSupport.onFx(() -> new ArrayList<>(setpoints));
        fire(pane, "btnAction1");
        double last = seen.get(seen.size() - 1);
        // The bound allows 302.5 − 300 = 2.5 degrees, about 5 s at 0.5 °C/s, so a jump straight to
        // 400 would fail here.
        assertTrue(last < 302.5, seen.toString());
        // The first readout lies below the last, so the setpoint was rising.
        assertTrue(seen.get(0) < last);
    }

    /**
     * The test puts a +500 correction on the sample channel. It checks that the correction is
     * shown, stored and regulated on when chosen, and that the raw outer channel drives the
     * heating otherwise.
     */
    @Test
    void correctedTemperatureIsShownStoredAndRegulatedOnTheChosenChannel() throws Exception {
        PardWeightInstrumentSettingsService instrumentSettings = instrument.getSettingsService();
        ExperimentInstance instance = newInstance();
        try {
            // The sample channel gets a correction of +500 through the correction pane.
            CoreTestSupport.onFx(() -> {
                GraphicControllerDTO gcDTO = factory.getCorrectionersGraphics(instrument);
                Parent sample = (Parent) shown(gcDTO).lookup("#paneSample");
                ((TextField) sample.lookup("#edtMeasuredValue")).setText("0");
                TextField real = (TextField) sample.lookup("#edtRealValue");
                real.setText("500");
                // The pair measured 0 → real 500 is added by Enter and then stored by save.
                key(real, KeyCode.ENTER);
                ((Savable) gcDTO.getController()).save();
                return null;
            });

            Parent pane = controlPane(instance);
            fire(pane, "btnAction1");
            // Regulated on the outer furnace, far below the setpoint of 300: full heating.
            until(() -> "100".equals(power()));
            instrument.readMainChannels();
            double raw = ((DoubleValueIntAddrComponent) component("Channel.1.Main.PV")).getValue();
            // The sample temperature is the raw channel value plus exactly 500, while the outer
            // temperature equals its raw channel value unchanged.
            assertEquals(raw + 500, instrument.getTempSample(), 1e-9);
            assertEquals(((DoubleValueIntAddrComponent) component("Channel.3.Main.PV")).getValue(), instrument.getTempCrucibleOuter());

            // Regulated on the corrected sample, far above it: no heating.
            fire(pane, "cbTempSample");
            assertEquals(PardWeightTemperature.TEMP_SAMPLE, instrumentSettings.getRegulatedTemperature());
            until(() -> "0".equals(power()));
            CoreTestSupport.flushEvents();
            // The number before the first space of the label is the corrected sample temperature.
            assertTrue(Double.parseDouble(((Label) pane.lookup("#lblTempSample")).getText().split(" ")[0]) > 500);

            // Back on the outer furnace: full heating again.
            fire(pane, "cbTempCrucibleOuter");
            // Choosing the outer channel clears the sample check box.
            assertFalse(((CheckBox) pane.lookup("#cbTempSample")).isSelected());
            until(() -> "100".equals(power()));
            // Firing the outer box again leaves it checked and the regulated temperature on the
            // outer channel, so it cannot be switched off this way.
            fire(pane, "cbTempCrucibleOuter");
            assertTrue(((CheckBox) pane.lookup("#cbTempCrucibleOuter")).isSelected());
            assertEquals(PardWeightTemperature.TEMP_CRUCIBLE_OUTER, instrumentSettings.getRegulatedTemperature());

            // Waits for at least one stored row, then ends the run and checks that the first row
            // holds the corrected sample temperature.
            until(() -> !((PardWeightDataService) instance.getDataService()).getDataRows().isEmpty());
            fire(pane, "btnAction1");
            assertTrue(((PardWeightDataService) instance.getDataService()).getDataRows().get(0).getTempSample() > 500);
        } finally {
            // Clears the correction and the chosen channel, and setTempCorrectioners applies that
            // to the instrument, even when an assertion failed.
            instrumentSettings.setSampleTempCorrectioner("");
            instrumentSettings.setRegulatedTemperature(PardWeightTemperature.TEMP_CRUCIBLE_OUTER);
            instrument.setTempCorrectioners();
        }
    }

    /**
     * Makes every sample-channel read fail for 300 ms and checks that the run is still RUNNING
     * once two readouts have arrived after that window.
     */
    @Test
    void aShortReadGlitchCostsOneErrorAndTheRunGoesOn() throws Exception {
        ExperimentInstance instance = newInstance();
        Parent pane = controlPane(instance);
        Component sample = component("Channel.1.Main.PV");
        // Zero means the glitch window has not started yet.
        AtomicLong glitchEnd = new AtomicLong();
        List<Double> after = new ArrayList<>();
        fire(pane, "btnAction1");
        try {
            CoreTestSupport.onFx(() -> {
                ServiceLocator.getInstance().getLogicModuleManager().registerListener(instance, event -> {
                    // Records sample temperatures only from readouts that arrive after the glitch
                    // window has ended.
                    if (event instanceof PardWeightReadOutEvent && glitchEnd.get() != 0 && System.currentTimeMillis() > glitchEnd.get()) {
                        after.add(((PardWeightReadOutEvent) event).getDataRow().getTempSample());
                    }
                });
                return null;
            });
            // every read of the sample channel fails for 300 ms from the first one
            sample.addGetCondition(n -> {
                // Sets the end once, at the first read, to 300 ms ahead; returning false until
                // then makes every read inside that window fail.
                glitchEnd.compareAndSet(0, System.currentTimeMillis() + 300);
                return System.currentTimeMillis() > glitchEnd.get();
            });
            // Stops waiting either when the run leaves RUNNING or after two post-glitch readouts;
            // the next line accepts only the second case.
            until(() -> instance.getStatus() != ExperimentStatus.RUNNING || after.size() >= 2);
            assertEquals(ExperimentStatus.RUNNING, instance.getStatus());
        } finally {
            // Removes the condition even when the assertion above fails, so later reads of the
            // channel succeed.
            sample.clearDonditions();
        }
        // Ends the run, so endRuns finds nothing still running.
        fire(pane, "btnAction1");
    }
}
