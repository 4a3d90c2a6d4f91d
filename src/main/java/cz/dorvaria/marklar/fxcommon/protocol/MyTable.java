/*
 * Fixed left and right table margins of 20 each.
 */
package cz.dorvaria.marklar.fxcommon.protocol;

public class MyTable {

    public static final float MARGIN_LEFT = 20f;
    public static final float MARGIN_RIGHT = 20f;
}
