/*
 * Binds the inherited settings store to one instrument, keyed by its id and the INSTRUMENT type;
 * it defines no named settings of its own.
 */
package cz.dorvaria.marklar.core.logicModules.settingsServices;

import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;
import cz.dorvaria.marklar.core.instruments.Instrument;

public class InstrumentSettingsService extends SettingsServiceFactory {

	Instrument instrument;

	public InstrumentSettingsService(Instrument instrument) {
	    super();
		this.instrument = instrument;
		settingType = SettingEnum.INSTRUMENT;
	}

	@Override
	protected long getObjectID() {
		return instrument.getId();
	}
}
