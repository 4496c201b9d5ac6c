package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.ProcColumnInfo;

/**
 * Represents a procedure field which holds all the information about a procedure column.
 * <p>
 * This implementation is initialized with a <code>ProcColumnInfo</code> object together with
 * <code>strName</code> and <code>strDescription</code>.
 * <p>
 * Instances of this class always belong to a particular <code>JetUProcedure</code>.
 */
public class JetUProcField extends JetUResourceField implements JetUDBField, JetUQueriableField {

    /**
     * These fields have no initializers; init() creates them. If init() runs during super
     * construction, an initializer here, even "= null", would run afterwards and wipe the
     * property.
     */
    public JetNumber columnIndex;

    public JetString colName;

    public JetNumber sqlType;

    public JetNumber precision;

    public JetNumber length;

    public JetNumber scale;

    public JetNumber radix;

    public JetNumber nullable;
 
    public JetNumber currency;
   
    public JetBoolean array;


    /**
     * Leaves every property as init() creates it, with no column values copied.
     */
    public JetUProcField() {
    }

    /**
     * Constructor.
     * <p>
     *
     * @param strName a <code>String</code> name
     * @param strDescription a <code>String</code> description
     * @param procCol a <code>ProcColumnInfo</code> Column Information
     */
    public JetUProcField(String strName, String strDescription, ProcColumnInfo procCol) {
        // Precondition: init() must have created the properties by the time super returns, or the
        // calls below throw NullPointerException. Only index, name, SQL type, precision, scale,
        // nullable and array are copied; length, radix and currency keep their init values.
        super(strName, strDescription);
        columnIndex.set(procCol.iIndex);
        colName.set(procCol.strName);
        sqlType.set(procCol.iSQLType);
        // This choice list and combo editor repeat what init() already set for this property.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision.set(procCol.iPrecision);
        scale.set(procCol.iScale);
        nullable.set(procCol.iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        array.set(procCol.bArray);

        // Alignment and format defaults follow the SQL type; setSqlType later refreshes the
        // alignments but not the format.
        setHAlignmentDefault(procCol.iSQLType);
        setVAlignmentDefault(procCol.iSQLType);
        setFormatDefault(procCol.iSQLType);
    }


    /**
     * Creates every property with its editor settings. It must run before any getter or setter
     * here, since they all dereference these fields.
     */
    void init() {
        super.init();
        colName = new JetString(this, "ColumnName");
        
        sqlType = new JetNumber(this, "SQLType");
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");
        nullable = new JetNumber(this, "Nullable");
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        columnIndex = new JetNumber(this, "ColumnIndex");
        radix = new JetNumber(this, "Radix");
        length = new JetNumber(this, "Length");
        
        currency = new JetNumber(this, "Currency");
        // Currency is edited through a fixed choice list; getColDesc treats any value above 0 as a
        // currency column.
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        
        array = new JetBoolean(this, "Array");
    }

    /**
     * Obtains the queriable object that contains this column.
     *
     * @return a <code>JetUQueriable</code> object
     */
    public JetUQueriable getQueriable() {
        return getProcedure();
    }

    /**
     * Obtains the procedure object that contains this column.
     * <p>
     *
     * @return a <code>JetUProcedure</code> object
     */
    public JetUProcedure getProcedure() {
        // The parent must be a JetUProcedure or null; any other parent type throws
        // ClassCastException.
        return (JetUProcedure) getParent();
    }

    /**
     * Obtains the name of the procedure that contains this column.
     * <p>
     *
     * @return a <code>String</code> resource name of the procedure
     */
    public String getQueriableName() {
        // Null when the field is not attached to a procedure.
        JetUProcedure uProcedure = getProcedure();
        if (uProcedure != null) {
            return uProcedure.getResourceName();
        }
        return null;
    }

    /**
     * Obtains the name of this column, as is defined in the database.
     * <p>
     *
     * @return a <code>String</code> column name
     */
    public String getFldName() {
        return colName.get();
    }

    /**
     *
     * Set column name
     * <p>
     *
     * @param strColName a <code>String</code> column name
     */
    public void setFldName(String strColName) {
        colName.set(strColName);
    }

    /**
     * Gets the type of SQL data.
     * <p>
     * @return an <code>int</code> SQL data type
     */
    public int getSqlType() {
        return sqlType.get();
    }

    /**
     * Sets the type of SQL data.
     *
     * @param iSQLType an <code>int</code> SQL data type
     */
    public void setSqlType(int iSQLType) {
        sqlType.set(iSQLType);
        setHAlignmentDefault(iSQLType);
        setVAlignmentDefault(iSQLType);
    }

    /**
     * Gets the precision of the data.
     *
     * @return an <code>int</code> that represents the precision of the data
     */
    public int getPrecision() {
        return precision.get();
    }

    /**
     * Sets the precision of the data
     *
     * @param iPrecision an <code>int</code> that represents the precision of the data
     */
    public void setPrecision(int iPrecision) {
        precision.set(iPrecision);
    }

    /**
     * Obtains the value of the length property
     *
     * @return an <code>int</code> value of the length property
     */
    public int getLength() {
        return length.get();
    }

    /**
     * Sets the value of the length property
     *
     * @param iLength an <code>int</code> value of the length property
     */
    public void setLength(int iLength) {
        length.set(iLength);
    }

    /**
     * Obtains the value of the scale property
     *
     * @return an <code>int</code> value of the scale property
     */
    public int getScale() {
        return scale.get();
    }

    /**
     * Sets the value of the scale property
     *
     * @param iScale an <code>int</code> value of the scale property
     */
    public void setScale(int iScale) {
        scale.set(iScale);
    }

    /**
     * Obtains the array property
     *
     * @return true if array, otherwise false
     */
    public boolean getArray() {
        return array.get();
    }

    /**
     * Sets the array property
     *
     * @param bArray, true if array or false
     */
    public void setArray(boolean bArray) {
        array.set(bArray);
    }

    /**
     * Obtains the radix value
     *
     * @return an <code>int</code> value of the radix
     */
    public int getRadix() {
        return radix.get();
    }

    /**
     * Sets value of the radix for this column
     *
     * @param iRadix an <code>int</code> value of the radix
     */
    public void setRadix(int iRadix) {
        radix.set(iRadix);
    }

    /**
     * Obtains the value of the nullable property
     *
     * @return an <code>int</code> value of the nullable property
     */
    public int getNullable() {
        return nullable.get();
    }

    /**
     * Sets value of the nullable property
     *
     * @param iNullable an <code>int</code> value
     */
    public void setNullable(int iNullable) {
        nullable.set(iNullable);
    }

    /**
     * Obtains the Ordinal position of the column
     *
     * @return an <code>int</code> Column index of the row
     */
    public int getColIndex() {
        return columnIndex.get();
    }

    /**
     * Sets Ordinal position of the column
     *
     * @param iColIndex an <code>int</code> Column index of the row
     */
    public void setColIndex(int iColIndex) {
        columnIndex.set(iColIndex);
    }

    /**
     * Returns information regarding this column in a <code>DbColDesc</code> object.
     * <p>
     *
     * @return a <code>DbColDesc</code> object that represents the database column info.
     */
    public DbColDesc getColDesc() {
        // Length and radix are not passed on; currency of 0 or below leaves the descriptor's
        // currency flag unset by this method.
        DbColDesc dcd = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
        if (currency.get() > 0)
            dcd.setCurrency(true);
        dcd.setArray(getArray());
        // Case-sensitivity and encoding details are added by the inherited helpers after the core
        // values are set.
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);
        return dcd;

    }

    /**
     * A procedure column belongs to no table.
     *
     * @return always <code>null</code>
     */
    public String getTableName() {
        return null;
    }

    /**
     * A procedure column belongs to no table.
     *
     * @return always <code>null</code>
     */
    public JetUTableView getTable() {
        return null;
    }

    /**
     * A procedure column has no definition.
     *
     * @return always <code>null</code>
     */
    public String getDefinition() {
        return null;
    }

    public String toString() {
        return "ProcField[" + getResourceName() + "|" + getQueriableName() + "|" + getFldName() + " ]";
    }

    public String getInstancePrefix() {
        return "ProcedureField";
    }

    /**
     * Figures out whether <code>field</code> is similar with this object.
     * <p>
     *
     * @param field a <code>JetUResourceEntity</code> object
     * @return a <code>boolean</code> true--if similar, false--not similar
     */
    public boolean isSimilar(JetUResourceEntity field) {
        // The cast runs only after super.isSimilar returns true. Only column index, name and SQL
        // type are compared; precision, scale, nullable and array do not affect the result.
        return (super.isSimilar(field)) &&
                columnIndex.equal(((JetUProcField) field).columnIndex) &&
                colName.equal(((JetUProcField) field).colName) &&
                sqlType.equal(((JetUProcField) field).sqlType);
    }

    /**
     * Determines whether <code>field</code> is similar with this object.
     * <p>
     *
     * @param field a <code>JetUResourceEntity</code> object
     * @return a <code>boolean</code> true--similar, false--not similar
     */
    public boolean isSimilarExceptName(JetUResourceEntity field) {
        // Same checks as isSimilar, with the super name comparison replaced by
        // isSimilarExceptName.
        return (super.isSimilarExceptName(field)) &&
                columnIndex.equal(((JetUProcField) field).columnIndex) &&
                colName.equal(((JetUProcField) field).colName) &&
                sqlType.equal(((JetUProcField) field).sqlType);
    }

    /**
     * Maps property names to fixed indexes 0 to 43; the capacity is only a hint, so the 44 entries
     * fit as the map grows.
     */
    private final static HashMap nameIdx = new HashMap(43);

    static {
        nameIdx.put("SQLType", new Integer(0));
        nameIdx.put("padding-right", new Integer(1));
        nameIdx.put("RightLine", new Integer(2));
        nameIdx.put("HorizontalAlignment", new Integer(3));
        nameIdx.put("PatternStyle", new Integer(4));
        nameIdx.put("Format", new Integer(5));
        nameIdx.put("Precision", new Integer(6));
        nameIdx.put("Length", new Integer(7));
        nameIdx.put("Bold", new Integer(8));
        nameIdx.put("AutoFit", new Integer(9));
        nameIdx.put("Width", new Integer(10));
        nameIdx.put("GUIField", new Integer(11));
        nameIdx.put("Height", new Integer(12));
        nameIdx.put("Radix", new Integer(13));
        nameIdx.put("padding-bottom", new Integer(14));
        nameIdx.put("Array", new Integer(15));
        nameIdx.put("Name", new Integer(16));
        nameIdx.put("ShadowColor", new Integer(17));
        nameIdx.put("ColumnIndex", new Integer(18));
        nameIdx.put("BottomLine", new Integer(19));
        nameIdx.put("padding-top", new Integer(20));
        nameIdx.put("Description", new Integer(21));
        nameIdx.put("BorderWidth", new Integer(22));
        nameIdx.put("Background", new Integer(23));
        nameIdx.put("Scale", new Integer(24));
        nameIdx.put("DisplayWidth", new Integer(25));
        nameIdx.put("VerticalAlignment", new Integer(26));
        nameIdx.put("PatternColor", new Integer(27));
        nameIdx.put("TopLine", new Integer(28));
        nameIdx.put("FontSize", new Integer(29));
        nameIdx.put("Underline", new Integer(30));
        nameIdx.put("LeftLine", new Integer(31));
        nameIdx.put("Nullable", new Integer(32));
        nameIdx.put("ColumnName", new Integer(33));
        nameIdx.put("FontFace", new Integer(34));
        nameIdx.put("Alignment", new Integer(35));
        nameIdx.put("padding-left", new Integer(36));
        nameIdx.put("WordWrap", new Integer(37));
        nameIdx.put("Italic", new Integer(38));
        nameIdx.put("StrikeOut", new Integer(39));
        nameIdx.put("BorderColor", new Integer(40));
        nameIdx.put("Currency", new Integer(41));
        nameIdx.put("Foreground", new Integer(42));
        nameIdx.put("Shadow", new Integer(43));
    }

    /**
     * Eight groups of property names: General, TextFormat, Padding, Geometry, Color, Border,
     * Pattern and Others.
     */
    private final static HashVector grpDesc = new HashVector(7);

    static {
        String grpName = null;
        Vector grpItems = null;
        grpName = "General";
        grpItems = new Vector(13);
        grpItems.add("Name");
        grpItems.add("Description");
        grpItems.add("GUIField");
        grpItems.add("DisplayWidth");
        grpItems.add("ColumnName");
        grpItems.add("ColumnIndex");
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");
        grpItems.add("Currency");
        grpItems.add("Array");
        grpItems.add("Radix");
        grpItems.add("Length");
        grpDesc.put(grpName, grpItems);
        grpName = "TextFormat";
        grpItems = new Vector(11);
        grpItems.add("FontFace");
        grpItems.add("FontSize");
        grpItems.add("Bold");
        grpItems.add("Italic");
        grpItems.add("StrikeOut");
        grpItems.add("Underline");
        grpItems.add("Format");
        grpItems.add("AutoFit");
        grpItems.add("WordWrap");
        grpItems.add("VerticalAlignment");
        grpItems.add("HorizontalAlignment");
        grpDesc.put(grpName, grpItems);
        grpName = "Padding";
        grpItems = new Vector(4);
        grpItems.add("padding-top");
        grpItems.add("padding-bottom");
        grpItems.add("padding-left");
        grpItems.add("padding-right");
        grpDesc.put(grpName, grpItems);
        grpName = "Geometry";
        grpItems = new Vector(2);
        grpItems.add("Width");
        grpItems.add("Height");
        grpDesc.put(grpName, grpItems);
        grpName = "Color";
        grpItems = new Vector(2);
        grpItems.add("Background");
        grpItems.add("Foreground");
        grpDesc.put(grpName, grpItems);
        grpName = "Border";
        grpItems = new Vector(8);
        grpItems.add("BorderWidth");
        grpItems.add("TopLine");
        grpItems.add("BottomLine");
        grpItems.add("LeftLine");
        grpItems.add("RightLine");
        grpItems.add("Shadow");
        grpItems.add("BorderColor");
        grpItems.add("ShadowColor");
        grpDesc.put(grpName, grpItems);
        grpName = "Pattern";
        grpItems = new Vector(2);
        grpItems.add("PatternColor");
        grpItems.add("PatternStyle");
        grpDesc.put(grpName, grpItems);
        grpName = "Others";
        grpItems = new Vector(1);
        grpItems.add("DataMappingFile");
        grpDesc.put(grpName, grpItems);
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }


    public HashVector getPropGrpsDesc() {
        return grpDesc;
    }

    /**
     * Obtains the JetUConnection Object
     *
     * @return the connection object of the procedure that contains this column
     */
    public JetUConnection getConnection() {
        // Requires the field to be attached to a procedure, since getProcedure returns null
        // otherwise.
        return getProcedure().getConnection();
    }
}
