/*
 * Drives the main window's sample table on the JavaFX thread. One test creates a sample, cancels
 * and saves edits, and cancels and confirms a delete. The other checks that the period combo box
 * and the name, ID and date fields filter the table and set the found-count label. Both tests
 * share one core and one main window, opened once in start. Each test therefore clears the filter
 * fields it set, so a later test does not see a narrowed table. Every touch of a node runs inside
 * onFx, and storage is checked through the sample service alongside the visible rows.
 */
package cz.dorvaria.marklar.fxcommon;

import static cz.dorvaria.marklar.CoreTestSupport.onFx;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.answerDialog;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.button;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.node;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.release;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.helpers.TimeUtils;
import cz.dorvaria.marklar.fxcommon.sample.listView.ObdobiItem;
import cz.dorvaria.marklar.fxcommon.sample.listView.SampleTableRowData;
import cz.dorvaria.marklar.pardWeight.PardWeightInitializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sample table of the main window: its editor, delete, period and search.
 */
public class SampleJobsTest {

    /**
     * Scene of the main window, shared by both tests; it is set once in start and never reopened.
     */
    private static Scene main;

    @BeforeAll
    static void start() throws Exception {
        // Starts the core with the CS language setting, which the window titles and dialog text
        // asserted below are written in.
        CoreTestSupport.startCore(new PardWeightInitializer(), "language=CS", "nanodacIP=127.0.4.5");
        main = MainWindowSupport.openMainWindow();
    }

    /**
     * Looks the table up by its id on each call instead of caching it.
     */
    private static TableView<SampleTableRowData> table() {
        return node(main, "sampleTable");
    }

    /**
     * Returns the displayed row names in table order; it reads nodes, so every caller wraps it in
     * onFx.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        table().getItems().forEach(row -> names.add(row.getName()));
        return names;
    }

    /**
     * Returns the first stored sample whose name matches exactly, or null when none does; the
     * tests use null to show that a discarded or deleted name never reached storage.
     */
    private static Sample stored(String name) {
        return ServiceLocator.getInstance().getSampleService().getSamples().stream()
                .filter(s -> name.equals(s.getName())).findFirst().orElse(null);
    }

    /**
     * Steps run in order on one sample, and each step relies on the state the previous one left:
     * create, edit cancelled by Escape, edit saved by button, delete cancelled, delete confirmed.
     */
    @Test
    void sampleIsCreatedEditedAndDeletedAfterConfirmation() throws Exception {
        // New: Enter in the name saves and closes (the search keeps other tests' samples out)
        Stage editor = onFx(() -> {
            ((TextField) node(main, "edtSampleName")).setText("uhlí");
            // The new-sample editor opens as its own window, found by its title after the button
            // fires.
            button(main.getRoot(), "btnNew").fire();
            return window("Vzorek");
        });
        onFx(() -> {
            ((TextField) node(editor.getScene(), "edtSampleName")).setText("Uhlí 1");
            ((TextArea) node(editor.getScene(), "edtSampleChar")).setText("z dolu");
            // Only the key release is used here; no Save button is pressed, so the assertions
            // below test the Enter shortcut alone.
            release(node(editor.getScene(), "edtSampleName"), KeyCode.ENTER);
            return null;
        });
        // The editor being closed and the description being stored together show that one Enter
        // both saved and closed.
        assertFalse(editor.isShowing());
        assertEquals("z dolu", stored("Uhlí 1").getDescription());
        assertEquals(List.of("Uhlí 1"), onFx(() -> names()));
        // The count label holds the number of rows as text, here one.
        assertEquals("1", onFx(() -> ((Label) node(main, "lblFoundCount")).getText()));

        // Edit: Enter on the table opens the selected sample, Esc leaves it unchanged
        Stage edit = onFx(() -> {
            // Row 0 is the only row the search leaves, the sample just created.
            table().getSelectionModel().select(0);
            release(table(), KeyCode.ENTER);
            return window("Vzorek");
        });
        onFx(() -> {
            TextField name = node(edit.getScene(), "edtSampleName");
            assertEquals("Uhlí 1", name.getText());
            name.setText("zahozeno");
            // Escape follows a changed name, so the later assertNull on that name shows the change
            // was thrown away rather than saved.
            release(name, KeyCode.ESCAPE);
            return null;
        });
        assertFalse(edit.isShowing());
        Stage edit2 = onFx(() -> {
            // The earlier selection still holds, so Edit reopens the same sample.
            button(main.getRoot(), "btnEdit").fire();
            return window("Vzorek");
        });
        onFx(() -> {
            ((TextField) node(edit2.getScene(), "edtSampleName")).setText("Uhlí 2");
            button(edit2.getScene().getRoot(), "btnSave").fire();
            return null;
        });
        // A single row with the new name shows that the save replaced the sample rather than
        // adding a second one.
        assertEquals(List.of("Uhlí 2"), onFx(() -> names()));
        assertNull(stored("zahozeno"));

        // Delete asks first: Cancel keeps the sample, OK deletes it
        AtomicReference<String> question = onFx(() -> {
            // The answer is armed before the Delete key is released, so the confirmation that the
            // key raises is answered with Cancel and its text lands in the returned holder.
            AtomicReference<String> text = answerDialog(ButtonType.CANCEL);
            release(table(), KeyCode.DELETE);
            return text;
        });
        // The question ends with the name of the sample it is about to delete.
        assertEquals("Opravdu smazat vzorek i s jeho experimenty: Uhlí 2?", question.get());
        assertEquals(List.of("Uhlí 2"), onFx(() -> names()));
        onFx(() -> {
            answerDialog(ButtonType.OK);
            // The button raises the same confirmation as the key; this time it is answered OK.
            button(main.getRoot(), "btnDelete").fire();
            return null;
        });
        assertEquals(List.of(), onFx(() -> names()));
        assertNull(stored("Uhlí 2"));
        // Clears the search so the shared window shows all samples again for the other test.
        onFx(() -> {
            ((TextField) node(main, "edtSampleName")).setText("");
            return null;
        });
    }

    /**
     * Creates three samples and backdates the last one in SQL. It then applies each filter alone
     * and checks the rows and the found count.
     */
    @Test
    void periodAndSearchFilterTheTableWithTheFoundCount() throws Exception {
        // The first ten characters of the formatted current date become the date filter text.
        String today = TimeUtils.getStringFromDate(new Date()).substring(0, 10);
        Sample old = null;
        for (String name : new String[] {"Filtr A", "Filtr B", "Jiný"}) {
            Sample sample = new Sample();
            sample.setName(name);
            // After the loop, old holds the third sample, the only one that gets backdated.
            sample.save();
            old = sample;
        }
        // Twenty days back: 20 × 24 × 3600 × 1000 = 1 728 000 000 ms, so the sample falls outside
        // the 7-day period but inside the period chosen next.
        MainWindowSupport.sql("UPDATE SAMPLE SET CREATED = ?1 WHERE ID = ?2",
                new Date(System.currentTimeMillis() - 20L * 24 * 3600 * 1000), old.getId());
        // Copied to a local that never changes, because old is reassigned in the loop and so
        // cannot be captured by the lambda below.
        long oldId = old.getId();

        onFx(() -> {
            ComboBox<ObdobiItem> period = node(main, "cbObdobi");
            Label found = node(main, "lblFoundCount");
            // Index 1 is the 7-day period, as asserted next; the backdated sample drops out of the
            // table.
            period.getSelectionModel().select(1);
            assertEquals(7, period.getValue().getDays());
            assertEquals(List.of("Filtr A", "Filtr B"), names());
            // Index 2 covers at least twenty days, so the backdated sample returns.
            period.getSelectionModel().select(2);
            assertEquals(List.of("Filtr A", "Filtr B", "Jiný"), names());
            assertEquals("3", found.getText());

            ((TextField) node(main, "edtSampleName")).setText("filtr");
            // The lowercase search text matches names that begin with a capital F, so the name
            // search ignores case.
            assertEquals(List.of("Filtr A", "Filtr B"), names());
            assertEquals("2", found.getText());
            ((TextField) node(main, "edtSampleName")).setText("");
            ((TextField) node(main, "edtSampleID")).setText(Long.toString(oldId));
            // The ID filter leaves only the backdated sample, while the period at index 2 stays
            // selected.
            assertEquals(List.of("Jiný"), names());
            assertEquals("1", found.getText());
            ((TextField) node(main, "edtSampleID")).setText("");
            ((TextField) node(main, "edtSampleDate")).setText(today);
            // Today's date matches only the two samples that were not backdated.
            assertEquals(List.of("Filtr A", "Filtr B"), names());
            ((TextField) node(main, "edtSampleDate")).setText("");
            // Puts the period back to index 0 for anything else that uses the shared window.
            period.getSelectionModel().select(0);
            return null;
        });
    }
}
