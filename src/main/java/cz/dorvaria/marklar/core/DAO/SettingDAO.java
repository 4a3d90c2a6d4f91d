package cz.dorvaria.marklar.core.DAO;

import cz.dorvaria.marklar.core.entityDomain.GenericSetting;
import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;

import java.util.List;

/**
 * Interface objektu, ktery vytahuje data z databaze tykajici se nastaveni komponent.
 */
public interface SettingDAO {

    /**
     * Metoda vraci seznam settings dane enum hodnoty a ID, ke kterymu se tyka
     * @param setting enum hodnota settingu
     * @param id ID predmetu settingu
     * @return seznam nastaveni pro enum a ID
     */
    List<GenericSetting> getSettings(SettingEnum setting, long id);
}
