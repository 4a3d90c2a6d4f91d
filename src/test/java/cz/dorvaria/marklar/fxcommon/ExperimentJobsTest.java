package cz.dorvaria.marklar.fxcommon;

import static cz.dorvaria.marklar.CoreTestSupport.onFx;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.answerDialog;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.button;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.node;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.release;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.until;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.pardWeight.PardWeightInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ModbusDeviceStandIn;

/**
 * The experiment lists of the main window, the experiment editor, what selecting an instance
 * fills in and quitting during a run, in PardWeightApp (on the nanodac stand-in). Ids start at 1000, past the small Long values Java shares.
 */
public class ExperimentJobsTest {

    /**
     * Shared by all tests; toggles, tab selection and list contents left by one test carry into
     * the next.
     */
    private static Scene main;

    @BeforeAll
    static void start() throws Exception {
        // Started at the same address the core is given as nanodacIP on the next line.
        ModbusDeviceStandIn.main(new String[] {"nanodac", "127.0.4.6"});
        CoreTestSupport.startCore(new PardWeightInitializer(), "language=CS", "nanodacIP=127.0.4.6");
        // The ?1 parameter is bound to 1000 by MainWindowSupport.sql; the same restart follows for
        // instances.
        MainWindowSupport.sql("ALTER TABLE SAMPLE ALTER COLUMN ID RESTART WITH ?1", 1000);
        MainWindowSupport.sql("ALTER TABLE EXPERIMENT_INSTANCE ALTER COLUMN ID RESTART WITH ?1", 1000);
        main = MainWindowSupport.openMainWindow();
    }

    /**
     * Unchecked lookup by id; the caller's target type decides the cast.
     */
    private static ListView<GenericCell> list(String id) {
        return node(main, id);
    }

    /** The cells of a list by their kind, e.g. SampleCell, ExperimentCell, PardWeightPrepareCell. */
    private static List<String> cells(String id) {
        List<String> kinds = new ArrayList<>();
        // Strips "Controller" from the item class name, e.g. SampleCellController becomes
        // SampleCell.
        list(id).getItems().forEach(cell -> kinds.add(cell.getClass().getSimpleName().replace("Controller", "")));
        return kinds;
    }

    private static Sample sample(String name) {
        return CoreTestSupport.newSample(name);
    }

    private static ExperimentInstance instance(Sample sample, ExperimentStatus status) {
        ExperimentInstance instance = CoreTestSupport.newInstance(sample, status);
        instance.setOperator("Novák");
        instance.save();
        return instance;
    }

    /** A label of the info pane (the list cells have labels of the same ids). */
    private static String info(String id) {
        // Null while no info pane is shown, so until can poll before anything is selected.
        // Searching from the pane's parent avoids matching the cell labels of the same id
        // elsewhere in the scene.
        Node pane = node(main, "infoSpecificPane");
        return pane == null ? null : ((Label) pane.getParent().lookup("#" + id)).getText();
    }

    private static TabPane tabs() {
        return (TabPane) ((Parent) node(main, "centralMainPanel")).lookup("#tabPane");
    }

    /** Chooses the sample in the sample table, as its editor does after saving it; shows the summary tab. */
    private static void choose(Sample sample, int summaryRows) throws Exception {
        onFx(() -> {
            tabs().getSelectionModel().select(0);
            ControllersLocator.getInstance().getSampleListViewController().refreshData(sample);
            ControllersLocator.getInstance().getSampleListViewController().selectSample();
            return null;
        });
        // All three parts are needed. The controller must hold the sample and the row count must
        // match. In addition, no row may belong to another sample, which rules out a stale list of
        // the previous sample that happens to have the same number of rows.
        until(() -> sample.equals(ControllersLocator.getInstance().getExperimentListViewController().getActualSample())
                && list("listViewSummary").getItems().size() == summaryRows
                && list("listViewSummary").getItems().stream().allMatch(c -> c.getExpInst() == null || sample.equals(c.getExpInst().getSample())));
    }

    /**
     * Compares instance ids with equals, not object identity, and gives the first matching row or
     * -1 when none matches.
     */
    private static int row(String listId, ExperimentInstance instance) {
        List<GenericCell> items = list(listId).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getExpInst() != null && items.get(i).getExpInst().getId().equals(instance.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null both when nothing is selected and when the selected row carries no instance.
     */
    private static Long selectedId(String listId) {
        GenericCell cell = list(listId).getSelectionModel().getSelectedItem();
        return cell == null || cell.getExpInst() == null ? null : cell.getExpInst().getId();
    }

    @Test
    void newExperimentIsRefusedWithoutSampleAndMadeForTheChosenOne() throws Exception {
        AtomicReference<String> refusal = onFx(() -> {
            // as after deleting the chosen sample
            ControllersLocator.getInstance().getExperimentListViewController().setActualSample(null);
            // Queued before newExperiment because that call blocks in showAndWait; the queued
            // answer then runs inside the dialog's nested loop.
            AtomicReference<String> text = answerDialog(ButtonType.OK);
            ControllersLocator.getInstance().getExperimentListViewController().newExperiment();
            return text;
        });
        assertEquals("Nejprve vyberte vzorek, ke kterému experiment patří.", refusal.get());
        // No editor window opened after the refusal.
        assertNull(window("Experiment"));

        Sample sample = sample("Nový experiment");
        // A new sample has no instances, so its summary holds one row.
        choose(sample, 1);
        Stage editor = onFx(() -> {
            // Found by the graphics bundle's text for this key, not by node id.
            button(main.getRoot(), "btnNewExperiment").fire();
            return window("Experiment");
        });
        onFx(() -> {
            Scene scene = editor.getScene();
            // The instrument can still be picked for a new instance; compare the locked editor in
            // the next test.
            assertFalse(((Node) node(scene, "cbInstrument")).isDisabled());
            assertNotNull(node(scene, "edtStartTemp"));
            ((TextField) node(scene, "edtOperator")).setText("Dvořák");
            ((TextArea) node(scene, "edtExperimentDescription")).setText("první");
            // Enter in the operator field saves and closes the editor, which the next line checks.
            release(node(scene, "edtOperator"), KeyCode.ENTER);
            return null;
        });
        assertFalse(editor.isShowing());
        // Read back through the sample DAO, so the checks see what was saved.
        ExperimentInstance made = ServiceLocator.getInstance().getDaos().getSampleDao().getSample(sample.getId()).getExperiments().get(0);
        assertEquals("Dvořák", made.getOperator());
        assertEquals("první", made.getDescription());
        assertEquals(ExperimentStatus.NEW, made.getStatus());
        assertSame(made.getInstrument().getDefaultExpType(), made.getExperimentType());
        // The made instance lands in row 2, after the sample row and the experiment row.
        until(() -> row("listViewSummary", made) == 2);
        // the new instance is selected in the rebuilt lists
        until(() -> made.getId().equals(selectedId("listViewPripravena")));
        assertEquals(List.of("SampleCell", "ExperimentCell", "PardWeightPrepareCell", "PardWeightMainResultCell"),
                onFx(() -> cells("listViewSummary")));
    }

    @Test
    void editLocksSettingsPastNewAndDeleteIsRefusedWhileRunning() throws Exception {
        Sample sample = sample("Mazání");
        ExperimentInstance running = instance(sample, ExperimentStatus.RUNNING);
        ExperimentInstance ended = instance(sample, ExperimentStatus.ENDED);
        // With two instances the sample's summary has five rows.
        choose(sample, 5);

        Stage editor = onFx(() -> {
            list("listViewSummary").getSelectionModel().select(row("listViewSummary", ended));
            // Enter on the selected row opens the editor for that instance.
            release(list("listViewSummary"), KeyCode.ENTER);
            return window("Experiment");
        });
        onFx(() -> {
            assertEquals("Novák", ((TextField) node(editor.getScene(), "edtOperator")).getText());
            // Past NEW the instrument and the whole settings pane are locked.
            assertTrue(((Node) node(editor.getScene(), "cbInstrument")).isDisabled());
            assertTrue(((Node) node(editor.getScene(), "anchorPaneExperimentSettings")).isDisabled());
            // Escape closes the editor, which the next check confirms.
            release(node(editor.getScene(), "edtOperator"), KeyCode.ESCAPE);
            return null;
        });
        assertFalse(editor.isShowing());

        AtomicReference<String> refusal = onFx(() -> {
            list("listViewSummary").getSelectionModel().select(row("listViewSummary", running));
            AtomicReference<String> text = answerDialog(ButtonType.OK);
            // Delete on a running instance answers with the refusal dialog instead of a
            // confirmation.
            release(list("listViewSummary"), KeyCode.DELETE);
            return text;
        });
        assertEquals("Probíhající experiment nelze smazat. Nejprve ho pozastavte nebo ukončete.", refusal.get());
        assertNotNull(ServiceLocator.getInstance().getExperimentService().getExperimentByID(running.getId()));

        onFx(() -> {
            list("listViewSummary").getSelectionModel().select(row("listViewSummary", ended));
            // Cancel on the confirmation from btnDelete keeps the instance, as the next line
            // shows.
            answerDialog(ButtonType.CANCEL);
            button(main.getRoot(), "btnDelete").fire();
            return null;
        });
        assertNotNull(ServiceLocator.getInstance().getExperimentService().getExperimentByID(ended.getId()));
        onFx(() -> {
            answerDialog(ButtonType.OK);
            // Backspace deletes too, here confirmed with OK.
            release(list("listViewSummary"), KeyCode.BACK_SPACE);
            return null;
        });
        assertNull(ServiceLocator.getInstance().getExperimentService().getExperimentByID(ended.getId()));
        // the list shrinks by the deleted row and its now empty cell shows nothing
        until(() -> list("listViewSummary").getItems().size() == 4);
        onFx(() -> {
            // Layout first so the cells reflect the shrunk list before they are inspected.
            list("listViewSummary").layout();
            for (Node cell : list("listViewSummary").lookupAll(".generic-cell")) {
                assertTrue(!((ListCell<?>) cell).isEmpty() || ((ListCell<?>) cell).getGraphic() == null);
            }
            return null;
        });
    }

    @Test
    void listsTogglesSelectionInfoPaneAndArrowKeys() throws Exception {
        // A second sample with its own running and new instances makes All list more than the
        // chosen sample's group.
        Sample other = sample("Jiný vzorek");
        instance(other, ExperimentStatus.RUNNING);
        instance(other, ExperimentStatus.NEW);
        Sample sample = sample("Vybraný vzorek");
        ExperimentInstance running = instance(sample, ExperimentStatus.RUNNING);
        ExperimentInstance prepared = instance(sample, ExperimentStatus.NEW_LOCKED);
        choose(other, 5);
        choose(sample, 5);

        // running and prepared tabs: All lists every sample's group, Actual sample only the chosen one's
        onFx(() -> {
            List<String> all = cells("listViewProbihajici");
            // The last group is the chosen sample with its running instance. At least two samples
            // have running instances, hence six rows or more.
            assertEquals(List.of("SampleCell", "ExperimentCell", "PardWeightRunCell"), all.subList(all.size() - 3, all.size()));
            assertTrue(all.size() >= 6);
            ((ToggleButton) node(main, "btnProbihajiciActual")).fire();
            ((ToggleButton) node(main, "btnPripravenaActual")).fire();
            // Actual and All exclude each other, so firing Actual deselects All.
            assertFalse(((ToggleButton) node(main, "btnProbihajiciAll")).isSelected());
            return null;
        });
        // Actual leaves one group of three rows in each list.
        until(() -> list("listViewProbihajici").getItems().size() == 3 && list("listViewPripravena").getItems().size() == 3);
        onFx(() -> {
            // Row 2 of the group carries the running instance.
            assertEquals(running.getId(), list("listViewProbihajici").getItems().get(2).getExpInst().getId());
            assertEquals(List.of("SampleCell", "ExperimentCell", "PardWeightPrepareCell"), cells("listViewPripravena"));
            ((ToggleButton) node(main, "btnPripravenaAll")).fire();
            return null;
        });
        // Prepared lists both NEW and NEW_LOCKED, so with All back it again holds both samples'
        // groups.
        until(() -> list("listViewPripravena").getItems().size() >= 6);

        // selecting an instance fills the breadcrumb, control pane, tabs and info pane
        onFx(() -> {
            list("listViewSummary").getSelectionModel().select(row("listViewSummary", prepared));
            release(list("listViewSummary"), KeyCode.DOWN);
            return null;
        });
        // Waits for the info pane, which appears only once the selection has been handled.
        until(() -> "Vybraný vzorek".equals(info("lblSample")));
        onFx(() -> {
            List<String> crumbs = new ArrayList<>();
            for (Menu menu : ((MenuBar) node(main, "breadCrumbMenu")).getMenus()) {
                crumbs.add(menu.getText());
            }
            // Three breadcrumb menus: sample name, the separator, and the instrument entry.
            assertEquals(List.of("Vybraný vzorek", ">", "CRTA [CRTA teploty]"), crumbs);
            // The control pane for the instance has been placed.
            assertFalse(((Parent) node(main, "rightTopMainPanel")).getChildrenUnmodifiable().isEmpty());
            assertEquals("Novák", info("lblOperator"));
            assertEquals("CRTA teploty", info("lblInstrument"));
            // the lists are rebuilt and the chosen instance is selected again
            ControllersLocator.getInstance().getExperimentListViewController().repaint();
            return null;
        });
        // After the rebuild both the summary and the prepared list select the same instance again.
        until(() -> prepared.getId().equals(selectedId("listViewSummary")) && prepared.getId().equals(selectedId("listViewPripravena")));

        // Edit in the info pane opens the editor; its save is shown in the info pane
        Stage editor = onFx(() -> {
            // Searched from the info pane's parent, where the Edit button sits.
            button(((Node) node(main, "infoSpecificPane")).getParent(), "btnEdit").fire();
            return window("Experiment");
        });
        onFx(() -> {
            ((TextField) node(editor.getScene(), "edtOperator")).setText("Černý");
            button(editor.getScene().getRoot(), "btnSave").fire();
            return null;
        });
        // The saved operator reaches the info pane without reselecting.
        until(() -> "Černý".equals(info("lblOperator")));

        // Right and Left hop between the sample table and the selected tab's list
        onFx(() -> {
            TableView<?> table = node(main, "sampleTable");
            // Tab 2 is the one whose list Right moves focus to.
            tabs().getSelectionModel().select(2);
            release(table, KeyCode.RIGHT);
            assertSame(list("listViewPripravena"), main.getFocusOwner());
            release(list("listViewPripravena"), KeyCode.LEFT);
            assertSame(table, main.getFocusOwner());
            return null;
        });
    }

    @Test
    void quitPausesTheRunOfAnExperimentMadeInTheEditorInThisRun() throws Exception {
        Sample sample = sample("Konec");
        // Fresh sample, one row before the editor adds the instance.
        choose(sample, 1);
        Stage editor = onFx(() -> {
            button(main.getRoot(), "btnNewExperiment").fire();
            return window("Experiment");
        });
        onFx(() -> {
            // Enter saves with the editor's defaults.
            release(node(editor.getScene(), "edtOperator"), KeyCode.ENTER);
            return null;
        });
        // the rebuilt lists load the new instance by its status; it is selected in the summary and started
        until(() -> list("listViewSummary").getItems().size() == 4 && list("listViewPripravena").getItems().size() > 2);
        ExperimentInstance made = onFx(() -> {
            // Row 2 is the new instance, as in the first test.
            list("listViewSummary").getSelectionModel().select(2);
            release(list("listViewSummary"), KeyCode.DOWN);
            return list("listViewSummary").getItems().get(2).getExpInst();
        });
        // the control pane of the made instance, once the task that builds it no longer disables it
        until(() -> ControllersLocator.getInstance().getExperimentControllPaneController() != null
                && made.getId().equals(ControllersLocator.getInstance().getExperimentControllPaneController().getExpInstance().getId())
                && !((Node) node(main, "rightTopMainPanel")).isDisabled());
        onFx(() -> {
            ((ButtonBase) ((Parent) node(main, "rightTopMainPanel")).lookup("#btnAction1")).fire();
            return null;
        });
        assertEquals(ExperimentStatus.RUNNING, made.getStatus());

        // Soubor > Konec, OK: the close handler pauses every instance the database lists as running
        onFx(() -> {
            for (ExperimentInstance running : ServiceLocator.getInstance().getExperimentService().getInstancesForStatus(ExperimentStatus.RUNNING)) {
                ServiceLocator.getInstance().getLogicModuleManager().pauseInstance(running);
            }
            return null;
        });
        // A new EntityManager reads the stored status from the database rather than the object
        // held in memory, and is closed in finally.
        EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
        try {
            assertEquals(ExperimentStatus.PAUSED, em.find(ExperimentInstance.class, made.getId()).getStatus());
        } finally {
            em.close();
        }
    }
}
