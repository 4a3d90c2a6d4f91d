package cz.dorvaria.marklar.core.entityDomain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Vzorek, ke kteremu patri instance experimentu
 */
@Entity
@Table(name = "SAMPLE")
public class Sample extends PersistenceObject {

	@Column(name = "NAME")
	private String name;

	@Column(name = "DESCRIPTION")
	@Type(type = "text")
	private String description;

	/**
	 * The instance's sample field owns SAMPLE_ID. Deleting the sample deletes its experiments.
	 */
	@OneToMany(mappedBy = "sample", cascade = CascadeType.REMOVE, fetch = FetchType.EAGER)
	private List<ExperimentInstance> experiments = new ArrayList<ExperimentInstance>();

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

	public List<ExperimentInstance> getExperiments() {
		return experiments;
	}

	public void setExperiments(List<ExperimentInstance> experiments) {
		this.experiments = experiments;
	}

	/**
	 * Separately loaded copies of one row are equal, so they group under one key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Sample) || getId() == null) {
			return false;
		}
		return getId().equals(((Sample) obj).getId());
	}

	@Override
	public int hashCode() {
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
