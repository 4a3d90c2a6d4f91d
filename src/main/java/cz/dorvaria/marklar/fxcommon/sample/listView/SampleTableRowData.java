/*
 * Wraps a Sample as one table row, copying its id, name and formatted creation date into JavaFX
 * properties when the row is constructed. The table reads these through the getters. The
 * properties are copies, so later changes to the sample don't show until a new row is built.
 */
package cz.dorvaria.marklar.fxcommon.sample.listView;

import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.helpers.TimeUtils;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class SampleTableRowData {

    private SimpleIntegerProperty id;
    private SimpleStringProperty name;
    private SimpleStringProperty date;
    
    private Sample sample;

    public SampleTableRowData(Sample sample) {
        // intValue requires the sample to already have a non-null id, so an unsaved sample can't
        // become a row.
        this.id = new SimpleIntegerProperty(sample.getId().intValue());
        this.name = new SimpleStringProperty(sample.getName());
        this.date = new SimpleStringProperty(TimeUtils.getStringFromDate(sample.getCreated()));
        
        this.sample=sample;
    }

    public String getDate() {
        return date.get();
    }

    public int getId() {
        return id.getValue();
    }

    public String getName() {
        return name.get();
    }

    public void setDate(SimpleStringProperty date) {
        this.date = date;
    }

    public void setId(SimpleIntegerProperty id) {
        this.id = id;
    }

    public void setName(SimpleStringProperty name) {
        this.name = name;
    }
    
    public Sample getSample()
    {
        return sample;
    }
    
    public void setSample(Sample sample)
    {
        this.sample=sample;
    }

}
