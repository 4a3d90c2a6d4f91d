/*
 * Answers experiment queries by passing status and id lookups to an experiment DAO taken from the
 * service locator, and groups the results in memory. Experiment types come only from
 * initExperimentTypes, which must run before getExperimentTypes, getTypeForInstance or
 * getGroupedExperimentForSample, because the type map is null until then. The single-status
 * methods wrap the status in a one-element list and reuse the list versions.
 */
package cz.dorvaria.marklar.core.experiments.service;

import cz.dorvaria.marklar.core.DAO.ExperimentDAO;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperimentServiceImpl implements ExperimentService {
    /**
     * Keyed by type id; each instrument adds its default type, and when an id repeats, the type
     * added last is kept.
     */
    private Map<Long, ExperimentType> experimentTypes;
    /**
     * Fetched once when the object is constructed, so the service locator must already provide its
     * DAOs at that point.
     */
    private ExperimentDAO experimentDAO = ServiceLocator.getInstance().getDaos().getExperimentDao();


    @Override
    public List<ExperimentType> getExperimentTypes() {
        // Returns a new list on each call, so changing it does not touch the registered types.
        return new ArrayList<>(experimentTypes.values());
    }

    @Override
    public Map<ExperimentType, List<ExperimentInstance>> getGroupedExperimentForSample(Sample sample) {
        Map<ExperimentType, List<ExperimentInstance>> map = new HashMap<>();

        // A sample with a null experiment list gives an empty map; an instance whose type id is
        // not registered is grouped under a null key, which HashMap accepts.
        if(sample.getExperiments() != null) {
            for (ExperimentInstance experiment : sample.getExperiments()) {
                ExperimentType type = getTypeForInstance(experiment);
                if(!map.containsKey(type))
                    map.put(type, new ArrayList<ExperimentInstance>());

                map.get(type).add(experiment);
            }
        }

        return map;
    }

    @Override
    public List<ExperimentInstance> getInstancesForType(ExperimentType type) {
        return null;
    }

    /**
     * Returns the configured type for experiment instance,
     * or null if no type with the instance's type id is configured.
     *
     * @param instance instace for whice the type should be return
     * @return configured experiment type or null
     */
    @Override
    public ExperimentType getTypeForInstance(ExperimentInstance instance) {
        return experimentTypes.get(instance.getExperimentTypeId());
    }

    @Override
    public Map<ExperimentType, List<ExperimentInstance>> getGroupedExperimentAll() {
        return null;
    }

    @Override
    public List<ExperimentInstance> getInstancesForStatus(List<ExperimentStatus> status) {
        return experimentDAO.getInstancesForStatus(status);
    }

    @Override
    public Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> getGroupedInstancesForStatus(List<ExperimentStatus> status) {
        List<ExperimentInstance> list = getInstancesForStatus(status);
        return groupExpInstancec(list);
    }

    /**
     * Unlike getGroupedExperimentForSample, this uses each instance's own sample and type, not the
     * registered map. For A and B of sample S with type T1 and C of S with T2, it gives S mapped
     * to T1 with A and B and to T2 with C, keeping list order within each group.
     */
    private Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> groupExpInstancec(List<ExperimentInstance> instaces) {
        Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> map = new HashMap<>();

        for(ExperimentInstance expInstance : instaces) {
            Sample sample = expInstance.getSample();
            ExperimentType expType = expInstance.getExperimentType();

            if(!map.containsKey(sample)) {
                map.put(sample, new HashMap<ExperimentType, List<ExperimentInstance>>());
            }

            Map<ExperimentType, List<ExperimentInstance>> subMap = map.get(sample);

            if(!subMap.containsKey(expType)) {
                subMap.put(expType, new ArrayList<ExperimentInstance>());
            }

            List<ExperimentInstance> subList = subMap.get(expType);

            subList.add(expInstance);
        }

        return map;
    }

    @Override
    public void initExperimentTypes(List<Instrument> instrumentList) {
        // Replaces any earlier map, so a second call drops the types that the new instrument list
        // does not offer.
        experimentTypes = new HashMap<>();

        for(Instrument instrument : instrumentList) {
            ExperimentType expType = instrument.getDefaultExpType();
            experimentTypes.put(expType.getId(), expType);
        }
    }

    @Override
    public List<ExperimentInstance> getInstancesForStatus(ExperimentStatus status) {
        List<ExperimentStatus> statusList = new ArrayList<ExperimentStatus>();
        statusList.add(status);

        return getInstancesForStatus(statusList);
    }

    @Override
    public Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> getGroupedInstancesForStatus(ExperimentStatus status) {
        List<ExperimentStatus> statusList = new ArrayList<ExperimentStatus>();
        statusList.add(status);

        return getGroupedInstancesForStatus(statusList);
    }

    @Override
    public ExperimentInstance getExperimentByID(Long id) {
        return experimentDAO.getExperimentInstanceByID(id);
    }
}
