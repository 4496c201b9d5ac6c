/*
 * Holds a catalog as a tree whose children are data sources, style groups and an information bus
 * entry, beside transient state: file name, modified flag, naming tables, reference count, NLS
 * managers and compiled formula classes. Static methods read catalogs from files, build new ones
 * and keep one current catalog. Most lookups take a data source name and hand over to the matching
 * JetUDatabase; a null or empty name picks the first data source. The formulas of a data source
 * compile into one class, whose bytes are cached under the data source name until the data source
 * flags its formulas modified. refer and free count holders, and free clears an uncached catalog
 * when the count reaches zero.
 */
package jet.universe;

import com.mirevo.ibus.InformationBusManager;
import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.dataengine.api.config.JavaFormulaConfigImpl;
import jet.formula.FormulaCompiler;
import jet.formula.JavaFormula;
import jet.jetc.JetCWriter;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;
import jet.universe.ibus.IbusManager;
import jet.util.CrossRefManager;
import jet.util.FileUtil;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSValue;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.queryoptimization.QueryOptimizer;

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

    /**
     * The catalog name, which toString shows; BuildDefaultUniverse takes it from the file name.
     */
    public JetString name = new JetString(this, "Name");
    public JetString desc = new JetString(this, "Description");
    /**
     * The catalog version written to the file; the LoadNoCache form that takes a version rejects
     * files whose number is higher.
     */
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

    /**
     * Never null, because setFullFileName turns null into an empty string. Empty means the catalog
     * has no file, which Save, getFilePath, getCatalogNLSBundle and isCrossRefApply all check.
     */
    private transient String fullFileName = "";
    /**
     * Set by objectChanged, setDefaultDatasource, BuildDefaultUniverse and
     * JetUTreeNode.objectModified; cleared by a successful save or load.
     */
    private transient boolean bModified = false;

    /**
     * The naming tables of JetRootable. copy gives the duplicate cloned tables of its own, and
     * clearMem empties them.
     */
    private transient Hashtable namingTable = new Hashtable();
    private transient Hashtable namingCount = new Hashtable();
    /**
     * The number of refer calls not yet matched by free; free never takes it below zero.
     */
    private transient int refCount = 0;
    /**
     * A cached catalog keeps its children and naming tables when the count drops to zero.
     */
    private transient boolean bCached = false;
    /**
     * A plain number kept by setVersion and getVersion; it is not the versionNumber property.
     */
    private transient int version = 0;

    /**
     * The information bus of the catalog, made on first use.
     */
    private transient InformationBusManager infoBusManager = null;

    /**
     * The field value NLS managers of the catalog, one per locale.
     */
    private transient Hashtable nlsManagers = new Hashtable();

    /**
     * The compiled formulas of the data sources: upper-cased data source name to
     * { class name, class bytes }.
     */
    private transient Hashtable javaFormulaClasses = new Hashtable();

    /**
     * The time zone of the user the catalog runs queries for; "" for the time zone of the server.
     */
    private transient String userTimeZone = "";

    /**
     * The prefix of the class names of the compiled formulas of a data source.
     */
    static final String strDBFormulasClassNameBase = "DBF";

    /**
     * The editor of the prejoins of the catalog's data sources while a designer edits the
     * catalog; null otherwise.
     */
    public transient UniverseEditor editor = null;

    /**
     * The root of the style groups of the catalog, its JetUStyleGroup child; null when it has
     * none.
     */
    public transient JetUStyleGroup root = null;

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
        // Only replaces the static slot; the catalog held before is not freed, unlike in
        // closeCurrentUniverse.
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
        // Frees one reference of the current catalog before the slot is emptied, so an uncached
        // catalog with no other holder loses its children.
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
        // The current catalog is replaced only after the read succeeds; a ReadFailureException
        // leaves it unchanged.
        JetUUniverse universe = LoadNoCache(strFileName);
        setUniverse(universe);
        return universe;
    }

    /**
     * Reads the catalog file strFileName; the current catalog does not change.
     */
    public static JetUUniverse LoadNoCache(String strFileName) throws ReadFailureException
    {
        // The loader may return any JetObject; a file whose root is not a catalog fails with a
        // ReadFailureException that names the file.
        JetObject obj = new LoaderNoCache(strFileName).load();
        if (!(obj instanceof JetUUniverse))
            throw new ReadFailureException(200049, new String[] { strFileName }, null);
        JetUUniverse universe = (JetUUniverse) obj;
        // The catalog read is tied to the file it came from and marked unmodified, because it
        // matches that file.
        universe.setFullFileName(strFileName);
        universe.setModified(false);
        return universe;
    }

    /**
     * Reads the catalog file strFileName in the directory strPath.
     */
    public static JetUUniverse LoadNoCache(String strPath, String strFileName) throws ReadFailureException
    {
        // java.io.File joins the directory and the name with the platform separator.
        return LoadNoCache(new File(strPath, strFileName).getPath());
    }

    /**
     * Reads the catalog file strFileName in the directory strPath, which must not be newer than
     * the catalog version iVersionNumber that the application reads.
     *
     * @throws UniverseFileException when the catalog is of a later version
     */
    public static JetUUniverse LoadNoCache(String strPath, String strFileName, int iVersionNumber)
        throws ReadFailureException, UniverseFileException
    {
        JetUUniverse universe = LoadNoCache(strPath, strFileName);
        // Example: a file with VersionNumber 12 read with iVersionNumber 11 throws, while a file
        // with 11 or lower loads.
        if (universe.versionNumber.get() > iVersionNumber)
            throw new UniverseFileException(strFileName, UniverseFileException.VERSION_NUM_MISMATCH,
                universe.versionNumber.get(), iVersionNumber);
        return universe;
    }

    /**
     * A new catalog for the file strFileName, with one data source named strDatabaseName.
     */
    public static JetUUniverse BuildDefaultUniverse(String strFileName, String strDatabaseName)
    {
        // The catalog name is the file name without directory or .cat suffix; for example,
        // /cats/Sales.cat gives Sales.
        JetUUniverse universe = new JetUUniverse(getCatNameFromFileName(new File(strFileName).getName()));
        universe.setFullFileName(strFileName);
        universe.createNamingSystem();
        universe.addDatabase(strDatabaseName);
        // Marked modified because nothing of the new catalog has been written yet.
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
        // Suffixes are matched ignoring case. For example, Sales.CAT.xml gives Sales, Sales.cat
        // gives Sales, and Sales.xml comes back whole.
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
     * @return false when the catalog has no file
     * @throws WriteFailureException when the file cannot be written
     */
    public boolean Save() throws WriteFailureException, FMLFileException
    {
        // A catalog without a file returns false rather than throwing. A failed write throws
        // before the flag is cleared, so the catalog stays modified.
        if (fullFileName == null || fullFileName.length() == 0)
            return false;
        new JetCWriter().write(this, fullFileName, getClass().getName());
        setModified(false);
        return true;
    }

    /**
     * Writes the catalog to the file strFileName in the directory strPath, which becomes its file.
     */
    public boolean Save(String strPath, String strFileName)
    {
        // The catalog's file changes only after SaveTo succeeds, so a failed write keeps the old
        // file name.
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
            // The catalog's own file name is not changed, so writing to another file does not move
            // the catalog there. A successful write clears the modified flag whichever file was
            // written.
            new JetCWriter().write(this, strFileName, getClass().getName());
            setModified(false);
            return true;
        }
        catch (WriteFailureException e)
        {
            // Unlike Save, a failed write is logged and reported as false instead of being thrown.
            if (logger.isErrorEnabled())
                logger.error("Failed to save the catalog " + strFileName, e);
            return false;
        }
    }

    /**
     * A deep copy of the catalog, with the same file, resource store and instance names; the copy
     * is not the current catalog.
     */
    public JetUUniverse copy()
    {
        // The transient state is set on the duplicate by hand below.
        JetUUniverse universe = (JetUUniverse) deepDup(false, true);
        universe.setFullFileName(fullFileName);
        // The resource store is shared by reference with the copy.
        universe.setResourceStore(resourceStore);
        universe.setModified(bModified);
        // The naming tables are cloned into new Hashtable objects, so names entered later in one
        // catalog's tables do not appear in the other's.
        universe.setNamingTable((Hashtable) namingTable.clone());
        universe.setNamingCount((Hashtable) namingCount.clone());
        return universe;
    }

    /**
     * Initializes what a catalog builds after it is read: every node of its data sources gets
     * InitAfterLoad, as the reader gives it, and the map tables of the data sources are built
     * anew. Used on catalogs made by copying instead of reading.
     */
    public void InitAfterLoad()
    {
        // root is cleared and then set to the first style group among the children, as add does
        // for a catalog being built.
        root = null;
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.elementAt(i);
            if (child instanceof JetUStyleGroup && root == null)
                root = (JetUStyleGroup) child;
            else if (child instanceof JetUDatabase)
            {
                // Every node below the data source, at any depth, gets InitAfterLoad before the
                // map table is rebuilt, so the rebuild runs on nodes already initialized.
                initAfterLoad((JetObject) child);
                ((JetUDatabase) child).rebuildMapTable();
            }
        }
    }

    private static void initAfterLoad(JetObject node)
    {
        // Goes depth first, each parent before its children. Only JetUDBTreeNode instances are
        // initialized; other JetObjects are only descended into. A null child vector ends the
        // descent.
        if (node instanceof JetUDBTreeNode)
            ((JetUDBTreeNode) node).InitAfterLoad();
        Vector nodes = node.getChildren();
        for (int i = 0; nodes != null && i < nodes.size(); i++)
        {
            if (nodes.elementAt(i) instanceof JetObject)
                initAfterLoad((JetObject) nodes.elementAt(i));
        }
    }

    /**
     * Prepares the catalog to be written: the formulas of the data sources whose formulas
     * changed are parsed again, so the formula information written with them (the fields,
     * formulas and parameters they refer to) is current. Formulas that do not parse are logged
     * and written as they are.
     */
    public void BeforeSave()
    {
        // Only data sources whose formulas are flagged modified are parsed. A failure of one is
        // logged and the loop goes on to the next, so one data source that does not parse does not
        // stop the others.
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
        {
            JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
            if (!db.isFormulaModified())
                continue;
            try
            {
                db.parseFormulas(false);
            }
            catch (Exception e)
            {
                if (logger.isErrorEnabled())
                    logger.error("Formulas of the data source " + db.getResourceName() + " do not parse", e);
            }
        }
    }

    /**
     * Prepares the catalog to be written as an XML catalog, as BeforeSave does for the catalog
     * file.
     */
    public void PrepareBeforeSaveForXMLCat()
    {
        // Takes no XML-specific step; it runs exactly what BeforeSave runs.
        BeforeSave();
    }

    /**
     * The names of the style groups that reports can use: "None" first, then the groups of the
     * style directory.
     */
    public static Vector getStyleGroupNameList()
    {
        // Returns a new, changeable Vector of the names FileUtil gives; the list does not depend
        // on this catalog.
        return new Vector(Arrays.asList(FileUtil.getStyleGroups()));
    }

    public JetObject add(JetObject child, int pos)
    {
        // The first style group added becomes root, and later ones do not replace it.
        JetObject ret = super.add(child, pos);
        if (child instanceof JetUStyleGroup && root == null)
            root = (JetUStyleGroup) child;
        return ret;
    }

    public JetObject remove(JetObject child)
    {
        // root is cleared when its group is removed; another style group still among the children
        // does not take its place.
        if (child == root)
            root = null;
        return super.remove(child);
    }

    // ------------------------------------------------------------------ file and name

    public String getFullFileName()
    {
        return fullFileName;
    }

    public void setFullFileName(String strFullFileName)
    {
        // Null is stored as an empty string, so the length checks elsewhere never meet null.
        fullFileName = strFullFileName == null ? "" : strFullFileName;
    }

    public void setFullFileName(File file)
    {
        // A null File clears the file name, as a null String does.
        setFullFileName(file == null ? null : file.getPath());
    }

    /**
     * The directory of the catalog file, ending with the file separator; "" when the catalog has
     * no file.
     */
    public String getFilePath()
    {
        // Example: /cats/Sales.cat gives /cats/ ending with the platform separator; a bare
        // Sales.cat has no parent and gives an empty string.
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

    public void setUserTimeZone(String strUserTimeZone)
    {
        // Null is kept as an empty string.
        userTimeZone = strUserTimeZone == null ? "" : strUserTimeZone;
    }

    /**
     * Tells the catalog that obj of it changed (msg says how); the catalog is then modified.
     */
    public static void objectChanged(JetUUniverse universe, JetObject obj, int msg)
    {
        // obj and msg are not used here. Any reported change marks the catalog modified, and a
        // null catalog is ignored.
        if (universe != null)
            universe.setModified(true);
    }

    // ------------------------------------------------------------------ data sources

    public Vector getAllDatabases()
    {
        // Only direct children are considered, in child order. The first element is the default
        // data source that getDatabase() returns and setDefaultDatasource moves.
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
        // The names come in the same order as getAllDatabases.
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
        // Matching is left to JetUDBTreeNode.findNodeByName; a non-empty name that matches nothing
        // gives null, not the first data source.
        return (JetUDatabase) JetUDBTreeNode.findNodeByName(getAllDatabases(), strName);
    }

    /**
     * Adds a data source of that name; null when the catalog has one of that name.
     */
    public JetUDatabase addDatabase(String strName)
    {
        // Nothing is created for a name that is already found, so this method never adds a second
        // data source under the same name.
        if (JetUDBTreeNode.findNodeByName(getAllDatabases(), strName) != null)
            return null;
        JetUDatabase db = new JetUDatabase(strName, "");
        // The data source is added to the tree before InitAfterCreate runs, so it already has its
        // parent while it initializes.
        add(db);
        db.InitAfterCreate();
        return db;
    }

    /**
     * Makes the data source of that name the default one, the first data source of the catalog.
     *
     * @return false when the catalog has no such data source
     */
    public boolean setDefaultDatasource(String strName)
    {
        JetUDatabase db = (JetUDatabase) JetUDBTreeNode.findNodeByName(getAllDatabases(), strName);
        if (db == null)
            return false;
        // The data source is moved in front of the current first one, so getDatabase() returns it.
        // The other children keep their relative order, and nothing changes when it is already
        // first.
        JetUDatabase first = getDatabase();
        if (first != db)
        {
            remove(db);
            add(db, children.indexOf(first));
            setModified(true);
        }
        return true;
    }

    public boolean removeDatabase(String strName)
    {
        // An unknown name returns false. The remove override leaves root alone, because a data
        // source is never the root style group.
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
        // A missing data source gives null rather than an exception; the query name, possibly
        // null, is passed on unchanged.
        return db == null ? null : db.getResourceByName(strQueryName, strName);
    }

    /**
     * The entity of that mapping name as the query strQueryName of the first data source sees
     * it.
     */
    public JetUResourceEntity getResourceByName(String strQueryName, String strName)
    {
        return getResourceByName(null, strQueryName, strName);
    }

    /**
     * The entity of that mapping name in the first data source.
     */
    public JetUResourceEntity getResourceByName(String strName)
    {
        return getResourceByName(null, null, strName);
    }

    /**
     * The entity of that mapping name in the data source strDatabase.
     */
    public JetUResourceEntity getMaterialByName(String strDatabase, String strName)
    {
        // Passing a null query name makes the lookup use the data source alone.
        return getResourceByName(strDatabase, null, strName);
    }

    /**
     * The entity of that mapping name in the first data source that has one.
     */
    public JetUResourceEntity getAnyResourceByName(String strName)
    {
        // Data sources are tried in child order, so the first one holding the name wins; the
        // one-argument lookup of JetUDatabase is used, with no query view.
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

    /**
     * The queriable of that name in the first data source.
     */
    public JetUQueriable getQueriableByResourceName(String strName)
    {
        return getQueriableByResourceName(null, strName);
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

    /**
     * Checks that the queriable strQueryName of the data source strDatabase can give every
     * mapping name of mappingFields.
     *
     * @throws CannotFindQuery when there is no such data source or queriable
     * @throws InvalidEntityException naming each mapping name that cannot be given
     */
    public boolean checkIfMappingFldsValidToQuery(String strDatabase, String strQueryName, Vector mappingFields)
        throws CannotFindQuery, InvalidEntityException
    {
        // A missing data source is reported as CannotFindQuery carrying the query name, so callers
        // catch one exception type for both cases.
        JetUDatabase db = getDatabase(strDatabase);
        if (db == null)
            throw new CannotFindQuery(strQueryName);
        return db.checkIfMappingFldsValidToQuery(strQueryName, mappingFields);
    }

    /**
     * As checkIfMappingFldsValidToQuery for the queriable strQueryName of the first data source.
     */
    public boolean checkIfMappingFldsValidToQuery(String strQueryName, Vector mappingFields)
        throws CannotFindQuery, InvalidEntityException
    {
        return checkIfMappingFldsValidToQuery(null, strQueryName, mappingFields);
    }

    public UnifiedBusinessView getBV(String strDatabase, String strBVName)
    {
        JetUDatabase db = getDatabase(strDatabase);
        // Null for an unknown data source or an unknown view name.
        return db == null ? null : db.getBusinessView(strBVName);
    }

    public Vector getParameters(String strDatabase)
    {
        JetUDatabase db = getDatabase(strDatabase);
        // An unknown data source gives an empty Vector, not null.
        return db == null ? new Vector() : db.getParameters();
    }

    /**
     * The parameters of all data sources of the catalog, data source by data source.
     */
    public Vector getParameters()
    {
        // Parameters that share a name across data sources all stay; getOrderedParameterNames is
        // the form that drops repeated names.
        Vector ret = new Vector();
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
            ret.addAll(((JetUDatabase) dbs.elementAt(i)).getParameters());
        return ret;
    }

    /**
     * Whether strName can be the mapping name of a new entity of the catalog: every data source
     * accepts it (JetUDatabase.IsMappingNameOK). The reason it cannot is appended to error.
     */
    public boolean IsMappingNameOK(String strName, StringBuffer error)
    {
        // Every data source must accept the name. The first refusal stops the loop, so error holds
        // only that data source's reason. A catalog with no data sources accepts every name.
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
        {
            if (!((JetUDatabase) dbs.elementAt(i)).IsMappingNameOK(strName, error))
                return false;
        }
        return true;
    }

    /**
     * The fields of the queriable strQueryName and the formulas, summaries and parameters of the
     * data source that can be used with it.
     */
    public Vector getAvailableResourceEntitys(String strDatabase, String strQueryName)
    {
        // The result lists the queriable's fields, then the formulas and summaries valid for it,
        // then all parameters of the data source. A missing data source or queriable gives an
        // empty Vector.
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
        // Goes through the same query-aware lookup as getResourceByName, so entities the query
        // adds are found too.
        JetUResourceEntity entity = getResourceByName(strDatabase, strQueryName, strName);
        return entity == null ? null : entity.getColDesc();
    }

    /**
     * Whether the queriable of the data source reads a big data source (Hive and the like).
     */
    public boolean isBigDataSource(String strDatabase, String strQueryName)
    {
        // True as soon as any non-null connection of the queriable reports a big data source. A
        // missing queriable, or one without connections, gives false.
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

    // ------------------------------------------------------------------ information bus

    /**
     * The information bus entry of the catalog; one is added when the catalog has none.
     */
    public JetUInformationBusEntry getInfoBusEntry()
    {
        // When no entry exists, the first call adds one to the children; later calls find that
        // same entry.
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUInformationBusEntry)
                return (JetUInformationBusEntry) children.elementAt(i);
        }
        JetUInformationBusEntry entry = new JetUInformationBusEntry();
        add(entry);
        return entry;
    }

    /**
     * The information bus manager over the information bus entry of the catalog.
     */
    public synchronized InformationBusManager getInfoBusManager()
    {
        // Synchronized so that concurrent first calls build only one manager.
        if (infoBusManager == null)
            infoBusManager = new IbusManager(getInfoBusEntry());
        return infoBusManager;
    }

    // ------------------------------------------------------------------ parameters

    /**
     * The names of the parameters of all data sources of the catalog, in the order of the data
     * sources and of their parameters; a name is given once.
     */
    public String[] getOrderedParameterNames()
    {
        // Example: data source A with P1 and P2, and B with P2 and P3, give P1, P2, P3. The first
        // occurrence fixes each position, and null names are skipped.
        Vector names = new Vector();
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
        {
            Vector params = ((JetUDatabase) dbs.elementAt(i)).getParameters();
            for (int j = 0; j < params.size(); j++)
            {
                String strName = ((JetUParameter) params.elementAt(j)).getResourceName();
                if (strName != null && !names.contains(strName))
                    names.addElement(strName);
            }
        }
        // The array has exactly as many slots as there are distinct names.
        String[] ret = new String[names.size()];
        names.copyInto(ret);
        return ret;
    }

    // ------------------------------------------------------------------ NLS

    /**
     * The NLS bundle of the catalog for the locale, read from the files named after the catalog
     * beside the catalog file; null when the catalog has no file.
     */
    public NLSResourceBundle getCatalogNLSBundle(Locale locale)
    {
        // The bundle is looked up in the absolute directory of the catalog file, under the catalog
        // name without its suffix.
        if (fullFileName.length() == 0)
            return null;
        File file = new File(fullFileName);
        return NLSResourceBundleManager.loadNLSResourceBundle(file.getAbsoluteFile().getParentFile(),
            getCatNameFromFileName(file.getName()), locale, null);
    }

    /**
     * Localizes the catalog for the locale: the prompt of each parameter becomes the prompt text
     * the catalog's NLS bundle of the locale gives the parameter, where it gives one. Catalogs
     * without a file or bundle are left as they are. Used on a copy of a catalog made for a
     * user of that locale.
     */
    public void applyNLS(Locale locale) throws IOException
    {
        NLSResourceBundle bundle = getCatalogNLSBundle(locale);
        // An empty bundle counts as missing, so nothing is changed.
        if (bundle == null || bundle.isEmpty())
            return;
        Vector params = getParameters();
        for (int i = 0; i < params.size(); i++)
        {
            JetUParameter param = (JetUParameter) params.elementAt(i);
            // Looked up by the parameter's resource name. A missing or empty value leaves that
            // parameter's prompt as it was, and the prompt is changed in place on the parameter
            // object.
            NLSValue text = bundle.getText(5, param.getResourceName());
            if (text != null && !text.isEmptyValue())
                param.setPrompt(text.getStringValue());
        }
    }

    /**
     * The manager of the field value (data mapping) bundles of the catalog for the locale; the
     * bundle files lie beside the catalog file.
     */
    public synchronized JFieldValueNLSManager getNLSManager(Locale locale)
    {
        // One manager per locale is kept for the life of the catalog; synchronized so two threads
        // do not make two managers for one locale.
        JFieldValueNLSManager mgr = (JFieldValueNLSManager) nlsManagers.get(locale);
        if (mgr == null)
        {
            String strPath = getFilePath();
            mgr = new JFieldValueNLSManager(strPath.length() == 0 ? new File("").getAbsolutePath() : strPath, locale);
            nlsManagers.put(locale, mgr);
        }
        return mgr;
    }

    /**
     * The data mapping bundle prefixes of the fields of a business view (type 1) or of a
     * queriable (type 2) of the data source: mapping name to prefix, for the fields that have
     * one; null when there is no such business view or queriable.
     */
    public Map getDataMappingBundlePrefix(String strDatabase, String strName, int type)
    {
        JetUQueriable queriable;
        // Type 1 goes through the business view to its query. Any other value, not only 2, is
        // taken as a queriable name.
        if (type == 1)
        {
            UnifiedBusinessView bv = getBV(strDatabase, strName);
            queriable = bv == null ? null : bv.getQuery();
        }
        else
            queriable = getQueriableByResourceName(strDatabase, strName);
        if (queriable == null)
            return null;
        // Only the queriable's fields are mapped, not its formulas or parameters.
        return getDataMappingBundlePrefix(queriable.getFields());
    }

    /**
     * The data mapping bundle prefixes of the parameters of the data source: parameter name to
     * prefix, for the parameters that have one; null when there is no such data source.
     */
    public Map getParameterDataMappingBundlePrefix(String strDatabase)
    {
        JetUDatabase db = getDatabase(strDatabase);
        if (db == null)
            return null;
        // Parameters follow the same name-to-prefix rule as fields.
        return getDataMappingBundlePrefix(db.getParameters());
    }

    /**
     * The data mapping bundle prefix of the data entry at loc; null when it has none. An entry
     * of a business view is found by its display name, through the mapping name it refers to.
     */
    public String getDataMappingBundlePrefix(DataEntryLocation loc)
    {
        // The prefixes are computed first, so a missing view or queriable, or a null entry name,
        // gives null before any name lookup.
        Map prefixes = getDataMappingBundlePrefix(loc.getDataSourceName(), loc.getQueryName(), loc.getType());
        if (prefixes == null || loc.getName() == null)
            return null;
        String strName = loc.getName();
        // For a business view, the display name is replaced by the mapping name its DataElement
        // refers to, because the prefix map is keyed by mapping names. A node that is not a
        // DataElement keeps the display name.
        if (loc.getType() == DataEntryLocation.TYPE_BUSINESS_VIEW)
        {
            UnifiedBusinessView bv = getBV(loc.getDataSourceName(), loc.getQueryName());
            Object node = bv == null ? null : bv.getByDisplayName(strName);
            if (node instanceof DataElement)
                strName = ((DataElement) node).getRefMappingName();
        }
        // Keys are compared ignoring case by scanning the map, which a HashMap get would not do;
        // for example, AMOUNT finds the prefix stored under Amount.
        Iterator it = prefixes.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            if (key.equalsIgnoreCase(strName))
                return (String) prefixes.get(key);
        }
        return null;
    }

    private static Map getDataMappingBundlePrefix(Vector entities)
    {
        // Elements that are not entities are skipped. Prefixes that are null or only whitespace
        // are left out, and the others are stored untrimmed. When two entities share a name, the
        // later one's prefix wins.
        Map ret = new HashMap();
        for (int i = 0; i < entities.size(); i++)
        {
            if (!(entities.elementAt(i) instanceof JetUResourceEntity))
                continue;
            JetUResourceEntity entity = (JetUResourceEntity) entities.elementAt(i);
            String prefix = entity.getDataMappingFile();
            if (prefix != null && prefix.trim().length() > 0)
                ret.put(entity.getResourceName(), prefix);
        }
        return ret;
    }

    /**
     * Every data mapping bundle prefix that a field or parameter of the catalog names.
     */
    public Set getAllDataMappingBundlePrefix()
    {
        // A Set, so a prefix used by several fields or data sources appears once.
        Set ret = new HashSet();
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
        {
            JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
            // Each data source's parameter prefixes are added as well as those of all its
            // queriables' fields.
            ret.addAll(getDataMappingBundlePrefix(db.getParameters()).values());
            Vector queriables = db.getQueriables();
            for (int j = 0; j < queriables.size(); j++)
                ret.addAll(getDataMappingBundlePrefix(((JetUQueriable) queriables.elementAt(j)).getFields()).values());
        }
        return ret;
    }

    // ------------------------------------------------------------------ formulas

    /**
     * A new instance of the compiled formulas and summaries of the data source strDatabase. The
     * formulas are compiled when first asked for and again after they changed; null when there
     * is no such data source or it has no formula.
     */
    public JavaFormula loadJavaFormula(String strDatabase) throws ReadFailureException, GenerateFormulasCodeException,
        ClassNotFoundException, IOException, InstantiationException, IllegalAccessException, LoadJavaFormulaException
    {
        JetUDatabase db = getDatabase(strDatabase);
        if (db == null)
            return null;
        // The cache key is the upper-cased name, so data source names that differ only in case
        // share one entry.
        String key = db.getResourceName().toUpperCase();
        Object[] compiled;
        // Lookup, compile and store run under one lock on the cache, so two threads asking for the
        // same data source do not both compile. The instance is made outside the lock.
        synchronized (javaFormulaClasses)
        {
            compiled = (Object[]) javaFormulaClasses.get(key);
            // A cached entry is dropped when the data source flags its formulas modified.
            // compileJavaFormula clears that flag only once the class is written, so a failed
            // compile is tried again on the next call.
            if (compiled == null || db.isFormulaModified())
            {
                javaFormulaClasses.remove(key);
                compiled = compileJavaFormula(db);
                // With no formulas, nothing is cached; the earlier entry has already been removed.
                if (compiled == null)
                    return null;
                javaFormulaClasses.put(key, compiled);
            }
        }
        // Every call loads the cached bytes through a new FormulaCompiler; only the name and bytes
        // are shared between calls.
        FormulaCompiler fc = new FormulaCompiler(null, new JavaFormulaConfigImpl(resourceStore));
        // The first element is the qualified class name and the second the class bytes, as
        // compileJavaFormula built them.
        return (JavaFormula) fc.loadJavaFormula((String) compiled[0], (byte[]) compiled[1]);
    }

    /**
     * A new instance of the compiled formulas and summaries of the first data source.
     */
    public JavaFormula loadJavaFormula() throws ReadFailureException, GenerateFormulasCodeException,
        ClassNotFoundException, IOException, InstantiationException, IllegalAccessException, LoadJavaFormulaException
    {
        return loadJavaFormula(null);
    }

    /**
     * Compiles the formulas and summaries of the data source into one class; { class name, class
     * bytes }, or null when the data source has no formula.
     */
    private Object[] compileJavaFormula(JetUDatabase db) throws GenerateFormulasCodeException, IOException
    {
        // An empty list makes this return null, and loadJavaFormula then returns null without
        // caching anything.
        Vector uFormulas = db.getFormulasAndSummaries();
        if (uFormulas.size() == 0)
            return null;
        Vector formulas = new Vector(uFormulas.size());
        // New report formulas, since the compiler writes the code of a formula as it parses it.
        for (int i = 0; i < uFormulas.size(); i++)
            ((JetUFormula) uFormulas.elementAt(i)).createRptFormula();
        // The report formulas are gathered only after all of them are made, so each element is the
        // fresh object from the loop above.
        for (int i = 0; i < uFormulas.size(); i++)
            formulas.addElement(((JetUFormula) uFormulas.elementAt(i)).getRptFormula());

        // A new name for each compile, so a recompiled class never meets an earlier one.
        String className = strDBFormulasClassNameBase + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        FormulaCompiler fc = new FormulaCompiler(null, new JavaFormulaConfigImpl(resourceStore));
        String classFileName;
        try
        {
            // Returns the path of the class file it wrote, or null when generation failed, which
            // turns into GenerateFormulasCodeException below.
            classFileName = fc.compileFormulas(formulas, className, db);
        }
        finally
        {
            // HandleRptFormula runs on every formula whether or not compiling threw.
            for (int i = 0; i < uFormulas.size(); i++)
                ((JetUFormula) uFormulas.elementAt(i)).HandleRptFormula();
        }
        if (classFileName == null)
            throw new GenerateFormulasCodeException(db.getResourceName());
        // Cleared as soon as the class exists. If reading it fails below, nothing is cached, so
        // the next call compiles again.
        db.setFormulaModified(false);

        // Only the bytes are kept; the class and Java files are removed.
        File classFile = new File(classFileName);
        byte[] classcode = new byte[(int) classFile.length()];
        FileInputStream fi = new FileInputStream(classFile);
        try
        {
            int off = 0;
            while (off < classcode.length)
            {
                // read may fill only part of the buffer, so the offset moves on by what each call
                // returned until the array is full or the stream ends.
                int n = fi.read(classcode, off, classcode.length - off);
                if (n < 0)
                    break;
                off += n;
            }
        }
        finally
        {
            fi.close();
        }
        // Both the class file and the generated source of the same name beside it are deleted.
        classFile.delete();
        new File(classFile.getParentFile(), className + ".java").delete();
        // The name is returned qualified with the jet.formula.javaformula package, and
        // loadJavaFormula passes it to the compiler in that form.
        return new Object[] { "jet.formula.javaformula." + className, classcode };
    }

    // ------------------------------------------------------------------ classes of the connections

    /**
     * A new instance of the SQL statement creator class that a JDBC connection of the data
     * source strDatabase names.
     *
     * @throws ClassNotFoundException when no JDBC connection of the data source names one
     */
    public SQLStmtCreator createSQLStmtCreator(String strDatabase)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // A class that is not a SQLStmtCreator fails here with ClassCastException.
        return (SQLStmtCreator) newConnectionClass(strDatabase, true);
    }

    /**
     * A new instance of the SQL name analyser of the data source strDatabase: the custom SQL
     * class that a JDBC connection of the data source names (its SQLStmtCreator property), which
     * a query uses as name analyser when it enables the SQL name analyser.
     *
     * @throws ClassNotFoundException when no JDBC connection of the data source names one
     */
    public SQLNameAnalyser createSQLNameAnalyser(String strDatabase)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        return (SQLNameAnalyser) newConnectionClass(strDatabase, true);
    }

    /**
     * The parameters handed to the SQL statement creator of the connection strConnection of the
     * data source strDatabase: the creator is a class of the user that may use any parameter of
     * the data source, so all of them are handed to it. An empty array when the connection names
     * no creator.
     */
    public JetUParameter[] getSQLStmtCreatorParams(String strDatabase, String strConnection)
    {
        // Only a JDBC connection that names a non-blank creator class receives parameters. Every
        // other case, including an unknown data source or connection, gets an empty array, not
        // null.
        JetUDatabase db = getDatabase(strDatabase);
        JetUConnection conn = db == null ? null : db.getConnectionByResourceName(strConnection);
        if (!(conn instanceof JetUJDBCConnection))
            return new JetUParameter[0];
        String strClass = ((JetUJDBCConnection) conn).sqlStmtCreator.get();
        if (strClass == null || strClass.trim().length() == 0)
            return new JetUParameter[0];
        Vector params = db.getParameters();
        JetUParameter[] ret = new JetUParameter[params.size()];
        params.copyInto(ret);
        return ret;
    }

    /**
     * The parameters handed to the SQL name analyser of the connection strConnection of the data
     * source strDatabase; the analyser is the same class of the connection as the statement
     * creator, so it gets the same parameters.
     */
    public JetUParameter[] getSQLNameAnalyserParams(String strDatabase, String strConnection)
    {
        return getSQLStmtCreatorParams(strDatabase, strConnection);
    }

    /**
     * A new instance of the custom query optimizer class that a JDBC connection of the data
     * source strDatabase names.
     *
     * @throws ClassNotFoundException when no JDBC connection of the data source names one
     */
    public QueryOptimizer createCustomQueryOptimzer(String strDatabase)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // The class name comes from the customQueryOptimizer property instead of sqlStmtCreator.
        return (QueryOptimizer) newConnectionClass(strDatabase, false);
    }

    /**
     * A new instance of the SQL statement creator (bStmtCreator) or custom query optimizer class
     * named by the default connection of the data source, or else by its first JDBC connection
     * that names one.
     */
    private Object newConnectionClass(String strDatabase, boolean bStmtCreator)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        JetUDatabase db = getDatabase(strDatabase);
        String strClass = null;
        if (db != null)
        {
            Vector conns = db.getConnections();
            JetUConnection defConn = db.getConnection();
            // The default connection is moved to the front, so its class name, when set, is chosen
            // before any other connection's.
            if (defConn != null)
            {
                conns.remove(defConn);
                conns.insertElementAt(defConn, 0);
            }
            // The loop stops at the first JDBC connection whose name is not blank; other
            // connection types are skipped, and the name is trimmed before loading.
            for (int i = 0; i < conns.size() && strClass == null; i++)
            {
                if (!(conns.elementAt(i) instanceof JetUJDBCConnection))
                    continue;
                JetUJDBCConnection conn = (JetUJDBCConnection) conns.elementAt(i);
                String name = bStmtCreator ? conn.sqlStmtCreator.get() : conn.customQueryOptimizer.get();
                if (name != null && name.trim().length() > 0)
                    strClass = name.trim();
            }
        }
        // No data source, or no class name found, both give ClassNotFoundException. The message
        // names the data source as passed, which may be null.
        if (strClass == null)
            throw new ClassNotFoundException((bStmtCreator ? "SQL statement creator" : "custom query optimizer")
                + " of the data source " + strDatabase);
        // Each call loads the class by name and makes a new instance through its no-argument
        // constructor.
        return Class.forName(strClass).newInstance();
    }

    // ------------------------------------------------------------------ cross references

    /**
     * Whether the catalog keeps cross references: its reference data set (the catalog name with
     * CrossRefManager.DATABASE_SYMBOL_SUFFIX) lies beside the catalog file.
     */
    public boolean isCrossRefApply()
    {
        // Example: /cats/Sales.cat is checked as /cats/Sales followed by the suffix, so the answer
        // is a file existence test. A catalog without a file never keeps cross references.
        if (fullFileName.length() == 0)
            return false;
        return new File(getFilePath() + getCatNameFromFileName(getFileName())
            + CrossRefManager.DATABASE_SYMBOL_SUFFIX).exists();
    }

    // ------------------------------------------------------------------ business views

    /**
     * Whether the business view strBVName of the data source is built on the single queriable
     * strQueryName.
     */
    public boolean isBvReferSingleQuery(String strDatabase, String strBVName, String strQueryName)
    {
        // False when any input is missing. Otherwise the view's query must refer to exactly one
        // queriable, whose name matches ignoring case.
        UnifiedBusinessView bv = getBV(strDatabase, strBVName);
        if (bv == null || bv.getQuery() == null || strQueryName == null)
            return false;
        Vector refs = bv.getQuery().getRefQueriables();
        return refs.size() == 1
            && strQueryName.equalsIgnoreCase(((JetUQueriable) refs.elementAt(0)).getResourceName());
    }

    /**
     * The queriables of all data sources of the catalog.
     */
    public Vector getQueriables()
    {
        Vector ret = new Vector();
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
            ret.addAll(((JetUDatabase) dbs.elementAt(i)).getQueriables());
        // Listed in data source order; a name used in two data sources appears twice.
        return ret;
    }

    /**
     * The queriables of the data source strDatabase; empty when there is no such data source.
     */
    public Vector getQueriables(String strDatabase)
    {
        JetUDatabase db = getDatabase(strDatabase);
        // An empty Vector rather than null for an unknown data source.
        return db == null ? new Vector() : db.getQueriables();
    }

    /**
     * The formulas of the data source strDatabase; null when there is no such data source.
     */
    public Vector getFormulasInDatabase(String strDatabase)
    {
        JetUDatabase db = getDatabase(strDatabase);
        // Null here, unlike getQueriables, for an unknown data source.
        return db == null ? null : db.getFormulas();
    }

    /**
     * The where portion of that name in the data source strDatabase; null when there is none.
     */
    public JetUWherePortion getUWherePortion(String strDatabase, String strName)
    {
        JetUDatabase db = getDatabase(strDatabase);
        // A null name gives null without asking the data source.
        return db == null || strName == null ? null : db.getWherePortionByResourceName(strName);
    }

    /**
     * The text of the where portion of that name in the data source strDatabase; null when there
     * is none.
     */
    public String getWherePortion(String strDatabase, String strName)
    {
        JetUWherePortion wp = getUWherePortion(strDatabase, strName);
        return wp == null ? null : wp.getWherePortion();
    }

    /**
     * The text of the where portion of that name in the first data source that has one; null when
     * there is none.
     */
    public String getWherePortion(String strName)
    {
        // Data sources are searched in child order, and the first match wins.
        if (strName == null)
            return null;
        Vector dbs = getAllDatabases();
        for (int i = 0; i < dbs.size(); i++)
        {
            JetUWherePortion wp = ((JetUDatabase) dbs.elementAt(i)).getWherePortionByResourceName(strName);
            if (wp != null)
                return wp.getWherePortion();
        }
        return null;
    }

    /**
     * The business views of the data source strDatabase that are built on the single queriable
     * strQueryName.
     */
    public List getUbvByQuery(String strDatabase, String strQueryName)
    {
        List ret = new Vector();
        JetUDatabase db = getDatabase(strDatabase);
        if (db == null)
            return ret;
        Vector bvs = db.getBvs();
        for (int i = 0; i < bvs.size(); i++)
        {
            UnifiedBusinessView bv = (UnifiedBusinessView) bvs.elementAt(i);
            // Each view is checked by its display name, which isBvReferSingleQuery resolves again
            // through getBV.
            if (isBvReferSingleQuery(strDatabase, bv.getDisplayName(), strQueryName))
                ret.add(bv);
        }
        return ret;
    }

    // ------------------------------------------------------------------ JetRootable

    public void setNamingTable(Hashtable hash)
    {
        // Replaces the table object itself; copy uses this to give the duplicate its cloned
        // tables.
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
        // The children Vector is emptied directly rather than through remove, so the remove
        // override does not run and root is not cleared.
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
        // Synchronized together with free, so the count stays consistent when several threads hold
        // the catalog.
        refCount++;
    }

    /**
     * Releases one reference; the last one clears the memory of an uncached catalog.
     */
    public synchronized void free()
    {
        // The count never goes below zero, and clearMem runs at zero even when refer was never
        // called. For example, closeCurrentUniverse on a catalog read with LoadUniverse and never
        // referred clears it at once.
        if (refCount > 0)
            refCount--;
        if (refCount == 0 && !bCached)
            clearMem();
    }

    public void setCached(boolean isCached)
    {
        // Takes effect at the next free; changing it clears nothing by itself.
        bCached = isCached;
    }

    public boolean isCached()
    {
        return bCached;
    }

    public void setVersion(int version)
    {
        // This field is not the versionNumber property that LoadNoCache checks.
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
