/*
 * Loads settings belonging to one object: it queries GenericSetting rows matching both a setting
 * type and an object id. A per-call EntityManager is closed in finally, and on failure the trace
 * is printed and an empty list returned.
 */
package cz.dorvaria.marklar.core.databaseDAO;

import cz.dorvaria.marklar.core.DAO.SettingDAO;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.GenericSetting;
import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Class to load settings from database
 *
 */
public class SettingDatabaseDAO implements SettingDAO{

	@Override
	public List<GenericSetting> getSettings(SettingEnum settingType, long objectID) {
		 EntityManager em = ServiceLocator.getInstance().getDaos().getEntityManager();
		 List<GenericSetting> list = new ArrayList<GenericSetting>();
		 try {	 
			 // The named parameters here and the setParameter keys below must match exactly,
			 // including the spelling settinngType.
			 Query query = em.createQuery("FROM GenericSetting gs WHERE gs.settinngType = :settinngType AND gs.objectId = :objectId");
			 query.setParameter("settinngType", settingType);
			 query.setParameter("objectId", objectID);
			 list = query.getResultList();
			 
		 } catch (Exception e) {
			 e.printStackTrace();
			 return list;
			 
		 } finally {
			 em.close();
		 }
		return list;
	}
}
