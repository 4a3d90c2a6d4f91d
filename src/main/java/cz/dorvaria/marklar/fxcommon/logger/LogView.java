/*
 * ListView of log records from one FXLogger. A timeline every 100 ms on the JavaFX thread drains
 * the Log into records, trims that list to MAX_RECORDS and, when tailing, scrolls to the end. The
 * list shown is a FilteredList over records whose predicate follows filterLevel, and the filter,
 * tail and pause properties are exposed for controls to bind.
 */
package cz.dorvaria.marklar.fxcommon.logger;

import cz.dorvaria.marklar.fxcommon.logger.loggerEnums.Level;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.css.PseudoClass;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Duration;

/**
 * Seznam zaznamu logu: filtr podle urovne, sledovani konce (tail) a pozastaveni.
 */
public class LogView extends ListView<Log.Record> {

    /**
     * Cap on records held by the view, separate from the cap on records waiting in Log.
     */
    private static final int MAX_RECORDS = 10_000;
    private static final Duration REFRESH = Duration.millis(100);

    /**
     * A record is shown when its level's ordinal is at least this level's ordinal; null shows
     * every record.
     */
    private final ObjectProperty<Level> filterLevel = new SimpleObjectProperty<>(Level.DEBUG);
    // Tailing from the start, so the one-row strip in the main window shows the newest record.
    private final BooleanProperty tail = new SimpleBooleanProperty(true);
    private final BooleanProperty paused = new SimpleBooleanProperty(false);

    private final ObservableList<Log.Record> records = FXCollections.observableArrayList();

    public LogView(FXLogger logger) {
        getStyleClass().add("log-view");
        FilteredList<Log.Record> shown = new FilteredList<>(records);
        // The binding builds a new predicate on every filterLevel change, so records already in
        // the list are filtered again.
        shown.predicateProperty().bind(Bindings.createObjectBinding(
                () -> record -> filterLevel.get() == null
                        || record.getLevel().ordinal() >= filterLevel.get().ordinal(),
                filterLevel));
        setItems(shown);
        setCellFactory(listView -> new RecordCell());

        // Records come from any thread; they are taken over here on the JavaFX thread. While
        // paused they wait in the log.
        Timeline refresh = new Timeline(new KeyFrame(REFRESH, event -> {
            // Paused records stay in the Log, where past its own limit the oldest are dropped.
            if (paused.get()) {
                return;
            }
            List<Log.Record> arrived = new ArrayList<>();
            logger.getLog().drainTo(arrived);
            if (arrived.isEmpty()) {
                return;
            }
            records.addAll(arrived);
            if (records.size() > MAX_RECORDS) {
                // Trims from the front, e.g. at 10,050 records the oldest 50 go.
                records.remove(0, records.size() - MAX_RECORDS);
            }
            if (tail.get()) {
                // Index in the filtered list, so the view scrolls to the newest record that passes
                // the filter.
                scrollTo(shown.size() - 1);
            }
        }));
        // Runs for as long as the application does; this class never stops it.
        refresh.setCycleCount(Animation.INDEFINITE);
        refresh.play();
    }

    public ObjectProperty<Level> filterLevelProperty() {
        return filterLevel;
    }

    public BooleanProperty tailProperty() {
        return tail;
    }

    public BooleanProperty pausedProperty() {
        return paused;
    }

    /**
     * Radek logu; styl podle urovne (pseudo class debug, info, warn, error)
     */
    private static class RecordCell extends ListCell<Log.Record> {
        /**
         * One formatter shared by every cell, used only from updateItem.
         */
        private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss.SSS");

        @Override
        protected void updateItem(Log.Record item, boolean empty) {
            super.updateItem(item, empty);
            // Cells are reused for other records, so each level's pseudo class is set or cleared
            // on every update; otherwise a cell would keep the previous record's style.
            for (Level level : Level.values()) {
                pseudoClassStateChanged(PseudoClass.getPseudoClass(level.name().toLowerCase()),
                        !empty && item != null && item.getLevel() == level);
            }
            if (empty || item == null) {
                setText(null);
                return;
            }
            // An empty or null context adds nothing, e.g. "12:03:04.005 INFO Pump started".
            String context = item.getContext() == null || item.getContext().isEmpty() ? "" : item.getContext() + " ";
            setText(TIME.format(item.getTimestamp()) + " " + item.getLevel() + " " + context + item.getMessage());
        }
    }
}
