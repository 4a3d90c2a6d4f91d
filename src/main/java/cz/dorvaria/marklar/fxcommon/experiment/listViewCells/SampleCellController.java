/*
 * List cell for one sample: the constructor keeps the sample and names its FXML layout, and
 * fillGraphics then shows the sample's name and formatted creation date on a darker grey
 * background than the experiment cell's.
 */
package cz.dorvaria.marklar.fxcommon.experiment.listViewCells;

import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.helpers.TimeUtils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;

public class SampleCellController extends GenericCell {
	
	private Sample sample;
	
	@FXML private Label lblSample;
	@FXML private Label lblDate;

	public SampleCellController(Sample sample) {
		super(null);
		this.sample = sample;
		setFXMLFile("SampleCell.fxml");
	}
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {

	}	
	
	@Override
	public void fillGraphics(){
		// A null sample leaves both labels as the layout sets them.
		if(sample != null) {
			lblSample.setText(sample.getName());
			lblDate.setText(TimeUtils.getStringFromDate(sample.getCreated()));
			setBackgroundColor(Color.rgb(30, 30, 30));
		} 
	}
}
