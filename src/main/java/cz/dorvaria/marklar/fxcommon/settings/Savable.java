package cz.dorvaria.marklar.fxcommon.settings;

/**
 * Interface for controllers which are used in the settings window
 * */
public interface Savable {
	/**
	 * Method for saving all values
	 * */
	public void save();
}
