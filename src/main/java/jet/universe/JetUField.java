/*
 * Describes one database column as a catalog field and keeps each column attribute in its own
 * property object, so the property editor and the copy logic can handle them all the same way. The
 * DbColDesc constructor copies a column's attributes in and derives alignment and format defaults
 * from its SQL type, and getColDesc builds a fresh descriptor back out of the properties. The
 * table, the table name and the connection are all reached through the parent, so each is null
 * until the field sits in a JetUTableView. Two static tables serve the property system: nameIdx
 * gives each property name a fixed index, and grpDesc sorts the names into display groups.
 */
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

/**
 * A field of a table or view of the catalog: the column of the table it maps, its SQL type and
 * size, and whether the column is part of the primary key (column type 1) or of a foreign key
 * (column type 2) of the table.
 */
public class JetUField extends JetUResourceField implements JetUDBField
{
    /**
     * Column types.
     */
    public static final int COLUMN_NORMAL = 0;
    /**
     * These are the values meant for columnType; the DbColDesc constructor never sets columnType,
     * so it keeps its property default there.
     */
    public static final int COLUMN_PRIMARY_KEY = 1;
    public static final int COLUMN_FOREIGN_KEY = 2;

    /**
     * These fields have no initializers because init() creates them, and the constructor calls set
     * on them right after super(...), so it relies on init() having run during that call. If
     * init() runs from a superclass constructor, an initializer here, even = null, would run
     * afterwards and discard the object init() made.
     */
    public JetString colName;
    public JetNumber columnType;
    public JetNumber sqlType;
    public JetNumber precision;
    public JetNumber scale;
    public JetNumber nullable;
    public JetNumber currency;
    public JetBoolean array;

    public JetUField()
    {
    }

    /**
     * construct a field of a table
     * @param strName the name of field
     * @param strDescription the description of the field
     * @param coldesc the description of the column
     */
    public JetUField(String strName, String strDescription, DbColDesc coldesc)
    {
        super(strName, strDescription);

        colName.set(coldesc.getColName());
        sqlType.set(coldesc.getSqlType());
        precision.set(coldesc.getPrecision());
        scale.set(coldesc.getScale());
        nullable.set(coldesc.getNullable());
        // Currency is stored as the number 1 or 0 so that it fits the choice list set up in
        // init(); isCurrency and getColDesc treat any value above 0 as currency.
        currency.set(coldesc.isCurrency() ? 1 : 0);
        array.set(coldesc.isArray());

        // Alignment and format defaults follow the column's SQL type.
        setHAlignmentDefault(coldesc.getSqlType());
        setVAlignmentDefault(coldesc.getSqlType());
        setFormatDefault(coldesc.getSqlType());
    }

    /**
     * Creates every property object of this field. Each name given here needs an entry in nameIdx.
     */
    void init()
    {
        // The superclass properties are created first, before this field's own; every name passed
        // to a constructor below also has an entry in nameIdx.
        super.init();

        colName = new JetString(this, "ColumnName");
        columnType = new JetNumber(this, "ColumnType");
        sqlType = new JetNumber(this, "SQLType");
        // SQLType, Nullable and Currency get a combo editor with a fixed choice list from
        // DataTypeUtils, so a user picks among the offered values rather than typing a number.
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
    }

    /**
     * A new field with the same properties, not yet in a table.
     */
    public JetUField createNew()
    {
        // The copy is made with the no-argument constructor, so no alignment or format default is
        // derived for it; its values all come from copyProperties, and its getTable() returns null
        // until it is added to a table.
        JetUField destField = new JetUField();
        copyProperties(destField, this);
        return destField;
    }

    /**
     * get the column name of the field in the table
     */
    public String getFldName()
    {
        return colName.get();
    }

    public void setFldName(String strColName)
    {
        colName.set(strColName);
    }

    /**
     * COLUMN_NORMAL, COLUMN_PRIMARY_KEY or COLUMN_FOREIGN_KEY.
     */
    public int getColumnType()
    {
        return columnType.get();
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

    /**
     * A table field keeps no length of its own; it is its precision.
     */
    public int getLength()
    {
        return precision.get();
    }

    public int getScale()
    {
        return scale.get();
    }

    public int getNullable()
    {
        return nullable.get();
    }

    public boolean getArray()
    {
        return array.get();
    }

    public boolean isCurrency()
    {
        // Any positive value counts as currency, while 0 and negative values do not.
        return currency.get() > 0;
    }

    /**
     * get the column descriptor
     * @return the descriptor of the column
     */
    public DbColDesc getColDesc()
    {
        // A new descriptor is built on every call from plain values, so changing it does not alter
        // the field's properties.
        DbColDesc dcd = new DbColDesc(getFldName(), getSqlType(),
                                      getPrecision(), getScale(),
                                      getNullable());
        // Only a positive currency value marks the descriptor as currency.
        if(currency.get() > 0)
            dcd.setCurrency(true);
        dcd.setArray(getArray());
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);
        return dcd;
    }

    /**
     * get the table to which the field belongs
     * @return the table, or null when the field is in no table
     */
    public JetUTableView getTable()
    {
        // The instanceof test means a field whose parent is some other kind of container, or that
        // has no parent, gets null instead of a ClassCastException.
        return getParent() instanceof JetUTableView ? (JetUTableView) getParent() : null;
    }

    /**
     * get the name in the database of the table to which the field belongs
     */
    public String getTableName()
    {
        JetUTableView table = getTable();
        // A field in no table therefore has no table name either, and the null is passed on to the
        // caller.
        return table == null ? null : table.getTableName();
    }

    /**
     * The connection of the table of the field.
     */
    public JetUConnection getConnection()
    {
        JetUTableView table = getTable();
        return table == null ? null : table.getConnection();
    }

    /**
     * "table.column" as the database names them.
     */
    public String getDefinition()
    {
        // Example: table "Orders" and column "ID" give "Orders.ID"; with no table, string
        // concatenation yields "null.ID".
        return getTableName() + "." + getFldName();
    }

    public String toString()
    {
        // Example: field "Orders_ID" of table "Orders" on column "ID" gives
        // "Column[Orders_ID|Orders|ID ]".
        return "Column[" + getResourceName() + "|" + getTableName() + "|" + getFldName() + " ]";
    }

    public String getInstancePrefix()
    {
        return "Field";
    }

    public boolean isSimilar(JetUResourceEntity field)
    {
        // The instanceof test runs after super.isSimilar but before the casts, and && stops at the
        // first false, so the casts only ever see a JetUField. On top of the superclass test, the
        // column name and the SQL type must both be equal.
        return super.isSimilar(field) && field instanceof JetUField &&
               colName.equal(((JetUField)field).colName) &&
               sqlType.equal(((JetUField)field).sqlType);
    }

    public boolean isSimilarExceptName(JetUResourceEntity field)
    {
        // Adds the same column name and SQL type checks as isSimilar to the superclass comparison
        // that ignores the name.
        return super.isSimilarExceptName(field) && field instanceof JetUField &&
               colName.equal(((JetUField)field).colName) &&
               sqlType.equal(((JetUField)field).sqlType);
    }

    /**
     * Maps each property name to its index. Indexes run from 0 without gaps, one per property.
     */
    private final static HashMap nameIdx = new HashMap(42);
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
        // The 42 properties take the indexes 0 to 41, and the map was sized 42 for them. A
        // property added to init() needs an entry here too, and to keep the run from 0 without
        // gaps its entry takes 42.
        nameIdx.put("SQLType", new Integer(0));
        nameIdx.put("padding-right", new Integer(1));
        nameIdx.put("RightLine", new Integer(2));
        nameIdx.put("HorizontalAlignment", new Integer(3));
        nameIdx.put("PatternStyle", new Integer(4));
        nameIdx.put("Format", new Integer(5));
        nameIdx.put("Precision", new Integer(6));
        nameIdx.put("Bold", new Integer(7));
        nameIdx.put("AutoFit", new Integer(8));
        nameIdx.put("Width", new Integer(9));
        nameIdx.put("GUIField", new Integer(10));
        nameIdx.put("Height", new Integer(11));
        nameIdx.put("padding-bottom", new Integer(12));
        nameIdx.put("Array", new Integer(13));
        nameIdx.put("Name", new Integer(14));
        nameIdx.put("ShadowColor", new Integer(15));
        nameIdx.put("BottomLine", new Integer(16));
        nameIdx.put("padding-top", new Integer(17));
        nameIdx.put("Description", new Integer(18));
        nameIdx.put("BorderWidth", new Integer(19));
        nameIdx.put("Background", new Integer(20));
        nameIdx.put("Scale", new Integer(21));
        nameIdx.put("DisplayWidth", new Integer(22));
        nameIdx.put("VerticalAlignment", new Integer(23));
        nameIdx.put("PatternColor", new Integer(24));
        nameIdx.put("TopLine", new Integer(25));
        nameIdx.put("FontSize", new Integer(26));
        nameIdx.put("Underline", new Integer(27));
        nameIdx.put("LeftLine", new Integer(28));
        nameIdx.put("Nullable", new Integer(29));
        nameIdx.put("ColumnName", new Integer(30));
        nameIdx.put("FontFace", new Integer(31));
        nameIdx.put("Alignment", new Integer(32));
        nameIdx.put("padding-left", new Integer(33));
        nameIdx.put("WordWrap", new Integer(34));
        nameIdx.put("Italic", new Integer(35));
        nameIdx.put("StrikeOut", new Integer(36));
        nameIdx.put("BorderColor", new Integer(37));
        
        nameIdx.put("Currency", new Integer(38));
        nameIdx.put("ColumnType", new Integer(39));

        nameIdx.put("Foreground", new Integer(40));
        nameIdx.put("Shadow", new Integer(41));
    }

    /**
     * Returns the shared static map itself, so any change a caller makes to it affects every
     * JetUField.
     */
    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

    /**
     * the initializer
     */
    static
    {
        // Eight groups are added below, General first and Others last, and each one is a Vector of
        // property names in the order they are listed.
        grpDesc = new HashVector(7);
        String grpName = null;
        Vector grpItems = null;

        // General puts the name, description and display settings together with the column
        // attributes that the constructor takes from the DbColDesc.
        grpName = "General";
        grpItems = new Vector(16);
        grpItems.add("Name");
        grpItems.add("Description");
        grpItems.add("GUIField");
        grpItems.add("DisplayWidth");
        grpItems.add("ColumnName");
        grpItems.add("ColumnType");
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

        grpName = "Others";
        grpItems = new Vector(1);
        grpItems.add("DataMappingFile");

        grpDesc.put(grpName, grpItems);
    }

    public HashVector getPropGrpsDesc()
    {
        // Returns the shared static table itself and not a copy.
        return grpDesc;
    }
}
