/*
 * Wraps one data row as four text properties filled once in the constructor, so the table shows
 * preformatted strings; getters return plain text while setters replace whole property objects.
 */
package cz.dorvaria.marklar.plastometer.graphic.tabs;

import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;

import javafx.beans.property.SimpleStringProperty;

/**
* Line for the tableView with ddpm, ddtotal, temperature and time data.
*
*/
public class PlastDataTableRow {

    private SimpleStringProperty time;
    private SimpleStringProperty temp;
    private SimpleStringProperty ddpm;
    private SimpleStringProperty ddtotal;

    /**
     * @param dataRow the {@link PlastDataRow} class object where are the data stored
     */
    public PlastDataTableRow(PlastDataRow dataRow) {
        // Each value comes from the row's own string getter, so number formatting is decided by
        // the data row, not here.
        time = new SimpleStringProperty(dataRow.getTimeString());
        temp = new SimpleStringProperty(dataRow.getTempString());
        ddpm = new SimpleStringProperty(dataRow.getDdpmString());
        ddtotal = new SimpleStringProperty(dataRow.getDdtotalString());
    }

    public String getTime() {
        return time.get();
    }

    /**
     * Setters swap in a new property rather than setting its text, and the getter then reads the
     * replacement; a null argument makes the matching getter throw.
     */
    public void setTime(SimpleStringProperty time) {
        this.time = time;
    }

    public String getTemp() {
        return temp.get();
    }

    public void setTemp(SimpleStringProperty temp) {
        this.temp = temp;
    }

    public String getDdpm() {
        return ddpm.get();
    }

    public void setDdpm(SimpleStringProperty ddpm) {
        this.ddpm = ddpm;
    }

    public String getDdtotal() {
        return ddtotal.get();
    }

    public void setDdtotal(SimpleStringProperty ddtotal) {
        this.ddtotal = ddtotal;
    }
}
