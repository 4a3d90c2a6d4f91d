/*
 * Reads experiment data through JPA, taking a fresh EntityManager from the service locator on each
 * call and closing it in finally. Each ExperimentInstance loaded by the instance queries is passed
 * through ExperimentInstanceMemory.unify, and callers receive what unify returns. On an exception
 * the stack trace is printed and the result built so far is returned instead of throwing.
 */
package cz.dorvaria.marklar.core.databaseDAO;

import cz.dorvaria.marklar.core.DAO.ExperimentDAO;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstanceTimedData;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.service.ExperimentInstanceMemory;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Implementation for ExperimentDAO, handles operations with Experiments
 *
 */

public class ExperimentDatabaseDAO implements ExperimentDAO{
	
	@Override
	public List<ExperimentInstanceTimedData> getExperimentTimedData(String name) {
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		List<ExperimentInstanceTimedData> list = new ArrayList<ExperimentInstanceTimedData>();
		try {
			Query query = em.createQuery("FROM ExperimentInstanceTimedData d WHERE d.name = :name");
			query.setParameter("name", name);
			// Unchecked assignment from the raw result list; if no rows match the name, the list
			// is empty.
			list =  query.getResultList();
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			em.close();
		}
		return list;
	}

	@Override
	public List<ExperimentInstance> getInstancesForStatus(List<ExperimentStatus> statusList) {		
		// A null or empty status list returns null rather than an empty list, and no EntityManager
		// is opened.
		if (statusList == null || statusList.isEmpty()) {
			return null;
		}
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		List<ExperimentInstance> list = new ArrayList<ExperimentInstance>();
		List<ExperimentInstance> unifiedList = new ArrayList<ExperimentInstance>();
		try {
			// Ordering by sample id keeps instances of the same sample next to each other.
			Query query = em.createQuery("FROM ExperimentInstance instance "
										 + "WHERE instance.status in (:statusList) "
										 + "ORDER BY instance.sample.id ");
			query.setParameter("statusList", statusList);
			list = query.getResultList();
			
			for (ExperimentInstance instance : list) {
				unifiedList.add(ExperimentInstanceMemory.getInstance().unify(instance));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If unification fails partway, the list holds only the instances unified before the
			// failure.
			return unifiedList;
		} finally {
			em.close();
		}	
		return unifiedList;
	}
	
	@Override
	public ExperimentInstance getExperimentInstanceByID(Long id) {
		EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		ExperimentInstance expInstance = null;
		try {
			// find returns null for an unknown id, and that null is still handed to unify.
			expInstance = em.find(ExperimentInstance.class, id);
			expInstance = ExperimentInstanceMemory.getInstance().unify(expInstance);
		} catch (Exception e) {
			e.printStackTrace();
			return expInstance;
		} finally {
			em.close();
		}
		return expInstance;
	}
}
