package jet.universe;

import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.jetc.JetCWriter;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * The catalog: the root of the data sources (JetUDatabase) and of the document and style trees,
 * read from and written to a catalog (.cat) file. One catalog is the current one that the
 * catalog tools work on (setUniverse, GetCurrentUniverse).
 */
public class JetUUniverse extends JetUTree implements JetRootable
{
    /**
     * The name of the data source a new catalog gets.
     */
    public static final String DEFAULT_DATABASE_NAME = "Data Source 1";

    public JetString name = new JetString(this, "Name");
    public JetString desc = new JetString(this, "Description");
    public JetNumber versionNumber = new JetNumber(this, "VersionNumber");

    /**
     * Whether queries of the catalog run in the calling thread, without a time limit.
     */
    public JetBoolean singleThread = new JetBoolean(this, "SingleThread");

    /**
     * The current catalog of the catalog tools.
     */
    private static JetUUniverse currentUniverse = null;

    /**
     * Where the catalog keeps its temporary and cached resources.
     */
    private transient ResourceStore resourceStore = null;

    private transient String fullFileName = "";
    private transient boolean bModified = false;

    private transient Hashtable namingTable = new Hashtable();
    private transient Hashtable namingCount = new Hashtable();
    private transient int refCount = 0;
    private transient boolean bCached = false;
    private transient int version = 0;

    private static JRLogger logger = JRLogger.getLogger(JetUUniverse.class.getName());

    public JetUUniverse()
    {
    }

    public JetUUniverse(String strName)
    {
        name.set(strName);
    }

    // ------------------------------------------------------------------ the current catalog

    public static void setUniverse(JetUUniverse universe)
    {
        currentUniverse = universe;
    }

    public static JetUUniverse GetCurrentUniverse()
    {
        return currentUniverse;
    }

    /**
     * Releases the current catalog.
     */
    public static void closeCurrentUniverse()
    {
        if (currentUniverse != null)
            currentUniverse.free();
        currentUniverse = null;
    }

    // ------------------------------------------------------------------ loading and saving

    /**
     * Reads the catalog file strFileName and makes it the current catalog.
     */
    public static JetUUniverse LoadUniverse(String strFileName) throws ReadFailureException
    {
        JetUUniverse universe = LoadNoCache(strFileName);
        setUniverse(universe);
        return universe;
    }

    /**
     * Reads the catalog file strFileName; the current catalog does not change.
     */
    public static JetUUniverse LoadNoCache(String strFileName) throws ReadFailureException
    {
        JetObject obj = new LoaderNoCache(strFileName).load();
        if (!(obj instanceof JetUUniverse))
            throw new ReadFailureException(200049, new String[] { strFileName }, null);
        JetUUniverse universe = (JetUUniverse) obj;
        universe.setFullFileName(strFileName);
        universe.setModified(false);
        return universe;
    }

    /**
     * Reads the catalog file strFileName in the directory strPath.
     */
    public static JetUUniverse LoadNoCache(String strPath, String strFileName) throws ReadFailureException
    {
        return LoadNoCache(new File(strPath, strFileName).getPath());
    }

    /**
     * A new catalog for the file strFileName, with one data source named strDatabaseName.
     */
    public static JetUUniverse BuildDefaultUniverse(String strFileName, String strDatabaseName)
    {
        JetUUniverse universe = new JetUUniverse(getCatNameFromFileName(new File(strFileName).getName()));
        universe.setFullFileName(strFileName);
        universe.createNamingSystem();
        universe.addDatabase(strDatabaseName);
        universe.setModified(true);
        return universe;
    }

    public static JetUUniverse BuildDefaultUniverse(String strFileName)
    {
        return BuildDefaultUniverse(strFileName, DEFAULT_DATABASE_NAME);
    }

    /**
     * The file name without its ".cat" (or ".cat.xml") suffix.
     */
    public static String getCatNameFromFileName(String strFileName)
    {
        if (strFileName == null)
            return null;
        String lower = strFileName.toLowerCase();
        if (lower.endsWith(".cat.xml"))
            return strFileName.substring(0, strFileName.length() - 8);
        if (lower.endsWith(".cat"))
            return strFileName.substring(0, strFileName.length() - 4);
        return strFileName;
    }

    /**
     * Writes the catalog to its file.
     *
     * @return false when the catalog has no file or cannot be written
     */
    public boolean Save()
    {
        if (fullFileName == null || fullFileName.length() == 0)
            return false;
        return SaveTo(fullFileName);
    }

    /**
     * Writes the catalog to the file strFileName in the directory strPath, which becomes its file.
     */
    public boolean Save(String strPath, String strFileName)
    {
        String file = new File(strPath, strFileName).getPath();
        if (!SaveTo(file))
            return false;
        setFullFileName(file);
        return true;
    }

    /**
     * Writes the catalog to the file strFileName.
     */
    public boolean SaveTo(String strFileName)
    {
        try
        {
            new JetCWriter().write(this, strFileName, getClass().getName());
            setModified(false);
            return true;
        }
        catch (WriteFailureException e)
        {
            if (logger.isErrorEnabled())
                logger.error("Failed to save the catalog " + strFileName, e);
            return false;
        }
    }

    // ------------------------------------------------------------------ file and name

    public String getFullFileName()
    {
        return fullFileName;
    }

    public void setFullFileName(String strFullFileName)
    {
        fullFileName = strFullFileName == null ? "" : strFullFileName;
    }

    /**
     * The directory of the catalog file, ending with the file separator; "" when the catalog has
     * no file.
     */
    public String getFilePath()
    {
        if (fullFileName.length() == 0)
            return "";
        String parent = new File(fullFileName).getParent();
        return parent == null ? "" : parent + File.separator;
    }

    /**
     * The name of the catalog file without its directory.
     */
    public String getFileName()
    {
        return new File(fullFileName).getName();
    }

    public String getName()
    {
        return name.get();
    }

    public void setName(String strName)
    {
        name.set(strName);
    }

    public boolean IsModified()
    {
        return bModified;
    }

    public void setModified(boolean b)
    {
        bModified = b;
    }

    public ResourceStore getResourceStore()
    {
        return resourceStore;
    }

    public void setResourceStore(ResourceStore store)
    {
        resourceStore = store;
    }

    public boolean getSingleThread()
    {
        return singleThread.get();
    }

    /**
     * Tells the catalog that obj of it changed (msg says how); the catalog is then modified.
     */
    public static void objectChanged(JetUUniverse universe, JetObject obj, int msg)
    {
        if (universe != null)
            universe.setModified(true);
    }

    // ------------------------------------------------------------------ data sources

    public Vector getAllDatabases()
    {
        Vector ret = new Vector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUDatabase)
                ret.addElement(children.elementAt(i));
        }
        return ret;
    }

    public Vector getAllDatabaseNames()
    {
        Vector dbs = getAllDatabases();
        Vector ret = new Vector(dbs.size());
        for (int i = 0; i < dbs.size(); i++)
            ret.addElement(((JetUDatabase) dbs.elementAt(i)).getResourceName());
        return ret;
    }

    /**
     * The first data source of the catalog, or null.
     */
    public JetUDatabase getDatabase()
    {
        Vector dbs = getAllDatabases();
        return dbs.size() == 0 ? null : (JetUDatabase) dbs.elementAt(0);
    }

    /**
     * The data source of that name, ignoring case; a null or empty name gives the first data
     * source.
     */
    public JetUDatabase getDatabase(String strName)
    {
        if (strName == null || strName.length() == 0)
            return getDatabase();
        return (JetUDatabase) JetUDBTreeNode.findNodeByName(getAllDatabases(), strName);
    }

    /**
     * Adds a data source of that name; null when the catalog has one of that name.
     */
    public JetUDatabase addDatabase(String strName)
    {
        if (JetUDBTreeNode.findNodeByName(getAllDatabases(), strName) != null)
            return null;
        JetUDatabase db = new JetUDatabase(strName, "");
        add(db);
        db.InitAfterCreate();
        return db;
    }

    public boolean removeDatabase(String strName)
    {
        JetUDatabase db = (JetUDatabase) JetUDBTreeNode.findNodeByName(getAllDatabases(), strName);
        if (db == null)
            return false;
        remove(db);
        return true;
    }

    // ------------------------------------------------------------------ resources

    /**
     * The entity of that mapping name as the query strQueryName of the data source strDatabase
     * sees it; a null query name looks in the data source only.
     */
    public JetUResourceEntity getResourceByName(String strDatabase, String strQueryName, String strName)
    {
        JetUDatabase db = getDatabase(strDatabase);
        return db == null ? null : db.getResourceByName(strQueryName, strName);
    }

    /**
     * The entity of that mapping name in the data source strDatabase.
     */
    public JetUResourceEntity getMaterialByName(String strDatabase, String strName)
    {
        return getResourceByName(strDatabase, null, strName);
    }

    /**
     * The entity of that mapping name in the first data source that has one.
     */
    public JetUResourceEntity getAnyResourceByName(String strName)
    {
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
        {
            JetUResourceEntity entity = ((JetUDatabase) dbs.elementAt(i)).getResourceByName(strName);
            if (entity != null)
                return entity;
        }
        return null;
    }

    public JetUQueriable getQueriableByResourceName(String strDatabase, String strName)
    {
        JetUDatabase db = getDatabase(strDatabase);
        return db == null ? null : db.getQueriableByResourceName(strName);
    }

    public JetUQuery GetQueryByResourceName(String strDatabase, String strName)
    {
        JetUDatabase db = getDatabase(strDatabase);
        return db == null ? null : db.GetQueryByResourceName(strName);
    }

    /**
     * The query of that name in the first data source.
     */
    public JetUQuery GetQueryByResourceName(String strName)
    {
        return GetQueryByResourceName(null, strName);
    }

    public JetUConnection getConnectionByResourceName(String strDatabase, String strName)
    {
        JetUDatabase db = getDatabase(strDatabase);
        return db == null ? null : db.getConnectionByResourceName(strName);
    }

    /**
     * The connection of that name in the first data source.
     */
    public JetUConnection getConnectionByResourceName(String strName)
    {
        return getConnectionByResourceName(null, strName);
    }

    public UnifiedBusinessView getBV(String strDatabase, String strBVName)
    {
        JetUDatabase db = getDatabase(strDatabase);
        return db == null ? null : db.getBusinessView(strBVName);
    }

    public Vector getParameters(String strDatabase)
    {
        JetUDatabase db = getDatabase(strDatabase);
        return db == null ? new Vector() : db.getParameters();
    }

    /**
     * The fields of the queriable strQueryName and the formulas, summaries and parameters of the
     * data source that can be used with it.
     */
    public Vector getAvailableResourceEntitys(String strDatabase, String strQueryName)
    {
        Vector ret = new Vector();
        JetUDatabase db = getDatabase(strDatabase);
        if (db == null)
            return ret;
        JetUQueriable queriable = db.getQueriableByResourceName(strQueryName);
        if (queriable == null)
            return ret;
        ret.addAll(queriable.getFields());
        ret.addAll(queriable.getFormulasValidToQuery(this));
        ret.addAll(db.getParameters());
        return ret;
    }

    /**
     * The column description of the entity of that mapping name as the query sees it; null when
     * there is no such entity.
     */
    public DbColDesc getSQLType(String strDatabase, String strQueryName, String strName)
    {
        JetUResourceEntity entity = getResourceByName(strDatabase, strQueryName, strName);
        return entity == null ? null : entity.getColDesc();
    }

    /**
     * Whether the queriable of the data source reads a big data source (Hive and the like).
     */
    public boolean isBigDataSource(String strDatabase, String strQueryName)
    {
        JetUQueriable queriable = getQueriableByResourceName(strDatabase, strQueryName);
        if (queriable == null)
            return false;
        JetUConnection[] conns = queriable.getConnections();
        for (int i = 0; conns != null && i < conns.length; i++)
        {
            if (conns[i] != null && conns[i].isBigDataSource())
                return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ JetRootable

    public void setNamingTable(Hashtable hash)
    {
        namingTable = hash;
    }

    public Hashtable getNamingTable()
    {
        return namingTable;
    }

    public void setNamingCount(Hashtable hash)
    {
        namingCount = hash;
    }

    public Hashtable getNamingCount()
    {
        return namingCount;
    }

    /**
     * Drops the children and the naming tables.
     */
    public void clearMem()
    {
        children.removeAllElements();
        namingTable.clear();
        namingCount.clear();
    }

    public int getRefCount()
    {
        return refCount;
    }

    public synchronized void refer()
    {
        refCount++;
    }

    /**
     * Releases one reference; the last one clears the memory of an uncached catalog.
     */
    public synchronized void free()
    {
        if (refCount > 0)
            refCount--;
        if (refCount == 0 && !bCached)
            clearMem();
    }

    public void setCached(boolean isCached)
    {
        bCached = isCached;
    }

    public boolean isCached()
    {
        return bCached;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getVersion()
    {
        return version;
    }

    // ------------------------------------------------------------------ tree

    public String toString()
    {
        return getName();
    }

    public String getInstancePrefix()
    {
        return "Universe";
    }
}
