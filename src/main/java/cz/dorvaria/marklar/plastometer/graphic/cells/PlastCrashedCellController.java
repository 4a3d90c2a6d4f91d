/*
 * Table cell for a CRASHED instance, showing the instrument name and a status icon. The FXML-bound
 * widgets are filled only when fillGraphics runs, and it does nothing if no instance is set.
 */
package cz.dorvaria.marklar.plastometer.graphic.cells;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class PlastCrashedCellController extends GenericCell {

	@FXML private ImageView imgView;
	@FXML private Label lblInstrument;
	
	public PlastCrashedCellController(ExperimentInstance expInst) {
		super(expInst);
		super.setFXMLFile("PlastCrashedCell.fxml");
	}

	public void initialize(URL location, ResourceBundle resources) {}

	@Override
	public void fillGraphics() {
		if(expInst == null) return;
		super.setBackgroundColor();
		setImage();
		lblInstrument.setText(expInst.getInstrument().getName());		
	}

	/**
	 * Only CRASHED sets an icon; for any other status the image view keeps what it had.
	 */
	private void setImage() {
		//Set image status to the graphical cell
		if(expInst.getStatus() == ExperimentStatus.CRASHED)
			imgView.setImage(new Image(this.getClass().getResourceAsStream("trash.png")));
		
	}

}
