/*
 * Fixed left and right text margins of 50 each.
 */
package cz.dorvaria.marklar.fxcommon.protocol;

public class MyText {

    public static final float MARGIN_LEFT = 50f;
    public static final float MARGIN_RIGHT = 50f;

}
