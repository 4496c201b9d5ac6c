/*
 * Integer range: a two-element array holding a low and a high bound.
 */
package jet.formula;

import jet.connect.DbValue;

public class fIntRange extends fRange {

    public fIntRange() {}

    public fIntRange(int size) {
        super(size);
    }

    public fIntRange(DbValue v1, DbValue v2)
    {
        super(v1, v2);
    }

    public fIntRange(DbValue[] data, boolean isNull)
    {
        super(data, isNull);
    }

    public Object clone() {

        // The clone shares both bound objects; a value array that is null or not of length 2 makes
        // it return an empty range instead.
        try {
            return new fIntRange(value, bNull);
        } catch (Exception e) {
            return new fIntRange();
        }
    }
}
