package cz.dorvaria.marklar.plastometer.export.protocol;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraph;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

/**
 * Generate image from chart
 */
public class PlastGraphImageService {
	
	PlastExpInstanceDataService dataService;
	PlastExpInstanceSettingsService instanceSS;
	PlastExpTypeSettingsService expTypeSS;
	
	/**
	 * A null instance leaves all three fields null.
	 */
	public PlastGraphImageService(ExperimentInstance expInstance) {
		if (expInstance == null) {
			return;
		}
		
		dataService = (PlastExpInstanceDataService) expInstance.getDataService();
		instanceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();
		expTypeSS = (PlastExpTypeSettingsService) expInstance.getExperimentType().getExpDefaultSettingsService();
	}
	
	/**
	 * Create and save image.
	 * @param imageName : name of the image with extension (preferably .png)
	 * @throws IOException
	 */
	public void create(String imageName) throws IOException {
		// create chart to paint
		PlastGraph graph = new PlastGraph(false);
		// repaint chart
		graph.repaint(instanceSS, dataService);
		// get chart
		LineChart<Number, Number> chart = graph.getChart();		
		// Existing styles are cleared so the exported look depends only on graph.css.
		chart.getStylesheets().clear();
		chart.getStylesheets().addAll(this.getClass().getResource("graph.css").toExternalForm());

		// set scene
		Scene scene = new Scene(chart, 1000, 700);
		// create image 1000x700 pixels
		WritableImage image = new WritableImage(1000, 700);

		// snapshot stage and save it as PNG
		scene.snapshot(image);
		File file = new File(imageName);
		RenderedImage renderedImage = SwingFXUtils.fromFXImage(image, null);
		// Always encodes PNG, whatever extension imageName has.
		ImageIO.write(renderedImage, "png", file);
	}
}
