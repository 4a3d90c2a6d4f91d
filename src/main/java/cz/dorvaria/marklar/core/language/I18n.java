/*
 * Holds two static AggregateBundle instances, one for graphics texts and one for messages, created
 * when the class loads.
 */
package cz.dorvaria.marklar.core.language;

public class I18n {

    private static AggregateBundle graphicsBundle = new AggregateBundle();
    private static AggregateBundle msgBundle      = new AggregateBundle();

    public static AggregateBundle getGraphicsBundle() {
        return graphicsBundle;
    }

    public static AggregateBundle getMsgBundle() {
        return msgBundle;
    }
}
