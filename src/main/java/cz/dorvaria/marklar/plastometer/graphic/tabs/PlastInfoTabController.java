package cz.dorvaria.marklar.plastometer.graphic.tabs;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.plastometer.expLogic.RunningSubStatus;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

/**
 * Controller for experiment info tab. Shows the temperature stabilisation time.
 *
 */
public class PlastInfoTabController extends ExperimentInstanceController {

    @FXML Label lblTempStab;

    private PlastExpInstanceSettingsService instanceSS;

    public void initialize(URL location, ResourceBundle resources) {}

    @Override
    public void newData(Object dataRow) {}

    @Override
    public void setExpInstance(ExperimentInstance expInstance) {
        super.setExpInstance(expInstance);

        // instanceSS must be set before repaint, which reads it without a null check.
        instanceSS = (PlastExpInstanceSettingsService)expInstance.getSettignsService();
        repaint();
    }

    /**
     * Sets the stabilisation time label. If the stabilisation time is 0, the label is '---' while measuring or
     * finished, otherwise 'tempNotStabilized'. If the time is not 0, the label shows the stabilisation time in minutes.
     */
    @Override
    public void repaint() {
        int stabTime = instanceSS.getStabTimeReal();
        // A stabilisation time of 0 means no stabilisation time is recorded yet.
        if(stabTime == 0) {
            RunningSubStatus subStatus = instanceSS.getRunningSubStatus();
            // While measuring or finished the label shows a placeholder. In any other sub-status
            // it shows that the temperature is not stabilised.
            if(subStatus == RunningSubStatus.FINISHED || subStatus == RunningSubStatus.MEASSURING) lblTempStab.setText("---");
            else lblTempStab.setText(I18n.getMsgBundle().getString("tempNotStabilized"));
        } else {
            // For example, a stabilisation time of 15 is shown as "15 min".
            lblTempStab.setText(Integer.toString(stabTime) + " min");
        }
    }
}
