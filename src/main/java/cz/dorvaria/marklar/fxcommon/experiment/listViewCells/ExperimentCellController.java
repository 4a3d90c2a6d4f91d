/*
 * List cell for one experiment type: the constructor keeps the type and names its FXML layout, and
 * fillGraphics then shows the type's name on a dark grey background.
 */
package cz.dorvaria.marklar.fxcommon.experiment.listViewCells;

import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;

public class ExperimentCellController extends GenericCell {
	
	private ExperimentType expType;
	
	@FXML Label label1;


	public ExperimentCellController(ExperimentType expType) {
		super(null);
		this.expType = expType;
		setFXMLFile("ExperimentCell.fxml");
	}
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {

	}	
	
	@Override
	public void fillGraphics(){
		// With a null type the cell keeps its layout defaults.
		if(expType != null) {
			label1.setText(expType.getName());
			setBackgroundColor(Color.rgb(60, 60, 60));
		} 
	}
}
