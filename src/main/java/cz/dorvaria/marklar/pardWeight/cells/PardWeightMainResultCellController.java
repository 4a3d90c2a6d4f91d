/*
 * Cell for the main result view that is built either for one experiment or for a list of
 * experiments. Its fillGraphics paints a fixed burlywood background whatever the status.
 */
package cz.dorvaria.marklar.pardWeight.cells;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.scene.paint.Color;

public class PardWeightMainResultCellController extends GenericCell{

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}
	
	private List<ExperimentInstance> expInstances;

	public PardWeightMainResultCellController(ExperimentInstance expInst) {
		super(expInst);
		setFXMLFile("PardWeightMainResultCell.fxml");
	}
	
	public PardWeightMainResultCellController(List<ExperimentInstance> expInstances){
		// No single experiment is passed to the base class, so expInst is null for cells built
		// this way.
		super(null);
		this.expInstances = expInstances;
		setFXMLFile("PardWeightMainResultCell.fxml");
	}
	
	@Override
	public void fillGraphics() {
		setBackgroundColor(Color.BURLYWOOD);
	}
}
