/*
 * Stores type-mapping entries grouped by an integer datatype; each entry holds a data name with
 * its JDBC type, null flag, precision, scale and length. The Hashtable maps a boxed datatype to a
 * Vector of NamingT, and names within one datatype are matched with CompareTool.equal. count
 * tracks the total number of entries across all datatypes. add inserts or overwrites by name,
 * while remove and getjdbctype look up by datatype, then by name, and throw DSException when
 * either is missing.
 */
package jet.dataengine.util.dbresource.types;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.DSException;

class Mapping{
    
    private Hashtable mappingTable;
    /**
     * Total entries across all Vectors, reported by getLength; add and remove keep it in step.
     */
    private int count;
    
    Mapping(){
        mappingTable = new Hashtable();
        count =0;
    }
    
    void add(int datatype,String dataname,int jdbctype,int isNull,int precision,int scale,int length){
    	
        Integer datatypeInt = new Integer(datatype);
        NamingT tempNamingT;
        // Becomes the new group only when the datatype is absent; otherwise it is replaced by the
        // stored Vector.
        Vector vector = new Vector();
        if( mappingTable.containsKey(datatypeInt)){
			vector = (Vector)mappingTable.get(datatypeInt);
			int size = vector.size();
			for( int i = 0; i < size; i ++){
				tempNamingT = (NamingT)vector.get(i);
				// An existing name keeps its entry and has all five values overwritten, so count
				// stays the same.
				if(CompareTool.equal(dataname, tempNamingT.getDataname())){
					tempNamingT.setJdbctype(jdbctype);
					tempNamingT.setIsNull(isNull);
			        tempNamingT.setPrecision(precision);
			        tempNamingT.setScale(scale);
			        tempNamingT.setLength(length);
					return;
				}
			}
			NamingT namingT =new NamingT(dataname, isNull,jdbctype,precision, scale, length);
			vector.add(namingT);
			count ++;
        }else{
            NamingT namingT =new NamingT(dataname, isNull,jdbctype,precision, scale, length);
            vector.add(namingT);
            mappingTable.put(datatypeInt,vector);
            count ++;
        }
    }
    
    int getLength(){
        return count;
    }
    
    /**
     * Returns the table itself, not a copy.
     */
    Hashtable getMapping(){
        return mappingTable;
    }
    
    public String toString(){
    	String string ="";
    	if( !mappingTable.isEmpty()){
    		Iterator iterator = mappingTable.keySet().iterator();
    		while( iterator.hasNext()){
    			Integer datatypeInt = (Integer) iterator.next();	
    		}
    	}
    	return string;
    }
    
    /**
     * Deletes the named entry from the datatype's group; throws DSException 2629 when the datatype
     * is absent and 2628 when no name in a group of several entries matches.
     */
    void remove(String dataname, int datatype) throws DSException{
        
        Integer datatypeInt = new Integer(datatype);
        NamingT tempNamingT;
        if( mappingTable.containsKey(datatypeInt)){
			Vector vector = (Vector)mappingTable.get(datatypeInt);
			int size = vector.size();
			if (size == 1) {
				mappingTable.remove(datatypeInt);
				count --;
			} else {
				boolean IsExist = false;
				for (int i = 0; i < size; i++) {
					tempNamingT = (NamingT) vector.get(i);
					if (CompareTool.equal(dataname, tempNamingT.getDataname())) {
						IsExist = true;
						// Removal is by object and the loop breaks at once, so the shrinking
						// Vector is never indexed past its new size.
						vector.remove(tempNamingT);
						count --;
						break;
					}
				}
				if (IsExist == false) {
					throw new DSException(2628,new String[]{"" + dataname + "is not exist!"});
				}
			}
		} else {
			throw new DSException(2629,new String[]{"" + datatype + "is not exist!"});
		}
    }
    
    /**
     * Returns the matched entry's values as jdbctype, isnull, precision, scale, length; throws
     * 2630 when the name is missing and 2631 when the datatype is.
     */
    int[] getjdbctype(String dataname, int datatype) throws DSException {
        
        Integer datatypeInt = new Integer(datatype);
        NamingT tempNamingT;
        if (mappingTable.containsKey(datatypeInt)) {
			Vector vector = (Vector)mappingTable.get(datatypeInt);
			int size = vector.size();
			for (int i = 0; i < size; i++) {
				tempNamingT = (NamingT) vector.get(i);
				if (CompareTool.equal(dataname, tempNamingT.getDataname())) {
					return tempNamingT.getList();
				}
			}
			throw new DSException(2630,new String[]{"" + dataname + " is not exist!"});
		}
		throw new DSException(2631,new String[]{"" + datatype + " is not exist!"});
	}
    
    
    /**
     * One mapping entry; the name is fixed after construction, while the five numbers can be
     * overwritten by Mapping.add.
     */
    class NamingT{
        
        String dataname;
        int jdbctype;
        int precision;
        int scale;
        int length;
        int isnull;
        
        /**
         * Takes isnull before jdbctype, whereas getList returns jdbctype first.
         */
        public NamingT(String dataname,int isnull,int jdbctype ,int precision, int scale, int length) {
            this.dataname = dataname;
            this.jdbctype = jdbctype;
            this.precision = precision;
            this.scale = scale;
            this.length = length;
            this.isnull = isnull;
        }
        
        int[] getList(){
            
            // A fresh array on each call, so callers cannot change the stored values through it.
            int[] m = new int[5];
            m[0] = jdbctype;
            m[1] = isnull;
            m[2] = precision;
            m[3] = scale;
            m[4] = length;
            return m;
        }
        
       void setIsNull(int isNull){
            isnull = isNull;
        }
       
       int getIsNull(){
           return isnull;
       }
       
       String getDataname(){
           return dataname;
       }
        
       void setJdbctype(int JDBCtype){
           jdbctype = JDBCtype;
       }
       
       int getJdbctype(){
           return jdbctype;
       }
       
       void setPrecision(int Precision){
           precision = Precision;
       }
       
       int getPrecision(){
           return precision;
       }
       
       void setScale(int Scale){
           scale = Scale;
       }
       
       int getScale(){
           return scale;
       }
       
       void setLength(int Length){
           length = Length;
       }
       
       int getLength(){
           return length;
       } 
    }
}
