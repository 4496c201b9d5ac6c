/*
 * Records a legend's name, whether it is shown, and a layout code meant to be one of the TOP to
 * LEFT constants.
 */
package jet.api;

/**
 * ChartLegendInfo
 */

public class ChartLegendInfo {

    String name;
    boolean show;
    int layout;

    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int LEFT = 4;

    public ChartLegendInfo(
        String
        legName,
        boolean lshow) {
        name = legName;
        show = lshow;
        // 0 matches none of TOP, RIGHT, BOTTOM or LEFT.
        layout = 0; // default
    }

    public ChartLegendInfo(
        String
        legName,
        boolean lshow,
        int llayout) {
        name = legName;
        show = lshow;
        layout = llayout;
    }

    /**
     * The layout code is left out of the string.
     */
    public String toString() {
        return "ChartLegendInfo[" + name + ',' + show + ']';
    }
}
