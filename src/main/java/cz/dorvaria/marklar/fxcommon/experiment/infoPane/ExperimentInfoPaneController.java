/*
 * Fills a read-only pane with the fields of one experiment instance, plus a type-specific info tab
 * built by the experiment type's graphic factory. setExpInstance stores the instance and registers
 * two listeners with the logic module manager: one on the instance for info-change events and one
 * on its sample for sample-change events. Both listeners call repaint. setExpInstance does not
 * repaint on its own, so its caller must. The edit action hands the instance to the experiment
 * list view controller.
 */
package cz.dorvaria.marklar.fxcommon.experiment.infoPane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.helpers.TimeUtils;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.fxcommon.events.ExperimentInstanceInfoChangeEvent;
import cz.dorvaria.marklar.fxcommon.events.SampleInfoChangedEvent;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

/**
 * Pane fulfill with information about experiment
 */
public class ExperimentInfoPaneController  extends ExperimentInstanceController implements Initializable {

    @FXML
    private Label lblCreated;
    @FXML
    private Label lblModified;
    @FXML
    private Label lblExperiment;
    @FXML
    private Label lblSample;
    @FXML
    private Label lblInstrument;
    @FXML
    private Label lblOperator;
    @FXML
    private Label lblDescription;
    @FXML
    private AnchorPane infoSpecificPane;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Set expinstance
     */
    @Override
    public void setExpInstance(ExperimentInstance expInstance) {
        // The parent also copies the instance's type and instrument, which repaint reads for the
        // experiment and instrument labels.
        super.setExpInstance(expInstance);
        // Without an instance there is nothing to listen to; repaint then empties the pane.
        if (expInstance == null) {
            return;
        }

        //register events for refreshing informations
        ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance,new ExperimentLogicListener() {
            @Override
            public void processEvent(LogicModuleEvent event) {
                if (event instanceof ExperimentInstanceInfoChangeEvent) {
                    repaint();
                }
            }
        });

        // Registered on the instance's sample, so changes to the sample's name or description also
        // refresh this pane.
        ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInstance.getSample(), new ExperimentLogicListener() {
            @Override
            public void processEvent(LogicModuleEvent event) {
                if (event instanceof SampleInfoChangedEvent) {
                    repaint();
                }
            }
        });
    }

    @Override
    public void repaint() {
        // With no instance, the labels are emptied and the info tab is removed instead of reading
        // null fields.
        if(expInstance == null) {
            clear();
            return;
        }

        lblCreated.setText(TimeUtils.getStringFromDate(expInstance.getCreated()));
        lblModified.setText(TimeUtils.getStringFromDate(expInstance.getLastUpdated()));
        lblExperiment.setText(expType.getName());
        lblSample.setText(expInstance.getSample().getName());
        lblInstrument.setText(instrument.getName());
        lblOperator.setText(expInstance.getOperator());
        lblDescription.setText(expInstance.getDescription());

        //load abstract info tab from classes
        GraphicControllerDTO gcDTO = expInstance.getExperimentType().getGraphicFactory().getExperimentInfoTab(expInstance);
        AnchorPaneHelper.insertNodeToContent(gcDTO.getGraphic(), infoSpecificPane);
    }

    private void clear() {
        lblCreated.setText("");
        lblModified.setText("");
        lblExperiment.setText("");
        lblSample.setText("");
        lblInstrument.setText("");
        lblOperator.setText("");
        lblDescription.setText("");
        infoSpecificPane.getChildren().clear();
    }

    /**
     * Intentionally empty, because this pane shows no incoming measurement data.
     */
    @Override
    public void newData(Object dataRow) {
         //not used
    }

    /**
     * Edit experiment info
     */
    @FXML
    private void editExpInstance() {
        // Editing goes through the experiment list view controller, which receives this pane's
        // current instance.
        ControllersLocator.getInstance().getExperimentListViewController().editExpInstance(expInstance);
    }
}
