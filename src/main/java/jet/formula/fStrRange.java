/*
 * String range: a two-element array holding a low and a high bound.
 */
package jet.formula;

import jet.connect.DbValue;

public class fStrRange extends fRange {

    public fStrRange() {}

    public fStrRange(int size) {
        super(size);
    }

    public fStrRange(DbValue v1, DbValue v2)
    {
        super(v1, v2);
    }

    public fStrRange(DbValue[] data, boolean isNull)
    {
        super(data, isNull);
    }

    public Object clone() {

        // The clone shares both bound objects; a value array that is null or not of length 2
        // yields an empty range instead.
        try {
            return new fStrRange(value, bNull);
        } catch (Exception e) {
            return new fStrRange();
        }
    }
}
