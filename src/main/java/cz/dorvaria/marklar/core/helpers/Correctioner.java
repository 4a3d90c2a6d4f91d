/*
 * Holds a table that maps measured values to corrected values, and corrects new inputs by linear
 * interpolation between the two nearest entries. Outside the table's range, or when it has a
 * single entry, the input is shifted by the nearest entry's offset instead. The table can be built
 * from text of the form "value;corrected:value;corrected", and toString writes it back in the same
 * form. Each add rebuilds corrTableKeys, the sorted key list that correct reads by index.
 */
package cz.dorvaria.marklar.core.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Correctioner {

    private Map<Double, Double> corrTable = new TreeMap<Double, Double>();

    /**
     * Sorted copy of the map's keys, rebuilt on every add, so that correct can reach neighbours by
     * position; it stays null until the first add.
     */
    private List<Double> corrTableKeys;

    private final char rowSeparator = ':';
    private final char valueSeparator = ';';

    public Correctioner() {
    }

    /**
     * Text pieces without a second cell are skipped, cells after the second are ignored, and
     * unparseable numbers are dropped silently by add(String, String), so bad input yields a
     * partial or empty table rather than an exception.
     */
    public Correctioner(String fromString) {
        if (fromString == null || fromString.isEmpty()) {
            return;
        }

        String[] rows = fromString.split(Character.toString(rowSeparator));
        for (String row : rows) {
            String[] cells = row.split(Character.toString(valueSeparator));
            if (cells.length > 1) {
                add(cells[0], cells[1]);
            }
        }

    }

    public Map<Double, Double> getCorrTable() {
        return corrTable;
    }

    public void add(double value, double correctedValue) {
        // Adding a key that already exists replaces its corrected value and does not add a new
        // entry.
        corrTable.put(value, correctedValue);
        corrTableKeys = new ArrayList<Double>(corrTable.keySet());
        Collections.sort(corrTableKeys);
    }

    public void add(String value, String correctedValue) {
        try {
            double dValue = Double.parseDouble(value);
            double dCorrectedValue = Double.parseDouble(correctedValue);
            add(dValue, dCorrectedValue);
        } catch (Exception e) {
            // do nothing, no exception
        }
    }

    @Override
    public String toString() {

        String result = "";
        for (Map.Entry<Double, Double> entry : corrTable.entrySet()) {
            result += Double.toString(entry.getKey());
            result += valueSeparator;
            result += Double.toString(entry.getValue());
            result += rowSeparator;
        }
        // Drops the trailing row separator, so an empty table gives "" and entries 1->2 and 3->4
        // give "1.0;2.0:3.0;4.0", which the string constructor can read back.
        if (result.length() > 0 && result.charAt(result.length() - 1) == rowSeparator) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public void clear() {
        corrTable.clear();
        if (corrTableKeys != null) {
            corrTableKeys.clear();
        }
    }

    public double correct(int value) {
        return correct((double)value);
    }

    public float correct(float value) {
        return (float)correct((double)value);
    }

    // method do the linear interpolation to evaluate the correct value
    public double correct(double value) {
        if (corrTableKeys == null || corrTable.isEmpty()) {
            return value;
        }

        // only one item in table
        if (corrTableKeys.size() == 1) {
            // Beyond the table's range the input keeps the end entry's offset. With entries 0->1
            // and 10->21, an input of 20 gives 20 + (21 - 10) = 31, and -2 gives -2 + (1 - 0) =
            // -1.
            return value + getAbsoluteCorrection(0);
        }

        // less than first
        if (value < corrTableKeys.get(0)) {
            return value + getAbsoluteCorrection(0);
        }

        // greater than last
        if (value > corrTableKeys.get(corrTable.size() - 1)) {
            return value + getAbsoluteCorrection(corrTable.size() - 1);
        }

        // is contained in table keys
        if (corrTableKeys.contains(value)) {
            // An exact key match returns its stored value directly, so the interval search below
            // only ever sees values strictly between two keys.
            return corrTable.get(value);
        }

        // find interval
        int index = 0;
        // The comparisons are strict because exact keys were handled above, and any value that
        // gets here lies between the first and last keys, so some pair of neighbours matches.
        for (int i = 0; i < corrTable.size() - 1; i++) {
            if (value > corrTableKeys.get(i) && value < corrTableKeys.get(i + 1)) {
                index = i;
                break;
            }
        }

        final double t0 = corrTableKeys.get(index);
        final double t1 = corrTableKeys.get(index + 1);
        final double t0_corr = corrTable.get(t0);
        final double t1_corr = corrTable.get(t1);
        if (t1 == t0) {
            return value;
        } else {
            // Weights each neighbour's corrected value by distance. With 0->1 and 10->21, an input
            // of 5 gives 0.5 * 1 + 0.5 * 21 = 11.
            return (((t1 - value) / (t1 - t0) * t0_corr) + ((value - t0) / (t1 - t0) * t1_corr));
        }

    }

    private double getAbsoluteCorrection(int index) {
        // Offset of one entry, corrected minus original; for example an entry 10->21 gives 11.
        return corrTable.get(corrTableKeys.get(index)) - corrTableKeys.get(index);
    }
}
