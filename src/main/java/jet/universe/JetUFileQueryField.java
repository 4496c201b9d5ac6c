/*
 * Describes one column of a file-based query as an editable resource field. It stores the column's
 * name, SQL type, precision, scale, nullability, currency flag, array flag and position as named
 * property objects created in init(). The parameterised constructor copies these values from a
 * StmtSelCol, and getColDesc() turns the stored properties back into a DbColDesc for running the
 * query. Connection, query name and definition strings are all found by walking up to the parent
 * JetUFileQuery. Two static tables, shared by every instance, give each property name a numeric
 * index and sort the property names into groups.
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

import toolkit.db.StmtSelCol;

/**
 * File Query Field Universe class, extended from JetUResourceField class.
 * For encapsulation and management of universe resource of type JetUFileQueryField.
 *
 * @see JetUResourceField
 */
public class JetUFileQueryField extends JetUResourceField implements JetUDBField, JetUQueriableField 
{
	/** colName Property */
	public JetString colName;
	/** sqlType Property */
    public JetNumber sqlType;
	/** precision Property */
    public JetNumber precision;
	/** scale Property */
    public JetNumber scale;
	/** nullable Property */
    public JetNumber nullable;
	/** currency Property */
    public JetNumber currency;
    /** array Property */
	public JetBoolean array;
	/** column index Property */
    public JetNumber columnIndex;

    StmtSelCol col;

    /**
     * Constructs a JetUFileQueryField with no parameters.
     */
    public JetUFileQueryField(){
    }

    /**
     * Constructs a JetUFileQueryField with parameters
     *
     * @param strName the name of field
     * @param strDesc the description of field
     * @param col the stmt select column
     * @param iColIndex the current column index
     */
    public JetUFileQueryField(String strName, String strDesc, StmtSelCol col, int iColIndex){
        // The property objects used below are created by init(), so they must already exist before
        // this constructor sets their values.
        super(strName, strDesc);
        this.col=col;
        colName.set(col.getName());
        sqlType.set(col.getType());
        // Repeats the choice list and combo editor set in init(), so the SQL type is edited as a
        // pick list of the known types.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType( JetProperty.COMBO_EDITOR);
        precision.set(col.getPrecision());
        scale.set(col.getScale());
        nullable.set(col.getNullable());
        // Nullability gets the same pick-list treatment as the SQL type.
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType( JetProperty.COMBO_EDITOR);
        // Only the editor type is set here; the currency choice list comes from init().
        currency.setEditorType( JetProperty.COMBO_EDITOR);
        // The index is stored exactly as given; no range check is made.
        columnIndex.set(iColIndex);
        // Reads the column's public array field directly rather than through an accessor.
        array.set(col.array);
        // Default alignments are derived from the column's SQL type; setSqlType() recomputes them
        // in the same way, so the two paths stay in step.
        setHAlignmentDefault(col.getType());
        setVAlignmentDefault(col.getType());
    }

    /**
     * initialize properties with defaults.
     */
    void init(){
        // super.init() runs first, so the inherited properties exist before these field-specific
        // ones are added.
        super.init();
		// Each property is registered under a string name, and these names are the keys used in
		// nameIdx and grpDesc below, so renaming one here means renaming it there as well.
		colName    =new JetString(this, "ColumnName");
        sqlType    =new JetNumber(this, "SQLType");
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType( JetProperty.COMBO_EDITOR);
        precision  =new JetNumber(this, "Precision");
        scale      =new JetNumber(this, "Scale");
        nullable   =new JetNumber(this, "Nullable");
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType( JetProperty.COMBO_EDITOR);
		currency   =new JetNumber(this, "Currency");
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        currency.setEditorType( JetProperty.COMBO_EDITOR);
        array      =new JetBoolean(this, "Array");
        columnIndex=new JetNumber(this, "ColumnIndex");
    }

	/**
	 * property: field name, for field access, override.
	 */
	public String getFldName(){
		// The field name is the value of the ColumnName property, kept apart from the name passed
		// to the constructor.
		return colName.get();
	}
	public void setFldName(String strColName){
		colName.set(strColName);
	}

	/**
     * property: getSqlType
     */
	public int getSqlType(){
		return sqlType.get();
	}

	/**
     * property: setSqlType
     */
	public void setSqlType(int iSQLType){
		// The alignment defaults are recalculated for the new type; writing to sqlType directly
		// skips this step.
		sqlType.set(iSQLType);
        setHAlignmentDefault(iSQLType);
        setVAlignmentDefault(iSQLType);
    }

	/**
     * property: getPrecision
     */
	public int getPrecision(){
		return precision.get();
	}

	/**
     * property: setPrecision
     */
	public void setPrecision(int iPrecision){
		precision.set(iPrecision);
	}

	/**
     * property: getScale
     */
	public int getScale(){
		return scale.get();
	}

	/**
     * property: setScale
     */
	public void setScale(int iScale){
		scale.set(iScale);
	}

	/**
     * property: getNullable
     */
	public int getNullable(){
		return nullable.get();
	}

	/**
     * property: setNullable
     */
	public void setNullable(int iNullable){
		nullable.set(iNullable);
	}

    /**
     * property: getArray
     */
	public boolean getArray(){
		return array.get();
	}

	/**
     * property: setArray
     */
	public void setArray(boolean bArray){
		array.set(bArray);
	}

    /**
     * property: getColIndex
     */
	public int getColIndex(){
		return columnIndex.get();
	}

	/**
     * property: setColIndex
     */
	public void setColIndex(int iColIndex){
		columnIndex.set(iColIndex);
	}

	/**
	 * return Column description for query, override.
	 */
	public DbColDesc getColDesc(){
		// Builds a fresh descriptor from the current property values on each call, so edits to the
		// properties take effect the next time a descriptor is requested.
		DbColDesc dcd =new DbColDesc( getFldName(),
			getSqlType(),
			getPrecision(),
			getScale(),
			getNullable());
		// Only a positive currency value marks the column as currency; zero or a negative value
		// leaves the descriptor's currency flag as DbColDesc set it.
		if(currency.get() > 0)
			dcd.setCurrency(true);
        dcd.setArray(getArray());
        // Case sensitivity and encoding are added last, after the type details, by helpers
        // inherited from the parent class.
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);
		return dcd;
	}

	/**
     * connection of the parent file query, override.
     */
    public JetUConnection getConnection(){
		// Returns null when the field has no parent query, rather than failing.
		JetUFileQuery usql =getFileQuery();
		if ( usql != null )
			return usql.getConnection();
        return null;
	}

    public String getConnectionName(){
        JetUConnection uconnection =getConnection();
        if ( uconnection != null )
            return uconnection.getResourceName();
        return null;
    }

    public JetUQueriable getQueriable(){
        return getFileQuery();
    }

	public JetUFileQuery getFileQuery(){
		// The parent entity is cast straight to JetUFileQuery, so this field must sit under a file
		// query; a null parent gives null.
		return (JetUFileQuery )getParent();
	}

    /**
     * resource name of the parent file query.
     */
    public String getFileQueryName(){
		JetUFileQuery uFileQuery =getFileQuery();
		if ( uFileQuery != null )
			return uFileQuery.getResourceName();
        return null;
	}

	/** JetUQueriableField implement */
	public String getQueriableName(){
		return getFileQueryName();
	}

	/**
	 * return default data mapping name, override.
     */
	protected String getDefaultMapingName(){
		// For query "Q1" and column "Amount" this gives "Q1_Amount"; with no parent query it gives
		// "null_Amount", because Java string concatenation prints null as text.
		return getFileQueryName() + "_" + getFldName();
	}

	/**
     * String that describe the universe data reference, override.
     */
	public String getDefinition(){
		// For connection "C1", query "Q1" and column "Amount" this gives "real name:
		// C1.Q1.Amount"; any missing part prints as null.
		return "real name: " + getConnectionName() + "." + getFileQueryName() + "." + getFldName();
	}

	/** JetUDBField implement, null */
	public String getTableName(){
		// A file query field has no backing table, so both table lookups report null.
		return null;
	}
	
	/** JetUDBField implement, null */
	public JetUTableView getTable(){
		return null;
	}
	
    /**
     * debug information
     */
	public String toString(){
		// For example, this yields "Field[C1|Q1|Amount|4|10|2|false| ]", where the values after
		// the names are SQL type, precision, scale and array flag; nullability and currency are
		// not included.
		return "Field[" + getConnectionName() + "|" + 
						  getFileQueryName() + "|" + 
			              colName.get() + "|" + 
						  sqlType.get() + "|" + 
			              precision.get() + "|" + 
			              scale.get() + "|" + 
						  array.get() + "|" + 
						  " ]";
	}

	/**
	 * instance prefix.
	 */
    public String getInstancePrefix(){
        return "FileQueryField";
    }

    /**
     * whether two fields are similar and has similar properties
     */
    public boolean isSimilar(JetUResourceEntity field){
        // The casts run only after super.isSimilar succeeds, because && short-circuits. Beyond
        // that, only column name, column index and SQL type are compared, so fields that differ
        // just in precision, scale, nullability, currency or array still count as similar.
        return
            super.isSimilar(field)&&
            colName.equal(((JetUFileQueryField )field).colName)&&
            columnIndex.equal(((JetUFileQueryField )field).columnIndex)&&
            sqlType.equal(((JetUFileQueryField )field).sqlType);
    }
    /**
     * whether two fields are similar and has similar properties,
     * except for the name
     */
    public boolean isSimilarExceptName(JetUResourceEntity field){
        // Same checks as isSimilar, except that the inherited comparison leaves out the name.
        return
            super.isSimilarExceptName(field)&&
            colName.equal(((JetUFileQueryField )field).colName)&&
            columnIndex.equal(((JetUFileQueryField )field).columnIndex)&&
            sqlType.equal(((JetUFileQueryField )field).sqlType);
    }

    /**
     * Static and shared by all instances; maps each property name to a fixed index from 0 to 41.
     */
    private static final HashMap nameIdx;
    private static final HashVector grpDesc;

    static{
        nameIdx =new HashMap(41);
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
        nameIdx.put("ColumnIndex", new Integer(16));
        nameIdx.put("BottomLine", new Integer(17));
        nameIdx.put("padding-top", new Integer(18));
        nameIdx.put("Description", new Integer(19));
        nameIdx.put("BorderWidth", new Integer(20));
        nameIdx.put("Background", new Integer(21));
        nameIdx.put("Scale", new Integer(22));
        nameIdx.put("DisplayWidth", new Integer(23));
        nameIdx.put("VerticalAlignment", new Integer(24));
        nameIdx.put("PatternColor", new Integer(25));
        nameIdx.put("TopLine", new Integer(26));
        nameIdx.put("FontSize", new Integer(27));
        nameIdx.put("Underline", new Integer(28));
        nameIdx.put("LeftLine", new Integer(29));
        nameIdx.put("Nullable", new Integer(30));
        nameIdx.put("ColumnName", new Integer(31));
        nameIdx.put("FontFace", new Integer(32));
        nameIdx.put("Alignment", new Integer(33));
        nameIdx.put("padding-left", new Integer(34));
        nameIdx.put("WordWrap", new Integer(35));
        nameIdx.put("Italic", new Integer(36));
        nameIdx.put("StrikeOut", new Integer(37));
        nameIdx.put("BorderColor", new Integer(38));
        nameIdx.put("Currency", new Integer(39));
        nameIdx.put("Foreground", new Integer(40));
        nameIdx.put("Shadow", new Integer(41));

        // Eight groups are added in this order: General, TextFormat, Padding, Geometry, Color,
        // Border, Pattern and Others. Each group lists its property names in the order added.
        grpDesc =new HashVector(7);
        String grpName =null;
        Vector grpItems =null;
        grpName ="General";
        grpItems =new Vector(11);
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
        grpDesc.put(grpName, grpItems);
        grpName ="TextFormat";
        grpItems =new Vector(11);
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
        grpName ="Padding";
        grpItems =new Vector(4);
        grpItems.add("padding-top");
        grpItems.add("padding-bottom");
        grpItems.add("padding-left");
        grpItems.add("padding-right");
        grpDesc.put(grpName, grpItems);
        grpName ="Geometry";
        grpItems =new Vector(2);
        grpItems.add("Width");
        grpItems.add("Height");
        grpDesc.put(grpName, grpItems);
        grpName ="Color";
        grpItems =new Vector(2);
        grpItems.add("Background");
        grpItems.add("Foreground");
        grpDesc.put(grpName, grpItems);
        grpName ="Border";
        grpItems =new Vector(8);
        grpItems.add("BorderWidth");
        grpItems.add("TopLine");
        grpItems.add("BottomLine");
        grpItems.add("LeftLine");
        grpItems.add("RightLine");
        grpItems.add("Shadow");
        grpItems.add("BorderColor");
        grpItems.add("ShadowColor");
        grpDesc.put(grpName, grpItems);
        grpName ="Pattern";
        grpItems =new Vector(2);
        grpItems.add("PatternColor");
        grpItems.add("PatternStyle");
        grpDesc.put(grpName, grpItems);
        grpName ="Others";
        grpItems =new Vector(1);
        grpItems.add("DataMappingFile");
        grpDesc.put(grpName, grpItems);
    }

    public HashMap getIndecialMap(){
        // Returns the shared static map itself, so a change made through one instance is seen by
        // every instance of this class.
        return nameIdx;
    }

	public HashVector getPropGrpsDesc(){
		return grpDesc;
	}
}
