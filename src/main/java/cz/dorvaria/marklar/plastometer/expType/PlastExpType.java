/*
 * Describes the coal plasticity experiment type and acts as a factory. The framework asks it for
 * data, logic, graphic, settings and export objects, and each call builds a new one, so no object
 * is shared or cached between calls.
 */
package cz.dorvaria.marklar.plastometer.expType;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.export.ExperimentExportService;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceDataService;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentLogic;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentTypeGraphicFactory;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.expLogic.PlastExpLogic;
import cz.dorvaria.marklar.plastometer.export.PlastExportService;
import cz.dorvaria.marklar.plastometer.graphic.PlastGraphicFactory;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import java.util.List;

public class PlastExpType extends ExperimentType {

	public PlastExpType() {
		//set common attributes
		setName("Coal plasticity measurement");
		// The description reuses the name text, so both read the same.
		setDescription(getName());
	}
	
	@Override
	public ExperimentInstanceDataService getDataService(ExperimentInstance expInstance) {
		return new PlastExpInstanceDataService(expInstance);
	}
	
	@Override
	public ExperimentLogic getExperimentLogic() {
		return new PlastExpLogic();
	}

	@Override
	public ExperimentTypeGraphicFactory getGraphicFactory() {
		return new PlastGraphicFactory();
	}
	
	@Override
	public ExpTypeSettingsService getExpDefaultSettingsService() {
		return new PlastExpTypeSettingsService(this);
	}
	
	@Override
	public ExpInstanceSettingsService getExpInstanceSettignsService(ExperimentInstance expInstance) {
		return new PlastExpInstanceSettingsService(expInstance);
	}
	
	@Override
	public ExperimentExportService getExperimentExportService(List<ExperimentInstance> expInstances) {
		return new PlastExportService(expInstances);
	}
}
