package cz.dorvaria.marklar.core;

import cz.dorvaria.marklar.core.DAO.ExperimentDAO;
import cz.dorvaria.marklar.core.DAO.SampleDAO;
import cz.dorvaria.marklar.core.DAO.SettingDAO;
import cz.dorvaria.marklar.core.databaseDAO.ExperimentDatabaseDAO;
import cz.dorvaria.marklar.core.databaseDAO.SampleDatabaseDAO;
import cz.dorvaria.marklar.core.databaseDAO.SettingDatabaseDAO;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * DAO Singleton - objekt pro pristup k datum
 */
public class DAOSingleton {

    /**
     * Data Access Object, pro Experiment
     */
    private ExperimentDAO experimentDao;

    /**
     * Data Access Object, pro samples
     */
    private SampleDAO sampleDao;

    /**
     * Data Access Object, pro Settingy
     */
    private SettingDAO settingDao;

    /**
     * Objekt pro vytvareni pripojeni do databaze
     */
    private EntityManagerFactory emf;

    /**
     * Konstruktor,
     * <br>inicializuje DAO a pripojeni do databaze
     */
    public DAOSingleton(){
        // "marklarDatabase" must match a persistence unit name known to JPA. Creating the factory
        // here makes constructing this object fail if that unit cannot be created.
        emf = Persistence.createEntityManagerFactory("marklarDatabase");

        experimentDao = new ExperimentDatabaseDAO();
        sampleDao = new SampleDatabaseDAO();
        settingDao = new SettingDatabaseDAO();
    }

    /**
     * Getter pro data objekt pro pristup k Experimentum
     * @return data objekt pro pristup k Experimentum
     */
    public ExperimentDAO getExperimentDao() {
        return experimentDao;
    }

    /**
     * Getter pro data objekt pro pristup k Sampleum
     * @return data objekt pro pristup k Sampleum
     */
    public SampleDAO getSampleDao() {
        return sampleDao;
    }

    /**
     * Getter pro data objekt pro pristup k Settingum
     * @return data objekt pro pristup k Settingum
     */
    public SettingDAO getSettingDao() {
        return settingDao;
    }

    /**
     * Metoda vrati EntityManager - objekt abstrakce databaze
     * @return EntityManager - objekt abstrakce databaze
     */
    public EntityManager getEntityManager() {
        // Every call opens a new EntityManager. It is never shared or cached, so the caller owns
        // it and must close it.
        return emf.createEntityManager();
    }
}
