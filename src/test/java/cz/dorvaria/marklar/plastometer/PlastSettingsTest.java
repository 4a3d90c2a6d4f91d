package cz.dorvaria.marklar.plastometer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentTypeGraphicFactory;
import cz.dorvaria.marklar.fxcommon.settings.Savable;
import cz.dorvaria.marklar.fxcommon.settings.experiment.ExperimentEditorSettingsPaneController;
import cz.dorvaria.marklar.plastometer.graphic.settings.protocol.PlastProtocolPaneController;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastInstrumentSettingsService;


import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModbusDeviceStandIn;

/**
 * The plastometer's panes of the settings window: experiment, correction, calibration, protocol.
 */
public class PlastSettingsTest {

    private static final String EUROTHERM = "127.0.2.5";
    private static PlastInstrument plastometer;
    private static ExperimentTypeGraphicFactory factory;

    @BeforeAll
    static void start() throws Exception {
        ModbusDeviceStandIn.main(new String[] {"eurotherm", EUROTHERM});
        CoreTestSupport.startCore(new PlastTestInitializer(), "Eurotherm_IP=" + EUROTHERM, "LabJack_TYPE=T7",
                "LabJack_CONNECTION=ANY", "LabJack_ADDR=ANY", "Calclator=NORM");
        // The cast assumes the plastometer is the first instrument listed; get(0) throws if the
        // list is empty.
        plastometer = (PlastInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
        factory = plastometer.getDefaultExpType().getGraphicFactory();
        CoreTestSupport.onFx(() -> null);
    }

    /**
     * Takes the first node with the style class button whose text matches exactly; get() throws
     * when none does, so a renamed button fails here.
     */
    private static Button button(Node root, String text) {
        return root.lookupAll(".button").stream().map(b -> (Button) b).filter(b -> b.getText().equals(text)).findFirst().get();
    }

    /**
     * Fires KEY_PRESSED straight at the node with no modifiers, so the field's handler runs at
     * once, whatever has focus.
     */
    private static void key(Node target, KeyCode code) {
        target.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
    }

    /**
     * Reads the live DAC0 output from the LabJack component's value string, so the assertions see
     * what the calibration pane wrote to the device.
     */
    private static double dac0() throws Exception {
        return Double.parseDouble(plastometer.getLabjack().getComponents().stream()
                .filter(c -> c.getName().equals("DAC0 DC voltage")).findFirst().get().getValueStr(false));
    }

    @Test
    void experimentPaneLoadsTheTypesDefaultsShowsTheRangeOnFocusAndSaves() throws Exception {
        // Type-level defaults; saving the pane with this service writes into it.
        PlastExpTypeSettingsService typeSettings = (PlastExpTypeSettingsService) plastometer.getDefaultExpType().getExpDefaultSettingsService();
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getSettingsGraphic();
            ExperimentEditorSettingsPaneController controller = (ExperimentEditorSettingsPaneController) gcDTO.getController();
            controller.setInstrument(plastometer);
            controller.setSettingsService(typeSettings);
            controller.loadSettings();
            Parent pane = gcDTO.getGraphic();
            assertEquals("300.0", ((TextField) CoreTestSupport.node(pane, "edtStartT")).getText());
            assertEquals(5000L, ((ComboBox<?>) CoreTestSupport.node(pane, "cbSaveInterval")).getValue());
            assertTrue(((CheckBox) CoreTestSupport.node(pane, "cbStabAgain")).isSelected());

            // requestFocus moves focus only in a shown window, so the pane is shown to let its
            // focus handlers run.
            Stage stage = new Stage();
            stage.setScene(new Scene(pane));
            stage.show();
            ((TextField) CoreTestSupport.node(pane, "edtEndT")).setText("700");
            CoreTestSupport.node(pane, "edtEndT").requestFocus();
            Label checker = CoreTestSupport.node(pane, "lblValueChecker");
            // 700 is outside the allowed 0 to 600, so the checker shows the range in red while the
            // field has focus.
            assertEquals("0.0 <= value <= 600.0", checker.getText());
            assertEquals(Color.RED, checker.getTextFill());
            CoreTestSupport.node(pane, "edtTempTol").requestFocus();
            // Moving focus to another field clears the checker.
            assertEquals("", checker.getText());
            stage.close();

            ((TextField) CoreTestSupport.node(pane, "edtEndT")).setText("550");
            ((CheckBox) CoreTestSupport.node(pane, "cbStabAgain")).setSelected(false);
            // Saves 550 and the cleared checkbox into the type settings; they are checked after
            // the FX block returns.
            controller.saveSettings();
            return null;
        });
        assertEquals(550.0, typeSettings.getEndT());
        assertFalse(typeSettings.getStabAgain());

        // an instance starts from the type's settings and keeps its own
        ExperimentInstance instance = CoreTestSupport.newInstance(CoreTestSupport.newSample(null), ExperimentStatus.NEW);
        PlastExpInstanceSettingsService instanceSettings = (PlastExpInstanceSettingsService) instance.getSettignsService();
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getSettingsGraphic();
            ExperimentEditorSettingsPaneController controller = (ExperimentEditorSettingsPaneController) gcDTO.getController();
            controller.setInstrument(plastometer);
            controller.setSettingsService(instanceSettings);
            controller.loadSettings();
            // A new instance loads the 550 just saved for the type.
            assertEquals("550.0", ((TextField) CoreTestSupport.node(gcDTO.getGraphic(), "edtEndT")).getText());
            ((TextField) CoreTestSupport.node(gcDTO.getGraphic(), "edtEndT")).setText("500");
            controller.saveSettings();
            return null;
        });
        assertEquals(500.0, instanceSettings.getEndT());
        // Saving the instance to 500 leaves the type at 550.
        assertEquals(550.0, typeSettings.getEndT());
    }

    @Test
    void correctionTableSavedCorrectsTheTemperatureRead() throws Exception {
        plastometer.getEurotherm().connect();
        assertEquals(20.0, plastometer.getTemperature());
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getCorrectionersGraphics(plastometer);
            Parent pane = gcDTO.getGraphic();
            ((TextField) CoreTestSupport.node(pane, "edtMeasuredValue")).setText("20");
            ((TextField) CoreTestSupport.node(pane, "edtRealValue")).setText("25");
            // ENTER on the real-value field commits the measured and real pair before save is
            // called.
            CoreTestSupport.node(pane, "edtRealValue").fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
            ((Savable) gcDTO.getController()).save();
            return null;
        });
        // Lets events still pending run before the assertions read the settings.
        CoreTestSupport.flushEvents();
        // The table is stored as measured;real pairs, so a reading of 20 now comes out as 25.
        assertEquals("20.0;25.0", ((PlastInstrumentSettingsService) plastometer.getSettingsService()).getTempCorrectioner());
        assertEquals(25.0, plastometer.getTemperature());
    }

    @Test
    void calibrationStepsTheVoltageSavesOnEnterRestoresOnEscape() throws Exception {
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getCallibrationGraphic(plastometer);
            Parent pane = gcDTO.getGraphic();
            TextField voltage = CoreTestSupport.node(pane, "edtVoltage");
            // The calibration voltage starts at zero.
            assertEquals("0.000", voltage.getText());
            button(pane, "Start").fire();
            key(voltage, KeyCode.Q);
            key(voltage, KeyCode.W);
            key(voltage, KeyCode.E);
            key(voltage, KeyCode.D);
            // Four key presses step the field to 0.110, and DAC0 follows at once.
            assertEquals("0.110", voltage.getText());
            assertEquals(0.11, dac0(), 1e-9);
            key(voltage, KeyCode.ENTER);
            // ENTER keeps 0.110 as the saved voltage and sets DAC0 back to zero.
            assertEquals(0.0, dac0());

            button(pane, "Start").fire();
            // Start again applies the saved 0.11 to DAC0.
            assertEquals(0.11, dac0(), 1e-9);
            key(voltage, KeyCode.A);
            key(voltage, KeyCode.S);
            assertEquals("0.000", voltage.getText());
            key(voltage, KeyCode.ESCAPE);
            // ESCAPE drops the unsaved 0.000 and shows the saved 0.110 again, with DAC0 back at
            // zero.
            assertEquals("0.110", voltage.getText());
            assertEquals(0.0, dac0());
            button(pane, "Konec").fire();
            return null;
        });
        // Only the ENTER save reaches the instrument settings, so the voltage stays 0.11.
        assertEquals(0.11, ((PlastInstrumentSettingsService) plastometer.getSettingsService()).getVoltage(), 1e-9);
        CoreTestSupport.onFx(() -> {
            assertTrue(factory.getProtocolGraphic().getController() instanceof PlastProtocolPaneController);
            return null;
        });
    }
}
