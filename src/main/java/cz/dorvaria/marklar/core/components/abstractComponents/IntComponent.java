package cz.dorvaria.marklar.core.components.abstractComponents;

import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;

import java.io.IOException;

/**
 * Komponenta reprezentuje hodnotu "int"
 */
public interface IntComponent {
	
	/***
	 * Vrati hodnotu komponenty v int
	 * @param refresh true: vynut aktualizaci dat ze zarizeni
	 *                false: vraci cachovanou verzi
	 */
	int readValue(boolean refresh) throws IOException, Exception, GetValueException;
	
	/***
	 * Nastavi hodnotu komponenty v int
	 * @param value nova hodnota
	 */
	void writeValue(int value) throws IOException, Exception, SetValueException;
	
}
