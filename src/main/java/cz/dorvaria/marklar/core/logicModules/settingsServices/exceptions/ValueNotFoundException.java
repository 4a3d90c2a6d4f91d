/*
 * Checked exception raised when a requested setting name has no stored value.
 */
package cz.dorvaria.marklar.core.logicModules.settingsServices.exceptions;

public class ValueNotFoundException extends Exception {
	/**	Pro serializaci třídy	*/
	private static final long serialVersionUID = 1L;

}
