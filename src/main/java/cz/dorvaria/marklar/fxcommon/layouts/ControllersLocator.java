/*
 * Keeps one shared registry of the main window's controllers, scene and stage so that parts of the
 * UI can look each other up. Each setter overwrites its field and each getter returns null until
 * that field is set, so a controller must be registered before others ask for it.
 */
package cz.dorvaria.marklar.fxcommon.layouts;

import cz.dorvaria.marklar.fxcommon.experiment.listView.ExperimentListViewController;
import cz.dorvaria.marklar.fxcommon.rightPane.ControllPaneController;
import cz.dorvaria.marklar.fxcommon.rightPane.ExperimentTabsController;
import cz.dorvaria.marklar.fxcommon.sample.listView.SampleListViewController;

import javafx.scene.Scene;
import javafx.stage.Stage;

public class ControllersLocator {
	
	private static ControllersLocator instance;
	
	private StandardLayoutController standardLayoutController;
	private SampleListViewController sampleListViewController; 
	private ExperimentListViewController experimentListViewController; 
	private ControllPaneController experimentControllPaneController;
	private ExperimentTabsController experimentTabsController;
	/**
	 * The scene is set by StandardApp and StandardFadeApp when they build the main window; the
	 * stage is set only by StandardFadeApp.
	 */
	private Scene scene;
	private Stage stage;

	/**
	 * Private, so getInstance is the only way to obtain the registry.
	 */
	private ControllersLocator() {}
	
	/**
	 * The first call builds an empty registry with every field null; each later call returns that
	 * same object.
	 */
	public static ControllersLocator getInstance() {
		if(instance == null) {
			instance = new ControllersLocator(); 
		}
		return instance;
	}
	
	public SampleListViewController getSampleListViewController() {
		return sampleListViewController;
	}
	
	public void setSampleListViewController(SampleListViewController sampleListViewController) {
		this.sampleListViewController = sampleListViewController;
	}

	public ExperimentListViewController getExperimentListViewController() {
		return experimentListViewController;
	}

	public void setExperimentListViewController(ExperimentListViewController experimentListViewController) {
		this.experimentListViewController = experimentListViewController;
	}

	public ControllPaneController getExperimentControllPaneController() {
		return experimentControllPaneController;
	}
	public void setExperimentControllPaneController(ControllPaneController experimentControllPaneController) {
		this.experimentControllPaneController = experimentControllPaneController;
	}
	
	public ExperimentTabsController getExperimentTabsController() {
		return experimentTabsController;
	}
	public void setExperimentTabsController(ExperimentTabsController experimentTabsController) {
		this.experimentTabsController = experimentTabsController;
	}
	public StandardLayoutController getStandardLayoutController() {
		return standardLayoutController;
	}
	public void setStandardLayoutController(StandardLayoutController standardLayoutController) {
		this.standardLayoutController = standardLayoutController;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Stores whichever stage is passed; StandardFadeApp passes its main window, not the splash
	 * stage.
	 */
	public void setStage(Stage genericStage) {
		this.stage = genericStage;
	}
}
