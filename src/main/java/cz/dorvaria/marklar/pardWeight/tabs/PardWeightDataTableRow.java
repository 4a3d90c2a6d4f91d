/*
 * Adapts one measured data row for display in a table. The constructor copies the row's time,
 * sample, inner and outer crucible and set-point temperatures as strings into properties. The
 * getters read the current value of each property. The table controller's PropertyValueFactory
 * columns reach these getters by property name.
 */
package cz.dorvaria.marklar.pardWeight.tabs;

import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;

import javafx.beans.property.SimpleStringProperty;

public class PardWeightDataTableRow {

	private SimpleStringProperty time;
	private SimpleStringProperty tempSample;
	private SimpleStringProperty tempCrucibleInner;
	private SimpleStringProperty tempCrucibleOuter;
	private SimpleStringProperty tempDesired;
	
	/**
	 * The desired temperature is filled from the row's set-point string, so the "tempDesired"
	 * column shows the set point.
	 */
	public PardWeightDataTableRow(PardWeightDataRow dataRow) {	
		time = new SimpleStringProperty(dataRow.getTimeString());
		tempSample = new SimpleStringProperty(dataRow.getTempSampleString());
		tempCrucibleInner = new SimpleStringProperty(dataRow.getTempCrucibleInnerString());
		tempCrucibleOuter = new SimpleStringProperty(dataRow.getTempCrucibleOuterString());
		tempDesired = new SimpleStringProperty(dataRow.getTempSetPointString());
	}

	public String getTime() {
		return time.get();
	}

	/**
	 * Each setter replaces the whole property object rather than changing the text inside the
	 * current one.
	 */
	public void setTime(SimpleStringProperty time) {
		this.time = time;
	}

	public String getTempSample() {
		return tempSample.get();
	}

	public void setTempSample(SimpleStringProperty tempSample) {
		this.tempSample = tempSample;
	}

	public String getTempCrucibleInner() {
		return tempCrucibleInner.get();
	}

	public void setTempCrucibleInner(SimpleStringProperty tempCrucibleInner) {
		this.tempCrucibleInner = tempCrucibleInner;
	}

	public String getTempCrucibleOuter() {
		return tempCrucibleOuter.get();
	}

	public void setTempCrucibleOuter(SimpleStringProperty tempCrucibleOuter) {
		this.tempCrucibleOuter = tempCrucibleOuter;
	}

	public String getTempDesired() {
		return tempDesired.get();
	}

	public void setTempDesired(SimpleStringProperty tempDesired) {
		this.tempDesired = tempDesired;
	}
	
}
