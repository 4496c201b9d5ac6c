package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * One row of the JDBC DatabaseMetaData.getTypeInfo result, stored as properties.
 */
public class JetUJDBCTypeInfo extends JetObject
{
    /**
     * These are 1-based column positions in the getTypeInfo result set.
     */
    public static final int COL_TYPE_NAME = 1;
    public static final int COL_DATA_TYPE = 2;
    public static final int COL_PRECISION = 3;
    public static final int COL_LITERAL_PREFIX = 4;
    public static final int COL_LITERAL_SUFFIX = 5;
    public static final int COL_CREATE_PARAMS = 6;
    public static final int COL_NULLABLE = 7;
    public static final int COL_CASE_SENSITIVE = 8;
    public static final int COL_SEARCHABLE = 9;
    public static final int COL_UNSIGNED_ATTRIBUTE = 10;
    public static final int COL_FIXED_PREC_SCALE = 11;
    public static final int COL_AUTO_INCREMENT = 12;
    public static final int COL_LOCAL_TYPE_NAME = 13;
    public static final int COL_MINIMUM_SCALE = 14;
    public static final int COL_MAXIMUM_SCALE = 15;
    public static final int COL_SQL_DATA_TYPE = 16;
    public static final int COL_SQL_DATETIME_SUB = 17;
    public static final int COL_NUM_PREC_RADIX = 18;

	public JetString TypeName = new JetString(this, "TypeName");//type_name null 
	public JetNumber DataType = new JetNumber(this, "DataType");//data_type null int => SQL type from java.sql.Types 
	public JetNumber Precision = new JetNumber(this, "Precision");//precision null int => maximum precision 
	public JetString LiteralPrefix = new JetString(this, "LiteralPrefix");//literal_prefix null String => prefix used to quote a literal (may be null) 
	public JetString LiteralSuffix = new JetString(this, "LiteralSuffix");//literal_suffix null String => suffix used to quote a literal (may be null) 
	public JetString CreateParams = new JetString(this, "CreateParams");//create_params null String => parameters used in creating the type (may be null) 
	public JetNumber Nullable = new JetNumber(this, "Nullable");//nullable null int => can you use NULL for this type 
	public JetBoolean CaseSensitive = new JetBoolean(this, "CaseSensitive");//case_sensitive null boolean=> is it case sensitive 
	public JetNumber Searchable = new JetNumber(this, "Searchable");//searchable null int => can you use "WHERE" based on this type: 
	public JetBoolean UnsignedAttribute = new JetBoolean(this, "UnsignedAttribute");//unsigned_attribute null boolean => is it unsigned 
	public JetBoolean FixedPrecScale = new JetBoolean(this, "FixedPrecScale");//fixed_prec_scale null boolean => can it be a money value 
	public JetBoolean AutoIncrement = new JetBoolean(this, "AutoIncrement");//auto_increment null boolean => can it be used for an auto-increment value 
	public JetString LocalTypeName = new JetString(this, "LocalTypeName");//local_type_name null String => localized version of type name (may be null) 
	public JetNumber MinimumScale = new JetNumber(this, "MinimumScale");//minimum_scale null short => minimum scale supported 
	public JetNumber MaximumScale = new JetNumber(this, "MaximumScale");//maximum_scale null short => maximum scale supported 
    public JetNumber SqlDataType = new JetNumber(this, "SqlDataType");//sql_data_type null int => unused 
    public JetNumber SqlDatetimeSub = new JetNumber(this, "SqlDatetimeSub");//sql_datetime_sub null int => unused 
    public JetNumber NumPrecRadix = new JetNumber(this, "NumPrecRadix");//num_prec_radix null int => usually 2 or 10 

	public JetUJDBCTypeInfo()
	{
	}

    /**
     * The ResultSet must be on a row. Only columns 1 to 15 are read, so SqlDataType,
     * SqlDatetimeSub and NumPrecRadix keep their defaults. A SQL NULL reads as 0 or false for
     * numeric and boolean columns and as null for strings.
     */
    public JetUJDBCTypeInfo(ResultSet rs) throws SQLException 
    {
    	this();
        this.TypeName.set(rs.getString(COL_TYPE_NAME));
        this.DataType.set(rs.getShort(COL_DATA_TYPE));
        this.Precision.set(rs.getInt(COL_PRECISION));
        this.LiteralPrefix.set( rs.getString(COL_LITERAL_PREFIX));
        this.LiteralSuffix.set( rs.getString(COL_LITERAL_SUFFIX));
        this.CreateParams.set( rs.getString(COL_CREATE_PARAMS));
        this.Nullable.set(rs.getShort(COL_NULLABLE));
        this.CaseSensitive.set(rs.getBoolean(COL_CASE_SENSITIVE));
        this.Searchable.set(rs.getShort(COL_SEARCHABLE));
        this.UnsignedAttribute.set( rs.getBoolean(COL_UNSIGNED_ATTRIBUTE));
        this.FixedPrecScale.set( rs.getBoolean(COL_FIXED_PREC_SCALE));
        this.AutoIncrement.set( rs.getBoolean(COL_AUTO_INCREMENT));
        this.LocalTypeName.set( rs.getString(COL_LOCAL_TYPE_NAME));
        this.MinimumScale.set( rs.getShort(COL_MINIMUM_SCALE));
        this.MaximumScale.set( rs.getShort(COL_MAXIMUM_SCALE));
    }

	public String getInstancePrefix()
	{
		return "JDBCTypeInfo";
	}
	
    /**
     * Maps property names to indexes. The order differs from the COL_ column positions; all 18
     * properties are listed.
     */
    private static final java.util.HashMap nameIdx = new java.util.HashMap(18);
    static
    {
    	nameIdx.put("LocalTypeName",new Integer(0));
    	nameIdx.put("Nullable",new Integer(1));
    	nameIdx.put("UnsignedAttribute",new Integer(2));
    	nameIdx.put("AutoIncrement",new Integer(3));
    	nameIdx.put("LiteralSuffix",new Integer(4));
    	nameIdx.put("CreateParams",new Integer(5));
    	nameIdx.put("CaseSensitive",new Integer(6));
    	nameIdx.put("LiteralPrefix",new Integer(7));
    	nameIdx.put("DataType",new Integer(8));
    	nameIdx.put("SqlDatetimeSub",new Integer(9));
    	nameIdx.put("MinimumScale",new Integer(10));
    	nameIdx.put("Precision",new Integer(11));
    	nameIdx.put("TypeName",new Integer(12));
    	nameIdx.put("Searchable",new Integer(13));
    	nameIdx.put("NumPrecRadix",new Integer(14));
    	nameIdx.put("SqlDataType",new Integer(15));
    	nameIdx.put("FixedPrecScale",new Integer(16));
    	nameIdx.put("MaximumScale",new Integer(17));
    }
    public java.util.HashMap getIndecialMap(){ return nameIdx; }

	public HashVector getPropertyGroups()
    {
        HashVector grps = super.getPropertyGroups();
        // An empty group set is returned as null.
        return grps.size()==0? null : grps;
    }

	public JetUJDBCTypeInfo createNew()
	{
		// Returns a fresh instance with all property values copied from this one.
		JetUJDBCTypeInfo ret = new JetUJDBCTypeInfo();
		JetObject.copyProperties(ret, this);
		return ret;
	}
}
