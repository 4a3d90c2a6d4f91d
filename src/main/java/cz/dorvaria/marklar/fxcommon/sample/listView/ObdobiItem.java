package cz.dorvaria.marklar.fxcommon.sample.listView;

/**
 * Polozka vyberu obdobi: pocet dni zpet (0 = vse) a jeji popisek
 */
public class ObdobiItem {

    private int days;
    private String label;

    public ObdobiItem(int days, String label) {
        this.days = days;
        this.label = label;
    }

    public int getDays() {
        return days;
    }

    /**
     * The combo box shows the label.
     */
    @Override
    public String toString() {
        return label;
    }
}
