package cz.dorvaria.marklar.core.DAO;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstanceTimedData;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;

import java.util.List;

/**
 * Interface objektu, ktery vytahuje data z databaze tykajici se experimentu.
 */
public interface ExperimentDAO {

    /**
     * Vraci vsechny instances pro dany statusList
     * <br>(statusList muze byt vice Active, Paused, Scheduled,...)
     * @param statusList Seznam Statusu, pro ktere se maji vratit instances
     * @return Vsechny Instance pro status list
     */
    List<ExperimentInstance> getInstancesForStatus(List<ExperimentStatus> statusList);

    /**
     * Metoda vraci vsechna data z experimentu,
     * ktera maji TimeStamp
     *
     * @param name nazev dat
     * @return vsechna timed data experimentu
     */
    List<ExperimentInstanceTimedData> getExperimentTimedData(String name);

    /**
     * Metoda vraci experiment instanci pro jeji ID
     * @param id ID Experiment Instance (ne Experiment. ID)
     * @return Experiment instance pro ID
     */
    ExperimentInstance getExperimentInstanceByID(Long id);
}
