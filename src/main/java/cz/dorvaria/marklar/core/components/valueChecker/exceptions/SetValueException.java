package cz.dorvaria.marklar.core.components.valueChecker.exceptions;

/**
 * Exception ktery je vyhozen pokud by mela byt zavolana funkce pro zapis hodnoty ale ta nema zadne platne podminky (a tedy se do ni nemuze ani nemusi zapisovat)
 *
 */
public class SetValueException extends Exception {
	/**
	 * Carries no message or cause; callers tell failures apart only by type.
	 */
	private static final long serialVersionUID = 1L;
	
}
