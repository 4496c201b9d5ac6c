/*
 * Time range: a two-element array holding a low and a high bound.
 */
package jet.formula;

import jet.connect.DbValue;

public class fTimeRange extends fRange {

    public fTimeRange() {}

    public fTimeRange(int size) {
        super(size);
    }

    public fTimeRange(DbValue v1, DbValue v2)
    {
        super(v1, v2);
    }

    public fTimeRange(DbValue[] data, boolean isNull)
    {
        super(data, isNull);
    }

    public Object clone() {

        // The clone shares both bound objects; a value array that is null or not of length 2 makes
        // it return an empty range.
        try {
            return new fTimeRange(value, bNull);
        } catch (Exception e) {
            return new fTimeRange();
        }
    }
}
