/*
 * Describes a result column by its name, index, SQL type, precision, length, scale, radix,
 * nullability and remarks, kept in plain fields, while also gathering ColumnInfo records in a
 * list. The argument constructor fills the fields and appends the first record, and add appends
 * further records without touching the fields. The getters and setters work on the fields only, so
 * a setter never changes a record already in the list.
 */
package jet.api;

import java.util.Vector;

import toolkit.db.ColumnInfo;

public class UDSColumnInfo
{
    /**
     * Starts empty; the no-argument constructor leaves it so, with the fields at null or zero.
     */
    Vector vColumn = new Vector();

    String strName;
    int iIndex;
    int iSQLType;
    String strSQLTypeName;

    int iPrecision;
    int iLength;
    int iScale;

    int iRadix;
    int iNullable;

    String strRemarks;

    public UDSColumnInfo()
    {
    }

    public UDSColumnInfo(String Name, int Index, int SQLType, String SQLTypeName, int Precision, int Length,
            int Scale, int Radix, int Nullable, String Remarks)
    {
        strName = Name;
        iIndex = Index;
        iSQLType = SQLType;
        strSQLTypeName = SQLTypeName;

        iPrecision = Precision;
        iLength = Length;
        iScale = Scale;

        iRadix = Radix;
        iNullable = Nullable;

        strRemarks = Remarks;

        // Store info by a Vector
        vColumn.add(
                new ColumnInfo(Name, Index, SQLType, SQLTypeName, Precision, Length, Scale, Radix, Nullable, Remarks));
    }

    /**
     * Each call appends one record at the end, so the order of calls is the order in the list.
     */
    public void add(String Name, int Index, int SQLType, String SQLTypeName, int Precision, int Length, int Scale,
            int Radix, int Nullable, String Remarks)
    {
        vColumn.add(
                new ColumnInfo(Name, Index, SQLType, SQLTypeName, Precision, Length, Scale, Radix, Nullable, Remarks));
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show here.
     */
    Vector getColInfo()
    {
        return vColumn;
    }

    public String getName()
    {
        return strName;
    }

    public int getIndex()
    {
        return iIndex;
    }

    /**
     * Returns the SQL type code passed as SQLType or set by setDataType.
     */
    public int getDataType()
    {
        return iSQLType;
    }

    public String getSQLTypeName()
    {
        return strSQLTypeName;
    }

    public int getPrecision()
    {
        return iPrecision;
    }

    public int getLength()
    {
        return iLength;
    }

    public int getScale()
    {
        return iScale;
    }

    public int getRadix()
    {
        return iRadix;
    }

    public int getNullable()
    {
        return iNullable;
    }

    public String getRemarks()
    {
        return strRemarks;
    }

    public void setName(String Name)
    {
        strName = Name;
    }

    public void setDataType(int SQLType)
    {
        iSQLType = SQLType;
    }

    public void setSQLTypeName(String SQLTypeName)
    {
        strSQLTypeName = SQLTypeName;
    }

    public void setPrecision(int Precision)
    {
        iPrecision = Precision;
    }

    public void setLength(int Length)
    {
        iLength = Length;
    }

    public void setScale(int Scale)
    {
        iScale = Scale;
    }

    public void setRadix(int Radix)
    {
        iRadix = Radix;
    }

    public void setNullable(int Nullable)
    {
        iNullable = Nullable;
    }

    public void setRemarks(String Remarks)
    {
        strRemarks = Remarks;
    }

    /**
     * Shows only the name and the SQL type name, on two lines.
     */
    public String toString()
    {
        return "Name = " + strName + "\n" + "SQLType Name = " + strSQLTypeName;
    }
}
