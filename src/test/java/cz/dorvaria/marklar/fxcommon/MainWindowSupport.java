package cz.dorvaria.marklar.fxcommon;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.fxcommon.layouts.StandardLayoutController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The main window as StandardFadeApp builds it, and what a user does in its windows.
 */
public class MainWindowSupport {

    public static Scene openMainWindow() throws Exception {
        return CoreTestSupport.onFx(() -> {
            GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(StandardLayoutController.class.getResource("StandardLayout.fxml"));
            Scene scene = new Scene(gcDTO.getGraphic());
            ControllersLocator.getInstance().setScene(scene);
            Stage stage = new Stage();
            stage.setScene(scene);
            ControllersLocator.getInstance().setStage(stage);
            stage.show();
            return scene;
        });
    }

    /**
     * Waits up to 10 s until the condition, checked on the JavaFX thread, holds (the lists are
     * filled by tasks that come back through that thread).
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!CoreTestSupport.onFx(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(50);
        }
    }

    /**
     * The showing window with this title, or null.
     */
    public static Stage window(String title) {
        for (Window window : Window.getWindows()) {
            if (window instanceof Stage && title.equals(((Stage) window).getTitle())) {
                return (Stage) window;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T node(Scene scene, String id) {
        return (T) scene.lookup("#" + id);
    }

    /**
     * The button whose text is the graphics bundle's text for the key.
     */
    public static Button button(Parent parent, String key) {
        String text = I18n.getGraphicsBundle().getString(key);
        for (Node node : parent.lookupAll(".button")) {
            if (node instanceof Button && text.equals(((Button) node).getText())) {
                return (Button) node;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void release(Node node, KeyCode code) {
        node.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, false, false, false, false));
    }

    /**
     * Call on the JavaFX thread just before the action that opens a dialog with showAndWait: the
     * dialog is answered with the button from within its own loop, and its text is returned.
     */
    public static AtomicReference<String> answerDialog(ButtonType answer) {
        AtomicReference<String> text = new AtomicReference<>();
        Platform.runLater(() -> {
            for (Window window : Window.getWindows()) {
                if (window.getScene().getRoot() instanceof DialogPane) {
                    DialogPane pane = (DialogPane) window.getScene().getRoot();
                    text.set(pane.getContentText());
                    ((Button) pane.lookupButton(answer)).fire();
                    return;
                }
            }
        });
        return text;
    }

    /**
     * Runs SQL with the given values as its parameters on the program's database.
     */
    public static void sql(String sql, Object... values) {
        EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
        try {
            em.getTransaction().begin();
            javax.persistence.Query query = em.createNativeQuery(sql);
            for (int i = 0; i < values.length; i++) {
                query.setParameter(i + 1, values[i]);
            }
            query.executeUpdate();
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }
}
