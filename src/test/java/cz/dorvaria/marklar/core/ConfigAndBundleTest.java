/*
 * Checks how ConfigFileService reads key=value lines from a file and how AggregateBundle answers
 * keys from several bundles. Both tests build their input in place: a temporary ini file and two
 * bundles read from strings.
 */
package cz.dorvaria.marklar.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cz.dorvaria.marklar.core.configuration.configurationFile.ConfigFileService;
import cz.dorvaria.marklar.core.language.AggregateBundle;
import cz.dorvaria.marklar.core.language.Lang;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * config.ini parsing and the bundle that joins the programs' bundles.
 */
public class ConfigAndBundleTest {

    @TempDir
    Path dir;

    @Test
    void configLinesKeysAndLanguage() throws Exception {
        Path ini = dir.resolve("config.ini");
        Files.write(ini, "# comment=no\n nanodacIP = 127.0.0.2 \nbroken line\nCalclator=a=b\nlanguage=en\n".getBytes("UTF-8"));
        ConfigFileService config = new ConfigFileService(ini.toString());
        assertEquals("127.0.0.2", config.getValueForKey("nanodacIP"));
        assertEquals("a=b", config.getValueForKey("Calclator"));
        assertNull(config.getValueForKey("# comment"));
        assertNull(config.getValueForKey("broken line"));
        assertEquals(Lang.EN.getLocale(), config.getLanguage());

        // A missing file gives no values and falls back to Czech.
        ConfigFileService missing = new ConfigFileService(dir.resolve("none.ini").toString());
        assertNull(missing.getValueForKey("nanodacIP"));
        assertEquals(Lang.CS.getLocale(), missing.getLanguage());
    }

    @Test
    void aggregateBundleSearchesEveryBundleInOrder() throws Exception {
        AggregateBundle bundle = new AggregateBundle();
        bundle.addBundle(new PropertyResourceBundle(new StringReader("a=first\nb=common")));
        bundle.addBundle(new PropertyResourceBundle(new StringReader("b=plast\nc=second")));
        assertEquals("first", bundle.getString("a"));
        // "b" is in both bundles and the first one added wins.
        assertEquals("common", bundle.getString("b"));
        assertEquals("second", bundle.getString("c"));
        // Keys are the union a, b, c with the duplicate b counted once.
        assertEquals(3, bundle.keySet().size());
        assertThrows(MissingResourceException.class, () -> bundle.getString("d"));
    }
}
