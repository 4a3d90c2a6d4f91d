/*
 * Checks what is computed and shown from stored rows of a measurement, with no device running. It
 * covers the two result calculators on a fixed four-row series, the rolling ddpm count, the list
 * cell for each status and the summary cell, and the four instance tabs with the table's context
 * menu. It also covers the results window and the graph window. Instances come from measured and
 * addRows, and results are usually computed by norm before a view is opened. Every JavaFX step
 * goes through CoreTestSupport.onFx, and start shows one empty stage and hands it to
 * ControllersLocator before any test runs.
 */
package cz.dorvaria.marklar.plastometer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentTypeGraphicFactory;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.graph.LogarithmicAxis;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory.CalculatorEnum;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.expLogic.observers.DdpmCalculator;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraph;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraphSettings;
import cz.dorvaria.marklar.plastometer.graphic.tabs.windows.GraphWindowController;
import cz.dorvaria.marklar.plastometer.graphic.tabs.windows.ResultsWindowController;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Results of made rows: the calculators, the list cells, the tabs with their menus, and the results
 * and graph windows.
 */
public class PlastResultsTest {

    private static PlastInstrument plastometer;

    @BeforeAll
    static void start() throws Exception {
        // Starts the core once for the class with the plastometer initializer and its key=value
        // entries, including the calculator choice NORM.
        CoreTestSupport.startCore(new PlastTestInitializer(), "Eurotherm_IP=127.0.2.3", "LabJack_TYPE=T7",
                "LabJack_CONNECTION=ANY", "LabJack_ADDR=ANY", "Calclator=NORM");
        plastometer = (PlastInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
        // Shows an empty pane on the JavaFX thread and registers its stage with ControllersLocator
        // once for the whole class.
        CoreTestSupport.onFx(() -> {
            ControllersLocator.getInstance().setStage(show(new javafx.scene.layout.Pane()));
            return null;
        });
    }

    /** A measurement that ends while the coal is still plastic: rows of temperature, ddpm, ddtotal. */
    private static ExperimentInstance measured(ExperimentStatus status) {
        // Each call makes a new sample named 'Uhlí', so each instance starts with its own rows.
        ExperimentInstance instance = CoreTestSupport.newInstance(CoreTestSupport.newSample("Uhlí"), status);
        // In this series ddpm goes 0, 5, 9 and then drops to 4, while ddtotal climbs 0, 5, 14, 18.
        // The peak is at 420 and the last row at 430.
        addRows(instance, new double[][] {{400, 0, 0}, {410, 5, 5}, {420, 9, 14}, {430, 4, 18}});
        return instance;
    }

    private static void addRows(ExperimentInstance instance, double[][] rows) {
        PlastExpInstanceDataService data = (PlastExpInstanceDataService) instance.getDataService();
        // New rows continue after those already stored. With four rows present the base is 4000,
        // and the first appended row gets 5000 ms.
        int time = data.getDataRows().size() * 1000;
        for (double[] values : rows) {
            // The time is raised by 1000 before each use, so the first new row lies one second
            // after the base.
            PlastDataRow row = new PlastDataRow(time += 1000);
            row.setTemp(values[0]);
            // Pulse counts are stored as ints, so the double values are truncated.
            row.setDdpm((int) values[1]);
            row.setDdtotal((int) values[2]);
            data.saveDataRow(row);
        }
    }

    /**
     * All five results are compared as one list of doubles, so a failure shows every value at
     * once.
     */
    private static void assertResults(ExperimentInstance instance, double t1, double t2, double t3, int ddMax, int ddCelk) {
        PlastExpInstanceDataService data = (PlastExpInstanceDataService) instance.getDataService();
        assertEquals(Arrays.asList(t1, t2, t3, (double) ddMax, (double) ddCelk),
                Arrays.asList(data.getT1(), data.getT2(), data.getT3(), (double) data.getDdMax(), (double) data.getDdCelk()));
    }

    /**
     * Builds and shows a Stage, so it is only called from code already on the JavaFX thread.
     */
    private static Stage show(Parent root) {
        Stage stage = new Stage();
        stage.setScene(new Scene(root));
        stage.show();
        return stage;
    }

    @Test
    void calculatorsByNormAndByNonZeroPulsesLookAtEveryRow() {
        ExperimentInstance instance = measured(ExperimentStatus.ENDED);
        // by norm: T1 at the first counted pulse, T2 at the peak, T3 at the last row still turning
        PlastInstanceCalculatorFactory.calculate(instance, CalculatorEnum.BY_NORM_CALCULATOR);
        // Here 410 is where ddpm first leaves 0, 420 holds the peak ddpm 9, 430 is the last row,
        // and 18 is the final ddtotal.
        assertResults(instance, 410, 420, 430, 9, 18);

        // by non-zero pulses: T1 at the last still row below T2, walking back from the last row
        addRows(instance, new double[][] {{415, 0, 18}});
        PlastInstanceCalculatorFactory.calculate(instance, CalculatorEnum.NONZERO_PULS_CALCULATR);
        // The appended still row at 415 lies below the peak at 420, so T1 becomes 415. This
        // calculator leaves T3 at 0, and ddMax and ddCelk stay 9 and 18.
        assertResults(instance, 415, 420, 0, 9, 18);
    }

    @Test
    void ddpmCountsTheLastMinuteAndStartsAgainAfterALongGap() {
        DdpmCalculator calculator = new DdpmCalculator();
        // This gives 71 values with a pulse total of 5i at second i. At 70 s the total is 350, and
        // 60 s earlier it was 50, so 300 pulses fall in the last minute.
        for (int i = 0; i <= 70; i++) {
            calculator.addValue(5 * i, 1000L * i);
        }
        assertEquals(300, calculator.getDdpm());

        // a run continued after a pause of over five minutes
        calculator.addValue(400, 7 * 60_000L);
        calculator.addValue(410, 7 * 60_000L + 1000);
        calculator.addValue(420, 7 * 60_000L + 2000);
        // The expected 10 counts nothing from the values before the gap.
        assertEquals(10, calculator.getDdpm());
    }

    @Test
    void cellsForEachStatusAndTheSummaryCell() throws Exception {
        ExperimentTypeGraphicFactory factory = plastometer.getDefaultExpType().getGraphicFactory();
        // Each entry holds a status name, a label id in that status's cell and the text the label
        // must show. NEW and NEW_LOCKED show settings, RUNNING shows the phase, PAUSED, SUSPENDED
        // and CRASHED show the instrument name, and ENDED and ABORTED show results.
        String[][] expected = {
                {"NEW", "lblStartT", "300.0 ˚C"}, {"NEW_LOCKED", "lblStabTime", "10 min"},
                {"RUNNING", "lblInfo", "Příprava vzorku"}, {"PAUSED", "lblInstrument", "Plastometer PM-04n"},
                {"SUSPENDED", "lblInstrument", "Plastometer PM-04n"}, {"CRASHED", "lblInstrument", "Plastometer PM-04n"},
                {"ENDED", "lblT3", "430.0 ˚C"}, {"ABORTED", "lblDdTotal", "18"}};
        List<ExperimentInstance> instances = new ArrayList<>();
        for (String[] row : expected) {
            // Every status gets its own instance with the same four rows and norm results, and all
            // of them are kept for the summary cell.
            ExperimentInstance instance = measured(ExperimentStatus.valueOf(row[0]));
            PlastInstanceCalculatorFactory.calculate(instance, CalculatorEnum.BY_NORM_CALCULATOR);
            instances.add(instance);
            String text = CoreTestSupport.onFx(() -> {
                // The cell is loaded, then filled, and only then is its label looked up by id in
                // its pane.
                GenericCell cell = factory.getMainTableCellForInstance(instance);
                cell.loadGraphics();
                cell.fillGraphics();
                return ((Label) CoreTestSupport.node(cell.getPane(), row[1])).getText();
            });
            assertEquals(row[2], text, row[0]);
        }
        // means over the ended and aborted ones
        String mean = CoreTestSupport.onFx(() -> {
            // Both result-bearing instances have T3 430, so the mean is 430.0 and the spread is
            // 0.00.
            GenericCell cell = factory.getMainResultCellForInstances(instances);
            cell.loadGraphics();
            cell.fillGraphics();
            return ((Label) CoreTestSupport.node(cell.getPane(), "lblT3")).getText();
        });
        assertEquals("430.0 ± 0.00 ˚C", mean);
    }

    @Test
    void tabsShowGraphTableInfoExportAndTheTableMenuSetsT1() throws Exception {
        ExperimentInstance instance = measured(ExperimentStatus.ENDED);
        PlastInstanceCalculatorFactory.calculate(instance, CalculatorEnum.BY_NORM_CALCULATOR);
        // Repaint fills the views from the instance, and the tabs are then shown in a stage of
        // their own.
        Node tabs = CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = plastometer.getDefaultExpType().getGraphicFactory().getExperimentTabs(instance);
            ((ExperimentInstanceController) gcDTO.getController()).repaint();
            show(gcDTO.getGraphic());
            return gcDTO.getGraphic();
        });
        CoreTestSupport.onFx(() -> {
            assertEquals(4, ((TabPane) CoreTestSupport.node(tabs, "tabPane")).getTabs().size());
            // The chart's first series has one point per row (4), and the second series has 3
            // points.
            LineChart<?, ?> chart = (LineChart<?, ?>) ((Parent) CoreTestSupport.node(tabs, "graphPane")).getChildrenUnmodifiable().get(0);
            assertEquals(4, chart.getData().get(0).getData().size());
            assertEquals(3, chart.getData().get(1).getData().size());
            assertFalse(((Parent) CoreTestSupport.node(tabs, "infoPane")).getChildrenUnmodifiable().isEmpty());

            TableView<?> table = CoreTestSupport.node(tabs, "dataTable");
            assertEquals(4, table.getItems().size());
            // Selects the third row (420 °C) and sends a right click to the table to open its
            // context menu.
            table.getSelectionModel().select(2);
            table.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 10, 10, 10, 10, MouseButton.SECONDARY, 1,
                    false, false, false, false, false, false, true, false, false, false, null));
            // The context menu is a window of its own, so it is found among the open windows and
            // not inside the scene.
            ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing()).findFirst().get();
            // The first item sets T1 from the selected row, which moves it from 410 to 420 as the
            // check after the block shows.
            menu.getItems().get(0).fire();
            menu.hide();
            return null;
        });
        assertEquals(420.0, ((PlastExpInstanceDataService) instance.getDataService()).getT1());
    }

    @Test
    void resultsWindowRecalculatesAndSavesEditedValues() throws Exception {
        ExperimentInstance instance = measured(ExperimentStatus.ENDED);
        PlastInstanceCalculatorFactory.calculate(instance, CalculatorEnum.BY_NORM_CALCULATOR);
        Stage stage = CoreTestSupport.onFx(() -> {
            // The window is loaded from its FXML next to the controller class. setExpInstance then
            // fills the fields from the computed results, which is why T3 reads 430.0.
            GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(ResultsWindowController.class.getResource("ResultsWindow.fxml"));
            ((ResultsWindowController) gcDTO.getController()).setExpInstance(instance);
            Node root = gcDTO.getGraphic();
            assertEquals("430.0", ((TextField) CoreTestSupport.node(root, "edtT3")).getText());
            ((Button) CoreTestSupport.node(root, "btnNonZero")).fire();
            assertEquals("400.0", ((TextField) CoreTestSupport.node(root, "edtT1")).getText());
            assertEquals("0.0", ((TextField) CoreTestSupport.node(root, "edtT3")).getText());
            ((TextField) CoreTestSupport.node(root, "edtT3")).setText("425,5");
            Stage window = show(gcDTO.getGraphic());
            // a time that is no number keeps the window open with what was entered
            ((Button) CoreTestSupport.node(root, "btnSave")).fire();
            assertTrue(window.isShowing());
            ((TextField) CoreTestSupport.node(root, "edtT3")).setText("425.5");
            ((Button) CoreTestSupport.node(root, "btnSave")).fire();
            return window;
        });
        // The second save, with '425.5', closed the window.
        assertFalse(stage.isShowing());
        // The stored values are T1 400 from the non-zero recalculation, T2 420, the edited T3
        // 425.5, ddMax 9 and ddCelk 18.
        assertResults(instance, 400, 420, 425.5, 9, 18);
    }

    @Test
    void graphWindowAppliesAxesToTheTypesGraphsAndKeepsTheLogChoice() throws Exception {
        ExperimentInstance instance = measured(ExperimentStatus.ENDED);
        // These tabs are built before the window saves, and the end of the test checks that their
        // graph took the new axes.
        Node tabs = CoreTestSupport.onFx(() -> plastometer.getDefaultExpType().getGraphicFactory().getExperimentTabs(instance).getGraphic());
        // a graph made while the axis was linear, as a list cell holds one
        PlastGraph cellGraph = CoreTestSupport.onFx(() -> new PlastGraph(true));
        CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(GraphWindowController.class.getResource("GraphWindow.fxml"));
            ((GraphWindowController) gcDTO.getController()).setExpTye(plastometer.getDefaultExpType());
            Node root = gcDTO.getGraphic();
            // Auto x is preselected and its bound fields are hidden, and choosing fixed makes them
            // visible.
            assertTrue(((RadioButton) CoreTestSupport.node(root, "rbXAuto")).isSelected());
            assertFalse(CoreTestSupport.node(root, "hBoxX").isVisible());
            ((RadioButton) CoreTestSupport.node(root, "rbXFix")).setSelected(true);
            assertTrue(CoreTestSupport.node(root, "hBoxX").isVisible());
            ((TextField) CoreTestSupport.node(root, "edtXMin")).setText("350");
            ((TextField) CoreTestSupport.node(root, "edtXMax")).setText("450");
            ((RadioButton) CoreTestSupport.node(root, "rbYLog")).setSelected(true);
            Stage window = show(gcDTO.getGraphic());
            // an empty y bound keeps the window open and stores nothing, the x bounds neither
            TextField yMax = CoreTestSupport.node(root, "edtYMax");
            String shown = yMax.getText();
            yMax.setText("");
            ((Button) CoreTestSupport.node(root, "btnSave")).fire();
            assertTrue(window.isShowing());
            // The failed save also left the x axis on its default.
            assertTrue(PlastGraphSettings.isXDefault());
            yMax.setText(shown);
            ((Button) CoreTestSupport.node(root, "btnSave")).fire();
            assertFalse(window.isShowing());
            return null;
        });
        // Drains pending JavaFX events before the graphs are checked.
        CoreTestSupport.flushEvents();
        PlastDataRow row = new PlastDataRow(1000L);
        row.setTemp(400);
        row.setDdpm(25);
        CoreTestSupport.onFx(() -> {
            cellGraph.addDataRow(row);
            // The graph built with a linear axis keeps its NumberAxis, and a ddpm of 25 sets its
            // top bound to 30.
            assertEquals(30.0, ((NumberAxis) cellGraph.getChart().getYAxis()).getUpperBound());
            return null;
        });
        // The log choice is kept both in the static graph settings and in the experiment type's
        // stored settings.
        assertTrue(PlastGraphSettings.isYLog());
        assertTrue(((PlastExpTypeSettingsService) plastometer.getDefaultExpType().getExpDefaultSettingsService()).isLogAxis());
        CoreTestSupport.onFx(() -> {
            LineChart<?, ?> chart = (LineChart<?, ?>) ((Parent) CoreTestSupport.node(tabs, "graphPane")).getChildrenUnmodifiable().get(0);
            // The tab graph built earlier now has a logarithmic y axis and the fixed x minimum of
            // 350.
            assertTrue(chart.getYAxis() instanceof LogarithmicAxis);
            assertEquals(350.0, ((NumberAxis) chart.getXAxis()).getLowerBound());
            return null;
        });
    }
}
