/*
 * Holds the metadata of one column: name, position index, SQL type code and type name, precision,
 * length, scale, radix, nullability code, remarks and an array flag. The constructors and setters
 * fill the fields, and matching getters read them back. toString prints only the name and type
 * name.
 */
package toolkit.db;

/**
 * Record a column (field) information
 * <p>
 */
public class ColumnInfo
   {
      /**
       * The fields are public, so code may read or write them directly as well as through the
       * getters and setters; both paths touch the same state.
       */
      public String strName;
      public int iIndex;
      public int iSQLType;
      public String strSQLTypeName;

      public int iPrecision;
      public int iLength;

      public int iScale;
      public int iRadix;
      /**
       * Nullability is kept as an int code rather than a boolean and is returned unchanged by
       * getNullable.
       */
      public int iNullable;
      public String strRemarks;

      /**
       * Array flag; it is false when the ten-argument constructor is used and can be changed later
       * through setArray.
       */
      public boolean bArray;

      public ColumnInfo(String name, int index,int sql_type, String sql_type_name, int precision,int length, 
                        int scale, int radix, int nullable, String remarks)
         {
            // Delegates to the full constructor with the array flag set to false.
            this(name, index, sql_type, sql_type_name, precision, length,
                 scale, radix, nullable, remarks, false);
         }
      
      public ColumnInfo(String name, int index,int sql_type, String sql_type_name, int precision,int length, 
                        int scale, int radix, int nullable, String remarks, boolean array)
         {
            strName = name;
            iIndex = index;
            iSQLType = sql_type;
            strSQLTypeName = sql_type_name;

            iPrecision = precision;
            iLength = length;

            iScale = scale;
            iRadix = radix;
            iNullable = nullable; 
            strRemarks = remarks; 
            bArray = array; 
         }

 
      public String getName()
         {
            return strName;
         }
      public int getIndex()
         {
            return iIndex;
         }
      public int getDataType()
         {
            return iSQLType;
         }
      public String getSQLTypeName()
         {
            return strSQLTypeName;
         }
      public int getPrecision()
         {
            return iPrecision;
         }
      public int getLength()
         {
            return iLength;
         }
      public int getScale()
         {
            return iScale;
         }
      public int getRadix()
         {
            return iRadix;
         }
      public int getNullable()
         {
            return iNullable;
         }
      public String getRemarks()
         {
            return strRemarks;
         }
      public boolean getArray()
         {
            return bArray;
         }
 
      /**
       * No setter exists for the index, so after construction it changes only by writing iIndex
       * directly.
       */
      public void setArray(boolean array)
         {
            bArray = array;
         }
      public void setName( String name)
         {
            strName = name;
         }
      public void setDataType( int sql_type)
         {
            iSQLType = sql_type;
         }

      public void setSQLTypeName( String sql_type_name)
         {
            strSQLTypeName = sql_type_name;
         }
      public void setPrecision(int precision)
         {
            iPrecision = precision;
         }
      public void setLength(int length)
         {
            iLength = length;
         }

      public void setScale(int scale)
         {
            iScale = scale;
         }
      public void setRadix(int radix)
         {
            iRadix = radix;
         }
      public void setNullable(int nullable)
         {
            iNullable = nullable;
         }

      public void setRemarks( String remarks)
         {
            strRemarks = remarks;
         }

      public String toString()
         {
            // Only the name and type name appear, on two lines, e.g. "Name = ID" then "SQLType
            // Name = INTEGER"; the other fields are not shown.
            return new StringBuilder()
               .append("Name = ").append(strName).append("\n") 
               .append("SQLType Name = ").append(strSQLTypeName).toString(); 
         }
   }
