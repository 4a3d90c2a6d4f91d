/*
 * Abstract JavaFX application that shows a splash while the core starts on a background thread,
 * then opens the main window over the primary screen's visual bounds. init builds the splash
 * nodes; start creates a Task that builds Core, loads configuration from savedArgs and initializes
 * the core with the subclass's ConfigurationInitializer, binds the splash to the task and runs it
 * on a new thread. On success the splash hides and showMainStage loads the standard layout and
 * registers scene and stage in ControllersLocator. Subclasses also supply terminateProcedure, run
 * before exit on close.
 */
package cz.dorvaria.marklar.fxcommon.layouts;

import cz.dorvaria.marklar.core.Core;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.configuration.configurationService.ConfigurationService;
import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.fxcommon.experiment.listView.ExperimentListViewController;
import cz.dorvaria.marklar.fxcommon.logger.FXLogger;

import java.util.List;
import java.util.Optional;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.apache.log4j.Logger;

public abstract class StandardFadeApp extends Application {

	private Pane splashLayout;
	private ProgressBar loadProgress;
	private Label progressText;
	
	private Stage mainStage;
	/**
	 * Splash size in pixels: the progress bar gets 410 - 20 = 390, and both values centre the
	 * splash on screen.
	 */
	private static final int SPLASH_WIDTH = 410;
	private static final int SPLASH_HEIGHT = 220;
	/**
	 * Read by the init task when loading configuration; nothing here sets it, so a subclass has to
	 * assign it before start runs, or null is passed.
	 */
	protected static String[] savedArgs;
	
	private static final Logger log = Logger.getLogger(StandardFadeApp.class); 

	/**
	 * Called by the JavaFX runtime before start and off the application thread, so it only builds
	 * the splash nodes; showSplash later puts them in a scene and shows it.
	 */
	@Override
	public void init() {
        ImageView splash = new ImageView(new Image(StandardFadeApp.class.getResourceAsStream("logo.png")));
        loadProgress = new ProgressBar();
        loadProgress.setPrefWidth(SPLASH_WIDTH-20);
        // Shown only until showSplash binds the label to the task's messages.
        progressText = new Label("Will find friends for peanuts . . .");
        VBox textLayout = new VBox();
        textLayout.getChildren().addAll(progressText);
        textLayout.setStyle("-fx-background-color: linear-gradient(to right, derive(white, 30%), transparent);");
        splashLayout = new VBox();
        splashLayout.getChildren().addAll(splash, loadProgress, textLayout);
        progressText.setAlignment(Pos.CENTER);
        splashLayout.setStyle(
                "-fx-padding: 5; " +
                "-fx-background-color: transparent;");
	}

	@Override
	public void start(final Stage initStage) throws Exception {
        // call runs on the thread started below, not the JavaFX thread, so it reports to the UI
        // only through updateMessage, which the splash label follows.
        final Task<Void> initTask = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
            	updateMessage("instantiating core...");
    			Core core = new Core();
    			
    			updateMessage("initializing configuration service...");
				ConfigurationService conf = core.initConfiguration(savedArgs);
				
				updateMessage("initializing configuration initializer...");
				ConfigurationInitializer ci = getConfigurationInitializer();
    			// A failure in any step ends the task FAILED: the splash then says why and the
    			// program ends, as the main window cannot work without the core.
    			try {
    				updateMessage("initializing core...");
    				core.initializeCore(ci, conf);
    			} catch (Exception e) {
    				e.printStackTrace();
    				throw e;
    			}
               return null;
            }
        };
        
        // Bindings and the state listener are attached before the thread starts, so no state
        // change is missed; Task reports state on the JavaFX thread, where showMainStage then
        // runs.
        showSplash(initStage, initTask, () -> showMainStage());
        new Thread(initTask).start();
	}
	
	/**
	 * Called on the init thread, and its result goes with the configuration into initializeCore,
	 * so an implementation must not touch JavaFX nodes.
	 */
	protected abstract ConfigurationInitializer getConfigurationInitializer();

	private void showMainStage() {
			        
		GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(StandardLayoutController.class.getResource("StandardLayout.fxml"));
		Scene scene = new Scene(gcDTO.getGraphic());
		ControllersLocator.getInstance().setScene(scene);
		scene.getStylesheets().add(FXLogger.class.getResource("log-view-small.css").toExternalForm());
		scene.getStylesheets().add(ExperimentListViewController.class.getResource("listView.css").toExternalForm());
        mainStage = new Stage(StageStyle.DECORATED);
        mainStage.setTitle("MARKLAR");
        mainStage.setScene(scene);
		ControllersLocator.getInstance().setStage(mainStage);

        Screen screen = Screen.getPrimary();
        // Visual bounds leave out task bars and docks, so the window fills the usable screen area.
        Rectangle2D bounds = screen.getVisualBounds();

        mainStage.setX(bounds.getMinX());
        mainStage.setY(bounds.getMinY());
        mainStage.setWidth(bounds.getWidth());
        mainStage.setHeight(bounds.getHeight());

		mainStage.getIcons().add(new Image(StandardFadeApp.class.getResourceAsStream("icon.png")));
		  
		mainStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
		    public void handle(WindowEvent t) {
				// Same flow as StandardApp's close handler, but the texts come from the I18n
				// bundle and terminateProcedure runs before exit on both exit paths.
				List<ExperimentInstance> expInstances = ServiceLocator.getInstance().getExperimentService().getInstancesForStatus(ExperimentStatus.RUNNING);
		    	if(!expInstances.isEmpty()){
				    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
					alert.setTitle(I18n.getMsgBundle().getString("alertProgramClose"));
				    alert.setHeaderText(I18n.getMsgBundle().getString("alertProgramCloseInfo") + " " + expInstances.size());
				    alert.setContentText(I18n.getMsgBundle().getString("alertProgramCloseMsg"));

				    Optional<ButtonType> result = alert.showAndWait();
				    if (result.get() == ButtonType.OK){
						for(ExperimentInstance expInst : expInstances) {
							log.info("pausing running expInstance ID " + expInst.getId());
							ServiceLocator.getInstance().getLogicModuleManager().pauseInstance(expInst);
						}
						terminateProcedure();
						Platform.exit();
						System.exit(0);
				    } else {
				        // Consuming the request keeps the main window open and the instances
				        // running.
				        t.consume();
				    }
		    	} else {
		    		terminateProcedure();
					Platform.exit();
					System.exit(0);
		    	}
		    }
		});
        mainStage.show();
	}
	
	/**
	 * Hook run on the JavaFX thread just before exit from the main window's close handler; it is
	 * skipped when closing is cancelled or the init task fails.
	 */
	protected abstract void terminateProcedure();

	private void showSplash(final Stage initStage, Task<?> task, InitCompletionHandler initCompletionHandler) {
        progressText.textProperty().bind(task.messageProperty());
        // initTask never calls updateProgress, so the bar stays indeterminate (-1) until success
        // sets it to 1.
        loadProgress.progressProperty().bind(task.progressProperty());
        task.stateProperty().addListener((observableValue, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED) {
                // Unbinding comes first because a bound property cannot be set directly.
                loadProgress.progressProperty().unbind();
                loadProgress.setProgress(1);
                initStage.toFront();
                initStage.hide();
                initCompletionHandler.complete();
            } else if (newState == Worker.State.FAILED) {
                initStage.hide();
                // The text is the exception's toString, its class name and message.
                new Alert(Alert.AlertType.ERROR, String.valueOf(task.getException())).showAndWait();
                Platform.exit();
            }
        });

        Scene splashScene = new Scene(splashLayout, Color.TRANSPARENT);
        splashScene.setFill(null);
        // initStyle must precede the first show; TRANSPARENT drops the window frame.
        initStage.initStyle(StageStyle.TRANSPARENT);
		initStage.getIcons().add(new Image(StandardFadeApp.class.getResourceAsStream("icon.png")));
        final Rectangle2D bounds = Screen.getPrimary().getBounds();
        initStage.setScene(splashScene);
        // Centres on full screen bounds, not visual bounds; on a 1920×1080 screen at origin, x =
        // 960 - 205 = 755 and y = 540 - 110 = 430.
        initStage.setX(bounds.getMinX() + bounds.getWidth() / 2 - SPLASH_WIDTH / 2);
        initStage.setY(bounds.getMinY() + bounds.getHeight() / 2 - SPLASH_HEIGHT / 2);
        initStage.show();
    }
	
    /**
     * Callback run when the init task succeeds; start passes showMainStage.
     */
    public interface InitCompletionHandler {
        void complete();
    }
}
