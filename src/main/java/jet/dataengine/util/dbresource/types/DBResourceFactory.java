package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.util.Hashtable;

import jet.dataengine.api.DSException;

public class DBResourceFactory {
    /**
     * get one DBversion
     * param:the name of database
     * param:the key of the database,such as: driver,classpath
     */
    public static DBVersion getDBVersion(String database,String version,String path,String classpath) throws DSException {
        return new DBVersion(database, version, path, classpath);
    }

    /**
     * Returns null when the resource file does not exist. Otherwise the resource is loaded from
     * that file.
     */
    public static JDBResource getDBResource(DBVersion version)throws DSException{
            DBResourceImpl impl=new DBResourceImpl(version);
            String filename=version.getFileName();
            File f=new File(filename);
            boolean exist=f.exists();
            if(exist)
                impl.load();
            else
                return null; 
            return impl;
    }

    /**
     * Builds a resource over an empty cache. Saving it is left to the caller through save().
     */
    public static JDBResource createDBResource(DBVersion version)
        throws DSException
    {
        String filename=version.getFileName();
        DBResourceCache cache=new DBResourceCache(version);
        return new DBResourceImpl(version, cache);
    }


    /**
     * modify existed DBResource
     * we should make the database the same,and modify the version.txt
     * (the list file):delete the old version you disire to modify now,and add the new one;
     * then modify the application file:delete the old filename,and add the new filename
     */
    public static void modifyDBResource(DBVersion oldVersion, DBVersion nowVersion) throws DSException {
        //check DBname
        if(!CompareTool.equal(oldVersion.getDatabaseName(), nowVersion.getDatabaseName()))
            throw new DSException(2603,new String[]{""+oldVersion.getDatabaseName()+" and "+ nowVersion.getDatabaseName()+" not equal"});
        LoadAndSaveXmlResource lResource=new LoadAndSaveXmlResource();
        //load the list file :version.txt
        oldVersion.readFileList();
        ResourceContain container = new ResourceContain(oldVersion);
        container.readFileList();
        // The file name comes from oldVersion before modifyResource runs, so the new data is saved
        // under the old file name.
        String filename = oldVersion.getFileName();
        File f = new File(filename);
        boolean exist = f.exists();
        if(!exist)
            throw new DSException(2604);
        //load
        DBResourceCache cache = lResource.loadResource( filename );
        //modify
        cache.modify(nowVersion.getKey());
        oldVersion.modifyResource( nowVersion );

        container.modify(nowVersion);

        //store the new
        lResource.saveResource(filename);

    }

    public static void remove(DBVersion version) throws DSException {
        ResourceContain container = new ResourceContain(version);
        version.readFileList();
        container.readFileList();
        String filename = version.getFileName();
        File f = new File(filename);
        boolean exist = f.exists();
        if(!exist)
            throw new DSException(2605);
       // The file is deleted before the version and list entries are removed.
       f.delete();
       version.remove();
       container.remove();
    }

    public static DBVersion[] getDatabaseResource(String databasename) throws DSException {
      return new ResourceContain().getDBVersionList(databasename);
    }

    public static Hashtable getAllDatabaseResource() throws DSException {
        return new ResourceContain().getResource();
    }

}
