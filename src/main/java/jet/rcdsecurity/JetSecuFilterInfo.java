/*
 * Holds each part of a filter in a JetString registered under the names that indexMap indexes, so
 * the getters and setters only forward to those field objects. The three-argument constructor
 * fills the predicate, the one-argument constructor fills the where clause, and the no-argument
 * one leaves all four parts unset. equals decides when two filters are duplicates, which the user,
 * role and record security lists rely on through Vector.contains. toString renders the filter as
 * condition text.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * One record security filter: a predicate "column operator value", a where clause, or both.
 */
public class JetSecuFilterInfo extends JetObject implements SecurityFilterInfo
{
    /**
     * Package-private, and registered as "column" rather than under the field's own name.
     */
    JetString columnName;
    JetString operator;
    JetString value;
    JetString whereClause;

    public JetSecuFilterInfo()
    {
        // initFields must run before any setter, as the four fields are only created there.
        initFields();
    }

    public JetSecuFilterInfo(String column, String operator, String value)
    {
        initFields();
        setColumn(column);
        setOperator(operator);
        setValue(value);
    }

    public JetSecuFilterInfo(String whereClause)
    {
        initFields();
        setWhereClause(whereClause);
    }

    public boolean setColumn(String theColumn)
    {
        columnName.set(theColumn);
        return true;
    }

    public String getColumn()
    {
        return columnName.get();
    }

    public boolean setOperator(String theOperator)
    {
        operator.set(theOperator);
        return true;
    }

    public String getOperator()
    {
        return operator.get();
    }

    public boolean setValue(String theValue)
    {
        value.set(theValue);
        return true;
    }

    public String getValue()
    {
        return value.get();
    }

    /**
     * @return {column, operator, value}
     */
    public String[] getPredicate()
    {
        return new String[] {getColumn(), getOperator(), getValue()};
    }

    public String getWhereClause()
    {
        return whereClause.get();
    }

    public boolean setWhereClause(String theWhereClause)
    {
        whereClause.set(theWhereClause);
        return true;
    }

    /**
     * Column and operator are compared ignoring case, value and where clause exactly. hashCode
     * stays the object's own, as the copies of an object tree key their tables by the object.
     */
    public boolean equals(Object o)
    {
        // A subclass instance can equal a JetSecuFilterInfo, since the test is instanceof rather
        // than an exact class match.
        if (!(o instanceof JetSecuFilterInfo))
            return false;
        JetSecuFilterInfo f = (JetSecuFilterInfo)o;
        return SecuRowInfo.equals(getColumn(), f.getColumn())
            && SecuRowInfo.equals(getOperator(), f.getOperator())
            && same(getValue(), f.getValue())
            && same(getWhereClause(), f.getWhereClause());
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public String toString()
    {
        // Without a column the predicate part is empty and the operator and value are ignored;
        // with column dept, operator = and value 10 it is "dept = 10", and a null operator or
        // value prints as "null".
        String s = getColumn() == null ? "" : getColumn() + " " + getOperator() + " " + getValue();
        // A where clause such as x > 1 is appended to give "dept = 10 AND x > 1", or stands alone
        // when there is no column; a null or empty clause adds nothing.
        if (getWhereClause() != null && getWhereClause().length() > 0)
            s = s.length() == 0 ? getWhereClause() : s + " AND " + getWhereClause();
        return s;
    }

    public String getInstancePrefix()
    {
        return "SecuFilterInfo";
    }

    public String getPrefix()
    {
        return JResource.getMessage("SecuFilterInfo");
    }

    //indexes for each fields
    private static final java.util.HashMap indexMap = new java.util.HashMap(4);
    static
    {
        int idx = 0;
        // Keys match the names given in initFields; the indexes run 0 to 3 in insertion order.
        indexMap.put("column", new Integer(idx ++));
        indexMap.put("operator", new Integer(idx ++));
        indexMap.put("value", new Integer(idx ++));
        indexMap.put("whereClause", new Integer(idx ++));
    }

    public java.util.HashMap getIndecialMap()
    {
        return indexMap;
    }

    private void initFields()
    {
        columnName = new JetString(this, "column");
        operator = new JetString(this, "operator");
        value = new JetString(this, "value");
        whereClause = new JetString(this, "whereClause");
    }
}
