package cz.dorvaria.marklar.core.graphicsDefinitions;

import javafx.scene.control.ListCell;

/**
 * A custom method of loading custom ListCell objects.
 * Automatically loads the FXML file defined by a generic cell object
 * and extracts the root pane. THe pane is set as a grapics for the ListCell.
 */
public class GenericCellUpdater extends ListCell<GenericCell> {


    @Override
    protected void updateItem(GenericCell item, boolean empty) {
        // Must run first so the ListCell keeps its item and empty state.
        super.updateItem(item, empty);

        if (item != null) {
            // The FXML is loaded again on every update of a non-null item.
            item.loadGraphics();
            item.fillGraphics();
            setGraphic(item.getPane());

            // Drops all default style classes, leaving only generic-cell.
            getStyleClass().clear();
            getStyleClass().add("generic-cell");
        } else {
            // An empty cell drops its graphic, so no row stays visible after the list shrinks.
            setGraphic(null);
        }
    }
}
