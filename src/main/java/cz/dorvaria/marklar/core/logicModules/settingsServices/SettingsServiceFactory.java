/*
 * Base for per-object settings: each subclass supplies an object id and sets a SettingEnum type,
 * and together they select the rows the setting DAO returns for that object. Typed load methods
 * read a stored string by name and convert it, throwing ValueNotFoundException when no row has
 * that name. Typed save methods turn a value into a string and then either update the matching row
 * or create a new one. Every load and save fetches the object's settings again from the DAO
 * obtained through the service locator, so no values are cached here.
 */
package cz.dorvaria.marklar.core.logicModules.settingsServices;

import cz.dorvaria.marklar.core.DAO.SettingDAO;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.GenericSetting;
import cz.dorvaria.marklar.core.entityDomain.entityEnums.SettingEnum;
import cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions.ValueNotFoundException;

import java.util.Iterator;
import java.util.List;

public abstract class SettingsServiceFactory {

	/*	Globální settings, které mají asi všechny objekty	*/

	private static final String TRUE  = "TRUE";
	private static final String FALSE = "FALSE";

	protected abstract long getObjectID();

	/*	Settings settr/getter enumerátoru (interface/abstract)	*/
	protected SettingEnum settingType;
	protected SettingEnum getSettingType() {
		return this.settingType;
	}
	protected void setSettingType(SettingEnum settingType) {
		this.settingType = settingType;
	}

	/*	Obecné metody pro ulžení a načtení, zbytek poté:
	*	(1) pouze nastavuje některé mnou definované parametry,
	*	(2) nebo volá obecné nižší settery a getery, popřipadě s jiným 'name' parametrem
	*/
	protected boolean loadBooleanValue(String name) throws ValueNotFoundException {
        String value = loadValue(name);
        if (value == null) {
            throw new ValueNotFoundException();
        }
        // The match ignores case, so a stored true or True reads as true; any other text,
        // including FALSE, reads as false.
        return value.toUpperCase().equals(TRUE);
    }

	protected double loadDoubleValue(String name) throws ValueNotFoundException {
	    String value = loadValue(name);
	    if (value == null) {
	        throw new ValueNotFoundException();
	    }
		// A stored string that is not a valid number makes parseDouble throw NumberFormatException
		// rather than ValueNotFoundException.
		return Double.parseDouble(value);
	}

    protected int loadIntegerValue(String name) throws ValueNotFoundException {
        String value = loadValue(name);
        if (value == null) {
            throw new ValueNotFoundException();
        }
        return Integer.parseInt(value);
    }

	protected long loadLongValue(String name) throws ValueNotFoundException {
	    String value = loadValue(name);
	    if (value == null) {
	        throw new ValueNotFoundException();
	    }
		return Long.parseLong(value);
	}

	protected String loadStringValue(String name) throws ValueNotFoundException {
	    String value = loadValue(name);
        if (value == null) {
            throw new ValueNotFoundException();
        }
        return value;
	}

	private String loadValue(String name) {
	    SettingDAO dao = ServiceLocator.getInstance().getDaos().getSettingDao();
        // A linear scan that returns the first setting whose name matches exactly. A null result
        // means no such setting, and each typed loader turns that into ValueNotFoundException.
        Iterator<GenericSetting> iterator = dao.getSettings(getSettingType(), getObjectID()).iterator();
        while (iterator.hasNext()) {
            GenericSetting gs = iterator.next();
            if (gs.getName().equals(name))
                return gs.getValue();
        }
        return null;
    }


	protected void saveBooleanValue(boolean value, String name)	{
		// Booleans are stored as the uppercase TRUE or FALSE strings that loadBooleanValue
		// compares against.
		saveValue( (value) ? TRUE : FALSE, name);
	}

	protected void saveDoubleValue(double value, String name)	{
		saveValue( Double.toString(value), name);
	}

	protected void saveIntegerValue(int value, String name)	{
		saveValue( Integer.toString(value), name);
	}

	protected void saveLongValue(long value, String name) {
		saveValue( Long.toString(value), name);
	}

	protected void saveStringValue(String value, String name)	{
	    saveValue(value, name);
	}

	private void saveValue(String value, String name) {
	    SettingDAO dao = ServiceLocator.getInstance().getDaos().getSettingDao();
        List<GenericSetting> settings = dao.getSettings(getSettingType(), getObjectID());
        // The first row with a matching name is overwritten and saved, and the method then returns
        // without creating a row.
        for( GenericSetting gs: settings ) {
            if( gs.getName().equals(name) ) {
                gs.setValue(value);
                gs.save();
                return;
            }
        }

        // No row had this name, so a new setting is built with this object's id, type, name and
        // value.
        GenericSetting setting = new GenericSetting();
        setting.setObjectId(getObjectID());
        setting.setSettinngType(getSettingType());
        setting.setName(name);
        setting.setValue(value);
        setting.save();
	}

}
