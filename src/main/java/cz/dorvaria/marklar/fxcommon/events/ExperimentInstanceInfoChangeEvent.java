/*
 * Event that carries one experiment instance to listeners. The editor window raises it after it
 * saves an instance, and the info pane repaints when it receives it.
 */
package cz.dorvaria.marklar.fxcommon.events;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Signals that experiment info was edited and updated
 */
public class ExperimentInstanceInfoChangeEvent extends LogicModuleEvent {
    /**
     * The instance whose info changed. The constructor sets it, and the setter can replace it.
     */
    private ExperimentInstance expInstance;

    public ExperimentInstanceInfoChangeEvent(ExperimentInstance expInstance) {
        this.expInstance = expInstance;
    }

    public ExperimentInstance getExpInstance() {
        return expInstance;
    }

    public void setExpInstance(ExperimentInstance expInstance) {
        this.expInstance = expInstance;
    }
}
