/*
 * Pairs the AnchorPane root loaded from FXML with its controller, as
 * AnchorPaneHelper.loadFXPaneByName returns them.
 */
package cz.dorvaria.marklar.core.graphicsDefinitions;

import javafx.scene.layout.AnchorPane;

/**
 * Nactena grafika z FXML spolu s jejim controllerem
 */
public class GraphicControllerDTO {

    private AnchorPane graphic;
    /**
     * Typed Object, so using it needs a cast to the FXML's controller class.
     */
    private Object controller;

    public GraphicControllerDTO(AnchorPane graphic, Object controller) {
        this.graphic = graphic;
        this.controller = controller;
    }

    public AnchorPane getGraphic() {
        return graphic;
    }

    public Object getController() {
        return controller;
    }
}
