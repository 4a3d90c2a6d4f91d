/*
 * Controller for a small window: closeWindow finds the stage through the OK button's scene and
 * closes it, so the button must be in a scene whose window is a Stage.
 */
package cz.dorvaria.marklar.fxcommon.info;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.stage.Stage;

public class InfoController implements Initializable {

	@FXML private Button btnOK;
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {

	}
	
	@FXML
	private void closeWindow(){
		Stage stage = (Stage) btnOK.getScene().getWindow();
		stage.close();
	}

}
