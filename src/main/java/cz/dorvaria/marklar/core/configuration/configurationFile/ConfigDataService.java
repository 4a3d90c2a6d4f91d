/*
 * Base for classes that read configuration values, appending the instance's suffix to every key
 * before asking the config file service for it.
 */
package cz.dorvaria.marklar.core.configuration.configurationFile;

import cz.dorvaria.marklar.core.ServiceLocator;

/**
 * Abstract class for data acquisition from configuration file
 *
 */
public abstract class ConfigDataService {
	/**
	 * Fetched when the object is built, so the configuration service must already have a config
	 * file path; otherwise this stays null.
	 */
	ConfigFileService configService = ServiceLocator.getInstance().getConfigurationService().getConfigFileService();
	private String suffix;
	public ConfigDataService() {
		this("");
	}
	
	public ConfigDataService(String suffix) {
		this.suffix = suffix;
	}
	
	protected String getValueForKey(String key) {
		// With suffix "_x", key "port" is looked up as "port_x"; the default suffix leaves keys
		// unchanged.
		key = key + suffix;
		return configService.getValueForKey(key);
	}
}
