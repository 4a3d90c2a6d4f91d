/*
 * Fills a graph-settings dialog from the static PlastGraphSettings values and writes the user's
 * choices back when Save is pressed. For each axis the user picks an automatic or fixed range, and
 * for the Y axis a linear or logarithmic scale. initialize binds the visibility of the range rows,
 * wires both buttons, and then loads the current values. updateData parses all four range fields,
 * stores the flags, and stores each min/max pair only when min is below max. It then raises
 * PlastGraphSettingsChangedEvent for expType, so expType must be set before Save is pressed.
 */
package cz.dorvaria.marklar.plastometer.graphic.tabs.windows;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.plastometer.events.PlastGraphSettingsChangedEvent;
import cz.dorvaria.marklar.plastometer.graphic.graphUtils.PlastGraphSettings;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class GraphWindowController implements Initializable {

    @FXML private Button btnSave;
    @FXML private Button btnStorno;

    @FXML private RadioButton rbXAuto;
    @FXML private RadioButton rbXFix;
    @FXML private HBox hBoxX;
    @FXML private TextField edtXMin;
    @FXML private TextField edtXMax;

    @FXML private RadioButton rbYLog;
    @FXML private RadioButton rbYLin;
    @FXML private RadioButton rbYAuto;
    @FXML private RadioButton rbYFix;
    @FXML private HBox hBoxY;
    @FXML private TextField edtYMin;
    @FXML private TextField edtYMax;

    /**
     * Used only in updateData, for the log-axis setting and as the event target; it is null until
     * setExpTye is called.
     */
    private ExperimentType expType;


    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // The range rows are only hidden while Auto is on. Their values are still loaded and
        // saved, so fixed bounds survive a switch to Auto and back.
        hBoxX.visibleProperty().bind(rbXAuto.selectedProperty().not());
        hBoxY.visibleProperty().bind(rbYAuto.selectedProperty().not());

        btnSave.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The window stays open when updateData rejected the input, so it can be corrected.
                if (updateData()) {
                    closeWindow();
                }
            }
        });

        btnStorno.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                closeWindow();
            }
        });

        // FXMLLoader injects the @FXML fields before it calls initialize, so fillData can use them
        // here; expType is not set yet, and fillData does not need it.
        fillData();
    }



    //vytahne data z nastaveni grafu a umisti je na obrazovku v UI prvcich
    private void fillData() {

        //osa X
        edtXMin.setText(DecimalHelper.toString(PlastGraphSettings.getXMin()));
        edtXMax.setText(DecimalHelper.toString(PlastGraphSettings.getXMax()));

        // The fixed bounds were put into the fields above even when Auto is chosen, so they
        // reappear if Fixed is picked.
        if(PlastGraphSettings.isXDefault()) {
            rbXAuto.setSelected(true);
        } else {
            rbXFix.setSelected(true);
        }

        //Osa Y
        if(PlastGraphSettings.isYLog()) {
            rbYLog.setSelected(true);
        } else {
            rbYLin.setSelected(true);
        }

        // Y bounds are loaded the same way as X, independent of the scale choice.
        edtYMin.setText(DecimalHelper.toString(PlastGraphSettings.getYMin()));
        edtYMax.setText(DecimalHelper.toString(PlastGraphSettings.getYMax()));

        if(PlastGraphSettings.isYDefault()) {
            rbYAuto.setSelected(true);
        } else {
            rbYFix.setSelected(true);
        }
    }


    //nacte hodnoty z UI a ulozi je do nastaveni grafu
    private boolean updateData() {


        // The catch covers any exception, including one thrown on the settings-service line when
        // expType is null or not the expected service. That line runs after the X values have been
        // stored.
        try {

            //Osa X
            double xMin = Double.parseDouble(edtXMin.getText());
            double xMax = Double.parseDouble(edtXMax.getText());

            // Y is parsed before anything is stored, so a bad value leaves every setting as it was.
            double yMin = Double.parseDouble(edtYMin.getText());
            double yMax = Double.parseDouble(edtYMax.getText());

            PlastGraphSettings.setXDefault(rbXAuto.isSelected());

            // An equal or reversed pair, e.g. min 10 and max 5, leaves the previous X bounds in
            // place. The Auto flag above is still stored, and the method still returns true.
            if(xMin < xMax) {
                PlastGraphSettings.setXMin(xMin);
                PlastGraphSettings.setXMax(xMax);
            }

            //Osa Y
            PlastGraphSettings.setYLin(rbYLin.isSelected());
            // The log choice is kept in the type's settings, where PlastTestInitializer reads it at
            // the next start.
            ((PlastExpTypeSettingsService) expType.getExpDefaultSettingsService()).setLogAxis(rbYLog.isSelected());
            PlastGraphSettings.setYDefault(rbYAuto.isSelected());

            // The rule is the same as for X: 0 and 0 would keep the old Y bounds.
            if(yMin < yMax) {
                PlastGraphSettings.setYMin(yMin);
                PlastGraphSettings.setYMax(yMax);
            }

            // The event is built with no arguments, so listeners get the new values only through
            // PlastGraphSettings.
            ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(new PlastGraphSettingsChangedEvent(), expType);
            LogService.getInstance().info("settings changed");
            // Returning true lets the Save handler close the dialog.
            return true;

        } catch (Exception e) {
            // Empty or non-numeric text lands here, before anything is stored.
            LogService.getInstance().error("wrong format");
            return false;
        }

    }

    private void closeWindow() {
        // Any control in the dialog leads to its window; the cast assumes that window is a Stage.
        Stage stage = (Stage) rbXAuto.getScene().getWindow();
        stage.close();
    }

    public ExperimentType getExpType() {
        return expType;
    }

    /**
     * updateData dereferences this value, so it must be called after loading and before Save is
     * pressed.
     */
    public void setExpTye(ExperimentType expType) {
        this.expType = expType;
    }
}
