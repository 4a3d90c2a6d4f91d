/*
 * Base of a physical instrument: subclasses supply the settings service and the shutdown
 * procedure, while the base holds name, description, measuring flag, default experiment type and
 * the attached devices. Each constructor call takes the next value of a static counter as the id.
 */
package cz.dorvaria.marklar.core.instruments;

import cz.dorvaria.marklar.core.devices.deviceInterfaces.Device;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.settingsServices.InstrumentSettingsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Realny pristroj: jeho zarizeni, vychozi typ experimentu a nastaveni.
 */
public abstract class Instrument {

    /**
     * Ids follow creation order from 0; they index the instrument list.
     */
    private static long instrumentCounter = 0;

    /**
     * Assigned from the counter in the constructor; setId can replace it afterwards, and the
     * counter itself keeps going.
     */
    protected long id;
    protected String name;
    protected String description;
    /**
     * Only stored here; nothing in this class sets or reads it.
     */
    protected boolean measuring;
    protected ExperimentType defaultExpType;
    /**
     * getDeviceList returns this very list, so callers that add to or remove from it change the
     * instrument's devices.
     */
    protected List<Device> devices = new ArrayList<Device>();

    /**
     * Every construction uses up one id, e.g. the third instrument created gets id 2 even if an
     * earlier one was discarded.
     */
    public Instrument() {
        setId(instrumentCounter);
        instrumentCounter++;
    }

    public abstract InstrumentSettingsService getSettingsService();

    /**
     * Uvede pristroj do bezpecneho stavu pri ukonceni programu
     */
    public abstract void terminateProcedure();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isMeasuring() {
        return measuring;
    }

    public void setMeasuring(boolean measuring) {
        this.measuring = measuring;
    }

    public ExperimentType getDefaultExpType() {
        return defaultExpType;
    }

    public void setDefaultExpType(ExperimentType defaultExpType) {
        this.defaultExpType = defaultExpType;
    }

    public void addDevice(Device device) {
        devices.add(device);
    }

    public List<Device> getDeviceList() {
        return devices;
    }

    /**
     * Combo boxes show instruments by this text.
     */
    @Override
    public String toString() {
        // With no name set this returns null.
        return name;
    }
}
