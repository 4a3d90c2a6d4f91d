/*
 * JavaFX application that loads the standard layout into the primary stage and guards closing it.
 * start titles the stage, then initRootLayout loads the FXML, records the scene in
 * ControllersLocator, adds the log and list stylesheets and shows the stage; the icon and close
 * handler are added after the stage is already visible. On close, running experiment instances are
 * looked up: if there are any, the user confirms and each one is paused before the process ends,
 * while cancelling consumes the event and keeps the window open.
 */
package cz.dorvaria.marklar.fxcommon.layouts;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.fxcommon.experiment.listView.ExperimentListViewController;
import cz.dorvaria.marklar.fxcommon.logger.FXLogger;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.log4j.Logger;

public class StandardApp extends Application {

	private Stage primaryStage; 
	private AnchorPane rootLayout;
	private static final Logger log = Logger.getLogger(StandardApp.class);
	
	public void initRootLayout(){
		// If loading throws IOException, only the stack trace is printed: no scene is built and
		// the stage is never shown, while start goes on to add the icon and close handler.
		try {
			// Load root layout
			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(StandardApp.class.getResource("StandardLayout.fxml"));
			rootLayout = (AnchorPane) loader.load();
			
			// Show the scene containing the root layout
			Scene scene = new Scene(rootLayout);
			ControllersLocator.getInstance().setScene(scene);
			scene.getStylesheets().add(FXLogger.class.getResource("log-view-small.css").toExternalForm());
			scene.getStylesheets().add(ExperimentListViewController.class.getResource("listView.css").toExternalForm());

			primaryStage.setScene(scene);
			primaryStage.show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void start(Stage primaryStage) throws Exception {
		this.primaryStage = primaryStage;		
		  primaryStage.setTitle("MARKLAR");
		  initRootLayout();

		  Image image = new Image(StandardApp.class.getResourceAsStream("icon.png"));
		  primaryStage.getIcons().add(image);
		  
		primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
		    public void handle(WindowEvent t) {
				List<ExperimentInstance> expInstances = ServiceLocator.getInstance().getExperimentService().getInstancesForStatus(ExperimentStatus.RUNNING);
		    	// With no running instances the program exits at once, without a dialog.
		    	if(!expInstances.isEmpty()){
				    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
					alert.setTitle("Opravdu si prejete program ukoncit?");
				    // The header text includes the number of running instances.
				    alert.setHeaderText("Mate " + expInstances.size() + " proihajici mereni");
				    alert.setContentText("Pokud program ukoncite, probihajici mereni automaticky zmeni stav na POZASTAVENO. Prejete si program ukoncit?");

				    Optional<ButtonType> result = alert.showAndWait();
				    if (result.get() == ButtonType.OK){
						for(ExperimentInstance expInst : expInstances) {
							log.info("pausing running expInstance ID " + expInst.getId());
							ServiceLocator.getInstance().getLogicModuleManager().pauseInstance(expInst);
						}
						Platform.exit();
						// System.exit after Platform.exit ends the JVM even when threads outside
						// JavaFX are still running.
						System.exit(0);
				    } else {
				        t.consume();
				    }
		    	} else {
		    		Platform.exit();
					System.exit(0);
		    	}
		    }
		});
	}
}
