/*
 * Represents one column of a hierarchical data source as a resource field whose metadata (column
 * name, SQL type, precision, scale, nullability, format, full name and the currency, array and
 * attribute flags) is held in JetProperty objects created by init(). The constructors and
 * setPropValue fill those properties, then derive alignment and format defaults from the SQL type.
 * The owning data source is found by walking up a chain of JetUHDSTable parents until a
 * JetUHierDataSource appears. getColDesc packs the metadata into a DbColDesc. Static tables,
 * shared by every instance, map property names to indices and to display groups.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUHDSField extends JetUResourceField implements JetUDBField,
        JetUQueriableField {
    /**
     * Native column name, stored under the property name "ColumnName". setFldName and getFldName
     * read and write it, and getColDesc sends it as the column name.
     */
    public JetString colName;

    public JetNumber sqlType;

    public JetNumber precision;

    public JetString format;

    public JetNumber scale;

    public JetNumber nullable;

    public JetBoolean currency;

    public JetBoolean array;

    public JetString fullName;

    public JetBoolean attribute;

    /**
     * Selection flag kept as a plain boolean outside the property set. It starts true and only
     * setSelect changes it.
     */
    private boolean bSelt = true;

    public static final String ATTEXTENSION = "_Att";

    /**
     * Creates a new JetUHDSField object.
     */
    public JetUHDSField() {
    }

    /**
     * Constructor
     *
     * @param strName      the name of field
     * @param strDescription the description of the field
     * @param strColName      the native name of the field
     * @param sfullName      the full name of field
     * @param sFormat      the format of the field
     * @param iSQLType      sql type
     * @param iPrecision    precision of the field
     * @param iScale        scale of the field
     * @param iNullable     nullable flag
     * @param bCurrency    currency or not
     * @param isArray      array or not
     */
    public JetUHDSField(String strName, String strDescription,
                        String strColName, String sfullName, String sFormat, int iSQLType, int iPrecision,
                        int iScale, int iNullable, boolean bCurrency, boolean isArray) {
    	
        // Delegates to the full constructor with the attribute flag fixed to false.
        this(strName, strDescription, strColName, sfullName, sFormat,
                iSQLType, iPrecision, iScale, iNullable, bCurrency, false, isArray);
    }

    /**
     * Constructor
     *
     * @param strName      the name of field
     * @param strDescription the description of the field
     * @param colName      the native name of the field
     * @param sfullName      the full name of field
     * @param sFormat      the format of the field
     * @param iSQLType      sql type
     * @param iPrecision    precision of the field
     * @param iScale        scale of the field
     * @param iNullable     nullable flag
     * @param bCurrency    currency or not
     * @param att          attribute field or not
     * @param isArray      array or not
     */
    public JetUHDSField(String strName, String strDescription,
                        String colName, String sfullName, String sFormat, int iSQLType, int iPrecision,
                        int iScale, int iNullable, boolean bCurrency, boolean att, boolean isArray) {
        // The properties must already exist when the next line runs. Because these fields have no
        // initializers, objects assigned to them while the superclass constructor runs are not
        // overwritten afterwards.
        super(strName, strDescription);
        this.colName.set(colName);
        sqlType.set(iSQLType);
        // Gives the SQL type a combo editor whose choices come from DataTypeUtils, so it is edited
        // by picking from a list rather than typing a number.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision.set(iPrecision);
        scale.set(iScale);
        nullable.set(iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        currency.set(bCurrency);

        format.set(sFormat);
        attribute.set(att);

        this.fullName.set(sfullName);
        array.set(isArray);
        // These run after sqlType is set and take the type as an argument, so the default
        // alignments and format match the column's data type.
        setHAlignmentDefault(iSQLType);
        setVAlignmentDefault(iSQLType);
        setFormatDefault(iSQLType);
    }

    
    /**
     * Creates every property with the name it is stored under. These names are the keys used in
     * nameIdx and grpDesc below, so renaming one here means renaming it in those tables too.
     */
    void init() {
        super.init();
        fullName = new JetString(this, "FullName");
        colName = new JetString(this, "ColumnName");
        format = new JetString(this, "HDSFormat");
        sqlType = new JetNumber(this, "SQLType");
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");
        nullable = new JetNumber(this, "Nullable");
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);

        currency = new JetBoolean(this, "Currency", false);
        attribute = new JetBoolean(this, "Attribute", false);
        array = new JetBoolean(this, "Array", false);

        fullName.setEditFlag(0);
    }

    /**
     * set property from another field
     *
     * @param fld field to copy the properties from.
     */
    public void setPropValue(JetUHDSField fld) {
        // Copies the other field's native column name, not its resource name; the resource name of
        // this field is left unchanged.
        colName.set(fld.getFldName());
        sqlType.set(fld.getSqlType());
        precision.set(fld.getPrecision());
        scale.set(fld.getScale());
        nullable.set(fld.getNullable());
        currency.set(fld.isCurrency());

        format.set(fld.getFormat());
        this.attribute.set(fld.isAttribute());

        fullName.set(fld.getFullName());
        array.set(fld.isArray());
        // The description is copied through setDesc, so it takes the inherited path rather than a
        // property of this class.
        setDesc(fld.getDesc());

        // Defaults are recomputed from the copied SQL type. Unlike setSqlType, this also resets
        // the format default.
        setHAlignmentDefault(fld.getSqlType());
        setVAlignmentDefault(fld.getSqlType());
        setFormatDefault(fld.getSqlType());
    }

    /**
     * @return the hierarchical data source this field belongs to
     */
    public JetUQueriable getQueriable() {
        return this.getHDS();
    }

    /**
     * Walks up the parent chain and returns the first ancestor that is a JetUHierDataSource, or
     * null when no such ancestor exists or the field has no parent. Every ancestor reached on the
     * way must be a JetUHDSTable because of the casts. Example: for field → table T2 → table T1 →
     * source S, T2 fails the check, the loop moves to T1, then to S, and returns S.
     */
    public JetUHDSTable getHDS() {
        // Stays null and is returned only when the walk ends without finding a data source.
        JetUHDSTable jetHDS = null;
        JetUHDSTable parent = (JetUHDSTable) this.getParent();

        if (parent != null) {
            if (parent instanceof JetUHierDataSource)
                return parent;
            else {
                while (parent != null) {
                    parent = (JetUHDSTable) parent.getParent();

                    if (parent instanceof JetUHierDataSource)
                        return parent;
                }
            }
        }

        return jetHDS;
    }


    public String getQueriableName() {
        // Returns null for a detached field instead of failing.
        JetUHierDataSource jetHDS = (JetUHierDataSource) getQueriable();
        if (jetHDS != null)
            return jetHDS.getResourceName();
        else
            return null;
    }


    /**
     * Gives the name of the immediate parent table, which may differ from the data source name
     * returned by getQueriableName.
     */
    public String getParentName() {
        JetUHDSTable uJetHDS = (JetUHDSTable) this.getParent();
        if (uJetHDS != null)
            return uJetHDS.getResourceName();
        else
            return null;
    }

    public void setFullName(String fName) {
        this.fullName.set(fName);
    }

    public String getFullName() {
        return this.fullName.get();
    }

    /**
     * sets field name
     *
     * @param strColName native name of the field
     */
    public void setFldName(String strColName) {
        this.colName.set(strColName);
    }

    public String getFldName() {
        return this.colName.get();
    }

    /**
     * get the sql type of the field
     *
     * @return sql type
     */
    public int getSqlType() {
        return this.sqlType.get();
    }

    /**
     * Refreshes only the alignment defaults. The format default is not recomputed here, unlike in
     * the constructor and setPropValue.
     */
    public void setSqlType(int iSQLType) {
        this.sqlType.set(iSQLType);
        setHAlignmentDefault(iSQLType);
        setVAlignmentDefault(iSQLType);

    }

    /**
     * get the field precition
     *
     * @return precition
     */
    public int getPrecision() {
        return this.precision.get();
    }

    public void setPrecision(int iPrecision) {
        this.precision.set(iPrecision);
    }

    /**
     * get the field scale
     *
     * @return scale
     */
    public int getScale() {
        return this.scale.get();
    }

    public void setScale(int iScale) {
        this.scale.set(iScale);
    }

    /**
     * get nullable
     *
     * @return nullable
     */
    public int getNullable() {
        return this.nullable.get();
    }

    public void setNullable(int iNullable) {
        this.nullable.set(iNullable);
    }

    /**
     * set format
     *
     * @param sFormat the format of the field
     */
    public void setFormat(String sFormat) {
        this.format.set(sFormat);
    }

    /**
     * get format
     *
     * @return format of the field
     */
    public String getFormat() {
        return this.format.get();
    }

    /**
     * if it is currency
     *
     * @param bCurrency currency flag
     */
    public void setCurrency(boolean bCurrency) {
        this.currency.set(bCurrency);
    }

    /**
     * if it is currency
     */
    public boolean isCurrency() {
        return this.currency.get();
    }

    /**
     * set attribute field
     */
    public void setAttribute(boolean att) {
        this.attribute.set(att);
    }

    /**
     * get attribute
     */
    public boolean isAttribute() {
        return this.attribute.get();
    }

    /**
     * if it is select
     */
    public void setSelect(boolean s) {
        this.bSelt = s;
    }

    /**
     * get select
     */
    public boolean isSelect() {
        return this.bSelt;
    }

    /**
     * if it is array
     */
    public void setArray(boolean s) {
        array.set(s);
    }

    /**
     * get array
     */
    public boolean isArray() {
        return array.get();
    }

    /**
     * get the database column description
     *
     * @return column description
     */
    public DbColDesc getColDesc() {
        // Builds the descriptor from the column name, SQL type, precision, scale, nullability and
        // currency flag. It then sets the array flag and passes the descriptor to the two
        // inherited helpers before returning it.
        DbColDesc dcd = new DbColDesc(this.getFldName(), this.getSqlType(),
                this.getPrecision(), this.getScale(), this.getNullable(),
                this.isCurrency());
        dcd.setArray(this.isArray());
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);
        return dcd;
    }

    /**
     * An HDS column has no backing table, so the table name, table view and definition all come
     * back as null.
     */
    public String getTableName() {
        return null;
    }

    /**
     * Implementation of JetUDBField interface
     * @return null
     */
    public JetUTableView getTable() {
        return null;
    }

    /**
     * Implementation of JetUDBField interface
     * @return null
     */
    public String getDefinition() {
        return null;
    }

    /**
     * overriding method of toString
     *
     * @return description string of the field
     */
    public String toString() {
        // Example: resource "Amt" in parent table "Orders" with column "AMT" gives "HDS
        // Column[Amt|Orders|AMT ]". Without a parent, the middle part prints as "null".
        return "HDS Column[" + this.getResourceName() + "|"
                + this.getParentName() + "|" + this.getFldName() + " ]";
    }

    /**
     * remove this field
     */
    public void remove() {
        // Requires a parent, since the cast result is used without a null check.
        JetUHDSTable p = (JetUHDSTable) this.getParent();
        p.remove(this);
    }

    /**
     * clone this column object
     *
     * @return cloned column object
     */
    public JetUHDSField cloneEntity() {
        // Starts from the no-argument constructor, so init() defaults are in place before
        // copyProperties overwrites them with this field's property values.
        JetUHDSField fld = new JetUHDSField();
        JetObject.copyProperties(fld, this);
        return fld;
    }

    public String getInstancePrefix() {
        return "HDSField";
    }

    /**
     * When the inherited comparison is false, the && chain stops before the casts run. Otherwise
     * the argument must be a JetUHDSField. Column name, array flag, SQL type and full name must
     * all match, while precision, scale and nullability are not compared.
     */
    public boolean isSimilar(JetUResourceEntity field) {
        boolean bRet = super.isSimilar(field);
        bRet = bRet
                && this.colName.equal(((JetUHDSField) field).colName)
                && this.array.equal(((JetUHDSField) field).array)
                && this.sqlType.equal(((JetUHDSField) field).sqlType)
                && this.fullName.equal(((JetUHDSField) field).fullName);
        return bRet;
    }

    /**
     * Same column checks as isSimilar, but the inherited part is the variant that ignores the
     * resource name.
     */
    public boolean isSimilarExceptName(JetUResourceEntity field) {
        boolean bRet = super.isSimilarExceptName(field);
        bRet = bRet
                && this.colName.equal(((JetUHDSField) field).colName)
                && this.array.equal(((JetUHDSField) field).array)
                && this.sqlType.equal(((JetUHDSField) field).sqlType)
                && this.fullName.equal(((JetUHDSField) field).fullName);
        return bRet;
    }

    /**
     * Maps each property name to a fixed index from 0 to 43, one index per name for all 44
     * entries. The map is static, so every field instance shares the same object.
     */
    private static final HashMap nameIdx = new HashMap(44);
    /**
     * Groups property names for display under seven headings. The order of insertion and of each
     * group's items is the order in which they are added below.
     */
    private static final HashVector grpDesc;

    static {
        nameIdx.put("SQLType", new Integer(0));
        nameIdx.put("padding-right", new Integer(1));
        nameIdx.put("RightLine", new Integer(2));
        nameIdx.put("HorizontalAlignment", new Integer(3));
        nameIdx.put("PatternStyle", new Integer(4));
        nameIdx.put("Format", new Integer(5));
        nameIdx.put("Precision", new Integer(6));
        nameIdx.put("Bold", new Integer(7));
        nameIdx.put("Attribute", new Integer(8));
        nameIdx.put("HDSFormat", new Integer(9));
        nameIdx.put("AutoFit", new Integer(10));
        nameIdx.put("Width", new Integer(11));
        nameIdx.put("GUIField", new Integer(12));
        nameIdx.put("Height", new Integer(13));
        nameIdx.put("padding-bottom", new Integer(14));
        nameIdx.put("Array", new Integer(15));
        nameIdx.put("Name", new Integer(16));
        nameIdx.put("FullName", new Integer(17));
        nameIdx.put("ShadowColor", new Integer(18));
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
        grpDesc = new HashVector(7);
        String grpName = null;
        Vector grpItems = null;
        
        // The General group lists 13 names, including all column metadata properties except
        // Attribute. Attribute has an index in nameIdx but appears in no group, and so does
        // Alignment.
        grpName = "General";
        grpItems = new Vector(13);
        grpItems.add("Name");
        grpItems.add("Description");
        grpItems.add("GUIField");
        grpItems.add("DisplayWidth");
        grpItems.add("FullName");
        grpItems.add("ColumnName");
        grpItems.add("HDSFormat");
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");
        grpItems.add("Currency");
        grpItems.add("Array");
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
    }

    
    /**
     * Returns the shared static map itself, so a change made through it affects every instance.
     */
    public HashMap getIndecialMap() {
        return nameIdx;
    }

    
    /**
     * Returns the shared static group table itself rather than a per-instance copy.
     */
    public HashVector getPropGrpsDesc() {
        return grpDesc;
    }
    /**
     * An HDS field supplies no connection of its own and returns null.
     */
    public JetUConnection getConnection() {
        return null;    
    }

}
