package cz.dorvaria.marklar.core;

import cz.dorvaria.marklar.core.configuration.commandLineArgs.CommandLineArgsService;
import cz.dorvaria.marklar.core.configuration.configurationService.ConfigurationService;
import cz.dorvaria.marklar.core.experiments.service.ExperimentService;
import cz.dorvaria.marklar.core.experiments.service.ExperimentServiceImpl;
import cz.dorvaria.marklar.core.instruments.InstrumentService;
import cz.dorvaria.marklar.core.instruments.InstrumentServiceImpl;
import cz.dorvaria.marklar.core.logicModules.manager.LogicModuleManager;
import cz.dorvaria.marklar.core.samples.SampleService;
import cz.dorvaria.marklar.core.samples.SampleServiceImpl;

/**
 * Tato trida je singleton, ktery slouzi k pristupu k servisum, ktere obsahuji funkcionalitu jadra.
 */
public class ServiceLocator {

    /**
     * LogicModuleManager
     */
    private LogicModuleManager logicModuleManagerSingleton;

    /**
     * ConfigurationService
     */
    private ConfigurationService configurationServiceSingleton;

    /**
     * Singleton s DAO objekty
     */
    private DAOSingleton daos;

    /**
     * InstrumentService
     */
    private InstrumentService instrumentServiceSingleton;

    /**
     * ExperimentService
     */
    private ExperimentService experimentServiceSingleton;

    /**
     * Sample Service
     */
    private SampleService sampleServiceSingleton;

    /**
     * instance objektu, Singleton
     */
    private static ServiceLocator instance;

    /**
     * Staticka metoda, vraci singleton objekt serviceLocatoru
     * <br>(nebo vytvori novou instanci, pokud singleton jeste neexistuje)
     * @return Singleton objekt serviceLocatoru
     */
    public static ServiceLocator getInstance() {
        // The instance is created lazily on the first call. All of its services stay null until
        // initializeServices runs.
        if (instance == null) {

            instance = new ServiceLocator();

        }
        return instance;
    }

    /**
     * Metoda, ktere se preda inicializovane ConfigurationService
     * a inicializuje jednotlive servisy
     * @param configService inicializované ConfigurationService
     */
    public void initializeServices(ConfigurationService configService) {
        // Each call builds a fresh DAOSingleton, and with it a new EntityManagerFactory. It also
        // replaces every service, so references obtained before the call keep pointing at the old
        // objects.
        daos = new DAOSingleton();
        // The configuration is stored by reference. Later changes made through configService are
        // therefore visible via getConfigurationService.
        configurationServiceSingleton = configService;
        instrumentServiceSingleton = new InstrumentServiceImpl();
        experimentServiceSingleton = new ExperimentServiceImpl();
        logicModuleManagerSingleton = new LogicModuleManager();
        sampleServiceSingleton = new SampleServiceImpl();

    }

    /**
     * Uzamceny konstruktor pro vytvoreni singleton instance
     */
    private ServiceLocator() {
    }

    /**
     * Vygenerovani CommandLineArgsService
     * @return Vygenerované CommandLineArgsService
     */
    public CommandLineArgsService getCommandLineArgsService() {
        // This service is not held by the locator. Each call returns a new CommandLineArgsService,
        // so separate callers never share its state.
        return new CommandLineArgsService();
    }

    /**
     * Getter pro Configuration service
     * @return Configuration service
     */
    public ConfigurationService getConfigurationService() {
        // Returns null until initializeServices has been called. The same holds for every other
        // getter here except getCommandLineArgsService.
        return configurationServiceSingleton;
    }

    /**
     * Getter pro singleton Data access Objectu
     * @return singleton Data access Objectu
     */
    public DAOSingleton getDaos() {
        return daos;
    }

    /**
     * Getter pro Instrument service
     * @return Instrument service
     */
    public InstrumentService getInstrumentService() {
        return instrumentServiceSingleton;
    }

    /**
     * Getter pro Experiment service
     * @return Experiment service
     */
    public ExperimentService getExperimentService() {
        return experimentServiceSingleton;
    }

    /**
     * Getter pro LogicModuleManager
     * @return LogicModuleManager
     */
    public LogicModuleManager getLogicModuleManager() {
        return logicModuleManagerSingleton;
    }

    /**
     * Getter pro Sample service
     * @return Sample service
     */
    public SampleService getSampleService() {
        return sampleServiceSingleton;
    }
}
