/*
 * Fixed page margins of 30 on each of the four sides.
 */
package cz.dorvaria.marklar.fxcommon.protocol;

public class MyPage {

    public static final float MARGIN_TOP = 30f;
    public static final float MARGIN_BOTTOM = 30f;
    public static final float MARGIN_LEFT = 30f;
    public static final float MARGIN_RIGHT = 30f;
}
