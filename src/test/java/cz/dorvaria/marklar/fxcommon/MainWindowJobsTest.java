/*
 * Checks the About dialog and the log view, with the core started for PardWeight and the main
 * window opened once for all tests. The log view is a single LogView node that moves between the
 * main window's strip and a separate Logger window. The second test follows it there and back:
 * records show in the strip, the window filters by level and pauses, and closing the window
 * returns the view to the strip.
 */
package cz.dorvaria.marklar.fxcommon;

import static cz.dorvaria.marklar.CoreTestSupport.onFx;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.node;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.until;
import static cz.dorvaria.marklar.fxcommon.MainWindowSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.fxcommon.logger.LogView;
import cz.dorvaria.marklar.fxcommon.logger.loggerEnums.Level;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.pardWeight.PardWeightInitializer;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The About dialog and the log strip with its window.
 */
public class MainWindowJobsTest {

    private static Scene main;

    @BeforeAll
    static void start() throws Exception {
        CoreTestSupport.startCore(new PardWeightInitializer(), "language=CS", "nanodacIP=127.0.4.7");
        main = MainWindowSupport.openMainWindow();
    }

    private static LogView log() {
        return LogService.getInstance().getLogView();
    }

    private static boolean logged(String message) {
        // Matches the record's message exactly; the strip's cell text carries more, which is why
        // the check below uses endsWith.
        return log().getItems().stream().anyMatch(record -> record.getMessage().equals(message));
    }

    @Test
    void aboutOpensTheInfoDialogAndOkClosesIt() throws Exception {
        Stage about = onFx(() -> {
            ((MenuBar) node(main, "menuBar")).getMenus().get(2).getItems().get(0).fire();
            return window("O programu");
        });
        assertTrue(about.isShowing());
        onFx(() -> {
            ((Button) node(about.getScene(), "btnOK")).fire();
            return null;
        });
        assertFalse(about.isShowing());
    }

    @Test
    void logStripShowsTheNewestRecordAndTheWindowFiltersPausesAndGivesItBack() throws Exception {
        LogService.getInstance().info("první zpráva");
        // Records reach the view asynchronously, hence the wait.
        until(() -> logged("první zpráva"));
        onFx(() -> {
            // Layout first so the list cells exist for lookupAll.
            main.getRoot().layout();
            assertSame(main, log().getScene());
            boolean shown = false;
            for (Node cell : log().lookupAll(".list-cell")) {
                shown |= ((ListCell<?>) cell).getText() != null && ((ListCell<?>) cell).getText().endsWith("první zpráva");
            }
            assertTrue(shown);
            return null;
        });

        AnchorPane strip = node(main, "rightLogPanel");
        Stage window = onFx(() -> {
            ((Button) strip.lookup(".button")).fire();
            return window("Logger");
        });
        onFx(() -> {
            // The strip collapses to 0 while the window holds the view and returns to 30 after
            // closing.
            assertEquals(0.0, strip.getPrefHeight());
            assertSame(window.getScene(), log().getScene());
            ((ChoiceBox<Level>) window.getScene().getRoot().lookup(".choice-box")).setValue(Level.WARN);
            // Level order decides the filter: WARN keeps WARN and every level after it.
            assertTrue(log().getItems().stream().allMatch(record -> record.getLevel().ordinal() >= Level.WARN.ordinal()));
            return null;
        });
        LogService.getInstance().info("jen informace");
        LogService.getInstance().warn("varování");
        until(() -> logged("varování"));
        // The info record was logged before the warning awaited above, so its absence shows it was
        // filtered.
        assertFalse(onFx(() -> logged("jen informace")));

        ToggleButton pause = onFx(() -> (ToggleButton) ((Parent) window.getScene().getRoot()).lookupAll(".toggle-button")
                .stream().filter(node -> "Pause".equals(((ToggleButton) node).getText())).findFirst().get());
        onFx(() -> {
            pause.fire();
            return null;
        });
        LogService.getInstance().error("za pauzy");
        // Absence cannot be awaited with until, so a fixed wait gives the record time to arrive.
        Thread.sleep(400);
        assertFalse(onFx(() -> logged("za pauzy")));
        onFx(() -> {
            pause.fire();
            return null;
        });
        // Resuming shows the record logged during the pause.
        until(() -> logged("za pauzy"));

        onFx(() -> {
            // Stage.close does not raise WINDOW_CLOSE_REQUEST, so the event is fired by hand to
            // run the handler that returns the view.
            window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST));
            window.close();
            assertEquals(30.0, strip.getPrefHeight());
            assertSame(main, log().getScene());
            return null;
        });
    }
}
