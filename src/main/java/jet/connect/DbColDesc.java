package jet.connect;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;

import jet.util.ColumnIndexable;

/**
 * Column description of a Db.
 *
 */
public class DbColDesc implements ColumnIndexable, Externalizable
{
	
	private static final long serialVersionUID = -2302355524900996201L;
	
	public String colName;
    public int sqlType;
    public int precision;
    public int scale;
    public int nullable;
    
    /**
     * The column index of this column in its Db, begin with 0.
     */
	int colIndex = -1;
	
	/**
	 * flag of some properties.
	 */
	private int flags = 0;

	/**
	 * This is the default charset DbChar uses in getRaw and setRaw.
	 */
	private String encodingName="8859_1";

	// bigdecimal冗余列总长
	public int bigDecimalLength = 0;
	
 	private String realColName = null;
	private boolean readOnly = true;

	int fromEncoding = -1;
	int toEncoding = -1;

	public DbColDesc() 
	{
		// Nullable 2 is the value of DatabaseMetaData.columnNullableUnknown.
		this(null, 0, 0, 0, 2);
	}
	
    /**
     * The ARRAY flag is derived from sqlType, and a negative scale is stored as 0.
     */
    public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency)
    {
    	if(currency)
    		flags |= CURRENCY;
    	if(sqlType == Types.ARRAY)
    		flags |= ARRAY;
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		if( this.scale < 0 )
			this.scale = 0;
		this.nullable = nullable;
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable)
    {
    	this(colName, sqlType, precision, scale, nullable, false);
    }

	/**
	 * The encoding name, real column name, read-only state and bigDecimalLength are not copied, so
	 * a copy gets the defaults for these fields.
	 */
	public DbColDesc(DbColDesc colDesc)
	{
		this.colName = colDesc.colName;
		this.sqlType = colDesc.sqlType;
		this.precision = colDesc.precision;
		this.scale = colDesc.scale;
		this.nullable = colDesc.nullable;
		this.colIndex=colDesc.colIndex;
		this.flags=colDesc.flags;
		this.fromEncoding=colDesc.fromEncoding;
		this.toEncoding=colDesc.toEncoding;
	}
	
	/**
	 * DbChar converts only when both values are set, that is, neither is -1.
	 */
	public void setConvertEncoding(int from ,int to){
		this.toEncoding=to;
		this.fromEncoding=from;
	}
	
	public int getFlag(){
		return flags;
	}
	/**
	 * This replaces every flag bit at once. The individual setters below change only their own
	 * bit.
	 */
	public void setFlag(int flag){
		flags=flag;
	}	
	

	public final void setGroupable(boolean bset)
	{
		if (bset) 
			flags |= GROUPABLE;
		else 
			flags &= (~GROUPABLE);
	}

	public final boolean isGroupable()
	{
		return (flags & GROUPABLE) != 0;
	}

	public void setConstant(boolean flag)
	{
		if(flag)
			flags |= CONSTANT;
		else
			flags &= (~CONSTANT);
	}

	public boolean isConstant()
	{
		return (flags & CONSTANT) != 0;
	}

	public void setCurrency(boolean flag)
	{
		if(flag)
			flags |= CURRENCY;
		else
			flags &= (~CURRENCY);
	}

	public boolean isCurrency()
	{
		return (flags & CURRENCY) != 0;
	}

	public void setUserDef(boolean flag)
	{
		if(flag)
			flags |= USER_DEFINED;
		else
			flags &= (~USER_DEFINED);
	}

	public boolean isUserDef()
	{
		return (flags & USER_DEFINED) != 0;
	}

	public void setGlobal(boolean flag)
	{
		if(flag)
			flags |= GLOBAL;
		else
			flags &= (~GLOBAL);
	}
	
	public boolean isGlobal()
	{
		return (flags & GLOBAL) != 0;
	}

	public void setParameter(boolean flag)
	{
		if(flag)
			flags |= PARAMETER;
		else
			flags &= (~PARAMETER);
	}
	
	public boolean isParameter()
	{
		return (flags & PARAMETER) != 0;
	}

	public void setIgnoreCase(boolean flag)
	{
		if(flag)
			flags |= IGNORECASE;
		else
			flags &= (~IGNORECASE);
	}
	
	public boolean isIgnoreCase()
	{
		return (flags & IGNORECASE) != 0;
	}

	public void setNotAutoEncode(boolean flag)
	{
		if(flag)
			flags |= NOTAUTOENCODE;
		else
			flags &= (~NOTAUTOENCODE);
	}
	
	public boolean isNotAutoEncode()
	{
		return (flags & NOTAUTOENCODE) != 0;
	}

	public void setEncode(boolean flag)
	{
		if(flag)
			flags |= ENCODE;
		else
			flags &= (~ENCODE);
	}
	
	public boolean isEncode()
	{
		return (flags & ENCODE) != 0;
	}
	
	
	public void setGroupLevel(boolean flag)
	{
		if(flag)
			flags |= GROUPLEVEL;
		else
			flags &= (~GROUPLEVEL);
	}
	
	public boolean isGroupLevel()
	{
		return (flags & GROUPLEVEL) != 0;
	}

	public void setArray(boolean flag)
	{
		if(flag)
			flags |= ARRAY;
		else
			flags &= (~ARRAY);
	}
	
	public boolean isArray()
	{
		return (flags & ARRAY) != 0;
	}
	

	
    public void setEncodingName(String encodingName){
    	this.encodingName = encodingName;
    }

    public String getEncodingName(){
    	return this.encodingName;
    }

    /**
     * Set the column index of this column in its Db.
     * @param colIndex The column index want to set.
     */
	public void setColIndex(int colIndex)
	{
		this.colIndex = colIndex;
	}

	/**
	 * Get the column index.
	 */
	public int getColIndex()
	{
		return colIndex;
	}


    public String getColName() 
	{
		return colName;
	}
    
    public void setColName(String colName)
	{
		this.colName = colName;
	}

    public void setRealColName(String colName)
	{
		this.realColName = colName;
	}
    public String getRealColName() 
	{
		return realColName;
	}

    /**
	 * sqlType of this column.
	 */
    public int getSqlType() 
	{
		return sqlType;
	}
	
	public void setSqlType(int newType) 
	{
		sqlType = newType;
	}


    /**
	 * precision of this column.
	 */
	public int getPrecision() 
	{
		return precision;
	}


    /**
	 * scale of this column.
	 */
	public int getScale()
	{
		return scale;
	}

	/**
	 * nullable property of this column.
	 */
	public int getNullable()
	{
		return nullable;
	}

    /**
     * A clone has the same gaps as the copy constructor.
     */
    public Object clone()
	{
		DbColDesc colCopy = new DbColDesc(this);
		return colCopy;
	}

    /**
	 * Check type of this column with another one.
	 */
	public boolean typeEquals(DbColDesc desc)
	{
		// The column name, flags and index are ignored. Only the four type attributes must match.
		if(sqlType != desc.sqlType)
			return false;
		if(precision != desc.precision)
			return false;
		if(scale != desc.scale)
			return false;
		if(nullable != desc.nullable)
			return false;
		return true;
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("DbColDesc[");
		buf.append("colName: ");
		buf.append(colName);
		buf.append("/");
		buf.append("sqlType: ");
		buf.append(Db.toTypeString(sqlType));
		buf.append("/");
		buf.append("precision: ");
		buf.append(precision);
		buf.append("/");
		buf.append("scale: ");
		buf.append(scale);
		buf.append("/");
		buf.append("nullable: ");
		buf.append(nullable);
		buf.append("/");
		buf.append("colIndex: ");
		buf.append(colIndex);
		buf.append("]");
		return buf.toString();
	}
	
    /**
     * Only colName is compared. The argument must be a DbColDesc, and colName must not be null.
     */
    public boolean equals(Object o) {
		  boolean rtn = false;
		  if (this.colName.equals(((DbColDesc)o).getColName()))
				rtn = true;
	    return rtn;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.readOnly = isReadOnly;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}
	
	/**
	 * Fields must be read in the same order writeExternal writes them. colIndex, the encodings,
	 * the encoding name and realColName are not stored, so after reading they keep the no-arg
	 * constructor defaults: -1, -1 and -1, "8859_1", and null.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		colName = (String)in.readObject();
		sqlType = in.readInt();
		precision = in.readInt();
		scale = in.readInt();
		nullable = in.readInt();
		flags = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(colName);
		out.writeInt(sqlType);
		out.writeInt(precision);
		out.writeInt(scale);
		out.writeInt(nullable);
		out.writeInt(flags);
	}
	

	/*
	 * Attributes of a column
	 */
	
	/**
	 * Indicate if a columnBuffer is a currency column.
	 */
	public static final int CURRENCY = 1;

	/**
	 * Indicate if a columnBuffer is a constant column.
	 */
	public static final int CONSTANT = 2;

	/**
	 * Indicate if a columnBuffer is a groupable column.
	 */
	public static final int GROUPABLE = 4;

	/**
	 * Indicate if a columnBuffer is a user defined column.
	 */
	public static final int USER_DEFINED = 8;
	
	/**
	 * Indicate if a columnBuffer is a parameter column.
	 * Parameterized when where ClauseNodes
	 */
	public static final int PARAMETER = 16;
	
	
	/**
	 * Indicate if a columnBuffer is global.
	 */
	public static final int GLOBAL = 32;

	/**
	 * Indicate if a columnBuffer ignore its case.
	 */
	public static final int IGNORECASE = 64;
	/**
	 * Indicate if a columnBuffer is not auto encode.
	 */
	public static final int NOTAUTOENCODE = 128;
	/**
	 * Indicate if a columnBuffer need encode.
	 */
	public static final int ENCODE = 256;
	/**
	 * Indicate if a columnBuffer is a group
	 */
	public static final int GROUPLEVEL = 512;
	/**
	 * Indicate if a columnBuffer is a array
	 */
	public static final int ARRAY = 1024;
}
