/*
 * Loads samples through JPA with one EntityManager per call, closed in finally. Every loaded
 * sample goes through unifySample, which replaces its experiment list with the results of
 * ExperimentInstanceMemory.unify, so experiments reached through a sample match those returned by
 * the experiment DAO. Failures print the stack trace and yield a partial or empty result instead
 * of an exception.
 */
package cz.dorvaria.marklar.core.databaseDAO;

import cz.dorvaria.marklar.core.DAO.SampleDAO;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceMemory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Class to load singular or list of Samples from database
 * Loaded samples are being unified with singleton ExperimentInstanceMemory
 *
 */
public class SampleDatabaseDAO implements SampleDAO{

	@Override
	public Sample getSample(long id) {
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		Sample sample  = null;
		
		try {
			sample = em.find(Sample.class, id);
			// Unification reads the experiment collection here, before finally closes the
			// EntityManager, so any lazily loaded collection can still be fetched.
			sample = this.unifySample(sample);
		} catch (Exception e) {
			e.printStackTrace();
			return sample;
		} finally {
			em.close();
		}	
		
		return sample;
	}

	@Override
	public List<Sample> getSamples() {
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		List<Sample> list = new ArrayList<Sample>();
		List<Sample> unifiedList = new ArrayList<Sample>();
		try {
			// Samples come back in ascending id order, and the unified list keeps that order.
			list = em.createQuery("FROM Sample sample "
								+ "ORDER BY sample.id ").getResultList();
			
			for (Sample sample : list) {
				unifiedList.add(this.unifySample(sample));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return unifiedList;
		} finally {
			em.close();
		}	
		return unifiedList;
	}

	@Override
	public List<Sample> getSamplesBetweenDates(Date startDate, Date endDate) {
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		List<Sample> list = new ArrayList<Sample>();
		List<Sample> unifiedList = new ArrayList<Sample>();
		try {
			Query query = em.createQuery("FROM Sample sample "
										 + "WHERE sample.created BETWEEN :startDate AND :endDate");
			query.setParameter("startDate", startDate);
			query.setParameter("endDate", endDate);
			list =query.getResultList();
			
			for (Sample sample : list) {
				unifiedList.add(this.unifySample(sample));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return unifiedList;
		} finally {
			em.close();
		}	
		return unifiedList;
	}
	
	/**
	 * Unifies the sample's experiments with ExperimentInstanceMemory
	 * @param sample sample to unify
	 * @return unified sample
	 */
	private Sample unifySample(Sample sample) {
		// The entity's collection is not edited in place; a new list of unified instances is built
		// and set back on the sample.
		List<ExperimentInstance> list = sample.getExperiments();
		List<ExperimentInstance> unifiedList = new ArrayList<ExperimentInstance>();
		
		for (ExperimentInstance instance : list) {				
			unifiedList.add(ExperimentInstanceMemory.getInstance().unify(instance));
		}
		sample.setExperiments(unifiedList);
		
		return sample;
	}
}
