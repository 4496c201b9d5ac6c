/*
 * Base for nullable numeric cells that orders and compares numbers across subclasses. When both
 * sides share an SQL type it hands off to a type-specific comparison, and otherwise it compares
 * double values. Assignment from any DbValue goes through setValue and parses text when the source
 * is not a number.
 */
package jet.connect;

public abstract class DbNumber extends DbValue {
    public DbNumber() {
    }
    
    public DbNumber(DbColDesc desc) {
        super(desc);
    }

    public int compareTo(DbValue obj) {
    	if (obj == null) return 1;
        if (obj instanceof DbNumber) return compare((DbNumber)obj);
        throw new IllegalArgumentException(getClass() + " can't compare to " + obj.getClass());
    }
    
    protected abstract int compareToWithSameSQLType(DbNumber obj);

    public int compare(DbNumber obj) {
        if (obj == null) return 1;
        // Reads desc.sqlType on both sides, so both need a descriptor; matching types reach the
        // subclass comparison, which casts the argument to its own class.
        if (desc.sqlType == obj.desc.sqlType) return compareToWithSameSQLType(obj);
        if (obj.bNull) {
            if (bNull) return 0;
            else return 1;
        } else {
            if (bNull) {
                if (obj.bNull) return 0;
                else return -1;
            }
        }
        // For two non-null values of mixed types, DbInteger 3 against DbDouble 2.5 compares 3.0
        // with 2.5 and returns 1.
        double d1 = doubleValue();
        double d2 = obj.doubleValue();
        if (d1 == d2) return 0;
        if (d1 < d2) return -1;
        return 1;
    }
    
    public abstract void setValue(DbNumber obj);

    public abstract boolean equals(DbNumber obj);

    public final void set(DbValue obj) {
    	if (null == obj) {
    		bNull = true;
    	} else if (obj instanceof DbNumber) {
            setValue((DbNumber)obj);
        } else {
            // A value that is not a number is converted through its text, so the subclass's
            // parsing rules apply.
            setValue(obj.toString());
        }
    }

    public final boolean equals(DbValue obj) {
        if (obj instanceof DbNumber) return equals((DbNumber)obj);
        return false;
    }

    public abstract byte byteValue();
    public abstract short shortValue();
    public abstract int intValue();
    public abstract long longValue();
    public abstract float floatValue();
    public abstract double doubleValue();
}
