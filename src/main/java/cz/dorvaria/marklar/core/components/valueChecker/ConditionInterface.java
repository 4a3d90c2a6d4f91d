package cz.dorvaria.marklar.core.components.valueChecker;

/**
 * Podminka, ktera musi platit abychom do komponenty mohli zapsat specificke cislo
 *
 */
public interface ConditionInterface {
	
	/**
	 * True when n satisfies this rule. A checker accepts n if any one of its conditions does.
	 */
	boolean isCompliedWith(double n);
}
