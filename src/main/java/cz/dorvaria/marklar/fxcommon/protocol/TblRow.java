/*
 * Collects the cell strings of one table row and pads them to a declared width when they are read.
 */
package cz.dorvaria.marklar.fxcommon.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TblRow {

    private List<String> list = new ArrayList<>();
    private int listSize;

    public TblRow(int listSize) {
        this.listSize = listSize;
    }

    public void clear() {
        list.clear();
    }

    public void add(String e) {
        list.add(e);
    }

    public void add(String... strings) {
        list.addAll(Arrays.asList(strings));
    }

    public int getSize() {
        return listSize;
    }

    /**
     * Pads the stored list itself with empty strings up to listSize, and leaves a longer list
     * unchanged. Example: listSize 4 after adding "a" and "b" returns [a, b, "", ""].
     */
    public List<String> getList() {
        while (list.size() < listSize) {
            list.add("");
        }
        return list;
    }

}
