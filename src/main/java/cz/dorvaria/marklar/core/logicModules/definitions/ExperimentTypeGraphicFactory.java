/*
 * Contract through which an experiment type supplies its user interface. It returns
 * GraphicControllerDTO objects for panels and tabs, some built for one experiment instance or
 * instrument and some for the type as a whole. It also returns GenericCell values for the main
 * table.
 */
package cz.dorvaria.marklar.core.logicModules.definitions;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.instruments.Instrument;

import java.util.List;

public interface ExperimentTypeGraphicFactory {

    GraphicControllerDTO getExperimentInfoTab(ExperimentInstance instance);

    GraphicControllerDTO getSettingsGraphic();

    GraphicControllerDTO getMeasurementControllPanel(ExperimentInstance instance);

    GraphicControllerDTO getExperimentTabs(ExperimentInstance instance);

    GraphicControllerDTO getCallibrationGraphic(Instrument instrument);

    GraphicControllerDTO getCorrectionersGraphics(Instrument instrument);

    GraphicControllerDTO getProtocolGraphic();

    GenericCell getMainTableCellForInstance(ExperimentInstance instance);

    /**
     * Takes several instances but returns a single cell, so an implementation must combine their
     * results into one value.
     */
    GenericCell getMainResultCellForInstances(List<ExperimentInstance> instances);

}
