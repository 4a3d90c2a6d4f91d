/*
 * Stores and reads an experiment instance's recorded values as strings in two collections held by
 * the instance. In timed data, each add appends a new named entry with an experiment time. In
 * single data, each name holds one final value that later saves overwrite. Typed add and save
 * methods convert booleans to TRUE or FALSE and numbers to their toString forms, then share one
 * private helper per collection; the protected loaders parse the strings back for subclasses.
 */
package cz.dorvaria.marklar.core.experiments.service;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstanceSingleData;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstanceTimedData;

import java.util.ArrayList;
import java.util.List;

public class ExperimentInstanceDataService {
    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";

    protected ExperimentInstance instance;

    public ExperimentInstanceDataService(final ExperimentInstance instance) {
        this.instance = instance;
    }

    public void addTimedBooleanValue(boolean value, String name, long time) {
        addValue(value ? TRUE : FALSE, name, time);
    }

    public void addTimedDoubleValue(double value, String name, long time) {
        addValue(Double.toString(value), name, time);
    }

    public void addTimedIntValue(int value, String name, long time) {
        addValue(Integer.toString(value), name, time);
    }

    public void addTimedStringValue(String value, String name, long time) {
        addValue(value, name, time);
    }

    /**
     * Appends even when an entry with the same name and time exists, so repeated calls give
     * duplicates; the entry goes into the instance's in-memory list before save(), so getTimedData
     * sees it at once.
     */
    private void addValue(String value, String name, long time) {
        ExperimentInstanceTimedData data = new ExperimentInstanceTimedData();
        data.setName(name);
        data.setValue(value);
        data.setExperimentTime(time);
        data.setInstance(instance);

        instance.getTimedData().add(data);
        data.save();
    }

    /**
     * Builds a new list of the entries whose name matches exactly, in the instance's list order;
     * an unknown name gives an empty list.
     */
    public List<ExperimentInstanceTimedData> getTimedData(String name) {
        List<ExperimentInstanceTimedData> datas = instance.getTimedData();
        List<ExperimentInstanceTimedData> filtered = new ArrayList<>();

        for(ExperimentInstanceTimedData data : datas) {
            if(data.getName().equals(name))
                filtered.add(data);
        }

        return filtered;
    }

    protected boolean loadSingleBooleanValue(String name) {
        String value = loadValue(name);
        if (value == null) return false;

        // Uppercasing makes stored values such as true or True read as true; any other text, like
        // yes, reads as false.
        return value.toUpperCase().equals(TRUE);
    }

    protected double loadSingleDoubleValue(String name) {
        String value = loadValue(name);
        // A missing name gives 0, but a stored value that is not a number makes parseDouble throw
        // NumberFormatException.
        if (value == null) return 0;

        return Double.parseDouble(value);
    }


    protected int loadSingleIntegerValue(String name) {
        String value = loadValue(name);
        if (value == null) return 0;

        return Integer.parseInt(value);
    }

    protected String loadSingleStringValue(String name) {
        return loadValue(name);
    }

    /**
     * Returns the value of the first single entry whose name matches exactly, or null if there is
     * none, which the typed loaders turn into false or 0.
     */
    private String loadValue(String name) {
        for( ExperimentInstanceSingleData data : instance.getSingleData()) {
            if(data.getName().equals(name))
                return data.getValue();
        }

        return null;
    }

    public void saveFinalBooleanValue(boolean value, String name) {
        saveValue(value ? TRUE : FALSE, name);
    }

    public void saveFinalFlaotValue(float value, String name) {
        saveValue(Float.toString(value), name);
    }

    public void saveFinalDoubleValue(double value, String name) {
        saveValue(Double.toString(value), name);
    }

    public void saveFinalIntValue(int value, String name) {
        saveValue(Integer.toString(value), name);
    }

    public void saveFinalStringValue(String value, String name) {
        saveValue(value, name);
    }

    /**
     * Updates the first entry with that name in place and returns; otherwise it creates one, so
     * saving 5 and then 7 under count leaves one entry holding 7.
     */
    private void saveValue(String value, String name) {
        List<ExperimentInstanceSingleData> dataList = instance.getSingleData();
        for(ExperimentInstanceSingleData data : dataList) {
            if(data.getName().equals(name)) {
                data.setValue(value);
                data.save();
                return;
            }
        }

        ExperimentInstanceSingleData newData = new ExperimentInstanceSingleData();
        newData.setName(name);
        newData.setValue(value);
        instance.getSingleData().add(newData);

        newData.setInstance(instance);
        newData.save();
    }
}
