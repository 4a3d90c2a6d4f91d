/*
 * Stores settings for one experiment instance in the inherited name-value store, keyed by the
 * instance's id and the EXP_INSTANCE type. It exposes the start time as a long.
 */
package cz.dorvaria.marklar.core.logicModules.settingsServices;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

public class ExpInstanceSettingsService extends SettingsServiceFactory {

	/*	Definice settings, pár getter/setterů specifických pro tento objekt	*/
	private final String START_TIME = "startTime";

	protected ExperimentInstance expInstance;

	public ExpInstanceSettingsService(ExperimentInstance expInstance) {
	    super();
		this.expInstance = expInstance;
		settingType = SettingEnum.EXP_INSTANCE;
	}

	@Override
	protected long getObjectID() {
		return expInstance.getId();
	}


	/*	Settings setters/getters	*/
	public long getStartTime() throws ValueNotFoundException {
	    // Throws ValueNotFoundException when no start time has been saved yet, and
	    // NumberFormatException if the stored text is not a long.
	    return loadLongValue(START_TIME);
	}

	public void setStartTime(long time) {
	    saveLongValue(time, START_TIME);
	}
}
