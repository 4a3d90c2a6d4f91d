package cz.dorvaria.marklar.core.components.valueChecker.exceptions;

/**
 * Exception ktery je vyhozen pokud by mela byt zavolana funkce pro ziskati ale dany zapis ji nema nastaven
 *
 */
public class GetValueException extends Exception {
	/**
	 * Carries no message or cause; callers tell failures apart only by type.
	 */
	private static final long serialVersionUID = 1L;
	
}
