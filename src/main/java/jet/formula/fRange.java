package jet.formula;

import jet.connect.DbValue;

public abstract class fRange extends fArray {

    /**
     * Skips the length check, so the value array is not set up.
     */
    public fRange() {}

    public fRange(int size) {
        super(size);

        checkLength(size);
    }

    /**
     * The low bound is stored at index 0 and the high bound at index 1, so toString prints "[low
     * to high]".
     */
    public fRange(DbValue low, DbValue high)
    {
        super(2);
        this.value[0] = low;
        this.value[1] = high;
    }

    public fRange(DbValue[] data, boolean isNull)
    {
        // Any length but 2 throws IllegalArgumentException. A null array throws
        // NullPointerException.
        checkLength(data.length);
        value = new DbValue[2];
        value[0] = data[0];
        value[1] = data[1];
        bNull = isNull;
    }

    public String toString()
    {
        if(bNull)
            return "null";
        return "[" + value[0].toString() + " to " + value[1].toString() + "]";
    }

    private final void checkLength(int length)
    {
        if (length != 2)
            throw new IllegalArgumentException("The length of value array must be 2.");
    }
}
