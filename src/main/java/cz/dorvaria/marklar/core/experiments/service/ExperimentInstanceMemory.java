package cz.dorvaria.marklar.core.experiments.service;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Map<Id, instance> holds all instances of EXperimentInstances that are
 * availabel in runtime.
 *
 * All steps that resides multiple logic moduls must use unify() method for
 * every new EXperimentInstance object. This ensure that there is always only
 * one instace of ExperimentINstance object for every id.
 */
public class ExperimentInstanceMemory {
    private Map<Long, ExperimentInstance> map = new HashMap<Long, ExperimentInstance>();

    /**
     * Created lazily on the first getInstance call.
     */
    private static ExperimentInstanceMemory instance;

    private ExperimentInstanceMemory() {

    }

    public static ExperimentInstanceMemory getInstance() {
        if(instance == null)
            instance = new ExperimentInstanceMemory();
        return  instance;
    }

    /**
     * The first object registered for an id is kept; later objects with the same id are dropped
     * and callers get the stored one. Entries are never removed.
     */
    public ExperimentInstance unify(ExperimentInstance expInstance) {
        if(expInstance == null) return null;

        if(map.containsKey(expInstance.getId()))
            return map.get(expInstance.getId());
        else {
            map.put(expInstance.getId(), expInstance);
            return expInstance;
        }
    }


}
