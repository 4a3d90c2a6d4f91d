package cz.dorvaria.marklar.core.components.valueChecker;

/**
 * Comtola hodnot zapisovanych do zarizeni
 *
 */
public class SetValueChecker extends ValueChecker {
	/**
	 * True when at least one condition exists. With none, isAllowed rejects every value.
	 */
	public boolean isWritable() {
		return !conditions.isEmpty();		
	}
}
