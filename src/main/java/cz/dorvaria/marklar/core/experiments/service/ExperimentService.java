/*
 * Defines the queries for experiment instances: by one or several statuses, by id, by type, and
 * grouped into maps keyed by sample and then by experiment type. initExperimentTypes registers the
 * types that the instruments offer, and the type lookups rely on them.
 */
package cz.dorvaria.marklar.core.experiments.service;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;

import java.util.List;
import java.util.Map;

public interface ExperimentService {
    //all instances that has status in defined list
    List<ExperimentInstance> getInstancesForStatus(ExperimentStatus status);
    List<ExperimentInstance> getInstancesForStatus(List<ExperimentStatus> status);

    /**
     * The outer map is keyed by sample, and each inner map groups that sample's instances by
     * experiment type.
     */
    Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> getGroupedInstancesForStatus(ExperimentStatus status);
    Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> getGroupedInstancesForStatus(List<ExperimentStatus> statuses);

    ExperimentInstance getExperimentByID(Long id);
    List<ExperimentType> getExperimentTypes();
    List<ExperimentInstance> getInstancesForType(ExperimentType type);

    ExperimentType getTypeForInstance(ExperimentInstance instance);

    Map<ExperimentType, List<ExperimentInstance>> getGroupedExperimentForSample(Sample sample);
    Map<ExperimentType, List<ExperimentInstance>> getGroupedExperimentAll();

    void initExperimentTypes(List<Instrument> instrumentList);
}
