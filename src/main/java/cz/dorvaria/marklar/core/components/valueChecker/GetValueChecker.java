/*
 * Reports whether any read conditions exist; Component lets every read value pass when there are
 * none.
 */
package cz.dorvaria.marklar.core.components.valueChecker;

/**
 * Comtola hodnot pro ziskeni
 *
 */
public class GetValueChecker extends ValueChecker {
	public boolean isConditioned() {
		return !conditions.isEmpty();		
	}
}
