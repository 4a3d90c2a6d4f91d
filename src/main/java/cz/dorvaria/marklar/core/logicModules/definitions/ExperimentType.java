/*
 * Abstract description of one kind of measurement: each subclass returns the data service, logic,
 * graphic factory, default and per-instance settings and export service for its kind, several of
 * them built around a given ExperimentInstance. The base holds only id, name and description, the
 * id coming from a static counter in construction order.
 */
package cz.dorvaria.marklar.core.logicModules.definitions;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.export.ExperimentExportService;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceDataService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Typ experimentu: spojuje data, logiku, grafiku, nastaveni a export jednoho druhu mereni.
 */
public abstract class ExperimentType {

    /**
     * Ids follow creation order from 0; they index the experiment type list.
     */
    private static long typeCounter = 0;

    private long id;
    private String name;
    private String description;

    /**
     * The first type created gets 0, the next 1, and so on; nothing resets the counter or lets the
     * id be changed later.
     */
    public ExperimentType() {
        id = typeCounter;
        typeCounter++;
    }

    /**
     * Per-instance services take the instance as an argument, so a new service can be built for
     * each one.
     */
    public abstract ExperimentInstanceDataService getDataService(ExperimentInstance instance);

    public abstract ExperimentLogic getExperimentLogic();

    public abstract ExperimentTypeGraphicFactory getGraphicFactory();

    public abstract ExpTypeSettingsService getExpDefaultSettingsService();

    public abstract ExpInstanceSettingsService getExpInstanceSettignsService(ExperimentInstance expInstance);

    /**
     * The list form does the real work; the single-instance overload below wraps its argument and
     * delegates here.
     */
    public abstract ExperimentExportService getExperimentExportService(List<ExperimentInstance> expInstances);

    /**
     * Export of one instance; the export service may drop it from its own list.
     */
    public ExperimentExportService getExperimentExportService(ExperimentInstance expInstance) {
        // A fresh list on every call, so the export service never shares a list with the caller.
        List<ExperimentInstance> expInstances = new ArrayList<ExperimentInstance>();
        expInstances.add(expInstance);
        return getExperimentExportService(expInstances);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
