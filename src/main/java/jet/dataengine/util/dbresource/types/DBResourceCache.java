/*
 * Holds the working data for one DBVersion: its key array and a Mapping of data names to JDBC type
 * details. Callers add, look up and remove mapping entries through it, and can replace its key
 * without touching the mapping.
 */
package jet.dataengine.util.dbresource.types;

import jet.dataengine.api.DSException;

/**
 * This is store of the DBResource.
 */
class DBResourceCache {
    private Mapping mapping;
    private DBVersion     version;
    private String[] key;
    public DBResourceCache( DBVersion version ){
        this.version=version;
        // The key is read once here; modify later replaces only this field and does not update the
        // DBVersion object.
        key=version.getKey();
        mapping = new Mapping();
    }

    String[] getKey( ) {
        return key;
    }

    //modify the key
    void modify(String []key){
        this.key=key;
    }

    //the mapping
    Mapping getMapping(){ return mapping;}

    /**
     * A null mapping is reported as DSException 2601 here and 2602 in get, so the two failures can
     * be told apart.
     */
    void remove(String dataname,int jdbctype) throws DSException{
        if(mapping==null)
            throw new DSException(2601);
        this.mapping.remove(dataname,jdbctype);
    }

     int[] get(String dataname,int jdbctype)  throws DSException{
        if(mapping==null)
            throw new DSException(2602);
        return this.mapping.getjdbctype(dataname,jdbctype);
    }

    void add(int key,String dataname,int jdbctype,int length,int precision,int scale,int isNull){
            mapping.add(key,dataname,jdbctype,length,precision,scale,isNull);
    }

    /**
     * Concatenates with no separator and ends with a newline, so {"a","b"} gives "ab\n".
     */
    private String join(String []key){
        String result="";
        int len=key.length;
        for(int i=0;i<len;i++){
            result+=key[i];
        }
        result+="\n";
        return result;
    }
    
    public String toString(){
        if(mapping!=null){
            return join(getKey())+":"+mapping+"\n";
        }else{
            return "";
        }
    }
}
