/*
 * Holds the options that JCommander fills from the command line: a config file path, which stays
 * config.ini when -c or --configFile is absent, and a help flag.
 */
package cz.dorvaria.marklar.core.configuration.commandLineArgs;

import com.beust.jcommander.Parameter;

public class CommandArgs {
	
	@Parameter(names = {"-c","--configFile"}, description = "Cesta k konfigu")
	private String configFilePath = "config.ini"; //defaultni hodnota!

	@Parameter(names = {"--help","-h"},  help = true)
	private boolean help;

	public String getConfigFilePath() {
		return configFilePath;
	}

	public boolean isHelp() {
		return help;
	}

	@Override
	public String toString() {
		return "CommandArgs [configFilePath=" + configFilePath + ", help=" + help + "]";
	}
	
}
