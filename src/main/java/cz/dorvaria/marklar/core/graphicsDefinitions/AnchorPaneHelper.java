package cz.dorvaria.marklar.core.graphicsDefinitions;

import cz.dorvaria.marklar.core.language.I18n;

import java.io.IOException;
import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

/**
 * Nacitani FXML s AnchorPane korenem a vkladani grafiky do panelu
 */
public class AnchorPaneHelper {

    /**
     * Loads the FXML with the graphics bundle as its resources; the FXML names its controller.
     * A load failure is thrown unchecked.
     */
    public static GraphicControllerDTO loadFXPaneByName(URL url) {
        FXMLLoader loader = new FXMLLoader(url, I18n.getGraphicsBundle());
        try {
            AnchorPane pane = loader.load();
            return new GraphicControllerDTO(pane, loader.getController());
        } catch (IOException e) {
            throw new RuntimeException("Nelze nacist " + url, e);
        }
    }

    /**
     * The node replaces the pane's content and is anchored to all its sides.
     */
    public static void insertNodeToContent(Node node, Pane pane) {
        AnchorPane.setTopAnchor(node, 0.0);
        AnchorPane.setBottomAnchor(node, 0.0);
        AnchorPane.setLeftAnchor(node, 0.0);
        AnchorPane.setRightAnchor(node, 0.0);
        pane.getChildren().setAll(node);
    }
}
