package jet.connect;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.util.DbValueable;
import jet.util.QuickSortableNode;

/**
 * Base class for all database data types.
 *
 */
public abstract class DbValue implements QuickSortableNode, DbValueable {
    /** 此值的描述列 */
    public DbColDesc desc = null;

    /** 此值是否为空值 */
    public boolean bNull = true;

    /** Default Desc of double */
    public static DbColDesc DOUBLE_DESC = new DbColDesc("", Types.DOUBLE, 15, 2, ResultSetMetaData.columnNullableUnknown);

    /** Default Desc of currency */
    public static DbColDesc CURRENCY_DESC = new DbColDesc("", Types.DECIMAL, 19, 2, ResultSetMetaData.columnNullableUnknown, true);

    /** Default Desc of date */
    public static DbColDesc DATE_DESC = new DbColDesc("", Types.DATE, 15, 0, ResultSetMetaData.columnNullableUnknown);

    /** Default Desc of time */
    public static DbColDesc TIME_DESC = new DbColDesc("", Types.TIME, 15, 0, ResultSetMetaData.columnNullableUnknown);

    /** Default Desc of char */
    public static DbColDesc CHAR_DESC = new DbColDesc("", Types.CHAR, 30, 0, ResultSetMetaData.columnNullableUnknown);

    /** Default Desc of integer */
    public static DbColDesc INTEGER_DESC = new DbColDesc("", Types.INTEGER, 15, 0, ResultSetMetaData.columnNullableUnknown);

    /**
     * Constructor for DbValue
     */
    public DbValue() {
        // Values start null, because bNull defaults to true, until one of the set methods runs.
        super();
    }

    /**
     * Constructor for DbValue with DbColDesc.
     */
    public DbValue(DbColDesc coldesc) {
        super();
        desc = coldesc;
    }

    /**
     * Return the sql type of this column.
     * @return int
     */
    public int getSqlType() {
        // Needs a column description; the no-arg constructor leaves desc null until setColDesc is
        // called.
        return desc.sqlType;
    }

    /**
     * 返回描述该列的精度
     * @return int
     */
    public int getPrecision() {
        return desc.precision;
    }

    /**
     * 返回描述该列的Scale
     * @return int
     */
    public int getScale() {
        return desc.scale;
    }

    /**
     * @return DbColDesc
     */
    public DbColDesc getColDesc() {
        return desc;
    }

    /**
     * Sets the desc.
     * @param coldesc The desc to set
     */
    public void setColDesc(DbColDesc coldesc) {
        this.desc = coldesc;
    }

    public boolean isCurrency() {
        return desc.isCurrency();
    }

    /* (非 Javadoc)
     * @see jet.util.DbValueable#isNull()
     */
    public boolean isNull() {
        return bNull;
    }

    public void setNull() {
        this.bNull = true;
    }

    /**
     * Used to read value from resultset
     *
     * @param rs
     * @param i
     */
    abstract public void set(ResultSet rs, int i) throws SQLException;

    /**
     * Used to read value from dataset
     *
     * @param dataset
     * @param i
     */
    public void set(JRHierarchicalDataset dataset, int i) throws SQLException {
    }

    /**
     * Copy dbvalue to this 
     * @param dbvalue DbValue
     */
    abstract public void set(DbValue dbvalue);

    /**
     * 此方法同其set(DbValue)
     * @param dbvalue DbValue
     */
    public final void setValue(DbValue dbvalue) {
        set(dbvalue);
    }

    public void setfoo(DbValue dbvalue) {
        // Adopts the source's description only when it has one, then copies the value through the
        // subclass set.
        if (dbvalue.desc != null) {
            desc = dbvalue.desc;
        }
        set(dbvalue);
    }

    /**
     * clone
     * @return Object
     */
    public abstract Object clone();

    /**
     * @return boolean
     */
    abstract public boolean equals(DbValue dbvalue);

    /**
     * Final, so every subclass routes Object equality to its typed equals; a non-DbValue is never
     * equal.
     */
    final public boolean equals(Object object) {
        if (object instanceof DbValue)
            return equals((DbValue) object);
        else
            return false;
    }

    public abstract void setValue(String strValue);

    public abstract int compareTo(DbValue dbvalue);

    /**
     * The node must be a DbValue, or the cast throws.
     */
    public int compareTo(QuickSortableNode node) {
        return compareTo((DbValue) node);
    }

    public int compareTo(DbValueable v) {
        return compareTo((DbValue) v);
    }

    /**
     * to editing string.
     * @return String
     */
    public abstract String toString();

    abstract public String toStringValue();

    /**
     * Create DbValue based on the database column type specification.
     *
     * @param desc
     * @return
     */
    final public static DbValue makeDbValue(DbColDesc desc) {
        DbValue dbvalue = null;
        // Arrays are checked before the SQL type, so an array column becomes DbArray whatever its
        // element type.
        if (desc.isArray()) {
            return new DbArray(desc);
        }
        switch (desc.sqlType) {
        case Types.BIT:
            dbvalue = new DbBit(desc);
            break;
        case Types.BIGINT:
            dbvalue = new DbBigInt(desc);
            break;
        case Types.SMALLINT:
            dbvalue = new DbSmallInt(desc);
            break;
        case Types.TINYINT:
            dbvalue = new DbTinyInt(desc);
            break;
        case Types.INTEGER:
            dbvalue = new DbInteger(desc);
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            dbvalue = new DbDecimal(desc);
            break;
        // FLOAT and DOUBLE share DbDouble, while REAL gets its own class.
        case Types.FLOAT:
        case Types.DOUBLE:
            dbvalue = new DbDouble(desc);
            break;
        case Types.REAL:
            dbvalue = new DbReal(desc);
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        // CLOB and LONGVARCHAR are held as text, like CHAR.
        case Types.CLOB:
        case Types.LONGVARCHAR:
            dbvalue = new DbChar(desc);
            break;
        // Every large or binary type maps to DbBinary.
        case Types.BLOB:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
            dbvalue = new DbBinary(desc);
            break;
        case Types.TIME:
            dbvalue = new DbTime(desc);
            break;
        case Types.DATE:
            dbvalue = new DbDate(desc);
            break;
        case Types.TIMESTAMP:
            dbvalue = new DbTimestamp(desc);
            break;
        default:
            // An unlisted SQL type throws Error rather than an exception, so catch blocks for
            // Exception do not stop it.
            throw new Error("unknow sql type : " + desc.getSqlType() + " of the column " + desc.colName);
        }
        return dbvalue;
    }

}
