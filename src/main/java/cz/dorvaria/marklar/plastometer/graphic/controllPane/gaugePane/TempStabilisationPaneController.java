/*
 * Shows the temperature during stabilisation around the start temperature, together with the
 * remaining time. setExpInstance reads the start temperature and tolerance from the instance
 * settings. It registers a listener that passes temperature events to newTemperature and
 * remaining-time text to lblTime. repaint builds a gauge with a green tolerance band between red
 * sections and inserts it into the VBox. It must run before temperature events arrive, because
 * newTemperature writes to the gauge field without a check.
 */
package cz.dorvaria.marklar.plastometer.graphic.controllPane.gaugePane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.plastometer.events.PlastNewTempEvent;
import cz.dorvaria.marklar.plastometer.events.PlastNewTimeEvent;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import eu.hansolo.medusa.Gauge;
import eu.hansolo.medusa.GaugeBuilder;
import eu.hansolo.medusa.Section;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class TempStabilisationPaneController extends ExperimentInstanceController {

    @FXML
    private Label lblTime;
    @FXML
    private VBox vBox;

    private Gauge gauge;

    private double startTemp;
    /**
     * Half-width of the green band; with start 190 and tolerance 2 the band runs from 188 to 192.
     */
    private double tempTol;

    /**
     * Half-width of the scale around startTemp; with a start of 190 the gauge runs from 160 to
     * 220.
     */
    private final double SHOWN_TEMP_RANGE = 30;

    public void initialize(URL location, ResourceBundle resources) {
        //nothing
    }

    @Override
    public void setExpInstance(ExperimentInstance expInstance) {
        super.setExpInstance(expInstance);

        PlastExpInstanceSettingsService instanceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();
        startTemp = instanceSS.getStartT();
        tempTol = instanceSS.getTempTol();

        ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance, new ExperimentLogicListener() {
            @Override
            public void processEvent(LogicModuleEvent event) {
                if (event instanceof PlastNewTempEvent) {
                    PlastNewTempEvent pevent = (PlastNewTempEvent) event;
                    newTemperature(pevent.getNewTemperature());
                } else if(event instanceof PlastNewTimeEvent) {
                    PlastNewTimeEvent pevent = (PlastNewTimeEvent) event;
                    lblTime.setText(pevent.getTimeRemainingString());
                }
            }
        });
    }

    @Override
    public void newData(Object dataRow) {
        // nothing needed
    }

    @Override
    public void repaint() {
        // Until the first event the needle sits at 0, which is below the scale minimum for any
        // start temperature above 30.
        double temperature = 0;

        // The sections meet exactly at startTemp minus and plus tempTol, so together they cover
        // the whole scale from minimum to maximum without gaps.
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

        // Each repaint replaces the gauge field, so later events update only the newest gauge.
        AnchorPaneHelper.insertNodeToContent(gauge, vBox);

        newTemperature(temperature);
    }

    /**
     * Only moves the needle; the highlighted section follows from checkSectionsForValue set in
     * repaint.
     */
    private void newTemperature(double temperature) {
        gauge.setValue(temperature);
    }
}
