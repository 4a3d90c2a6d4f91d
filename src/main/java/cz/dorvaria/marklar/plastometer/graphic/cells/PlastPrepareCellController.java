/*
 * Table cell for a NEW or NEW_LOCKED instance, showing the planned run read from its settings
 * service. It displays the start and end temperatures with one decimal, and the values of
 * getStabTime and getStabAgainTime in minutes. The cell registers no listeners, so the labels
 * reflect the settings only as of the last fillGraphics call.
 */
package cz.dorvaria.marklar.plastometer.graphic.cells;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class PlastPrepareCellController extends GenericCell {
	
	@FXML private ImageView imgView;
	@FXML private Label lblInstrument;
	@FXML private Label lblStartT, lblEndT;
	@FXML private Label lblStabTime, lblStabAgainTime;
	
	private PlastExpInstanceSettingsService instanceSS;
	
	public PlastPrepareCellController(ExperimentInstance expInst) {
		super(expInst);
		super.setFXMLFile("PlastPrepareCell.fxml");
		// Only the settings service is read; this cell shows no measured data. The cast requires a
		// plastometer instance.
		instanceSS = (PlastExpInstanceSettingsService)expInst.getSettignsService();
	}

	public void initialize(URL location, ResourceBundle resources) {}
	
	@Override
	public void fillGraphics() {
		if(expInst == null) return;
		super.setBackgroundColor();
		setImage();
		lblInstrument.setText(expInst.getInstrument().getName());
		lblStartT.setText(DecimalHelper.toString(instanceSS.getStartT(), 1)+" ˚C");
		lblEndT.setText(DecimalHelper.toString(instanceSS.getEndT(), 1)+" ˚C");
		lblStabTime.setText(Integer.toString(instanceSS.getStabTime())+" min");
		lblStabAgainTime.setText(Integer.toString(instanceSS.getStabAgainTime())+" min");
	}
	
	/**
	 * NEW shows unlock.png and NEW_LOCKED shows lock.png; any other status leaves the icon
	 * unchanged.
	 */
	private void setImage(){
		//Set image status to the graphical cell
		if(expInst.getStatus() == ExperimentStatus.NEW)
			imgView.setImage(new Image(this.getClass().getResourceAsStream("unlock.png")));
		else if (expInst.getStatus() == ExperimentStatus.NEW_LOCKED)
			imgView.setImage(new Image(this.getClass().getResourceAsStream("lock.png")));
	}

}
