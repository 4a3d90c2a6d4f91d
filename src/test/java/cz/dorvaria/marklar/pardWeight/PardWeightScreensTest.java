/*
 * Exercises the PardWeight graphic factory's screens on the JavaFX thread, with no device
 * attached. The core is started once for the whole class. Each test builds a settings pane, list
 * cell or tab set through the factory and drives it by setting field text, firing key and edit
 * events and pressing buttons. It then checks what reaches the settings services, tables, labels,
 * charts or exported files. The instrument is static and shared, so settings saved by one test
 * stay on it for the rest of the class. newInstance supplies experiment instances that already
 * hold stored data rows.
 */
package cz.dorvaria.marklar.pardWeight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.DoubleValueIntAddrComponent;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.manager.LogicEventUtility;
import cz.dorvaria.marklar.fxcommon.events.ExperimentInstanceInfoChangeEvent;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.settings.Savable;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.events.PardWeightNewDataEvent;
import cz.dorvaria.marklar.pardWeight.events.PardWeightReadOutEvent;
import cz.dorvaria.marklar.pardWeight.expType.PardWeightGraphicFactory;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrument;
import cz.dorvaria.marklar.pardWeight.instrument.PardWeightInstrumentSettingsService;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpInstanceSettingsService;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpSettingsPaneController;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpTypeSettingsService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PardWeight screens without a device: settings panes, list cells, tabs and export.
 */
public class PardWeightScreensTest {

    private static PardWeightInstrument instrument;
    private final PardWeightGraphicFactory factory = new PardWeightGraphicFactory();

    @BeforeAll
    static void start() throws Exception {
        CoreTestSupport.startCore(new PardWeightInitializer(), "language=CS", "nanodacIP=127.0.1.2");
        // The cast assumes the initializer registered a PardWeightInstrument as the first
        // instrument; if it did not, setup fails and every test in the class fails with it.
        instrument = (PardWeightInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
    }

    /**
     * Builds a new instance with the given status and stores one row per sample temperature. Every
     * row gets the same inner crucible value 1234.5, outer value 0.5 and set point 300, which the
     * export test expects to see repeated on each line.
     */
    private ExperimentInstance newInstance(ExperimentStatus status, double... sampleTemps) {
        ExperimentInstance instance = CoreTestSupport.newInstance(CoreTestSupport.newSample("vzorek"), status);
        PardWeightDataService dataService = (PardWeightDataService) instance.getDataService();
        for (int i = 0; i < sampleTemps.length; i++) {
            // Rows are spaced 5000 ms apart starting at 5000, not 0, so three temperatures give
            // times 5000, 10000 and 15000; the export shows the first as 0:00:05.
            PardWeightDataRow row = new PardWeightDataRow(5000L * (i + 1));
            row.setTempSample(sampleTemps[i]);
            row.setTempCrucibleInner(1234.5);
            row.setTempCrucibleOuter(0.5);
            row.setTempSetPoint(300);
            dataService.saveDataRow(row);
        }
        return instance;
    }

    /** Puts a loaded pane into a scene, so the tab contents get their skins and can be looked up. */
    private static Parent shown(GraphicControllerDTO gcDTO) {
        // The scene is neither kept nor shown; applyCss must come after it, because JavaFX creates
        // control skins only for nodes that belong to a scene.
        new Scene(gcDTO.getGraphic());
        gcDTO.getGraphic().applyCss();
        return gcDTO.getGraphic();
    }

    private static Button button(Node root, String text) {
        // Matches the button text exactly; the cast assumes every node with the button style class
        // is a Button, and get() throws when nothing matches, failing the test.
        return (Button) root.lookupAll(".button").stream().filter(b -> text.equals(((Button) b).getText())).findFirst().get();
    }

    /**
     * Loads the pane twice, first against the experiment type's defaults and then against a new
     * instance's settings. This shows that an instance starts from the type's values and that the
     * instance's own save leaves the type's values unchanged.
     */
    @Test
    void experimentSettingsLoadShowTheirRangeOnFocusAndSave() throws Exception {
        PardWeightExpTypeSettingsService typeSettings = (PardWeightExpTypeSettingsService) instrument.getDefaultExpType().getExpDefaultSettingsService();
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getSettingsGraphic();
            PardWeightExpSettingsPaneController controller = (PardWeightExpSettingsPaneController) gcDTO.getController();
            controller.setInstrument(instrument);
            controller.setSettingsService(typeSettings);
            controller.loadSettings();
            Stage stage = new Stage();
            // The stage must be shown so that requestFocus actually moves focus; the condition
            // label reacts to focus changes.
            stage.setScene(new Scene(gcDTO.getGraphic()));
            stage.show();
            Parent pane = gcDTO.getGraphic();
            TextField start = (TextField) pane.lookup("#edtStartTemp");
            TextField ramp = (TextField) pane.lookup("#edtTempRamp");
            TextField end = (TextField) pane.lookup("#edtEndTemp");
            // Texts are the stored doubles' toString values, hence the trailing ".0".
            assertEquals("300.0", start.getText());
            assertEquals("5.0", ramp.getText());
            assertEquals("600.0", end.getText());

            // After 60 is typed into the ramp field and it takes focus, the label shows the ramp's
            // range 0 to 50 in red, because 60 lies outside it. Moving focus to the start field
            // shows that field's range 0 to 800 in green, since its 300 lies inside.
            Label condition = (Label) pane.lookup("#lblPodminka");
            ramp.setText("60");
            ramp.requestFocus();
            assertEquals("0.0 <= value <= 50.0", condition.getText());
            assertEquals(Color.RED, condition.getTextFill());
            start.requestFocus();
            assertEquals("0.0 <= value <= 800.0", condition.getText());
            assertEquals(Color.GREEN, condition.getTextFill());
            // Closing first is fine, because saveSettings reads the text fields, which stay filled
            // after the window closes.
            stage.close();

            start.setText("250");
            ramp.setText("10");
            end.setText("500");
            controller.saveSettings();
            return null;
        });
        assertEquals(250, typeSettings.getStartTemp());
        // The ramp field is stored through the service's start-ramp property.
        assertEquals(10, typeSettings.getStartRamp());
        assertEquals(500, typeSettings.getEndTemp());

        // An experiment starts from the type's settings and keeps its own once edited.
        ExperimentInstance instance = newInstance(ExperimentStatus.NEW);
        PardWeightExpInstanceSettingsService instanceSettings = (PardWeightExpInstanceSettingsService) instance.getSettignsService();
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getSettingsGraphic();
            PardWeightExpSettingsPaneController controller = (PardWeightExpSettingsPaneController) gcDTO.getController();
            controller.setInstrument(instrument);
            controller.setSettingsService(instanceSettings);
            controller.loadSettings();
            TextField start = (TextField) gcDTO.getGraphic().lookup("#edtStartTemp");
            // The new instance shows 250, the type value saved just above, not the original 300.
            assertEquals("250.0", start.getText());
            start.setText("200");
            controller.saveSettings();
            return null;
        });
        // Saving the instance's start temperature also sets its current temperature to 200, while
        // the type keeps 250.
        assertEquals(200, instanceSettings.getStartTemp());
        assertEquals(200, instanceSettings.getCurrentTemp());
        assertEquals(250, typeSettings.getStartTemp());
    }

    /**
     * Adds three measured/real pairs to the inner crucible table and edits the first row's real
     * value from 105 to 110. It then deletes the third row and saves, then checks the stored
     * string, a fresh reload and the corrected channel value.
     */
    @Test
    void correctionTablesAddEditRemoveSaveAndCorrectTheChannel() throws Exception {
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getCorrectionersGraphics(instrument);
            Parent inner = (Parent) shown(gcDTO).lookup("#paneCrucibleInner");
            TextField measured = (TextField) inner.lookup("#edtMeasuredValue");
            TextField real = (TextField) inner.lookup("#edtRealValue");
            // Each pair is committed by a released Enter key fired on the real-value field; the
            // pair (300, 1) exists only to be deleted later.
            for (String[] pair : new String[][] {{"100", "105"}, {"200", "220"}, {"300", "1"}}) {
                measured.setText(pair[0]);
                real.setText(pair[1]);
                real.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
            }
            @SuppressWarnings("unchecked")
            TableView<Object> table = (TableView<Object>) inner.lookup("#tableCorrection");
            @SuppressWarnings("unchecked")
            TableColumn<Object, String> realColumn = (TableColumn<Object, String>) table.getColumns().get(1);
            // A CellEditEvent of the editCommit type, fired at row 0 of the real column, reaches
            // the column's edit-commit handler with the new value "110", just as a user edit
            // would.
            Event.fireEvent(realColumn, new TableColumn.CellEditEvent<>(table, new TablePosition<>(table, 0, realColumn),
                    TableColumn.editCommitEvent(), "110"));
            // Index 2 is the third pair added, (300, 1).
            table.getSelectionModel().select(2);
            button(inner, I18n.getGraphicsBundle().getString("btnDelete")).fire();
            ((Savable) gcDTO.getController()).save();
            return null;
        });
        PardWeightInstrumentSettingsService settings = instrument.getSettingsService();
        // Rows are stored as measured;real pairs joined by ":"; the sample channel's table was
        // never touched, so its string stays empty.
        assertEquals("100.0;110.0:200.0;220.0", settings.getCrucibleInnerTempCorrectioner());
        assertEquals("", settings.getSampleTempCorrectioner());

        // Fresh graphics from the factory read the saved setting back; two rows confirm that the
        // delete was saved.
        int rows = CoreTestSupport.onFx(() -> ((TableView<?>) ((Parent) shown(factory.getCorrectionersGraphics(instrument))
                .lookup("#paneCrucibleInner")).lookup("#tableCorrection")).getItems().size());
        assertEquals(2, rows);

        // The channel as readMainChannels fills it: raw 150.0 lies half way between 110 and 220.
        ((DoubleValueIntAddrComponent) instrument.getNanodac().getComponents().get(1)).setValue(1500);
        // 150 lies between the points 100→110 and 200→220, so linear interpolation gives 110 +
        // (150 - 100) / (200 - 100) * (220 - 110) = 165.
        assertEquals(165, instrument.getTempCrucibleInner(), 1e-9);
    }

    /**
     * Builds a list cell for every status and checks which view it shows. Then a RUNNING cell
     * receives live read-out and new-data events, including a row past 24 hours, and finally a
     * result cell is built.
     */
    @Test
    void listCellsShowTheStartTemperatureOrTheStoredAndLiveRows() throws Exception {
        ExperimentInstance instance = newInstance(ExperimentStatus.NEW, 20, 30, 40);
        ((PardWeightExpInstanceSettingsService) instance.getSettignsService()).setStartTemp(150);
        for (ExperimentStatus status : ExperimentStatus.values()) {
            instance.setStatus(status);
            Parent pane = CoreTestSupport.onFx(() -> {
                GenericCell cell = factory.getMainTableCellForInstance(instance);
                cell.loadGraphics();
                cell.fillGraphics();
                return cell.getPane();
            });
            if (status == ExperimentStatus.NEW || status == ExperimentStatus.NEW_LOCKED) {
                // The label shows the start temperature set above, not any stored row's sample
                // temperature.
                assertEquals("150.0 \u02daC", ((Label) pane.lookup("#lblStartT")).getText());
            } else {
                @SuppressWarnings("unchecked")
                LineChart<Number, Number> graph = (LineChart<Number, Number>) pane.lookup("#graphMain");
                // The first of the four series holds the sample temperatures; point index 1 is the
                // second stored row, 30.
                assertEquals(4, graph.getData().size());
                // status.toString() is the failure message, so a failure names the status under
                // test.
                assertEquals(3, graph.getData().get(0).getData().size(), status.toString());
                assertEquals(30.0, graph.getData().get(0).getData().get(1).getYValue().doubleValue());
            }
        }

        instance.setStatus(ExperimentStatus.RUNNING);
        Parent running = CoreTestSupport.onFx(() -> {
            GenericCell cell = factory.getMainTableCellForInstance(instance);
            cell.loadGraphics();
            cell.fillGraphics();
            // At 20000 ms this row comes after the stored rows at 5000 to 15000. The read-out
            // event updates the sample label, where 23.46 rounds to 23.5, and the new-data event
            // appends a fourth point to the chart.
            PardWeightDataRow row = new PardWeightDataRow(20000);
            row.setTempSample(23.46);
            LogicEventUtility.raiseEvent(new PardWeightReadOutEvent(row), instance);
            LogicEventUtility.raiseEvent(new PardWeightNewDataEvent(row), instance);
            return cell.getPane();
        });
        // The label and chart are checked only after flushEvents, so that the events raised above
        // have been handled.
        CoreTestSupport.flushEvents();
        assertEquals("23.5 \u02daC", ((Label) running.lookup("#lblTempSample")).getText());
        assertEquals(4, ((LineChart<?, ?>) running.lookup("#graphMain")).getData().get(0).getData().size());
        // a run past a day: the hours of the time axis go on past 24
        CoreTestSupport.onFx(() -> {
            // 25 * 3,600,000 ms = 90,000,000 ms, which is 25 hours after the start.
            LogicEventUtility.raiseEvent(new PardWeightNewDataEvent(new PardWeightDataRow(25 * 3_600_000L)), instance);
            return null;
        });
        CoreTestSupport.flushEvents();
        NumberAxis time = (NumberAxis) ((LineChart<?, ?>) running.lookup("#graphMain")).getXAxis();
        // The formatter turns milliseconds into h:mm:ss without wrapping at a day, so 90,000,000
        // ms becomes "25:00:00" rather than "1:00:00".
        assertEquals("25:00:00", CoreTestSupport.onFx(() -> time.getTickLabelFormatter().toString(25 * 3_600_000L)));

        CoreTestSupport.onFx(() -> {
            // Only checks that loading and filling a result cell for a one-instance list completes
            // without throwing.
            GenericCell cell = factory.getMainResultCellForInstances(List.of(instance));
            cell.loadGraphics();
            cell.fillGraphics();
            return null;
        });
    }

    @Test
    void editingTheExperimentWhileItsTabsShowNeitherThrowsNorNestsAnInfoPane() throws Exception {
        ExperimentInstance instance = newInstance(ExperimentStatus.NEW);
        List<Throwable> errors = new ArrayList<>();
        Parent tabs = CoreTestSupport.onFx(() -> {
            // Exceptions thrown in FX handlers go to this handler instead of failing the onFx
            // call, so they are collected here and checked at the end; the handler is reset
            // afterwards so it does not outlive this test.
            Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> errors.add(error));
            GraphicControllerDTO gcDTO = factory.getExperimentTabs(instance);
            ((ExperimentInstanceController) gcDTO.getController()).repaint();
            return shown(gcDTO);
        });
        // The operator is changed and saved off the FX thread; only the info-change event is
        // raised on it.
        instance.setOperator("Novak");
        instance.save();
        CoreTestSupport.onFx(() -> {
            LogicEventUtility.raiseEvent(new ExperimentInstanceInfoChangeEvent(instance), instance);
            return null;
        });
        CoreTestSupport.flushEvents();
        CoreTestSupport.onFx(() -> {
            Thread.currentThread().setUncaughtExceptionHandler(null);
            return null;
        });
        assertEquals(List.of(), errors);
        Pane specific = (Pane) tabs.lookup("#infoSpecificPane");
        // Exactly one child means the refresh replaced the info pane instead of adding a second
        // one, and that child must itself be empty.
        assertEquals(1, specific.getChildren().size());
        assertEquals(0, ((Pane) specific.getChildren().get(0)).getChildren().size());
        assertEquals("Novak", ((Label) tabs.lookup("#lblOperator")).getText());
    }

    @Test
    void exportOfAScrappedExperimentKeepsOneValuePerColumnUnderTheCzechLocale(@TempDir Path dir) throws Exception {
        // A precondition: startup must have made Czech the default locale, so the export is
        // checked under that locale's number formatting.
        assertEquals("cs", Locale.getDefault().getLanguage());
        ExperimentInstance instance = newInstance(ExperimentStatus.SUSPENDED, 23.46, 1000.04);
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = factory.getExperimentTabs(instance);
            TabPane tabPane = (TabPane) shown(gcDTO).lookup("#tabPane");
            // The export tab is the fourth of four, index 3.
            assertEquals(4, tabPane.getTabs().size());
            Parent export = (Parent) tabPane.getTabs().get(3).getContent();
            ((TextField) export.lookup("#edtPath")).setText(dir.toString());
            ((TextField) export.lookup("#edtFileName")).setText("vystup");
            // The button is found by its visible Czech label, so this lookup depends on the
            // language chosen at startup.
            button(export, "Exportovat").fire();
            return null;
        });
        // Both the .txt and the .csv file are expected to hold identical lines.
        for (String extension : new String[] {".txt", ".csv"}) {
            List<String> lines = Files.readAllLines(dir.resolve("vystup" + extension));
            assertEquals("Cas,Vzorek,Pec_vnitrni,Pec_vnejsi,Zadana;", lines.get(0));
            // The row at 5000 ms is shown as 0:00:05. 23.46 is written with one decimal as 23.5,
            // 0.5 is written as ".5" with no leading zero, and each line ends in ";".
            assertEquals("0:00:05,23.5,1234.5,.5,300.0;", lines.get(1));
            assertEquals("0:00:10,1000.0,1234.5,.5,300.0;", lines.get(2));
            // Exactly five comma-separated fields per line, so no value may be written with a
            // comma as its decimal separator.
            assertTrue(lines.subList(1, 3).stream().allMatch(line -> line.split(",").length == 5));
        }
    }
}
