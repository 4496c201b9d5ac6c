/*
 * Implements JDBResource for one DBVersion by wrapping a DBResourceCache of data-name to JDBC-type
 * mappings, read from and written to the version's file through LoadAndSaveXmlResource. The
 * single-argument constructor leaves the cache unset until load() reads the file, while the
 * two-argument constructor takes a new cache and hands it to the XML helper so save() writes it.
 * set rejects JDBC types outside a fixed list before adding, and getAllMapping flattens the
 * mapping into rows.
 */
package jet.dataengine.util.dbresource.types;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.DSException;

public class DBResourceImpl implements JDBResource {

    private DBResourceCache cache;
    private DBVersion version;
    private  ResourceContain resourceContain;
    private LoadAndSaveXmlResource xmlResource;
    private String fileName;

    /**
     * The cache stays null here, so load() must run before get, set, remove, getAllMapping or
     * toString.
     */
    public DBResourceImpl(DBVersion version) throws DSException{
        this.version=version;
        this.version.readFileList();
        this.fileName=version.getFileName();
        this.xmlResource=new LoadAndSaveXmlResource();
        this.resourceContain=new ResourceContain();
        resourceContain.readFileList();
    }

    /**
     * Registering the cache with the XML helper is what lets a later save() write it to this
     * version's file name.
     */
    public DBResourceImpl(DBVersion version,DBResourceCache cache) throws DSException {
        this.cache=cache;
        this.version = version;
        this.version.readFileList();
        this.fileName = version.getFileName();
        this.xmlResource=new LoadAndSaveXmlResource();
        this.xmlResource.setDBResourceCache(cache);
        resourceContain=new ResourceContain(version);
        this.resourceContain.readFileList();
    }

    public void save() throws DSException {

        xmlResource.saveResource(fileName);

    }

    /**
     * Only the listed java.sql.Types constants pass; any other code, such as a vendor-specific
     * value, raises DSException 2606 naming the type.
     */
    private void check(int jdbctype) throws DSException{
        switch(jdbctype){
            case Types.BIGINT:
            case Types.BINARY:
            case Types.BIT:
            case Types.BLOB:
            case Types.CHAR:
            case Types.CLOB:
            case Types.DATE:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.INTEGER:
            case Types.NUMERIC:
            case Types.SMALLINT:
            case Types.VARCHAR:
            case Types.TIME:
            case Types.TINYINT:
            case Types.REAL:
            case Types.TIMESTAMP:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.ARRAY:
            case Types.JAVA_OBJECT:
            case Types.BOOLEAN:
            case Types.NULL:
            case Types.DATALINK:
            case Types.DISTINCT:
            case Types.LONGVARCHAR:
            case Types.REF:
            case Types.STRUCT:
            case Types.OTHER: return;
            default: throw new DSException(2606,new String[]{jdbctype+":isn't standard jdbc2.0 type"});
        }
    }

    /**
     * find the jdbctype through the datatype string
     */
      public int[] get(String dataname,int jdbctype) throws DSException{
          return cache.get(dataname,jdbctype);
      }

    /**
     * Each integer key maps to a Vector of NamingT entries, and every entry becomes its own row
     * with the key repeated, so key 12 with two names yields two rows. The array is sized from
     * Mapping.getLength() with 8 columns, though only columns 0 to 6 are filled. An empty mapping
     * raises DSException 2607 instead of returning an empty array.
     */
    public Object[][] getAllMapping()throws DSException{
        Hashtable mappingTable=cache.getMapping().getMapping();
        int i=0;
        Object[][]mapping=new Object[cache.getMapping().getLength()][8];
        if(!mappingTable.isEmpty()){
        Iterator it = mappingTable.keySet().iterator();
        while(it.hasNext()){
            Integer key=(Integer)it.next();
            Vector vec=(Vector)mappingTable.get(key);
            int len=vec.size();
            for(int j=0;j<len;j++){
                Mapping.NamingT name=(Mapping.NamingT)vec.get(j);
                mapping[i][0]=key;
                mapping[i][1]=name.getDataname();//dataname
                // An isNull of 0 becomes false; any other value becomes true.
                mapping[i][2]=(name.getIsNull()==0)?new Boolean(false):new Boolean(true);
                mapping[i][3]=new Integer(name.getJdbctype());//jdbctype
                mapping[i][4]=new Integer(name.getLength());//length
                mapping[i][5]=new Integer(name.getPrecision());//precision
                mapping[i][6]=new Integer(name.getScale());//scale
                i++;
             }
         }
        }else{
            throw new DSException(2607);
        }
        return mapping;
    }



    /**
     * check that the jdbctype is a standard jdbc type, then add the mapping.
     * if it is not, throw a exception.
     */
      public void set(int key,String dataname,int jdbctype,int length,int precision,int scale,int isNULL) throws DSException{
          // Validation runs first so an invalid type never reaches the cache.
          this.check(jdbctype);
          this.cache.add(key,dataname,jdbctype,length,precision,scale,isNULL);
      }



    /**
     * remove the one mapping of  the old jdbctype/datatype
     */
    public void remove(String dataname,int jdbctype) throws DSException{
        cache.remove(dataname,jdbctype);
    }

    public String toString(){
        return cache.toString();
    }

    /**
     * Rereads the list files, then parses the resource file and replaces any earlier cache with
     * the one the XML helper built.
     */
    void load() throws DSException {
        version.readFileList();
        resourceContain.readFileList();
        this.xmlResource.loadResource(fileName);
        this.cache=this.xmlResource.getDBResourceCache();
    }
}
