/*
 * Empty Enumeration that also stands as a non-null DbValue in formulas: it yields no elements,
 * setting, comparing and cloning throw UnsupportedFunctionException, and its string forms are
 * null.
 */
package jet.formula;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.exception.UnsupportedFunctionException;

/**
 * An Enumeration value for java formulas. It has no elements and does not
 * support the value operations of <code>DbValue</code>.
 */
public class fEnumeration extends DbValue implements Enumeration {

    public fEnumeration() {
        // Marked non-null so code testing bNull treats it as a value even though it holds none.
        bNull = false;
    }

    public fEnumeration(DbColDesc colDesc) {
        super(colDesc);
        bNull = false;
    }

    public void set(ResultSet rs, int index) throws SQLException {
        throw new UnsupportedFunctionException();
    }

    public void set(DbValue[] dbData) {
        throw new UnsupportedFunctionException();
    }

    public void set(DbValue dbData) {
        throw new UnsupportedFunctionException();
    }

    public boolean equals(DbValue dbData) {
        throw new UnsupportedFunctionException();
    }

    public int compareTo(DbValue dbData) {
        throw new UnsupportedFunctionException();
    }

    public void setValue(String str) {
        throw new UnsupportedFunctionException();
    }

    public boolean hasMoreElements() {
        return false;
    }

    /**
     * Returns null rather than throwing; since hasMoreElements is always false, a loop over it
     * runs zero times.
     */
    public DbValue nextElement() {
        return null;
    }

    public Object clone() {
        throw new UnsupportedFunctionException();
    }

    /**
     * Both string forms return null, so string concatenation with it prints null.
     */
    public String toString() {
        return null;
    }

    public String toStringValue() {
        return null;
    }
}
