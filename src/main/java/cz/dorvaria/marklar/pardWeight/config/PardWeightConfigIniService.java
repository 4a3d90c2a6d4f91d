/*
 * Returns the nanodacIP setting by looking up that key in the configuration data it inherits.
 */
package cz.dorvaria.marklar.pardWeight.config;

import cz.dorvaria.marklar.core.configuration.configurationFile.ConfigDataService;

public class PardWeightConfigIniService extends ConfigDataService {

	public PardWeightConfigIniService(){
		super();
	}
	

	private final String nanodacIP = "nanodacIP";

	public String getNanodacIP() {
		return getValueForKey(nanodacIP);
	}
	
}
