/*
 * Holds one correction pair as two string properties for the table. The setters replace the
 * property objects, and the getters return the current string of whichever property is held, so
 * later reads see the replacement.
 */
package cz.dorvaria.marklar.fxcommon.settings.correctioner;

import javafx.beans.property.SimpleStringProperty;

public class CorrectionTabRow {
	private SimpleStringProperty measuredValue;
	private SimpleStringProperty realValue;

	public CorrectionTabRow(String measuredValue, String realValue) {
		this.measuredValue = new SimpleStringProperty(measuredValue);
		this.realValue = new SimpleStringProperty(realValue);
	}

	public String getMeasuredValue() {
		return measuredValue.getValue();
	}

	public void setMeasuredValue(SimpleStringProperty measuredValue) {
		this.measuredValue = measuredValue;
	}

	public String getRealValue() {
		return realValue.getValue();
	}

	public void setRealValue(SimpleStringProperty realValue) {
		this.realValue = realValue;
	}
}
