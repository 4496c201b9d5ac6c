/*
 * Number range: a two-element array holding a low and a high bound.
 */
package jet.formula;

import jet.connect.DbValue;

public class fNumRange extends fRange {

    public fNumRange() {}

    public fNumRange(int size) {
        super(size);
    }

    public fNumRange(DbValue v1, DbValue v2)
    {
        super(v1, v2);
    }

    public fNumRange(DbValue[] data, boolean isNull)
    {
        super(data, isNull);
    }

    public Object clone() {

        // The clone shares both bound objects; a null value array or one not of length 2 makes it
        // fall back to an empty range.
        try {
            return new fNumRange(value, bNull);
        } catch (Exception e) {
            return new fNumRange();
        }
    }
}
