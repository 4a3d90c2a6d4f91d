/*
 * Drives the export tab shown for a finished, aborted or suspended experiment. Once the experiment
 * instance is set, it fills the directory field from the experiment type's settings service and
 * builds a default file name. The directory chooser writes a new directory back to those settings.
 * The export action builds one base path and hands it to the experiment's export service once per
 * ticked format.
 */
package cz.dorvaria.marklar.pardWeight.tabs;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class PardWeightExportTabController extends ExperimentInstanceController {
	
	/**
	 * Set in setExpInstance, so chooseDirectory needs setExpInstance to have run first.
	 */
	private ExpTypeSettingsService expTypeSS;
	
	//Graphics
	@FXML private TextField edtPath;
	@FXML private TextField edtFileName;
	@FXML private CheckBox cbTXT;		
	@FXML private CheckBox cbCSV;		

	/**
	 * Init method
	 */
    public void initialize(URL location, ResourceBundle resources) {	
    }
	
	@Override
	public void setExpInstance(ExperimentInstance expInstance) {
		super.setExpInstance(expInstance);
		expTypeSS = expInstance.getExperimentType().getExpDefaultSettingsService();
		
		edtPath.setText(expTypeSS.getDataExportPath());
		// The default name is the sample name plus the instance id, for example sample "A1" with
		// id 7 gives "A1_7".
		String fileName = expInstance.getSample().getName(); 
		fileName += "_" + expInstance.getId();
		edtFileName.setText(fileName);
	}
	
	@Override
	public void repaint() {	
	}
	
	@Override
	public void newData(Object dataRow) {	
	}	
	
	@FXML
	private void chooseDirectory(){
		DirectoryChooser directoryChooser = new DirectoryChooser();
		File selectedDirectory = directoryChooser.showDialog(new Stage());
		// The dialog returns null when cancelled, which leaves the field and the stored export
		// path unchanged.
		if(selectedDirectory ==null){
		}else{ 
			String path = selectedDirectory.getAbsolutePath(); 
			edtPath.setText(path);
			expTypeSS.setDataExportPath(path);
		}		
	}
	
	@FXML 
	private void export() {
		// The same base path is passed for both formats; the export service receives it without an
		// extension added here.
		String fileName = edtPath.getText() + File.separator + edtFileName.getText();
		//export as TXT
		if(cbTXT.isSelected()){
			// Each format has its own try block, so a failed TXT export still lets the CSV export
			// run; the result is logged either way.
			try {
				expType.getExperimentExportService(expInstance).exportAsTXT(fileName);
				LogService.getInstance().info("TXT uspesne vytvoreno");
			} catch (IOException e) {
				LogService.getInstance().info("TXT nevytvoreno. Existuje zvoleny adresar? Ma prislusna opravneni?");
				e.printStackTrace();
			}
		}
		//export as CSV
		if(cbCSV.isSelected()){
			try {
				expType.getExperimentExportService(expInstance).exportAsCSV(fileName);
				LogService.getInstance().info("CSV uspesne vytvoreno");
			} catch (IOException e) {
				LogService.getInstance().info("CSV nevytvoreno. Existuje zvoleny adresar? Ma prislusna opravneni?");
				e.printStackTrace();
			}
		}		
	}
	
}
