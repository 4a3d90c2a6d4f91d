/*
 * Fills the export tab for the experiment instance it is given and writes that instance's data in
 * the ticked formats. setExpInstance must run before anything else, because it loads the settings
 * service that supplies and stores the export folder. It also proposes a file name. The folder
 * button updates both the field and that service. export joins folder and name into one base path
 * and hands it to the experiment type's export service once for each ticked format, logging each
 * outcome. initialize, repaint and newData do nothing here.
 */
package cz.dorvaria.marklar.plastometer.graphic.tabs;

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

/**
 * Export tab of a finished plastometer experiment: TXT, CSV and the PDF protocol.
 */
public class PlastExportTabController extends ExperimentInstanceController {

	/**
	 * Set in setExpInstance; chooseDirectory dereferences it, so a folder chosen before an
	 * instance is set would fail.
	 */
	private ExpTypeSettingsService expTypeSS;

	@FXML private TextField edtPath;
	@FXML private TextField edtFileName;
	@FXML private CheckBox cbTXT;
	@FXML private CheckBox cbCSV;
	@FXML private CheckBox cbPDF;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	@Override
	public void setExpInstance(ExperimentInstance expInstance) {
		super.setExpInstance(expInstance);
		expTypeSS = expInstance.getExperimentType().getExpDefaultSettingsService();

		edtPath.setText(expTypeSS.getDataExportPath());
		// Default name is the sample name, an underscore and the instance id, e.g. sample Steel
		// with id 42 gives Steel_42.
		edtFileName.setText(expInstance.getSample().getName() + "_" + expInstance.getId());
	}

	@Override
	public void repaint() {
	}

	@Override
	public void newData(Object dataRow) {
	}

	@FXML
	private void chooseDirectory() {
		File selectedDirectory = new DirectoryChooser().showDialog(new Stage());
		// Null when the dialog is cancelled, in which case both the field and the stored path stay
		// as they were.
		if (selectedDirectory != null) {
			edtPath.setText(selectedDirectory.getAbsolutePath());
			// Stored in the settings service that setExpInstance reads the initial folder from.
			expTypeSS.setDataExportPath(selectedDirectory.getAbsolutePath());
		}
	}

	/**
	 * Each chosen format is written on its own; a failure is logged and the others still run.
	 */
	@FXML
	private void export() {
		// One base path shared by all formats, e.g. folder C:\data and name Steel_42 give
		// C:\data\Steel_42 on Windows.
		String fileName = edtPath.getText() + File.separator + edtFileName.getText();
		// Only IOException is caught, so a runtime exception from one format skips the formats
		// after it.
		try {
			if (cbTXT.isSelected()) {
				expType.getExperimentExportService(expInstance).exportAsTXT(fileName);
				LogService.getInstance().info("TXT uspesne vytvoreno");
			}
		} catch (IOException e) {
			LogService.getInstance().error("TXT nevytvoreno: " + e.getMessage());
		}
		try {
			if (cbCSV.isSelected()) {
				expType.getExperimentExportService(expInstance).exportAsCSV(fileName);
				LogService.getInstance().info("CSV uspesne vytvoreno");
			}
		} catch (IOException e) {
			LogService.getInstance().error("CSV nevytvoreno: " + e.getMessage());
		}
		try {
			if (cbPDF.isSelected()) {
				expType.getExperimentExportService(expInstance).exportAsPDF(fileName);
				LogService.getInstance().info("PDF uspesne vytvoreno");
			}
		} catch (IOException e) {
			LogService.getInstance().error("PDF nevytvoreno: " + e.getMessage());
		}
	}
}
