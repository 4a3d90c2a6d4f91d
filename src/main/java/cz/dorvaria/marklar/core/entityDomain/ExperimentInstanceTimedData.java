/*
 * Persists one named value recorded at a point of an experiment run, with the run time and a
 * string value, linked to its ExperimentInstance through INSTANCE_ID; many rows with the same name
 * form a series over time.
 */
package cz.dorvaria.marklar.core.entityDomain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 
 * entity class representing timed data from running experiment
 * 
 * 
 */
@Entity
@Table(name = "EXPERIMENT_INSTANCE_TIMED_DATA")
public class ExperimentInstanceTimedData extends PersistenceObject {

	/**
	 * Owning side of the relation; set it before saving, or the row is stored without its
	 * instance.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "INSTANCE_ID")
	private ExperimentInstance instance;

	/**
	 * A time within the run; the unit is set by whoever writes it.
	 */
	@Column(name = "EXPERIMENT_TIME")
	private long experimentTime;

	@Column(name = "NAME")
	private String name;

	@Column(name = "VALUE")
	private String value;

	public long getExperimentTime() {
		return experimentTime;
	}

	public ExperimentInstance getInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setExperimentTime(long experimentTime) {
		this.experimentTime = experimentTime;
	}

	public void setInstance(ExperimentInstance instance) {
		this.instance = instance;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
