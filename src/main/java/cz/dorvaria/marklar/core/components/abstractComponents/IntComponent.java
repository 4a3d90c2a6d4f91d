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
	 * @param correct true: hodnota prepoctena pres Correctioner
	 *                false: hodnota bez korekce
	 */
	int readValue(boolean correct) throws IOException, Exception, GetValueException;
	
	/***
	 * Nastavi hodnotu komponenty v int
	 * @param value nova hodnota
	 */
	void writeValue(int value) throws IOException, Exception, SetValueException;
	
}
