/*
 * Guides sample preparation for one experiment instance. The gauge and the instruction label show
 * whether the temperature is within tolerance of the start temperature, one checkbox follows the
 * head-down signal, and another records the result of a short rotation test. setExpInstance reads
 * the start temperature and tolerance, takes the instrument and its settings, and registers a
 * listener for temperature and head-position events. repaint must build the gauge before
 * temperature events arrive, because newTemperature writes to it directly. The rotation test
 * starts from the FXML action runSampleTest, which runs testSample inside a ComplexTask.
 */
package cz.dorvaria.marklar.plastometer.graphic.controllPane.gaugePane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.fxcommon.ComplexTask;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.logger.service.LogService;
import cz.dorvaria.marklar.plastometer.events.PlastHeadPositionEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewTempEvent;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastInstrumentSettingsService;

import eu.hansolo.medusa.Gauge;
import eu.hansolo.medusa.GaugeBuilder;
import eu.hansolo.medusa.Section;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class SamplePreparationPaneController extends ExperimentInstanceController {

    /**
     * Time in milliseconds that the drive runs at test voltage before the pulse counter is read.
     */
    private static final long TEST_SLEEP_MILIS = 3_000;

    @FXML
    private Label lblInstructions;
    @FXML
    private CheckBox cbSampleTest, cbSamplePosition;
    @FXML
    private VBox vBox;

    private Gauge gauge;

    private PlastInstrument plastInstrument;
    private PlastInstrumentSettingsService instrumentSS;


    /**
     * Half-width of the gauge scale around the start temperature; with a start of 190 the scale
     * runs from 140 to 240.
     */
    private final double SHOWN_TEMP_RANGE = 50;
    /**
     * A test passes only with fewer pulses than this, so 49 passes and 50 fails.
     */
    private final int MAX_PULSES_TO_SUCCESSFUL_TEST = 50;

    private double startTemp;
    /**
     * Allowed deviation from startTemp, used by both the green gauge section and the instruction
     * text.
     */
    private double tempTol;


    public void initialize(URL location, ResourceBundle resources) {
        //nothing
    }

    @Override
    public void setExpInstance(ExperimentInstance expInstance) {
        super.setExpInstance(expInstance);

        PlastExpInstanceSettingsService instaceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();
        startTemp = instaceSS.getStartT();
        tempTol = instaceSS.getTempTol();

        plastInstrument = (PlastInstrument) expInstance.getInstrument();
        instrumentSS = (PlastInstrumentSettingsService) plastInstrument.getSettingsService();

        ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance, new ExperimentLogicListener() {
            @Override
            public void processEvent(LogicModuleEvent event) {
                if (event instanceof PlastNewTempEvent) {
                    PlastNewTempEvent pevent = (PlastNewTempEvent) event;
                    newTemperature(pevent.getNewTemperature());
                } else if(event instanceof PlastHeadPositionEvent) {
                    PlastHeadPositionEvent pevent = (PlastHeadPositionEvent) event;
                    handleHeadPositon(pevent.isUp(), pevent.isDown());
                }
            }
        });
    }

    /**
     * Only the down flag sets the checkbox; the up flag does not change the result, so a head that
     * reports neither up nor down clears the tick.
     */
    protected void handleHeadPositon(boolean up, boolean down) {
        if(down) {
            cbSamplePosition.setSelected(true);
        } else {
            cbSamplePosition.setSelected(false);
        }
    }

    private boolean checkTemperature(double temperature) {
        // The comparison is strict: with startTemp 190 and tempTol 2, 191.9 passes but 192 and 188
        // do not.
        return Math.abs(temperature - startTemp) < tempTol;
    }

    private boolean checkPulses(int pulses) {
        return pulses < MAX_PULSES_TO_SUCCESSFUL_TEST;
    }

    /**
     * Moves the needle and picks the instruction: wait for heating while outside the tolerance,
     * lower the sample once inside it.
     */
    protected void newTemperature(double newTemperature) {
        gauge.setValue(newTemperature);

        if(! checkTemperature(newTemperature)) {
            lblInstructions.setText(I18n.getMsgBundle().getString("heatingWait"));
        } else {
            lblInstructions.setText(I18n.getMsgBundle().getString("sampleGoDown"));
        }
    }

    @Override
    public void newData(Object dataRow) {
        // nothing needed
    }

    @Override
    public void repaint() {
        // The gauge starts at 0 until the first temperature event, so the label asks the user to
        // wait unless the start temperature itself lies within tolerance of 0.
        double temperature = 0;


        // Red below, green within and red above the tolerance band; with start 190 and tolerance 2
        // the sections are 140 to 188, 188 to 192 and 192 to 240.
        gauge = GaugeBuilder.create()
                .sectionsVisible(true)
                .checkSectionsForValue(true)
                .highlightSections(true)
                .subTitle("˚C")
                .minValue(startTemp - SHOWN_TEMP_RANGE)
                .maxValue(startTemp + SHOWN_TEMP_RANGE)
                .value(temperature)
                .sections(
                        new Section(startTemp - SHOWN_TEMP_RANGE, startTemp - tempTol, Color.rgb(255, 0, 0, 0.3)),
                        new Section(startTemp - tempTol, startTemp + tempTol, Color.rgb(0, 255, 0, 0.3)),
                        new Section(startTemp + tempTol, startTemp + SHOWN_TEMP_RANGE, Color.rgb(255, 0, 0, 0.3))
                )
                .build();

        AnchorPaneHelper.insertNodeToContent(gauge, vBox);

        // Sets the instruction label at once so that it is not empty before the first event.
        newTemperature(temperature);
    }

    @FXML
    private void runSampleTest() {
        ComplexTask task = new ComplexTask() {
            @Override
            protected void runThis() {
                testSample();
            }
        };

        task.start();
    }

    /**
     * Counts drive pulses during a timed run at three times the configured voltage, and ticks the
     * checkbox when the count stays below MAX_PULSES_TO_SUCCESSFUL_TEST.
     */
    private void testSample() {
        double voltage = instrumentSS.getVoltage();

        try {
            plastInstrument.setRotation(true);

            // The voltage is zeroed before the counter reset, so the count covers only the run
            // started below.
            plastInstrument.setVoltage(0);

            plastInstrument.resetCounter();

            // Three times the voltage from the instrument settings; a setting of 2 drives at 6.
            plastInstrument.setVoltage(3 * voltage);

            Thread.sleep(TEST_SLEEP_MILIS);

            // The drive stops before the counter is read, which ends the timed run.
            plastInstrument.setVoltage(0);

            plastInstrument.setRotation(false);

            int pulses = plastInstrument.getCounter();

            LogService.getInstance().info(I18n.getMsgBundle().getString("pulseCounted") + " " + pulses);

            // The checkbox is set on every completed run, so a failing test clears a tick left by
            // an earlier pass.
            if(checkPulses(pulses)) {
                cbSampleTest.setSelected(true);
            } else {
                cbSampleTest.setSelected(false);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (SetValueException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure leaves the checkbox as it was and only prints the stack trace.
            e.printStackTrace();
        } finally {
            // The drive stops also when the test fails after it was started.
            try {
                plastInstrument.setVoltage(0);
                plastInstrument.setRotation(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
