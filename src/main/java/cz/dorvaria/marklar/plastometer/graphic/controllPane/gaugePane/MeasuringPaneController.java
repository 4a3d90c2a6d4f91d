/*
 * Displays measurement progress for one experiment instance. setExpInstance reads the start and
 * end temperatures from the instance settings and registers a listener. The listener sends
 * temperature events to the gauge and remaining-time events to the time label. repaint builds a
 * new gauge whose green section spans the start-to-end band and inserts it into the VBox.
 * setExpInstance must run before repaint so that the band is known. repaint must build the gauge
 * before any temperature event arrives, because the listener writes straight to the gauge field.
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

/**
 * Shows the live temperature on a gauge and the remaining time during measurement. The target band
 * comes from the experiment settings.
 */
public class MeasuringPaneController extends ExperimentInstanceController {
    @FXML
    private Label lblTime;
    @FXML
    private VBox vBox;

    private Gauge gauge;
    private PlastExpInstanceSettingsService instanceSS;

    /**
     * Lower edge of the green band, read from the instance settings in setExpInstance and 0 until
     * then.
     */
    private double startTemp;
    private double endTemp;

    /**
     * Fixed scale limits that repaint widens when the band falls outside them but never narrows; a
     * band of 350 to 650 gives a scale of 300 to 650.
     */
    private final double GAUGE_MIN = 300;
    private final double GAUGE_MAX = 600;

    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    public void setExpInstance(ExperimentInstance expInstance) {
        super.setExpInstance(expInstance);

        instanceSS = (PlastExpInstanceSettingsService) expInstance.getSettignsService();
        startTemp = instanceSS.getStartT();
        endTemp = instanceSS.getEndT();

        ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance, new ExperimentLogicListener() {
            @Override
            public void processEvent(LogicModuleEvent event) {
                // Events of any other type are ignored.
                if (event instanceof PlastNewTempEvent) {
                    PlastNewTempEvent pevent = (PlastNewTempEvent) event;
                    gauge.setValue(pevent.getNewTemperature());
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

        // The scale is 300 to 600, widened to a start/end band that lies outside it, such as 250
        // to 280.
        gauge = GaugeBuilder.create()
                .sectionsVisible(true)
                .checkSectionsForValue(true)
                .highlightSections(true)
                .subTitle("˚C")
                .minValue(Math.min(GAUGE_MIN, startTemp))
                .maxValue(Math.max(GAUGE_MAX, endTemp))
                .value(0)
                .sections(
                        new Section(startTemp, endTemp, Color.rgb(0, 255, 0, 0.3))
                )
                .build();

        // Each repaint builds a fresh gauge and replaces the field, so the listener updates
        // whichever gauge was built last.
        AnchorPaneHelper.insertNodeToContent(gauge, vBox);
    }
}
