/*
 * Tests one record cell against a fixed value with a comparison operator, holding the column name,
 * operator code and value in public fields. compare finds the cell by name and then takes one of
 * three paths: set containment when the value is an array, token matching for IN on scalars, and
 * otherwise DbNumber.compare or compareTo mapped through the operator. Array values are first
 * expanded into typed DbValue vectors by toValueVector and arrayToValues. toString and
 * getValueString render the condition as SQL-like text, quoting character and date-time values.
 */
package jet.util;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fText;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.util.ValueListItemUtil;

public class DbValueComparer
{
	public static final String[] opers =
	{
		"Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN, NOT IN"
	};
	public static final int EQUALS = 0;
	public static final int NOTEQUALS=1;
	public static final int LESS = 2;
	public static final int GREAT=3;
	public static final int LESSEQUALS=4;
	public static final int GREATEQUALS=5;
	public static final int IN=6;
	public static final int NOTIN=7;
	
	/**
	 * Indexed by the operator constants 0 to 7, as getOperString does.
	 */
	public static final String[] strOper = {"=", "<>", "<", ">", "<=",">=","IN","NOT IN"};

	/**
	 * Public and set directly; compare looks this name up in the record, so it must match a cell
	 * name.
	 */
	public String columnName;

	public String getColumnName()
	{
		return columnName;
	}
	public int operator;

	/**
	 * Compared value; for IN on scalars its toString is parsed, and getValueString calls toString
	 * on it, so it must be non-null there.
	 */
	public DbValue value;
	
    /**
     * Mirrors the comparison: "<" yields GREAT, ">" yields LESS, and likewise for "<=" and ">=";
     * getOperatorForNameLeft maps them directly. IN and NOT IN match case-insensitively, and any
     * other name throws RuntimeException.
     */
    public static int getOperatorForName(String name){
    	if(name.equals("=")){
    		return DbValueComparer.EQUALS;
    	}else if(name.equals("<>")){
    		return DbValueComparer.NOTEQUALS;
    	}else if(name.equals("<")){
    		return DbValueComparer.GREAT;
    	}else if(name.equals(">")){
    		return DbValueComparer.LESS;
    	}else if(name.equals("<=")){
    		return DbValueComparer.GREATEQUALS;
    	}else if(name.equals(">=")){
    		return DbValueComparer.LESSEQUALS;
    	}else if(name.equalsIgnoreCase("IN")){
    		return DbValueComparer.IN;
    	}else if(name.equalsIgnoreCase("NOT IN")){
    		return DbValueComparer.NOTIN;
    	}else{
    		throw new RuntimeException();
    	}
    	
    }
    
    public static int getOperatorForNameLeft(String name){
    	if(name.equals("=")){
    		return DbValueComparer.EQUALS;
    	}else if(name.equals("<>")){
    		return DbValueComparer.NOTEQUALS;
    	}else if(name.equals(">")){
    		return DbValueComparer.GREAT;
    	}else if(name.equals("<")){
    		return DbValueComparer.LESS;
    	}else if(name.equals(">=")){
    		return DbValueComparer.GREATEQUALS;
    	}else if(name.equals("<=")){
    		return DbValueComparer.LESSEQUALS;
    	}else if(name.equalsIgnoreCase("IN")){
    		return DbValueComparer.IN;
    	}else if(name.equalsIgnoreCase("NOT IN")){
    		return DbValueComparer.NOTIN;
    	}else{
    		throw new RuntimeException();
    	}
    	
    }
	private Vector<DbValue> arrayToValues(DbArray r)
	{
		// Works on a cloned column descriptor, shared by every element wrapper built below.
		DbColDesc fd = (DbColDesc)r.getColDesc().clone();
		int type = fd.getSqlType();
		boolean isCurrency = fd.isCurrency();
		Vector<DbValue> vResult = new Vector<DbValue>();
		// A null array, or one with no payload, gives an empty vector, which isIn treats as
		// contained in any set.
		if(r.isNull()) return vResult;
		
		Object o = r.getValue();
		if(o==null) return vResult;
		
		switch(type)
		{
			case DbExtends.RPT_BOOLEAN:
				boolean[] ba = (boolean[])o;
				for(int j=0;j<ba.length;j++)
				{
					DbBit db = new DbBit(fd);
					db.value = ba[j];
					db.bNull = false;
					vResult.add(db);
				}
				break;
			case Types.TINYINT:
				byte[] b = (byte[])o;
				for(int j=0;j<b.length;j++)
				{
					// Currency columns wrap each number as fCurrency with a BigDecimal; the others
					// become DbBigInt for integer types or DbDouble for floating ones.
					if(isCurrency)
					{
						fCurrency db = new fCurrency(fd);
						db.value = new BigDecimal(b[j]);
						db.bNull = false;
						vResult.add(db);
					}
					else
					{
						DbBigInt db = new DbBigInt(fd);
						db.value = b[j];
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.SMALLINT:
				short[] s = (short[])o;
				for(int j=0;j<s.length;j++)
				{
					if(isCurrency)
					{
						fCurrency db = new fCurrency(fd);
						db.value = new BigDecimal(s[j]);
						db.bNull = false;
						vResult.add(db);
					}
					else
					{
						DbBigInt db = new DbBigInt(fd);
						db.value = s[j];
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.INTEGER:
				int[] it = (int[])o;
				for(int j=0;j<it.length;j++)
				{
					if(isCurrency)
					{
						fCurrency db = new fCurrency(fd);
						db.value = new BigDecimal(it[j]);
						db.bNull = false;
						vResult.add(db);
					}
					else
					{
						DbBigInt db = new DbBigInt(fd);
						db.value = it[j];
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.BIGINT:
				long[] l = (long[])o;
				for(int j=0;j<l.length;j++)
				{
					if(isCurrency)
					{
						fCurrency db = new fCurrency(fd);
						db.value = new BigDecimal(l[j]);
						db.bNull = false;
						vResult.add(db);
					}
					else
					{
						DbBigInt db = new DbBigInt(fd);
						db.value = l[j];
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.REAL:
				float[] f = (float[])o;
				for(int j=0;j<f.length;j++)
				{
					if(isCurrency)
					{
						fCurrency db = new fCurrency(fd);
						// new BigDecimal(float) keeps the exact binary value, so 0.1f becomes
						// 0.100000001490116119384765625.
						db.value = new BigDecimal(f[j]);
						db.bNull = false;
						vResult.add(db);
					}
					else
					{
						DbDouble db = new DbDouble(fd);
						db.value = f[j];
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				double[] d = (double[])o;
				for(int j=0;j<d.length;j++)
				{
					if(isCurrency)
					{
						fCurrency db = new fCurrency(fd);
						db.value = new BigDecimal(d[j]);
						db.bNull = false;
						vResult.add(db);
					}
					else
					{
						DbDouble db = new DbDouble(fd);
						db.value = d[j];
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				BigDecimal[] bd = (BigDecimal[])o;
				for(int i=0;i<bd.length;i++)
				{
					if(isCurrency)
					{
						fCurrency db = new fCurrency(fd);
						db.value = bd[i];
						db.bNull = false;
						vResult.add(db);
					}
					else
					{
						DbDouble db = new DbDouble(fd);
						// Non-currency decimals are narrowed to double, losing digits beyond its
						// precision.
						db.value = bd[i].doubleValue();
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				String[] s2 = (String[])o;
				for(int j=0;j<s2.length;j++)
				{
					// Only LONGVARCHAR arrays yield fText; CHAR and VARCHAR yield DbChar.
					if(r.getSqlType() == Types.LONGVARCHAR)
					{
						fText db = new fText(fd);
						db.value = s2[j];
						db.bNull = false;
						vResult.add(db);
					}else
					{
						DbChar db = new DbChar(fd);
						db.value = s2[j];
						db.bNull = false;
						vResult.add(db);
					}
				}
				break;
			case Types.DATE:
				long[] d2 = (long[])o;
				for(int j=0;j<d2.length;j++)
				{
					DbDate db = new DbDate(fd);
					db.value = d2[j];
					db.bNull = false;
					vResult.add(db);
				}
				break;
			case Types.TIME:
				d2 = (long[])o;
				for(int j=0;j<d2.length;j++)
				{
					DbTime db = new DbTime(fd);
					db.value = d2[j];
					db.bNull = false;
					vResult.add(db);
				}
				break;
			case Types.TIMESTAMP:
				d2 = (long[])o;
				int[] nanos = r.getNanos();
				for(int j=0;j<d2.length;j++)
				{
					DbTimestamp db = new DbTimestamp(fd);
					db.value = d2[j];
					// Nanos are added as whole milliseconds, e.g. 500,000,000 adds 500, but only
					// when there is one nanos entry per element.
					if(nanos != null && d2.length == nanos.length)
					{
						db.value += nanos[j] / 1000000;
					}
					db.bNull = false;
					vResult.add(db);
				}
				
				break;
			default:
				// Unlisted SQL types produce an empty vector.
				return vResult;
		}
		
		return vResult;
	}
	
	/**
	 * Flattens any value into a list: empty for null, the elements of an fArray or DbArray, or
	 * else the value itself; value-list items are converted to plain DbValues.
	 */
	private Vector<DbValue> toValueVector(DbValue value)
	{
		Vector<DbValue> v = new Vector<DbValue>();
		if(value.isNull()) return v;
	
		DbValue v2;
		if(value instanceof fArray)
		{
			// Each fArray element is cast to DbValue.
			for(Object val:((fArray)value).value)
			{
				v2 = (DbValue)val;
				if(v2 instanceof EvalueatedValueListItem)
					v2 = ValueListItemUtil.toDbValue((EvalueatedValueListItem)v2);
				v.add(v2);
			}
		}
		else if(value instanceof DbArray)
		{
			return arrayToValues((DbArray)value);
		}
		else
		{
			if(value instanceof EvalueatedValueListItem)
				v2 = ValueListItemUtil.toDbValue((EvalueatedValueListItem)value);
			else 
				v2 = value;
			v.add(v2);
		}
		return v;
	}
	
	private boolean isIn(DbValue items, DbValue set)
	{
		// A set marked all contains anything, so it is checked first; items marked all are
		// otherwise never contained.
		if(set instanceof fArray && ((fArray)set).isAll())
			return true;

		Vector<DbValue> setvec = toValueVector(set);
		
		if(items instanceof fArray && ((fArray)items).isAll())
			return false;
		
		// containsAll relies on DbValue equality and ignores counts and order, so {a,a} counts as
		// contained in {a}.
		return setvec.containsAll(toValueVector(items));
	}

	private boolean isArray(DbValue value){
		    if(value instanceof fArray)
				return true;
			else if(value instanceof DbArray)
				return true;
		
		return false;
	}
	public boolean compare(Record r)
	{
		// A missing column makes every operator return false, NOTEQUALS and NOTIN included.
		int index = r.indexOfCell(columnName);
		if (index == -1){
			return false;
		}
		DbValue dv = r.getCell(index);
		if(isArray(value)){
			// With an array value, b2 says every cell element is in the value; EQUALS also needs
			// the reverse, giving set equality, NOTEQUALS and NOTIN negate, and every other
			// operator returns b2 as is.
			boolean b2 = isIn(dv,this.value);
			switch(operator){
				case EQUALS:
					b2 = b2 && isIn(this.value,dv);
					break;
				case NOTEQUALS:
					b2 = !(b2 && isIn(this.value,dv));
					break;
				case NOTIN:
					b2 = !b2;
					break;
			}
			return b2;
		}else if(operator == IN)
		{
			// Scalar IN: a value like "(a,b)" loses its first and last characters and is split on
			// commas with no trimming, so "(a, b)" matches cell "a" but not cell "b".
			String value = this.value.toString();
			if(value.startsWith("(")){
				value = value.substring(1,value.length()-1);
				StringTokenizer st = new StringTokenizer(value,",");
				String dbValue = dv.toString();
				for(;st.hasMoreTokens();){
					String sItem = st.nextToken();
					if(sItem.equals(dbValue))
						return true;
				}
				return false;
			}else
			{
				// Otherwise the cell text is split on "|" and each piece matched whole against the
				// value, e.g. cell "x|y" with value "y" gives true.
				StringTokenizer st = new StringTokenizer(dv.toString(),"|");
				for(;st.hasMoreTokens();){
					String sItem = st.nextToken();
					if(sItem.equals(value))
						return true;
				}
				return false;
			}
			
		}
		int i = 0;
		// DbNumber cells use DbNumber.compare, which needs the value to be a DbNumber too; any
		// other value fails the cast.
		if(dv instanceof DbNumber)
			i = ((DbNumber)dv).compare((DbNumber)this.value);
		else
			i = dv.compareTo(this.value);
		
		boolean result = false;
		// LESS and GREAT accept exactly -1 and 1, so the comparison result is read by those values
		// only.
		switch (this.operator)
		{
			case DbValueComparer.EQUALS:
				result =(i == 0);
				break;
			case DbValueComparer.NOTEQUALS:

				result = (i != 0);
				break;
			case DbValueComparer.LESS:
				result=(i==-1);
				break;
			case DbValueComparer.GREAT:
				result=(i==1);
				break;
			case DbValueComparer.LESSEQUALS:
				result=(i==0 || i==-1);
				break;
			case DbValueComparer.GREATEQUALS:
				result=(i==0 || i==1);
				break;
			default:
				// Any unhandled operator code throws Error.
				throw new Error("Unknow operator " + operator);
		}
		return result;
	}
	
	public DbValue getValue()
	{
		return value;
	}
	
	public String getOperString()
	{
		return strOper[operator];
	}
	
	public String getValueString()
	{
		String strV = value.toString();
		// Numbers and booleans come back bare; quoted types get each single quote doubled and are
		// then wrapped, e.g. it's becomes 'it''s'.
		if(!DbValueComparer.needsQuotes(value.getSqlType())) return strV;
		
		StringBuffer sb = new StringBuffer(strV);
		int iindex = strV.indexOf('\'');
		int ioffset = 0;
		while(iindex!=-1)
		{
			// ioffset shifts each insert past the quotes already added, since positions are
			// searched in the unchanged strV.
			sb.insert(iindex+ioffset,'\'');
			ioffset++;
			iindex++;
			iindex = strV.indexOf('\'',iindex);
		}
		strV = new String(sb);
		iindex = strV.indexOf('"');
		ioffset = 0;
		while(iindex!=-1)
		{
			sb.insert(iindex+ioffset,'"');
			ioffset++;
			iindex++;
			iindex = strV.indexOf('"',iindex);
		}
		strV = "'"+strV+"'";
		
		return strV;
	}
	
	public static boolean canCompare(int type1,int type2)
	{
		boolean b = false;
		// Numeric types compare with each other, and character types with each other. Date, time,
		// timestamp and BIT compare only with the same type.
		switch(type1)
		{
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				if(type2==Types.BIGINT || type2==Types.DECIMAL || type2==Types.DOUBLE || type2==Types.FLOAT || type2==Types.INTEGER || type2==Types.NUMERIC || type2==Types.REAL || type2==Types.SMALLINT || type2==Types.TINYINT) b = true;
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				if(type2==Types.CHAR || type2==Types.VARCHAR || type2==Types.LONGVARCHAR) b = true;
				break;
			case Types.DATE:
				if(type2==Types.DATE) b = true;
				break;
			case Types.TIME:
				if(type2==Types.TIME) b = true;
				break;
			case Types.TIMESTAMP:
				if(type2==Types.TIMESTAMP) b = true;
				break;
			case DbExtends.RPT_BOOLEAN:
				if(type2==DbExtends.RPT_BOOLEAN) b =true;
			default:
		}
		// Any pair outside these groups gives false.
		return b;
	}
	
	public String toString()
	{
		// Renders, e.g., dbvaluecom:NAME = 'it''s'.
		StringBuffer sb = new StringBuffer("dbvaluecom:");
		sb.append(columnName);
		sb.append(" ");
		sb.append(getOperString());
		sb.append(" ");
		sb.append(getValueString());
		return sb.toString();
	}
	
	// character, date, time and timestamp values are written in quotes
	private static boolean needsQuotes(int type)
	{
		switch (type)
		{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return true;
		}
		return false;
	}
}
