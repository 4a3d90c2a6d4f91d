/*
 * Shows the times T1, T2 and T3 of one plastometer experiment instance. The user can recompute
 * them with one of two calculators, edit them by hand, and store them. setExpInstance must be
 * called first: it takes the instance's data service, loads the stored T1–T3 and ddMax, and
 * displays them. Each calculation overwrites the four fields and refreshes the text fields without
 * storing anything. save parses T1–T3 from the text, takes ddMax from the field, writes all four
 * through the data service, and raises PlastResultsChangedEvent for the instance.
 */
package cz.dorvaria.marklar.plastometer.graphic.tabs.windows;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceByNormCalculator;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculator;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceNonZeroPulsCalculator;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.events.PlastResultsChangedEvent;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class ResultsWindowController implements Initializable{

    @FXML private TextField edtT1;
    @FXML private TextField edtT2;
    @FXML private TextField edtT3;
    @FXML private Button btnNorm;
    @FXML private Button btnNonZero;
    @FXML private Button btnSave;
    @FXML private Button btnStorno;

    /**
     * Hold the values last loaded or calculated. Only t1–t3 are shown.
     */
    private double t1;
    private double t2;
    private double t3;
    /**
     * ddMax is never displayed or editable, so Save writes whatever setExpInstance loaded or the
     * last calculation produced.
     */
    private int ddMax;
    private ExperimentInstance expInstance;
    /**
     * Set in setExpInstance and used by save; it is null until then.
     */
    private PlastExpInstanceDataService instanceDataService;


    @Override
    public void initialize(URL location, ResourceBundle resources) {

        btnNorm.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Both calculator buttons only refresh the fields; nothing reaches the data
                // service until Save is pressed.
                calculate(PlastInstanceCalculatorFactory.CalculatorEnum.BY_NORM_CALCULATOR);

            }
        });

        btnNonZero.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                calculate(PlastInstanceCalculatorFactory.CalculatorEnum.NONZERO_PULS_CALCULATR);
            }
        });

        btnSave.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The window stays open when save rejected the input, so it can be corrected.
                if (save()) {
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
    }

    /**
     * A new calculator is built over expInstance on each press, so no results carry over between
     * runs.
     */
    private void calculate(PlastInstanceCalculatorFactory.CalculatorEnum calculatorEnum) {

        PlastInstanceCalculator instanceCalculator;

        switch(calculatorEnum) {
            case BY_NORM_CALCULATOR:
                instanceCalculator = new PlastInstanceByNormCalculator(expInstance);
                break;
            case NONZERO_PULS_CALCULATR:
                instanceCalculator = new PlastInstanceNonZeroPulsCalculator(expInstance);
                break;
            default:
                // Any other constant falls back to the by-norm calculator.
                instanceCalculator = new PlastInstanceByNormCalculator(expInstance);
        }

        // The getters are read only after calculate() has run on this calculator.
        instanceCalculator.calculate();
        t1 = instanceCalculator.getT1();
        t2 = instanceCalculator.getT2();
        t3 = instanceCalculator.getT3();
        ddMax = instanceCalculator.getDdMax();

        display();
    }

    //nastavi experiment, ktery se bude zpracovavat
    public void setExpInstance(ExperimentInstance expInstance) {
        this.expInstance =  expInstance;
        // The cast requires a plastometer data service; any other type throws ClassCastException
        // here, before any field is set.
        instanceDataService = (PlastExpInstanceDataService) expInstance.getDataService();

        t1 = instanceDataService.getT1();
        t2 = instanceDataService.getT2();
        t3 = instanceDataService.getT3();
        ddMax = instanceDataService.getDdMax();

        // display writes to the injected text fields, so this must be called after FXML loading.
        display();
    }

    //vystup do uzivatelskeho rozhrani
    private void display() {
        // DecimalHelper formats each value with the argument 1. save parses this text back, so the
        // value stored is whatever the text holds, not the unformatted field.
        edtT1.setText(DecimalHelper.toString(t1,1));
        edtT2.setText(DecimalHelper.toString(t2,1));
        edtT3.setText(DecimalHelper.toString(t3,1));

    }

    private boolean save() {

        try {

            // These locals shadow the fields, so the t1–t3 fields keep their old values while the
            // typed text is stored.
            double t1 = Double.parseDouble(edtT1.getText());
            double t2 = Double.parseDouble(edtT2.getText());
            double t3 = Double.parseDouble(edtT3.getText());

            // All three entries are parsed before any write, so one bad entry stores nothing. An
            // exception inside these save calls can still leave earlier values written.
            instanceDataService.saveT1(t1);
            instanceDataService.saveT2(t2);
            instanceDataService.saveT3(t3);
            instanceDataService.saveDdMax(ddMax);

        } catch (Exception e) {
            LogService.getInstance().error("chyba v zadavani cisla");
            e.printStackTrace();
            // Returning here skips the results event, and the Save handler keeps the window open.
            return false;
        }

        //vyvola event do experimentLogicModule
        ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(new PlastResultsChangedEvent(), expInstance);
        // This line is reached only after all four values were written.
        LogService.getInstance().info("T1, T2, T3 set");
        // Returning true lets the Save handler close the dialog.
        return true;
    }

    private void closeWindow() {
        // Any control in the dialog leads to its window; the cast assumes that window is a Stage.
        Stage stage = (Stage) edtT1.getScene().getWindow();
        stage.close();
    }
}
