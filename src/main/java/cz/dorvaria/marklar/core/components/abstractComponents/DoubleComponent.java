package cz.dorvaria.marklar.core.components.abstractComponents;

import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;

import java.io.IOException;

/**
 * Komponenta reprezentuje hodnotu "double"
 *
 */
public interface DoubleComponent  {
	
	/**
	 * Vrati hodnotu komponenty v double
	 * @param correct true: hodnota prepoctena pres Correctioner
	 *                false: hodnota bez korekce
	 */
	double readValue(boolean correct) throws IOException, Exception, GetValueException;
	
	/**
	 * Nastavi hodnotu komponenty v double
	 * @param value novah hodnota
	 * @throws SetValueException 
	 */
	void writeValue(double value) throws IOException, Exception, SetValueException;
	

}
