/*
 * Base for formula array values stored as a DbValue: an array of DbValue elements, a null flag and
 * an "all" flag that takes precedence over the elements. set(DbValue[]) and set(DbValue) fill it.
 * toString and toStringValue render it. getArray turns the elements into a plain Java array chosen
 * by a type code. getInstance picks the concrete subclass for the same codes and attaches a column
 * description. When "all" is set, rendering shows ALL and getArray returns an empty array.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.util.Base64;

abstract public class fArray extends DbValue{
	/**
	 * Element storage; subclass clone methods copy these references into a new array, so elements
	 * are shared between copies.
	 */
	public DbValue value[];
	public fArray(){
		value = new DbValue[0];	
	}
	
	/**
	 * Elements start as null slots until filled; the value itself is marked non-null.
	 */
	public fArray(int size){
		value = new DbValue[size];
		bNull = false;
	}
	
	protected fArray(int size, boolean bNull){
		value = new DbValue[size];
		this.bNull = bNull;
	}
	
	/**
	 * Null gives "null", all gives "ALL", a single element gives that element's text alone, and
	 * otherwise elements are joined with ", ", e.g. two elements 1 and 2 give "1, 2]".
	 */
	public String toString(){
		if(bNull)
			return "null";
		if(all)
			return "ALL";
		if(value.length==1)
			return value[0].toString();
		String str="";
		for(int i=0;i<value.length;i++)
		{
			str = str +value[i].toString() +(i==(value.length-1) ? "":", ");
		}
		return str+']';
	}
	
	private static String encodeBase64(String str)
	{
		return new String(Base64.encode(str.getBytes()));
	}

	/**
	 * Builds an XML-like tag holding the type name, isNull, isAll and one item per element (using
	 * each element's own toStringValue), then Base64-encodes its bytes in the platform default
	 * charset; a null or all value stops at a self-closing tag with no items.
	 */
	public String toStringValue(){
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<fArray").append(" type=\""+ DataTypeDef.toString(DataTypeDef.SqlToFml(getSqlType(),isCurrency()))+"\"").append(" isNull="+isNull());
		if(isNull()){
			strBuf.append("/>");
			return encodeBase64(strBuf.toString());
		}else if(isAll()){
			strBuf.append(" isAll=true").append("/>");
			return encodeBase64(strBuf.toString());
		}else{
			strBuf.append(" isAll=false");
		}
		// A non-null, non-all value with no elements still closes with a self-closing tag after
		// isAll=false.
		if(value!=null && value.length>0){
			strBuf.append(">");
			for(DbValue v:value){
				strBuf.append("<item value=").append(v.toStringValue()).append(" />");
			}
			strBuf.append("</fArray>");
		}else{
			strBuf.append("/>");
		}
		return encodeBase64(strBuf.toString());
	}
	/**
	 * Ignores the result set, so arrays are not filled from a column here.
	 */
	public void set(ResultSet rs,int columnIndex){
		return;
	}
	
	/**
	 * A null array marks the value null; any non-null array, even an empty one, marks it non-null;
	 * the all flag is always cleared.
	 */
	public void set(DbValue _v[]){
		value = _v;
		bNull = (value==null);
		all = false;
	}
	
	private boolean all = false;
	
	public boolean isAll()
	{
		return all;
	}
	/**
	 * Turning all on also clears the null flag; turning it off leaves the null flag as it was.
	 */
	public void setIsAll(boolean isAll)
	{
		all = isAll;
		if(isAll)
			bNull = false;
	}

	/**
	 * Copies only from an instance of exactly the same class; anything else is ignored without
	 * error. The element array is shared, not copied.
	 */
	public void set(DbValue v){
		if ( ! (v instanceof fArray))
		    return ;
		if (!this.getClass().equals(v.getClass()))
		    return ;
		value = ((fArray)v).value;
		bNull = v.bNull;
		all = ((fArray)v).all;
	}
	/**
	 * Checks in order: exact class, null flags (two nulls are equal), all flags (two alls are
	 * equal), null arrays, length, then each element in position.
	 */
	public boolean equals(DbValue v){
		if ( ! (v instanceof fArray))
			return false;
		if(!this.getClass().equals(v.getClass()))
			return false;
		if(v.bNull && bNull)
			return true;
		else if(v.bNull ||bNull)
			return false;
		fArray v1 = (fArray)v;
		if(all && v1.all)
			return true;
		else if(all ||v1.all)
			return false;
		if(null==value || null==v1.value)
			return false;
		if(value.length!=v1.value.length)
		    return false;
		int index = 0;
		for(DbValue tmp:value)
		{
			if(!tmp.equals(v1.value[index++]))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Gives 0 when equals holds and -1 otherwise, so it reports equality only, not an ordering.
	 */
	public int compareTo(DbValue v)
	{
		if(equals(v))
			return 0;
		else
			return -1;
	}
	
	public void setValue(String s){
		return;
	}
	
	/**
	 * Each element is cast to the DbValue subclass for the code, so elements must match it;
	 * binary, image and unlisted codes return null.
	 */
	public Object getArray(int sqlType,boolean bRawDateTime){
		if(bNull)
			return null;
		// With all set, size is 0, so e.g. an all array of three dates still yields an empty
		// array.
		int size = (isAll()?0:value.length);
		Object obj = null;
		switch(sqlType){
		case 12: // integer
			long lValues [] = new long[size];
			for(int i=0; i<size; i++)
				lValues[i] = ((DbBigInt)value[i]).value;
			obj = lValues;
			break;
		case 14: // currency
			BigDecimal cyValues [] = new BigDecimal[size];
			for(int i=0; i<size; i++)
				cyValues[i] = ((jet.connect.DbDecimal)value[i]).value;
			obj = cyValues;
			break;
		case 13: // number
			double dValues [] = new double[size];
			for(int i=0; i<size; i++)
				dValues[i] = ((DbNumber)value[i]).doubleValue();
			obj = dValues;
			break;
		case 17: // date
			// With bRawDateTime the long from get() is returned as-is; otherwise a java.sql.Date
			// is built.
			if(bRawDateTime){
				long values[] = new long[size];
				for(int i=0; i<size; i++)
					values[i] = ((DbDate)value[i]).get();
				obj = values;
			}else{
				Date values[] = new Date[size];
				for(int i=0; i<size; i++)
					values[i] = ((DbDate)value[i]).getDate();
				obj = values;
			}
			break;

		case 18: // time
			if(bRawDateTime){
				long values[] = new long[size];
				for(int i=0; i<size; i++)
					values[i] = ((DbTime)value[i]).get();				
				obj = values;
			}else{
				Time values [] = new Time[size];
				for(int i=0; i<size; i++)
					values[i] = new Time(((DbTime)value[i]).get());
				obj = values;
			}
			break;
		case 19: // date time
			if(bRawDateTime){
				long values[] = new long[size];
				for(int i=0; i<size; i++)
					values[i] = ((DbDateTime)value[i]).get();
				obj = values;
			}else{
				Timestamp values [] = new Timestamp[size];
				for(int i=0; i<size; i++){
					values[i] = new Timestamp(((DbDateTime)value[i]).get());
					// new Timestamp(long) keeps only millisecond precision, so the element's full
					// nanoseconds are set when it carries them.
					if(value[i] instanceof DbTimestamp){
						values[i].setNanos(((DbTimestamp)value[i]).getNanos());
					}
				}
				obj = values;
			}
			break;
		case 16: // string
			String sValues [] = new String[size];
			for(int i=0; i<size; i++)
				sValues[i] = ((DbChar)value[i]).value;
			obj = sValues;
			break;
		case 20: // binary
			break;
		case 15: // boolean
			boolean bValues [] = new boolean[size];
			for(int i=0; i<size; i++)
				bValues[i] = ((DbBit)value[i]).value;
			obj = bValues;
			break;
		case 21: // text
			String bcValues [] = new String[size];
			for(int i=0; i<size; i++)
				bcValues[i] = ((DbChar)value[i]).value;
			obj = bcValues;
			break;
		case 22: // image
			break;
		}
		return obj;
	}
	
	public Object getArray(int sqlType){
		return getArray(sqlType,false);	
	}
	
	/**
	 * Uses the same type codes as getArray and sets the column description on the new, empty
	 * array.
	 */
	static public fArray getInstance(int sqlType,DbColDesc colDesc)
	{
		fArray array = null;
		switch(sqlType){
		case 12:
			array = new fIntArray();
			break;
		case 14:
			array = new fCurArray();
			break;
		case 13:
			array = new fNumArray();
			break;
		case 17:
			array = new fDateArray();
			break;
		case 18:
			array = new fTimeArray();
			break;
		case 19:
			array = new fDateTimeArray();
			break;
		case 16:
			array = new fStrArray();
			break;
		case 20:
			array = new fBinaryArray();
			break;
		case 15:
			array = new fBoolArray();
			break;
		case 21:
			array = new fTextArray();
			break;
		case 22:
			array = new fImageArray();
			break;
		}
		array.setColDesc(colDesc);
		return array;
	}
}
