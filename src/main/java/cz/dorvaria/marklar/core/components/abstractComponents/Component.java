package cz.dorvaria.marklar.core.components.abstractComponents;

import cz.dorvaria.marklar.core.components.valueChecker.ConditionInterface;
import cz.dorvaria.marklar.core.components.valueChecker.GetValueChecker;
import cz.dorvaria.marklar.core.components.valueChecker.SetValueChecker;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.GetValueException;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.Device;
import cz.dorvaria.marklar.core.helpers.Correctioner;

import java.io.IOException;

/**
 * Abstraktni trida.
 * Reprezentuje jednu komponentu zarizeni: Promenna, cast promenne atd.
 *
 */
public abstract class Component {
	
	protected long id;
	protected String name;
	protected String Description;
	
	protected Device device;
	
	//Delitel pro trivoke komponenty
	protected int divisor = 1;
	
	public int getDivisor() {
		return divisor;
	}

	public void setDivisor(int divisor) {
		// A divisor of 0 is stored as 1, so the divisions in the check methods never divide by
		// zero.
		if (divisor == 0) {
			this.divisor = 1;
		} else {
			this.divisor = divisor;			
		}
	}

	//Korektor
	protected Correctioner correctioner = new Correctioner();
	public Correctioner getCorrectioner() {
		return correctioner;
	}

	public void setCorrectioner(Correctioner correctioner) {
		this.correctioner = correctioner;
	}

	/**
	 * Vrati popis komponenty
	 */
	public abstract String getInfo();
	
	/**
	 * Vraci Adresu komponenty ve tvaru MBTCP/XXXX/YYYY
	 * (u vice prvkovych prepocita zmenu)
	 * CAN/XX/AA/BBn
	 * ALI/XX/XXXX
	 */
	public abstract String getAddressStr();
	
	/**
	 * Vrati aktualni hodnotu z komponenty jako text
	 * @param correct true: hodnota prepoctena pres Correctioner
	 *                false: hodnota bez korekce
	 */
	public abstract String getValueStr(boolean correct) throws IOException, Exception, GetValueException;
	
	/**
	 * Nastav hodnotu komponenty jako text
	 * @throws SetValueException 
	 */
	public abstract void setValueStr(String value) throws IOException, Exception, SetValueException;
	/**
	 * =============================================																							
	 * 						Kontrola hodnot
	 * =============================================										
	 */
	
	//Citac pro prideleni id komponent
	private static int compomentCounter = 0;
	
	// Kontrola dat ktera muze komponenta nastavit
	protected SetValueChecker setValueChecker = new SetValueChecker();
	// Kontrola dat ktera je mozne od komponenty ziskat
	protected GetValueChecker getValueChecker = new GetValueChecker();
	
	public SetValueChecker getSetValueChecker() {
		return setValueChecker;
	}
	
	public GetValueChecker getGetValueChekcer() {
		return getValueChecker;
	}
	
	public boolean checkSetValue(double value) {
		// Like the int overload and unlike the boolean ones, this value is checked as given,
		// without dividing by divisor.
		return setValueChecker.isAllowed(value);	
	}
	
	
	public boolean checkGetValue(double value) {
		// With no get conditions every read value passes. The set side has no such shortcut, so an
		// empty set list rejects everything.
		if (!getValueChecker.isConditioned()) return true;
		// The components divide the raw value by divisor before the check, so it is checked as given.
		return getValueChecker.isAllowed(value);	
	}
	
	public boolean checkSetValue(int value) {
		// The value is in component units, as the caller gives it; only the device value is scaled.
		return setValueChecker.isAllowed(value);	
	}
	
	public boolean checkGetValue(int value) {
		if (!getValueChecker.isConditioned()) return true;
		return getValueChecker.isAllowed(value);	
	}
	
	public boolean checkSetValue(boolean value) {
		int toCheck = 0;
		if (value) {
			toCheck = 1;				
		}
		// true becomes 1 and false becomes 0. With a divisor above 1, 1/divisor is 0, so true is
		// checked as 0.
		return setValueChecker.isAllowed(toCheck/divisor);	
	}
	
	
	public boolean checkGetValue(boolean value) {
		if (!getValueChecker.isConditioned()) return true;
		int toCheck = 0;
		if (value) {
			toCheck = 1;				
		}
		return getValueChecker.isAllowed(toCheck/divisor);	
	}
	
	
	
	//Je komponenta zapisovaci, tedy jsou tam podminky na to jak muzeme zapisovat
	public boolean isWritable() {
		// Writable means at least one set condition has been added.
		return setValueChecker.isWritable();
	}
	
	//Je komponenta ctitelna, tedy jsou tam podminky na to co muzeme cist
	public boolean isReadable() {
		// Readable means at least one get condition has been added.
		return getValueChecker.isConditioned();
	}
	
	// Pridani podminek pro nastavovani hodnot
	public void addSetCondition(ConditionInterface condition) {
		setValueChecker.add(condition);
	}
	
	// Pridani podminek pro ziskavani hodnot
	public void addGetCondition(ConditionInterface condition) {
		getValueChecker.add(condition);
	}
	
	//Vymaz podminky pro nastavovani i ziskavani hodnot
	public void clearDonditions() {
		// After clearing, isWritable and isReadable both return false, and every checkSetValue
		// call fails.
		setValueChecker.clear();
		getValueChecker.clear();
	}
	
	
	public String getSetConditionString() {
		return setValueChecker.toString();
	}
	
	
	public String getGetConditionString() {
		return getValueChecker.toString();
	}
	
	
	
	
	
	
	
	
	/***
	 * Konstruktor
	 */
	public Component() {
		// Ids come from a counter shared by all components, starting at 0 in construction order.
		// setId can overwrite them later.
		this.setId(compomentCounter);
		compomentCounter++;		
	}
	
	/***
	 * Gettery
	 */
	public String getDescription() {
		return Description;
	}

	public Device getDevice() {
		return device;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	/***
	 * Settery
	 */
	public void setDescription(String description) {
		Description = description;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	

}
