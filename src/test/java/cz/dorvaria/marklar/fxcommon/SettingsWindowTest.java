/*
 * Tests the settings window against a Modbus device served by ModbusDeviceStandIn. One test drives
 * the connection tab: it connects, reads, and writes only values inside a component's set
 * condition. The other checks that Save stores the start temperature, the protocol title and
 * subtitle and the sample temperature correction table, and that a reopened window shows them
 * again. Both tests open the window through settings, which fires a Settings menu item and checks
 * that the tab at the same index is selected. Both close the window before returning. Results are
 * then checked on the instrument model outside the FX thread.
 */
package cz.dorvaria.marklar.fxcommon;

import static cz.dorvaria.marklar.CoreTestSupport.onFx;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.button;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.node;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.release;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.fxcommon.settings.connection.ComponentRow;
import cz.dorvaria.marklar.fxcommon.settings.connection.DeviceRow;
import cz.dorvaria.marklar.fxcommon.settings.correctioner.CorrectionTabRow;
import cz.dorvaria.marklar.pardWeight.PardWeightInitializer;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrumentSettingsService;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpTypeSettingsService;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModbusDeviceStandIn;

/**
 * The settings window of PardWeightApp: the common tabs, Save, and the connection tab against the
 * nanodac stand-in.
 */
public class SettingsWindowTest {

    /**
     * Address that the device server listens on and that the core is configured with; the two must
     * be the same.
     */
    private static final String ADDR = "127.0.4.8";
    private static Scene main;
    /**
     * The core's first instrument, taken once in start and read by both tests.
     */
    private static PardWeightInstrument instrument;

    @BeforeAll
    static void start() throws Exception {
        // The device server is started first, at the same address the core is given on the next
        // line.
        ModbusDeviceStandIn.main(new String[] {"nanodac", ADDR});
        CoreTestSupport.startCore(new PardWeightInitializer(), "language=CS", "nanodacIP=" + ADDR);
        instrument = (PardWeightInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
        main = MainWindowSupport.openMainWindow();
    }

    /** Opens the settings window from the Settings menu item at this index; returns its scene. */
    private static Scene settings(int item) throws Exception {
        // The menu at index 1 is used as the Settings menu; the item index is also the tab index
        // expected to be selected, which the next step asserts.
        Stage stage = onFx(() -> {
            ((MenuBar) node(main, "menuBar")).getMenus().get(1).getItems().get(item).fire();
            return window("Nastavení");
        });
        // Shows that each item opens its own tab: item 1 opens tab 1 and item 4 opens tab 4.
        assertEquals(item, (int) onFx(() -> ((TabPane) node(stage.getScene(), "tabPane")).getSelectionModel().getSelectedIndex()));
        return stage.getScene();
    }

    /**
     * Finds a component row by its exact name; get throws when the name is absent, which fails the
     * test.
     */
    private static ComponentRow row(TableView<ComponentRow> table, String name) {
        return table.getItems().stream().filter(r -> r.getCompName().equals(name)).findFirst().get();
    }

    /**
     * The whole tab is driven inside one onFx block, so each step sees exactly the state the
     * previous button left.
     */
    @Test
    void connectionTabConnectsReadsAndWritesOnlyWithinConditions() throws Exception {
        Scene scene = settings(1);
        onFx(() -> {
            TableView<DeviceRow> devices = node(scene, "tableDevices");
            // Before Connect, the device row shows the placeholder "---" as its status.
            assertEquals("---", devices.getItems().get(0).getConnectionStatus());
            button(scene.getRoot(), "btnConnect").fire();
            assertEquals("Nanodac", devices.getItems().get(0).getDeviceName());
            assertEquals("CONNECTED", devices.getItems().get(0).getConnectionStatus());

            TableView<ComponentRow> components = node(scene, "tableComponents");
            // The table holds one row per nanodac component.
            assertEquals(instrument.getNanodac().getComponents().size(), components.getItems().size());
            assertEquals("5377", row(components, "DigitalIO.1A1B.PV").getCompAddress());
            button(scene.getRoot(), "btnReadAll").fire();
            assertEquals("0", row(components, "DigitalIO.DI_LALC.PV").getCompValue());
            // After Read All, the label is longer than its fixed prefix, so a read time has been
            // appended.
            assertTrue(((Label) node(scene, "lblLastReadOut")).getText().length() > "Last Read out: ".length());

            // a component that is not writable
            components.getSelectionModel().select(row(components, "DigitalIO.DI_LALC.PV"));
            // The selection is followed by a key release on the table, and the assertions then
            // expect the condition label and write button to reflect that row.
            release(components, KeyCode.DOWN);
            assertEquals("not writable", ((Label) node(scene, "lblComponentConditions")).getText());
            assertTrue(((Button) node(scene, "btnWriteValue")).isDisabled());

            // the demanded output: 0..100
            ComponentRow power = row(components, "DigitalIO.1A1B.PV");
            components.getSelectionModel().select(power);
            release(components, KeyCode.UP);
            // The condition label shows the component's own set-condition string unchanged.
            assertEquals(power.getComponent().getSetConditionString(), ((Label) node(scene, "lblComponentConditions")).getText());
            TextField value = node(scene, "edtValueToWrite");
            value.setText("150");
            // 150 lies outside the condition, so Enter refuses the write and says so in the status
            // label.
            release(value, KeyCode.ENTER);
            assertEquals("value not allowed", ((Label) node(scene, "lblComponentWriteStatus")).getText());
            value.setText("40");
            ((Button) node(scene, "btnWriteValue")).fire();
            // An empty status means the write of 40 was accepted, and the row shows the new value.
            assertEquals("", ((Label) node(scene, "lblComponentWriteStatus")).getText());
            assertEquals("40", power.getCompValue());
            ((Stage) scene.getWindow()).close();
            return null;
        });
        // The model component, read outside the window, holds the 40 written through it.
        Component power = instrument.getNanodac().getComponents().stream().filter(c -> c.getName().equals("DigitalIO.1A1B.PV")).findFirst().get();
        assertEquals("40", power.getValueStr(false));
        // Puts the output back to 0 so nothing afterwards starts with a demanded output.
        power.setValueStr("0");
    }

    /**
     * Fills the start temperature and edits the sample correction table by Enter, by button, in
     * place and by removal. It sets the protocol title and subtitle and saves, then reopens the
     * window on tab 4 to see everything loaded back.
     */
    @Test
    @SuppressWarnings("unchecked")
    void saveStoresEveryTabAndTheWindowLoadsThemBack() throws Exception {
        Scene scene = settings(0);
        onFx(() -> {
            ((TextField) node(scene, "edtStartTemp")).setText("250.0");

            // correction table of the sample temperature: add by Enter and by the button, edit in
            // place, remove the selected row
            Parent sampleTable = node(scene, "paneSample");
            // Both fields are looked up within the sample pane, which ties them to the sample
            // correction table.
            TextField measured = (TextField) sampleTable.lookup("#edtMeasuredValue");
            TextField real = (TextField) sampleTable.lookup("#edtRealValue");
            measured.setText("100");
            real.setText("102");
            // Adds the pair 100→102 through Enter in the real-value field.
            release(real, KeyCode.ENTER);
            measured.setText("200");
            real.setText("205");
            button(sampleTable, "btnAdd").fire();
            measured.setText("300");
            // Only the measured field changed, so the third row pairs 300 with the 205 still in
            // the real field.
            button(sampleTable, "btnAdd").fire();
            TableView<CorrectionTabRow> table = (TableView<CorrectionTabRow>) sampleTable.lookup("#tableCorrection");
            // Column 1 is the real-value column, the one edited in place below.
            TableColumn<CorrectionTabRow, String> realColumn = (TableColumn<CorrectionTabRow, String>) table.getColumns().get(1);
            ((TabPane) node(scene, "tabPane")).getSelectionModel().select(2);
            // Tab 2 is selected and CSS and layout are applied so the table builds its cells; with
            // no cells, the loop below would find no editing cell to commit.
            scene.getRoot().applyCss();
            scene.getRoot().layout();
            // Row 1 is the 200→205 pair; 203 is committed through whichever cell entered edit
            // mode.
            table.edit(1, realColumn);
            for (Node cell : table.lookupAll(".table-cell")) {
                if (((TableCell<?, ?>) cell).isEditing()) {
                    ((TableCell<CorrectionTabRow, String>) cell).commitEdit("203");
                }
            }
            // Removes row 2, the 300 pair, leaving two rows.
            table.getSelectionModel().select(2);
            button(sampleTable, "btnDelete").fire();

            ((TextField) node(scene, "edtTitle")).setText("Protokol CRTA");
            ((TextField) node(scene, "edtSubtitle")).setText("Laboratoř 1");
            // Save runs before the window closes; the asserts below read values through the
            // services, not through the window.
            button(scene.getRoot(), "btnSave").fire();
            ((Stage) scene.getWindow()).close();
            return null;
        });
        PardWeightExpTypeSettingsService type = (PardWeightExpTypeSettingsService) instrument.getDefaultExpType().getExpDefaultSettingsService();
        assertEquals(250.0, type.getStartTemp());
        assertEquals("Protokol CRTA", type.getProtocolTitle());
        assertEquals("Laboratoř 1", type.getProtocolSubTitle());
        // Stored as measured;real pairs joined by colons in double format: the edited 203 is
        // present and the removed 300 row is gone.
        assertEquals("100.0;102.0:200.0;203.0", new PardWeightInstrumentSettingsService(instrument).getSampleTempCorrectioner());

        // Opening on tab 4 this time also shows that values load back whichever tab the window
        // opens on.
        Scene again = settings(4);
        onFx(() -> {
            assertEquals("Protokol CRTA", ((TextField) node(again, "edtTitle")).getText());
            assertEquals("250.0", ((TextField) node(again, "edtStartTemp")).getText());
            TableView<CorrectionTabRow> table = (TableView<CorrectionTabRow>) ((Parent) node(again, "paneSample")).lookup("#tableCorrection");
            List<String> rows = new ArrayList<>();
            table.getItems().forEach(r -> rows.add(r.getMeasuredValue() + ">" + r.getRealValue()));
            // The rows come back in their saved order, with the value edited in place.
            assertEquals(List.of("100.0>102.0", "200.0>203.0"), rows);
            ((Stage) again.getWindow()).close();
            return null;
        });
    }
}
