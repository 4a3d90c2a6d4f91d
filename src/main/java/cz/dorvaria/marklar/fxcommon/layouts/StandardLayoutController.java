/*
 * Builds and drives the main application window. On FXML initialization the controller registers
 * itself in the shared ControllersLocator, loads the sample list, experiment list and logger panes
 * into their placeholders, and wires the settings menu items. Selecting an experiment instance
 * goes through repaintRightPanels, which fills the two right-hand panels from the experiment
 * type's graphic factory and keeps the breadcrumb bar in step through logic-module listeners. The
 * locator is the shared state: this class stores the sub-controllers it loads there and reads the
 * control-pane and tab controllers back from it when clearing or repainting.
 */
package cz.dorvaria.marklar.fxcommon.layouts;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.fxcommon.ComplexTask;
import cz.dorvaria.marklar.fxcommon.events.DeletedExpInstanceEvent;
import cz.dorvaria.marklar.fxcommon.events.ExperimentInstanceInfoChangeEvent;
import cz.dorvaria.marklar.fxcommon.events.SampleInfoChangedEvent;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.experiment.listView.ExperimentListViewController;
import cz.dorvaria.marklar.fxcommon.info.InfoController;
import cz.dorvaria.marklar.fxcommon.logger.LoggerController;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.fxcommon.rightPane.ControllPaneController;
import cz.dorvaria.marklar.fxcommon.rightPane.ExperimentTabsController;
import cz.dorvaria.marklar.fxcommon.sample.listView.SampleListViewController;
import cz.dorvaria.marklar.fxcommon.settings.SettingsWindowController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * The main controller class for standard layout
 * 
 */

public class StandardLayoutController implements Initializable {

    /**
     * Shared singleton registry through which this controller publishes itself and the panes it
     * loads, and later finds its sibling controllers.
     */
    private ControllersLocator controllers = ControllersLocator.getInstance();
    @FXML
    private AnchorPane anchorPaneMain;
    @FXML
    private AnchorPane leftMainPanel;
    @FXML
    private AnchorPane samplePanel;
    @FXML
    private AnchorPane centralMainPanel;
    @FXML
    private AnchorPane rightTopMainPanel;
    @FXML
    private AnchorPane rightBottomMainPanel;
    @FXML
    private AnchorPane rightLogPanel;
    @FXML
    private MenuBar menuBar;
    @FXML
    private MenuBar breadCrumbMenu;
    @FXML
    private MenuItem menuExperiment;
    @FXML
    private MenuItem menuConnection;
    @FXML
    private MenuItem menuCorrection;
    @FXML
    private MenuItem menuCalibration;
    @FXML
    private MenuItem menuProtocol;
    


    public AnchorPane getMainPane() {
        return anchorPaneMain;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Registered first so other controllers, such as the logger's pop-out window, can reach
        // this layout through the locator.
        controllers.setStandardLayoutController(this);

        initializeGraphic();
        
        // Every settings menu item opens the same settings window and differs only in the tab
        // index passed: experiment 0, connection 1, correction 2, calibration 3, protocol 4.
        menuExperiment.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                openSettings(0);
            }
        });
        
        menuConnection.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                openSettings(1);
            }
        });
        
        menuCorrection.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                openSettings(2);
            }
        });
        
        menuCalibration.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                openSettings(3);
            }
        });
        
        menuProtocol.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                openSettings(4);
            }
        });
    }

    private void initializeGraphic() {
        // Each sub-pane is loaded from the FXML file beside its controller class. Only the two
        // list controllers are stored in the locator; the logger's controller is not.
        GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(SampleListViewController.class.getResource("SampleListView.fxml"));

        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), samplePanel);
        // Caps the sample panel at its preferred width so it does not stretch when the window
        // grows.
        samplePanel.setMaxWidth(samplePanel.getPrefWidth());
        controllers.setSampleListViewController((SampleListViewController) gcDTO.getController());

        gcDTO = AnchorPaneHelper.loadFXPaneByName(ExperimentListViewController.class.getResource("ExperimentListView.fxml"));
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), centralMainPanel);
        controllers.setExperimentListViewController((ExperimentListViewController) gcDTO.getController());
        
        gcDTO = AnchorPaneHelper.loadFXPaneByName(LoggerController.class.getResource("Logger.fxml"));
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), rightLogPanel);
        // Gives the log panel its 30-pixel strip; LoggerController collapses it to zero while the
        // log is shown in its own window.
        setLogPaneVisible(true);

        // Starts with an empty breadcrumb because no experiment instance is selected yet.
        clearBreadCrumb();
        
        LogService.getInstance().info("MARKLAR ONLINE");
        LogService.getInstance().info("WELCOME, MARKLAR");
        
    }

    public void setLogPaneVisible(boolean visible) {
        if (visible){
            rightLogPanel.setPrefHeight(30);
        }else{
            rightLogPanel.setPrefHeight(0);
        }
    }

    /**
     * Loads a new settings window on every call, and sets the first tab before the window appears.
     * Application modality blocks input to the other windows until it closes.
     */
    private void openSettings(int index) {
        GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(SettingsWindowController.class.getResource("SettingsWindow.fxml"));
        SettingsWindowController controller = (SettingsWindowController) gcDTO.getController();
        controller.setTabIndex(index);

        Stage stage = new Stage();
        stage.setScene(new Scene(gcDTO.getGraphic()));
        stage.setTitle(I18n.getGraphicsBundle().getString("menuSettings"));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
        stage.centerOnScreen();

    }

    /**
     * A null instance returns at once and leaves the panels and the breadcrumb as they were.
     */
    public void repaintRightPanels(final ExperimentInstance instance) {

        if (instance == null) {
            return;
        }

        ComplexTask task = new ComplexTask() {
            @Override
            protected void runThis() {

                GraphicControllerDTO gcDTO = null;
                ExperimentType expType = instance.getExperimentType();

                setBreadCrumb(instance);

                // Keeps the breadcrumb in step with the instance: deleting it empties the bar, and
                // a change to its info rebuilds the bar.
                ServiceLocator.getInstance().getLogicModuleManager().registerListener(instance, new ExperimentLogicListener() {

                    @Override
                    public void processEvent(LogicModuleEvent event) {

                        if (event instanceof DeletedExpInstanceEvent) {
                            clearBreadCrumb();
                        } else if (event instanceof ExperimentInstanceInfoChangeEvent) {
                            setBreadCrumb(instance);
                        }
                    }
                });

                // An info change on the owning sample also rebuilds the breadcrumb, because the
                // bar shows the sample name first.
                ServiceLocator.getInstance().getLogicModuleManager().registerListener(instance.getSample(), new ExperimentLogicListener() {

                    @Override
                    public void processEvent(LogicModuleEvent event) {

                        if (event instanceof SampleInfoChangedEvent) {
                            setBreadCrumb(instance);
                        }
                    }
                });

                //Measurement control panel inserting
                gcDTO = expType.getGraphicFactory().getMeasurementControllPanel(instance);
                AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), rightTopMainPanel);
                ((ControllPaneController) gcDTO.getController()).repaint();
                // Limits the control panel to its content's preferred height so it does not grow
                // beyond it.
                rightTopMainPanel.setMaxHeight(gcDTO.getGraphic().getPrefHeight());
                controllers.setExperimentControllPaneController((ControllPaneController) gcDTO.getController());

                //Experiment tabs inserting
                int tab = 0;
                // Reads the tab that the previous tabs controller had open before its locator
                // entry is replaced, then reapplies that tab to the new controller. For example, a
                // user on tab 2 who picks another instance lands on tab 2 again; with no previous
                // controller the tabs start at 0.
                if (controllers.getExperimentTabsController() != null) {
                    tab = controllers.getExperimentTabsController().getTabIndex();
                }
                gcDTO = expType.getGraphicFactory().getExperimentTabs(instance);
                ((ExperimentInstanceController) gcDTO.getController()).setExpInstance(instance);
                ((ExperimentInstanceController) gcDTO.getController()).repaint();
                AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), rightBottomMainPanel);
                controllers.setExperimentTabsController((ExperimentTabsController) gcDTO.getController());
                controllers.getExperimentTabsController().setTabIndex(tab);
            }
        };
        // Both panels are disabled while the task's running property is true, so they cannot be
        // used while they are still being built.
        rightTopMainPanel.disableProperty().bind(task.runningProperty());
        rightBottomMainPanel.disableProperty().bind(task.runningProperty());
        task.start();
    }

    /**
     * Always empties the breadcrumb, then clears the control pane and the tabs through their
     * stored controllers. If no control pane controller has been stored yet, the method returns
     * before it touches the tabs.
     */
    public void clearRightPanes() {

        clearBreadCrumb();

        if (controllers.getExperimentControllPaneController() == null) {
            return;
        }
        controllers.getExperimentControllPaneController().clearGraphics();
        if (controllers.getExperimentTabsController() == null) {
            return;
        }
        controllers.getExperimentTabsController().clearGraphics();
    }
    
    @FXML
    private void newSample() {
        ControllersLocator.getInstance().getSampleListViewController().newSample();
    }
    
    @FXML
    private void newExperiment() {
        ControllersLocator.getInstance().getExperimentListViewController().newExperiment();
    }
    
    @FXML
    private void about() {
        GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(InfoController.class.getResource("Info.fxml"));

        Stage stage = new Stage();
        stage.setScene(new Scene(gcDTO.getGraphic()));
        stage.setTitle(I18n.getGraphicsBundle().getString("menuAbout"));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
        stage.centerOnScreen();
    }
    
    @FXML
    private void terminate() {
        // Finds the main stage through the scene kept in the locator and calls its close-request
        // handler directly with an empty WindowEvent, so exiting from the menu follows the same
        // path as closing the window.
        Stage stage = (Stage)controllers.getScene().getWindow();

        stage.getOnCloseRequest().handle(new WindowEvent(null, null));
    };

    /**
     * Rebuilds the bar from scratch on every call, so repeated updates never stack entries;
     * without an instance or a sample the bar stays empty. A sample "S1" with type "T" on
     * instrument "I" shows as "S1 > T [I]".
     */
    public void setBreadCrumb(ExperimentInstance expInstance) {

        clearBreadCrumb();

        
        if (expInstance == null) {
            return;
        }

        Sample sample = expInstance.getSample();

        if (sample == null) {
            return;
        }

        Menu sampleMenu = new Menu(sample.getName());
        breadCrumbMenu.getMenus().add(sampleMenu);
        sampleMenu.setStyle("-fx-background-color: transparent;");

        // The ">" entry is disabled so it serves only as a visual separator.
        Menu separatorMenu = new Menu(">");
        separatorMenu.setDisable(true);

        Menu expInstMenu = new Menu(expInstance.getExperimentType().getName() + " [" + expInstance.getInstrument().getName() + "]");
        expInstMenu.setStyle("-fx-background-color: transparent");

        // Added after the sample menu so the three entries read sample, separator, experiment from
        // left to right.
        breadCrumbMenu.getMenus().addAll(separatorMenu, expInstMenu);
    }

    public void clearBreadCrumb() {
        breadCrumbMenu.getMenus().clear();
    }
}
