package cz.dorvaria.marklar.core.configuration.configurationService;

import cz.dorvaria.marklar.core.configuration.commandLineArgs.CommandArgs;
import cz.dorvaria.marklar.core.configuration.configurationFile.ConfigFileService;

public class ConfigurationService {
	private CommandArgs commandArgs;
	private ConfigFileService configFileService;
	
	public CommandArgs getCommandArgs() {
		return commandArgs;
	}
	
	public void initByArgs(CommandArgs commandArgs) {
		this.commandArgs = commandArgs;
		// Without a config file path no file service is created, and getConfigFileService then
		// returns null.
		if (commandArgs.getConfigFilePath() != null) {
			initConfigFile(commandArgs.getConfigFilePath());
		}
	}
	
	/**
	 * Initializes config File Service
	 * @param configFilePath path to parse
	 */
	private void initConfigFile(String configFilePath) {
		this.configFileService = new ConfigFileService(configFilePath);
	}
	
	/**
	 * Gets the Config File Service
	 * @return Config File Service
	 */
	public ConfigFileService getConfigFileService() {
		// Null until initByArgs has received arguments with a non-null config file path.
		return configFileService;
	}
}
