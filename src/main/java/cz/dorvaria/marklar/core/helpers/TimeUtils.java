package cz.dorvaria.marklar.core.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prevody casu na text
 */
public class TimeUtils {

    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm";

    /**
     * An unsaved object has no date yet and gets an empty text.
     */
    public static String getStringFromDate(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * Elapsed time as H:mm:ss, hours not wrapped at a day: 90061000 ms gives "25:01:01".
     */
    public static String getStringFromLongTime(long millis) {
        long seconds = millis / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
