/*
 * Models a query field as a set of named, editable properties that mirror a column's SQL metadata:
 * column name, type, precision, scale, nullability, currency, array and hidden flag. A field is
 * built either from plain values or from a PsqlSelColumn; in the latter case the column is kept,
 * and its mapping name follows the field's resource name. The parent node is taken to be a
 * JetUQuery, and the query, connection, map table and query name are all read through it, giving
 * null when there is no parent. getColDesc packs the properties into a DbColDesc, and a static
 * group description tells property editors how to group them.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.PsqlSelColumn;

/**
 * Class for Query Fields
 */
public abstract class JetUQueryField extends JetUResourceEntity
    implements JetUQueriableField
{
    /**
     * Each property is created with this object as owner and a property name; those names are the
     * strings listed in the group description at the end of the class.
     */
    public JetString colName = new JetString(this, "ColumnName");
    public JetNumber sqlType = new JetNumber(this, "SQLType");
    public JetNumber precision = new JetNumber(this, "Precision");
    public JetNumber scale = new JetNumber(this, "Scale");
    public JetNumber nullable = new JetNumber(this, "Nullable");
    public JetNumber currency = new JetNumber(this, "Currency");
    public JetBoolean array = new JetBoolean(this, "Array");

    public JetBoolean bHide = new JetBoolean(this, "BHide");

    /**
     * Set only by the constructor that takes a PsqlSelColumn. The subclasses read it directly,
     * so they need a field built that way.
     */
    PsqlSelColumn col;

    /**
     * Leaves col null and sets no choice lists or editors, so isNotResolved returns false and
     * setResourceName never touches a column.
     */
    public JetUQueryField(){}

    public JetUQueryField(String strName, String strDesc, String strColName
        , int iSQLType, int iPrecision, int iScale, int iNullable)
    {
        // Same as the full constructor with the array flag false.
        this(strName, strDesc, strColName, iSQLType, iPrecision, iScale, iNullable, false);
    }

    public JetUQueryField(String strName, String strDesc, String strColName
        , int iSQLType, int iPrecision, int iScale, int iNullable, boolean bArray)
    {
        super(strName, strDesc);

        colName.set(strColName);
        sqlType.set(iSQLType);
        // Giving sqlType and nullable choice vectors and a combo editor lets them be picked from a
        // list rather than typed as raw numbers.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        precision.set(iPrecision);
        scale.set(iScale);
        nullable.set(iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        // Currency gets only an editor and choices here, not a value; getColDesc treats any value
        // above zero as currency.
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        array.set(bArray);
    }

    public JetUQueryField(String strName, String strDesc, PsqlSelColumn col)
    {
        super(strName, strDesc);
        // Kept so setResourceName can keep the column's mapping name in step, and so subclasses
        // can read the column directly.
        this.col = col;

        colName.set(col.getName());
        sqlType.set(col.getType());
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        precision.set(col.getPrecision());
        scale.set(col.getScale());
        nullable.set(col.getNullable());
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        array.set(col.getArray());

        // Binds the column to this field by name; bHide then copies the column's hidden state,
        // which the other constructors leave unset.
        col.setMappingName(strName);
        bHide.set(col.isHide());
    }

    public void setResourceName(String rscName)
    {
        super.setResourceName(rscName);
        // The check is needed because fields built without a PsqlSelColumn have no column to
        // update.
        if (col != null)
            col.setMappingName(rscName);
    }

    public String getFldName()
    {
        return colName.get();
    }

    public void setFldName(String strColName)
    {
        colName.set(strColName);
    }

    public int getSqlType()
    {
        return sqlType.get();
    }

    public void setSqlType(int iSQLType)
    {
        sqlType.set(iSQLType);
    }

    public int getPrecision()
    {
        return precision.get();
    }

    public void setPrecision(int iPrecision)
    {
        precision.set(iPrecision);
    }

    public int getScale()
    {
        return scale.get();
    }

    public void setScale(int iScale)
    {
        scale.set(iScale);
    }

    public int getNullable()
    {
        return nullable.get();
    }

    public void setNullable(int iNullable)
    {
        nullable.set(iNullable);
    }

    public boolean getArray()
    {
        return array.get();
    }

    public void setArray(boolean bArray)
    {
        array.set(bArray);
    }

    public DbColDesc getColDesc()
    {
        String name = getFldName();

        // A reference field names its descriptor after its resource name rather than its column,
        // e.g. column "CUST_ID" with resource name "Customer" gives a DbColDesc named "Customer".
        if(this instanceof JetURefQueryField){
            name = getResourceName();
        }

        DbColDesc dcd = new DbColDesc(name, getSqlType(), getPrecision(), getScale(), getNullable());

        // setCurrency is only called for a positive value, so 0 or a negative value leaves the
        // descriptor's own default.
        if(currency.get() > 0) dcd.setCurrency(true);

        dcd.setArray(getArray());

        // These inherited helpers run last, after the basic type values and flags are in place.
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);

        return dcd;
    }

    public JetUQueriable getQueriable()
    {
        return getQuery();
    }

    /**
     * Get name of underlying Queriable
     * @return     Name of underlying Queriable
     */
    public String getQueriableName()
    {
        JetUQueriable jetUQueriable = getQueriable();
        if (jetUQueriable != null)
            return jetUQueriable.getResourceName();
        return null;
    }

    public JetUQuery getQuery()
    {
        // Throws ClassCastException if the parent is some other node type; a null parent gives
        // null, which the callers below check for.
        return (JetUQuery) getParent();
    }

    /**
     * The connection the column of the field is read through: the first connection of its
     * query; null when the field is in no query.
     */
    public JetUConnection getConnection()
    {
        JetUQuery qry = getQuery();
        return qry == null ? null : qry.getConnection();
    }

    public String getQueryName()
    {
        JetUQuery qry = getQuery();
        if (qry != null)
            return qry.getResourceName();
        return null;
    }

    /**
     * Get default mapping property name value from underlying
     * physical reference.
     * @return     Default mapping property name value
     */
    public abstract String getDefaultMapingName();

    public PsqlSelColumn getPsqlSelColumn()
    {
        return col;
    }

    public boolean isNotResolved()
    {
        // A field with no column is always treated as resolved.
        return col != null && col.isNotResolved();
    }

    public String getDefinition()
    {
        // With no parent query this yields "real name: null.COLNAME".
        return "real name: " + getQueryName() + "." + getFldName();
    }

    public UMapTable getMapTable()
    {
        JetUQuery query = getQuery();
        if (query != null)
            return query.getMapTable();
        return null;
    }

    /**
     * Get string presentation of this object.
     * The format like this:
     * <code>class name@hashCode[name|colName|sqlType|precision|scale|array| ]</code>
     */
    public String toString()
    {
        String strParam;
        // Example: a field "Orders" on column ORDER_ID with type 4, precision 10, scale 0 and no
        // array gives "...@1a2b[Orders|ORDER_ID|4|10|0|false| ]".
        strParam = getClass().getName() + '@' + Integer.toHexString(hashCode()) +
                '[' + getResourceName() + '|' + colName.get() + '|' + sqlType.get() +
                '|' + precision.get() + '|' + scale.get() + '|' + array.get() + '|' +
                " ]";

        return strParam;
    }

    /**
     * Test this Query Field is similar as Query Field given.
     * "similar" means "name" and "name of column" and "type" are equal.
     * @param field Query Field to be tested.
     * @return true when this Query Field is similar as Query Field given,
     *         else return false.
     */
    public boolean isSimilar(JetUResourceEntity field)
    {
        // Short-circuits on super.isSimilar first; the cast throws ClassCastException if that
        // passes for an object that is not a JetUQueryField. Precision, scale and nullability are
        // not compared.
        return super.isSimilar(field)
            && sqlType.equal(((JetUQueryField) field).sqlType)
            && colName.equal(((JetUQueryField) field).colName);
    }

    public boolean isSimilarExceptName(JetUResourceEntity field)
    {
        // Same type and column checks, with the name comparison left to the superclass variant
        // that skips it.
        return super.isSimilarExceptName(field)
            && sqlType.equal(((JetUQueryField) field).sqlType)
            && colName.equal(((JetUQueryField) field).colName);
    }



    /**
     * One group, "General", listing ten property names; BHide is not among them, while Name,
     * DisplayWidth and Description are not declared in this class.
     */
    private static final HashVector grpDesc = new HashVector(7);
    static
    {
        String grpName = null;
        Vector grpItems = null;

        // Group "General"
        grpName = "General";
        grpItems = new Vector(16);
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");

        grpItems.add("Name");
        grpItems.add("DisplayWidth");
        grpItems.add("Description");
        grpItems.add("ColumnName");
        grpItems.add("Currency");
        grpItems.add("Array");

        // Common group
        grpDesc.put(grpName, grpItems);
    }

    public HashVector getPropGrpsDesc()
    {
        // Returns the shared static instance, so any change a caller makes to it affects every
        // field that uses this description.
        return grpDesc;
    }
}
