package jet.api;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.ParseFormulaFailedException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.rptservice.api.ISecurityProvider;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.RefResourceException;
import jet.universe.ReferenceResource;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.ConnectionToolkit;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.gui.JdbcDatabase;

public class CatalogAPI extends API {

    String suffix = ".cat";

    /**
     * This version number is passed to LoadNoCache when a catalog is loaded from disk.
     */
    final int iFixedVersionNumber = 16;
    /**
     * Static, so it is shared by every CatalogAPI instance.
     */
    protected static SecurityData secData;

    // class indexes of catalog objects
    public static final int CATALOG = 0;
    public static final int CONNECTION = 1;
    public static final int TABLE = 2;
    public static final int VIEW = 3;
    public static final int COLUMN = 4;
    public static final int QUERY = 5;
    public static final int PROCEDURE = 6;
    public static final int FILESQL = 7;
    public static final int UDS = 8;
    public static final int FORMULA = 9;
    public static final int SUMMARY = 10;
    public static final int PARAMETER = 11;
    public static final int WHEREPORTION = 12;
    public static final int SYNONYM = 13;
    public static final int ALIAS = 14;
    public static final int DATABASE = 15;
    public static final int HDS = 16;

    public static final int BUSINESSLOGIC = 17;

    public static final int BUSINESSLOGIC_CATEGORY = 18;
    public static final int BUSINESSLOGIC_DIMENSION = 19;
    public static final int BUSINESSLOGIC_MEASURE = 20;
    /**
     * Index 21 is not used by any class constant.
     */
    public static final int BUSINESSLOGIC_DETAILINFO = 22;
    public static final int BUSINESSLOGIC_HIERARCHY = 23;
    public static final int BUSINESSLOGIC_HIERARCHYCONTAINER = 24;
    public static final int ONDEMAND_QUERY = 25;
    public static final int XML_CONNECTION = 26;
    public static final int XML_MDCONTAINER = 27;

    public static final int BUSINESSVIEW_GROUP = 28;
    public static final int BUSINESSVIEW_AGGREGATION = 29;
    public static final int BUSINESSVIEW_DETAIL = 30;
    public static final int UNIFIEDBUSINESSVIEW = 31;
    public static final int BUSINESSVIEW = 32;

    // ---- TYPES---------------
    // JDBC
    public static final int JDBC_ODBC_BRIDGE = JdbcDatabase.JDBC_ODBC_BRIDGE;
    public static final int JDBC = JdbcDatabase.JDBC;

    // qualified name patterns
    public static final int PATTERN_1PART_NAME = 0; // <name>
    public static final int PATTERN_2PART_NAME = 1; // <user>.<name>
    public static final int PATTERN_3PART_NAME = 2; // <catalog>.<user>.<name>

    public static final int EXTRA_NAME_JDBC = 0;
    public static final int EXTRA_NAME_USERDEFINED = 1;

    public static final int ENCODINGAUTO = 0;
    public static final int ENCODINGYES = 1;
    public static final int ENCODINGNO = 2;

    // TRANSACTION type
    public static final int TRANSACTION_DEFAULT = 0;
    public static final int TRANSACTION_NONE = 1;
    public static final int TRANSACTION_READ_UNCOMMITTED = 2;
    public static final int TRANSACTION_READ_COMMITTED = 3;
    public static final int TRANSACTION_REPEATABLE_READ = 4;
    public static final int TRANSACTION_SERIALIZABLE = 5;

    // READ_ONLY type
    public static final int READ_ONLY_DEFAULT = 1;
    public static final int READ_ONLY_TRUE = 2;
    public static final int READ_ONLY_FALSE = 0;

    //paramterType
    public static final String INTEGER = "Integer";
    public static final String NUMBER = "Number";
    public static final String STRING = "String";
    public static final String DECIMAL = "Decimal";
    public static final String CURRENCY = "Currency";
    public static final String BOOLEAN = "Boolean";
    public static final String DATE = "Date";
    public static final String TIME = "Time";
    public static final String DATETIME = "DateTime";
    public static final String BINARY = "Binary";
    public static final String PARAMETERS = "Parameters";

    //summary    
    public static final int COUNT = 1;
    public static final int SUM = 2;
    public static final int AVERAGE = 6;
    public static final int MAXIMUM = 4;
    public static final int MINIMUM = 3;
    public static final int POPULATIONSTDDEV = 8;
    public static final int POPULATIONVARIANCE = 9;
    public static final int STDDEV = 10;
    public static final int VARIANCE = 11;
    public static final int DISTINCTCOUNT = 5;
    
    public static final int RUNNING_COUNT = 16;
    public static final int RUNNING_DISTINCTCOUNT = 20;
    public static final int RUNNING_MAXIMUM = 19;
    public static final int RUNNING_MINIMUM = 18;
    public static final int RUNNING_AVERAGE = 21;
    public static final int RUNNING_SUM = 17;

    public static final int WSDLTYPE_LOCALEFILE = 1; 
    public static final int WSDLTYPE_URI = 2; 

    private static final String JDBC_ODBC_PREFIX = "jdbc:odbc:";

    /**
     * Positions must follow the class index constants CATALOG (0) through DATABASE (15). There are
     * no entries for HDS (16) and the later indexes.
     */
    static final String[] CLASSNAME = {
        "CATALOG",
        "CONNECTION",
        "TABLE",
        "VIEW",
        "COLUMN",
        "QUERY",
        "PROCEDER",
        "FILESQL",
        "UDS",
        "FORMULA",
        "SUMMARY",
        "PARAMETER",
        "WHEREPORTION",
        "SYNONYM",
        "ALIAS",
        "DATABASE"};

    int reportidx;
    int paramidx;
    int summaryidx;
    int formulaidx;
    JetUUniverse cat = null;
    private boolean enabled = true;

    private boolean CreateCatalog = false;
    private DesignerFactory designerFactory;
    private String userID;

    ReferenceResource referResource = null;
    ISecurityProvider securityProvider = null;

    /** interface of report designer */
    CatalogAPI() {
    }

    /** interface of report designer, create a new catalog and universe and return it */
    CatalogAPI(JetUUniverse universe, String path, String name) {
        this(universe, path, name, ".cat");
        suffix = ".cat";
    }

    /** interface of report designer, create a new catalog and universe and return it */
    CatalogAPI(JetUUniverse universe, String path, String name, String sufix) {
        //need get the resourcename
        String resourcename = universe.getInstName();

        // This universe becomes the shared current one before its file name and name are set and
        // its handles are built.
        JetUUniverse.setUniverse(universe);

        // Suffix rules, for example with name "sales": a null or empty suffix gives "sales.cat";
        // "cat" gets a dot and gives "sales.cat"; ".catalog" contains a dot, is appended as given
        // and gives "sales.catalog". A name already ending in ".cat" or ".cat.xml" is kept
        // unchanged, and the suffix field keeps its ".cat" default.
        if (sufix == null || sufix.length() == 0) {
            name = name + ".cat";
            this.suffix = ".cat";
        } else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
            //do not handle
        } else if (sufix.indexOf(".") == -1) {
            name = name + "." + sufix;
            this.suffix = "." + sufix;
        } else {
            name = name + sufix;
            this.suffix = sufix;
        }

        //set universe's fullfilename
        universe.setFullFileName(new File(path, name));

        this.cat = universe;

        universe.setName(getCatalogName(name));

        //put the catalog into hashtable
        handles.put(resourcename, universe);

        //create the all objects inside the API to hashtable
        createHandles(universe, resourcename);

        lookForCurrentReportIndex(path);
    }

    /** Constructor for APIFactory */
    CatalogAPI(String path, String name) throws ReadFailureException, UniverseFileException {
        this(path, name, ".cat");
        suffix = ".cat";
    }

    CatalogAPI(String path, String name, String suffix) throws ReadFailureException, UniverseFileException {
        //lookup the suffixes. catalog also can be .catalog

        if (suffix == null || suffix.length() == 0) {
            name = name + ".cat";
            this.suffix = ".cat";
        } else if (name.endsWith(".cat") || name.endsWith(".cat.xml")) {
            //do not handle
        } else if (suffix.indexOf(".") == -1) {
            name = name + "." + suffix;
            this.suffix = "." + suffix;
        } else {
            name = name + suffix;
            this.suffix = suffix;
        }

        // The current universe is cleared during the load and set to the new catalog only once
        // LoadNoCache returns; if loading throws, the current universe is left null.
        JetUUniverse.setUniverse(null);

        this.cat = JetUUniverse.LoadNoCache(path, name, iFixedVersionNumber);

        JetUUniverse.setUniverse(cat);

        // quit() looks the catalog up by getInstName(), so this key has to equal that name for
        // quit() to find and release the catalog.
        String resourcename = cat.getQualifyName();

        //put the catalog into hashtable
        handles.put(resourcename, cat);

        //create the all objects inside the API to hashtable
        createHandles(cat, resourcename);

        lookForCurrentReportIndex(path);
    }

    protected void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    protected void setFactory(DesignerFactory mgr) {
        this.designerFactory = mgr;
    }

    /**
     * This catalog is made current before saving, since another instance may have changed the
     * shared current universe. A failure to save the reference resource is ignored, so the result
     * reflects cat.Save() alone.
     */
    public boolean save() throws WriteFailureException, FMLFileException {
        JetUUniverse.setUniverse(cat);

        boolean success = cat.Save();

        if (this.referResource != null) {
            try {
                this.referResource.saveCatalog();
            } catch (RefResourceException e) {
                // ignored
            }
        }

        return success;
    }

    public boolean saveAs(String path, String name) {
        JetUUniverse.setUniverse(cat);

        clearMsg();
        boolean success = false;

        try {
            // Any exception is recorded through setError, and saveAs returns false.
            success = cat.Save(path, name);
        } catch (Exception x) {
            setError(x);
        }
        return success;
    }

    public String getNewQueryName() {
        return createQueryName(this.getDefaultDataSourceName());
    }

    public String getNewQueryName(String dataSource) {
        return createQueryName(dataSource);
    }

    public String getNewFormulaName() {
        return createFormulaName(cat, this.getDefaultDataSourceName());
    }

    public String getNewFormulaName(String dataSource) {
        return createFormulaName(cat, dataSource);
    }

    public String getNewReportName() {
        // The counter is incremented before use, so reportidx 2 yields "report3". No check against
        // names already in the catalog is made.
        return "report" + String.valueOf(++reportidx);
    }

    public String getMappingname(String resourcename) {
        // A registered handle must be a JetUDBTreeNode or the cast throws. An unregistered name
        // returns null.
        JetUDBTreeNode node = (JetUDBTreeNode) handles.get(resourcename);
        if (node != null) {
            return node.getResourceName();
        } else {
            return null;
        }
    }

    /** interface of report designer 
     *  Closes the current catalog; returns false if it is not registered.
     */
    protected boolean quit() {
        // A catalog that is already closed counts as a successful quit. Only a registered
        // JetUUniverse handle can be released; anything else returns false with an error.
        if (this.cat == null) {
            return true;
        } else {
            String ins = cat.getInstName();

            JetObject ro = (JetObject) handles.get(ins);
            clearMsg();
            if (ro != null) {
                if (ro instanceof JetUUniverse) {
                    //remove from hashtable
                    destroyHandles((JetUUniverse) ro, ins);

                    JetUUniverse.setUniverse(null);

                    JetUUniverse.closeCurrentUniverse();
                    cat.clearMem();
                    cat = null;
                    return true;
                } else {
                    setError("quit():  can not exit.");
                }
            } else {
                setError("quit(): can not exit.");
            }

            return false;
        }
    }

    /** interface of API for ReporDesigner */
    public Designer create(String path, String name) {

        // The new catalog starts with one data source, "Data Source 1". Constructing the
        // CatalogAPI makes this universe the current one and registers it in handles.
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(path + File.separatorChar + name, "Data Source 1");
        CatalogAPI catPI = new CatalogAPI(universe, path, name);
        return new Designer(catPI);
    }

    /** interface of report designer 
     *  errorcode is dependent on the classIndex
     *  return the insert object's Id
     */
    public String insert(String resourcename, int classIndex) {
        //make sure diffrent momory
        clearMsg();

        String Id = null;
        JetUDBTreeNode node = null;

        // Here the name is checked against the "" data source, while the object goes into the
        // default database. Only the new node is registered; its children get no handles.
        if (isNameExist("", resourcename, cat)) {
            setError("insert(" + "\"" + resourcename + "\"" + "," + "\"" + classIndex + "\"" + ")" + resourcename + " already exists.");
            return null;
        } else {
            node = insertObject(resourcename, classIndex, cat.getDatabase());
        }

        if (node != null) {
            Id = node.getQualifyName();
            handles.put(Id, node);
            //attention to that here it does not create handles for the new object
        }

        return Id;
    }

    /** interface of report designer 
     *  errorcode is dependent on the classIndex
     *  return the insert object's Id
     */
    public String insert(String datasource, String resourcename, int classIndex) {
        //make sure diffrent momory
        clearMsg();

        String Id = null;
        JetUDBTreeNode node = null;

        if (isNameExist(datasource, resourcename, cat)) {
            setError("insert(" + "\"" + datasource + "\"" + "," + "\"" + resourcename + "\"" + "," + "\"" + classIndex + "\"" + ")" + resourcename + " already exists.");
            return null;
        } else if (classIndex == DATABASE) {
            if (this.getDatabase(datasource, cat) != null) {
                setError("insert(" + "\"" + datasource + "\"" + "," + "\"" + resourcename + "\"" + "," + "\"" + classIndex + "\"" + ")" + resourcename + " already exists.");
                return null;
            }
            node = cat.addDatabase(datasource);
            this.notifyReference(node, 0);
        } else {
            // If datasource names no database, insertObject returns null, so the call returns null
            // without an error message.
            node = insertObject(resourcename, classIndex, this.getDatabase(datasource, cat));
        }

        if (node != null) {
            Id = node.getQualifyName();
            handles.put(Id, node);
            //attention to that here it does not create handles for the new object
        }

        return Id;
    }

    /**
     * A null data source, or a class index other than QUERY, FORMULA, SUMMARY or PARAMETER,
     * returns null without setting an error.
     */
    JetUDBTreeNode insertObject(String resourcename, int classIndex, JetUDatabase datasource) {
        JetUDBTreeNode node = null;

        if (datasource != null) {
            switch (classIndex) {
                case QUERY:
                    RptPsqlQuery query = new RptPsqlQuery();
                    query.setUniverse(datasource.getUniverse(), datasource.getResourceName());
                    node = datasource.addQuery(resourcename, query);
                    break;

                case FORMULA:
                    JetUFormula formula = new JetUFormula();
                    formula.name.set(resourcename);

                    datasource.addFormula(formula);

                    node = formula;

                    break;

                case SUMMARY:
                    //set default value
                    JetUSummary summary = new JetUSummary();
                    summary.name.set(resourcename);

                    datasource.addSummary(summary);

                    //need obtain syntax here
                    datasource.setFormulaModified(true);
                    try {
                        datasource.parseSummary(summary);
                    } catch (ParseFormulaFailedException e1) {
                        //do nothing
                    }

                    node = summary;

                    break;
                case PARAMETER:
                    JetUParameter p1 = new JetUParameter();
                    p1.name.set(resourcename);
                    // A new parameter always starts with type "Integer", the same value as the
                    // INTEGER constant.
                    p1.type.set("Integer");

                    // The parameter is returned only if the data source accepts it. A refused
                    // parameter yields null, and no reference notification is sent.
                    if (datasource.addParameter(p1))
                        node = p1;

                    break;

                default:
                    //do other type
                    node = null;
            }

            if (node != null) {
                this.notifyReference(node, 0);
            }
        }
        return node;
    }

    /** interface of report designer 
     *   insert procedure    
     */
    public String insert(String DataSourceName,
            String resourcename,
            String owner,
            String qualifier,
            String remarks,
            String specificname,
            int proctype,
            boolean bfieldExpand) {
        // Field expansion uses "_" as the separator by default.
        return insert(DataSourceName,
                resourcename,
                owner,
                qualifier,
                remarks,
                specificname,
                proctype,
                bfieldExpand,
                "_");
    }

    /** interface of report designer 
     *   insert procedure    
     */
    public String insert(String DataSourceName,
            String resourcename,
            String owner,
            String qualifier,
            String remarks,
            String specificname,
            int proctype,
            String spliter) {
        // An empty spliter turns field expansion off, and any other spliter turns it on. The
        // spliter must not be null, because length() is called on it here.
        return insert(DataSourceName,
                resourcename,
                owner,
                qualifier,
                remarks,
                specificname,
                proctype,
                (spliter.length() > 0) ? true : false,
                spliter);
    }

    /** interface of report designer 
     *   insert procedure    
     */
    public String insert(String DataSourceName,
            String resourcename,
            String owner,
            String qualifier,
            String remarks,
            String specificname,
            int proctype,
            boolean bfieldExpand,
            String spliter) {
        return insertStoredProcedure(DataSourceName, null, resourcename, owner, qualifier,
                remarks, specificname, proctype, bfieldExpand, spliter);
    }

    public String insertStoredProcedure(String DataSourceName,
            String connectionInstName,
            String resourcename,
            String owner,
            String qualifier,
            String remarks,
            String specificname,
            int proctype,
            boolean bfieldExpand,
            String spliter) {
        clearMsg();
        // Makes this catalog current, since the connection lookup and procedure creation below
        // work within it.
        JetUUniverse.setUniverse(cat);

        String Id = null;
        JetUProcedure procedure = null;

        if (isNameExist(DataSourceName, resourcename, cat)) {
            setError("insert(\"" + DataSourceName + "\""
                    + ",\"" + resourcename + "\""
                    + ",\"" + owner + "\""
                    + ",\"" + qualifier + "\""
                    + ",\"" + remarks + "\""
                    + ",\"" + specificname + "\""
                    + ",\"" + proctype + "\""
                    + ")" + resourcename + " already exists.");

            return null;
        } else {
            //reset the qulifier here
            if (qualifier != null && qualifier.length() == 0) {
                qualifier = null;
            }

            ProcInfo proc = new ProcInfo(owner,
                    qualifier,
                    remarks,
                    specificname,
                    proctype);

            JetUJDBCConnection connDBinfo = null;

            //look up the connection
            connDBinfo = this.findJDBCConnection(DataSourceName, connectionInstName);

            if (connDBinfo == null) {
                setError("insert(\"" + DataSourceName + "\""
                        + ",\"" + resourcename + "\""
                        + ",\"" + owner + "\""
                        + ",\"" + qualifier + "\""
                        + ",\"" + remarks + "\""
                        + ",\"" + specificname + "\""
                        + ",\"" + proctype + "\""
                        + "):there is no connection in current data source. Please insert a connection first.");

                return null;
            }

            Connection conn = null;
            try {
                conn = ConnectionToolkit.getConnection(connDBinfo);

                proc.fetchProcedureParams(conn, connDBinfo);

                JdbcDatabase db = new JdbcDatabase(connDBinfo.getURL(),
                        connDBinfo.getUID(),
                        connDBinfo.getPSWD(),
                        connDBinfo.getJdbcDriver());

                int pattern = connDBinfo.getQualifiedNamePattern();

                // binary parameters are not supported
                if (proc.hasBinaryParameter()) {
                    setError("insert(" + "\"" + resourcename + "\""
                            + "," + "\"" + owner + "\""
                            + "," + "\"" + qualifier + "\""
                            + "," + "\"" + remarks + "\""
                            + "," + "\"" + specificname + "\""
                            + "," + "\"" + proctype + "\""
                            + "):" + "The stored procedure "
                            + " has BINARY type parameters. This is not supported at this time");
                    ConnectionToolkit.freeConnection(conn);
                    return null;
                }

                this.runProcedure(DataSourceName, db, proc, pattern, connDBinfo);

                procedure = connDBinfo.addProcedure(resourcename, proc);

                if (procedure != null) {
                    //set the parametric information from procedure params                       
                    if (proc.getINParamsCount() > 0) {
                        // Parameter items are created only when the procedure has IN parameters.
                        initProcParameterItems(procedure);
                    }

                    //spliter
                    if (bfieldExpand) {
                        Vector v = procedure.getFields();

                        // Expanded field names are built as resourcename + spliter + field name.
                        // For example, "GetOrders" with field "ID" gives "GetOrders_ID", because
                        // an empty spliter falls back to "_".
                        if (spliter.length() == 0) {
                            spliter = "_";
                        }

                        for (int k = 0; k < v.size(); k++) {
                            JetUProcField field = (JetUProcField) v.elementAt(k);
                            field.setResourceName(resourcename + spliter + field.getFldName());
                        }
                    }
                }
            } catch (SQLException e) {
                setError(e);
            } catch (ClassNotFoundException e) {
                setError(e);
            } catch (ParameterFormatInvalid e) {
                setError(e);
            } catch (JRStopEngineException ex) {
                setError(ex);
            } finally {
                if (conn != null) {
                    try {
                        ConnectionToolkit.freeConnection(conn);
                    } catch (SQLException e) {
                        setError(e);
                    }
                }
            }

            if (procedure != null) {
                Id = procedure.getQualifyName();
                // hashtable put id and node
                handles.put(Id, procedure);

                // Unlike insert(..., classIndex), this also registers the procedure's child
                // objects in handles.
                createHandles(procedure, Id);

                this.notifyReference(procedure, 0);

            } else {
                setError("insert(" + "\"" + resourcename + "\""
                        + "," + "\"" + owner + "\""
                        + "," + "\"" + qualifier + "\""
                        + "," + "\"" + remarks + "\""
                        + "," + "\"" + specificname + "\""
                        + "," + "\"" + proctype + "\""
                        + ")" + "can not insert this procedure into connection");

                return null;
            }
        }

        return Id;
    }

    /** 
     *  insert procedure into the default data source
     *  @param resourcename
     *  @param owner
     *  @param qualifier
     *  @param remarks
     *  @param specificname
     *  @param proctype
     *  @param bfieldExpand
     */
    public String insert(String resourcename,
            String owner,
            String qualifier,
            String remarks,
            String specificname,
            int proctype,
            boolean bfieldExpand) {
        return this.insert(this.getDefaultDataSourceName(), resourcename, owner, qualifier, remarks, specificname, proctype, bfieldExpand);
    }

    /** 
     *  insert procedure into the default data source
     *  @param resourcename
     *  @param owner
     *  @param qualifier
     *  @param remarks
     *  @param specificname
     *  @param proctype
     */
    public String insert(String resourcename,
            String owner,
            String qualifier,
            String remarks,
            String specificname,
            int proctype) {
        // The procedure goes into the default data source, and its field names are not expanded.
        return this.insert(this.getDefaultDataSourceName(), resourcename, owner, qualifier, remarks, specificname, proctype, false);
    }

    /** interface of API for ReportDesigner, 
     *  resourcename, className, connection, colInfo.
     *  Use the colInfo parameter when you need to set multi-dynamic columns.
     */
    public String insert(String name, String className, String connection, UDSColumnInfo colInfo) {
        return this.insert(this.getDefaultDataSourceName(), name, className, connection, colInfo);
    }
    
    /** interface of API for ReportDesigner, 
     *  resourcename, className, connection, colInfo.
     *  Use the colInfo parameter when you need to set multi-dynamic columns.
     */
    public String insert(
            String datasourceName,
            String name, 
            String className, 
            String connection, 
            UDSColumnInfo colInfo) {
        //make sure diffrent momory
        clearMsg();
        JetUUniverse.setUniverse(cat);

        String Id = null;

        if (isNameExist(datasourceName, name, cat)) {
            setError("insert(" + name + "," + className + "," + connection
                    + ",UDSColumnInfo):" + name + " already exists.");

            return null;
        }

        if (checkClass(className)) {
            JetUUserDataSource uuds;

            // Without column info, the data source is initialized here. A
            // LoadUserDataSourceException is recorded, but the data source is still created and
            // added. The column-info variant is not initialized here.
            if ((colInfo == null) || (colInfo.getColInfo() == null)) {
                DataSourceInfo uds = new DataSourceInfo(name, className, connection,
                        new JRUDSHostVariableContainerAPI(cat));
                
                uds.setParamNameFormatPair(new Hashtable());
                
                try {
                    uds.initialize();
                } catch (LoadUserDataSourceException e) {
                    setError("insert(" + name + "," + className + "," + connection
                            + ",UDSColumnInfo):" + e.getMessage());
                }
                uuds = new JetUUserDataSource(uds);
            } else {
                EnhancedDataSourceInfo uds = new EnhancedDataSourceInfo(name, className, connection, colInfo.getColInfo());
                uds.setParamNameFormatPair(new Hashtable());
                uuds = new JetUUserDataSource(uds);
            }

            boolean ret = false;

            JetUDatabase tableset = null;
            // A null or empty data source name falls back to the default database. If no database
            // is found, ret stays false and the "insert uds failed" error is set.
            if (datasourceName != null && datasourceName.length() != 0) {
                tableset = cat.getDatabase(datasourceName);
            } else {
                tableset = cat.getDatabase();
            }

            if (tableset != null) {
                ret = tableset.addDataSource(uuds);
            }

            // Handles and the reference notification are created only after addDataSource accepts
            // the data source.
            if (ret) {
                Id = uuds.getQualifyName();
                handles.put(Id, uuds);
                createHandles(uuds, Id);

                this.notifyReference(uuds, 0);
            } else {
                setError("insert(" + "\"" + name + "\"" + "," + "\"" + className + "\"" + "," + "\"" + connection + "\"" + "," + "\"" + "udsColInfo" + "\"" + "):insert uds failed");
            }
        } else {
            setError("insert(" + "\"" + name + "\"" + "," + "\"" + className + "\"" + "," + "\"" + connection + "\"" + "," + "\"" + "udsColInfo" + "\"" + "):can not load class " + className);
        }
        return Id;
    }

    /** insert parameter  
     *  insert resourcename(1) promp(2) description(3) type(4) defautvalue(5)
     *  @param resourcename
     *  @param paraprompt
     *  @param description
     *  @param type
     *  @param defaultvalue
     */
    public String insert(String resourcename, String paraprompt, String description, String type, String defaultvalue) {
        return insert(this.getDefaultDataSourceName(), resourcename, paraprompt, description, type, defaultvalue);
    }

    /** insert parameter  
     *  insert resourcename(1) promp(2) description(3) type(4) defautvalue(5)
     *  @param DataSourceName
     *  @param resourcename
     *  @param paraprompt
     *  @param description
     *  @param type
     *  @param defaultvalue
     */
    public String insert(String DataSourceName, String resourcename, String paraprompt, String description, String type, String defaultvalue) {
        //make sure diffrent momory
        clearMsg();
        JetUUniverse.setUniverse(cat);

        String Id = null;
        JetUParameter par = null;

        JetUDatabase tableset = null;
        // A null or empty data source name falls back to the catalog's default database.
        if (DataSourceName != null && DataSourceName.length() != 0) {
            tableset = cat.getDatabase(DataSourceName);
        } else {
            tableset = cat.getDatabase();
        }

        if (isNameExist(DataSourceName, resourcename, cat)) {
            setError("insert(\"" + DataSourceName + "\""
                    + ",\"" + resourcename + "\""
                    + ",\"" + paraprompt + "\""
                    + ",\"" + description + "\""
                    + ",\"" + defaultvalue + ")"
                    + ":" + resourcename + " already exists.");

            return null;
        } else if (tableset == null) {
            setError("insert(\"" + DataSourceName + "\""
                    + ",\"" + resourcename + "\""
                    + ",\"" + paraprompt + "\""
                    + ",\"" + description + "\""
                    + ",\"" + defaultvalue + ")"
                    + ":insert parameter failed. Invalid data source name.");

            return null;
        } else {
            // "Decimal" is stored as "Number"; the comparison ignores case, so "DECIMAL" and
            // "decimal" are converted too.
            if ("Decimal".equalsIgnoreCase(type)) {
                type = "Number";
            }

            par = tableset.addParameter(resourcename, paraprompt, description, type, defaultvalue);

            if (par == null) {
                setError("insert(\"" + resourcename + "\""
                        + ",\"" + paraprompt + "\""
                        + ",\"" + description + "\""
                        + ",\"" + defaultvalue + ")"
                        + ":insert parameter failed");

                return null;
            } else {
                Id = par.getQualifyName();

                // hashtable put id and node
                handles.put(Id, par);

                this.notifyReference(par, 0);
            }
        }

        return Id;
    }

    /** interface of report designer 
     * return the insert object's Id
     */
    public String insert(String resourcename, String tablename, WherePortionInfo whereportionInfo) {
        return insert(this.getDefaultDataSourceName(), resourcename, tablename, whereportionInfo);
    }

    /** interface of report designer 
     * return the insert object's Id
     */
    public String insert(String DataSourceName, String resourcename, String tablename, WherePortionInfo whereportionInfo) {
        //make sure diffrent momory
        clearMsg();
        JetUUniverse.setUniverse(cat);

        String Id = null;

        // whereportionInfo must not be null; it is read before any other check.
        JetUWherePortion whe = new JetUWherePortion(resourcename, tablename, whereportionInfo.getWherePortion());

        JetUDatabase tableset = null;
        if (DataSourceName != null && DataSourceName.length() != 0) {
            tableset = cat.getDatabase(DataSourceName);
        } else {
            tableset = cat.getDatabase();
        }

        if (tableset == null) {
            setError("insert(\"" + DataSourceName + "\""
                    + ",\"" + resourcename + "\""
                    + ",\"" + tablename + "\""
                    + ",\"" + "whereportionInfo"
                    + "):insert wherepotion failed. Void data source name.");

            return null;
        } else if (!tableset.addWherePortion(whe)) {
            setError("insert(\"" + resourcename + "\""
                    + ",\"" + tablename + "\""
                    + ",\"" + "whereportionInfo"
                    + "):insert wherepotion failed");

            return null;
        } else {
            Id = whe.getQualifyName();
            handles.put(Id, whe);
        }

        return Id;
    }

}
