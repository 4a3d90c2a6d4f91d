/*
 * Formats doubles as text using a decimal separator that is held as static state, so changing it
 * affects every later call.
 */
package cz.dorvaria.marklar.core.helpers;

import java.util.Locale;

public class DecimalHelper {

    // default value
    private static String decimalSeparator = ".";

    public static void setDecimalSeparator(String separator) {
        decimalSeparator = separator;
    }

    public static String toString(double value) {
        // Casts to int, which truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2".
        return Integer.toString((int)value);
    }

    public static String toString(double value, int decPoints) {
        if (decPoints < 0) {
            return "";
        }
        if (decPoints == 0) {
            return toString(value);
        }
        // Locale.ENGLISH makes the formatter emit '.', which is then swapped for the separator;
        // 3.14159 with two places and "," gives "3,14".
        return String.format(Locale.ENGLISH, "%." + decPoints + "f", value).replace(".", decimalSeparator);
    }
}
