package cz.dorvaria.marklar.plastometer.export.protocol;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraph;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.image.WritableImage;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

/**
 * JavaFX application for generating chart images
 */

public class PlastGraphGenerateImage extends Application {
	
	/**
	 * Static because JavaFX creates the Application instance itself. Both values must be set
	 * through the setters before launch.
	 */
	private static ExperimentInstance expInstance;
	private static String imageFile;

	/**
	 * The experiment used to generate image from
	 */
	public static ExperimentInstance getExpInstance() {
		return expInstance;
	}
	public static void setExpInstance(ExperimentInstance expInstance) {
		PlastGraphGenerateImage.expInstance = expInstance;
	}
	
	/**
	 * Filename to save the generated image to
	 */
	public static String getImageFile() {
		return imageFile;
	}
	public static void setImageFile(String imageFile) {
		PlastGraphGenerateImage.imageFile = imageFile;
	}
	
	@Override
	public void start(Stage primaryStage) {
		// The finally block shuts the JavaFX runtime down whether or not the image was written. An
		// IOException only ends the method, so the only sign of failure is that no file appears.
		try {
			// get data
			PlastExpInstanceDataService dataService = (PlastExpInstanceDataService) expInstance.getDataService();
			PlastExpInstanceSettingsService instanceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();
			// create chart to paint
			PlastGraph graph = new PlastGraph(false);
			// repaint chart
			graph.repaint(instanceSS, dataService);
			// get chart
			LineChart<Number, Number> chart = graph.getChart();		
			chart.getStylesheets().clear();
			// graph.css is resolved next to this class. If it is missing, getResource returns null
			// and the resulting NullPointerException is not caught here, though the runtime still
			// exits.
			chart.getStylesheets().addAll(this.getClass().getResource("graph.css").toExternalForm());
	
			// set scene
			Scene scene = new Scene(chart, 1000, 700);
			// create image 1000x700 pixels
			WritableImage image = new WritableImage(1000, 700);
	
			// set scene to the stage
			primaryStage.setScene(scene);
	
			// snapshot stage and save it as PNG
			scene.snapshot(image);
			File file = new File(imageFile);
			RenderedImage renderedImage = SwingFXUtils.fromFXImage(image, null);
			ImageIO.write(renderedImage, "png", file);
		}
		catch (IOException ex) {
			return;
		}
		finally {
			Platform.exit();
		}
	}

	/**
	 * Called by JavaFX after Platform.exit ends the runtime.
	 */
	public void stop() throws Exception {
		super.stop();
		
		//logs application stop
		System.out.println("stopped");
	}

}
