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

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;

/**
 * the JetUUDSField represents the field information in UserDataSource instances.
 */
public class JetUUDSField extends JetUResourceField implements JetUDBField, JetUQueriableField
{
    public JetNumber columnIndex;
    public JetNumber columnMappingIndex;
    public JetString colName;
    public JetString pathString;
    public JetNumber sqlType;
    public JetNumber precision;
    public JetNumber length;
    public JetNumber scale;
    public JetNumber radix;
    public JetNumber nullable;
    public JetNumber currency;
    public JetBoolean array;
    public JetNumber autoGroupIndex;

    /**
     * set pathString to the column tree root and the auto group index to -1.
     */
    public JetUUDSField()
    {
        // The property objects must already exist when this body runs, since it calls them
        // directly.
        pathString.set(ColumnInfoTree.strRoot);
        // -1 marks a field that has no auto group.
        autoGroupIndex.set(-1);
    }

    /**
     * construct a UserDataSource Field(UserDataSource column)
     * @param strName the name of field
     * @param strDescription the description of this UserDataSource field
     * @param strPathString the tree path string that locates the column
     * @param col the column information
     */
    public JetUUDSField(String strName, String strDescription,
        String strPathString, ColumnInfo col)
    {
        super(strName, strDescription);

        columnIndex.set(col.iIndex);
        pathString.set(strPathString);

        colName.set(col.strName);

        sqlType.set(col.iSQLType);
        // The SQL type choices and combo editor are applied again after the value is set, as
        // init() also does.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision.set(col.iPrecision);
        length.set(col.iLength);
        scale.set(col.iScale);
        radix.set(col.iRadix);
        nullable.set(col.iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);

        autoGroupIndex.set(-1);

        // Currency takes no value from the column, so it keeps its default until set.
        currency.setEditorType(JetProperty.COMBO_EDITOR);

        array.set(col.bArray);

        setHAlignmentDefault(col.iSQLType);
        setVAlignmentDefault(col.iSQLType);
        // Alignment and format defaults follow the column's SQL type.
        setFormatDefault(col.iSQLType);
    }

    /**
     * Creates every property object of this field. Each name given here needs an entry in nameIdx.
     */
    void init()
    {
        super.init();

        columnMappingIndex = new JetNumber(this, "ColumnMappingIndex");
        pathString = new JetString(this, "PathString");
        length = new JetNumber(this, "Length");
        radix = new JetNumber(this, "Radix");
        autoGroupIndex = new JetNumber(this, "AutoGroupIndex");

        colName = new JetString(this, "ColumnName");
        sqlType = new JetNumber(this, "SQLType");
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");
        nullable = new JetNumber(this, "Nullable");
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        currency = new JetNumber(this, "Currency");
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        array = new JetBoolean(this, "Array");

        columnIndex = new JetNumber(this, "ColumnIndex");
    }

    /**
     * clone this UserDataSource field
     */
    public JetUUDSField cloneEntity()
    {
        // create a new field
        JetUUDSField destField = new JetUUDSField();

        // copy property fields
        copyProperties(destField, this);

        // return the new field
        return destField;
    }

    /**
     * get the queriable of the instance
     * @return the UserDataSource this field belongs to
     */
    public JetUQueriable getQueriable()
    {
        // The queriable of this field is its parent UserDataSource.
        return getUDS();
    }

    /**
     * get the UserDataSource of this field
     * @return the UserDataSource which this field belongs to
     */
    public JetUUserDataSource getUDS()
    {
        // Null when the field has no parent. A parent of any other type makes the cast throw.
        return (JetUUserDataSource) getParent();
    }

    /**
     * get the class name or the query name of the queriable
     * @return the class name or the query name
     */
    public String getQueriableName()
    {
        JetUUserDataSource jetUDS = getUDS();
        if (jetUDS != null)
        {
            return jetUDS.getResourceName();
        }

        return null;
    }

    /**
     * get the class name of the UserDataSource
     * @return the resource name of the UserDataSource
     */
    public String getClassName()
    {
        JetUUserDataSource uJetUDS = getUDS();
        if (uJetUDS != null)
        {
            return uJetUDS.getResourceName();
        }
        return null;
    }

    /**
     * get the column from the UserDataSource
     * @return the name of the UserDataSource column which the field is referenced to
     */
    public String getFldName()
    {
        return colName.get();
    }

    /**
     * set the column name from the UserDataSource
     */
    public void setFldName(String strColName)
    {
        colName.set(strColName);
    }

    /**
     * get the path string
     * @return the tree path string that locates the column
     */
    public String getPathString()
    {
        return pathString.get();
    }

    /**
     * set the tree string path
     * @param strPathString tree path string
     */
    public void setPathString(String strPathString)
    {
        pathString.set(strPathString);
    }

    /**
     * get the SQL type of the UserDataSource field
     * @return the SQL type of corresponding column
     */
    public int getSqlType()
    {
        return sqlType.get();
    }

    /**
     * set the SQL type of UserDataSource field
     * @param iSQLType column type
     */
    public void setSqlType(int iSQLType)
    {
        // Only the alignment defaults are refreshed here; the format default keeps its earlier
        // value.
        sqlType.set(iSQLType);

        setHAlignmentDefault(iSQLType);
        setVAlignmentDefault(iSQLType);
    }

    /**
     * get precision of UserDataSource field
     * @return precision of UserDataSource field
     */
    public int getPrecision()
    {
        return precision.get();
    }

    public void setPrecision(int iPrecision)
    {
        precision.set(iPrecision);
    }

    /**
     * get Length of UserDataSource field
     * @return Length of UserDataSource field
     */
    public int getLength()
    {
        return length.get();
    }
    public void setLength(int iLength)
    {
        length.set(iLength);
    }
    /**
     * get Scale of UserDataSource field
     * @return Scale of UserDataSource field
     */
    public int getScale()
    {
        return scale.get();
    }
    public void setScale(int iScale)
    {
        scale.set(iScale);
    }

    /**
     * get Radix of UserDataSource field
     * @return Radix of UserDataSource field
     */
    public int getRadix()
    {
        return radix.get();
    }
    public void setRadix(int iRadix)
    {
        radix.set(iRadix);
    }

    /**
     * get Nullable of UserDataSource field
     * @return Nullable of UserDataSource field
     */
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

    public int getAutoGroupIndex()
    {
        return autoGroupIndex.get();
    }

    public void setAutoGroupIndex(int autoGroupIndex)
    {
        this.autoGroupIndex.set(autoGroupIndex);
    }

    public int getColIndex()
    {
        return columnIndex.get();
    }

    public void setColIndex(int iColIndex)
    {
        columnIndex.set(iColIndex);
    }

    public int getColMappingIndex()
    {
        return columnMappingIndex.get();
    }

    public void setColMappingIndex(int iColIndex)
    {
        columnMappingIndex.set(iColIndex);
    }

    /**
     * get the column descriptor
     * @return the descriptor of the column
     */
    public DbColDesc getColDesc()
    {
        /* create a column description*/
        DbColDesc dcd = new DbColDesc(getFldName(), getSqlType(),
                                      getPrecision(), getScale(),
                                      getNullable());

        // Only a positive currency value marks the descriptor as currency.
        if(currency.get() > 0)
            dcd.setCurrency(true);
        dcd.setArray(getArray());
        // Case sensitivity and encoding pattern are added after the basic column data.
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);
        return dcd;
    }

    /**
     * get the name of the table to which the field belongs
     * @return the tableName
     */
    public String getTableName()
    {
        // A UserDataSource field belongs to no table, so table name, table and definition are all
        // null.
        return null;
    }

    /**
     * get the table to which the field belong
     * @return the table that the field belongs to
     */
    public JetUTableView getTable()
    {
        return null;
    }

    public String getDefinition()
    {
        return null;
    }

    public String toString()
    {
        // Example: field "F1" in data source "Orders" on column "ID" gives "UDS
        // Column[F1|Orders|ID ]". Without a parent, the middle part reads "null".
        return "UDS Column[" + getResourceName() + "|" +
                          getClassName() + "|" + getFldName() + " ]";
    }

    public String getInstancePrefix()
    {
        return "UDSField";
    }

    public boolean isSimilar(JetUResourceEntity field)
    {
        // The cast runs only when the superclass check passes, since && stops at the first false.
        return super.isSimilar(field) &&
                      columnIndex.equal(((JetUUDSField)field).columnIndex) &&
                      colName.equal(((JetUUDSField)field).colName) &&
                      sqlType.equal(((JetUUDSField)field).sqlType);
    }

    public boolean isSimilarExceptName(JetUResourceEntity field)
    {
        return super.isSimilarExceptName(field) &&
                      columnIndex.equal(((JetUUDSField)field).columnIndex) &&
                      colName.equal(((JetUUDSField)field).colName) &&
                      sqlType.equal(((JetUUDSField)field).sqlType);
    }

    /**
     * Maps each property name to its own index.
     */
    private final static HashMap nameIdx = new HashMap(46);
    /**
     * Property names grouped by display group; every name in the groups should be a property of
     * this field.
     */
    private final static HashVector grpDesc;

    /**
     * the initializer -- must add all fields to index table
     */
    static
    {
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
        nameIdx.put("ColumnMappingIndex", new Integer(19));
        nameIdx.put("BottomLine", new Integer(20));
        nameIdx.put("padding-top", new Integer(21));
        nameIdx.put("Description", new Integer(22));
        nameIdx.put("BorderWidth", new Integer(23));
        nameIdx.put("Background", new Integer(24));
        nameIdx.put("AutoGroupIndex", new Integer(25));
        nameIdx.put("Scale", new Integer(26));
        nameIdx.put("PathString", new Integer(27));
        nameIdx.put("DisplayWidth", new Integer(28));
        nameIdx.put("VerticalAlignment", new Integer(29));
        nameIdx.put("PatternColor", new Integer(30));
        nameIdx.put("TopLine", new Integer(31));
        nameIdx.put("FontSize", new Integer(32));
        nameIdx.put("Underline", new Integer(33));
        nameIdx.put("LeftLine", new Integer(34));
        nameIdx.put("Nullable", new Integer(35));
        nameIdx.put("ColumnName", new Integer(36));
        nameIdx.put("FontFace", new Integer(37));
        nameIdx.put("Alignment", new Integer(38));
        nameIdx.put("padding-left", new Integer(39));
        nameIdx.put("WordWrap", new Integer(40));
        nameIdx.put("Italic", new Integer(41));
        nameIdx.put("StrikeOut", new Integer(42));
        nameIdx.put("BorderColor", new Integer(43));
        
        nameIdx.put("Currency",new Integer(46));

        nameIdx.put("Foreground", new Integer(44));
        nameIdx.put("Shadow", new Integer(45));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

    /**
     * the initializer
     */
    static
    {
        grpDesc = new HashVector(7);
        String grpName = null;
        Vector grpItems = null;

        grpName = "General";
        grpItems = new Vector(16);
        grpItems.add("Name");
        grpItems.add("Description");
        grpItems.add("GUIField");
        grpItems.add("DisplayWidth");
        grpItems.add("ColumnName");
        grpItems.add("ColumnIndex");
        grpItems.add("ColumnMappingIndex");
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");
        grpItems.add("Currency");
        grpItems.add("Array");
        grpItems.add("PathString");
        grpItems.add("Length");
        grpItems.add("Radix");
        grpItems.add("AutoGroupIndex");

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

    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }

	/**
	 * A UserDataSource field has no connection of its own.
	 */
	@Override
	public JetUConnection getConnection() {
		return null;
	}
}
