/*
 * Describes one experiment type to the host framework: the constructor sets the name and reuses it
 * as the description, and every getter builds a new object on each call, so callers never share a
 * data service, logic, graphic factory, settings service or export service instance.
 */
package cz.dorvaria.marklar.pardWeight.expType;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.export.ExperimentExportService;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;
import cz.dorvaria.marklar.pardWeight.export.PardWeightExportService;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpInstanceSettingsService;
import cz.dorvaria.marklar.pardWeight.settings.experiment.PardWeightExpTypeSettingsService;

import java.util.List;

public class PardWeightExpType extends ExperimentType {

	public PardWeightExpType() {
		this.setName("CRTA");
		this.setDescription(getName());
	}

	@Override
	public PardWeightDataService getDataService(ExperimentInstance instance) {
		return new PardWeightDataService(instance);
	}

	@Override
	public PardWeightExperimentLogic getExperimentLogic() {
		return new PardWeightExperimentLogic();
	}

	@Override
	public PardWeightGraphicFactory getGraphicFactory() {
		return new PardWeightGraphicFactory();
	}

	@Override
	public PardWeightExpTypeSettingsService getExpDefaultSettingsService() {
		// Type-level defaults get the type itself, while the instance settings service and the
		// data service are bound to the experiment instance passed in.
		return new PardWeightExpTypeSettingsService(this);
	}

	@Override
	public PardWeightExpInstanceSettingsService getExpInstanceSettignsService(ExperimentInstance expInstance) {
		return new PardWeightExpInstanceSettingsService(expInstance);
	}

	@Override
	public ExperimentExportService getExperimentExportService(List<ExperimentInstance> expInstances) {
		return new PardWeightExportService(expInstances);
	}

}
