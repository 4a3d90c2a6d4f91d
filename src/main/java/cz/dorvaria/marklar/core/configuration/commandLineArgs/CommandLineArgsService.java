/*
 * Turns the program's arguments into a CommandArgs through JCommander and logs the input and the
 * result at debug level; when help is asked for, it prints usage and returns null instead.
 */
package cz.dorvaria.marklar.core.configuration.commandLineArgs;

import com.beust.jcommander.JCommander;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Tato trida spravuje prace s commandlinovymi argumenty
 */
public class CommandLineArgsService {
	
	final static Logger log = Logger.getLogger(CommandLineArgsService.class);

	/**
	 * Naparsuje commandline argumenty
	 */
	public CommandArgs parseAndSaveArgs(String[] args) {		
		log.debug("Parsuji argumenty " + Arrays.toString(args));
		CommandArgs commandArgs = new CommandArgs();
		JCommander jc = new JCommander(commandArgs, args);
		log.debug("Naparsovano: " + commandArgs);
		if (commandArgs.isHelp()) {
			log.debug("Zvolena moznost -h / vypisuji usage");
		    jc.usage();
		    // Null here marks that usage was printed, so a caller has to check for it before
		    // reading any options.
		    return null;
		}
		return commandArgs;
	}
}
