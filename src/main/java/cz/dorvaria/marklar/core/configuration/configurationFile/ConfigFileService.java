package cz.dorvaria.marklar.core.configuration.configurationFile;

import cz.dorvaria.marklar.core.language.Lang;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Cte konfiguracni soubor s radky key=value
 */
public class ConfigFileService {

	private static final Logger log = Logger.getLogger(ConfigFileService.class);

	private static final String LANGUAGE = "language";

	private Map<String, String> values = new HashMap<String, String>();

	/**
	 * Lines starting with # are comments; a line without '=' is skipped. A missing file is logged
	 * and leaves every key unset.
	 */
	public ConfigFileService(String path) {
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
				int separator = line.indexOf('=');
				if (line.trim().startsWith("#") || separator < 0) {
					continue;
				}
				values.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
			}
		} catch (IOException e) {
			log.error("Nelze nacist konfiguraci " + path + ": " + e);
		}
	}

	/**
	 * @return value for the key, or null when the file has no such key
	 */
	public String getValueForKey(String key) {
		return values.get(key);
	}

	/**
	 * The language key holds a constant of Lang (CS or EN, in any case); without it the program
	 * speaks Czech.
	 */
	public Locale getLanguage() {
		String language = getValueForKey(LANGUAGE);
		if (language == null) {
			return Lang.CS.getLocale();
		}
		return Lang.valueOf(language.toUpperCase()).getLocale();
	}
}
