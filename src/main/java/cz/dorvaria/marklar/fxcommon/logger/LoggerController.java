/*
 * Shows the application's single shared log view, taken from LogService, either embedded in the
 * main window's log panel or popped out into its own non-modal window with level filter, tail and
 * pause controls. A JavaFX node has only one parent, so adding the view to the pop-out layout
 * removes it from the embedded pane. The close handler then puts it back and restores the embedded
 * panel's height.
 */
package cz.dorvaria.marklar.fxcommon.logger;

import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.fxcommon.logger.loggerEnums.Level;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class LoggerController implements Initializable {

    @FXML
    private AnchorPane anchorPaneListView;
    private ToggleButton btnTail;
    private ToggleButton btnPause;
    private ChoiceBox<Level> filterLevel;
    

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        insertLogView();

    }

    private void insertLogView() {
        
        LogView logView = LogService.getInstance().getLogView();

        AnchorPane.setLeftAnchor(logView, 0.0);
        AnchorPane.setRightAnchor(logView, 0.0);
        AnchorPane.setBottomAnchor(logView, 0.0);
        AnchorPane.setTopAnchor(logView, 0.0);

        // Clearing first leaves the view as the pane's only child, and the anchors set above make
        // it fill the panel.
        anchorPaneListView.getChildren().clear();
        anchorPaneListView.getChildren().add(logView);
    }

    /**
     * Each opening builds new controls, and binding the view's properties again replaces any
     * binding to controls from an earlier window. The filter starts at DEBUG, and tail and pause
     * start unselected.
     */
    @FXML
    private void showWindow() {

        LogView logView = LogService.getInstance().getLogView();
        
        filterLevel = new ChoiceBox<>(FXCollections.observableArrayList(Level.values()));
        filterLevel.getSelectionModel().select(Level.DEBUG);
        logView.filterLevelProperty().bind(filterLevel.getSelectionModel().selectedItemProperty());

        btnTail = new ToggleButton("Tail");
        logView.tailProperty().bind(btnTail.selectedProperty());

        btnPause = new ToggleButton("Pause");
        logView.pausedProperty().bind(btnPause.selectedProperty());

        HBox controls = new HBox(10, filterLevel, btnTail, btnPause);
        controls.setMinHeight(Region.USE_PREF_SIZE);

        VBox layout = new VBox(10, controls, logView);
        VBox.setVgrow(logView, Priority.ALWAYS);

        Scene scene = new Scene(layout);
        scene.getStylesheets().add(getClass().getResource("log-view-window.css").toExternalForm());

        Stage stage = new Stage();
        stage.setScene(scene);
        stage.setWidth(600);
        stage.setTitle("Logger");
        stage.initModality(Modality.NONE);
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent event) {
                // On close, the view returns to the main window and the controls are reset to
                // pause off, tail on and the second entry of Level.values(). The view's properties
                // stay bound to these controls afterwards.
                ControllersLocator.getInstance().getStandardLayoutController().setLogPaneVisible(true);
                insertLogView();
                btnPause.selectedProperty().set(false);
                btnTail.selectedProperty().set(true);
                filterLevel.getSelectionModel().clearAndSelect(1);
            }
        });

        ControllersLocator.getInstance().getStandardLayoutController().setLogPaneVisible(false);
        stage.show();
    }
}
