package cz.dorvaria.marklar.core;

import cz.dorvaria.marklar.core.configuration.commandLineArgs.CommandArgs;
import cz.dorvaria.marklar.core.configuration.commandLineArgs.CommandLineArgsService;
import cz.dorvaria.marklar.core.configuration.configurationService.ConfigurationService;
import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.language.I18n;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Hlavni trida, skrz kterou je inicializovano jadro
 *
 */
public class Core {

    /**
     * LOGGER pro tridu
     */
    private static final Logger log = Logger.getLogger(Core.class);

    /**
     * Metoda inicializuje ConfigurationService a vraci referenci
     * na ni
     * @param args command line arguments
     * @return ConfigurationService inicializovany daty z argumentu
     */
    public ConfigurationService initConfiguration(String [] args){
        //ze vstupnich argumentu ziskam data do commandArgs
        // Parse the raw arguments first; the resulting CommandArgs is the only input that
        // initByArgs receives.
        CommandArgs commandArgs = new CommandLineArgsService().parseAndSaveArgs(args);

        //inicializace configurationService
        ConfigurationService service = new ConfigurationService();
        service.initByArgs(commandArgs);
        return service;
    }

    /**
     * Metoda prijme inicializovane configurationService a provede
     * inicializaci jadra
     * <br>coz zahrnuje:
     * <br>- inicializace servisu aplikace
     * <br>- inicializace jazyka aplikace
     * <br>- inicializace instrumentu a expTypes
     * @param configurationInitializer modul pro nacteni konfigurace
     * @param configService inicializovane ConfigurationService
     * @throws Exception chyby pri inicializaci
     */
    public void initializeCore(ConfigurationInitializer configurationInitializer, ConfigurationService configService) throws Exception{
        //inicializace jadra
        log.info("Zacinam inicializovat jadro");
        // This must run first: every later step reads its services through ServiceLocator, and
        // they stay null until this call.
        ServiceLocator.getInstance().initializeServices(configService);
        log.info("Servisy inicializovany");

        //nastavim jazyk systemu

        Locale.setDefault(ServiceLocator.getInstance().getConfigurationService().getConfigFileService().getLanguage());
        //nastaveni bundle pro nahrazeni I18n
        I18n.getGraphicsBundle().addBundle(ResourceBundle.getBundle("cz.dorvaria.marklar.fxcommon.bundles.FXcommon"));
        I18n.getMsgBundle().addBundle(ResourceBundle.getBundle("cz.dorvaria.marklar.fxcommon.bundles.FXcommonMessages"));
        // Runs after the common bundles are added, so the initializer's language setup works on
        // the already-filled I18n bundles.
        configurationInitializer.initLanguage();
        log.info("Nastaven jazyk " + Locale.getDefault());

        //inicializace instrumentu
        ServiceLocator.getInstance().getInstrumentService().initInstruments(configurationInitializer);
        log.info("Nacteny instruments");

        //inicializace experimentu
        List<Instrument> instruments = ServiceLocator.getInstance().getInstrumentService().getInstrumentList();
        // Experiment types are built from the instrument list, so initInstruments must finish
        // first or this list is incomplete.
        ServiceLocator.getInstance().getExperimentService().initExperimentTypes(instruments);
        log.info("Nacteny expTypes");

    }
}
