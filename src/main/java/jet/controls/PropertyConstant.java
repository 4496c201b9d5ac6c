/*
 * Holds the -1 and 0 values used for selecting all or none.
 */
package jet.controls;

public class PropertyConstant {
    public static final int SELECT_N_ALL_VALUE = -1;
    public static final int SELECT_N_NONE_VALUE = 0;
}
