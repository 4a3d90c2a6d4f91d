/*
 * Persists one run of an experiment as a JPA entity, together with its sample, its timed and
 * single measurement rows, a name, operator, description and status. The experiment type and
 * instrument are not stored as relations but as plain numeric ids, and the getters resolve them on
 * each call through the ServiceLocator. The settings and data services are in turn obtained from
 * the resolved experiment type, which receives this instance.
 */
package cz.dorvaria.marklar.core.entityDomain;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceDataService;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Instance of experiment
 * 
 * 
 */
@Entity
@Table(name = "EXPERIMENT_INSTANCE")
public class ExperimentInstance extends PersistenceObject {

	/**
	 * The mappedBy side is inverse, so the INSTANCE_ID link is written only from each
	 * ExperimentInstanceTimedData's own instance field; adding a row here without calling its
	 * setInstance leaves it unlinked. Cascade ALL persists and removes rows together with this
	 * instance.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "instance", fetch = FetchType.EAGER)
	private List<ExperimentInstanceTimedData> timedData;

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "instance", fetch = FetchType.EAGER)
	private List<ExperimentInstanceSingleData> singleData;

	/**
	 * Loaded eagerly, so the sample is available without an open session.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SAMPLE_ID")
	private Sample sample;

	@Column(name = "NAME")
	private String name;

	/**
	 * Used as an index into the instrument service's list, not as a database key.
	 */
	private long experimentInstrumentId;

	private long experimentTypeId;

	@Column(name = "OPERATOR")
	private String operator;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Hibernate's text type maps this to a large text column rather than a length-limited varchar.
	 */
	@Column(name = "DESCRIPTION")
	@Type(type = "text")
	private String description;

	public String getDescription() {
		return description;
	}

	public long getExperimentTypeId() {
		return experimentTypeId;
	}

	/**
	 * Only the id is kept; a later getExperimentType call looks the type up again.
	 */
	public void setExperimentType(ExperimentType expType) {
		this.experimentTypeId = expType.getId();
	}

	// data services
	public ExperimentType getExperimentType() {
		// The stored id is used as a list position, so it must equal the type's index, e.g. id 2
		// returns the third element; the long is cast to int before the lookup.
		return ServiceLocator.getInstance().getExperimentService().getExperimentTypes()
				.get((int)experimentTypeId);
	}

	public Instrument getInstrument() {
		return ServiceLocator.getInstance().getInstrumentService().getInstrumentList()
				.get((int)experimentInstrumentId);
	}

	/**
	 * Resolves the experiment type again on each call, then asks it for a settings service bound
	 * to this instance.
	 */
	public ExpInstanceSettingsService getSettignsService() {
		return getExperimentType().getExpInstanceSettignsService(this);
	}

	public ExperimentInstanceDataService getDataService() {
		return getExperimentType().getDataService(this);
	}

	public void setInstrument(Instrument instr) {
		this.experimentInstrumentId = instr.getId();
	}

	public String getName() {
		return name;
	}

	public Sample getSample() {
		return sample;
	}

	public List<ExperimentInstanceSingleData> getSingleData() {
		return singleData;
	}

	/**
	 * Stored by constant name, so renaming an ExperimentStatus constant breaks existing rows while
	 * reordering constants does not.
	 */
	@Column(name = "STATUS")
	@Enumerated(EnumType.STRING)
	private ExperimentStatus status;

	public ExperimentStatus getStatus() {
		return status;
	}

	public List<ExperimentInstanceTimedData> getTimedData() {
		return timedData;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExperimentTypeId(long experimentTypeId) {
		this.experimentTypeId = experimentTypeId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSample(Sample sample) {
		this.sample = sample;
	}

	public void setSingleData(List<ExperimentInstanceSingleData> singleData) {
		this.singleData = singleData;
	}

	public void setStatus(ExperimentStatus status) {
		this.status = status;
	}

	public void setTimedData(List<ExperimentInstanceTimedData> timedData) {
		this.timedData = timedData;
	}

	public long getExperimentInstrumentId() {
		return experimentInstrumentId;
	}

	public void setExperimentInstrumentId(long experimentInstrumentId) {
		this.experimentInstrumentId = experimentInstrumentId;
	}

}
