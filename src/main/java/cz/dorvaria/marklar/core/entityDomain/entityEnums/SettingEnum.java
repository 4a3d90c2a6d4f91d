package cz.dorvaria.marklar.core.entityDomain.entityEnums;

/**
 * 
 * levels for which settings can be stored
 * 
 * 
 */
public enum SettingEnum {

	/**
	 * A stored setting applies at one of these three levels.
	 */
	INSTRUMENT, EXP_INSTANCE, EXP_TYPE

}
