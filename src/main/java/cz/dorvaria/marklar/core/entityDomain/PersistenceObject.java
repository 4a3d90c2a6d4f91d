package cz.dorvaria.marklar.core.entityDomain;

import cz.dorvaria.marklar.core.ServiceLocator;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Spolecny predek vsech ukladanych objektu: id, cas vytvoreni a posledni zmeny,
 * ulozeni a smazani skrz vlastni EntityManager.
 */
@MappedSuperclass
public abstract class PersistenceObject {

	/**
	 * Null until the first save; persist fills it in place.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATED")
	private Date created;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LAST_UPDATED")
	private Date lastUpdated;

	public Long getId() {
		return id;
	}

	public Date getCreated() {
		return created;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * A new object is inserted and gets its id; a saved one is merged, so this object stays the
	 * one the program holds.
	 */
	public void save() {
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		try {
			em.getTransaction().begin();
			lastUpdated = new Date();
			if (id == null) {
				created = lastUpdated;
				em.persist(this);
			} else {
				em.merge(this);
			}
			em.getTransaction().commit();
		} finally {
			em.close();
		}
	}

	public void delete() {
		if (id == null) {
			return;
		}
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		try {
			em.getTransaction().begin();
			Object stored = em.find(getClass(), id);
			if (stored != null) {
				em.remove(stored);
			}
			em.getTransaction().commit();
		} finally {
			em.close();
		}
	}
}
