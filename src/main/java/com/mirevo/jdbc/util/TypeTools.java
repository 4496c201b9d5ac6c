package com.mirevo.jdbc.util;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Various methods to help with determining which data
 * base type relates to the java object type.
 */

public class TypeTools {	

  /**
   * Default precision for CHAR and VARCHAR, used by defaultPrecision.
   */
  private static final int STRING_PRECISION = 255;

	private static final int TYPE = 10;

	public TypeTools() {
	}

	/**
	 * Get JDBC SQL type from an instance of java.lang.Class
	 * @param cls instance of java.lang.Class
	 */
	public static final int mapClassToSQLType(Class cls) {
		// Matching is by name, so only byte[] among array types gets its own SQL type; every other
		// unlisted class maps to Types.OTHER.
		String paramType = getParamType(cls);
		int sqlType = 0;
		
		if(paramType.equals("java.lang.String")) sqlType = Types.VARCHAR;
		else if(paramType.equals("java.math.BigDecimal")) sqlType = Types.NUMERIC;		
		else if(paramType.equals("java.lang.Boolean")) sqlType = Types.BIT;		
		else if(paramType.equals("java.lang.Short")) sqlType = Types.SMALLINT;		
		else if(paramType.equals("java.lang.Integer")) sqlType = Types.INTEGER;		
		else if(paramType.equals("java.lang.Long")) sqlType = Types.BIGINT;		
		else if(paramType.equals("java.lang.Float")) sqlType = Types.REAL;		
		else if(paramType.equals("java.lang.Double")) sqlType = Types.DOUBLE;		
		else if(paramType.equals("java.lang.Byte")) sqlType = Types.TINYINT;
		// for primitive types
		else if(paramType.equals("boolean")) sqlType = Types.BIT;		
		else if(paramType.equals("byte")) sqlType = Types.TINYINT;		
		else if(paramType.equals("short")) sqlType = Types.SMALLINT;		
		else if(paramType.equals("int")) sqlType = Types.INTEGER;				
		else if(paramType.equals("long")) sqlType = Types.BIGINT;
		else if(paramType.equals("float")) sqlType = Types.REAL;		
		else if(paramType.equals("double")) sqlType = Types.DOUBLE;		
		else if(paramType.equals("byte[]")) sqlType = Types.LONGVARBINARY;

		// Date and Time
		else if(paramType.equals("java.sql.Date")) sqlType = Types.DATE;
		else if(paramType.equals("java.sql.Time")) sqlType = Types.TIME;
		else if(paramType.equals("java.sql.Timestamp")) sqlType = Types.TIMESTAMP;
		else    sqlType = Types.OTHER;

		return sqlType;
	}

	/**
	 * Get parameter type of given java.lang.Class
	 * @param cls instance of java.lang.Class
	 */
 	public static final String getParamType(final Class cls) {
 		// Builds source-style names, e.g. int[][] (getName "[[I") becomes "int[][]". A null cls
 		// throws NullPointerException.
 		boolean isArray = false;
 		int count = 0;
 		Class c = cls;
 		String str = c.getName();
 		
 		// Each pass strips one array dimension and counts it, so count equals the number of "[]"
 		// appended.
 		while(c != null && c.isArray()) { 
 			c = c.getComponentType();
 			str = c.getName();
 			isArray = true;
 			count++;
 		} 
 		if(isArray) {
 			for(int i = 0; i < count; i++) str += "[]";
 		}
 		return str; 		
  }

	/**
	 * Get java.lang.Class from JDBC SQL type
	 * @param type jdbc sql type
	 */
	public static final Class mapTypeToClass(int type) throws SQLException {
		// Types not listed fall back to Object.class. Wrapper classes come back as primitives, so
		// this is not the inverse of mapClassToSQLType.
		Class cls = Object.class;
		switch(type) {
			case Types.BIT:
				cls = boolean.class;
				break;
			case Types.TINYINT:
				cls = byte.class;
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				cls = BigDecimal.class;
				break;
			case Types.SMALLINT:
				cls = short.class;
				break;
			case Types.INTEGER:
				cls = int.class;
				break;
			case Types.BIGINT:
				cls = long.class;
				break;
			case Types.CHAR:
			case Types.VARCHAR:
 			// Maps to String here, while mapClassToSQLType maps byte[] to LONGVARBINARY.
 			case Types.LONGVARBINARY:
 				cls = String.class;
				break;
			case Types.FLOAT:
			case Types.REAL:
				cls = float.class;
				break;
			case Types.DOUBLE:
				cls = double.class;
				break;
			case Types.DATE:
				cls = Date.class;
				break;
			case Types.TIME:
				cls = Time.class;
				break;
			case Types.TIMESTAMP:
				cls = Timestamp.class;
				break;
        }
        return cls;
    }

	/**
	 * Get types name from A Integer value
	 * @param type 
	 */
    public static final String mapTypeToString(int type) {
        // Unlisted types yield "Unknow". mapTypeToInt does not recognise that name and turns it
        // into VARCHAR.
        String typeStr = "Unknow";
        switch(type) {
			case Types.BIGINT:
				typeStr = "Long";
				break;			
			case Types.BIT:
				typeStr = "Boolean";
				break;
			case Types.CHAR:
			case Types.VARCHAR:
				typeStr = "String";
				break;
			case Types.DATE:
				typeStr = "Date";
				break;
			case Types.TIME:
				typeStr = "Time";
				break;
			case Types.TIMESTAMP:
				typeStr = "Timestamp";
				break;
			case Types.TINYINT:
				typeStr = "Byte";
				break;
			case Types.SMALLINT:
				typeStr = "Short";
				break;
			case Types.INTEGER:
				typeStr = "Integer";
				break;
			case Types.FLOAT:
			case Types.REAL:
				typeStr = "Float";
				break;
			case Types.DOUBLE:
				typeStr = "Double";
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				typeStr = "Decimal";
				break;
			case Types.LONGVARBINARY: 
				typeStr = "LongVarChar";
				break;
			}
        return typeStr;
    }

	/**
	 * Get Integer type value from a type name
	 * @param name name of java.sql.Types
	 */
    public static final int mapTypeToInt(String name) {
        // Case-insensitive. Unmatched names fall back to VARCHAR, and a null name throws
        // NullPointerException. Round trips through mapTypeToString lose detail: CHAR returns as
        // VARCHAR, NUMERIC as DECIMAL, REAL as FLOAT.
        int type = Types.VARCHAR;
        if(name.equalsIgnoreCase("String")) type = Types.VARCHAR;
        else if(name.equalsIgnoreCase("Decimal")) type = Types.DECIMAL ;
        else if(name.equalsIgnoreCase("Boolean")) type = Types.BIT ;
        else if(name.equalsIgnoreCase("Byte")) type = Types.TINYINT ;        
        else if(name.equalsIgnoreCase("Short")) type = Types.SMALLINT ;
        else if(name.equalsIgnoreCase("Integer")) type = Types.INTEGER ;
        else if(name.equalsIgnoreCase("Long")) type = Types.BIGINT ;        
        else if(name.equalsIgnoreCase("Float")) type = Types.FLOAT ;        
        else if(name.equalsIgnoreCase("Double")) type = Types.DOUBLE ;        
        else if(name.equalsIgnoreCase("LongVarChar")) type = Types.LONGVARBINARY;
        // date and time types
        else if(name.equalsIgnoreCase("Date")) type = Types.DATE ;
        else if(name.equalsIgnoreCase("Time")) type = Types.TIME ;
        else if(name.equalsIgnoreCase("Timestamp")) type = Types.TIMESTAMP ;
        else type = Types.VARCHAR;

        return type;
    }

	/**
	 * Get default precision for a given type.  
	 * @param type 
	 * @return the default precision of the specified argument type.
	 */	
	public static final int defaultPrecision(int type) {
		// Only string and decimal types have a default; all others get 0.
		int precision = 0;
		switch (type) {
			case Types.VARCHAR:
			case Types.CHAR:
      	precision = STRING_PRECISION;
        break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				precision = TYPE;
        break;
			}
		return precision;
	} 

	/**
	 * Get default scale for a given type.  
	 * @param type 
	 * @return the default scale of the specified argument type.
	 */
	public static final int defaultScale(int type) {
		int scale = 0;
		switch (type) {
			case Types.DECIMAL:
			case Types.NUMERIC:
				// Paired with the default precision of 10 for the same types.
				scale = 5;
        break;
      }
		return scale;
	} 

	/**
	 * Get java.lang.Class from a string
	 * @param classname 
	 * @return Class of the specified argument name.
	 * @exception ClassNotFoundException will happens, if the class is not in the runtime CLASSPATH.
	 */	
	public static final Class getClass(String classname) 
		throws ClassNotFoundException {
		Class clazz = null;
		int index = classname.indexOf("[");
		// Names without brackets resolve directly; primitive names are handled by classForName.
		if(index == -1) clazz = classForName(classname);
		else {
			String type = classname.substring(0, index);			
			String dim = classname.substring(index + 1);
			int c = 1;
			int pos = 0;
			while(true) {
				pos = dim.indexOf("[");
				if(pos != -1) {
					c++;
					dim = dim.substring(pos + 1);
				} else {
					break;
				}
			}			
			Class elementType = classForName(type);
			clazz = Array.newInstance(elementType, new int[c]).getClass();
		}
		return clazz;
	} 

	/**
	 * Required by getClass method
	 * @param type array's component type
	 */	
	private static final Class classForName(String type)  
		throws ClassNotFoundException {
		
		Class elementType = null;
		// Primitive names are checked first because Class.forName cannot load them.
		if(type.equals("int")) elementType = int.class;	
		else if(type.equals("short")) elementType = short.class; 
		else if(type.equals("float")) elementType = float.class; 
		else if(type.equals("long")) elementType = long.class;	
		else if(type.equals("byte")) elementType = byte.class;
		else if(type.equals("boolean")) elementType = boolean.class;
		else if(type.equals("double")) elementType = double.class;
		else elementType = java.lang.Class.forName(type);
				
		return elementType;
	}
}
