package cz.dorvaria.marklar.fxcommon.graph;

/**
 * exception thrown when trying to compute log from data range with zero or negative values
 */
public class IllegalLogarithmicRangeException extends Exception {

	/**
	 * Exception is Serializable, so the version id is fixed explicitly.
	 */
	private static final long serialVersionUID = 1L;
	
	public IllegalLogarithmicRangeException(String msg){
		super(msg);
	}

}
