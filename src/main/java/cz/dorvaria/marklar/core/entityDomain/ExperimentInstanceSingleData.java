/*
 * Persists one named result value of an experiment run, linked to its ExperimentInstance through
 * the INSTANCE_ID column; the value is kept as a string whatever its meaning.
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
 * single data from running experiment
 * 
 * 
 */
@Entity
@Table(name = "EXPERIMENT_INSTANCE_FINAL_DATA")
public class ExperimentInstanceSingleData extends PersistenceObject {

	/**
	 * Owning side of the relation: this field, not the parent's list, decides which instance the
	 * row belongs to. Loaded lazily, so reading it outside a session may fail.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "INSTANCE_ID")
	private ExperimentInstance instance;

	@Column(name = "NAME")
	private String name;

	@Column(name = "VALUE")
	private String value;

	public ExperimentInstance getInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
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
