/*
 * Event recording an experiment's move from one status to another as a start and end pair. Both
 * values are set by the constructor, can be replaced later, and appear in the text form.
 */
package cz.dorvaria.marklar.core.logicModules.observer.events;

import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

public class StatusChangeEvent extends LogicModuleEvent {
	private ExperimentStatus startStatus;
	private ExperimentStatus endStatus;

	public ExperimentStatus getStartStatus() {
		return startStatus;
	}

	public void setStartStatus(ExperimentStatus starStatus) {
		this.startStatus = starStatus;
	}

	public ExperimentStatus getEndStatus() {
		return endStatus;
	}

	public void setEndStatus(ExperimentStatus endStatus) {
		this.endStatus = endStatus;
	}

	public StatusChangeEvent(ExperimentStatus starStatus, ExperimentStatus endStatus) {
		this.startStatus = starStatus;
		this.endStatus = endStatus;
	}

	@Override
    public String toString() {
        // A null status prints as the word null, because string concatenation renders it that way.
        return "StatusChangeEvent [startStatus=" + startStatus + ", endStatus=" + endStatus + "]";
    }
	
	
}
