/*
 * Starts the application through PardWeightApp.main on its own thread while the test holds a lock
 * on the database file. It polls the JavaFX windows until a dialog appears, records the dialog's
 * content text and presses OK. The test passes when that text contains "Exception" and the
 * program's thread has ended within thirty seconds of the answer. Polling tolerates the toolkit
 * not running yet, because JavaFX is started by main itself.
 */
package cz.dorvaria.marklar.fxcommon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.pardWeight.PardWeightApp;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * A program started as its main method starts it, on a database that another program holds.
 */
public class StartFailureTest {

    @Test
    void aStartThatFailsSaysWhyAndEnds() throws Exception {
        // another program holds the database file
        try (FileChannel other = FileChannel.open(Paths.get("marklar.mv.db"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                FileLock lock = other.lock()) {
            // main runs on a separate thread so this thread stays free to find and answer the
            // dialog; checked exceptions are wrapped only because Runnable cannot throw them.
            Thread program = new Thread(() -> {
                try {
                    PardWeightApp.main(new String[0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            program.start();

            // the error dialog is answered with OK once it shows
            AtomicReference<String> shown = new AtomicReference<>();
            // A deadline of 30 000 ms from now; the assertion in the loop fails the test once it
            // passes with no dialog seen.
            long end = System.currentTimeMillis() + 30_000;
            while (shown.get() == null) {
                assertTrue(System.currentTimeMillis() < end, "no error shown in 30 s");
                Thread.sleep(200);
                try {
                    // The window list is read on the FX thread, so the found text crosses back to
                    // this thread through the AtomicReference.
                    Platform.runLater(() -> {
                        for (Window window : Window.getWindows()) {
                            // A window is taken to be the dialog when its scene root is a
                            // DialogPane.
                            if (window.getScene().getRoot() instanceof DialogPane) {
                                DialogPane pane = (DialogPane) window.getScene().getRoot();
                                shown.set(pane.getContentText());
                                ((Button) pane.lookupButton(ButtonType.OK)).fire();
                                return;
                            }
                        }
                    });
                } catch (IllegalStateException toolkitNotYetStarted) {
                    // the program has not started JavaFX yet
                }
            }
            // Waits up to 30 s for main to return after OK; the next line fails if it is still
            // running.
            program.join(30_000);
            assertFalse(program.isAlive());
            assertTrue(shown.get().contains("Exception"), shown.get());
        }
    }
}
