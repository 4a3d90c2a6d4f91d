package cz.dorvaria.marklar.core.components.abstractComponents;

import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;

import java.io.IOException;

/**
 * Booleanova komponenta
 * 
 *
 */
public interface BoolComponent {
	
	/**
	 * Nacti aktualni hodnotu komponenty
	 * @return aktualni hodnota
	 */
	boolean readValue() throws IOException, Exception, GetValueException;
	
	/**
	 * Nastav komponentu na novou hodnotu
	 * @param value nova hodnota
	 */
	void writeValue(boolean value) throws IOException, Exception, SetValueException;

}
