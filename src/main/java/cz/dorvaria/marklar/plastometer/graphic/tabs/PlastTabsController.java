/*
 * Shows one plastometer experiment instance as a live graph, a data table and an info pane, and
 * adds an Export tab while the instance is aborted, ended or suspended. setExpInstance must run
 * first: it fetches the instance's data and settings services, builds the graph, attaches the
 * context menus and registers event listeners. Those listeners append each new data row, toggle
 * the Export tab on status changes and repaint the graph when results or graph settings change.
 * The table menu stores T1, T2 or T3 from the selected row and raises a results-changed event,
 * which returns through the same listener as a graph repaint.
 */
package cz.dorvaria.marklar.plastometer.graphic.tabs;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;
import cz.dorvaria.marklar.fxcommon.experiment.infoPane.ExperimentInfoPaneController;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.fxcommon.rightPane.ExperimentTabsController;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.events.PlastGraphSettingsChangedEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewDataEvent;
import cz.dorvaria.marklar.plastometer.events.PlastResultsChangedEvent;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraph;
import cz.dorvaria.marklar.plastometer.graphic.tabs.windows.GraphWindowController;
import cz.dorvaria.marklar.plastometer.graphic.tabs.windows.ResultsWindowController;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class PlastTabsController extends ExperimentTabsController {

    /**
     * Tab count taken to mean the Export tab is present; Export is always added last, so with four
     * tabs it sits at index 3.
     */
    private static final int MAX_TAB_COUNT = 4;

    @FXML
    private AnchorPane anchorPaneMain;
    @FXML
    private AnchorPane graphPane;

    @FXML
    private TableView<PlastDataTableRow> dataTable;
    @FXML
    private TableColumn<PlastDataTableRow, Long> dataTime;
    @FXML
    private TableColumn<PlastDataTableRow, String> dataTemp;
    @FXML
    private TableColumn<PlastDataTableRow, String> dataDdpm;
    @FXML
    private TableColumn<PlastDataTableRow, String> dataDdtotal;
    @FXML
    private AnchorPane infoPane;

    /**
     * Taken from getInfoTabGCDTO in setExpInstance and refreshed on every repaint.
     */
    private ExperimentInfoPaneController infoController;

    private PlastExpInstanceDataService dataService;
    private PlastExpInstanceSettingsService instanceSS;

    /**
     * Replaced with a new instance when graph settings change, so the graph context menu must be
     * attached again to the new chart.
     */
    private PlastGraph graph;

    /**
     * PropertyValueFactory finds getters such as getTime on PlastDataTableRow by name through
     * reflection, so these strings must match the row's property names.
     */
    public void initialize(URL location, ResourceBundle resources) {
        dataTime.setCellValueFactory(new PropertyValueFactory<>("time"));
        dataTemp.setCellValueFactory(new PropertyValueFactory<>("temp"));
        dataDdpm.setCellValueFactory(new PropertyValueFactory<>("ddpm"));
        dataDdtotal.setCellValueFactory(new PropertyValueFactory<>("ddtotal"));
    }

    @Override
    public void setExpInstance(ExperimentInstance expInstance) {
        if (expInstance == null) {
            return;
        }

        // Reopening the same instance stops here, so listeners are not registered twice and no
        // second set of menus is created.
        if (this.expInstance != null && this.expInstance.getId() == expInstance.getId()) {
            return;
        }

        super.setExpInstance(expInstance);

        // The casts assume a plastometer instance; an instance from another experiment type would
        // throw ClassCastException here.
        this.dataService = (PlastExpInstanceDataService) expInstance.getDataService();
        this.instanceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();
        this.graph = new PlastGraph(graphPane, false);

        // setGraphMenu needs the graph built just above, and showHideExportTab reads the
        // expInstance set by super.setExpInstance.
        setGraphMenu();
        setTableMenu();
        showHideExportTab();

        GraphicControllerDTO gcDTO = getInfoTabGCDTO();
        infoController = (ExperimentInfoPaneController) gcDTO.getController();
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), infoPane);

        // Receives events for this instance only: new rows are appended, status changes update the
        // Export tab and repaint on abort, and results changes repaint the graph.
        ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance, new ExperimentLogicListener() {
            @Override
            public void processEvent(LogicModuleEvent event) {
                if (event instanceof PlastNewDataEvent) {
                    PlastNewDataEvent pevent = (PlastNewDataEvent) event;

                    PlastTabsController.this.newData(pevent.getDataRow());

                } else if (event instanceof StatusChangeEvent) {
                    StatusChangeEvent pevent = (StatusChangeEvent) event;

                    PlastTabsController.this.showHideExportTab();
                    if (pevent.getEndStatus() == ExperimentStatus.ABORTED) {
                        PlastTabsController.this.graph.repaint(instanceSS, dataService);
                    }
                } else if (event instanceof PlastResultsChangedEvent) {
                    PlastTabsController.this.graph.repaint(instanceSS, dataService);
                }
            }
        });

        // Registered on the experiment type, so a graph settings change affects every open
        // instance of this type. The graph is rebuilt on the same pane, and its menu is reattached
        // because the old handler belonged to the old chart.
        ServiceLocator.getInstance().getLogicModuleManager().registerListener(expType, new ExperimentLogicListener() {
            @Override
            public void processEvent(LogicModuleEvent event) {
                if (event instanceof PlastGraphSettingsChangedEvent) {
                    PlastTabsController.this.graph = new PlastGraph(graphPane, false);
                    PlastTabsController.this.setGraphMenu();
                    PlastTabsController.this.graph.repaint(instanceSS, dataService);
                }
            }
        });
    }

    /**
     * Sets contex menu to data table. Users will then be able to set T1, T2, T3 from the
     * data table.
     */
    private void setTableMenu() {
        // Every handler here reads the currently selected row and parses its temperature text as a
        // double, so a row must be selected when an item is chosen.
        MenuItem t1Item = new MenuItem(I18n.getGraphicsBundle().getString("setAs") + " T1");
        t1Item.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                double temp = Double.parseDouble(dataTable.getSelectionModel().getSelectedItem().getTemp());
                dataService.saveT1(temp);
                // This event reaches the instance listener registered in setExpInstance, which
                // repaints the graph with the saved value.
                ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(new PlastResultsChangedEvent(), PlastTabsController.this.expInstance);
                LogService.getInstance().info("T1 set");
            }
        });

        MenuItem t2Item = new MenuItem(I18n.getGraphicsBundle().getString("setAs") + " T2");
        t2Item.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                double temp = Double.parseDouble(dataTable.getSelectionModel().getSelectedItem().getTemp());
                // T2 also saves the maximum DD value, taken from the row's ddpm column and parsed
                // as an int.
                int ddpm = Integer.parseInt(dataTable.getSelectionModel().getSelectedItem().getDdpm());
                dataService.saveT2(temp);
                dataService.saveDdMax(ddpm);
                ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(new PlastResultsChangedEvent(), PlastTabsController.this.expInstance);
                LogService.getInstance().info("T2 set");
                LogService.getInstance().info("DDMax set");
            }
        });

        MenuItem t3Item = new MenuItem(I18n.getGraphicsBundle().getString("setAs") + " T3");
        t3Item.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                double temp = Double.parseDouble(dataTable.getSelectionModel().getSelectedItem().getTemp());

                dataService.saveT3(temp);
                ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(new PlastResultsChangedEvent(), PlastTabsController.this.expInstance);
                LogService.getInstance().info("T3 set");
            }
        });

        final ContextMenu tableMenu = new ContextMenu();
        tableMenu.getItems().addAll(t1Item, t2Item, t3Item);

        // Only a right-click opens the menu. It appears at the pointer's screen position and is
        // owned by the main stage.
        dataTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    tableMenu.show(ControllersLocator.getInstance().getStage(), event.getScreenX(), event.getScreenY());
                }
            }
        });
    }

    /**
     * Sets contex menu to plast graph.
     */
    private void setGraphMenu() {
        // Opens the results window for the instance that is current when the item is clicked.
        MenuItem resultsItem = new MenuItem("T1, T2, T3...");
        resultsItem.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                showResultsWindow(expInstance);
            }
        });

        MenuItem graphItem = new MenuItem(I18n.getGraphicsBundle().getString("graf") + "...");
        graphItem.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                showGraphWindow();
            }
        });

        final ContextMenu graphMenu = new ContextMenu();
        graphMenu.getItems().addAll(resultsItem, graphItem);
        // The handler is bound to the current chart object. A chart created later will not have it
        // until this method runs again.
        graph.getChart().setOnMouseClicked(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    graphMenu.show(ControllersLocator.getInstance().getStage(), event.getScreenX(), event.getScreenY());
                }
            }
        });
    }

    /**
     * Opens window with bigger graph for the current experiment type.
     */
    protected void showGraphWindow() {
        GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(GraphWindowController.class.getResource("GraphWindow.fxml"));
        GraphWindowController controller = (GraphWindowController) gcDTO.getController();
        // The larger graph window receives the experiment type, not the instance.
        controller.setExpTye(expType);

        final Stage stage = new Stage();
        stage.setScene(new Scene(gcDTO.getGraphic()));
        stage.setTitle(I18n.getGraphicsBundle().getString("graf"));
        // The modal window blocks input to the other windows, but show returns at once. Centering
        // runs after show, once the window has its size.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
        stage.centerOnScreen();
    }

    /**
     * Opens window with results (T1, T2, T3) of the given experiment instance.
     */
    protected void showResultsWindow(ExperimentInstance expInstance) {
        GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(ResultsWindowController.class.getResource("ResultsWindow.fxml"));
        ResultsWindowController controller = (ResultsWindowController) gcDTO.getController();
        controller.setExpInstance(expInstance);

        final Stage stage = new Stage();
        stage.setScene(new Scene(gcDTO.getGraphic()));
        stage.setTitle("T1, T2, T3");
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
        stage.centerOnScreen();
    }

    /**
     * Adds export tab if experiment is aborted, ended or suspended, removes it otherwise.
     */
    private void showHideExportTab() {

        // Any status other than these three, such as a running experiment, hides the Export tab.
        if (expInstance.getStatus() != ExperimentStatus.ABORTED && expInstance.getStatus() != ExperimentStatus.ENDED
                && expInstance.getStatus() != ExperimentStatus.SUSPENDED) {

            // With four tabs, the Export tab is the last one, at index 3, and is removed. Fewer
            // tabs mean it is already absent.
            if (tabPane.getTabs().size() == MAX_TAB_COUNT) {
                tabPane.getTabs().remove(MAX_TAB_COUNT - 1);
            }

        } else {

            // Four tabs mean Export is already shown, so repeated status events do not add a
            // duplicate.
            if (tabPane.getTabs().size() == MAX_TAB_COUNT) {
                return;
            }

            Tab tab = new Tab("Export");
            GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(PlastExportTabController.class.getResource(
                    "PlastExportTab.fxml"));
            tab.setContent(gcDTO.getGraphic());
            PlastExportTabController controller = (PlastExportTabController) gcDTO.getController();
            // The export controller is given the instance so it can export that instance's data.
            controller.setExpInstance(expInstance);

            tabPane.getTabs().add(tab);
        }
    }

    @Override
    public void clearGraphics() {
        // Removes every child of the main pane.
        anchorPaneMain.getChildren().clear();
    }

    @Override
    public void repaint() {
        // Returns without doing anything until setExpInstance has supplied an instance and its
        // data service.
        if (expInstance == null || dataService == null) {
            return;
        }

        infoController.setExpInstance(expInstance);
        infoController.repaint();

        List<PlastDataRow> dataRows = dataService.getDataRows();
        graph.repaint(instanceSS, dataService);

        // Rebuilds the table from the full row list on each call, wrapping every PlastDataRow in a
        // PlastDataTableRow.
        dataTable.getItems().clear();
        ObservableList<PlastDataTableRow> data = FXCollections.observableArrayList();
        for (PlastDataRow dataRow : dataRows) {
            data.add(new PlastDataTableRow(dataRow));
        }
        dataTable.setItems(data);
    }

    @Override
    public void newData(Object dataRow) {
        // The row arrives as an Object through the listener and is assumed to be a PlastDataRow.
        PlastDataRow plastDataRow = (PlastDataRow) dataRow;
        graph.addDataRow(plastDataRow);
        dataTable.getItems().add(new PlastDataTableRow(plastDataRow));
        // Selects, focuses and scrolls to the row just added so the newest reading stays visible.
        // For example, after ten rows it moves to index 9.
        int row = dataTable.getItems().size() - 1;
        dataTable.getSelectionModel().select(row);
        dataTable.getFocusModel().focus(row);
        dataTable.scrollTo(row);
    }
}
