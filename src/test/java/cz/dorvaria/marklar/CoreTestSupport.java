package cz.dorvaria.marklar;

import cz.dorvaria.marklar.core.Core;
import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the core as the programs do, on a new database in the test working folder.
 */
public class CoreTestSupport {

    public static void startCore(ConfigurationInitializer initializer, String... configLines) throws Exception {
        for (File file : new File(".").listFiles((dir, name) -> name.startsWith("marklar."))) {
            file.delete();
        }
        Files.write(Paths.get("config.ini"), String.join("\n", configLines).getBytes("UTF-8"));
        Core core = new Core();
        core.initializeCore(initializer, core.initConfiguration(new String[] {"-c", "config.ini"}));
    }
}
