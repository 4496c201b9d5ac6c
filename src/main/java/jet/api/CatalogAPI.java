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
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.api.wsdl20.Service;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import javax.xml.namespace.QName;
import jet.JRException;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.webservice.wsdl_1.JetUOperation;
import jet.universe.webservice.wsdl_1.JetUPortType;
import jet.universe.webservice.wsdl_1.JetUService11;
import toolkit.db.DbTools;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.psql.RptPsqlTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import java.util.Enumeration;
import javax.swing.tree.DefaultMutableTreeNode;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.AnalyXSD;
import jet.datasource.hds.HDSElementNode;
import jet.universe.JetUField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;
import toolkit.db.PsqlUnion;
import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;
import java.util.Locale;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;
import jet.controls.JetContainable;
import jet.exception.FormulaSyntaxErrorException;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUUDSField;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.businesslogic.impl.HierarchyContainerImpl;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import java.lang.reflect.Method;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbProcedure;
import jet.datasource.JRResultSet;
import jet.datasource.JRUserDataSource;
import jet.universe.JetUProcParameter;
import toolkit.db.DateTimeFormat;
import toolkit.db.gui.MappingSQLType;
import java.io.FilenameFilter;
import java.sql.Types;
import jet.formula.SumaryFuncs;
import jet.universe.JetUResourceContainer;
import guitools.toolkit.JDebug;
import java.security.acl.Permission;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.Detail;
import com.mirevo.security.api.Permissions;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.impl.DataElement;
import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import java.util.List;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.impl.Prefilter;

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

    private boolean ignoreSummaryParseErrors = false;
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
        return getNextQueryName(this.getDefaultDataSourceName());
    }

    public String getNewQueryName(String dataSource) {
        return getNextQueryName(dataSource);
    }

    public String getNewFormulaName() {
        return getNextFormulaName(cat, this.getDefaultDataSourceName());
    }

    public String getNewFormulaName(String dataSource) {
        return getNextFormulaName(cat, dataSource);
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
                DataSourceInfo uds = new DataSourceInfo(cat, datasourceName, name, className, connection,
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

	// Adds a formula to the default data source. Returns the handle.
	public String insert(String resourceId, String javaFormula,
			String qualifiedResourceId)
	{
		return insert(getDefaultDataSourceName(), resourceId, javaFormula,
				qualifiedResourceId);
	}

	public String insert(String dataSourceName, String resourceId,
			String javaFormula, String qualifiedResourceId)
	{
		clearMsg();

		// Every public entry point makes cat the current universe before looking anything up or
		// adding to it.
		JetUUniverse.setUniverse(cat);

		JetUDatabase dbase = null;
		Vector dbases = null;

		// A null or empty name selects the default data source; a named one must already exist
		// here, since this method does not create it.
		if (dataSourceName != null && dataSourceName.length() != 0)
		{
			dbase = cat.getDatabase(dataSourceName);
		}
		else
		{
			dbase = cat.getDatabase();
		}
		if (dbase == null)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ javaFormula + "\",\"" + qualifiedResourceId
					+ "):insert formula failed. Void data source name.");
			return null;
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, resourceId, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ javaFormula + "\",\"" + qualifiedResourceId
					+ "):" + resourceId + " already exists.");
			return null;
		}
		JetUFormula formula = dbase.addFormula(resourceId, javaFormula,
				qualifiedResourceId);
		if (formula == null)
		{
			setError("insert(\"" + resourceId + "\",\"" + javaFormula + "\",\""
					+ qualifiedResourceId + "):insert formula failed");
			return null;
		}

		// After add the formula to dbase, gengerate its handle.
		dbase.setFormulaModified(true);

		// Inserting a formula reparses the formulas of the whole data source. A parse failure is
		// only recorded; the formula stays added and its handle is still returned.
		if (enabled)
		{
			try
			{
				dbase.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e)
			{
				setError(e);
			}
		}
		// The handle is the object's qualified name; it is stored so later calls can find the
		// object by that handle.
		String handle = formula.getQualifyName();
		handles.put(handle, formula);
		notifyReference(formula, 0);

		// Return the handle.
		return handle;
	}

	// Adds a summary to the default data source. Returns the handle.
	public String insert(String resourceId, String field, int sumType,
			String formulaName, String filterFormulaName)
	{
		return insert(getDefaultDataSourceName(), resourceId, field, sumType,
				formulaName, filterFormulaName);
	}

	public String insert(String dataSourceName, String resourceId,
			String field, int sumType, String formulaName, String filterFormulaName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		// The summary type code is turned into its function name before anything is looked up.
		String sumTypeName = mapFunction(sumType);
		Vector dbases = null;

		JetUDatabase dbase = null;
		if (dataSourceName != null && dataSourceName.length() != 0)
		{
			dbase = cat.getDatabase(dataSourceName);
		}
		else
		{
			dbase = cat.getDatabase();
		}
		if (dbase == null)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ field + "\",\"" + sumType + "\",\"" + formulaName + "\",\""
					+ filterFormulaName + "\"):insert summary failed");
			return null;
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, resourceId, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ field + "\",\"" + sumType + "\",\"" + formulaName + "\",\""
					+ filterFormulaName + "\"):" + resourceId + " already exists.");
			return null;
		}

		JetUSummary summary = dbase.addSummary(resourceId, field, sumTypeName,
				formulaName, filterFormulaName);
		if (summary == null)
		{
			setError("insert(\"" + resourceId + "\",\"" + field + "\",\""
					+ sumType + "\",\"" + formulaName + "\",\"" + filterFormulaName
					+ "\"):insert summary failed");
			return null;
		}

		dbase.setFormulaModified(true);

		try
		{
			if (enabled == false && ignoreSummaryParseErrors == false)
			{
				// Formulas are not parsed on insert, so a summary that refers
				// to formulas of this data source may fail to parse; parse
				// errors are not reported from then on.
				JetUFormula formula1 = dbase.getFormulaByResourceName(formulaName);
				JetUFormula formula2 = null;
				if (filterFormulaName != null)
				{
					formula2 = dbase.getFormulaByResourceName(filterFormulaName);
				}
				// Either formula being found in this data source is enough; the filter formula is
				// looked up only when its name is not null.
				if (formula1 != null || formula2 != null)
				{
					// Once set, this flag silences summary parse errors for every later summary
					// insert on this object; nothing in this class sets it back to false.
					ignoreSummaryParseErrors = true;
				}
			}
			dbase.parseSummary(summary);
		}
		catch (ParseFormulaFailedException e)
		{
			// The summary stays added and its handle is still returned even when parsing fails;
			// the error is only recorded, and only while ignoreSummaryParseErrors is false.
			if (!ignoreSummaryParseErrors)
			{
				setError(e);
			}
		}

		// After add the summary to dbase, gengerate its handle.
		String handle = summary.getQualifyName();
		handles.put(handle, summary);
		notifyReference(summary, 0);

		// Return the handle.
		return handle;
	}

	// add File Query. Return the handle.
	public String insert(String qualifier, String SQLFullName)
	{
		return insertFileQuery(null, null, qualifier, SQLFullName);
	}

	public String insertSql(String dataSourceName, String qualifier,
			String SQLFullName)
	{
		return insertFileQuery(dataSourceName, null, qualifier, SQLFullName);
	}

	public String insertSql(String dataSourceName, String connectionName,
			String qualifier, String SQLFullName)
	{
		return insertFileQuery(dataSourceName, connectionName, qualifier, SQLFullName);
	}

	// MultiUserCatalogAPI overrides the four-argument form with (data source, name, file, user)
	private String insertFileQuery(String dataSourceName, String connectionName,
			String qualifier, String SQLFullName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		// The name is checked with an empty data source name here, not with dataSourceName.
		if (isNameExist("", qualifier, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + connectionName + "\",\""
					+ qualifier + "\",\"" + SQLFullName + "\"):" + qualifier
					+ " already exists.");
			return null;
		}

		try
		{
			// The file is opened and closed at once only to check that it exists and can be read
			// before a query is built from it. FileNotFoundException is a subclass of IOException,
			// so it must be caught first.
			FileReader fr = new FileReader(SQLFullName);
			fr.close();
		}
		catch (FileNotFoundException e0)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + connectionName
					+ "\",\"" + qualifier + "\",\"" + SQLFullName + "\"):File "
					+ SQLFullName + " cannot be found. Please verify the path and name");
			return null;
		}
		catch (IOException e1)
		{
			setError("insert(\"" + qualifier + "\",\"" + SQLFullName + "\"):File "
					+ SQLFullName + " cannot be loaded.");
			return null;
		}
		try
		{
			JetUConnection conn = findConnection(dataSourceName, connectionName);
			if (conn == null)
			{
				setError("insert(\"" + qualifier + "\",\"" + SQLFullName
						+ "\"):there is no connection in current universe. "
						+ "Please insert a connection first.");
				return null;
			}
			// The query is tied to the connection's own data source and name, taken from conn
			// rather than from the arguments.
			JetUFileQuery myFileQuery = conn
					.addFileQuery(
							qualifier,
							FileQuery.createFileQuery(SQLFullName, cat,
									conn.getDatabase().getResourceName(), null,
									conn.getResourceName(), null));

			if (myFileQuery == null)
			{
				setError("insert(\"" + dataSourceName + "\",\"" + connectionName
						+ "\",\"" + qualifier + "\",\"" + SQLFullName
						+ "\"):can not insert this SQL file into " + "connection.");
				return null;
			}

			String handle = null;
			handle = myFileQuery.getQualifyName();
			handles.put(handle, myFileQuery);
			createHandles(myFileQuery, handle);
			notifyReference(myFileQuery, 0);
			return handle;
		}
		catch (BadFileQueryException e)
		{
			String errName = "insert(\"" + dataSourceName + "\",\"" + connectionName
					+ "\",\"" + qualifier + "\",\"" + SQLFullName + "\"):"
					+ SQLFullName + " is not a valid  SQL file.\n";
			setError(errName + (e.getMessage()));
			return null;
		}
	}

	/**
	 * Replaces the SQL file of an existing File Query.
	 */
	public String updateSQLFile(String qualifier, String SQLFullName)
	{
		return updateSQLFile(null, qualifier, SQLFullName);
	}

	/**
	 * Replaces the SQL file of an existing File Query of the given data source.
	 */
	public String updateSQLFile(String dataSourceName, String qualifier,
			String SQLFullName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		JetUConnection conn = findConnection(dataSourceName, null);
		if (conn == null)
		{
			setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ SQLFullName + "\"):" + "there is no connection in current "
					+ "universe. Please insert a connection first.");
			return null;
		}

		// The File Query must exist already.
		JetUFileQuery myFileQuery = conn.GetFileQueryByResourceName(qualifier);
		// A missing File Query only records an error and falls through to the final return.
		if (myFileQuery == null)
		{
			setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ SQLFullName + "\"):Cannot find SQL " + qualifier + '.');
		}
		else
		{
			try
			{
				FileReader fr = new FileReader(SQLFullName);
				fr.close();
				myFileQuery.setFileQuery(FileQuery.createFileQuery(SQLFullName,
						cat, myFileQuery.getDatabase().getResourceName(), null,
						conn.getResourceName(), null));

				notifyReference(myFileQuery, 2);

				String handle = myFileQuery.getQualifyName();
				createHandles(myFileQuery, handle);

			}
			catch (FileNotFoundException e0)
			{
				setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
						+ SQLFullName + "\"):File " + SQLFullName
						+ " cannot be found. Please verify the path and name");
				return null;
			}
			catch (IOException e1)
			{
				setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
						+ SQLFullName + "\"):File " + SQLFullName + " cannot be loaded.");
				return null;
			}
			catch (BadFileQueryException e)
			{
				setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
						+ SQLFullName + "\"):File " + SQLFullName + " is a " + "bad file query.");
				return null;
			}
		}
		// Success also reaches this line, so this method returns null on every path; only the
		// error message tells a failed update from a successful one.
		return null;
	}

	// Adds a JDBC connection to the default data source. Returns the handle.
	public String insert(boolean odbc, String qualifier, String field1,
			String url, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		// An empty driver name is treated as no driver.
		if (driver != null && driver.length() == 0)
		{
			driver = null;
		}

		// Default settings, including the date "yyyy-MM-dd", time "HH:mm:ss" and timestamp
		// "yyyy-MM-dd HH:mm:ss.SSS" patterns.
		ConnectionInfo ci = new ConnectionInfo("", "", 0, 0, "", DbTools.sQuoteChar,
				0, "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", false, 0, 1);
		return insert(getDefaultDataSourceName(), odbc, qualifier, field1, url,
				driver, ci);
	}

	public String insert(String dataSourceName, boolean odbc, String qualifier,
			String field1, String url, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		if (driver != null && driver.length() == 0)
		{
			driver = null;
		}
		ConnectionInfo ci = new ConnectionInfo("", "", 0, 0, "", DbTools.sQuoteChar,
				0, "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", false, 0, 1);
		return insert(dataSourceName, odbc, qualifier, field1, url, driver, ci);
	}

	public String insert(boolean odbc, String qualifier, String field1,
			String url, String driver, ConnectionInfo ci)
	{
		return insert(getDefaultDataSourceName(), odbc, qualifier, field1, url,
				driver, ci);
	}

	public String insert(String dataSourceName, boolean odbc, String qualifier,
			String field1, String url, String driver, ConnectionInfo ci)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		JetUDatabase dbase = null;
		Vector dbases = null;

		// A named data source that does not exist yet is created; with no name, the default data
		// source must already exist.
		if (dataSourceName != null && dataSourceName.length() > 0)
		{
			dbase = cat.getDatabase(dataSourceName);
			if (dbase == null)
			{
				dbase = cat.addDatabase(dataSourceName);
			}
		}
		else
		{
			dbase = cat.getDatabase();
			if (dbase == null)
			{
				// The password is always written as asterisks, so it never appears in the error
				// text.
				setError("insert(\"" + dataSourceName + "," + odbc + "\",\""
						+ qualifier + "\",\"" + field1 + "\",\"" + url + "\",\""
						+ ci.getUID() + "\",\"" + "******" + "\",\"" + driver
						+ "\"):  Please insert a datasource first.");
				return null;
			}
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, qualifier, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "," + odbc + "\",\"" + qualifier
					+ "\",\"" + field1 + "\",\"" + url + "\",\"" + ci.getUID()
					+ "\",\"" + "******" + "\",\"" + driver + "\"):" + qualifier
					+ " already exists.");
			return null;
		}

		try
		{
			JetUJDBCConnection myConn;
			// For ODBC the url is only the part after the prefix and the driver argument is not
			// used, e.g. url "Sales" becomes "jdbc:odbc:Sales".
			if (odbc == true)
			{
				myConn = new JetUJDBCConnection(qualifier, field1,
						JDBC_ODBC_PREFIX + url, ci.getUID(), ci.getPSWD(),
						ci.getQualifiedNamePattern(), null);
			}
			else
			{
				myConn = new JetUJDBCConnection(qualifier, field1, url, ci.getUID(),
						ci.getPSWD(), ci.getQualifiedNamePattern(), driver);
			}

			myConn.setOuterJoinMarker(ci.getOuterJoinMarker());
			myConn.setQualifiedNamePattern(ci.getQualifiedNamePattern());
			myConn.setDateFormat(ci.getDateFormat());
			myConn.setTimeFormat(ci.getTimeFormat());
			myConn.setTimestampFormat(ci.getTimestampFormat());
			// Saved before the support info step and applied after it, so the pattern given in ci
			// is the one the connection keeps whatever that step does.
			int inputparapattern = ci.getExtraNamePattern();

			// A pattern of 1 takes the extra name and quote characters from ci; any other value
			// asks the connection for them. A failed fetch only records an error, and the
			// connection is still added below.
			if (ci.getExtraNamePattern() == 1)
			{
				myConn.getSupportInfo().setExtraNameChar(ci.getExtraNameChar());
				myConn.getSupportInfo().setQuoteChar(ci.getQuoteNameChar());
			}
			else
			{
				try
				{
					myConn.fetchSupportInfo();

				}
				catch (SQLException f)
				{
					setError("insert(\"" + dataSourceName + "," + odbc + "\",\""
							+ qualifier + "\",\"" + field1 + "\",\"" + url + "\",\""
							+ ci.getUID() + "\",\"" + "******" + "\",\"" + driver
							+ "\") : invalid strExtraNamePattern "
							+ ci.getExtraNamePattern() + '.');

				}
				catch (ClassNotFoundException e)
				{
					setError("insert(\"" + dataSourceName + "," + odbc + "\",\""
							+ qualifier + "\",\"" + field1 + "\",\"" + url + "\",\""
							+ ci.getUID() + "\",\"" + "******" + "\",\"" + driver
							+ "\") : invalid strExtraNamePattern "
							+ ci.getExtraNamePattern() + '.');
				}
			}
			myConn.setExtraNamePattern(inputparapattern);
			myConn.setEncodingPattern(ci.getEncodingPattern());
			myConn.setTransactionIsolation(ci.getTransactionIsolation());
			myConn.setReadOnly(ci.getReadOnly());
			myConn.setUptoDateSupportInfo(ci.getUptoDateSI());

			// The connection is added to the data source only after all its settings are applied;
			// its handle is then stored, but no reference notification is sent.
			dbase.addConnection(myConn);
			
			String handle = myConn.getQualifyName();
			handles.put(handle, myConn);
			return handle;
		}
		catch (ClassNotFoundException e)
		{
			setError("insert(\"" + dataSourceName + "," + odbc + "\",\"" + qualifier
					+ "\",\"" + field1 + "\",\"" + url + "\",\"" + ci.getUID()
					+ "\",\"" + "******" + "\",\"" + driver + "\") : invalid driver "
					+ driver + '.');
		}
		catch (SQLException e)
		{
			setError("insert(\"" + dataSourceName + "," + odbc + "\",\"" + qualifier
					+ "\",\"" + field1 + "\",\"" + url + "\",\"" + ci.getUID()
					+ "\",\"" + "******" + "\",\"" + driver + "\") : invalid URL "
					+ url + '.');
		}
		return null;
	}

	public String insertWSDLConnection(String dataSourceName, String qualifier,
			String field1, String wsdlURL, int urlType, ConnectionInfo ci)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUDatabase dbase = null;
		if (dataSourceName != null && dataSourceName.length() > 0)
		{
			dbase = cat.getDatabase(dataSourceName);
			if (dbase == null)
			{
				dbase = cat.addDatabase(dataSourceName);
			}
		}
		else
		{
			dbase = cat.getDatabase();
			if (dbase == null)
			{
				return null;
			}
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, qualifier, cat))
		{
			setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ field1 + "\",\"" + wsdlURL + "\",\"" + ci + "\"):" + qualifier
					+ " already exists.");
			return null;
		}
	
		
		try
		{
			JetUWebServiceConnection myConn = new JetUWebServiceConnection(wsdlURL,
					urlType, ci.getUID(), ci.getPSWD(), ci.getWSDLTimeOut());
			myConn.setResourceName(qualifier);
			// For a WSDL 2.0 description, one operation connection is made for each interface
			// operation of each service; null results are skipped.
			if (myConn.getWsdlVersion() == "20")
			{
				Service[] services = myConn.getMemDescription().getServices();
				for (int i = 0; i < services.length; ++i)
				{
					QName curServiceName = services[i].getName();
					// create operation connections for every single operation
					InterfaceOperation[] ops = services[i].getInterface()
							.getInterfaceOperations();
					for (int j = 0; j < ops.length; j++)
					{
						JetUWSOperationConnection operationCon = myConn
								.createOperationConnection(curServiceName, ops[j].getName());
						if (operationCon != null)
						{
							myConn.addOperationConnection(operationCon);
						}
					}
				}
			}
			else if (myConn.getWsdlVersion() == "11")
			{
				Vector services = myConn.getDefinition().getServices();

				QName curServiceName = null;
				QName curPortTypeName = null;
				QName curOperationName = null;
				for (int i = 0; i < services.size(); ++i)
				{
					curServiceName = ((JetUService11) services.get(i)).getQName();
					Vector portTypes = ((JetUService11) services.get(i))
							.getRelatedPortTypes();
					for (int j = 0; j < portTypes.size(); ++j)
					{
						curPortTypeName = ((JetUPortType) portTypes.get(j)).getQName();
						Vector operations = ((JetUPortType) portTypes.get(j))
								.getRelatedOperations();
						for (int k = 0; k < operations.size(); ++k)
						{

							JetUWSOperationConnection operationCon = myConn
									.createOperationConnection(curServiceName,
											curPortTypeName, ((JetUOperation) operations
													.get(k)).getQName());
							if (operationCon != null)
							{
								myConn.addOperationConnection(operationCon);
							}
						}
					}
				}
			}

			myConn.setQualifiedNamePattern(ci.getQualifiedNamePattern());
			myConn.setDateFormat(ci.getDateFormat());
			myConn.setTimeFormat(ci.getTimeFormat());
			myConn.setTimestampFormat(ci.getTimestampFormat());

			// Same rule as for JDBC connections: 1 takes the characters from ci, anything else
			// fetches them, and a failed fetch is only recorded.
			if (ci.getExtraNamePattern() == 1)
			{
				myConn.getSupportInfo().setExtraNameChar(ci.getExtraNameChar());
				myConn.getSupportInfo().setQuoteChar(ci.getQuoteNameChar());
			}
			else
			{
				try
				{
					myConn.fetchSupportInfo();

				}
				catch (SQLException f)
				{
					setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
							+ field1 + "\",\"" + wsdlURL + "\",\"" + ci
							+ "\") : invalid strExtraNamePattern " + ci.getExtraNamePattern()
							+ '.');

				}
				catch (ClassNotFoundException e)
				{
					setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
							+ field1 + "\",\"" + wsdlURL + "\",\"" + ci
							+ "\") : invalid strExtraNamePattern " + ci.getExtraNamePattern()
							+ '.');
				}
			}
			myConn.setEncodingPattern(ci.getEncodingPattern());

			dbase.addConnection(myConn);
			String handle = myConn.getQualifyName();
			handles.put(handle, myConn);
			return handle;
		}
		catch (JRException e1)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ field1 + "\",\"" + wsdlURL + "\",\"" + ci + "\") : invalid URL "
					+ wsdlURL + '.');
		}
		return null;
	}

	/**
	 * Static, so the security data is shared by every CatalogAPI instance.
	 */
	public static void setSecurityData(SecurityData secData)
	{
		CatalogAPI.secData = secData;
	}

	public void setSecurityProvider(ISecurityProvider provider)
	{
		securityProvider = provider;
	}

	public QName[] getWSDLServices(String handle)
	{
		clearMsg();
		QName[] rtn = null;
		JetObject obj = getObj(handle);
		// An invalid handle sets an error. A missing description or service list returns null with
		// no error, and a description with no services gives an empty array.
		if (obj == null || !(obj instanceof JetUWebServiceConnection))
		{
			setError("getWSDLServices(" + "\"" + handle + "\"): invalid handle.");
			return rtn;
		}
		Description desc = ((JetUWebServiceConnection) obj).getMemDescription();
		if (desc == null)
			return rtn;
		Service[] services = desc.getServices();
		if (services == null)
			return rtn;
		rtn = new QName[services.length];
		for (int i = 0; i < services.length; i++)
		{
			rtn[i] = services[i].getName();
		}
		return rtn;

	}

	public QName[] getWSDLOperations(String handle, QName service)
	{
		clearMsg();
		QName[] rtn = null;
		JetObject obj = getObj(handle);
		if (obj == null || !(obj instanceof JetUWebServiceConnection))
		{
			setError("getWSDLOperations(" + "\"" + handle + "\"" + ", \"" + service
					+ "\"): invalid handle.");
			return rtn;
		}
		Description desc = ((JetUWebServiceConnection) obj).getMemDescription();
		// With no description, null is returned and no error is set.
		if (desc == null)
		{
			return rtn;
		}
		// An unknown service name sets an error and returns null.
		Service ser = desc.getService(service);
		if (ser == null)
		{
			setError("getWSDLOperations(" + "\"" + handle + "\"" + ", \"" + service
					+ "\"): invalid service name.");
			return rtn;
		}
		InterfaceOperation[] ops = ser.getInterface().getInterfaceOperations();
		rtn = new QName[ops.length];
		for (int i = 0; i < ops.length; i++)
		{
			rtn[i] = ops[i].getName();
		}
		return rtn;
	}

	public ConnectionInfo getConnectionInfo()
	{
		// Returns null when the lookup yields no connection.
		JetUJDBCConnection myConn = this.findJDBCConnection(null, null);
		if (myConn == null)
		{
			return null;
		}

		// The copy includes the connection's password.
		ConnectionInfo ci = new ConnectionInfo(myConn.getUID(), myConn.getPSWD(),
				myConn.getQualifiedNamePattern(), myConn.getExtraNamePattern(), myConn
						.getSupportInfo().getExtraNameChar(), myConn.getSupportInfo()
						.getQuoteChar(), myConn.getEncodingPattern(), myConn
						.getDateFormat(), myConn.getTimeFormat(), myConn
						.getTimestampFormat(), myConn.isUptoDateSupportInfo(), myConn
						.getTransactionIsolation(), myConn.getReadOnly());
		// The outer join marker is not passed to the constructor, so it has to be copied
		// separately.
		ci.setOuterJoinMarker(myConn.getOuterJoinMarker());
		return ci;
	}

	public ConnectionInfo getConnectionInfo(String dataSource)
	{
		JetUJDBCConnection myConn = this.findJDBCConnection(dataSource, null);
		if (myConn == null)
		{
			return null;
		}

		ConnectionInfo ci = new ConnectionInfo(myConn.getUID(), myConn.getPSWD(),
				myConn.getQualifiedNamePattern(), myConn.getExtraNamePattern(), myConn
						.getSupportInfo().getExtraNameChar(), myConn.getSupportInfo()
						.getQuoteChar(), myConn.getEncodingPattern(), myConn
						.getDateFormat(), myConn.getTimeFormat(), myConn
						.getTimestampFormat(), myConn.isUptoDateSupportInfo(), myConn
						.getTransactionIsolation(), myConn.getReadOnly());
		ci.setOuterJoinMarker(myConn.getOuterJoinMarker());
		return ci;
	}

	public ConnectionInfo getConnectionInfo(String dataSource, String connection)
	{
		JetUJDBCConnection myConn = this.findJDBCConnection(dataSource, connection);
		if (myConn == null)
		{
			return null;
		}

		ConnectionInfo ci = new ConnectionInfo(myConn.getUID(), myConn.getPSWD(),
				myConn.getQualifiedNamePattern(), myConn.getExtraNamePattern(), myConn
						.getSupportInfo().getExtraNameChar(), myConn.getSupportInfo()
						.getQuoteChar(), myConn.getEncodingPattern(), myConn
						.getDateFormat(), myConn.getTimeFormat(), myConn
						.getTimestampFormat(), myConn.isUptoDateSupportInfo(), myConn
						.getTransactionIsolation(), myConn.getReadOnly());
		ci.setOuterJoinMarker(myConn.getOuterJoinMarker());
		return ci;
	}

	public String insert(String qualifier, String SQLString, String field1, int type)
	{
		return insertTable(getDefaultDataSourceName(), null, field1, qualifier,
				SQLString, field1, type, null);
	}

	public String insert(String qualifier, String SQLString, String field1, int type,
			boolean moveFieldName)
	{
		// When moveFieldName is true the prefix is "_"; otherwise no prefix is passed.
		return insertTable(getDefaultDataSourceName(), null, field1, qualifier,
				SQLString, field1, type, moveFieldName ? "_" : null);
	}

	public String insert(String connectionName, String qualifier,
			String SQLString, String field1, int type, boolean moveFieldName)
	{
		return insert(connectionName, qualifier, SQLString, field1, type,
				moveFieldName ? "_" : null);
	}

	/**
	 * Uses the default data source.
	 */
	public String insert(String connectionName, String qualifier,
			String SQLString, String field1, int type, String prefix)
	{
		return insert(getDefaultDataSourceName(), connectionName, qualifier,
				SQLString, field1, type, prefix);
	}

  public String insert(String dataSourceName, String resourceName, String catalog,
                       String schema, String tableName, int type, String quoteChar) {
	    return insertTable(dataSourceName, null, resourceName, catalog,
	                       schema, tableName, type, quoteChar);
  }

  public String insertTable(String dataSourceName, String connectionResourceName,
                            String resourceName, String catalog, String schema,
                            String tableName, int type, String quoteChar) {
	    clearMsg();
	    // cat is made the current universe before any lookup, as in every public method here.
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase unvdb = getDatabase(dataSourceName, cat);
	    JetUJDBCConnection uconn = null;
	    if (unvdb != null) {
	      // uconn stays null for an unknown data source, so that case is reported as a missing
	      // connection below.
	      uconn = findJDBCConnection(dataSourceName, connectionResourceName);
	    }
	    // A name clash is reported before a missing connection.
	    if (isNameExist(dataSourceName, resourceName, cat)) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type + "\"):" + resourceName + " already exists.");
	      return null;
	    }
	    if (uconn == null) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type +
	               "\"):there is no such connection in current data source. Please insert a connection first.");
	      return null;
	    }
	    // The table must be listed for this catalog, schema and type code, or nothing is added.
	    if (!DbTools.hasTheStringInVector(tableName,
	        getTablesInDatabase(dataSourceName, connectionResourceName, catalog, schema, true, type))) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type + "\"):void tablename " + tableName);
	      return null;
	    }

	    //Maps the catalog type code to the table info type
	    int tableType = 0;
	    // TABLE maps to table type 1, VIEW to 2, SYNONYM to 8, and ALIAS to 4.
	    switch (type) {
	      case TABLE:
	        tableType = 1;
	        break;
	      case VIEW:
	        tableType = 2;
	        break;
	      case SYNONYM:
	        tableType = 8;
	        break;
	      case ALIAS:
	        tableType = 4;
	        break;
	      default:
	        setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	                 "\",\"" + type + "\"):void Type " + tableType);
	        break;
	    }
	    try {
	      toolkit.db.TableInfo info = new toolkit.db.TableInfo(catalog, schema, tableName, tableType);
	      Connection con = ConnectionToolkit.getConnection(uconn);
	      info.getColumns(con);
	      // A null or empty resourceName falls back to the table name. Only the first character of
	      // quoteChar is used, and null or blank passes null.
	      JetUTableView tv = uconn.addTableView(
	          resourceName != null && resourceName.length() != 0 ? resourceName : tableName, info,
	          quoteChar != null && quoteChar.trim().length() != 0 ? Character.valueOf(quoteChar.charAt(0)) : null);
	      if (tv == null) {
	        ConnectionToolkit.freeConnection(con);
	        setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	                 "\",\"" + type + "\"):can not insert table into connection.");
	        return null;
	      }
	      // Giving resourceName the table name lets the lookup below find the view under the name
	      // it was added with.
	      if (resourceName != null && resourceName.length() > 0) {
	        tv.setResourceName(resourceName);
	      } else {
	        resourceName = tableName;
	      }
	      // The view is fetched again by resource name and mapped table type, and its qualified
	      // name becomes the handle key and the return value.
	      JetUTableView inserted = findConnection(dataSourceName, connectionResourceName)
	          .getTableViewsByResourceName(resourceName, tableType);
	      String qualifyName = inserted.getQualifyName();
	      handles.put(qualifyName, inserted);
	      createHandles(inserted, qualifyName);
	      // The connection is freed only after the handles are created. The early-return path
	      // above frees it on its own.
	      ConnectionToolkit.freeConnection(con);
	      notifyReference(inserted, 0);
	      return qualifyName;
	    } catch (ClassNotFoundException | SQLException e) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type + "\"):can not insert table into connection.");
	      return null;
	    }
  }

  protected boolean checkFmlName(String resourceName, String fmlName) {
	  JetUUniverse.setUniverse(cat);
	    Vector formulas = cat.getFormulasInDatabase(resourceName);
	    // Null formulas or a null name give false. Names are compared ignoring case.
	    if (formulas != null && fmlName != null) {
	      int i = formulas.size();
	      while (--i >= 0) {
	        JetUFormula formula = (JetUFormula) formulas.elementAt(i);
	        if (formula.getResourceName().equalsIgnoreCase(fmlName)) {
	          return true;
	        }
	      }
	    }
	  return false;
  }

  public String[] getPrimaryKeys(String tableName) {
	    return getPrimaryKeys(getDefaultDataSourceName(), tableName);
  }

  public String[] getPrimaryKeys(String resourceName, String tableName) {
	    return getPrimaryKeys(resourceName, null, tableName);
  }

  public String[] getPrimaryKeys(String resourceName,
                                 String connectionResourceName, String tableName) {
	    clearMsg();

	    JetUUniverse.setUniverse(cat);
	    String[] keys;
	    JetUTableView tv = null;
	    JetUConnection uconn = findConnection(resourceName,
	                                           connectionResourceName);
	    // An unknown source or connection gives an empty array rather than null.
	    if (uconn == null) {
	      return new String[0];
	    }

	    tv = uconn.GetTableOrViewByResourceName(tableName);

	    if (tv != null) {
	      // Key names keep the order of getPKeyCols.
	      PsqlTable pt = RptPsqlTools.UTableToPsqlTable(tv, true);
	      Vector pkeys = pt.getPKeyCols();
	      keys = new String[pkeys.size()];
	      for (int i = 0; i < pkeys.size(); i++) {
	        PsqlKeyCol k = (PsqlKeyCol) pkeys.elementAt(i);
	        keys[i] = k.getName();
	      }
	    } else {
	      return new String[0];
	    }
	    return keys;
  }

  public String[] getForeignKeys(String tableResourceName) {
	    return getForeignKeys(getDefaultDataSourceName(), tableResourceName);
	  }

  /**
   * A null connName takes the database's no-argument getConnection(), otherwise the connection
   * with that resource name. Returns null for an unknown database, no match, or a connection that
   * is not a JetUJDBCConnection.
   */
  private JetUJDBCConnection findJDBCConnection(String dataSourceName, String connName) {
    JetUDatabase db = getDatabase(dataSourceName, cat);
    JetUJDBCConnection r = null;
    if (db != null) {
      JetUConnection c = null;
      if (connName == null) {
        c = db.getConnection();
      } else {
        c = db.getConnectionByResourceName(connName);
      }
      if (c != null && c instanceof JetUJDBCConnection) {
        r = (JetUJDBCConnection) c;
      }
    }
    return r;
  }

  public String[] getForeignKeys(String resourceName, String tableName) {
	    return getForeignKeys(resourceName, null, tableName);
	  }

  public String[] getForeignKeys(String resourceName,
          String connectionResourceName, String tableName) {
	  	clearMsg();

	  	JetUUniverse.setUniverse(cat);
	  	// This overload needs a JDBC connection, because it opens a live connection to refresh the
	  	// keys.
	  	JetUJDBCConnection uconn = findJDBCConnection(resourceName,connectionResourceName);
	  	JetUTableView tv = null;
	  	String[] keys;

	  	if (uconn != null) {
	  		tv = uconn.GetTableOrViewByResourceName(tableName);
	  	} else {
	  		return new String[0];
	  	}

	  	if (tv != null) {
	  		PsqlTable pt = RptPsqlTools.UTableToPsqlTable(tv, true);
	  		// SQL or driver-loading failures are recorded, and the keys already on pt are still
	  		// returned.
	  		try {
	  			Connection con = ConnectionToolkit.getConnection(uconn);
	  			PsqlJdbcDSInfo p = new PsqlJdbcDSInfo(con, true);
	  			p.updatePKey(pt);
	  			ConnectionToolkit.freeConnection(con);
	  		} catch (SQLException e) {
	  			setError(e);
	  		} catch (ClassNotFoundException e) {
				setError(e);
			} 
	  		Vector fkeys = pt.getFKeys();
	  		keys = new String[fkeys.size()];
	  		for (int i = 0; i < fkeys.size(); i++) {
	  			PsqlKeyCol k = (PsqlKeyCol) fkeys.elementAt(i);
	  			keys[i] = k.getName();
	  		}
	  	} else {
	  		return new String[0];
	  	}
	  	return keys;
  }

  /**
   * Builds equality joins from the foreign keys of the query's tables. Keys are refreshed first,
   * and nothing is tried unless the query holds at least two tables. Returns true if any join was
   * built, even one already present.
   */
  boolean getJoinLineWithForeignKeys(JetUDatabase database, RptPsqlQuery query) {
	    boolean hasFound = false;
	    Vector psqltables = query.getPsqlTablesVector();
	    Vector psqljoins = query.getPsqlJoinsVector();
	    updatePFKeys(psqltables, database);

	    if (psqltables.size() > 1) {
	      for (int i = 0; i < psqltables.size(); i++) {
	        PsqlTable table = (PsqlTable) psqltables.elementAt(i);
	        Vector fkeys = table.getFKeys();  //It is Vector of PsqlFkeys

	        if (!fkeys.isEmpty()) {
	          for (int j = 0; j < fkeys.size(); j++) {
	            PsqlFKey fkey = (PsqlFKey) fkeys.elementAt(j);
	            Vector tables = findTables(psqltables, fkey.pkqlf,
	                                 fkey.pkowner, fkey.pkname);
	            // When no table in the query matches this foreign key, the remaining keys of this
	            // table are not scanned.
	            if (tables == null || tables.isEmpty()) {
	              break;
	            }
	            for (int k = 0; k < tables.size(); k++) {
	              PsqlTable pktable = (PsqlTable) tables.elementAt(k);
	              //A foreign key can not map on itself
	              if (pktable.getName().equalsIgnoreCase(table.getName())) {
	                break;
	              }
	              Vector psqlFKeyCols = fkey.getKeyColsVector();
	              for (int m = 0; m < psqlFKeyCols.size(); m++) {
	                PsqlFKeyCol psqlFKeyCol = (PsqlFKeyCol) psqlFKeyCols.
	                    elementAt(m);
	                String pc = psqlFKeyCol.getPKColName();
	                PsqlColumn fc = table.getColumnByName(
	                    psqlFKeyCol.getFKColName());
	                PsqlColumn pc_obj = pktable.getColumnByName(pc);
	                if (isSameColumnType(fc, pc_obj)) {
	                  try {
	                    PsqlJoin join = new PsqlJoin(query.getPsqlTablesVector(),
	                        table, pktable, fc, pc_obj, "=");
	                    // The join is appended only when LoadNoCache reports false for it.
	                    // hasFound is set either way.
	                    if (!containsJoin(psqljoins, join)) {
	                      psqljoins.addElement(join);
	                    }
	                    hasFound = true;
	                  } catch (Exception e) {
	                    setError(e);
	                  }
	                }
	              }
	            }
	          }
	        }
	      }
	    }
	    // Written back even when no join was found.
	    query.setPsqlJoinsVector(psqljoins);
	    return hasFound;
	  }

  public String insertCompCol(String queryResourceName, String compColName, String expression) {
	    return insertCompCol(getDefaultDataSourceName(), queryResourceName,
	        compColName, expression);
	  }

  public String insertCompCol(String dataSourceName, String queryResourceName, String compColName,
          String expression) {
		  	clearMsg();

		  	JetUUniverse.setUniverse(cat);
		  	JetUQuery query = null;
		  	JetUDatabase unvdb = null;

		  	// A null or empty name uses the catalog's no-argument getDatabase().
		  	if (dataSourceName != null && dataSourceName.length() != 0) {
		  		unvdb = cat.getDatabase(dataSourceName);
		  	} else {
		  		unvdb = cat.getDatabase();
		  	}

		  	if (unvdb == null) {
		  		setError("insertCompCol(" + dataSourceName +","+ queryResourceName
		  				+ "," + compColName + "," + expression
		  				+ "):invalid query name.");
		  		return null;
		  	}

		  	query = unvdb.GetQueryByResourceName(queryResourceName);

		  	if (query == null) {
		  		setError("insertCompCol(" + queryResourceName + "," + compColName +
		  				"," + expression + "):invalid query name.");
		  		return null;
		  	}

		  	//Checks the resourceName is unique
		  	if (exist(getCompColumns(query), compColName)) {
		  		setError("insertCompCol(" + queryResourceName + "," + compColName +
		  				"," + expression + "):" + compColName +
		  				" already exists.");
		  	} else {
		  		// The field is read back by name to get the qualified name that is returned.
		  		insertCompCol(query, compColName, expression);
		  		JetUResourceEntity field = query.getFieldByResourceName(
		  				compColName);
		  		if (field != null) {
		  			// The handle for the new column's qualified name maps to the owning query, not
		  			// to the field.
		  			handles.put(field.getQualifyName(), query);
		  			notifyReference(query, 2);
		  			return field.getQualifyName();
		  		}
		  	}
		  	return null;
	  }

  /**
   * The column is added both to the query's fields and to the select columns of its PsqlQuery.
   * deleteCompCol removes it from both, so the two lists stay in step.
   */
  void insertCompCol(JetUQuery query, String name, String expression) {
    PsqlSelColumn c = new PsqlSelColumn(null, name, -1, "", 0, 0, 0, 0, 0, "");
    c.setCompCol(true);
    c.setName(name);
    c.setExpressionOfCompCol(expression);
    c.isTypeSet = false;
    query.addField(c);
    query.getPsqlQuery().vSelCols.addElement(c);
  }

  public boolean deleteCompCol(String queryResourceName, String compColResourceName) {
	    return deleteCompCol(getDefaultDataSourceName(), queryResourceName,
	        compColResourceName);
  }

  public boolean deleteCompCol(String dataSourceName, String queryResourceName,
                               String compColResourceName) {
	    clearMsg();

	    JetUUniverse.setUniverse(cat);
	    JetUDatabase unvdb = null;
	    JetUQuery query = null;

	    if (dataSourceName != null && dataSourceName.length() != 0) {
	      unvdb = cat.getDatabase(dataSourceName);
	    } else {
	      unvdb = cat.getDatabase();
	    }
	    if (unvdb == null) {
	      setError("deleteCompCol(" + dataSourceName + "," + queryResourceName +
	               "," + compColResourceName + "):invalid data source name.");
	      return false;
	    }

	    query = unvdb.GetQueryByResourceName(queryResourceName);

	    if (query == null) {
	      setError("deleteCompCol(" + queryResourceName + "," +
	               compColResourceName + "):invalid query name.");
	    } else {
	      JetUResourceEntity field = query.getFieldByResourceName(
	          compColResourceName);
	      if (field != null) {
	        String qualifyName = field.getQualifyName();
	        // The qualified name is read before deletion so the handle can still be removed
	        // afterwards.
	        deleteCompCol(query, compColResourceName);
	        handles.remove(qualifyName);
	        notifyReference(query, 2);
	        return true;
	      } else {
	        setError("deleteCompCol(" + queryResourceName + "," +
	                 compColResourceName + "):invalid column name.");
	      }
	    }
	    return false;
  }

  /**
   * Removes only the first computed column whose name matches, ignoring case. A plain field with
   * the same name is left alone.
   */
  void deleteCompCol(JetUQuery query, String name) {
    Vector fs = query.getFields();
    for (int i = 0; i < fs.size(); i++) {
      JetUQueryField f = (JetUQueryField) fs.elementAt(i);
      if (f instanceof JetUCompColQueryField &&
          f.getResourceName().equalsIgnoreCase(name)) {
        PsqlSelColumn c = f.getPsqlSelColumn();
        query.removeField(f);
        query.getPsqlQuery().vSelCols.removeElement(c);
        break;
      }
    }
  }

  public boolean setCompCol(String queryResourceName, String compColResourceName,
                            String expression) {
	    return setCompCol(getDefaultDataSourceName(), queryResourceName,
	        compColResourceName, expression);
  }

  public boolean setCompCol(String dataSourceName, String queryResourceName,
                            String compColResourceName, String expression) {
	    clearMsg();

	    JetUUniverse.setUniverse(cat);
	    JetUQuery query = null;
	    JetUDatabase unvdb = null;

	    if (dataSourceName != null && dataSourceName.length() != 0) {
	      unvdb = cat.getDatabase(dataSourceName);
	    } else {
	      unvdb = cat.getDatabase();
	    }
	    if (unvdb == null) {
	      setError("setCompCol(" + dataSourceName + "," + queryResourceName +
	               "," + compColResourceName + "):void data source name.");
	      return false;
	    }
	    query = unvdb.GetQueryByResourceName(queryResourceName);
	    if (query != null) {
	      JetUResourceEntity field = query.getFieldByResourceName(
	          compColResourceName);
	      if (field != null) {
	        // The lookup above only proves a field with this name exists. The inner setCompCol
	        // also requires it to be a computed column, so a plain field returns false with no
	        // error set.
	        return setCompCol(query, compColResourceName, expression);
	      } else {
	        setError("setCompCol(" + queryResourceName + "," +
	                 compColResourceName + ", " + expression +
	                 "):invalid column name.");
	      }
	    } else {
	      setError("setCompCol(" + queryResourceName + "," +
	               compColResourceName + ", " + expression +
	               "):invalid query name.");
	    }
	    return false;
  }

  /**
   * Changes only the expression. The field list and vSelCols keep the same column object.
   */
  boolean setCompCol(JetUQuery query, String name, String expression) {
	    Vector fs = query.getFields();
	    for (int i = 0; i < fs.size(); i++) {
	      JetUQueryField f = (JetUQueryField) fs.elementAt(i);
	      if (f instanceof JetUCompColQueryField &&
	          f.getResourceName().equalsIgnoreCase(name)) {
	        f.getPsqlSelColumn().setExpressionOfCompCol(expression);
	        notifyReference(query, 2);
	        return true;
	      }
	    }
	    return false;
  }

  public String insert(String queryResourceName, QueryFieldInfo fieldInfo,
                       QueryJoinInfo joinInfo, QueryQBEInfo QBEInfo,
                       QueryAndInfo andInfo) {
	    return insert(getDefaultDataSourceName(), queryResourceName, fieldInfo,
	                  joinInfo, QBEInfo, andInfo);
  }

  public String insert(String resourceName, String queryResourceName,
                       QueryFieldInfo fieldInfo, QueryJoinInfo joinInfo,
                       QueryQBEInfo QBEInfo, QueryAndInfo andInfo) {
	    clearMsg();
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase unvdb = getDatabase(resourceName, cat);
	    JetUQuery query;

	    if (unvdb == null) {
	      setError("insert(" + resourceName + "," + queryResourceName +
	               "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo" +
	               " \"):void data source name");
	      return null;
	    } else if (unvdb.getQueriableByResourceName(queryResourceName) != null) {
	      setError("insert(" + queryResourceName +
	               "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo" +
	               " \"):query \"" + queryResourceName +
	               "\"has exist in the catalog");
	      return null;
	    }

	    // Only fieldInfo is required here. The other info objects are passed to createQuery as
	    // given.
	    if ( (fieldInfo == null)) {
	      setError("insert(" + queryResourceName +
	               "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo" +
	               " \"):user must specify tables and fields in queryFieldInfo ");
	      return null;
	    }
	    query = createQuery(resourceName, queryResourceName, fieldInfo,
	                        joinInfo, QBEInfo, andInfo, null);
	    if (query != null) {
	      unvdb.addQuery(query);
	      handles.put(query.getQualifyName(), query);
	      createHandles(query, query.getQualifyName());
	      notifyReference(query, 0);
	      return query.getQualifyName();
	    }
	    return null;
  }

  /**
   * Connections are searched in list order, and the first match wins.
   */
  JetUTableView getTableOrViewByResourceName(JetUDatabase db, String name) {
    JetUTableView t = null;
    JetUConnection conn = null;
    Vector connVec = db.getConnections();
    for(int i = 0; i < connVec.size(); i++)
    {
    	conn = (JetUConnection)connVec.elementAt(i);
    	t = conn.GetTableOrViewByResourceName(name);
    	if(t != null)
    		return t;
    }
    return null;
  }

  /**
   * The real name is tried only on the no-argument connection. Every connection is then searched
   * by resource name.
   */
  private JetUTableView findTableOrViewByAnyName(JetUDatabase db, String tn) {
    JetUConnection conn = null;
    Vector connVec = db.getConnections();
    conn = db.getConnection();
    if (conn != null) {
      JetUTableView t = conn.GetTableOrViewByRealName(tn);
      if (t != null) {
        return t;
      }
    }
    for (int i = 0; i < connVec.size(); i++) {
      conn = (JetUConnection) connVec.elementAt(i);
      JetUTableView t = conn.GetTableOrViewByResourceName(tn);
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  private String queryResourceName;

  /**
   * Create query
   * @param sourceName The specified data source name, null means default data source.
   * @param queryName       The resource name of the query to be created. 
   * @param queryFieldInfo   Contains table names, field names and formula names.
   * @param queryJoinInfo         The {@link QueryJoinInfo QueryJoinInfo} defined the join relation between two table. 
   * <B>vJoinInfo</B> is a vector of
   * <i>QueryJoinInfo</i> objects. In each <i>QueryJoinInfo</I> object, it has following information <br>
   * <B>TableFrom, ColomnFrom, TableTo, ColomnTo, Operator, JoinType</B>
   * <ul>
   * <li> <B>TableFrom</B> Name of the table displayed on the left side of of a relation.</li>
   * <li> <B>ColomnFrom</B> The name of the columne displayed on the left side of a relation. </li>
   * <li> <B>TableTo</B> Name of the table displayed on the right side of a relation.</li>
   * <li> <B>ColomnTo</B> The name of the coloumn displayed on the right side of a relation  </li>
   * <li> <B>Operator</B> The relation of the two expressions is true. Operator includes <br>
   * Link_Equal ("="), Link_NotEqual ("<>"), Link_GreaterThan (">"), Link_GreaterEqual (">="),
   * Link_LessThan  ("<") and Link_LessEqual ("<=").</li>
   * <li> <B>JoinType</B> The outer join type of the relation.</li>
   *</ul>
 * @param queryQBEInfo contain search condidtion information <B>"ColumnName", "Expression"</B></br>
   * <ul>
   * <li> <B>ColumnName</B> :The column in perform search on.</li>
   * <li> <B>Expression</B> : expression to used in search eg: <pre> 
   * vQBEInfo.add("EMP.EMP_ID"," between 'E002' and 'E007'");
      vQBEInfo.add("EMP.DESCRIPTION"," like '%上海人%'");
      vQBEInfo.add("EMP.EMP_NAME"," is not null");
      vQBEInfo.add("EMP.EMP_NAME"," = ’张三‘ ");
      vQBEInfo.add("COL_NAME_1","=1 or COL_NAME_1=2");
      vQBEInfo.add("COL_NAME_1"," in (‘a’, ‘b‘， ‘c‘, ‘d’)");
      </pre>
   * </ul>    
   * @param queryAndInfo  More and query condition 
   * @param querySubQueryInfo   Contain sub query condition.
   * @return the created query, or null if queryFieldInfo is null
   */
  JetUQuery createQuery(String sourceName, String queryName,  QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo, QuerySubQueryInfo querySubQueryInfo) {
    // PsqlTable objects are collected here for join resolution, in the order they are added to the
    // query.
    Vector tables = new Vector();
    RptPsqlQuery psqlQuery = new RptPsqlQuery();
    psqlQuery.setUniverse(cat, sourceName);
    psqlQuery.setShowMappingName(true);
    JetUDatabase datasource = cat.getDatabase(sourceName);
    String table, field;
    Vector fields;
    // go through the table&field array, to get columns
    if (queryFieldInfo != null) {
      Hashtable fieldInfo = queryFieldInfo.fields;
      Vector vTableInfo = queryFieldInfo.tables;
      Vector vFormulaInfo = queryFieldInfo.formulae;
      int i, j;

      if (null != vTableInfo) {
        // add all fields of each listed table
        i = vTableInfo.size();
        // The list is walked from its last element to its first, so tables and their fields are
        // added in reverse list order. The formula, field, join and QBE loops below also run
        // backwards.
        while(--i >= 0){
           table = (String) vTableInfo.elementAt(i);
           
            JetUTableView tableObj = getTableOrViewByResourceName(datasource, table);
            if (tableObj != null) {
              PsqlTable psqlTable = RptPsqlTools.UTableToPsqlTable(tableObj, true);
              psqlQuery.addPsqlTable(psqlTable);
              tables.addElement(psqlTable);
               fields = tableObj.getFields();
               for(j = 0; j < fields.size(); j++){
               String fld = ((JetUField)fields.elementAt(j)).getResourceName();
               psqlQuery.addUFieldByName(fld).setMappingName(fld); 
            } 
            } else {
              setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void table name [" + (String) vTableInfo.elementAt(i) + "]"));
            }
        }
      }
      
      
      // add formula fields
      if (null != vFormulaInfo) {
        i = vFormulaInfo.size();
        while (--i >= 0) {
           String formulaField = (String) vFormulaInfo.elementAt(i);
         if (checkFmlName(sourceName, formulaField)) {
            psqlQuery.addUFieldByName(formulaField).setMappingName(formulaField);
          } else {
            setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void formula name [" + formulaField + "]"));
          }
        }
      }
      
      //add each table.fields in query.
      if (fieldInfo != null) {
      

        // Hashtable key order is unspecified, so tables taken from this map are added in no fixed
        // order.
        for (Enumeration e = fieldInfo.keys(); e.hasMoreElements();) {
           table = (String) e.nextElement();
           JetUTableView tableObj = getTableOrViewByResourceName(datasource, table);
            if (tableObj != null) {
               PsqlTable psqlTable = RptPsqlTools.UTableToPsqlTable(tableObj, true);
               psqlQuery.addPsqlTable(psqlTable);
               tables.addElement(psqlTable);
               fields = (Vector) fieldInfo.get(table);
               i = fields.size();
               while (--i >= 0) {
                 field = (String) fields.elementAt(i);
                 // look the field up by its field name first, then by its resource name
                 JetUField fieldObj = tableObj.getFieldByFieldName(field);
                 if (fieldObj == null) {
                   fieldObj = tableObj.getFieldByResourceName(field);
                 }
                 if (fieldObj != null) {
                   String fld = fieldObj.getResourceName();
                   psqlQuery.addUFieldByName(fld).setMappingName(fld);
                 } else {               
                    setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void field name [" + field + "]"));
                 }
            }
            } else {
              setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void table name [" + table + "]"));
            }
        }
      
      }

      // The selected columns are taken once, after every table, formula and field has been added,
      // so joins and QBE conditions can only refer to columns added above.
      Vector selColumns = psqlQuery.getSelColsVector();
      // go through the join info, to get joins
      if (queryJoinInfo != null) {
        Vector vJoinInfo = queryJoinInfo.getJoinInfo();
        Vector joins = new Vector();
        // The tables must be initialised on the query before joins are built from them.
        psqlQuery.initialPsqlTables(tables);

        i = vJoinInfo.size();
        while (--i >= 0) {
        
          QueryJoinInfo Join = (QueryJoinInfo) vJoinInfo.elementAt(i);
          PsqlTable psqlTableFrom = PsqlTable.getTableByWitchName(tables, Join.getTableFrom(), true);
          if (psqlTableFrom == null) {
                  psqlTableFrom = PsqlTable.getTableByWitchName(tables, Join.getTableFrom(), false);
            }  
          PsqlTable psqlTableTo = PsqlTable.getTableByWitchName(tables, Join.getTableTo(), true);
          if (psqlTableTo == null) {
                  psqlTableTo = PsqlTable.getTableByWitchName(tables, Join.getTableTo(), false);
            }  
          // Each lookup tries the flag true first and falls back to false only when nothing is
          // found. The same applies to the table lookups above and the QBE lookup below.
          PsqlSelColumn psqlSelColumnFrom = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnFrom(), true);
             if (psqlSelColumnFrom == null) {
                  psqlSelColumnFrom = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnFrom(), false);
            }  
          PsqlSelColumn psqlSelColumnTo = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnTo(), true);
                  if (psqlSelColumnTo == null) {
                  psqlSelColumnTo = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnTo(), false);
            }  
          // Only the first missing part of a join is reported. The join is then skipped and the
          // remaining joins are still processed.
          if (psqlTableFrom == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"FROM\" table name [" + Join.getTableFrom() + "]");
          } else if (psqlTableTo == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"TO\" table name [" + Join.getTableTo() + "]");
          } else if (psqlSelColumnFrom == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"FROM\" column name [" + Join.getTableFrom() + "." + Join.getColumnFrom() + "]");
          } else if (psqlSelColumnTo == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"TO\" column name [" + Join.getTableTo() + "." + Join.getColumnTo() + "]");
          } else {
            PsqlJoin join = new PsqlJoin(tables, psqlTableFrom, psqlTableTo,
              psqlSelColumnFrom, psqlSelColumnTo, Join.getOperator());
            join.setOuterJoin(Join.getType());
            joins.addElement(join);
          }
        }
        psqlQuery.setPsqlJoinsVector(joins);
      }
      // go through the qbe info, to create Conditions
      if (queryQBEInfo != null) {
        Vector vQBEInfo = queryQBEInfo.getQBEInfo();
        PsqlSelColumn psqlSelColumn = null;

        i = vQBEInfo.size();
        while (--i >= 0) {
          QueryQBEInfo qbeInfo = (QueryQBEInfo) vQBEInfo.elementAt(i);
          psqlSelColumn = PsqlSelColumn.getSelColByName(selColumns, qbeInfo.getColumnName(), true); 
              if (psqlSelColumn == null) {
                  psqlSelColumn = PsqlSelColumn.getSelColByName(selColumns, qbeInfo.getColumnName(), false); 
            }  
          // A QBE entry whose column is not among the selected columns is dropped without an
          // error. Several entries for one column all add to that column's conditions.
          if (psqlSelColumn != null) {
            psqlSelColumn.vConditions.addElement(qbeInfo.getExpression());
          }
        }

        psqlQuery.initialPsqlTables(tables);
      }
      
      if (queryAndInfo != null || querySubQueryInfo != null) {
        Vector vSCGrpInfo = new Vector();
        
        if (queryAndInfo != null) {
          Vector vSCInfo = queryAndInfo.getAndInfoVector();
          if (vSCInfo.size() > 0) {
            // Conditions arrive flattened, four strings per condition, and are regrouped into
            // String[4] arrays. Only whole groups are read: a vector of 9 entries gives 2 groups,
            // and the 9th entry is ignored.
            for (j = 0; j < vSCInfo.size()/4; j++) {
              String[] strSCInfo = new String[4];
              strSCInfo[0] = (String)vSCInfo.elementAt(4*j);
              strSCInfo[1] = (String)vSCInfo.elementAt(4*j+1);
              strSCInfo[2] = (String)vSCInfo.elementAt(4*j+2);
              strSCInfo[3] = (String)vSCInfo.elementAt(4*j+3);
              vSCGrpInfo.add(strSCInfo);
            }
          }
        }
        
        if (querySubQueryInfo != null) {
          Vector vSCInfo = querySubQueryInfo.getSubQueryInfoVector();
          if (vSCInfo.size() > 0) {
            for (j = 0; j < vSCInfo.size()/4; j++) {
              String[] strSCInfo = new String[4];
              strSCInfo[0] = (String)vSCInfo.elementAt(4*j);
              strSCInfo[1] = (String)vSCInfo.elementAt(4*j+1);
              strSCInfo[2] = (String)vSCInfo.elementAt(4*j+2);
              strSCInfo[3] = (String)vSCInfo.elementAt(4*j+3);
              vSCGrpInfo.add(strSCInfo);
            }
          }
        }
        
        // All AND groups come before all subquery groups in the one vector that is turned into a
        // single search-condition expression.
        IExpression strPLS = RptPsqlQuery.scGroup2scExpression(vSCGrpInfo);
        psqlQuery.setSearchConditionGroups(strPLS);
      }
      // Lookup errors are only recorded through setError and never stop the build. The query is
      // added with whatever parts resolved.
      return datasource.addQuery(queryName, psqlQuery);
    }
    return null;
  }

/*
  Hierarchical Data Source
*/
  
  public String insertXMLHDS(String sourceName, String hdsName, String fileName, String schema) {
    clearMsg();
    // The current universe is set before any lookup, and every public entry point below does the
    // same.
    JetUUniverse.setUniverse(cat);
        
    JetUDatabase datasource = getDatabase(sourceName, cat);
    if (datasource == null) {
      setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+fileName+"\",\""+schema+"\"" + "):insert HDS failed. Invalid data source name." );
       return null;
    }
   
    // A null or empty file name returns null without setting an error.
    if(fileName != null && fileName.length() > 0){
      JetUHierDataSource hdsObj = null;
      String xmlFileName= fileName;
      // The check is case-sensitive: a name such as "a.XML" is treated as a parameter reference
      // and resolved through resolveParameterPath.
      if(!xmlFileName.endsWith(".xml")){
        xmlFileName = resolveParameterPath(datasource, fileName);
      }
      if (schema != null && schema.length() > 0) {           
        // The URI is built from the file name as given, not from the resolved path.
        if(xmlFileName != null && xmlFileName.trim().length() > 0)  hdsObj=datasource.addHierDataSource(buildXsdNode(schema, xmlFileName, datasource),getURI(fileName,schema)  );
      } else {
        if(xmlFileName != null && xmlFileName.trim().length() > 0) hdsObj=datasource.addHierDataSource(read(xmlFileName),getURI(fileName,schema)  );
      }
      if (hdsObj != null) {
        hdsObj.setResourceName(hdsName);
        String handle = hdsObj.getQualifyName();
        handles.put(handle, hdsObj);
        notifyReference(hdsObj,0);
        return handle;
      } else { 
        setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+fileName+"\",\""+schema+"\"" + "):insert HDS failed." ); 
        return null;
      }
     }
    return null;
  }

  private ElementNode buildXsdNode(String fileName, String xmlFileName, JetUDatabase datasource){
     ElementNode xmlNode = FetchXMLStruct.fetch(xmlFileName);
      String xmlRootNodeName = null;
      if(null != xmlNode){
        xmlRootNodeName = xmlNode.getName();
      }
      // The first argument holds the schema path: insertXMLHDS passes its schema here. The root
      // name comes from the XML file and is null when that file cannot be fetched.
      HDSElementNode node = new AnalyXSD(xmlFileName, fileName, xmlRootNodeName,datasource.getUniverse().getFilePath()).getRootNode();
      if(node != null){
        buildTree(node);
      }  
      return node;
  }

  private ElementNode read(String xmlFileName){
    ElementNode node=null;
    if(xmlFileName != null && xmlFileName.length()>0){
      node =  FetchXMLStruct.fetch(xmlFileName);
    } 
    if(node != null){
      buildTree(node);
    }
    return node;
  }

  private String resolveParameterPath(JetUDatabase datasource, String fileName){
     String fName=null;
     // Only names prefixed with "@" or ":" are parameter references. Any other name returns null,
     // which makes insertXMLHDS report a failure.
     if(fileName.startsWith("@") || fileName.startsWith(":")) fName = fileName.substring(1);
     if(fName != null){
        Vector parameters=datasource.getParameters();
        for(int i = 0; i < parameters.size(); i++){
          JetUParameter p = (JetUParameter)parameters.elementAt(i);
          // Parameter names are matched ignoring case, and only the first value of the matching
          // parameter is used.
          if( p.getResourceName().equalsIgnoreCase(fName)){
            Vector vs= p.getValues();
            if(vs != null && vs.size() > 0){
              String path = (String)vs.elementAt(0);
              // A value without a path separator is taken as relative to the universe file path.
              // For example, a value "emp.xml" becomes the file path followed by "emp.xml".
              if(path.indexOf(File.separator) <= -1){
                path =  datasource.getUniverse().getFilePath()+path;
              }
              return path;
            }
          }
        }
     } 
     return null;
  }

  public String getURI(String fileName, String schema){
    String xPath =null;
        // A non-blank schema takes precedence over the file name. When the schema is blank,
        // fileName must be non-null.
        if(schema != null && schema.trim().length() > 0) {
          xPath=schema.trim();
        }else{
          xPath=fileName.trim();
        }
      int s = xPath.lastIndexOf(File.separator);    
      // The directory part, including its trailing separator, is compared with the catalog file
      // path ignoring case. With a file path "/r/", "/r/emp.xml" becomes "emp.xml", while a path
      // in any other directory is returned whole.
      if(s > -1 && cat.getFilePath().equalsIgnoreCase(xPath.substring(0, s+1))){
          xPath = xPath.substring(s+1);
      }       
      return xPath;        
  }

   /**
    * The work is done by side effect: every attribute and leaf element gets a JetUHDSField
    * attached. Non-leaf elements are handled by recursion. A root that is not an ElementNode
    * yields a tree with no children.
    */
   private DefaultMutableTreeNode buildTree(Object rootob) { 
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootob);
    ElementNode parent = null;  
    Vector list = null;
    if(rootob instanceof ElementNode){
    parent = (ElementNode)rootob;
    // The children are cloned before the attribute values are appended, so the element's own child
    // vector is not changed.
    list = (Vector)parent.getChildren().clone();
    list.addAll(parent.getAttributs().values());
    }
    Object[] objs = null; 
    int numPairs = list == null ? 0 : list.size();
    for (int i = 0; i < numPairs; i++)
    { 
     JetUHDSField  prop = null;
     JetObject obj = null;
      if(list.elementAt(i) instanceof AttValuesNode){
        AttValuesNode attNode = (AttValuesNode)list.elementAt(i);
        String nameValue = attNode.getName();
        // An attribute's path is its parent element's full path plus the delimiter and the
        // attribute name. A leaf element below uses its own full path.
        String path = ElementNode.getFullPath(parent)+ElementNode.pathDelimer+nameValue;
        String descriptionValue = nameValue ;
        int dataTypeValue = 12; // VARCHAR
        int dataLengthValue = 255;
        int precisionValue = 0;
        int nullableValue = 1;
        boolean currency = false;
        boolean array = false;
        boolean isAttribut = true;
        JetUHDSField field = 
          new JetUHDSField(nameValue, "", descriptionValue,
            path, "",
            dataTypeValue, dataLengthValue, 
            precisionValue, nullableValue, 
            currency, isAttribut, array);
        // An object already attached to the node is kept, so building the tree again does not
        // replace existing fields.
        if(attNode.getObject() == null){
          attNode.setObject(field); 
        }
      }else if(list.elementAt(i) instanceof ElementNode){
        ElementNode node = (ElementNode)list.elementAt(i);
        if(!node.isLeaf()){
          root.add(buildTree(node));
        }else{
          String nameValue = node.getName();
          String path = ElementNode.getFullPath(node);
          String descriptionValue = nameValue ;
          int dataTypeValue = 12; // VARCHAR
          int dataLengthValue = 255;
          int precisionValue = 0;
          int nullableValue = 1;
          boolean currency = false;
          boolean array = false;
          boolean isAttribut = false;
          JetUHDSField field = 
            new JetUHDSField(nameValue, "", descriptionValue,
              path, "",
              dataTypeValue, dataLengthValue, 
              precisionValue, nullableValue, 
              currency, isAttribut, array);
          if(node.getObject() == null){
            node.setObject(field); 
          }
        }
      }
      
    }
    
    return root;
  }

    public String insertClassHDS(String sourceName, String hdsName, String dataSourceName, String datasetName) {
      clearMsg();
      JetUUniverse.setUniverse(cat);
        
      JetUDatabase datasource = getDatabase(sourceName, cat);
      if (datasource == null) {
        setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+dataSourceName+"\",\""+datasetName+"\"" + "):insert HDS failed. Invalid data source name." );
         return null;
      }
      
      // A null or empty class name returns null without setting an error.
      if(dataSourceName != null && dataSourceName.length() > 0){
        JetUHierDataSource hdsObj = null;
        // The class is loaded by name and must have a public no-argument constructor. An error is
        // set but the object is still returned when it does not implement
        // JRHierarchicalDataSource.
        Object obj = instantiateDataSource(dataSourceName);
        if(obj != null){
          try{
          JRHierarchicalDatasetMetaData meta =((JRHierarchicalDataSource)obj).getHierarchicalDataset(datasetName).getMetaData();
          String rootName = meta.getRoot();
          ElementNode rootNode = new ElementNode(rootName);
          appendMetaDataNodes(meta, rootNode);
          hdsObj = new JetUHierDataSource(rootNode.getName(),dataSourceName, datasetName);
          hdsObj.hidePros();
           hdsObj.setEltRoot(rootNode);
          }catch(JRUserDataSourceException e){
            return null;
          }
        }
        if(datasource.addHierDataSource(hdsObj)){
          // The resource name is set before the qualified name is read for the handle.
          hdsObj.setResourceName(hdsName);
          String handle = hdsObj.getQualifyName();
          handles.put(handle, hdsObj);
          notifyReference(hdsObj,0);
          return handle;
        } else { 
          setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+dataSourceName+"\",\""+datasetName+"\"" + "):insert HDS failed." ); 
          return null;
        }
       }
      return null;
    }

   private void appendMetaDataNodes(JRHierarchicalDatasetMetaData metadata, ElementNode rootNode){
      // Leaves are added first, each carrying its type, precision, scale, nullability, currency
      // and array flags from the metadata. Branches are then added and filled by recursion, one
      // level per call.
      String[]  leaves = metadata.getLeafNames(rootNode.getFullPath());
      for(int i = 0; i < leaves.length; i++){
        HDSElementNode node = new HDSElementNode(leaves[i]);
        rootNode.appendChild(node);
        String nodeParentPath = rootNode.getFullPath();
        String thisNodeName = node.getName();
        int type = metadata.getLeafType(nodeParentPath,thisNodeName);
        int precision = metadata.getPrecision(nodeParentPath,thisNodeName);
        int scale = metadata.getScale(nodeParentPath,thisNodeName);
        int nullable = metadata.isNullable(nodeParentPath,thisNodeName);
        boolean currency = metadata.isCurrency(nodeParentPath,thisNodeName);
        boolean array = metadata.isArray(nodeParentPath, thisNodeName);
        JetUHDSField prop = new JetUHDSField(
         thisNodeName, "", thisNodeName,node.getFullPath(), "",
          type, precision, scale, nullable, 
          currency, array);
        node.setObject(prop);
      }
      String[] branches = metadata.getBranchNames(rootNode.getFullPath());
      for(int i = 0; i < branches.length; i++){
        rootNode.appendChild(new ElementNode(branches[i]));
        // The appended branch is found again by name, and recursion continues from that child.
        ElementNode branch = rootNode.findChildByName(branches[i]);
        appendMetaDataNodes(metadata,branch);
      }
    }

    private Object instantiateDataSource(String className){
      Object obj=null;
      try{
      Class c = Class.forName(className);
      obj = c.newInstance();
      if(!(obj instanceof JRHierarchicalDataSource)){
        setError(c.getName()+" can not implement JRHierarchicalDataSource, please reload a proper class file.");
      }
      }catch(Exception e){
        setError(e);
      }
      return obj;
    }

  /**
   * Delete a query from default data source.
   * @param queryName The resource name of the query. 
   * @return true if there is a query can be delete, otherwise false.
   */
  public boolean deleteQuery(String queryName) {
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = cat.getDatabase();
    // The handle is removed from the handle table even when no such query exists.
    handles.remove(getHandle(getDefaultDataSourceName(), queryName, 5));
    return datasource.removeQuery(queryName);
  }

  /**
   * Delete a query from the specified data source.
   * @param sourceName The specified data source name, null means default data source.
   * @param queryName The resource name of the query. 
   * @return true if there is a query can be delete, otherwise false.
   */
  public boolean deleteQuery(String sourceName, String queryName) {
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = getDatabase(sourceName, cat);
    // The handle is dropped even when the data source name is invalid, and the method then returns
    // false.
    handles.remove(getHandle(sourceName, queryName, 5));
    return datasource == null ? false : datasource.removeQuery(queryName);
  }

  /**
   * Delete a table from the specified query in default data source.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @return true if success, else false
   */
  public boolean delete(String queryHandle, String tableHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUQuery queryObj = cat.getDatabase().GetQueryByResourceName(queryHandle);
    return delete(cat, (JetObject)queryObj, tableHandle);
  }

  /**
   * Delete a table from the specified query in the specified data source.
   * @param sourceName The specific datasource name.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @return true if success, else false
   */      
  public boolean deleteQueryTable(String sourceName, String queryHandle, String tableHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = getDatabase(sourceName, cat);
    JetUQuery queryObj = null;
    if(datasource != null) queryObj = datasource.GetQueryByResourceName(queryHandle);
    // An unknown data source or query leaves queryObj null, which is reported as an illegal
    // handle.
    return delete(cat, (JetObject)queryObj, tableHandle);
  }

  boolean delete(JetUUniverse universe, JetObject parentObject, String child) {
    JetUUniverse.setUniverse(universe);
    boolean result=false; 
    // A parent that is not a JetUQuery returns false without setting an error.
    if (parentObject != null) {
      if(parentObject instanceof JetUQuery){
        JetUQuery jQuery = (JetUQuery)parentObject;
        RptPsqlQuery psqlquery=jQuery.getPsqlQuery();
        Vector vs = psqlquery.getPsqlTablesVector();
        PsqlTable ptab = null;
        // Tables are searched from the end and matched ignoring case, so the last table added with
        // that name is the one removed.
        for(int i = vs.size()-1; i >=0 ; i--){
          PsqlTable pt = (PsqlTable)vs.elementAt(i);
          if(pt.getName().equalsIgnoreCase(child)){
            ptab = pt;
            break;
          }
        }
        result = psqlquery.removePsqlTable(ptab);
        if(!result){
          setError("delete(\""+jQuery.getResourceName()+",\""+child+"\"):can not delete table "+child);
          return result;
        }
        // Once the last table is gone, the search condition groups are cleared as well.
        if(psqlquery.getPsqlTablesVector().size()==0 && psqlquery.vSCGrps!=null){
          psqlquery.vSCGrps.removeAllElements();
        }
        jQuery.setPsqlQuery(psqlquery);
        // The query is marked unresolved and then resolved again against its own database's
        // universe after the table list changes.
        psqlquery.setResolved(false);
        psqlquery.resolveAll(((JetUQuery)parentObject).getDatabase().getUniverse());  
        result = true;
      }
    }else{
      setError("Illegal handle: handle is null .");
    }
    return result;
  }

  /**
   * Delete a field from the specified query in default data source.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @param fieldHandle The handle of the field, return by the method: getHandle(String fieldName).
   * @return true if success, else false
   */
  public boolean delete(String queryHandle, String tableHandle, String fieldHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUQuery query = cat.getDatabase().GetQueryByResourceName(queryHandle);
    return delete( query, tableHandle, fieldHandle);
  }

  /**
   * Delete a field from the specified query in the specified data source.
   * @param sourceName The specific datasource name.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @param fieldHandle The handle of the field, return by the method: getHandle(String fieldName).
   * @return true if success, else false
   */      
  public boolean deleteQueryField(String sourceName, String queryHandle, String tableHandle, String fieldHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = getDatabase(sourceName, cat);
    JetUQuery queryObj = null;
    if(datasource != null) queryObj = datasource.GetQueryByResourceName(queryHandle);
    return delete( queryObj, tableHandle,  fieldHandle);
  }

	// ------------------------------- delete -------------------------------

   /**
    * This is not an API function
    */

   boolean
      delete(
         JetObject qryName,
         String fkTableName,
         String fkName)
   {
      boolean retval = false;

      if (qryName == null || !(qryName instanceof JetUQuery))
      {
         setError("delete(\"" + fkTableName + "\",\"" + fkName + "\"):void qryName.");
      }
      else
      {
         RptPsqlQuery psqlQuery = ((JetUQuery)qryName).getPsqlQuery();
         Vector vcSelCols = psqlQuery.getSelColsVector();
         PsqlSelColumn column = null;
         // Scans the select columns from last to first. When several columns share the same table
         // and name, only the last one is removed.
         for (int iCol = vcSelCols.size() - 1; iCol >= 0; iCol--)
         {
            PsqlSelColumn tmpColumn = (PsqlSelColumn)vcSelCols.elementAt(iCol);
            if (tmpColumn.getName().equalsIgnoreCase(fkName) && tmpColumn.getTableName().equalsIgnoreCase(fkTableName))
            {
               column = tmpColumn;
               break;
            }
         }
         if (column == null)
         {
            setError("delete(\"" + fkTableName + "\",\"" + fkName + "\"):table \"" + fkTableName + "\"does not have column \"" + fkName + "\"");
         }
         else if (!psqlQuery.canRemove(column))
         {
            // A column the query refuses to remove is reported as a warning, not an error. The
            // method then returns false and the query is unchanged.
            setWarning("delete(\"" + fkTableName + "\",\"" + fkName + "\"):column \"" + fkName + "\" can not be deleted");
         }
         else
         {
            psqlQuery.removeQueryField(column);
            ((JetUQuery)qryName).setPsqlQuery(psqlQuery);
            // The query is marked unresolved before resolveAll so that it is resolved again
            // against the shortened column list. Resolution uses the universe of the query's own
            // database.
            psqlQuery.setResolved(false);
            psqlQuery.resolveAll(((JetUQuery)qryName).getDatabase().getUniverse());
            // Listeners are notified only after the change has been made and resolved. The failure
            // paths notify nobody.
            notifyReference(qryName, 2);
            retval = true;
         }
      }

      return retval;
   }

   boolean delete(JetObject qryName, int iJoin)
   {
      boolean retval = false;

      if (qryName != null && qryName instanceof JetUQuery)
      {
         JetUQuery query = (JetUQuery) qryName;
         RptPsqlQuery psqlQuery = query.getPsqlQuery();
         Vector vcJoins = psqlQuery.getPsqlJoinsVector();
         // iJoin is a zero-based position in the query's join vector. Anything outside 0..size-1
         // is rejected before the vector is touched.
         if (iJoin < 0 || iJoin >= vcJoins.size())
         {
            setError("delete(\"" + query.getResourceName() + "\",\"" + iJoin + "\"):void index.");
         }
         else
         {
            vcJoins.removeElementAt(iJoin);
            psqlQuery.setPsqlJoinsVector(vcJoins);
            psqlQuery.setResolved(false);
            psqlQuery.resolveAll(query.getDatabase().getUniverse());
            notifyReference(qryName, 2);
            retval = true;
         }
      }
      else
      {
         setError("delete(\"" + iJoin + "\"):void qryName.");
      }
      return retval;
   }

   /**
    * Deletes a join predicate from the specified query.  The query is
    * resolved in the default database.
    *
    * @param String qryName: name of query that has the join predicate.
    * @param String fkTableName: FROM table name part of the join predicate.
    * @param String fkName: FROM column name part of the join predicate.
    * @param String operator: the join operator
    * @param String pkTableName: TO table name part of the join predicate.
    * @param String pkName: TO column name part of the join predicate.
    *
    * @return boolean:       true if successful else false.
    */

   public boolean delete(
      String qryName,
      String fkTableName,
      String fkName,
      String operator,
      String pkTableName,
      String pkName)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // A query name not found in the default database arrives here as null and is reported as
      // "void qryName" by the internal delete.
      return delete(
         cat.getDatabase().GetQueryByResourceName(qryName),
         fkTableName, fkName, operator, pkTableName, pkName);
   }

   /**
    * deletes a join predicate. This function is similar to the function above
    * except it uses a dsHandle to locate the database and query.  The query
    * is located by name within the specified database.
    *
    * @param String dsHandle: data source handle of the database that has qryName.
    * @param String qryName: name of query that has the join predicate.
    * @param String fkTableName: FROM table name part of the join predicate.
    * @param String fkName: FROM column name part of the join predicate.
    * @param String operator: the join operator
    * @param String pkTableName: TO table name part of the join predicate.
    * @param String pkName: TO column name part of the join predicate.
    *
    */

   public boolean delete(
      String dsHandle,
      String qryName,
      String fkTableName,
      String fkName,
      String operator,
      String pkTableName,
      String pkName
   )
   {

      clearMsg();
      JetUUniverse.setUniverse(cat);
      // An unknown dsHandle leaves query null, and the internal delete reports that as "void
      // qryName".
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(qryName);
      return delete(query, fkTableName, fkName, operator, pkTableName, pkName);
   }

   boolean
      delete(
         JetObject qryName,
         String fkTableName,
         String fkName,
         String operator,
         String pkTableName,
         String pkName)
   {
      boolean retval = false;

      if (qryName != null)
      {
         if (qryName instanceof JetUQuery)
         {
            JetUQuery query = (JetUQuery)qryName;
            // All five parts of the join are required. A null in any of them is an error, so joins
            // have no wildcard matching.
            if (fkTableName == null ||
                fkName == null ||
                pkTableName == null ||
                pkName == null ||
                operator == null)
            {
               setError("delete(\"" + query.getResourceName() + "\",\"" +
                        fkTableName + "\",\"" +
                        fkName + "\",\"" +
                        operator + "\",\"" +
                        pkTableName + "\",\"" +
                        pkName + "\"):void join info.");
            }
            else
            {
               RptPsqlQuery psqlQuery = query.getPsqlQuery();
               Vector vcJoins = psqlQuery.getPsqlJoinsVector();
               boolean bFound = false;
               // Scans from the end and stops at the first hit, so of several identical joins only
               // the last is removed. Only the join vector is replaced on this path; resolveAll is
               // not called.
               for (int i = vcJoins.size() - 1; i >= 0; i--)
               {
                  PsqlJoin join = (PsqlJoin)vcJoins.elementAt(i);
                  if (join.getTableFrom().getName().equalsIgnoreCase(fkTableName) &&
                      join.getColumnFrom().getName().equalsIgnoreCase(fkName) &&
                      join.getTableTo().getName().equalsIgnoreCase(pkTableName) &&
                      join.getColumnTo().getName().equalsIgnoreCase(pkName) &&
                      join.getOperator().equalsIgnoreCase(operator))
                  {
                     vcJoins.removeElementAt(i);
                     psqlQuery.setPsqlJoinsVector(vcJoins);
                     notifyReference(qryName, 2);
                     bFound = true;
                     retval = true;
                     break;
                  }
               }

               if (!bFound)
               {
                  setError("delete(\"" + query.getResourceName() + "\",\"" +
                           fkTableName + "\",\"" +
                           fkName + "\",\"" +
                           operator + "\",\"" +
                           pkTableName + "\",\"" +
                           pkName + "\"):this query does not have a join matching this join info.");
               }
            }
         }
         else
         {
            // Any other object passed here must be a JetUDBTreeNode, because it is cast to one to
            // name it in the message.
            setError("delete(\"" + ((JetUDBTreeNode)qryName).getResourceName() + "\",\"" +
                     fkTableName + "\",\"" +
                     fkName + "\",\"" +
                     operator + "\",\"" +
                     pkTableName + "\",\"" +
                     pkName + "\"):void qryName.");
         }
      }
      else
      {
         setError("delete(\"" + fkTableName + "\",\"" +
                  fkName + "\",\"" +
                  operator + "\",\"" +
                  pkTableName + "\",\"" +
                  pkName + "\"):void qryName.");
      }

      return retval;
   }

   /**
    * Deletes a QBE condition.  tableName, columnName, value are used to
    * search for the QBE condition to delete.  The query is looked up by
    * name in the universe.
    *
    * @param String qryName: Name of query that has the QBE condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String value: value part of the QBE condition.
    *
    */

   public boolean delete(
      String qryName,
      String tableName,
      String columnName,
      String value)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // Unlike the other name-based deletes, this one looks the query up in the whole universe,
      // not only in its default database.
      JetUQuery query = cat.GetQueryByResourceName(qryName);
      if (query == null)
      {
         setError("delete(\"" + qryName + "\",\"" +
                  tableName + "\",\"" +
                  columnName + "\",\"" +
                  value + "\"):void qryName.");
         return false;
      }
      else
      {
         return delete(query, tableName, columnName, value);
      }
   }

   /**
    * Deletes a QBE condition.  tableName, columnName, value are used to
    * search for the QBE condition to delete.  The query is resolved using the
    * specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database to use.
    * @param String qryName: Name of query that has the QBE condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String value: value part of the QBE condition.
    *
    */

   public boolean deleteQBE(
      String dsHandle,
      String qryName,
      String tableName,
      String columnName,
      String value)
   {
      // Here a missing data source and a missing query produce different error messages. The other
      // dsHandle variants pass a null query on and report only "void qryName".
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
      {
         query = db.GetQueryByResourceName(qryName);
         if (query == null)
         {
            setError("delete(\"" + dsHandle + "\",\"" +
                     qryName + "\",\"" +
                     tableName + "\",\"" +
                     columnName + "\",\"" +
                     value + "\"):void qryName.");
            return false;
         }
         else
         {
            return delete(query, tableName, columnName, value);
         }
      }
      else {
         setError("delete(\"" + dsHandle + "\",\"" +
                  qryName + "\",\"" +
                  tableName + "\",\"" +
                  columnName + "\",\"" +
                  value + "\"):void dataSourceName.");
         return false;
      }
   }

   /**
    * Removes one QBE condition from the select column whose table and column names match, ignoring
    * case. Columns and their conditions are both scanned from the end, and the first matching
    * condition ends the search. A null qryName returns false without an error message.
    */
   boolean
      delete(
         JetObject qryName,
         String tableName,
         String columnName,
         String value)
   {
      boolean retval = false;

      if (qryName != null)
      {
         if (qryName instanceof JetUQuery)
         {
            if (tableName == null || columnName == null)
            {
               setError("delete(\"" + ((JetUDBTreeNode)qryName).getResourceName() + "\",\"" +
                        tableName + "\",\"" +
                        columnName + "\",\"" +
                        value + "\"):void QBE condition info.");
            }
            else
            {
               JetUQuery query = (JetUQuery)qryName;
               RptPsqlQuery psqlQuery = query.getPsqlQuery();
               Vector vcSelCols = psqlQuery.getSelColsVector();

               int iCol = vcSelCols.size();
               while (--iCol >= 0)
               {
                  PsqlSelColumn column = (PsqlSelColumn)vcSelCols.elementAt(iCol);
                  if (column.getTableName().equalsIgnoreCase(tableName) &&
                      column.getName().equalsIgnoreCase(columnName))
                  {
                     // The removal works directly on the condition vector, so the change applies
                     // to the column inside the query without the column being set back.
                     for (int iCond = column.getConditionsVector().size(); --iCond >= 0;)
                     {
                        String condition = (String)column.getConditionsVector().elementAt(iCond);
                        // Null conditions in the list are skipped. A null value matches no
                        // condition, because equalsIgnoreCase(null) is false.
                        if (condition != null && condition.equalsIgnoreCase(value))
                        {
                           column.getConditionsVector().removeElementAt(iCond);
                           psqlQuery.setResolved(false);
                           psqlQuery.resolveAll(query.getDatabase().getUniverse());
                           retval = true;
                           notifyReference(query, 2);
                           break;
                        }
                     }

                     // Ends the column scan as soon as one condition has been removed, so one call
                     // never removes more than one condition.
                     if (retval) {
                        break;
                     }
                  }
               }


               if (!retval)
               {
                  setError("delete(\"" + query.getResourceName() + "\",\"" +
                           tableName + "\",\"" +
                           columnName + "\",\"" +
                           value + "\"):this query does not have a QBE condition matching this info.");
               }
            }
         }
         else
         {
            setError("delete(\"" + ((JetUDBTreeNode)qryName).getResourceName() + "\",\"" +
                     tableName + "\",\"" +
                     columnName + "\",\"" +
                     value + "\"):void qryName.");
         }
      }

      return retval;
   }

   /**
    * Deletes a where condition.  tableName, columnName, operator, value are
    * used to search for the where condition to delete.
    * The query is resolved in the default data source.
    *
    * @param String qryName: Name of the query that has the where condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String operator: operation part of the condition.
    * @param String value: value part of the condition.
    *
    */

   public boolean delete(
      String qryName,
      String tableName,
      String columnName,
      String operator,
      String value)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      return delete(cat.getDatabase().GetQueryByResourceName(qryName),
                    tableName, columnName, operator, value);
   }

   /**
    * Deletes a where condition.  tableName, columnName, operator, value are
    * used to search for the where condition to delete.
    * The query is resolved using the specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database to use.
    * @param String qryName: Name of the query that has the where condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String operator: operation part of the condition.
    * @param String value: value part of the condition.
    *
    */

   public boolean deleteCondition(
      String dsHandle,
      String qryName,
      String tableName,
      String columnName,
      String operator,
      String value)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(qryName);
      return delete(query, tableName, columnName, operator, value);
   }

   boolean
      delete(
         JetObject qryName,
         String tableName,
         String columnName,
         String operator,
         String value)
   {
      boolean retval = false;

      if (qryName != null)
      {
         if (qryName instanceof JetUQuery)
         {
            RptPsqlQuery psqlQuery = ((JetUQuery)qryName).getPsqlQuery();
            // Only the first group returned by convertExpression2Vector is searched. Each of its
            // elements is a String[4] holding table, column, operator and value.
            Vector ands = RptPsqlQuery.convertExpression2Vector(psqlQuery.getSearchConditionGroups());

            if (ands != null && ands.size() > 0)
            {
               Vector vcOrs = (Vector)ands.elementAt(0);
               for (int i = 0; i < vcOrs.size(); i++)
               {
                  // condition parts: table, column, operator, value
                  String cond[] = (String[]) vcOrs.elementAt(i);
                  // Each stored condition part that is null acts as a wildcard, and a non-null
                  // part must equal the argument ignoring case. A stored {null, "ID", "=", "5"}
                  // therefore matches table "ORDERS", column "id", operator "=" and value "5". A
                  // null argument never matches a non-null stored part.
                  if (!(cond[0] != null && !cond[0].equalsIgnoreCase(tableName)) &&
                      !(cond[1] != null && !cond[1].equalsIgnoreCase(columnName)) &&
                      !(cond[2] != null && !cond[2].equalsIgnoreCase(operator)) &&
                      !(cond[3] != null && !cond[3].equalsIgnoreCase(value)))
                  {
                     // A break follows the removal, so the index shift caused by removeElementAt
                     // never skips an element.
                     vcOrs.removeElementAt(i);
                     try
                     {
                        psqlQuery.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(vcOrs));
                     }
                     catch (Exception e) {
                        setError(e);
                        setError("set(\"" + value + "\",\"" + tableName + "\",\"" + columnName + "\",\"" + operator + "\"):void sql statement.");
                     }

                     psqlQuery.setResolved(false);
                     psqlQuery.resolveAll(((JetUQuery)qryName).getDatabase().getUniverse());
                     retval = true;
                     notifyReference(qryName, 2);
                     break;
                  }
               }
            }


            if (!retval)
            {
               setError("delete(\"" + tableName + "\",\"" +
                        columnName + "\",\"" +
                        operator + "\",\"" +
                        value + "\"):this query does not have where condition matching this condition info.");
            }
         }
         else
         {
            setError("delete(\"" + tableName + "\",\"" +
                     columnName + "\",\"" +
                     operator + "\",\"" +
                     value + "\"):void qryName.");

         }
      }
      else
      {
         setError("delete(\"" + tableName + "\",\"" +
                  columnName + "\",\"" +
                  operator + "\",\"" +
                  value + "\"):void qryName.");
      }
      return retval;
   }

   /**
    * Deletes specified Union Query info.  The queryName and unionInfo
    * parameters are used to search for the union query.  The Union query
    * will be resolved using the default data source name.
    *
    * @param String queryName: Name of query that has the union query info.
    * @param UnionInfo unionInfo: name and union-all status of the union query.
    *
    */

   public boolean delete(
      String queryName,
      UnionInfo unionInfo)
   {
      // unionInfo must not be null, since its query name and union-all flag are read before any
      // lookup.
      clearMsg();
      JetUUniverse.setUniverse(cat);
      return delete(
         queryName,
         unionInfo.getQueryName(),
         unionInfo.getUnionStatus());
   }

   /**
    * Deletes specified Union Query info.  The dsHandle, queryName and unionInfo
    * parameters are used to search for the union query.  The union query
    * will be resolved using the specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database.
    * @param String queryName: Name of query that has the union query.
    * @param UnionInfo unionInfo: name and union-all status of the union query.
    *
    */

   public boolean delete(
      String dsHandle,
      String queryName,
      UnionInfo unionInfo)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      return deleteUnionQuery(
         dsHandle,
         queryName,
         unionInfo.getQueryName(),
         unionInfo.getUnionStatus());
   }

   /**
    * Deletes the specified union query.  queryName, unionQueryName and unionAll
    * are used to find the specified union query.
    * The union query will be resolved using the default data source name.
    *
    * @param String queryName: Name of query that has the union query.
    * @param String unionQueryName: Name of union query.
    * @param boolean unionAll: union or union-all
    *
    */

   public boolean delete(
      String queryName,
      String unionQueryName,
      boolean unionAll)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetObject qry = cat.getDatabase().GetQueryByResourceName(queryName);
      if (qry != null)
         return delete((JetUQuery)qry, unionQueryName, unionAll);
      else
      {
         setError("delete(\"" + queryName + "\",\"" + unionQueryName + "\",\"" + unionAll + "\"):void qryName.");
         return false;
      }
   }

   /**
    * Deletes the specified union query.  dsHandle, queryName, unionQueryName
    * and unionAll are used to find the specified union query.
    * The union query will be resolved using the specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database.
    * @param String queryName: Name of query that has the union query.
    * @param String unionQueryName: Name of union query.
    * @param boolean unionAll: union or union-all
    *
    */

   public boolean deleteUnionQuery(
      String dsHandle,
      String queryName,
      String unionQueryName,
      boolean unionAll)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      // The query is looked up twice, once through getDatabase(dsHandle, cat) and once through
      // cat.getDatabase(dsHandle). Both lookups must succeed. If either fails, this returns false
      // without setting any error message.
      return (query != null &&
              cat.getDatabase(dsHandle) != null) ?
         delete(cat.getDatabase(dsHandle).GetQueryByResourceName(queryName), unionQueryName, unionAll) : false;
   }

   /**
    * Removes the first union entry whose query name matches ignoring case and whose union-all flag
    * equals unionAll. The union vector is changed in place and the query is not re-resolved.
    */
   boolean
      delete(
         JetUQuery qryName,
         String unionQueryName,
         boolean unionAll)
   {
      boolean retval = false;

      if (qryName != null)
      {
         Vector vc = qryName.getPsqlQuery().getUnionVector();
         for (int i = 0; i < vc.size(); i++)
         {
            PsqlUnion uq = (PsqlUnion) vc.elementAt(i);
            if (uq.getUnionQuery().equalsIgnoreCase(unionQueryName))
            {
               // The union-all flag must match exactly. The XOR is false only when both flags are
               // equal, so a request for UNION ALL never removes a UNION entry, and the other way
               // round.
               if (!(uq.isUnionAll() ^ unionAll))
               {
                  vc.removeElementAt(i);
                  retval = true;
                  notifyReference(qryName, 2);
                  break;
               }
            }
         }

         if (!retval)
         {
            setError("delete(\"" + qryName.getResourceName() + "\",\"" + unionQueryName + "\",\"" + unionAll + "\"):this query does not have a union query that matches this union info.");
         }
      }
      else
      {
         setError("delete(\"" + qryName + "\",\"" + unionQueryName + "\",\"" + unionAll + "\"):void qryName.");
      }

      return retval;
   }

   // ------------------------------- set -------------------------------

   /**
    * Adds a table to the query specifed by queryName using default data
    * source name.
    *
    * queryName    >> name of query where data mapping is added.
    * tableName    >> name of table used for resolving the data mapping.
    * addFields    >> if true, then all fields in tableName will be
    *                 added to the query.
    *
    * @return boolean bSuccess
    *
    */

   public boolean setQueryTable(
      String _qName,
      String tableName,
      boolean addFields)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // bSearchByLink is false here, so tableName is compared with table names rather than mapping
      // names.
      return set(
         getDefaultDataSourceName(),
         cat.getDatabase().GetQueryByResourceName(_qName),
         tableName,
         false,
         addFields);
   }

   /**
    * Adds a table to the query specifed by queryName in the specified
    * data source name.
    *
    * queryName    >> name of query where data mapping is added.
    * dsHandle     >> data source where query and table are found.
    * tableName    >> name of table used for resolving the data mapping.
    * addFields    >> if true, then all fields in tableName will be
    *                 added to the query.
    *
    * @return boolean bSuccess
    *
    */

   public boolean setQueryTable(
      String dsHandle,
      String queryName,
      String tableName,
      boolean addFields)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      return set(
         dsHandle,
         query,
         tableName,
         false,
         addFields);
   }

   /**
    * Adds a table to the query specifed by queryName in the specified
    * data source name.
    *
    * queryName    >> name of query where data mapping is added.
    * dsHandle     >> data source where query and table are found.
    * tableName    >> name of table used for resolving the data mapping.
    * byMappingName >> not used; the table is always looked up by name.
    * addFields    >> if true, then all fields in tableName will be
    *                 added to the query.
    *
    * @return boolean bSuccess
    *
    */

   public boolean setQueryTable(
      String dsHandle,
      String queryName,
      String tableName,
      boolean byMappingName,
      boolean addFields)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      // byMappingName is not passed on, so this behaves exactly like the four-argument overload.
      return set(
         dsHandle,
         query,
         tableName,
         false,
         addFields);
   }

   /**
    * Adds one table to the query and, if asked, all of its fields. If the table is already
    * present, the method returns false before anything is changed. Presence is checked ignoring
    * case, by mapping name when bSearchByLink is set and by name otherwise.
    */
   boolean
      set(
         String dsHandle,
         JetObject qryRes,
         String tableName,
         boolean bSearchByLink,
         boolean addFields)
   {
      boolean retval = false;

      if (qryRes != null)
      {
         if (qryRes instanceof JetUQuery)
         {
            JetUDatabase db = getDatabase(dsHandle, cat);

            RptPsqlQuery psqlQuery = ((JetUQuery)qryRes).getPsqlQuery();
            Vector tables = psqlQuery.getPsqlTablesVector();
            for (int i = tables.size(); --i >= 0;)
            {
               if (bSearchByLink)
               {
                  if (((PsqlTable) tables.elementAt(i)).getMappingName().equalsIgnoreCase(tableName))
                  {
                     setError(
                        "set(\"" +
                        tableName + "\",\"" + addFields +
                        "\"):table \"" + tableName + "\"already exists in the query");
                     return retval;
                  }
               }
               else
               {
                  if (((PsqlTable) tables.elementAt(i)).getName().equalsIgnoreCase(tableName))
                  {
                     setError(
                        "set(\"" +
                        tableName + "\",\"" + addFields +
                        "\"):table \"" + tableName + "\"already exists in the query");
                     return retval;
                  }
               }
            }

            JetUTableView jutv = null;

            if (bSearchByLink)
            {
               jutv = getTableOrViewByResourceName(db, tableName);
            }
            else
            {
               jutv = findTableOrViewByAnyName(db, tableName);
            }

            // A null result means the table could not be turned into a query table. The query is
            // then left as it was and an error is set.
            PsqlTable table = RptPsqlTools.UTableToPsqlTable(jutv, false);
            if (table != null)
            {
               psqlQuery.addPsqlTable(table);
               if (addFields)
               {
                  // Each field is added by its resource name, and that same name becomes its
                  // mapping name.
                  Vector vcFields = jutv.getFields();
                  for (int i = 0; i < vcFields.size(); i++)
                  {
                     String fName = ((JetUField)vcFields.elementAt(i)).getResourceName();
                     psqlQuery.addUFieldByName(fName).setMappingName(fName);
                  }
               }
               // Join lines are derived from foreign keys only after the new table and its fields
               // are in the query. This happens before the query is stored back and references are
               // notified.
               getJoinLineWithForeignKeys(db, psqlQuery);
               ((JetUQuery)qryRes).setPsqlQuery(psqlQuery);
               notifyReference(qryRes, 2);
               retval = true;
            }
            else
            {
               setError("set(\"" + tableName + "\",\"" + addFields + "\"):void table Name.");
            }
         }
         else
         {
            setError("set(\"" + tableName + "\",\"" + addFields + "\"):void query name");
         }
      }
      else
      {
         setError("set(\"" + tableName + "\",\"" + addFields + "\"):void qryName.");
      }

      return retval;
   }

   /**
    * Adds an alias to a query field.  This function uses the default
    * data source name.
    *
    * queryName    >> name of query where alias is added to field.
    * fName        >> name of field for which an alias should be added.
    * alias        >> alias name.
    * bUseAlias    >> lookup flag passed on with fName.
    *
    * @return boolean bSuccess
    *
    */

   public boolean set(
      String queryName,
      String fName,
      String alias,
      boolean bUseAlias)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // Passes false as the search-by-link flag, so fName is looked up by name.
      return set(getDefaultDataSourceName(), cat.getDatabase().GetQueryByResourceName(queryName), fName, alias, bUseAlias, false);
   }

   /**
    * Adds an alias to a query field.  
    *
    * queryName    >> name of query where alias is added to field.
    * dsHandle     >> data source where query and field are found.
    * fName        >> name of field for which an alias should be added.
    * alias        >> alias name.
    * bUseAlias    >> lookup flag passed on with fName.
    *
    * @return boolean bSuccess
    *
    */

   public boolean set(
      String dsHandle,
      String queryName,
      String fName,
      String alias,
      boolean bUseAlias)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      return set(dsHandle, query, fName, alias, bUseAlias, false);
   }

   /**
    * Adds a query field.
    *
    * dsHandle     >> data source where query and field are found.
    * queryName    >> name of query where field is added.
    * fName        >> name of field to be added.
    * alias        >> name of alias to assign to field.
    * bSearchByLink   >> true if fName is to be searched by link name
    *                 (like T1.C1) false if search by name.
    * bUseAlias    >> lookup flag passed on with fName.
    * 
    * @return boolean bSuccess
    * 
    */

   public boolean setQueryField(
      String dsHandle,
      String queryName,
      String fName,
      String alias,
      boolean bSearchByLink,
      boolean bUseAlias)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);

      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      // The internal set takes bUseAlias before bSearchByLink, which is the reverse of this
      // method's parameter order. Keep that order when editing the call.
      return set(dsHandle, query, fName, alias, bUseAlias, bSearchByLink);
   }

	/**
	 * Adds a column to a query and returns false with an error on failure. When IsFld is true,
	 * FieldName is added as given, with no table lookup or duplicate check. A non-query object
	 * returns false without recording an error.
	 */
	boolean set(String databaseName, JetObject object, String TableName,
			String FieldName, boolean IsFld, boolean sourceFlag) {
		JetUDatabase db = getDatabase(databaseName, cat);
		if (db == null || object == null) {
			setError("set(\"" + TableName + "\",\"" + FieldName + "\",\""
					+ IsFld + "\"):void " + "qryName ." + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
		if (object instanceof JetUQuery) {
			RptPsqlQuery psqlQuery = ((JetUQuery) object).getPsqlQuery();

			Vector vColumn = psqlQuery.getSelColsVector();
			if (IsFld) {
				psqlQuery.addUFieldByName(FieldName).setMappingName(FieldName);
				((JetUQuery) object).setPsqlQuery(psqlQuery);
				notifyReference(object, 2);
				return true;
			} else {
				JetUField field = null;
				JetUTableView table = null;
				// sourceFlag controls every comparison in this branch. When true, resource and
				// mapping names are used; otherwise the table is found by any name, and physical
				// table and field names are compared.
				if (sourceFlag) {
					table = getTableOrViewByResourceName(db, TableName);
				} else {
					table = findTableOrViewByAnyName(db, TableName);
				}
				PsqlTable psqlTable = null;
				boolean exist = false;
				if (table != null) {
					psqlTable = RptPsqlTools.UTableToPsqlTable(table, true);
					for (int i = psqlQuery.getPsqlTablesVector().size(); --i >= 0;) {
						if (sourceFlag) {
							if (((PsqlTable) psqlQuery.getPsqlTablesVector()
									.elementAt(i)).getMappingName()
									.equalsIgnoreCase(TableName)) {
								exist = true;
								break;
							}
						} else {
							if (((PsqlTable) psqlQuery.getPsqlTablesVector()
									.elementAt(i)).getName().equalsIgnoreCase(
									TableName)) {
								exist = true;
								break;
							}
						}
					}
					// The table is added to the query before the field is looked up, so it stays
					// in the query even when the field is not found and false is returned.
					if (!exist) {
						psqlQuery.addPsqlTable(psqlTable);
						if (sourceFlag) {
							field = table.getFieldByResourceName(FieldName);
						} else {
							field = table.getFieldByFieldName(FieldName);
						}
						if (field != null) {
							// The column is always added and mapped under the field's resource
							// name, whichever name the caller used to find it.
							FieldName = field.getResourceName();
							psqlQuery.addUFieldByName(FieldName)
									.setMappingName(FieldName);
							((JetUQuery) object).setPsqlQuery(psqlQuery);
							notifyReference(object, 2);
							return true;
						} else {
							setError("set(\"" + TableName + "\",\""
									+ FieldName + "\",\"" + IsFld
									+ "\"):void column name \"" + FieldName
									+ "\"." + "");
							return false;
						}
					} else {
						// When the table is already in the query, the call fails only if a
						// selected column with the same field and table name already exists,
						// compared case-insensitively.
						int i = vColumn.size();
						exist = false;
						while (--i >= 0) {
							PsqlSelColumn psc = (PsqlSelColumn) vColumn
									.elementAt(i);
							if (sourceFlag
									&& psc.getMappingName()
											.equalsIgnoreCase(FieldName)
									&& psc.getPsqlTable().getMappingName()
											.equalsIgnoreCase(TableName)) {
								exist = true;
								break;
							}
							if (!sourceFlag
									&& psc.getName().equalsIgnoreCase(
											FieldName)
									&& psc.getTableName().equalsIgnoreCase(
											TableName)) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							if (sourceFlag) {
								field = table.getFieldByResourceName(FieldName);
							} else {
								field = table.getFieldByFieldName(FieldName);
							}
							if (field != null) {
								FieldName = field.getResourceName();
								psqlQuery.addUFieldByName(FieldName)
										.setMappingName(FieldName);
								((JetUQuery) object).setPsqlQuery(psqlQuery);
								notifyReference(object, 2);
								return true;
							} else {
								setError("set(\"" + TableName + "\",\""
										+ FieldName + "\",\"" + IsFld
										+ "\"):void column name \"" + FieldName
										+ "\"." + "");
								return false;
							}
						} else {
							setError("set(\"" + TableName + "\",\"" + FieldName
									+ "\",\"" + IsFld
									+ "\"):field already exists in this query."
									+ "");
							return false;
						}
					}
				} else {
					setError("set(\"" + TableName + "\",\"" + FieldName
							+ "\",\"" + IsFld + "\"):void table name \""
							+ TableName + "\"." + "");
				} // Gives an error if no such table
			}
		}
		return false;
	}

	/**
	 * set the join info to define a join for a query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @param aJoinInfo
	 *            joininfo
	 * @return boolean success or not.
	 */
	public boolean set(String qryName, JoinInfo aJoinInfo) {
		// Messages are cleared first, so errors recorded afterwards belong to this call only.
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(null, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		// A missing database or query reaches the core method as a null query and is reported
		// there as an error.
		return set(query, aJoinInfo.getTableFrom(), aJoinInfo.getColumnFrom(),
				aJoinInfo.getOperator(), aJoinInfo.getTableTo(), aJoinInfo
						.getColumnTo(), aJoinInfo.isSQL92(), aJoinInfo
						.getOuterJoinType(), aJoinInfo.getJoinConditions());
	}

	/**
	 * set the join info to define a join for a query.
	 * 
	 * @param dbName
	 *            java.lang.String
	 * @param qryName
	 *            java.lang.String
	 * @param aJoinInfo
	 *            joininfo
	 * @return boolean success or not.
	 */
	public boolean set(String dbName, String qryName, JoinInfo aJoinInfo) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dbName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		return set(query, aJoinInfo.getTableFrom(), aJoinInfo.getColumnFrom(),
				aJoinInfo.getOperator(), aJoinInfo.getTableTo(), aJoinInfo
						.getColumnTo(), aJoinInfo.isSQL92(), aJoinInfo
						.getOuterJoinType(), aJoinInfo.getJoinConditions());
	}

	public boolean set(String qryName, String LeftTable, String LeftField,
			String Operator, String RightTable, String RightField) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		// This overload always uses the catalog's default database. It passes no extra conditions
		// and uses outer join type 0.
		return set(cat.getDatabase().GetQueryByResourceName(qryName),
				LeftTable, LeftField, Operator, RightTable, RightField, true,
				0, null);
	}

	/**
	 * 
	 * @param JoinDSName
	 *            String
	 * @param qryName
	 *            query name
	 * @param LeftTable
	 *            String
	 * @param LeftField
	 *            String
	 * @param Operator
	 *            String
	 * @param RightTable
	 *            String
	 * @param RightField
	 *            String
	 * @return boolean
	 */
	public boolean setJoin(String JoinDSName, String qryName,
			String LeftTable, String LeftField, String Operator,
			String RightTable, String RightField) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		return set(query, LeftTable, LeftField, Operator, RightTable,
				RightField, true, 0, null);
	}

	/**
	 * set to distinct query.
	 * 
	 * @param JoinDSName
	 *            String
	 * @param qryName
	 *            query name
	 * @param distinct
	 *            boolean.
	 * @return boolean
	 */
	public boolean setDistinctQuery(String JoinDSName, String qryName,
			boolean distinct) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		// Distinct can only be set on databases with a JDBC connection. Any other connection type
		// is reported as an invalid datasource name.
		if (db != null && db.getConnection() instanceof JetUJDBCConnection) {
			query = db.GetQueryByResourceName(qryName);
			if (query != null) {
				query.getPsqlQuery().setDistinct(distinct);
				return true;
			} else {
				setError("setDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
						+ "\",\"" + distinct + "\"):void query name.");
			}
		} else {
			setError("setDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
					+ "\",\"" + distinct + "\"):void datasource name.");
		}
		return false;
	}

	/**
	 * check if distinct query.
	 * 
	 * @param JoinDSName
	 *            String
	 * @param qryName
	 *            query name
	 * @return boolean
	 */
	public boolean isDistinctQuery(String JoinDSName, String qryName) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
			if (query != null) {
				return query.getPsqlQuery().isDistinct();
			} else {
				setError("isDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
						+ "\"):void query name.");
			}
		} else {
			setError("setDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
					+ "\"):void datasource name.");
		}
		return false;
	}

	public boolean set(String qryName, String LeftTable, String LeftField,
			String Operator, String RightTable, String RightField,
			boolean bSQL92, int OuterJoinType) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		return set(cat.getDatabase().GetQueryByResourceName(qryName),
				LeftTable, LeftField, Operator, RightTable, RightField, bSQL92,
				OuterJoinType, null);
	}

	public boolean set(String JoinDSName, String qryName, String LeftTable,
			String LeftField, String Operator, String RightTable,
			String RightField, boolean bSQL92, int OuterJoinType) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		return set(query, LeftTable, LeftField, Operator, RightTable,
				RightField, bSQL92, OuterJoinType, null);
	}

	/**
	 * Core join builder. It returns false with an error when any argument is null, when an
	 * identical join already exists, or when a table or column cannot be resolved inside this
	 * query. Both tables and both columns must therefore already belong to the query.
	 */
	boolean set(JetUQuery query, String LeftTable, String LeftField,
			String Operator, String RightTable, String RightField,
			boolean bSQL92, int OuterJoinType, Vector appendJoins) {
		boolean result = false;
		if (query == null || LeftTable == null || LeftField == null
				|| RightTable == null || RightField == null
				|| Operator == null) {
			setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
					+ Operator + "\",\"" + RightTable + "\",\"" + RightField
					+ "\"):void qryName." + "");
			return result;
		}

		RptPsqlQuery psqlQuery = query.getPsqlQuery();
		Vector addedJoins = psqlQuery.getPsqlJoinsVector();
		PsqlJoin addedJoinInfo = null;
		// A join counts as a duplicate only when tables, columns, operator and outer join type all
		// match, ignoring case. The same columns with a different outer join type are added as a
		// new join.
		for (int i = addedJoins.size(); --i >= 0;) {
			addedJoinInfo = ((PsqlJoin) addedJoins.elementAt(i));
			if (addedJoinInfo.getTableFrom().getName()
					.equalsIgnoreCase(LeftTable)
					&& addedJoinInfo.getColumnFrom().getName()
							.equalsIgnoreCase(LeftField)
					&& addedJoinInfo.getTableTo().getName()
							.equalsIgnoreCase(RightTable)
					&& addedJoinInfo.getColumnTo().getName()
							.equalsIgnoreCase(RightField)
					&& addedJoinInfo.getOperator()
							.equalsIgnoreCase(Operator)
					&& addedJoinInfo.getOuterJoin() == OuterJoinType) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"):join already exists in this query." + "");
				return result;
			}
		}
		Vector columnVector = psqlQuery.getSelColsVector();

		Vector addedPsqlJoins = psqlQuery.getPsqlJoinsVector();
		PsqlJoin join = null;
		try {
			PsqlTable leftTable = PsqlTable.getTableByWitchName(psqlQuery
					.getPsqlTablesVector(), LeftTable, true);
			PsqlTable rightTable = PsqlTable.getTableByWitchName(psqlQuery
					.getPsqlTablesVector(), RightTable, true);
			// Columns are looked up by name alone among all selected columns of the query, not
			// within the named table.
			PsqlColumn leftCol = PsqlSelColumn.getSelColByName(columnVector,
					LeftField, true);
			PsqlColumn rightCol = PsqlSelColumn.getSelColByName(columnVector,
					RightField, true);

			if (leftTable == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"FROM\" table name: " + LeftTable);
			} else if (rightTable == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"TO\" table name: " + RightTable);
			} else if (leftCol == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"FROM\" column name: " + LeftField);
			} else if (rightCol == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"TO\" column name: " + "."
						+ RightField);
			} else {
				// With extra conditions the join carries one compound expression: the main
				// comparison ANDed with each appended condition. Without them the plain
				// column-to-column constructor is used.
				if (appendJoins != null && appendJoins.size() != 0) {
					IExpressionFactory fty = null;
					IUnCheckedExpression retExp = null;

					try {
						fty = ExpressionFactoryCreator.getIExpressionFactory();
						// Operands are named "tableMapping.columnMapping", for example
						// "Orders.ID", so mapping names are used rather than physical names.
						IUnCheckedVariableExpression ve1 = fty
								.createUnCheckedVariableExpression(leftTable
										.getMappingName()
										+ "."
										+ leftCol.getMappingName());

						IUnCheckedVariableExpression ve2 = fty
								.createUnCheckedVariableExpression(rightTable
										.getMappingName()
										+ "."
										+ rightCol.getMappingName());
						IUnCheckedBinaryExpression expr = fty
								.createUnCheckedBinaryExpression(
										new UnCheckedOperatorImpl(Operator),
										ve1, ve2);
						// Slot 0 holds the main comparison and the appended conditions follow in
						// order. For example, 2 appended conditions give an array of 3 operands.
						IUnCheckedExpression[] exps = new IUnCheckedExpression[appendJoins
								.size() + 1];
						exps[0] = expr;
						for (int i = 0; i < appendJoins.size(); i++) {
							retExp = null;
							ExpressionFieldInfo efield1 = ((ExpressionInfo) appendJoins
									.get(i)).get1stExpression();
							ExpressionFieldInfo efield2 = ((ExpressionInfo) appendJoins
									.get(i)).get2ndExpression();
							IUnCheckedVariableExpression expInput1;
							// CONSTANT marks a constant value rather than a column reference
							if (efield1.getExpressionValueType() == ExpressionFieldInfo.CONSTANT) {
								expInput1 = fty
										.createUnCheckedConstantVariableExpression(efield1
												.getExpressionValue());
							} else {
								expInput1 = fty
										.createUnCheckedVariableExpression(efield1
												.getExpressionValue());
							}
							IUnCheckedVariableExpression expInput2;
							if (efield2.getExpressionValueType() == ExpressionFieldInfo.CONSTANT) {
								expInput2 = fty
										.createUnCheckedConstantVariableExpression(efield2
												.getExpressionValue());
							} else {
								expInput2 = fty
										.createUnCheckedVariableExpression(efield2
												.getExpressionValue());
							}
							retExp = fty.createUnCheckedBinaryExpression(
									new UnCheckedOperatorImpl(
											((ExpressionInfo) appendJoins
													.get(i)).getOperator()),
									expInput1, expInput2);
							exps[i + 1] = retExp;
						}
						IUnCheckedMultiExpression climbe = fty
								.createUnCheckedMultiExpression(
										new UnCheckedOperatorImpl("And"), exps); //$NON-NLS-1$
						join = new PsqlJoin(psqlQuery.getPsqlTablesVector(),
								leftTable, rightTable, leftCol, rightCol,
								Operator, climbe);
					} catch (ConditionException e) {
					}
				} else {
					join = new PsqlJoin(psqlQuery.getPsqlTablesVector(),
							leftTable, rightTable, leftCol, rightCol, Operator);
				}

				join.setOuterJoin(OuterJoinType);
				addedPsqlJoins.addElement(join);
				psqlQuery.setPsqlJoinsVector(addedPsqlJoins);
				// The query is marked unresolved before resolveAll, so resolution runs again and
				// picks up the new join.
				psqlQuery.setResolved(false);
				psqlQuery.resolveAll(query.getDatabase().getUniverse());
				notifyReference(query, 2);
				result = true;
			}
		} catch (Exception e) {
			setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
					+ Operator + "\",\"" + RightTable + "\",\"" + RightField
					+ "\"):void join info." + "");
			setError(e);
		}
		return result;
	}

	/**
	 * set the QBE info to define a QBE for a field in a query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @param aQBEInfo
	 *            QBEInfo
	 * @return boolean
	 */
	public boolean set(String qryName, QBEInfo aQBEInfo) {
		// QBEInfo supplies the table, column and expression. The default-database path below
		// performs the lookup.
		return set(qryName, aQBEInfo.getTableName(), aQBEInfo.getColumnName(),
				aQBEInfo.getExpression());
	}

	/**
	 * 
	 * @param qryName
	 *            query name
	 * @param TableName
	 *            String
	 * @param FldName
	 *            String
	 * @param Expression
	 *            String
	 * @return boolean
	 */
	public boolean set(String qryName, String TableName, String FldName,
			String Expression) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		return set(cat.getDatabase().GetQueryByResourceName(qryName),
				TableName, FldName, Expression);
	}

	public boolean setQBE(String JoinDSName, String qryName, String TableName,
			String FldName, String Expression) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		// A null query from a missing database or query name is reported by the core method.
		return set(query, TableName, FldName, Expression);
	}

	/**
	 * Adds Expression as a QBE condition to every matching selected column. Computed columns match
	 * on name alone and ignore TableName, while plain columns must match both table and name.
	 */
	boolean set(JetUQuery query, String TableName, String FldName,
			String Expression) {
		boolean result = false;
		if (query == null) {
			setError("set(\"" + TableName + "\",\"" + FldName + "\",\""
					+ Expression + "\"):void " + "query" + " Name.");
			return result;
		}
		if (TableName == null || FldName == null) {
			setError("set(\"" + TableName + "\",\"" + FldName + "\",\""
					+ Expression + "\"):void QBE info.");
			return result;
		}
		RptPsqlQuery psqlQuery = query.getPsqlQuery();
		Vector columnVector = psqlQuery.getSelColsVector();
		for (int i = columnVector.size(); --i >= 0;) {
			PsqlSelColumn col = (PsqlSelColumn) columnVector.elementAt(i);
			if (col.isCompCol() && col.getName().equalsIgnoreCase(FldName)) {
				// A case-insensitive duplicate returns false at once. Columns matched earlier in
				// the loop keep the expression already appended.
				for (int n = col.getConditionsVector().size(); --n >= 0;) {
					if (((String) col.getConditionsVector().elementAt(n))
							.equalsIgnoreCase(Expression)) {
						setError("set(\"" + TableName + "\",\"" + FldName
								+ "\",\"" + Expression
								+ "\"):expression already exists in query.");
						return result;
					}
				}
				col.vConditions.addElement(Expression);
				result = true;
			} else if (!col.isCompCol()
					&& col.getTableName().equalsIgnoreCase(TableName)
					&& col.getName().equalsIgnoreCase(FldName)) {
				for (int n = col.getConditionsVector().size(); --n >= 0;) {
					if (((String) col.getConditionsVector().elementAt(n))
							.equalsIgnoreCase(Expression)) {
						setError("set(\"" + TableName + "\",\"" + FldName
								+ "\",\"" + Expression
								+ "\"):expression already exists in query.");
						return result;
					}
				}
				col.vConditions.addElement(Expression);
				// Only the plain-column branch re-resolves the query and notifies references. The
				// computed-column branch just appends the condition.
				psqlQuery.setResolved(false);
				psqlQuery.resolveAll(query.getDatabase().getUniverse());
				notifyReference(query, 2);
				result = true;
			}
		}
		// False with no error set means no selected column matched.
		return result;
	}

	/**
	 * get the query names which is union compatible with the query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @return java.lang.String[]
	 */
	public String[] getUnionableQueries(String qryName) {
		clearMsg();
		JetUQuery currentQuery = cat.getDatabase().GetQueryByResourceName(
				qryName);
		if (currentQuery != null) {
			IntKeyHashtable algebraObjects = null;
			boolean result;
			algebraObjects = UnionVerifier.getQueryInfo(currentQuery
					.getPsqlQuery());
			Vector vResult = cat.getDatabase().getQueries();
			int i = vResult.size();
			// The loop walks backwards so that removeElementAt does not shift elements that have
			// not been checked yet. The survivors are the queries UnionVerifier accepts against
			// the current query's info.
			while (--i >= 0) {
				result = UnionVerifier.verify(algebraObjects, qryName,
						(JetUQuery) vResult.elementAt(i));
				if (!result) {
					vResult.removeElementAt(i);
				}
			}

			String[] queryNames = new String[vResult.size()];
			for (int n = 0; n < vResult.size(); n++) {
				queryNames[n] = ((JetUQuery) (vResult.elementAt(n)))
						.getResourceName();
			}
			return queryNames;
		} else {
			setError("getUnionableQueries(\"" + qryName + "\"):void query name.");
		}
		return new String[0];
	}

	/**
	 * get the query names which is union compatible with the query.
	 * 
	 * @param dbName
	 *            java.lang.String
	 * @param qryName
	 *            java.lang.String
	 * @return java.lang.String[]
	 */
	public String[] getUnionableQueries(String dbName, String qryName) {
		clearMsg();
		JetUDatabase db = getDatabase(dbName, cat);
		// An unknown database returns an empty array without recording an error. Only an unknown
		// query name is reported.
		if (db != null) {
			JetUQuery currentQuery = db.GetQueryByResourceName(qryName);
			if (currentQuery != null) {
				IntKeyHashtable algebraObjects = null;
				boolean result;
				algebraObjects = UnionVerifier.getQueryInfo(currentQuery
						.getPsqlQuery());
				Vector vResult = db.getQueries();
				int i = vResult.size();
				while (--i >= 0) {
					result = UnionVerifier.verify(algebraObjects, qryName,
							(JetUQuery) vResult.elementAt(i));
					if (!result) {
						vResult.removeElementAt(i);
					}
				}

				String[] queryNames = new String[vResult.size()];
				for (int n = 0; n < vResult.size(); n++) {
					queryNames[n] = ((JetUQuery) (vResult.elementAt(n)))
							.getResourceName();
				}
				return queryNames;
			} else {
				setError("getUnionableQueries(\"" + qryName + "\"):void query name.");
			}
		}
		return new String[0];
	}

	/**
	 * get the UnionInfos.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @return UnionInfos
	 */
	public UnionInfos getUnionInfos(String qryName) {
		clearMsg();
		JetUQuery currentQuery = cat.getDatabase().GetQueryByResourceName(
				qryName);
		// An unknown query records an error but still returns an empty UnionInfos rather than
		// null.
		if (currentQuery == null) {
			setError("getUnionInfos(" + qryName + "): invalid query name");
		}
		return getUnionInfos(currentQuery);
	}

	/**
	 * get the UnionInfos.
	 * 
	 * @param dbName
	 *            java.lang.String
	 * @param qryName
	 *            java.lang.String
	 * @return UnionInfos
	 */
	public UnionInfos getUnionInfos(String dbName, String qryName) {
		clearMsg();
		JetUDatabase db = null;
		JetUQuery currentQuery = null;
		db = getDatabase(dbName, cat);
		if (db != null) {
			currentQuery = db.GetQueryByResourceName(qryName);
		}

		if (currentQuery == null) {
			setError("getUnionInfos(" + qryName + "): invalid query name");
		}
		return getUnionInfos(currentQuery);
	}

	/**
	 * A null query yields an empty UnionInfos.
	 */
	UnionInfos getUnionInfos(JetUQuery query) {
		UnionInfos unionInfos = new UnionInfos();
		if (query != null) {
			RptPsqlQuery psqlQuery = query.getPsqlQuery();
			// The result keeps the order of the query's union list. Each entry records the union
			// query and whether the union is UNION ALL.
			Vector vResult = psqlQuery.getUnionVector();
			for (int i = 0; i < vResult.size(); i++) {
				PsqlUnion union = (PsqlUnion) vResult.elementAt(i);
				unionInfos.add(new UnionInfo(union.getUnionQuery(), union
						.isUnionAll()));
			}
		}
		return unionInfos;
	}

	/**
	 * get the names of the queries in union with the query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @return String[]
	 */
	public String[] getUnionQueries(String qryName) {
		clearMsg();
		JetUQuery currentQuery = cat.getDatabase().GetQueryByResourceName(
				qryName);
		// The error is recorded, yet the call still delegates with the possibly null query.
		if (currentQuery == null) {
			setError("getUnionQueries(" + qryName + "): invalid query name");
		}
		return getUnionQueries(currentQuery);
	}

	public String[] getUnionQueries(String databaseName, String queryName)
	{
		this.clearMsg();
		JetUQuery query = null;
		JetUDatabase db = getDatabase(databaseName, cat);
		if (db != null)
			query = db.GetQueryByResourceName(queryName);
		if (query == null)
			this.setError("getUnionQueries(" + queryName + "): invalid query name");
		// A null query still reaches the helper, so an unknown name yields an empty array in
		// addition to the error.
		return getUnionQueries(query);
	}

	String[] getUnionQueries(JetUQuery query)
	{
		if (query != null) {
			java.util.Vector vUnion = query.getPsqlQuery().getUnionVector();
			String[] strArray = new String[vUnion.size()];
			for (int i = 0; i < vUnion.size(); i++) {
				strArray[i] = ((PsqlUnion) vUnion.elementAt(i)).getUnionQuery();
			}
			return strArray;
		}
		return new String[0];
	}

	public String[] getUnionQueries(String queryName, boolean isUnionAll)
	{
		this.clearMsg();
		// Looks the query up in the catalog's default database rather than one chosen by name.
		JetUQuery query = cat.getDatabase().GetQueryByResourceName(queryName);
		if (query == null)
			this.setError("getUnionQueries(" + queryName + "," + isUnionAll + "): invalid query name");
		return getUnionQueries(query, isUnionAll);
	}

	public String[] getUnionQueries(String databaseName, String queryName, boolean isUnionAll)
	{
		this.clearMsg();
		JetUDatabase db = getDatabase(databaseName, cat);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(queryName);
		if (query == null)
			this.setError("getUnionQueries(" + queryName + "," + isUnionAll + "): invalid query name");
		return getUnionQueries(query, isUnionAll);
	}

	String[] getUnionQueries(JetUQuery query, boolean isUnionAll)
	{
		if (query != null) {
			java.util.Vector vUnion = query.getPsqlQuery().getUnionVector();
			// drop the unions whose "union all" flag differs from the requested one
			int i = vUnion.size();
			// Walks from the end so that removing an element does not shift the ones still to be
			// checked. The XOR is true exactly when an entry's "union all" flag differs from
			// isUnionAll.
			while (--i >= 0) {
				if (((PsqlUnion) vUnion.elementAt(i)).isUnionAll() ^ isUnionAll)
					vUnion.removeElementAt(i);
			}

			String[] strArray = new String[vUnion.size()];
			i = vUnion.size();
			while (--i >= 0)
				strArray[i] = ((PsqlUnion) vUnion.elementAt(i)).getUnionQuery();
			return strArray;
		}
		return new String[0];
	}

	public boolean set(String qryName, SubQueryInfo subQueryInfo)
	{
		this.clearMsg();
		return set(qryName, subQueryInfo.getExpression1(), subQueryInfo.getOperator(), subQueryInfo
				.getQueryname(), subQueryInfo.getLogic());
	}

	public boolean set(String databaseName, String qryName, SubQueryInfo subQueryInfo)
	{
		this.clearMsg();
		return set(databaseName, qryName, subQueryInfo.getExpression1(), subQueryInfo.getOperator(), subQueryInfo
				.getQueryname(), subQueryInfo.getLogic());
	}

	public boolean set(String qryName, UnionInfo unionInfo)
	{
		this.clearMsg();
		JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		if (query != null)
			return set(query, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		this.setError("set(\"" + qryName + "\",\"" + unionInfo + "\"):void query name.");
		return false;
	}

	public boolean set(String databaseName, String qryName, UnionInfo unionInfo)
	{
		this.clearMsg();
		JetUDatabase db = getDatabase(databaseName, cat);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(qryName);
		if (query != null)
			return set(query, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		this.setError("set(\"" + qryName + "\",\"" + unionInfo + "\"):void query name.");
		return false;
	}

	boolean set(JetUQuery qry, String unionQryName, boolean union_all_Flag)
	{
		boolean ret = false;

		// A null or empty union name is rejected without touching the query.
		if (unionQryName != null && unionQryName.length() > 0) {
			Vector vUnion = qry.getPsqlQuery().getUnionVector();

			PsqlUnion tempUnion = null;
			for (int i = 0; i < vUnion.size(); i++) {
				// Names match ignoring case. An existing union only has its flag updated, so this
				// path never adds a second entry for the same name.
				if (((PsqlUnion) vUnion.elementAt(i)).getUnionQuery().equalsIgnoreCase(unionQryName)) {
					((PsqlUnion) vUnion.elementAt(i)).setUnionAll(union_all_Flag);
					ret = true;
					notifyReference(qry, 2);
					break;
				}
			}
			if (!ret) {
				tempUnion = new PsqlUnion(unionQryName, union_all_Flag);

				vUnion.addElement(tempUnion);

				notifyReference(qry, 2);
				ret = true;
			}
		} else
			this.setError("set(\"" + unionQryName + "\",\"" + union_all_Flag + "\"):void union query name.");
		return ret;
	}

	public boolean set(String qryName, AndInfo andInfo)
	{
		return set(qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo
				.getLogic());
	}

	public boolean set(String databaseName, String qryName, AndInfo andInfo)
	{
		return set(databaseName, qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(),
				andInfo.getLogic());
	}

	public boolean set(String qryName, String expression1, String operator, String subQueryname, String logic)
	{
		this.clearMsg();
		// Makes this catalog the current universe before the query is changed and re-resolved.
		JetUUniverse.setUniverse(this.cat);
		JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		return set(query, expression1, operator, subQueryname, logic);
	}

	public boolean setCondition(String databaseName, String qryName, String expression1, String operator,
			String subQueryname, String logic)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetUDatabase db = getDatabase(databaseName, cat);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(qryName);
		return set(query, expression1, operator, subQueryname, logic);
	}

	boolean set(JetUQuery qry, String expression1, String operator, String subQueryname, String logic)
	{
		boolean ret = false;
		if (qry != null) {
			RptPsqlQuery query = qry.getPsqlQuery();

			if (query.vSCGrps == null)
				query.vSCGrps = new Vector();
			// Each call appends one more four-part group; earlier groups are kept.
			query.vSCGrps.addElement(new String[] { expression1, operator, subQueryname, logic });
			// keep the groups, setting the search condition may replace them
			Vector tmp = query.vSCGrps;
			try {
				// A conversion failure is only recorded as an error. The query is still
				// re-resolved below and true is returned.
				query.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(query.vSCGrps));
				query.vSCGrps = tmp;
			} catch (Exception e) {
				setError(e);
				setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + subQueryname
						+ "\"):void sql statement.");
			}
			query.setResolved(false);
			query.resolveAll(qry.getDatabase().getUniverse());
			notifyReference(qry, 2);
			ret = true;
		} else
			setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + subQueryname
					+ "\"):void qryName.");
		return ret;
	}

	boolean set(JetUQuery qry, AndInfo andInfo, int oldLogic)
	{
		return set(qry, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic(),
				oldLogic);
	}

	boolean set(JetUQuery qry, String expression1, String operator, String expression2, String logic, int oldLogic)
	{
		boolean ret = false;
		if (qry != null) {
			RptPsqlQuery query = qry.getPsqlQuery();
			Vector SCvector;
			// Guarantees that group 0 exists and is a Vector before it is read below.
			if (query.vSCGrps == null) {
				query.vSCGrps = new Vector();
				query.vSCGrps.addElement(new Vector());
			} else if (query.vSCGrps.size() == 0)
				query.vSCGrps.addElement(new Vector());
			if (query.vSCGrps.size() > 0)
				SCvector = (Vector) query.vSCGrps.elementAt(0);
			else {
				SCvector = new Vector();
				query.vSCGrps.addElement(SCvector);
			}

			// oldLogic selects which entry of group 0 to replace. An index at or past the end
			// appends, and a negative index is rejected.
			if (oldLogic >= 0) {
				if (oldLogic < SCvector.size()) {
					SCvector.setElementAt(new String[] { expression1, operator, expression2, logic }, oldLogic);
				} else {
					SCvector.addElement(new String[] { expression1, operator, expression2, logic });
				}
				query.setResolved(false);
				query.resolveAll(qry.getDatabase().getUniverse());
				notifyReference(qry, 2);
				ret = true;
			} else
				setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + expression2
						+ "\"):void qryName.");
		} else
			setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + expression2
					+ "\"):void qryName.");
		return ret;
	}

	/**
	 * Computed columns match on name alone, other columns on both table and name, ignoring case.
	 * An out-of-range index appends and keeps scanning, so every matching column gets the
	 * condition. An in-range index replaces the condition on the first match from the end and
	 * returns at once.
	 */
	boolean set(JetUQuery qry, String tbName, String colName, String condition, int index)
	{
		boolean ret = false;
		if (qry != null) {
			if (tbName != null && colName != null) {
				RptPsqlQuery query = qry.getPsqlQuery();
				Vector vSelCols = query.getSelColsVector();
				int i = vSelCols.size();
				while (--i >= 0) {
					PsqlSelColumn selColumn = (PsqlSelColumn) vSelCols.elementAt(i);
					if (selColumn.isCompCol() && selColumn.getName().equalsIgnoreCase(colName)) {
						if (index < 0 || index >= selColumn.getConditionsVector().size()) {
							selColumn.vConditions.addElement(condition);
							ret = true;
						} else {
							selColumn.vConditions.setElementAt(condition, index);
							notifyReference(qry, 2);
							return true;
						}
					} else if (!selColumn.isCompCol() && selColumn.getTableName().equalsIgnoreCase(tbName)
							&& selColumn.getName().equalsIgnoreCase(colName)) {
						if (index < 0 || index >= selColumn.getConditionsVector().size()) {
							selColumn.vConditions.addElement(condition);
							query.setResolved(false);
							query.resolveAll(qry.getDatabase().getUniverse());
							notifyReference(qry, 2);
							ret = true;
						} else {
							selColumn.vConditions.setElementAt(condition, index);
							notifyReference(qry, 2);
							return true;
						}
					}
				}
			} else
				setError("set(\"" + tbName + "\",\"" + colName + "\",\"" + condition + "\",\"" + index
						+ "\"):void QBE info.");
		} else
			setError("set(\"" + tbName + "\",\"" + colName + "\",\"" + condition + "\",\"" + index
					+ "\"):void query Name.");

		return ret;
	}

	public boolean set(String handle, ParameterInfo parameterInfo)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		if (obj != null)
			return this.set(obj, parameterInfo);
		else
			this.setError("set parameter info error: illegal handle " + handle);
		return false;
	}

	boolean set(JetObject qry, ParameterInfo parameterInfo)
	{
		boolean ret = false;

		if (qry != null && qry instanceof JetUParameter) {
			Vector values = new Vector();
			Vector limit = new Vector();
			for (int i = 0; i < parameterInfo.valueLength; i++) {
				values.add(parameterInfo.values[i]);
			}

			// Exactly two limits, min then max, are always read, so limits must hold at least two
			// entries.
			for (int i = 0; i < 2; i++) {
				limit.add(parameterInfo.limits[i]);
			}

			ParamDesc pd = new ParamDesc(parameterInfo.getName(),
					parameterInfo.getType(), parameterInfo.getPrompt(), limit,  values,parameterInfo.getFormat(),1,parameterInfo.getIndex());
			pd.setWhenOutOfRange(1);
			// The descriptor is applied only if the whole ParameterInfo validates; otherwise
			// checkParam has already set the error.
			if (checkParam(parameterInfo)) {
				((JetUParameter) qry).setParameter(pd);
				// The name is set only when no other object uses it, or when it already equals the
				// current name ignoring case, so no duplicate mapping names arise.
				if (!((JetUParameter) qry).getDatabase().IsMappingNameExist(parameterInfo.getName())
						|| ((JetUParameter) qry).getResourceName().equalsIgnoreCase(parameterInfo.getName()))
					((JetUParameter) qry).setResourceName(parameterInfo.getName());
				((JetUParameter) qry).InitAfterCreate();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * All checks run and every message is collected, so one call reports every problem. A null
	 * format is treated as "".
	 */
	public boolean checkParam(ParameterInfo parameterInfo)
	{
		boolean bValid = true;
		Locale locale = Locale.getDefault();
		String type = parameterInfo.getType();
		String format = parameterInfo.getFormat();
		if (format == null)
			format = "";
		ParamDesc pd = new ParamDesc(parameterInfo.getName(), type, "", (Vector) null,
				(Vector) null, format, 1,parameterInfo.getIndex());

		Vector limit = new Vector();
		// Limits are applied only when the operator is 1. Otherwise an empty limit vector is
		// passed to setLimit.
		if (parameterInfo.getOperator() == 1) {
			String minV = parameterInfo.limits[0];
			String maxV = parameterInfo.limits[1];
			limit.insertElementAt(minV, 0);
			limit.insertElementAt(maxV, 1);
		}
		StringBuffer msg = new StringBuffer(64);
		try {
			pd.setLimit(limit, locale);
		} catch (InvalidParameterException e) {
			msg.append(e.getMessage());
			bValid = false;
		}

		// For this type every value must be an '@name' list; see the check below.
		if (type.equals("Parameters")) {
			for (int i = 0; i < parameterInfo.valueLength; i++) {
				try {
					this.checkReferenceList(parameterInfo.values[i]);
				} catch (InvalidParameterException e) {
					msg.append("\n " + e.getMessage());
					bValid = false;
				}
			}
		}

		Vector values = new Vector();
		for (int i = 0; i < parameterInfo.valueLength; i++) {
			values.add(parameterInfo.values[i]);
		}
		try {
			pd.setValues(values, locale);
		} catch (InvalidParameterException e) {
			msg.append("\n " + e.getMessage());
			bValid = false;
		}

		if (!bValid)
			this.setError("check parameter error:\n " + msg.toString());

		return bValid;
	}

	// checks that the value is a comma separated list of '@name' entries
	private void checkReferenceList(String paramName) throws InvalidParameterException
	{
		String expMsg = "Invalid parameter value: " + paramName
				+ ", the valid format should be '@parameter,...'.";

		if (!paramName.startsWith("@"))
			throw new InvalidParameterException(expMsg);

		// Without a comma the value must be '@' plus at least one more character and no second
		// '@'. For example, "@a" passes while "@" and "@a@b" fail. With commas each trimmed piece
		// must pass the same test, so "@a, @b" passes and "@a," fails on its empty last piece.
		if (paramName.indexOf(",") == -1) {
			if (paramName.length() > 1 && paramName.substring(1).indexOf("@") == -1)
				return;
			throw new InvalidParameterException(expMsg);
		}

		String[] strArray = this.splitByComma(paramName);
		for (int i = 0; i < strArray.length; i++) {
			String param = strArray[i].trim();
			if (!param.startsWith("@") || param.substring(1).indexOf("@") != -1)
				throw new InvalidParameterException(expMsg);
		}
	}

	// splits the string at every comma
	private String[] splitByComma(String mappingName)
	{
		String tempStr;
		int count = 0;
		int length = mappingName.length();
		for (int i = 0; i < length; i++)
			if (mappingName.charAt(i) == ',')
				count++;

		// Unlike String.split this keeps empty pieces, trailing ones included. There is always one
		// more piece than there are commas, so "a,,b," gives "a", "", "b", "".
		String[] resource = new String[count + 1];
		int lastpos = 0;
		tempStr = mappingName;
		while (tempStr.indexOf(",") != -1) {
			resource[lastpos++] = tempStr.substring(0, tempStr.indexOf(","));
			tempStr = tempStr.substring(tempStr.indexOf(",") + 1, tempStr.length());
		}
		resource[lastpos] = tempStr;
		return resource;
	}

	public ParameterInfo getParameterInfo(String handle)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		if (obj != null)
			return getParameterInfo(obj);
		this.setError("Get parameter info error: illegal handle " + handle);
		return null;
	}

	ParameterInfo getParameterInfo(JetObject qry)
	{
		if (qry != null && qry instanceof JetUParameter) {
			JetUParameter parameter = (JetUParameter) qry;
			Vector values = parameter.getParamDesc().getDisplayValues(Locale.getDefault());
			Vector limit = parameter.getLimit();

			ParameterInfo info = new ParameterInfo(parameter.name.get(), parameter.desc.get(),
					parameter.type.get(), parameter.getPrompt(), parameter.getFormat(),
					parameter.getOperation(),parameter.getDefaultIndex());
			if (values != null) {
				for (int i = 0; i < values.size(); i++) {
					info.setDefaultValue((String) values.elementAt(i));
				}
			}

			// Limits are copied only as a full min/max pair.
			if (limit != null && limit.size() == 2) {
				for (int i = 0; i < limit.size(); i++) {
					info.setLimit((String) limit.elementAt(i), i);
				}
			}
			return info;
		}
		return null;
	}

	public SummaryInfo getSummaryInfo(String handle)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		if (obj != null)
			return getSummaryInfo(obj);
		this.setError("Get summary info error: illegal handle " + handle);
		return null;
	}

	protected SummaryInfo getSummaryInfo(JetObject qry)
	{
		if (qry != null) {
			if (qry instanceof JetUSummary) {
				JetUSummary summary = ((JetUSummary) qry);
				SummaryInfo info = new SummaryInfo(summary.name.get(), summary.desc.get(), summary.function.get(),
						summary.fldName.get(), summary.groupbyFld.get());
				Vector vec = summary.getChildren();
				int size = vec == null ? 0 : vec.size();
				for (int i = 0; i < size; i++) {
					if (vec.get(i) instanceof JetUSpecFuncInfo) {
						JetUSpecFuncInfo specfunc = (JetUSpecFuncInfo) vec.get(i);
						info.setSpecFuncInfo(toSpecFuncInfo(specfunc));
					}
				}
				return info;
			} else {
				this.setError("Get summary info error: illegal handle: " + qry.getQualifyName()
						+ ", this object is not a summary");
			}
		} else {
			this.setError("Get summary info error: illegal handle ");
		}
		return null;
	}

	public FormulaInfo getFormulaInfo(String handle)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		return getFormulaInfo(obj);
	}

	/**
	 * Summaries are excluded here and answered by getSummaryInfo. No error is set when null is
	 * returned.
	 */
	FormulaInfo getFormulaInfo(JetObject qry)
	{
		if (qry != null && qry instanceof JetUFormula && !(qry instanceof JetUSummary)) {
			JetUFormula formula = (JetUFormula) qry;
			return new FormulaInfo(formula.name.get(), formula.desc.get(), formula.expr.get());
		}
		return null;
	}

	public boolean set(String handle, SummaryInfo summaryInfo)
	{
		this.clearMsg();
		JetObject jetObj = this.getObj(handle);
		if (jetObj != null) {
			return this.set(jetObj, summaryInfo, cat);
		}
		this.setError("set(" + handle + ", \"SummaryInfo\")illegal handle: " + handle);
		return false;
	}

	/**
	 * Every check runs, and all messages are gathered before one error is set. The "Sum On" field
	 * is stored as soon as it passes, and the group-by value is stored whatever the checks found.
	 * The function and name are applied only while no earlier check has failed.
	 */
	boolean set(JetObject qry, SummaryInfo info, JetUUniverse universe)
	{
		boolean ret = true;
		JetUUniverse.setUniverse(universe);

		if (qry instanceof JetUSummary) {
			StringBuffer msg = new StringBuffer(64);
			JetUSummary summary = (JetUSummary) qry;
			JetUDatabase db = summary.getDatabase();
			JetUSpecFuncInfo specfuncinfo = null;

			String field = info.getField();
			if (field == null || field.length() == 0 || !db.IsMappingNameExist(field)) {
				ret = false;
				msg.append("\nset summary info error: illegal \"Sum On\" field name " + field);
			}

			else
				summary.setFieldName(field);
			String groupBy = info.getGroupBy();
			if (groupBy != null && groupBy.length() > 0) {
				SpecFuncInfo sinfo = info.getSpecFuncInfo();
				if (!db.IsMappingNameExist(groupBy)) {
					ret = false;
					msg.append("\nset summary info error: illegal \"GroupBy\" field name " + groupBy);
				} else if (sinfo != null) {
					// The special function is attached to the summary before the function and name
					// checks. It stays attached even if a later check fails.
					specfuncinfo = toJetUSpecFuncInfo(sinfo);
					if (specfuncinfo != null) {
						summary.add(specfuncinfo);
					} else {
						ret = false;
						msg.append("\nset summary info error: illegal \"SpecFuncInfo\" " + sinfo);
					}
				}
			}

			summary.setGroupByFld(groupBy);
			
			String function = info.getFunction();

			if (function == null || function.length() == 0) {
				ret = false;
				msg.append("\nset summary info error: illegal \"Function\" name " + function);
			} 
			else if (ret)
				summary.setFunction(function);

			String names = info.getName();
			// The && binds tighter than the ||. A name is rejected when it is null, empty, or
			// already mapped to something other than this summary, compared case-insensitively.
			if (names == null || names.length() == 0 || db.IsMappingNameExist(names)
					&& !names.equalsIgnoreCase(summary.getResourceName())) {
				ret = false;
				msg.append("\nset summary info error: illegal summary name " + names);
			} else if (ret)
				summary.setResourceName(names);

			if (ret) {
				summary.desc.set(info.getDescription());
				db.setFormulaModified(true);
				try {
					// A parse failure is only recorded as an error; ret stays true and references
					// are still notified.
					db.parseSummary(summary);
				} catch (ParseFormulaFailedException e) {
					this.setError(e.getMessage());
				}
				notifyReference(qry, 2);
			} else
				this.setError(msg.toString());

		} else {
			this.setError("set summary info error: illegal handle: " + qry.getQualifyName()
					+ ", this object is not a summary");
			ret = false;
		}
		return ret;
	}

	// builds the universe's special function object for the given info
	private JetUSpecFuncInfo toJetUSpecFuncInfo(SpecFuncInfo sinfo)
	{
		JetUSpecFuncInfo specfunc = null;
		switch (sinfo.getType()) {
		case 4:
			specfunc = new JetUSpecFuncNum();
			specfunc.setOtherName(sinfo.getOtherName());
			specfunc.setDesc(sinfo.getDesc());
			specfunc.setInterNum(sinfo.getInterNum());
			break;
		case 2:
			specfunc = new JetUSpecFuncDateTime();
			specfunc.setOtherName(sinfo.getOtherName());
			specfunc.setDesc(sinfo.getDesc());
			specfunc.setInterNum(sinfo.getInterNum());
			((JetUSpecFuncDateTime) specfunc).setUnit(((SpecFuncDateTimeInfo) sinfo).getUnit());
			((JetUSpecFuncDateTime) specfunc).setBenchPoint(((SpecFuncDateTimeInfo) sinfo).getBenchPoint());
			((JetUSpecFuncDateTime) specfunc).setfirstDayOfWeek(((SpecFuncDateTimeInfo) sinfo).getFirstDayOfWeek());
			break;
		case 1:
			specfunc = new JetUSpecFuncString();
			specfunc.setOtherName(sinfo.getOtherName());
			specfunc.setDesc(sinfo.getDesc());
			specfunc.setInterNum(sinfo.getInterNum());
			((JetUSpecFuncString) specfunc).setDirection(((SpecFuncStringInfo) sinfo).getDirection());
			((JetUSpecFuncString) specfunc).setCaseSensitive(((SpecFuncStringInfo) sinfo).getCaseSensitive());
			((JetUSpecFuncString) specfunc).setConvertGroupName(((SpecFuncStringInfo) sinfo).getConvertGroupName());
			break;
		case 3:
			specfunc = new JetUSpecFuncValChan();
			((JetUSpecFuncValChan) specfunc).setOtherName(sinfo.getOtherName());
			((JetUSpecFuncValChan) specfunc).setDesc(sinfo.getDesc());
			((JetUSpecFuncValChan) specfunc).setInterNum(sinfo.getInterNum());
			((JetUSpecFuncValChan) specfunc).setIncrease(((SpecFuncValueChangeInfo) sinfo).getIsIncrease());
			break;
		default:
			break;
		}
		return specfunc;
	}

	/** 
	 * Transfers the inner special function info to the relative API info object,
	 * and returns it.
	 */
	private SpecFuncInfo toSpecFuncInfo(JetUSpecFuncInfo sfinfo) {
        // Converts a catalog special-function info into its API counterpart. Type 1 gives string
        // info, 2 date-time, 3 value change and 4 numeric. Any other type returns null. Each case
        // copies the shared name, description and interval number, then casts sfinfo to the
        // matching subtype for its own fields, so the type code must agree with the object's
        // class.
        SpecFuncInfo info = null;
        switch (sfinfo.getType()) {
            case 1: {
                info = new SpecFuncStringInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                ((SpecFuncStringInfo) info).setDirection(((JetUSpecFuncString) sfinfo).getDirection());
                ((SpecFuncStringInfo) info).setCaseSensitive(((JetUSpecFuncString) sfinfo).getCaseSensitive());
                ((SpecFuncStringInfo) info).setConvertGroupName(((JetUSpecFuncString) sfinfo).getConvertGroupName());
                break;
            }
            case 2: {
                info = new SpecFuncDateTimeInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                ((SpecFuncDateTimeInfo) info).setUnit(((JetUSpecFuncDateTime) sfinfo).getUnit());
                ((SpecFuncDateTimeInfo) info).setBenchPoint(((JetUSpecFuncDateTime) sfinfo).getBenchPoint());
                ((SpecFuncDateTimeInfo) info).setFirstDayOfWeek(((JetUSpecFuncDateTime) sfinfo).getfirstDayOfWeek());
                break;
            }
            case 3: {
                info = new SpecFuncValueChangeInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                ((SpecFuncValueChangeInfo) info).setIsIncrease(((JetUSpecFuncValChan) sfinfo).getIncrease());
                break;
            }
            case 4: {
                info = new SpecFuncNumInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                break;
            }
            default:
                break;
        }
        return info;
    }

	public boolean set(String handle, FormulaInfo info){
		clearMsg();
		boolean res = false;
		int ver = 1;
		if(ver==1){
			res = set(getObj(handle), info, cat);
		}
		return res;
	}

	boolean set(JetObject obj, FormulaInfo info, JetUUniverse universe){
		boolean res = false;
		// Only plain formulas are accepted; a summary is also a JetUFormula but is excluded here.
		// Any other object, or null, returns false without touching the catalog.
		if((obj!=null)&&(obj instanceof JetUFormula)&&!(obj instanceof JetUSummary)) {
			JetUUniverse.setUniverse(universe);
			JetUDatabase db = ((JetUFormula)obj).getDatabase();
			((JetUFormula)obj).setExpression(info.getExpression());
			// A failed parse is recorded with setError but does not change the result. The new
			// expression stays set, references are notified and true is returned.
			try {
				db.parseFormulas(true, true);
			} catch (ParseFormulaFailedException e) {
				setError(e);
			}
			// 2: the referenced object was modified
			notifyReference(obj, 2);
			res = true;
		}
		return res;
	}

	/**
	 * Parses all formulas and summaries of default data source.
	 * @return null if success, otherwise return an error string.
	 * @see #parseFormula(String)
	 */
	public String parseFormulae(){
		clearMsg();
		return parseFormula(cat.getDatabase());
	}

	/**
	 * Parses all formulas and summaries of the specified data source.
	 * @param dataSourceName Handle of the data source.
	 * @return null if success, otherwise return an error string.
	 * @see #parseFormula(String)
	 */
	public String parseFormulae(String dataSourceName){
		clearMsg();
		return parseFormula(getDatabase(dataSourceName, cat));
	}

	String parseFormula(JetUDatabase db) {
		String msg = null;
		// A null database yields null, the same value a successful parse returns.
		if(db != null) {
			JetUUniverse.setUniverse(db.getUniverse());
			db.setFormulaModified(true);
			try{
				db.parseFormulas(true, true);
			}catch(ParseFormulaFailedException e){
                msg = e.toString();
			}
		}
		return msg;
	}

	/**
	 * Parses a formula or summary in default data source.
	 * @param formula A formula.
	 * @return String null if success, return an error message.
	 */
	public String parseFormula(FormulaInfo formula){
		return parseFormula(formula, cat.getDatabase(), true);
	}

	/**
	 * Parses a formula or summary in the specified data source.
	 * 
	 * @param dataSourceName Name of a data source.
	 * @param formula A formula.
	 * @return String null if success, return an error message.
	 */
	public String parseFormula(String dataSourceName, FormulaInfo formula){
		JetUDatabase db = getDatabase(dataSourceName, cat);
		if(db != null) {
			return parseFormula(formula, db, true);
		}
		// The two-argument form reports an unknown data source in the returned text, not through
		// setError.
		return "Invalid datasource name " + dataSourceName;
	}

	/**
	 * Parses one formula against the whole data source. If no formula has that name, a temporary
	 * one is added. Otherwise its expression is swapped for the given one. With restore set, the
	 * catalog is put back afterwards whether or not parsing failed.
	 */
	String parseFormula(FormulaInfo formula, JetUDatabase db, boolean restore){
		String msg = null;
		if(db != null) {
			JetUUniverse.setUniverse(db.getUniverse());
			JetUFormula f = db.getFormulaByResourceName(formula.getName());
			db.setFormulaModified(true);
			JetUFormula tmpF = null;			//	temporary formula
			String oldExpression = null;
			try{
				if(f == null){
					tmpF = new JetUFormula(formula.getName(), formula.getDescription(), formula.getExpression());
					db.addFormula(tmpF);
				}else{
					oldExpression = f.getExpression();
					f.setExpression(formula.getExpression());
				}
				db.parseFormulas(true, true);
			}catch(ParseFormulaFailedException e){
				// Only a syntax error for this formula's name, compared case-insensitively,
				// becomes the message. Failures in other formulas leave msg null, so the result
				// reports success.
				Vector<?> failedFormulae =e.getFailedFormulas();
				FormulaSyntaxErrorException expr = null;
				for(int i=0; i<failedFormulae.size(); i++){
					if(failedFormulae.get(i) instanceof FormulaSyntaxErrorException){
						expr = (FormulaSyntaxErrorException)failedFormulae.get(i);
						if(expr.getName().equalsIgnoreCase(formula.getName())){
							msg = expr.getMessage();
							break;
						}
					}
				}
			}
			// Restoring runs after the catch, so a parse failure still removes the temporary
			// formula or brings back the old expression.
			if(restore){
				if(f == null){
					db.removeFormula(tmpF);
				}else{
					f.setExpression(oldExpression);
				}
			}
		} 
		return msg;
	}

	/**
	 * Checks whether a specified name exists as a connection, mapping, queriable or table name of default data source.
	 * 
	 * @param name The specified name.
	 * @return true if it exists, otherwise returns false.
	 */
	public boolean isNameExist(String name){
		clearMsg();
		return isNameExist(getDefaultDataSourceName(), name, cat);
	}

	/**
	 * Checks whether a specified name exists as a connection, mapping, queriable or table name of the specified data source.
	 * 
	 * @param dataSourceName The specified data source name.
	 * @param name The specified name.
	 * @return true if it exists, otherwise returns false.
	 */
	public boolean isNameExist(String dataSourceName, String name){
		clearMsg();
		return isNameExist(dataSourceName, name, cat);
	}

	boolean isNameExist(String dataSourceName, String name, JetUUniverse universe){
		JetUUniverse.setUniverse(universe);
		JetUDatabase db = getDatabase(dataSourceName, universe);
		if(db != null) {
			// A name the data source rejects as a table name is counted as existing, alongside
			// connection, mapping and queriable names.
			if(db.IsConnectionNameExist(name) || db.IsMappingNameExist(name) || db.isQueriableExist(name) || !db.IsTableNameOK(name, null)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the resource specified by its qualified resource name.
	 * 
	 * @param handle The qualified resource name of the instance or resource. 
	 * @return true if success, otherwise return false.
	 */
	@Override
	public boolean delete(String handle){
		clearMsg();
		// The current universe is held statically, so each entry point sets it to this catalog
		// before touching its objects.
		JetUUniverse.setUniverse(cat);
		return delete(getObj(handle), cat, true);
	}

	boolean delete(JetObject obj, JetUUniverse universe, boolean removeHandle){
		JetUUniverse.setUniverse(universe);
		boolean res = false;
		if(obj != null){
			String objName = obj.getQualifyName();
			boolean isNofity = true;
			if(obj instanceof JetUDatabase){
				// A database delete notifies references only when other databases remain and it is
				// not the default one. Its result comes from removeDatabase alone, since no branch
				// below matches a JetUDatabase.
				isNofity = (universe.getAllDatabases().size() > 1&&!((JetUDatabase)obj).IsDefaultDB())?true:false;
				res = universe.removeDatabase(((JetUDatabase)obj).getResourceName());
			}
			// For every other kind of object, references are notified before the object is
			// detached from its parent, while it is still in place.
			if(isNofity){
				// 1: the referenced object was deleted
				notifyReference(obj, 1);
			}
			if(obj instanceof JetUConnection){
				res = ((JetUDatabase)obj.getParent()).removeConnection((JetUConnection)obj);
			}else if(obj instanceof JetUQuery){
				res = ((JetUDatabase)obj.getParent()).removeQuery((JetUQuery)obj);
			}else if(obj instanceof JetUUserDataSource) {
				res = ((JetUDatabase)obj.getParent()).removeDataSource((JetUUserDataSource)obj);
			}else if(obj instanceof JetUWherePortion){
				res = ((JetUDatabase)obj.getParent()).removeWherePortion((JetUWherePortion)obj);
			}else if(obj instanceof JetUFormula){
				res = ((JetUDatabase)obj.getParent()).removeFormula((JetUFormula)obj);
			}else if(obj instanceof JetUParameter){
				res = ((JetUDatabase)obj.getParent()).removeParameter((JetUParameter)obj);
			}else if(obj instanceof JetUSummary){
				res = ((JetUDatabase)obj.getParent()).removeSummary((JetUSummary)obj);
			}else if(obj instanceof JetUFileQuery){
				res = ((JetUDatabase)obj.getParent()).removeFileQuery((JetUFileQuery)obj);
			}else if(obj instanceof JetUProcedure){
				res = ((JetUDatabase)obj.getParent()).removeProcedure((JetUProcedure)obj);
			}else if(obj instanceof JetUTableView){
				res = ((JetUConnection)obj.getParent()).removeTableView((JetUTableView)obj);
			}else if(obj instanceof JBusinessView){
				((JetContainable)((JBusinessView)obj).getQuery()).remove(obj);
				res = true;
			}else if(obj instanceof JBusinessLogic){
				((JetContainable)((JBusinessLogic)obj).getQuery()).remove(obj);
				res = true;
			}else if(obj instanceof Category){
				String name = ((Category)obj).getName();
				res = ((Category)obj).getBLParent().removeChildByName(name)!=null;
			}else if(obj instanceof Measure){
				String name = ((Measure)obj).getName();
				res = ((Measure)obj).getBLParent().removeChildByName(name)!=null;
			}else if(obj instanceof Dimension){
				String name = ((Dimension)obj).getName();
				// The business logic is fetched before the dimension is removed. The dimension
				// name is then dropped from every hierarchy that lists it, so no hierarchy keeps a
				// dangling reference.
				JBusinessLogic blogic = ((Dimension)obj).getBusinessLogic();
				res = ((Dimension)obj).getBLParent().removeChildByName(name)!=null;
				if(blogic != null){
					HierarchyInfo[] hierarchies = blogic.getHierarchyContainer().getHierarchies(name);
					for(int i=0; i<hierarchies.length; i++){
						hierarchies[i].removeDimension(name);
					}
				}
			}else if(obj instanceof DetailInfo){
				String name = ((DetailInfo)obj).getName();
				res = ((DetailInfo)obj).getBLParent().removeChildByName(name)!=null;
			}else if(obj instanceof jet.universe.businesslogic.FilterInfo){
				String name = ((jet.universe.businesslogic.FilterInfo)obj).getName();
				res =  ((jet.universe.businesslogic.FilterInfo)obj).getBLParent().removeChildByName(name)!=null;
			}
			// The handle entry is dropped only after a successful removal and only when the caller
			// asks for it. A failed delete leaves the handle usable.
			if(res && removeHandle)
				handles.remove(objName);
		}else{
			// A handle that resolves to nothing is an error and returns false.
			setError("Illegal handle: handle is null .");
		}
		return res;
	}

	/**
	 * Gets physical database fields in a specified query of the default data source.
	 * 
	 * @param queryName The qualified query resource name.
	 * @return A resource name array of physical database fields. 
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getDBFields(String queryName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUQuery qry = cat.getDatabase().GetQueryByResourceName(queryName);
		return getDBFields(qry);
	}

	/**
	 * Gets physical database fields in a specified query of the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param queryName The qualified query resource name.
	 * @return A resource name array of physical database fields. 
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getDBFields(String dataSourceName, String queryName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		JetUQuery qry = null;
		if(db!=null){
			qry = db.GetQueryByResourceName(queryName);
		}
		// An unknown data source or query gives an empty array here without recording an error.
		// The one-argument form passes a missing query on, which records one.
		if(qry==null)
			return new String[0];
		else 
			return getDBFields(qry);
	}

	String[] getDBFields(JetObject obj){
		if(obj != null){
			try{
				// Objects that are not queries end in the catch as a cast failure. The error is
				// recorded and an empty array is returned.
				Vector<?> fields = ((JetUQuery)obj).getDBFields();
				String[] flds = new String[fields.size()];
				for(int i=flds.length;--i>=0;){
					flds[i] = ((JetUFldQueryField)fields.elementAt(i)).getResourceName();
				}
				return flds;
			}catch(Exception e){
				setError(e);
			}
		}else{
			setError("getDBFields(): Illegal qryName .");
		}
		return new String[0];
	}

	/**
	 * Gets formulas in default data source.
	 * @return A resource name array of formulas.  
	 */
	public String[] getFormulae(){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		Vector<?> formulae = cat.getDatabase().getFormulas();
		String[] flds = new String[formulae.size()];
		// The loop counts down but writes each name at its source index, so the array keeps the
		// catalog's order.
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUFormula)formulae.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets formulas in the given data source. 
	 * 
	 * @param dataSourceName The name of data source.
	 * @return A resource name array of formulas.
	 */
	public String[] getFormulae(String dataSourceName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		// An unknown data source gives an empty vector and so an empty array instead of null.
		Vector<?> formulae = new Vector<Object>();
		if(db!=null){
			formulae = db.getFormulas();
		}
		String[] flds = new String[formulae.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUFormula)formulae.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets summaries in default data source.
	 * 
	 * @return A resource name array of summaries.
	 */
	public String[] getSummaries() {
	    clearMsg();
		Vector<?> summaries = cat.getDatabase().getSummaries();
		String[] flds = new String[summaries.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUSummary)summaries.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets summaries in the given data source.
	 * 
	 * @param datasourceName The name of data source.
	 * @return A resource name array of summaries.
	 */
	public String[] getSummaries(String datasourceName) {
		clearMsg();
		JetUDatabase db = getDatabase(datasourceName,cat);
		Vector<?> summaries = new Vector<Object>();
		if(db!=null){
			summaries = db.getSummaries();
		}
		String[] flds = new String[summaries.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUSummary)summaries.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets local queries in default data source.
	 * 
	 * @return A resource name array of local queries.  
	 * @see CatalogAPI#getDBFields(JetObject)
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getSQLs(){
		JetUUniverse.setUniverse(cat);
		JetUConnection conn = cat.getDatabase().getConnection();
		String[] sqlstrs = null;
		if(conn != null) {
			Vector<?> svector = conn.getFileQueries();
			sqlstrs = new String[svector.size()];
			for(int i=sqlstrs.length;--i>=0;){
				sqlstrs[i] = ((JetUFileQuery)svector.elementAt(i)).getResourceName();
			}
		}else{
			// With no connection there are no local queries, and an empty array is returned.
			sqlstrs = new String[0];
		}
		return sqlstrs;
	}

	/**
	 * Gets local queries in the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @return A resource name array of local queries.  
	 * @see CatalogAPI#getDBFields(JetObject)
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getSQLs(String dataSourceName){
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		JetUConnection conn = null;
		String[] sqlstrs = null;
		if(db!=null){
			conn = db.getConnection();
		}
		if(conn != null) {
			Vector<?> svector = conn.getFileQueries();
			sqlstrs = new String[svector.size()];
			for(int i=sqlstrs.length;--i>=0;){
				sqlstrs[i] = ((JetUFileQuery)svector.elementAt(i)).getResourceName();
			}
		}else{
			sqlstrs = new String[0];
		}
		return sqlstrs;
	}

	/**
	 * Gets field names of columns in a local query of the default data source.
	 * 
	 * @param queryName The local query resource name.
	 * @return A name array of columns. If not column found, returns an empty array.
	 */
	public String[] getSQLColumns(String queryName){
		JetUUniverse.setUniverse(cat);
		JetUConnection conn = cat.getDatabase().getConnection();
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				// Walks backwards so that removing an element does not shift the indices still to
				// be checked. Only file query fields remain, so the casts below cannot fail.
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					// The two-argument form returns field names; the map variants return resource
					// names instead.
					fieldnames[i] = fld.getFldName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}

	/**
	 * Gets field names of columns in a local query of the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param queryName The local query resource name.
	 * @return A name array of columns. If invalid data source or query, return an empty array.
	 */
	public String[] getSQLColumns(String dataSourceName, String queryName){
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		JetUConnection conn = null;
		if(db!=null){
			conn = db.getConnection();
		}
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					fieldnames[i] = fld.getFldName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}

	/**
	 * Gets mapping names of columns in a local query of the default data source.
	 * 
	 * @param queryName The local query resource name.
	 * @return A mapping name array of columns. If not column found, returns an empty array.
	 */
	public String[] getSQLColumnsMap(String queryName){
		JetUUniverse.setUniverse(cat);
		JetUConnection conn = cat.getDatabase().getConnection();
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					fieldnames[i] = fld.getResourceName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}

	/**
	 * Gets mapping names of columns in a local query of the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param queryName The local query resource name.
	 * @return A resource name array of columns. If invalid data source or query, return an empty array.
	 */
	public String[] getSQLColumnsMap(String dataSourceName, String queryName){
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		JetUConnection conn = null;
		if(db!=null){
			conn = db.getConnection();
		}
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					fieldnames[i] = fld.getResourceName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}

	/**
	 * Gets user data sources in the default data source.
	 * 
	 * @return A resource name array of user data sources.
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSColumns(String)
	 */
	public String[] getUDSs(){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		Vector<?> UDSs = cat.getDatabase().getDataSources();
		String[] flds = new String[UDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUUserDataSource)UDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets user data sources in the given data source.
	 * 
	 * @param dataSourceName The name of data source .
	 * @return A resource name array of user data sources.  
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSColumns(String)
	 */
	public String[] getUDSs(String dataSourceName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		Vector<?> UDSs = new Vector<Object>();
		if(db!=null){
			UDSs = db.getDataSources();
		}
		String[] flds = new String[UDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUUserDataSource)UDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets hierarchy datasources in default data source.
	 * @return A resource name array of hierarchy datasources. If not found, returns an empty array.
	 */
	public String[] getHDSs(){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		Vector<?> HDSs = cat.getDatabase().getHierDataSources();
		String[] flds = new String[HDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUHierDataSource)HDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets hierarchy datasources in the given data source.
	 * @param dataSourceName The name of data source.
	 * @return A resource name array of hierarchy datasources. If not found, returns an empty array.
	 */
	public String[] getHDSs(String dataSourceName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		Vector<?> HDSs = new Vector<Object>();
		if(db!=null){
			HDSs = db.getHierDataSources();
		}
		String[] flds = new String[HDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUHierDataSource)HDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets columns in a user data source.
	 * @param datasource The resource name of the user data source.
	 * @return A resource name array of columns in the user data source.  
	 * @see CatalogAPI#getSQLColumns(String)
	 */
	public String[] getUDSColumns(String datasource){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUUserDataSource uds = cat.getDatabase().getDataSourceByResourceName(datasource);
		if(uds != null) {
			Vector<?> vec = uds.getChildren();
			// Keeps only user data source fields, walking backwards for the same reason as the
			// local query column lookups.
			for(int i = vec.size(); --i >= 0;){
				if(!(vec.elementAt(i) instanceof JetUUDSField)){
					vec.removeElementAt(i);
				}
			}
			String[] fieldnames = new String[vec.size()];
			for(int i = 0; i < vec.size(); i++) {
				JetUUDSField fld = (JetUUDSField)vec.elementAt(i);
				fieldnames[i] = fld.getFldName();
			}
			return fieldnames;
		}else{
			return new String[0];
		}
	}

	/**
	 * Gets columns in a user data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param datasource The resource name of the user data source.
	 * @return A resource name array of columns in the user data source.  
	 * @see CatalogAPI#getSQLColumns(String)
	 */
	public String[] getUDSColumns(String dataSourceName, String datasource){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		JetUUserDataSource uds = null;
		if(db!=null){
			uds = db.getDataSourceByResourceName(datasource);
		}
		if(uds != null) {
			Vector<?> vec = uds.getChildren();
			for(int i = vec.size(); --i >= 0;){
				if(!(vec.elementAt(i) instanceof JetUUDSField)){
					vec.removeElementAt(i);
				}
			}
			String[] fieldnames = new String[vec.size()];
			for(int i = 0; i < vec.size(); i++) {
				JetUUDSField fld = (JetUUDSField)vec.elementAt(i);
				fieldnames[i] = fld.getFldName();
			}
			return fieldnames;
		}else{
			return new String[0];
		}
	}

	/**
	 * Gets mapping names of columns in a user data source.
	 * 
	 * @param datasource The resource name of the user data source.
	 * @return A resource name array of columns in the user data source.  
	 * @see CatalogAPI#getSQLColumns(String)
	 */
	public String[] getUDSColumnsMap(String datasource){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUUserDataSource uds = cat.getDatabase().getDataSourceByResourceName(datasource);
		if(uds != null) {
			Vector<?> vec = uds.getChildren();
			for(int i = vec.size(); --i >= 0;){
				if(!(vec.elementAt(i) instanceof JetUUDSField)){
					vec.removeElementAt(i);
				}
			}
			String[] fieldnames = new String[vec.size()];
			for(int i = 0; i < vec.size(); i++) {
				JetUUDSField fld = (JetUUDSField)vec.elementAt(i);
				fieldnames[i] = fld.getResourceName();
			}
			return fieldnames;
		}else{
			return new String[0];
		}
	}

	/**
	 * Returns the resource names of the UDS fields of the named user data source. An unknown
	 * database or data source gives an empty array.
	 */
	public String[] getUDSColumnsMap(String dbName, String uds)
	{
			clearMsg();
			JetUUniverse.setUniverse(cat);

			//get UDS by id
			JetUDatabase db = getDatabase(dbName, cat);
			JetUUserDataSource fldContainer = null;
			if(db != null)
				fldContainer = db.getDataSourceByResourceName(uds);

			//get fields of UDS
			if(fldContainer != null) {
				Vector v = fldContainer.getChildren();
				// Removes non-UDS children in place, walking backward so the indexes still to be
				// visited do not shift after each removal.
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUUDSField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for (int i=0;i<v.size();i++) {
					JetUUDSField fld = (JetUUDSField)v.elementAt(i);
					res[i] = fld.getResourceName();
				}
				return res;
			}
			else {
				return new String[0];
			}
	}

	public String[] getProcedureNames()
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		//get procedures in current connection
		JetUDatabase db = cat.getDatabase();
		JetUConnection con = null;
		if(db != null)
			con = db.getConnection();

		// No connection gives an empty array. Names are filled from the last index down but keep
		// the same positions as the procedures vector.
		if(con != null) {
			Vector v = con.getProcedures();
			String [] res = new String[v.size()];
			for (int i=res.length-1;i>=0;i--) {
				JetUProcedure proc = (JetUProcedure)v.elementAt(i);
				res[i] = proc.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	/**
	 * Same as getProcedureNames() but resolves the database by name. An unknown database gives an
	 * empty array.
	 */
	public String[] getProcedureNames(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		//get procedures in the connection of the given database
		JetUConnection con = null;
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null)
			con = db.getConnection();

		if(con != null) {
			Vector v = con.getProcedures();
			String [] res = new String[v.size()];
			for (int i=res.length-1;i>=0;i--) {
				JetUProcedure proc = (JetUProcedure)v.elementAt(i);
				res[i] = proc.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	public String[] getProcColumns(String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUConnection con = cat.getDatabase().getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);
			if(proc != null) {
				Vector v = proc.getFields();
				// Keeps only JetUProcField entries, removing backward so the remaining indexes
				// stay valid. The cast in the next loop depends on this filter.
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getFldName();
				}
				return res;
			}
		}
		return new String[0];
	}

	/**
	 * Column names of a procedure in the named database. Missing database, connection or procedure
	 * all give an empty array.
	 */
	public String[] getProcColumns(String dbName, String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUConnection con = null;
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null)
			con = db.getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);

			if(proc != null) {
				Vector v = proc.getFields();
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getFldName();
				}
				return res;
			}
		}
		return new String[0];
	}

	/**
	 * Same lookup as getProcColumns, but returns resource names instead of field names.
	 */
	public String[] getProcColumnsMap(String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUConnection con = cat.getDatabase().getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);
			if(proc != null) {
				Vector v = proc.getFields();
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getResourceName();
				}
				return res;
			}
		}
		return new String[0];
	}

	public String[] getProcColumnsMap(String dbName, String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUConnection con = null;
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null)
			con = db.getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);
			if(proc != null) {
				Vector v = proc.getFields();
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getResourceName();
				}
				return res;
			}
		}
		return new String[0];
	}

	public String[] getParameter()
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		Vector v = cat.getParameters();
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUParameter param = (JetUParameter)v.elementAt(i);
			res[i] = param.getResourceName();
		}
		return res;
	}

	/**
	 * An unknown database leaves v empty, so the result is an empty array rather than null.
	 */
	public String[] getParameter(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		// try to get parameters by database name given
		Vector v = new Vector();
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null) {
			v = db.getParameters();
		}

		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUParameter param = (JetUParameter)v.elementAt(i);
			res[i] = param.getResourceName();
		}
		return res;
	}

	public String[] getQueries()
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		if(cat != null) {
			Vector v = cat.getQueriables();
			String [] res = new String[v.size()];
			int idx = 0;
			// Walks the vector from the end but fills res from the front, so names come out in
			// reverse order. Only plain queries are kept; demand queries are skipped.
			for (int i=res.length-1;i>=0;i--) {
				if(v.elementAt(i) instanceof JetUQuery && (!(v.elementAt(i) instanceof JetUDemandQuery)))
					res[idx++] = ((JetUQuery)v.elementAt(i)).getResourceName();
			}
			// Shrinks the array to the number of names actually written. For example, 5 queriables
			// of which 3 are plain queries leave idx = 3, so a 3-element copy is returned.
			if (idx<res.length) {
				String [] tmp = new String[idx];
				System.arraycopy(res, 0, tmp, 0, idx);
				res = tmp;
			}
			return res;
		}
		else {
			return new String[0];
		}
	}

	public String[] getQueries(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		// try to get query names by database name given
		JetUDatabase db = getDatabase(dbName, cat);
		Vector v = new Vector();
		if(db != null) {
			v = db.getQueries();
		}

		// Drops demand queries before sizing the array, so every remaining element can be cast to
		// JetUQuery.
		for (int i=v.size()-1;i>=0;i--) {
			if(v.elementAt(i) instanceof JetUDemandQuery)
				v.removeElementAt(i);
		}
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUQuery query = (JetUQuery)v.elementAt(i);
			res[i] = query.getResourceName();
		}
		return res;
	}

	/**
	 * Strips one catalog suffix. For example, "sales.cat" and "sales.cat.xml" both give "sales",
	 * while "sales.xml" is returned unchanged. ".cat.xml" is only tried when the name does not end
	 * in ".cat".
	 */
	String getCatalogName(String cat) {
		String sExt = ".cat";
		if(cat.endsWith(sExt))
			cat = cat.substring(0, cat.length() - sExt.length());
		else {
			sExt = ".cat.xml";
			if(cat.endsWith(sExt))
				cat = cat.substring(0, cat.length() - sExt.length());
		}

		return cat;
	}

	//-------------------------------------------------------------------------
	// Get class type of universe object given.
	// Type codes:
	// NONE = -1; UNIVERSE = 0; CONNECTION = 1; TABLE = 2; VIEW = 3; FIELD = 4;
	//  QUERY = 5; PROCEDURE = 6; FILE = 7; DS = 8; FORMULA = 9; SUMMARY = 10;
    //  PARAMETER = 11; WHERE_CLAUSE = 12; SYNONYM = 13; ALIAS = 14; DATABASE = 15;
    
	@Override
	int getClassType(JetObject obj)
	{
		// Order matters here: a more specific type must be tested before any type it may extend,
		// or it would get the broader code. Codes above 15 are not in the list above; -1 means the
		// type is not recognised, and also covers null.
		if(obj != null) {

			if(obj instanceof JetUUniverse)
				return 0;

			if(obj instanceof JetUDatabase)
				return 15;

			// Tested before JetUConnection, so an XML connection that is also a JetUConnection
			// keeps code 26 instead of 1.
			if(obj instanceof JetUXMLConnection)
				return 26;
			
			if(obj instanceof JetUConnection)
				return 1;

			if(obj instanceof MetadataContainerImpl)
				return 27;

			// Tested before JetUQuery, so a demand query keeps code 25 and is not reported as a
			// plain query (5).
			if(obj instanceof JetUDemandQuery)
				return 25;

			if(obj instanceof JetUQuery)
				return 5;

			if(obj instanceof JetUProcedure)
				return 6;

            if(obj instanceof JetUUserDataSource)
                return 8;

			if(obj instanceof JetUFileQuery)
				return 7;

			if(obj instanceof JetUSummary)
				return 10;

			if(obj instanceof JetUFormula)
				return 9;

			if(obj instanceof JetUParameter)
				return 11;

            if(obj instanceof JetUWherePortion) 
				return 12;
			
			// A table view that is none of table, view, synonym or alias skips the else-if chain
			// below and falls through to -1.
			if(obj instanceof JetUTableView) {
				if (((JetUTableView)obj).isTable())
					return 2;
				if (((JetUTableView)obj).isView()) 
					return 3;
				if (((JetUTableView)obj).isSynonym()) 
					return 13;
				if (((JetUTableView)obj).isAlias())
					return 14;
			}
 
			else if((obj instanceof JetUFileQueryField) ||
					(obj instanceof JetUProcField) || (obj instanceof JetUQueryField) ||
					(obj instanceof JetUUDSField) ||
					(obj instanceof JetUField)
					)
				return 4;
			else if(obj instanceof JetUHierDataSource)
				return 16;
			else if(obj instanceof BusinessView)
				return 32;
			else if(obj instanceof BusinessLogic)
				return 17; 
			else if(obj instanceof Category )
				return 18;
			else if(obj instanceof Dimension)
				return 19; 
			else if(obj instanceof Measure)
				return 20;
			else if(obj instanceof DetailInfo)
				return 22; 
			else if(obj instanceof Hierarchy)
				return 23;
			else if(obj instanceof HierarchyContainerImpl)
				return 24;
		}
		return -1;
	}

	public String[] getTables()
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUTableView tbl = (JetUTableView)v.elementAt(i);
			res[i] = tbl.getResourceName();
		}
		return res;
	}

	public String[] getTables(String name)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(name);
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUTableView tbl = (JetUTableView)v.elementAt(i);
			res[i] = tbl.getResourceName();
		}
		return res;
	}

	public String[] getTableColumns(String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		// The empty-bodied loop scans from the end and stops at the first case-insensitive
		// table-name match. If names repeat, the highest index wins. It ends with i = -1 when
		// nothing matches.
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0; j<vv.size(); j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}

	public String[] getTableColumns(String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		// Because && binds tighter than ||, the loop matches on resource name when byId is true
		// and on table name otherwise. Both comparisons ignore case.
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			// Assumes every child of a table view is a JetUField; any other child type would fail
			// the cast.
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}

	public String[] getTableColumns(String dbName, String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}

	public String[] getTableColumns(String dbName, String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}

	/**
	 * Same table lookup as getTableColumns, but returns field resource names instead of field
	 * names.
	 */
	public String[] getTableColumnsMap(String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	public String[] getTableColumnsMap(String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	public String[] getTableColumnsMap(String dbName, String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	public String[] getTableColumnsMap(String dbName, String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	/**
	 * Returns an empty Vector when the database or its connection cannot be found, so callers can
	 * size arrays from it without a null check.
	 */
	Vector getTablesInCurrentConnection(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		//get tables in current connection
		JetUDatabase db = getDatabase(dbName, cat);
		JetUConnection con = null;
		if(db != null)
			con = db.getConnection();

		if(con != null)
			return con.getTableViews();

		return new Vector();
	}

	public String[] getSPFields(String dbName, String name, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getProcedures(dbName);
		int i = v.size();
		// Same backward search as the table lookups: match on resource name when byId is true and
		// on procedure name otherwise. The last match in the vector wins.
		for (; --i>=0 && 
				(byId && !((JetUProcedure)v.elementAt(i)).getResourceName().equalsIgnoreCase(name) ||
				(!byId && !((JetUProcedure)v.elementAt(i)).getProcedureName().equalsIgnoreCase(name))););
		if (i>=0) {
			Vector vv = ((JetUProcedure)v.elementAt(i)).getFields();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUProcField fld = (JetUProcField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}

	/**
	 * Same as getSPFields but returns resource names. Unlike getProcColumnsMap, fields are not
	 * filtered by type before the cast.
	 */
	public String[] getSPFieldsMap(String dbName, String name, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getProcedures(dbName);
		int i = v.size();
		for (; --i>=0 && 
				(byId && !((JetUProcedure)v.elementAt(i)).getResourceName().equalsIgnoreCase(name) ||
				(!byId && !((JetUProcedure)v.elementAt(i)).getProcedureName().equalsIgnoreCase(name))););
		if (i>=0) {
			Vector vv = ((JetUProcedure)v.elementAt(i)).getFields();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUProcField fld = (JetUProcField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	/**
	 * Shortcut with no database name and no schema.
	 */
	public String[] getTables(boolean asId)
	{
		return getTables(null, null, asId);
	}

	public String[] getTables(String name, boolean asId)
	{
		return getTables(name, null, asId);
	}

	public String[] getTables(String name, String schema, boolean asId)
	{
		JetUUniverse.setUniverse(cat);

		// The elements returned are already name strings, chosen by asId, so they are copied
		// without any conversion.
		Vector v = getTablesInDatabase(name, schema, null, null, asId, -1);
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--)
			res[i] = (String)v.elementAt(i);
		return res;
	}

	public QueryTableInfo getColumns(String query, boolean asId)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUQuery model = cat.getDatabase().GetQueryByResourceName(query);
		if (model == null) {
			// An unknown query name records an error message and returns QueryTableInfo(1) instead
			// of null.
			setError("getColumns("+query+"): void query name. ");
			return new QueryTableInfo(1);
		}
		return getColumns(model, asId);
	}

	/**
	 * 获取query中包含的所有columns。<br>
	 * 
	 * 
	 * @param dbName
	 *            database名称
	 * @param qryName
	 *            query名称
	 * @param onDB
	 *            设置为true找出数据库中定义的fields，设置为false找出query中定义的字段，一般情况建议设置为false。
	 * 
	 * @return <code>QueryTableInfo</code>返回query包含的所的table及每张表的Column。顺序: 每张表的column将按创建顺序排列;
	 *         每张表按照table创建顺序排列。<code><pre>
	 *         名称             类型                     描述
	 *         tables        TableInfo[]            table array
	 *         table.name    String                 table名称
	 *         table.columns String[]               每张表对应的column
	 * </pre></code>
	 */
	public QueryTableInfo getColumns(String dbName, String qryName, boolean onDB)
	{
		clearMsg();
	    // Every public entry point makes cat the current universe before any lookup. Keep this
	    // call first.
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		JetUQuery query = null;
		if (database != null)
			query = database.GetQueryByResourceName(qryName);
		if (query == null)
		{
			setError("getColumns(" + qryName + "): void query name. ");
			// A bad database or query name gives an empty result plus an error message, never
			// null.
			return new QueryTableInfo(1);
		}
		return getColumns(query, onDB);
	}

	QueryTableInfo getColumns(JetUQuery query, boolean onDB)
	{
		Vector fldsV = query.getDBFields();
		Vector tableOrder = new Vector();
		Vector tblV = query.getPsqlQuery().getPsqlTablesVector(); 
			QueryTableInfo tableInfo = new QueryTableInfo(8);
		for (int i = 0; i < fldsV.size(); i++)
		{
			JetUQueryField fld = (JetUQueryField) fldsV.elementAt(i);
			// Only fields backed by a table column are listed. Computed and other field kinds are
			// left out.
			if (!(fld instanceof JetUFldQueryField))
				continue;
			String name = ((JetUFldQueryField) fld).getTableShowName();
			String fldName = fld.getFldName();
			int order = tableInfo.indexOf(name);
			if (order == -1)
			{
				TableInfo table = new TableInfo(name, 16);
				table.add(fldName);
				tableInfo.add(table);
				tableOrder.add(name);
			}
			else
				tableInfo.getTableInfo(order).add(fldName);
		}
		// Tables that appear in the query but supply no field are appended after the field-derived
		// tables. Only the onDB branch reads tableOrder, so without onDB such tables are absent
		// from the result.
		for (int i = 0; i < tblV.size(); i++)
		{
			PsqlTable tempTbl = (PsqlTable) tblV.elementAt(i);
			String name = tempTbl.getShowName(false);
			// The lookup compares the show name from getShowName(false) with the names from
			// getTableShowName.
			if (tableInfo.indexOf(name) == -1)
				tableOrder.add(name);
		}
		// 如果onDB为true, 由数据库根据table名表示column.
		if (onDB)
		{
			QueryTableInfo tableInfoDB = new QueryTableInfo(8);
			JetUConnection connection = query.getDatabase().getConnection();
			for (int i = 0; i < tableOrder.size(); i++)
			{
				String tableName = (String) tableOrder.elementAt(i);
				// A name that is not a table or view on the connection is skipped. Columns then
				// follow the connection's field order rather than the query's.
				JetUTableView tableOrView = connection.GetTableOrViewByResourceName(tableName);
				if (tableOrView == null)
					continue;
				Vector tableFields = tableOrView.getFields();
				TableInfo table = new TableInfo(tableName, 16);
				for (int j = 0; j < tableFields.size(); j++)
					table.add(((JetUField) tableFields.elementAt(j)).getFldName());
				tableInfoDB.add(table);
			}

			return tableInfoDB;
		}

		return tableInfo;

	}

	/**
	 * 获取MapQuery中包含的所有columns。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * 
	 * @return <code>QueryTableInfo</code>返回query包含的所的table及每张表的Column。顺序: 每张表的column将按创建顺序排列;
	 *         每张表按照table创建顺序排列。<code><pre>
	 *         名称             类型                     描述
	 *         tables        TableInfo[]            table array
	 *         table.name    String                 table名称
	 *         table.columns String[]               每张表对应的column
	 * </pre></code>
	 */
	public QueryTableInfo getMapColumns(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		if (query == null)
		{
			setError("getMapColumns(" + qryName + "): void query name. ");
			return new QueryTableInfo(1);
		}
		return getMapColumns(query);
	}

    /**
     * 获取MapQuery中包含的所有columns。<br>
     * 
     * 
     * @param dbName
     *            数据库名称
     * @param qryName
     *            query名称
     * 
     * @return <code>QueryTableInfo</code>返回query包含的所的table及每张表的Column。顺序: 每张表的column将按创建顺序排列;
     *         每张表按照table创建顺序排列。<code><pre>
     *         名称             类型                     描述
     *         tables        TableInfo[]            table array
     *         table.name    String                 table名称
     *         table.columns String[]               每张表对应的column
     * </pre></code>
     */
    public QueryTableInfo getMapColumns(String dbName, String qryName)
    {
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(dbName, cat);
        JetUQuery query = null;
        if (database != null)
            query = database.GetQueryByResourceName(qryName);
        if (query == null)
        {
            setError("getMapColumns(" + qryName + "): void query name. ");
            return new QueryTableInfo(1);
        }
        return getMapColumns(query);
    }

    QueryTableInfo getMapColumns(JetUQuery query)
	{
		Vector fldsV = query.getDBFields();
		QueryTableInfo tableInfo = new QueryTableInfo(8);
        // Set again because this package method can be called directly without going through a
        // public entry point.
        JetUUniverse.setUniverse(cat);
		for (int i = 0; i < fldsV.size(); i++)
		{
			JetUQueryField fld = (JetUQueryField) fldsV.elementAt(i);
			if (!(fld instanceof JetUFldQueryField))
				continue;
			String name = ((JetUFldQueryField) fld).getTableShowName();
			// Uses the resource name, whereas getColumns lists getFldName values.
			String fldName = fld.getResourceName();
			int order = tableInfo.indexOf(name);
			if (order == -1)
			{
				TableInfo table = new TableInfo(name, 16);
				table.add(fldName);
				tableInfo.add(table);
			}
			else
				tableInfo.getTableInfo(order).add(fldName);
		}
		return tableInfo;
	}

	/**
	 * 获取query中comp col的名字。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * @return String[] 返回query中的comp col。
	 */
	public String[] getCompColumns(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    return getCompColumns(cat.getDatabase().GetQueryByResourceName(qryName));
	}

	/**
	 * 获取query中comp col的名字。<br>
	 * 
	 * 
	 * @param   dbName 数据库名称
	 * @param	qryName		query名称
	 * @return	String[] 	返回query中的comp col。
	 */
	public String[] getCompColumns(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		if (database == null)
			return new String[0];
		return getCompColumns(database.GetQueryByResourceName(qryName));
	}

	/**
	 * Requires a non-null query. The single-name overload passes the lookup result straight
	 * through.
	 */
	String[] getCompColumns(JetUQuery qry)
	{
		Vector temp = new Vector();
		// Scans all query fields (getFields), not only the database fields that getColumns uses.
		Vector colV = qry.getFields();
		for(int i = 0; i < colV.size(); i++)
		{
			JetUQueryField col = (JetUQueryField)colV.elementAt(i);
			if (col instanceof JetUCompColQueryField)
				temp.add(col);
		}
		String[] compColID = new String[temp.size()];
		for(int i = 0; i < temp.size(); i++)
		{
			compColID[i] = ((JetUCompColQueryField)temp.elementAt(i)).getResourceName();
		}
		return compColID;
	}

	/**
	 * 获取query中comp col的名字。<br>
	 * 
	 * 
	 * @param dbName
	 *            数据库名称
	 * @param qryName
	 *            query名称
	 * 
	 * @return String[] 返回query中的所含的comp col的的限定名。
	 */
	public String[] getCompColumnHandles(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		if (database == null)
			return new String[0];
		return getCompColumnHandles(database.GetQueryByResourceName(qryName));
	}

	String[] getCompColumnHandles(JetUQuery qry)
	{
		Vector temp = new Vector();
		Vector colV = qry.getFields();
		for (int i = 0; i < colV.size(); i++)
		{
			JetUQueryField col = (JetUQueryField) colV.elementAt(i);
			if (col instanceof JetUCompColQueryField)
				temp.add(col);
		}
		String[] compColID = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++)
		{
			compColID[i] = ((JetUCompColQueryField) temp.elementAt(i)).getQualifyName();
		}
		return compColID;
	}

	/**
	 * 获取query中所有join关系。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * 
	 * @return join的关系为由{tableFrom,columnFrom,tableTo,columnTo,operator,"false",outerJoin}组成的数组。
	 */
	public String[][] getJoins(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    return getJoins(cat.getDatabase().GetQueryByResourceName(qryName));
	}

	/**
	 * 获取query中所有join关系。<br>
	 * 
	 * 
	 * @param	dbName	数据库名称
	 * @param	qryName	query名称
	 * 
	 * @return 	join的关系为由{tableFrom,columnFrom,tableTo,columnTo,operator,"false",outerJoin}组成的数组。
	 */
	public String[][] getJoins(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(dbName, cat);
		if (database == null)
			return new String[0][0];
		return getJoins(database.GetQueryByResourceName(qryName));
	}

	public JoinInfo[] getJoinInfos(String qryName)
	{
		return transferJoinInfo(getJoins(qryName));
	}

	public JoinInfo[] getJoinInfos(String dbName, String qryName)
	{
		return transferJoinInfo(getJoins(dbName, qryName));
	}

	// 将getJoins返回的数组转换为JoinInfo[]，无法解析的outer join类型按0处理。
	JoinInfo[] transferJoinInfo(String[][] astrJoinInfo)
	{
		// A null input gives an empty array. Each row must have seven entries in the order that
		// getJoins produces.
		int outerjoinType=0;
		if (astrJoinInfo != null)
		{
			JoinInfo[] joinInfo = new JoinInfo[astrJoinInfo.length];
			for (int i = 0; i < joinInfo.length; i++)
			{
				try
				{
					// A missing or non-numeric outer join value becomes 0. The variable is
					// reassigned on every row, so nothing carries over between joins.
					outerjoinType=Integer.parseInt(astrJoinInfo[i][6]);
				}
				catch(NumberFormatException e)
				{
					outerjoinType=0;  
				}
				
				// JoinInfo takes the operator third, before tableTo and columnTo, so the array
				// order {from, fromCol, to, toCol, op} is rearranged here.
				joinInfo[i] = new JoinInfo(astrJoinInfo[i][0], astrJoinInfo[i][1], astrJoinInfo[i][4],
						astrJoinInfo[i][2], astrJoinInfo[i][3], ((astrJoinInfo[i][5]).equalsIgnoreCase("true")),outerjoinType);
			}
			return joinInfo;
		}
		return new JoinInfo[0];
	}

	String[][] getJoins(JetUQuery query)
	{
		if (query != null)
		{
			Vector vecJoins = query.getPsqlQuery().getPsqlJoinsVector();
			String[][] joins = new String[vecJoins.size()][7];
			for (int i = 0; i < vecJoins.size(); i++)
			{
				PsqlJoin join = (PsqlJoin) vecJoins.elementAt(i);
				joins[i][0] = join.getTableFrom().getName();
				joins[i][1] = join.getColumnFrom().getName();
				joins[i][2] = join.getTableTo().getName();
				joins[i][3] = join.getColumnTo().getName();
				joins[i][4] = join.getOperator();
				// Always "false", so every JoinInfo built from this array gets false for that
				// flag.
				joins[i][5] = "false";
				joins[i][6]=String.valueOf(join.getOuterJoin());
			}
			return joins;
		}
		return new String[0][0];
	}

	/**
	 * 获取query所包含的columns和Qbe下的conditons<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * @return String[][] 当选定的column的Qbe中条件的数量为N时，则返回N+2列的二维数组，每一行代表query中一个column及其Qbe数据，数组中各项含义如下（以行内顺序表示）: 
	 * <li>tableName: Column所在table的名称。
	 * <li>columnName: Column的名称。
	 * <li>condition1: 该column下的第一个条件
	 * <li>condition2: 该column下的第二个条件
	 * <li>...
	 * <li>conditionN：该column下的第N个条件
	 */
	public String[][] getQBEInfo( String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		
		return getQBEInfo(cat.getDatabase().GetQueryByResourceName(qryName));
	}

	public String[][] getQBEInfo(String dbName ,String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
        	return new String[0][0];
	    return getQBEInfo(database.GetQueryByResourceName(qryName));
	}

	String[][] getQBEInfo(JetUQuery qry)
	{
		if (qry != null)
		{
			Vector selCols = qry.getPsqlQuery().getSelColsVector();
			int rows = 0;
			for (int i = 0; i < selCols.size(); i++)
			{
				Vector v = ((PsqlSelColumn) selCols.elementAt(i)).getConditionsVector();
				if (v.size() > rows)
					rows = v.size();
			}
			// Width is the longest condition list plus the table and column slots. With 3 columns
			// holding 0, 2 and 1 conditions the result is 3x4. The shorter rows keep null in their
			// unused slots, and a column with no conditions still gets a row.
			String[][] astrReturn = new String[selCols.size()][rows + 2];
			for (int i = 0; i < selCols.size(); i++)
			{
				PsqlSelColumn col = (PsqlSelColumn) selCols.elementAt(i);
				Vector conditions = col.getConditionsVector();
				astrReturn[i][1] = col.getName();
				astrReturn[i][0] = col.getTableName();
				for (int j = 0; j < conditions.size(); j++)
					astrReturn[i][j + 2] = (String) conditions.elementAt(j);
			}
			return astrReturn;
		}
		return new String[0][0];
	}

	/**
	 * 获取query所包含的columns的Qbe条件，每个非空条件对应一个QBEInfo。<br>
	 * 
	 * 
	 * @param qryName
	 *            query名称
	 * @return QBEInfo[] 每项包含table名称、column名称及一个条件。
	 */
	public QBEInfo[] getQBEInfos(String qryName)
	{
		return transferQBEInfo(getQBEInfo(qryName));
	}

	public QBEInfo[] getQBEInfos(String dbName, String qryName)
	{
		return transferQBEInfo(getQBEInfo(dbName, qryName));
	}

	QBEInfo[] transferQBEInfo(String[][] info)
	{
		int size = 0;
		// Capacity assumes every row has the width of row 0, which getQBEInfo guarantees. A 3x4
		// input reserves 12 slots, more than the 6 conditions it can hold, and the array is
		// trimmed below.
		QBEInfo[] qbec = new QBEInfo[info.length == 0 ? 0 : info.length * info[0].length];
		for (int i = 0; i < info.length; i++)
		{
			for (int j = 2; j < info[i].length; j++)
			{
				// Skips the null padding left by getQBEInfo as well as empty conditions, so a
				// column without conditions yields no QBEInfo.
				if (info[i][j] == null || info[i][j].length() == 0)
					continue;
				qbec[size++] = new QBEInfo(info[i][0], info[i][1], info[i][j]);
			}
		}
		QBEInfo[] realQbec = new QBEInfo[size];
		System.arraycopy(qbec, 0, realQbec, 0, size);
		return realQbec;
	}

	/**
	 * 获取query中所有使用的subQuery。<br>
	 * 
	 * 
	 * @param qryName 	query名称
	 * @return <code>String[]</code>	返回query中所有在条件中使用的subQuery名称数组。
	 */
	public String[] getSubQueries(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		// An unknown name records an error but still returns an empty array from the helper.
		if (query == null)
			setError("getSubQueries(" + qryName + "): invalid query name");
		return getSubQueries(query);
	}

	public String[] getSubQueries(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    JetUQuery qry = null;
	    if(database != null)
	        qry = database.GetQueryByResourceName(qryName);
		if (qry == null)
			setError("getSubQueries(" + qryName + "): invalid query name");
		return getSubQueries(qry);
	}

	/**
	 * for API{@link jet.api.CatalogAPI#getSubQueries(String)}.
	 * 
	 * @param qry JetUQuery
	 * @return <code>String[]</code>	返回query中所有在条件中使用的subQuery名称数组。
	 */
	String[] getSubQueries(JetUQuery qry)
	{
		Vector subQryV = new Vector();
		if (qry != null)
		{
		    JetUDatabase database = qry.getDatabase();
			Vector queriesV = database.getQueries();
			// Names of every query in the same database, handed to parseSubquery as the candidates
			// an operand may refer to.
			String[] queries = new String[queriesV.size()];
			for (int i = 0; i < queriesV.size(); i++)
				queries[i] = ((JetUQuery) queriesV.elementAt(i)).getResourceName();
			RptPsqlQuery psqlQuery = qry.getPsqlQuery();
			// where or having
			// SearchConditionExpressionVector = [[col1,operator, col2, andOr],[col3,...],[col5,...],...]
			Vector SearchConditionExpressionVector = RptPsqlQuery.convertExpression2Vector(psqlQuery
					.getSearchConditionGroups());
			if (SearchConditionExpressionVector == null || SearchConditionExpressionVector.size() == 0)
			{
				Vector andExpressionVector = psqlQuery.getAndExpressionVector();
                if (andExpressionVector != null && andExpressionVector.size() != 0)
                {
					int index = 0;
					// The flat vector holds four entries per condition, which getAndConditions
					// reads as mapping name, column, operator and value. Only the second and
					// fourth entries are searched here. A size that is not a multiple of four
					// drops the tail, e.g. 9 entries give 2 conditions.
					int expressions = andExpressionVector.size() / 4;
					for (int i = 0; i < expressions; i++)
					{
						index++;
						String content1 = (String) andExpressionVector.elementAt(index++);
						index++;
						String content2 = (String) andExpressionVector.elementAt(index++);
						parseSubquery(subQryV, queries, content1);
						parseSubquery(subQryV, queries, content2);
					}
				}
			}
			else
			{
				Vector temp = null;
				for (int i = 0; i < SearchConditionExpressionVector.size(); i++)
				{
					temp = (Vector) SearchConditionExpressionVector.elementAt(i);
					String[] tempStr = null;
					for (int k = 0; k < temp.size(); k++)
					{
						tempStr = (String[]) temp.elementAt(k);
						// Entries 0 and 2 are the two operands of the comparison. The operator and
						// the and/or connector are never searched for subquery names.
						parseSubquery(subQryV, queries, tempStr[0]);
						parseSubquery(subQryV, queries, tempStr[2]);
					}
				}
			}
			String[] subQueries = new String[subQryV.size()];
			for (int i = 0; i < subQryV.size(); i++)
			{
				// Every entry stored by parseSubquery loses its first character here, so each one
				// must carry exactly one leading character before the query name.
				subQueries[i] = ((String) subQryV.elementAt(i)).substring(1);
			}

			return subQueries;
		}
		else
		{
			setError("getSubQueries( ): void qryName");
			return new String[0];
		}

	}

	/**
	 * 获取query条件中And的column，condition的对应关系。<br>
	 * <pre>
	 * 实例：
	 * SELECT columnB
	 * FROM table
	 * WHERE  columnA = 'fdsafsd'
	 *        AND columnB = '$4.5 M'
	 * 该函数将返回columnA，fdsafsd， columnB，$4.5 M
	 * </pre>
	 * 
	 * @param qryName 	query名称
	 * @return String[][] 	该数组为N行四列，每一行表示一个条件，N为条件数,每行四列，所有内容为columnID,条件,condition,columnMappingname.
	 */
	public String[][] getAndConditions(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    return getAndConditions(cat.getDatabase().GetQueryByResourceName(qryName));
	}

	/**
	 * @param	dbName	数据库名称
	 */
	public String[][] getAndConditions(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
        	return new String[0][0];
	    return getAndConditions(database.GetQueryByResourceName(qryName));
	}

	/**
	 * for API{@link jet.api.CatalogAPI#getAndConditions(String)}.<br>
	 * 获取query条件中And的column，condition的对应关系。<br>
	 * <pre>
	 * 实例：
	 * SELECT columnB
	 * FROM table
	 * WHERE  columnA = 'fdsafsd'
	 *        AND columnB = '$4.5 M'
	 * 该函数将返回columnA，fdsafsd， columnB，$4.5 M
	 * </pre>
	 * @param qry 	query
	 * @return String[][] 	该数组为N行四列，每一行表示一个条件，N为条件数,每行四列，所有内容为columnID,条件,condition,columnMappingname.
	 */
	String[][] getAndConditions(JetUQuery qry)
	{
		if (qry != null)
		{
			RptPsqlQuery pQ = qry.getPsqlQuery();
			Vector SearchConditionExpressionVector = RptPsqlQuery.convertExpression2Vector(pQ
					.getSearchConditionGroups());
			if (SearchConditionExpressionVector == null || SearchConditionExpressionVector.size() == 0)
			{
				Vector andExpressionVector = pQ.getAndExpressionVector();
				if (andExpressionVector == null || andExpressionVector.size() == 0)
					return new String[0][0];
				int pos = 0;
				int space = 4;
				int rows = andExpressionVector.size() / space;
				String[][] bools_Conditions = new String[rows][space];
				for (int i = 0; i < rows; i++)
				{
					// Element 0 of each group goes to column 3, so a group [m, c, op, v] becomes
					// the row {c, op, v, m}.
					bools_Conditions[i][3] = (String) andExpressionVector.elementAt(pos++);
					bools_Conditions[i][0] = (String) andExpressionVector.elementAt(pos++);
					bools_Conditions[i][1] = (String) andExpressionVector.elementAt(pos++);
					bools_Conditions[i][2] = (String) andExpressionVector.elementAt(pos++);

				}
				return bools_Conditions;
			}
			else
			{
				// All conditions in all groups are counted first, so the array has exactly one row
				// per condition and no trailing nulls.
				int rows = 0;
				Vector temp = null;
				for (int i = 0; i < SearchConditionExpressionVector.size(); i++)
				{
					temp = (Vector) SearchConditionExpressionVector.elementAt(i);
					rows = rows + temp.size();
				}
				int index = 0;
				String[][] bools_Conditions = new String[rows][4];
				for (int i = 0; i < SearchConditionExpressionVector.size(); i++)
				{
					String[] tempStr = null;
					temp = (Vector) SearchConditionExpressionVector.elementAt(i);
					for (int k = 0; k < temp.size(); k++)
					{
						tempStr = (String[]) temp.elementAt(k);
						// Each condition array is shifted one place right: its last entry fills
						// column 0 and entries 0 to 2 fill columns 1 to 3. With the layout [col1,
						// operator, col2, andOr] a row reads {andOr, col1, operator, col2}.
						bools_Conditions[index + k][0] = tempStr[3];
						bools_Conditions[index + k][1] = tempStr[0];
						bools_Conditions[index + k][2] = tempStr[1];
						bools_Conditions[index + k][3] = tempStr[2];
					}
					// Groups are laid end to end, e.g. groups of 2 and 3 conditions fill rows 0-1
					// and then rows 2-4.
					index = index + temp.size();
				}
				return bools_Conditions;
			}
		}
		else
			setError("getAndConditions( ): void qryName ");
		return new String[0][0];
	}

	public AndInfo[] getAndInfos(String qryName)
	{
		return toAndInfos(getAndConditions(qryName));
	}

	public AndInfo[] getAndInfos(String dbName, String qryName)
	{
		return toAndInfos(getAndConditions(dbName, qryName));
	}

	/**
	 *  将getAndConditions返回的每一行转换为AndInfo
	 */
	private AndInfo[] toAndInfos(String[][] sConditions)
	{
		// Each row must have at least four entries, read in the column order that getAndConditions
		// produces.
		if(sConditions==null)
			return new AndInfo[0];
		AndInfo[] conditions = new AndInfo[sConditions.length];
		for (int i = 0; i < conditions.length; i++)
			conditions[i] = new AndInfo(sConditions[i][0], sConditions[i][1], sConditions[i][2], sConditions[i][3]);
		return conditions;
	}

	/**
	 *获得Queriable的MappingNames  
	 * @param qryName
	 * @return columnMappingnames
	 */
	public String[] getColumnMappingnames(String qryName)
    {
	    JetUUniverse.setUniverse(cat);
	    JetUQueriable queriable = cat.getDatabase().getQueriableByResourceName(qryName);
        return getColumnMappingnames(queriable);
    }

	/**
	 *获得Queriable的MappingNames<br>
	 *<pre>如：获得如下Queriable中的columnName和业务元数据信息.
	 * <table>
	 *   <tr><td>columnHandle</td><td>columnName</td><td>...</td></tr>
	 *   <tr><td>columnName   </td>  <td>类型</td><td>...</td></tr>
	 *  <tr><td>columnName    </td><td>类型 </td><td>...</td></tr>
	 * <table></pre>
	 * @param	dbName	数据库名称
	 * @param qryName
	 * @return columnMappingnames
	 */
	public String[] getColumnMappingnames(String dbName, String qryName)
    {
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
	    	return new String[0];
	    return getColumnMappingnames(database.getQueriableByResourceName(qryName));
    }

	String[] getColumnMappingnames(JetUQueriable queriable)
    {
       if (queriable != null)
       {
       		Vector columns = queriable.getFields();
	   		String[] names = new String[columns.size()];
       		for (int i = 0; i < columns.size(); i++)
	   		{
	   			names[i] = ((JetUResourceEntity) columns.elementAt(i)).getResourceName();
	   		}
	   		return names;
       }
       else
       {
       		setError("getColumnMappingnames(): void qryName");
	   		return new String[0];
       }
    }

	/**
	 * 获取数据集中可以用于group by的column<br>
	 * 
	 * @param queriableName   数据集名
	 * @return 返回数据集中可以用于gourp by 的column ,当_queriable==null返回空的QueryTableInfo
	 */
	public QueryTableInfo getColumnsCanBeGroupedBy(String queriableName)
    {
	    clearMsg();
	    JetUUniverse.setUniverse(cat);
		return getColumnsCanBeGroupedBy(cat.getDatabase().getQueriableByResourceName(queriableName));
    }

	/**
	 * 获取数据集中可以用于group by的column<br>
	 * @param dbName 数据库名称
	 * @param queriableName 数据集名称
	 * @return 返回数据集中可以用于gourp by 的column 。当 _queriable == null 返回空的QueryTableInfo
	 */
	public QueryTableInfo getColumnsCanBeGroupedBy(String dbName, String queriableName)
    {
	    clearMsg();
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat);
	    if(database == null)
	    	return new QueryTableInfo(0);
		return getColumnsCanBeGroupedBy(database.getQueriableByResourceName(queriableName));
    }

	QueryTableInfo getColumnsCanBeGroupedBy(JetUQueriable queriable)
	{
		QueryTableInfo _return = new QueryTableInfo(8);
		if (queriable != null)
		{
			Vector v = queriable.getFields();
			// A null field vector is treated as empty, which gives an empty result.
			int length = (v == null ? 0 : v.size());
			for (int i = 0; i < length; i++)
			{
				JetUQueriableField tmpField = ((JetUQueriableField) (v.elementAt(i)));
				if (tmpField instanceof JetUFldQueryField)
				{
					String name = ((JetUFldQueryField) tmpField).getTableShowName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}

				}
				else if (tmpField instanceof JetUFileQueryField)
				{
					// File, UDS and procedure fields have no table, so they are grouped under the
					// queriable's own name. Field kinds not tested below are omitted.
					String name = queriable.getResourceName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}
				}
				else if (tmpField instanceof JetUUDSField)
				{
					String name = queriable.getResourceName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}
				}
				else if (tmpField instanceof JetUProcField)
				{
					String name = queriable.getResourceName();
					String fldName = ((JetUDBTreeNode) tmpField).getResourceName();
					int order = _return.indexOf(name);
					if (order == -1)
					{
						TableInfo table = new TableInfo(name, 16);
						table.add(fldName);
						_return.add(table);
					}
					else
					{
						_return.getTableInfo(order).add(fldName);
					}
				}

			}

		}
		return _return;
	}

	/**
	 * 获得database中可以应用于query的formula
	 * @param qryName Queriable name: e.g query name or query procedure name.
	 * @return 数据库下所有可以应用于query 的formula ;数组含义如下（以行内顺序表示）: 
	 * formula: formula resourceName.
	 */
	public String[] getFormulaeForQuery(String qryName)
	{
	    JetUUniverse.setUniverse(cat);
		return  getFormulaeForQuery(cat.getDatabase().getQueriableByResourceName(qryName),
				cat, cat.getDatabase());
    }

	/**
	 * 获得指定database中可以应用于query的formula
	 * @param	dbName	数据库名称
	 * @param qryName Queriable name: e.g query name or query procedure name.
	 * @return 数据库下所有可以应用于query 的formula ;数组含义如下（以行内顺序表示）: 
	 * formula: formula resourceName.
	 */
	public String[] getFormulaeForQuery(String dbName, String qryName)
	{
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase database = getDatabase(dbName, cat); 
	    if(database == null)
	    	return new String[0];
		return  getFormulaeForQuery(database.getQueriableByResourceName(qryName),
				cat, database);
    }

	/**
	 * The database must be non-null because its children are read before the queriable check. The
	 * public callers only pass a looked-up database.
	 */
	String[] getFormulaeForQuery(JetUQueriable queriable, JetUUniverse u, JetUDatabase database)
	{
		Vector v = database.getChildren();
		// Sized for every child of the database and trimmed to the j matches at the end.
		String[] _return = new String[v.size()];
		int j = 0;
		if (queriable == null)
			return new String[0];

		for (int i = 0; i < v.size(); i++)
		{
			JetObject obj = (jet.controls.JetObject) (v.elementAt(i));
			// A formula whose check throws (unresolved field reference, grammar error, missing
			// entity) is left out silently, so one bad formula does not empty the whole list.
			try
			{
				// Summaries are excluded even though they pass the formula test. Only formulas the
				// queriable accepts are listed.
				if (obj instanceof JetUFormula
						&& queriable.isFieldValidToQuery(u, (jet.universe.JetUResourceEntity) obj,database.getResourceName()) && !(obj instanceof JetUSummary))
					_return[j++] = ((JetUFormula) obj).getResourceName();
			}
			catch (CannotFindFrmlRefFld cffrf)
			{
			}
			catch (FormulaHasGrammarError fhge)
			{
			}
			catch (CannotFindEntity cfe)
			{
			}
		}
		String[] _finalReturn = new String[j];
		System.arraycopy(_return, 0, _finalReturn, 0, j);
		return _finalReturn;
	}

	public String[] getSummariesForQuery(String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		return getSummariesForQuery(db.getQueriableByResourceName(iQrbname),
				cat, db);
	}

	/**
	 * Like the one-argument form, but it looks the query up in the named data source instead of
	 * the default database.
	 */
	public String[] getSummariesForQuery(String iDatasrcname, String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		// An unknown data source name gives an empty array, not null.
		if (db == null)
			return new String[0];
		return getSummariesForQuery(db.getQueriableByResourceName(iQrbname),
				ju, db);
	}

	String[] getSummariesForQuery(JetUQueriable jq, JetUUniverse ju,
			JetUDatabase jd) {
		int i = 0, nSmy = 0;
		Vector vSmy = jd.getChildren();
		// The buffer is sized to every child before the null check and filled from index 0. The
		// tail is trimmed off below: 5 children with 2 matching summaries give an array of 2.
		String sSmys[] = new String[vSmy.size()];
		if (jq == null)
			return new String[0];
		JetObject jfe;
		for (i = 0; i < vSmy.size(); i++) {
			jfe = (JetObject) vSmy.elementAt(i);
			try {
				if (jfe instanceof JetUSummary) {
					if (jq.isFieldValidToQuery(ju,
							(JetUResourceEntity) jfe, jd.getResourceName()))
						sSmys[nSmy++] = ((JetUSummary) jfe).getResourceName();
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nSmy];
		System.arraycopy(sSmys, 0, ret, 0, nSmy);
		return ret;
	}

	public String[] getFormulaeCanBeGroupedBy(String iQrbname) {

		JetUUniverse.setUniverse(cat);
		JetUDatabase db = cat.getDatabase();
		return getFormulaeCanBeGroupedBy(db.getQueriableByResourceName(iQrbname),
				cat, db);
	}

	public String[] getFormulasCanBeGroupedBy(String iDatasrcname, String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iQrbname);
		}

		return getFormulaeCanBeGroupedBy(jq, ju, db);
	}

	String[] getFormulaeCanBeGroupedBy(JetUQueriable jq, JetUUniverse ju,
			JetUDatabase jd) {

		int i = 0, nFrml = 0;
		Vector vFrml = jd.getChildren();
		String sFrmls[] = new String[vFrml.size()];
		if (jq == null)
			return new String[0];
		JetObject jfe;
		for (i = 0; i < vFrml.size(); i++) {
			jfe = (JetObject) vFrml.elementAt(i);
			try {
				if (jfe instanceof JetUFormula) {
					if (jq.isFieldValidToQuery(ju,
							(JetUResourceEntity) jfe, jd.getResourceName())) {
						if (((JetUFormula) jfe).canSummary()) {
							sFrmls[nFrml++] = ((JetUFormula) jfe)
									.getResourceName();
						}
					}
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nFrml];
		System.arraycopy(sFrmls, 0, ret, 0, nFrml);
		return ret;
	}

	/**
	 * This uses the default data source name.
	 */
	public String[] getFormulaeCanBeGroupedBy(String sSum, String sGroup) {
		return getFormulaeCanBeGroupedBy(getDefaultDataSourceName(), sSum,
				sGroup);
	}

	public String[] getFormulaeCanBeGroupedBy(String sDs, String sSum,
			String sGroup) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(sDs, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(sSum);
		} else {
			// Only this overload records an error for an unknown data source before returning an
			// empty array.
			setError("getFormulaeCanBeGroupedBy(\"" + sDs + "\",\"" + sSum
					+ "\",\"" + sGroup + "\"): invalid datasource name.");
			return new String[0];
		}

		return getFormulaeCanBeGroupedBy(jq, sGroup, db);
	}

	String[] getFormulaeCanBeGroupedBy(JetUQueriable jq, String sGroup,
			JetUDatabase jd) {

		int i = 0, nFrml = 0;
		Vector vFrml = jd.getChildren();
		String sFrmls[] = new String[vFrml.size()];
		if (jq == null)
			return new String[0];
		JetObject jfe;
		for (i = 0; i < vFrml.size(); i++) {
			jfe = (JetObject) vFrml.elementAt(i);
			try {
				if (jfe instanceof JetUFormula) {
					// Validity is checked against cat, the universe set just above.
					if (jq.isFieldValidToQuery(cat,
							(JetUResourceEntity) jfe, jd.getResourceName())) {
						if (((JetUFormula) jfe).canSummary() &&
						((JetUFormula) jfe).isGroupBy(sGroup)) {
							sFrmls[nFrml++] = ((JetUFormula) jfe)
									.getResourceName();
						}
					}
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nFrml];
		System.arraycopy(sFrmls, 0, ret, 0, nFrml);
		return ret;
	}

	public String[] getChartFunctions(String iQrbname, String iFrmlname) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		JetUQueriable jq = db.getQueriableByResourceName(iQrbname);
		return getChartFunctions(cat, jq, iFrmlname);
	}

	public String[] getChartFunctions(String iDatasrcname,
			String iQrbname, String iFrmlname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iQrbname);
		}
		return getChartFunctions(ju, jq, iFrmlname);
	}

	/**
	 * sGroup holds the formula name passed in as iFrmlname.
	 */
	String[] getChartFunctions(JetUUniverse ju, JetUQueriable jq,
			String sGroup) {

		if (jq == null) return new String[0];
		Vector vFunc = getGroupFormula(ju, jq, sGroup);
		String[] ret = new String[vFunc.size()];
		for (int i = 0; i < vFunc.size(); i ++) {
			ret[i] = (String) vFunc.elementAt(i);
		}
		return ret;
	}

	Vector getGroupFormula(JetUUniverse ju, JetUQueriable jd,
			String sGroup) {
		Vector 			vstr 	= new Vector(10);
		Vector 	vGrp	= getGroupByFormula(ju,sGroup,jd);
		int		nGrp	= vGrp.size();
		DbColDesc 	pcd		= null;

		for (int i=0;i<nGrp;i++) {
			pcd = ((JetUFormula) vGrp.elementAt(i)).getColDesc();
			// The scan stops at the first formula without a column descriptor. Only the names
			// gathered before it are returned.
			if (pcd == null) return vstr;
			// Only numeric SQL types qualify, and global formulas are left out even when numeric.
			switch (pcd.getSqlType()) {
				case java.sql.Types.REAL:
				case java.sql.Types.DECIMAL:
				case java.sql.Types.NUMERIC:
				case java.sql.Types.INTEGER:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.TINYINT:
				case java.sql.Types.BIGINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.FLOAT:
					if (!((JetUFormula) vGrp.elementAt(i)).formulainfo.isGlobal)
					vstr.addElement(((JetUFormula) vGrp.elementAt(i)).getResourceName());
					break;
				default:
					break;
				}
			}
		return vstr;
	}

	Vector getGroupByFormula(JetUUniverse ju, String sGroup,
			JetUQueriable jd) {
		JetUFormula		jm		= null;
		Vector 			vGrp 	= new Vector();
		Vector 			vFrm	= jd.getDatabase().getFormulasAndSummaries();
		int				nFrm	= vFrm.size();
		String			sDB		= jd.getDatabase().getResourceName();

		try {
			// The try encloses the whole loop, so a grammar or reference error on one formula ends
			// the scan. Formulas found before it are kept.
			for (int i=0;i<nFrm;i++) {
				jm = (JetUFormula) vFrm.elementAt(i);
				if (jm.isGroupBy(sGroup)) {
					if (jd.isFieldValidToQuery(ju,jm.getResourceName(),sDB)) {
						vGrp.addElement(jm);
					}
				}
			}
		} catch (FormulaHasGrammarError fe) {
		} catch (CannotFindFrmlRefFld fe2) {
		} catch (CannotFindEntity fe3) {
		}
		return vGrp;
	}

	public String[] getParameterCanBeGroupedBy() {

		JetUUniverse.setUniverse(cat);
		int i=0, nPar=0;
		Vector vPar = cat.getDatabase().getParameters();

		String [] sPars1 = new String [vPar.size()];
		JetObject je;
		for (i =0;i<vPar.size();i++) {
			je = (JetObject) vPar.elementAt(i);
			// Only VARCHAR parameters are kept, and the trimmed copy holds
			// exactly those.
			if (((JetUParameter) je).getColDesc().getSqlType() == Types.VARCHAR )
				sPars1[nPar++] = ((JetUParameter) je).getResourceName();
		}
		String [] sPars2 = new String [nPar];
		System.arraycopy(sPars1, 0,sPars2 , 0, nPar);
		return sPars2;
	}

	public String[] getParameterCanBeGroupedBy(String iDataname) {

		JetUUniverse.setUniverse(cat);
		int i=0, nPar=0;
		JetUDatabase db = getDatabase(iDataname, cat);
		Vector vPar = new Vector();
		// An unknown data source leaves vPar empty, so the result is an empty array.
		if (db != null)
			vPar = db.getParameters();

		String [] sPars1 = new String [vPar.size()];
		JetObject je;
		for (i =0;i<vPar.size();i++) {
			je = (JetObject) vPar.elementAt(i);
			if (((JetUParameter) je).getColDesc().getSqlType() == Types.VARCHAR )
				sPars1[nPar++] = ((JetUParameter) je).getResourceName();
		}
		String [] sPars2 = new String [nPar];
		System.arraycopy(sPars1, 0,sPars2 , 0, nPar);
		return sPars2;
	}

	public String[] getSummaryCanBeSortedBy(String iSumname,
			String iSort) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		return getSummaryCanBeSortedBy(db.getQueriableByResourceName(iSumname),
				iSort, cat);
	}

	public String[] getSummaryCanBeSortedBy(String iDatasrcname, String iSumname,
			String iSort) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iSumname);
		}

		return getSummaryCanBeSortedBy(jq, iSort, ju);
	}

	String[] getSummaryCanBeSortedBy(
			JetUQueriable jq, String sGroup, JetUUniverse ju) {

		// The passed universe becomes current, which matters when ju is not cat.
		JetUUniverse.setUniverse(ju);
		int i = 0, nFrml = 0;
		JetUDatabase jd;
		if (jq == null)
			return new String[0];
		jd = jq.getDatabase();
		Vector vFrml = jd.getSummaries();
		String sFrmls[] = new String[vFrml.size()];
		String sDB 		= jd.getResourceName();
		JetObject jfe;
		for (i = 0; i < vFrml.size(); i++) {
			jfe = (JetObject) vFrml.elementAt(i);
			try {
				if (jfe instanceof JetUSummary) {
					if (jq.isFieldValidToQuery(ju,(JetUResourceEntity) jfe, sDB)) {
						if (((JetUSummary) jfe).isGroupBy(sGroup)) {
							sFrmls[nFrml++] = ((JetUSummary) jfe)
									.getResourceName();
						}
					}
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nFrml];
		System.arraycopy(sFrmls, 0, ret, 0, nFrml);
		return ret;
	}

	public String[] getMappingnames(String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		JetUQueriable jq = db.getQueriableByResourceName(iQrbname);
		if (jq != null) {
			Vector fields = jq.getFields();
			String[] names = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++)
				names[i] = ((JetUResourceEntity) fields.elementAt(i))
						.getResourceName();
			return names;
		}
		// Unlike the summary and formula lookups, an unknown query gives null, not an empty array.
		return null;
	}

	public String[] getMappingnames(String iDatasrcname, String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iQrbname);
		}
		if (jq != null) {
			Vector fields = jq.getFields();
			String[] names = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++)
				names[i] =
						((JetUResourceEntity) fields.elementAt(i)).getResourceName();
			return names;
		}
		return null;
	}

	void addTables(String qualifier,
								 String owner,
								 Connection con,
								 Vector tables,
								 boolean withSystem,
								 int TableType) {
	    JetUUniverse.setUniverse(cat);
		Vector vtabs=new Vector();
		try{
			DatabaseMetaData metadata=con.getMetaData();
			String tabletype=null;
			// This value goes to getTables as the table-name pattern: "%" for the InterClient
			// driver and null for every other driver.
			if(metadata.getDriverName().equals("InterClient")){
				tabletype="%";
			}else if(con.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")
				 && Locale.getDefault().toString().startsWith("zh") ){
				// set the default row prefetch to 300
				Class clz = con.getClass();
				try {
					Method m = clz.getDeclaredMethod("setDefaultRowPrefetch", new Class[]{int.class});
					Object[] objParms={new Integer(300)};
					m.invoke(con,objParms);
				} catch (Throwable e ) {
				}
			}
			ResultSet rs=metadata.getTables(qualifier,owner,tabletype,null);
			boolean go=rs.next();
			// If the first lookup returns no rows, it is run once more with "%" as the name
			// pattern.
			if(!go){//try again
				rs.close();
				rs=metadata.getTables(qualifier,owner,"%",null);
				go=rs.next();

			}
			while(go){
				// JDBC getTables columns 1 to 4 are catalog, schema, name and type. Only the name
				// is trimmed.
				String qualifiertemp=rs.getString(1);
				String ownertemp=rs.getString(2);
				String nametemp=rs.getString(3);
				nametemp=nametemp.trim();
				String typetemp=rs.getString(4);
				PsqlTable table=new PsqlTable(qualifiertemp,ownertemp,nametemp,typetemp);

				// When both qualifier and owner are given, rows are taken as they come. Otherwise
				// a table already in vtabs with the same qualifier, owner and name is skipped.
				if(qualifier!=null&&owner!=null){
					vtabs.addElement(table);
					   if(table.isSystemTable()&&withSystem==false)  {

					   }else{
						   vtabs.addElement(table);
						   // TableType -1 accepts every kind. TABLE, VIEW, SYNONYM and ALIAS accept only tables,
						   // views, synonyms and aliases. Only names reach the caller's vector,
						   // and vtabs is local.
						   if(TableType== TABLE && table.isTable()){
							   tables.addElement(table.getName());
						   }else if(TableType== VIEW && table.isView()){
							   tables.addElement(table.getName());
						   }else if(TableType== SYNONYM && table.isSynonym()){
							   tables.addElement(table.getName());
						   }else if(TableType== ALIAS && table.isAlias()){
							   tables.addElement(table.getName());
						   }else if(TableType== -1){
							   tables.addElement(table.getName());
						   }

					   }
				}else{
					if(PsqlTable.getTableByName(vtabs,table.getQualifier(),table.getOwner(),table.getName()
											,false)==null){
					   if(table.isSystemTable()&&withSystem==false){

					   }else{
						   vtabs.addElement(table);
						   if(TableType== TABLE && table.isTable()){
							   tables.addElement(table.getName());
						   }else if(TableType== VIEW && table.isView()){
							   tables.addElement(table.getName());
						   }else if(TableType== SYNONYM && table.isSynonym()){
							   tables.addElement(table.getName());
						   }else if(TableType== ALIAS && table.isAlias()){
							   tables.addElement(table.getName());
						   }else if(TableType== -1){
							   tables.addElement(table.getName());
						   }

					   }
					}

				 }

			    go=rs.next();
			}
	                rs.close();

		}catch(SQLException sqle){
			setError(sqle);
		}catch(Exception cnfe){
			setError(cnfe);
		}


	}

	Vector getTablesInDatabase(String Database,
							   String PsqlConnectionName,
							   String qualifier,
							   String owner,
							   boolean withSystem,
							   int TableType) {
		clearMsg();
	    JetUUniverse.setUniverse(cat);
		Vector vqualifiers=new Vector();
		Vector vowners=new Vector();
		Vector tables=new Vector();

		java.sql.Connection con=null;
		// If the universe has no connection, an error is recorded and an empty vector is returned.
		JetUJDBCConnection jcon	= findJDBCConnection(Database,PsqlConnectionName);
		if (jcon==null) {
			setError("there is no connection in current universe");
			return tables;
		}
		try{
			con = toolkit.db.ConnectionToolkit.getConnection(jcon);
			toolkit.db.PsqlJdbcDSInfo DSinfo=new  toolkit.db.PsqlJdbcDSInfo(con,true);
			DSinfo.getSupportInfo();
			// Owners and qualifiers are gathered only when the driver reports support for them. A
			// null argument means all of them, and a given one is used alone.
			if(DSinfo.bSuppOwner){
				if(owner==null){
					vowners=getOwners(con);
				}else
					vowners.add(owner);
			}
			if(DSinfo.bSuppQlf){
				if(qualifier==null){
					vqualifiers=getQualifiers(con);
				}else
					vqualifiers.add(qualifier);
			}
			// With neither list filled, one unfiltered call is made. With both filled, one call is
			// made per qualifier and owner pair, e.g. 2 qualifiers × 3 owners = 6 calls appending
			// to the same vector.
			if(vqualifiers.size()==0&&vowners.size()==0){
				addTables(null,null,con,tables,withSystem,TableType);
			}else if(vqualifiers.size()==0){
				for(int i=0;i<vowners.size();i++){
					addTables(null,(String)vowners.elementAt(i),con,tables,withSystem,TableType);
				}
			}else if(vowners.size()==0){
				for(int i=0;i<vqualifiers.size();i++){
					addTables((String)vqualifiers.elementAt(i),null,con,tables,withSystem,TableType);
				}

			}else{
				for(int i=0;i<vqualifiers.size();i++){
					for(int j=0;j<vowners.size();j++){
					  addTables((String)vqualifiers.elementAt(i),
								(String)vowners.elementAt(j),con,tables,withSystem,TableType);
					}
				}

			}
			toolkit.db.ConnectionToolkit.freeConnection(con);
		}catch(SQLException sqle){
			setError(sqle);
		}catch(ClassNotFoundException cnfe){
			setError(cnfe);
		}
		return tables;
	}

	private JetUConnection findConnection(String sDs, String sMp) {

		JetUUniverse.setUniverse(cat);
		JetUConnection jc = null;
		JetUDatabase jd = getDatabase(sDs, cat);
		if (jd != null) {
			if (sMp == null) {
				jc = jd.getConnection();
			} else {
				jc = jd.getConnectionByResourceName(sMp);
			}

		}
		return jc;
	}

	Vector getOwners(Connection con){
		Vector vstr=new Vector();
		DatabaseMetaData dbmd;
		String			 sStr;
		try{
			dbmd=con.getMetaData();
			ResultSet rs=dbmd.getSchemas();//get the owners in database

			boolean go=rs.next();
			while(go){
				sStr = rs.getString(1);
				// Blank schema names and repeats are dropped. Errors here are swallowed without
				// setError, and whatever was read so far is returned.
				if (sStr.trim().length()!=0 && !toolkit.db.DbTools.hasTheStringInVector(sStr,vstr))  vstr.addElement(sStr);
				go=rs.next();
			}
			rs.close();

		}catch(SQLException sqle){
		}catch(Exception cnfe){
		}
		return vstr;
	}

	Vector getQualifiers(Connection con){
		Vector vstr=new Vector();
		DatabaseMetaData dbmd;
		String			 sStr;
		try{
			dbmd=con.getMetaData();
			ResultSet rs=dbmd.getCatalogs();
			boolean go=rs.next();
			while(go){
				sStr = rs.getString(1);
				if (sStr.trim().length()!=0 && !toolkit.db.DbTools.hasTheStringInVector(sStr,vstr))  vstr.addElement(sStr);
				go=rs.next();
			}
			rs.close();

		}catch(SQLException sqle){
			// Unlike getOwners, this records the error before returning the qualifiers read so
			// far.
			setError(sqle);
		}catch(Exception cnfe){
			setError(cnfe);
		}
		return vstr;
	}

	Vector getProcedures(String sDb) {

		JetUUniverse.setUniverse(cat);
		JetUConnection jcn = cat.getDatabase(sDb).getConnection();

		// A database with no connection gives null, not an empty vector.
		if (jcn == null) return null;
		return jcn.getProcedures();
	}

	public String mapFunction(int iFunc) {
		JetUUniverse.setUniverse(cat);
		// Codes not listed, e.g. 7 or 12 to 15, map to "error".
		String str = "";
		if (iFunc == 1)
			str = "Count";
		else if (iFunc == 2)
			str = "Sum";
		else if (iFunc == 3)
			str = "Minimum";
		else if (iFunc == 4)
			str = "Maximum";
		else if (iFunc == 5)
			str = "DistinctCount";
		else if (iFunc == 6)
			str = "Average";
		else if (iFunc == 8)
			str = "PopulationStdDev";
		else if (iFunc == 9)
			str = "PopulationVariance";
		else if (iFunc == 10)
			str = "StdDev";
		else if (iFunc == 11)
			str = "Variance";

		else if (iFunc == 16)
			str = "RunningCount";
		else if (iFunc == 17)
			str = "RunningsUM";

		else if (iFunc == 18)
			str = "RunningMinimum";

		else if (iFunc == 19)
			str = "RunningMaximum";

		else if (iFunc == 20)
			str = "RunningDistinctCount";

		else if (iFunc == 21)
			str = "RunningAvg";
		else {
			str = "error";
		}

		return str;
	}

	boolean checkClass(String className) {

		JetUUniverse.setUniverse(cat);

		boolean flag = false;
		try {
			// The class must be loadable and must be instantiable with no arguments. Any failure
			// is recorded and the result is false.
			Object uds = Class.forName(className).newInstance();
			// Only JRResultSet and JRUserDataSource implementations are accepted.
			if (uds instanceof JRResultSet)
				flag = true;
			else if (uds instanceof JRUserDataSource)
				flag = true;
		} catch (Exception en) {
			setError(en);
		}
		return flag;
	}

	JetUUniverse getCatalog() {

		return cat;
	}

	boolean runProcedure(String functionName,
									   JdbcDatabase db,
									   ProcInfo pi,
									   int jdbctype,
									   DateTimeFormat dateformat)
			throws ParameterFormatInvalid, SQLException, ClassNotFoundException, JRStopEngineException{
		JetUUniverse.setUniverse(cat);

		boolean flag=true;
		DbProcedure dbp=new DbProcedure(db,pi,jdbctype,dateformat);
		dbp.getSupportInfo(((JetUConnection)dateformat).getSupportInfo());
		try{
			ResultSet rs=dbp.getResultSet();
			// A procedure that yields no result set makes this return false. dbp is closed even
			// when fetching columns throws.
			if(rs!=null) pi.fetchProcColumns(rs);
			else flag=false;
		}finally{
			dbp.close();
		}
		return flag;
	}

	void initProcParameterItems(JetUProcedure jp) {
		JetUUniverse.setUniverse(cat);
		Vector vct = jp.getParameters();
		int ntmp = vct.size();
		JetUProcParameter jpp = null;
		String sss = null;
		for (int i = 0; i < ntmp; i++) {
			sss = "";
			jpp = (JetUProcParameter) vct.elementAt(i);
			sss = jpp.getResourceName();
			StringBuffer errMsg= new StringBuffer();
			// A name the database rejects gets the procedure name as a prefix: procedure "P1" with
			// parameter "ID" becomes "P1_ID".
			if (!jp.getDatabase().IsMappingNameOK(sss,errMsg)) {
				sss = jp.getResourceName() + "_" + sss;
			}
			String tmpssb = MappingSQLType.mapSQLTypeToString(jpp.
					getSQLType());
			String mea = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
											 new String[] {
											 String.valueOf(jpp.getIndex()),
											 jpp.getProcedureName(),
											 jpp.getSQLTypeName()});

			String default_value=jpp.getValue();
			JetUParameter jup = new JetUParameter(sss, "", mea, tmpssb, default_value);
			try {
				// A failed parameter check is ignored, and the parameter is still added below.
				jup.checkParameter(Locale.getDefault());
			} catch (InvalidParameterException e) {
			}
			jp.getDatabase().addParameter(jup);
			// the procedure's parameter takes the name of the catalog parameter it is matched with
			jpp.setResourceName(sss);

		}

	}

    /**
     * Set to false by parseFormula; nothing in this class sets it to true.
     */
    private boolean parseNeeded = false;

    /**
     * Returns the first unused "FormulaN" starting at 1. With Formula1 and Formula2 present it
     * returns "Formula3". With only Formula2 present it returns "Formula1". The database for
     * qualifyname must exist.
     */
    private String getNextFormulaName(JetUUniverse universe,
                              String qualifyname)
    {
        int index = 1;
        JetUUniverse.setUniverse(universe);
        JetUDatabase db = universe.getDatabase(qualifyname);
        while (db.getFormulaByResourceName("Formula" + index) != null)
        {
            index++;
        }
        return "Formula" + index;
    }

    /**
     * Returns the first "QueryN", counting from 1, that is not already a queriable under
     * resourcename in cat.
     */
    private String getNextQueryName(String resourcename)
    {
        int index = 1;
        JetUUniverse.setUniverse(cat);
        while (cat.getQueriableByResourceName(resourcename, "Query" + index) != null)
        {
            index++;
        }
        return "Query" + index;
    }

    /**
     * Raises reportidx to the highest N among files named "ReportN.cls" in reportPath, matched
     * case-insensitively. An unreadable or missing directory leaves reportidx unchanged.
     */
    void lookForCurrentReportIndex(String reportPath)
    {

        JetUUniverse.setUniverse(cat);
        File dir = new File(reportPath);
        String[] files = dir.list(new ReportFilter());
        if (files != null)
        {
            int size = files.length;
            int compidx;
            // Every file is scanned, and reportidx only ever grows. For example, "Report3.cls" and
            // "report12.CLS" leave reportidx at 12 or higher.
            while (--size >= 0)
            {
                if (files[size].length() > 6 &&
                    files[size].substring(0, 6).equalsIgnoreCase("Report"))
                {
                    try
                    {
                        // The number is whatever lies between "Report" and the first ".cls".
                        // "Report.cls" yields "" and "ReportA.cls" yields "A". Both throw
                        // NumberFormatException and are skipped.
                        compidx = Integer.parseInt(files[size].substring(6,
                            files[size].toLowerCase().indexOf(".cls")));
                    }
                    catch (NumberFormatException e)
                    {
                        continue;
                    }
                    reportidx = Math.max(compidx, reportidx);
                }
            }
        }
    }

    /**
     * Accepts names ending in ".cls" in any letter case.
     */
    class ReportFilter implements FilenameFilter
    {
        private final String extension = ".cls";

        @Override
        public boolean accept(File dir, String name)
        {
            if (name.toLowerCase().endsWith(extension))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Get an universe modify state
     * @return universe mofify state
     */
    public boolean isModified()
    {
        JetUUniverse.setUniverse(cat);
        return cat.IsModified();
    }

    /**
     * set the modify flag of universe
     * @param b
     */
    public void setModified(boolean b)
    {
        JetUUniverse.setUniverse(cat);
        cat.setModified(b);
    }

    /**
     * find all tables with specified name, qualifier and owner
     * @param tabs  table vector
     * @param qname qualifier name
     * @param oname owner name
     * @param jname table name
     * @return matching table vector list
     */
    private Vector findTables(Vector tabs, String qname, String oname, String jname)
    {
        JetUUniverse.setUniverse(cat);
        Vector v = new Vector();
        PsqlTable tab;
        String qname2, oname2;

        // A null qualifier or owner matches tables whose own value is null or blank. The arguments
        // themselves are not trimmed, so "  " does not match a blank table qualifier.
        if (null == qname)
        {
            qname = "";
        }
        if (null == oname)
        {
            oname = "";
        }

        for (int index = 0; index < tabs.size(); index++)
        {
            tab = (PsqlTable) tabs.elementAt(index);
            // The table name is compared case-insensitively, but qualifier and owner must match
            // exactly, case included.
            if (tab.getName().equalsIgnoreCase(jname))
            {
                qname2 = tab.getQualifier();
                if (null == qname2 || qname2.trim().length() == 0)
                {
                    qname2 = "";
                }
                if (qname2.equals(qname))
                {
                    oname2 = tab.getOwner();
                    if (null == oname2 || oname2.trim().length() == 0)
                    {
                        oname2 = "";
                    }
                    if (oname2.equals(oname))
                    {
                        v.addElement(tab);
                    }
                }
            }
        }
        return v;
    }

    private boolean isSameColumnType(PsqlColumn col, PsqlColumn col2)
    {
        // check mapping column type.
        JetUUniverse.setUniverse(cat);
        boolean bResult = false;
        int coltype = col.getType();
        int coltype2 = col2.getType();
        // Types must be identical. For CHAR, VARCHAR and LONGVARCHAR the lengths must also match;
        // for other types length is ignored.
        if (coltype == coltype2)
        {
            if (isVarCharTypes(col.getType()))
            {
                if (col.length == col2.length)
                {
                    bResult = true;
                }
                else
                {
                    bResult = false;
                }
            }
            else
            {
                bResult = true;
            }
        }
        return bResult;
    }

    boolean isVarCharTypes(int type)
    {
        if (type == Types.VARCHAR ||
            type == Types.CHAR ||
            type == Types.LONGVARCHAR)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * find join info if existed in join vectors.
     * @param joins
     * @param join
     * @return true, if found; else false.
     */
    private boolean containsJoin(Vector joins, PsqlJoin join)
    {
        JetUUniverse.setUniverse(cat);
        boolean bFound = false;

        // A join matches only in the same direction: from and to are not swapped. All four names
        // and the operator are compared case-insensitively.
        for (int i = joins.size(); --i >= 0;)
        {
            PsqlJoin jn = (PsqlJoin) joins.elementAt(i);
            if (jn.getTableFrom().getName().equalsIgnoreCase(join.getTableFrom().getName()) &&
                jn.getColumnFrom().getName().equalsIgnoreCase(join.getColumnFrom().getName()) &&
                jn.getTableTo().getName().equalsIgnoreCase(join.getTableTo().getName()) &&
                jn.getColumnTo().getName().equalsIgnoreCase(join.getColumnTo().getName()) &&
                jn.getOperator().equalsIgnoreCase(join.getOperator()))
            {
                bFound = true;
                break;
            }
        }
        return bFound;
    }

    /**
     * get the quote character of the default connection, for SQL to use.
     */
    public String getQuoteChar()
    {
        JetUUniverse.setUniverse(cat);
        JetUJDBCConnection jdbc = findJDBCConnection(null, null);
        // Falls back to DbTools.sQuoteChar when there is no default JDBC connection or it reports
        // no quote character.
        String str = DbTools.sQuoteChar;
        if (jdbc != null)
        {
            str = jdbc.getSupportInfo().getQuoteChar();
            if (str == null)
            {
                str = DbTools.sQuoteChar;
            }
        }
        return str;
    }

    /**
     * get the quote character of a database connection
     * @param qualifyname database name
     * @return quote character
     */
    public String getQuoteChar(String qualifyname)
    {
        JetUUniverse.setUniverse(cat);
        JetUDatabase db = getDatabase(qualifyname, cat);
        JetUJDBCConnection jdbc = null;
        String str;
        // The connection is only looked up when the database exists; otherwise the default quote
        // character is returned.
        if (db != null)
        {
            jdbc = findJDBCConnection(qualifyname, null);
        }

        str = DbTools.sQuoteChar;
        if (jdbc != null)
        {
            str = jdbc.getSupportInfo().getQuoteChar();
            if (str == null)
            {
                str = DbTools.sQuoteChar;
            }
        }
        return str;
    }

    /**
     * get the quote character of a connection
     * @param qualifyname database name
     * @param jname connection name
     * @return quote character
     */
    public String getQuoteChar(String qualifyname, String jname)
    {
        JetUUniverse.setUniverse(cat);
        JetUJDBCConnection jdbc = findJDBCConnection(qualifyname, jname);
        String str;

        // Same fallback as the other overloads: DbTools.sQuoteChar when the connection or its
        // quote character is null.
        str = DbTools.sQuoteChar;
        if (jdbc != null)
        {
            str = jdbc.getSupportInfo().getQuoteChar();
            if (str == null)
            {
                str = DbTools.sQuoteChar;
            }
        }
        return str;
    }

    // Looks up the qualified name of a resource by its resource name and object type.
    private String findQualifyName(String qualifyname, String resourcename, int type,
                             JetUUniverse universe)
    {
        JetUUniverse.setUniverse(universe);
        JetUResourceEntity resource;
        JetUDatabase database = getDatabase(qualifyname, universe);
        JetUQueriable logic;
        if (database == null)
        {
            return null;
        }
        // Type 15 resolves to the database itself, without looking at resourcename.
        if (type == DATABASE)
        {
            return database.getQualifyName();
        }
        else
        {
            switch (type)
            {
                case CONNECTION:
                {
                    JetUConnection conn =
                        database.getConnectionByResourceName(resourcename);
                    return conn != null ? conn.getQualifyName() : null;
                }
                case TABLE:
                {
                    JetUTableView table = database.getConnection().
                        getTableViewsByResourceName(resourcename, 1);
                    return table != null ? table.getQualifyName() : null;
                }
                case VIEW:
                {
                    JetUTableView table = database.getConnection().
                        getTableViewsByResourceName(resourcename, 2);
                    return table != null ? table.getQualifyName() : null;
                }
                case QUERY:
                {
                    JetUQuery query = database.GetQueryByResourceName(
                        resourcename);
                    return query != null ? query.getQualifyName() : null;
                }
                case PROCEDURE:
                {
                    // Cases 6, 7 and 8 return null when the name exists but belongs to a different
                    // kind of queriable.
                    logic = database.getQueriableByResourceName(resourcename);
                    return (logic != null) ?
                        (logic instanceof JetUProcedure ?
                         ( (JetUProcedure) logic).getQualifyName() : null) : null;
                }
                case FILESQL:
                {
                    logic = database.getQueriableByResourceName(resourcename);
                    return (logic != null) ?
                        (logic instanceof JetUFileQuery ?
                         ( (JetUFileQuery) logic).getQualifyName() : null) : null;
                }
                case UDS:
                {
                    JetUQueriable jqueable = database.getQueriableByResourceName(
                        resourcename);
                    return (jqueable != null) ?
                        (jqueable instanceof JetUUserDataSource ?
                         ( (JetUUserDataSource) jqueable).getQualifyName() : null) : null;
                }
                case FORMULA:
                {
                    JetUFormula formula =
                        database.getFormulaByResourceName(resourcename);
                    return formula != null ? formula.getQualifyName() : null;
                }
                case SUMMARY:
                {
                    JetUSummary summary =
                        database.getSummaryByResourceName(resourcename);
                    return summary != null ? summary.getQualifyName() : null;
                }
                case PARAMETER:
                {
                    JetUParameter param = database.getParameterByResourceName(
                        resourcename);
                    return param != null ? param.getQualifyName() : null;
                }
                case WHEREPORTION:
                {
                    JetUWherePortion where =
                        database.getWherePortionByResourceName(resourcename);
                    return where != null ? where.getQualifyName() : null;
                }
                // These type codes never resolve to a qualified name.
                case BUSINESSLOGIC_CATEGORY:
                case BUSINESSLOGIC_DIMENSION:
                case BUSINESSLOGIC_MEASURE:
                case 21:
                case BUSINESSLOGIC_DETAILINFO:
                case BUSINESSLOGIC_HIERARCHY:
                case BUSINESSLOGIC_HIERARCHYCONTAINER:
                    return null;
                case BUSINESSLOGIC:
                {
                    JBusinessLogic qbl = null;
                    // The first business logic whose name matches case-insensitively wins.
                    Vector defs = getAllBusinessLogics(database);
                    for (int i = 0; i < defs.size(); i++)
                    {
                        qbl = (JBusinessLogic) defs.get(i);
                        if (qbl.getName().equalsIgnoreCase(resourcename))
                        {
                            return ( (JetObject) defs.get(i)).getQualifyName();
                        }
                    }
                    return null;
                }
                case XML_CONNECTION:
                {
                    // Assumes the connection found under this name is a JetUXMLConnection.
                    JetUXMLConnection conn = (JetUXMLConnection)
                        database.getConnectionByResourceName(resourcename);
                    return conn != null ? conn.getQualifyName() : null;
                }
                case BUSINESSVIEW:
                {
                    JBusinessLogic qbl = null;
                    Vector defs = collectBusinessLogics(database, true);
                    for (int i = 0; i < defs.size(); i++)
                    {
                        qbl = (JBusinessLogic) defs.get(i);
                        if (qbl.getName().equalsIgnoreCase(resourcename))
                        {
                            return ( (JetObject) defs.get(i)).getQualifyName();
                        }
                    }
                    return null;
                }
                // Other types try three lookups in order: a resource of the database, then a
                // queriable, then a table or view of the database's connection. The first hit
                // wins.
                default:
                {
                    resource = database.getResourceByName(resourcename);
                    if (resource != null)
                    {
                        return resource.getQualifyName();
                    }
                    else
                    {
                        JetUResourceContainer container;
                        container = (JetUResourceContainer)
                            database.getQueriableByResourceName(resourcename);
                        if (container != null)
                        {
                            return container.getQualifyName();
                        }
                        else
                        {
                            JetUConnection conn = database.getConnection();
                            if (conn != null)
                            {
                                container = conn.GetTableOrViewByResourceName(resourcename);
                            }
                            else
                            {
                                container = null;
                            }
                            if (container != null)
                            {
                                return container.getQualifyName();
                            }
                            else
                            {
                                return null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * get the qualify name of object.
     * The query is used to provide other interface for handle in handle = parse(query);
     * @param query
     * @param type
     * @return if found, a qualified name; else null.
     */
    public String getHandle(String query, int type)
    {
        // Resolves the name within the default data source.
        return findQualifyName(getDefaultDataSourceName(), query, type, cat);
    }

    /**
     * get the qualify name of object.
     * @param qname database name
     * @param query
     * @param type
     * @return if found, a qualified name; else null.
     */
    public String getHandle(String qname, String query, int type)
    {
        return findQualifyName(qname, query, type, cat);
    }

    /**
     * get function list for query column.
     * @param queryItem
     * @return a function list.
     */
    public String[] getFunctions(String queryItem)
    {
        JetUUniverse.setUniverse(cat);
        JetUResourceEntity entity = null;
        // Looks only in cat's default database. An entity without a column description passes -1
        // on to getFunctions(int); an unknown entity gives an empty array.
        JetUDatabase database = cat.getDatabase();
        entity = database.getResourceByName(queryItem);
        if (entity != null)
        {
            DbColDesc desc = entity.getColDesc();
            int iType = -1;
            if (null != desc)
            {
                iType = desc.getSqlType();
            }
            return getFunctions(iType);
        }
        else
        {
            return new String[0];
        }
    }

    public String[] getFunctions(String qname, String queryItem)
    {
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(qname, cat);
        JetUResourceEntity entity = null;
        if (database != null)
        {
            entity = database.getResourceByName(queryItem);
        }
        // Here an entity without a column description gives an empty array rather than a lookup
        // with -1.
        if (entity != null && entity.getColDesc() != null)
        {
            return getFunctions(entity.getColDesc().getSqlType());
        }
        else
        {
            return new String[0];
        }
    }

    /**
     * Entries follow this fixed order and each appears only if SumaryFuncs accepts it for sqlType.
     * An accepted COUNT adds both "Count" and "DistinctCount".
     */
    public String[] getFunctions(int sqlType)
    {
        Vector v = new Vector();
        if (SumaryFuncs.justify("COUNT", sqlType))
        {
            v.add("Count");
            v.add("DistinctCount");
        }
        if (SumaryFuncs.justify("SUM", sqlType))
        {
            v.add("Sum");
        }
        if (SumaryFuncs.justify("AVERAGE", sqlType))
        {
            v.add("Average");
        }
        if (SumaryFuncs.justify("MAXIMUM", sqlType))
        {
            v.add("Maximum");
        }
        if (SumaryFuncs.justify("MINIMUM", sqlType))
        {
            v.add("Minimum");
        }
        if (SumaryFuncs.justify("POPULATIONSTDDEV", sqlType))
        {
            v.add("PopulationStdDev");
        }
        if (SumaryFuncs.justify("POPULATIONVARIANCE", sqlType))
        {
            v.add("PopulationVariance");
        }
        if (SumaryFuncs.justify("STDDEV", sqlType))
        {
            v.add("StdDev");
        }
        if (SumaryFuncs.justify("VARIANCE", sqlType))
        {
            v.add("Variance");
        }
        // The running names are checked in upper case, like the literals above.
        if (SumaryFuncs.justify("RunningCount".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_COUNT");
        }
        if (SumaryFuncs.justify("RunningSum".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_SUMMARY");
        }
        if (SumaryFuncs.justify("RunningMaximum".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_MAXIMUM");
        }
        if (SumaryFuncs.justify("RunningMinimum".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_MINIMUM");
        }
        if (SumaryFuncs.justify("RunningAvg".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_AVERAGE");
        }
        if (SumaryFuncs.justify("RunningDistinctCount".toUpperCase(), sqlType))
        {
            v.add("Aggregation.FUNC_NAME_RUNNING_DISTINCTCOUNT");
        }
        String[] funcs = new String[v.size()];
        v.copyInto(funcs);
        return funcs;
    }

    // extracts the mapping name following '@' or ':' in a query text
    String getMappingName(String text)
    {
        String mappingname;
        int order = text.indexOf('@');
        if (order == -1)
        {
            order = text.indexOf(':');
        }

        if (order != -1)
        {
            String endFlags = " )";
            mappingname = text.substring(order + 1);

            // Assumes at least one character follows the marker.
            if (mappingname.charAt(0) != '\"')
            {
                //unquoted query
                int index = 0;
                while ((endFlags.indexOf((mappingname.charAt(index))) == -1))
                {
                    index++;
                    if (index >= mappingname.length())
                    {
                        break;
                    }
                }
                if (index < mappingname.length())
                {
                    mappingname = mappingname.substring(0, index);
                }
            }
            else
            {
                //quoted query
                int index = mappingname.lastIndexOf('\"');
                // If the only quote is the opening one, index is 0 and the name is returned with
                // its leading quote.
                if (index > 0)
                {
                    mappingname = mappingname.substring(1, index);
                }
            }
        }
        else
        {
            mappingname = null;
        }
        return mappingname;
    }

    /**
     * Rename object
     * @param oldName
     * @param newName
     * @param type
     */
    public void rename(String oldName, String newName, int type)
    {
        // Clears earlier messages so that any error afterwards belongs to this call.
        clearMsg();

        JetUDBTreeNode node = null;
        switch (type)
        {
            case CONNECTION:
                node = cat.getConnectionByResourceName(oldName);
                break;
            case TABLE:
                node = cat.getDatabase().getConnection().
                    getTableViewsByResourceName(oldName, 1);
                break;
            case VIEW:
                node = cat.getDatabase().getConnection().
                    getTableViewsByResourceName(oldName, 2);
                break;

            case COLUMN:
                node = cat.getResourceByName(oldName);
                break;
            case QUERY:
                node = cat.GetQueryByResourceName(oldName);
                break;
            case PROCEDURE:
                node = (JetUDBTreeNode)
                    cat.getQueriableByResourceName(oldName);
                break;
            case FILESQL:
                node = (JetUDBTreeNode)
                    cat.getQueriableByResourceName(oldName);
                break;
            case UDS:
                node = (JetUDBTreeNode)
                    cat.getQueriableByResourceName(oldName);
                break;
            case FORMULA:
                node = cat.getDatabase().
                    getFormulaByResourceName(oldName);
                break;
            case SUMMARY:
                node = cat.getDatabase().
                    getSummaryByResourceName(oldName);
                break;
            case PARAMETER:
                node = cat.getDatabase().
                    getParameterByResourceName(oldName);
                break;
            case WHEREPORTION:
                node = cat.getDatabase().
                    getWherePortionByResourceName(oldName);
                break;

            case DATABASE:
                node = getDatabase(oldName, cat);
                break;
            default:
                break;
        }
        if (node != null)
        {
            if (referResource != null)
            {
                try
                {
                    // Rename also any references
                    referResource.renameRefBeforeAction(node, newName,
                        true, new Hashtable(), false);
                }
                catch (RefResourceException e)
                {
                    setError("rename(\"" + oldName + "\",\"" + newName +
                             "\",\"" + type +
                             "\"): rename resource name " + "[" + oldName +
                             "] failed.");
                    setError(e);
                }
            }

            // A database is renamed through its own rename(); every other node only changes its
            // resource name.
            if (type == DATABASE)
            {
                ( (JetUDatabase) node).rename(newName);
            }
            else
            {
                node.setResourceName(newName);
            }
        }
        else
        {
            setError("rename(\"" + oldName + "\",\"" + newName +
                     "\",\"" + type +
                     "\"): void resource name " + "[" + oldName + "]");
        }
    }

    /**
     * Rename object
     * @param database name
     * @param oldName
     * @param newName
     * @param type
     */

    public void rename(String database, String oldName, String newName,
                       int type)
    {
        clearMsg();

        JetUDBTreeNode node = null;
        JetUDatabase db = getDatabase(database, cat);

        if (db == null)
        {
            // An unknown database name returns without setting any error, so after clearMsg() the
            // caller sees no message.
            return;
        }
        switch (type)
        {
            case CONNECTION:
                node = db.getConnectionByResourceName(oldName);
                break;

            case TABLE:
                node = db.getConnection().
                    getTableViewsByResourceName(oldName, 1);
                break;
            case VIEW:
                node = db.getConnection().
                    getTableViewsByResourceName(oldName, 2);
                break;

            case COLUMN:
                node = db.getResourceByName(oldName);
                break;
            case QUERY:
                node = db.GetQueryByResourceName(oldName);
                break;
            case PROCEDURE:
                node = (JetUDBTreeNode) db.getQueriableByResourceName(
                    oldName);
                break;
            case FILESQL:
                node = (JetUDBTreeNode) db.getQueriableByResourceName(
                    oldName);
                break;
            case UDS:
                node = (JetUDBTreeNode) db.getQueriableByResourceName(
                    oldName);
                break;
            case FORMULA:
                node = db.getFormulaByResourceName(oldName);
                break;
            case SUMMARY:
                node = db.getSummaryByResourceName(oldName);
                break;
            case PARAMETER:
                node = db.getParameterByResourceName(oldName);
                break;
            case WHEREPORTION:
                node = db.getWherePortionByResourceName(oldName);
                break;

            case DATABASE:
                node = db;
                break;
            default:
                break;
        }
        if (node != null)
        {
            if (referResource != null)
            {
                try
                {
                    // Rename also any references
                    referResource.renameRefBeforeAction(node, newName, true,
                        new Hashtable(), false);
                }
                catch (RefResourceException e)
                {
                    setError("rename(\"" + oldName + "\",\"" + newName + "\",\"" +
                             type +
                             "\"): rename resource name " + "[" + oldName +
                             "] failed.");
                    setError(e);
                }
            }

            if (type == DATABASE)
            {
                ( (JetUDatabase) node).rename(newName);
            }
            else
            {
                node.setResourceName(newName);
            }
        }
        else
        {
            setError("rename(\"" + oldName + "\",\"" + newName +
                     "\",\"" + type +
                     "\"): void resource name " + "[" + oldName + "]");
        }
    }

    /**
     * Get ObjectInfo from qualifyName
     * @param qualifyName
     * @param type
     * @return ObjectInfo
     */
    public ObjectInfo getObjectInfo(String qualifyName, int type)
    {
        // The first argument is used as the resource name in the default data source.
        String handle = getHandle(qualifyName, type);
        if (handle != null)
        {
            return getObjectInfo(handle);
        }
        else
        {
            setError("getObjectInfo(" + qualifyName +
                     "," + type + ") void resourceName or type.");
            return null;
        }
    }

    public ObjectInfo getObjectInfo(String qualifyName, String qname, int type)
    {
        String handle = getHandle(qualifyName, qname, type);
        if (handle != null)
        {
            return getObjectInfo(handle);
        }
        else
        {
            setError("getObjectInfo(" + qname +
                     "," + type + ") void resourceName or type.");
            return null;
        }
    }

    /**
     * Get ObjectInfo from handle
     * @param handle
     * @return ObjectInfo
     */
    public ObjectInfo getObjectInfo(String handle)
    {
        // Copies the object's properties into a new ObjectInfo. An unknown handle records an error
        // and returns null.
        JetObject obj = getObj(handle);
        ObjectInfo info;
        if (obj != null)
        {
            Hashtable props = obj.getProperties();
            info = new ObjectInfo();
            info.setInfo(props);
        }
        else
        {
            setError("getObjectInfo(" + handle + ") void handle.");
            info = null;
        }
        return info;
    }

    public void setParseFmlFlag(boolean flag)
    {
        this.enabled = flag;
    }

    public boolean getParseFmlFlag()
    {
        return this.enabled;
    }

    public boolean needParse()
    {
        return this.parseNeeded;
    }

    public boolean saveC()throws WriteFailureException
    {
        // An FMLFileException is recorded and reported as false; a WriteFailureException
        // propagates to the caller.
        JetUUniverse.setUniverse(cat);
        try
        {
            return cat.Save();
        }
        catch (FMLFileException e)
        {
            setError(e);
            return false;
        }
    }

    public boolean parseFormula()
    {
        return parseFormula(getDefaultDataSourceName());
    }

    public boolean parseFormula(String dbName)
    {
        boolean rel = false;
        // Formulas are parsed in the database named dbName, not necessarily the default one.
        JetUDatabase db = cat.getDatabase(dbName);

        try
        {
            db.parseFormulas(true, true);
            rel = true;
        }
        catch (ParseFormulaFailedException e)
        {}

        // The flag is cleared whether parsing succeeded or failed, so needParse() reports false
        // even after a failed parse. Only the return value tells the caller that parsing did not
        // complete.
        this.parseNeeded = false; // formulas no longer need parsing
        return rel;
    }

	/**
	 * Looks up the data source whose JDBC URL equals "jdbc:odbc:" plus caption, ignoring case.
	 * Failing that, it tries caption as a resource name. The miss value is the literal string
	 * "NULL", not null, so callers must compare against that text.
	 */
	public String getDSNamewithConnection(String caption)
	{
		String DataSourceName = "NULL";

		Vector dbs = cat.getAllDatabases();
		String captionUrl = "jdbc:odbc:" + caption;
		
		for (int i = 0; i < dbs.size(); i++)
		{
			JetUDatabase temp = (JetUDatabase) dbs.elementAt(i);
			JetUConnection tempConn = temp.getConnection();
			
	
			if (tempConn != null && tempConn instanceof JetUJDBCConnection)
			{		
				if(((JetUJDBCConnection)tempConn).getURL().equalsIgnoreCase(captionUrl))
				{
					DataSourceName = temp.getResourceName();		
					break;
				}
			}
	
		}
	
		if(DataSourceName.equals("NULL"))
			DataSourceName = findResourceName(caption);
		
		return DataSourceName;
	}

	/**
	 * Returns the argument itself, in the caller's casing, when any database's resource name
	 * matches it ignoring case. Otherwise it returns "NULL".
	 */
	private String findResourceName(String dataSourceName)
	{
		String res = "NULL";
		Vector dbs = cat.getAllDatabases();

		for (int i = 0; i < dbs.size(); i++)
		{
			JetUDatabase temp = (JetUDatabase) dbs.elementAt(i);

			if (temp != null
					&& temp.getResourceName().equalsIgnoreCase(dataSourceName))
			{
				res = dataSourceName;

				break;
			}
		}

		return res;
	}

	/**
	 * Resolves the table's SQL type against the default data source name.
	 */
	public int getSQLType(String resName, String tabName)
	{
		String DSName = getDefaultDataSourceName();

		return getSQLType(DSName, resName, tabName);
	}

	public int getSQLType(String DSName, String resName, String tabName)
	{
		return cat.getSQLType(DSName, resName, tabName).getSqlType();
	}

	/**
	 * Scans s for '@' (char code 64) tokens and appends each one that case-insensitively matches
	 * '@' plus an entry of strings. The canonical '@'+strings[k] spelling is added, not the text
	 * as written. A null s adds nothing.
	 */
	void parseSubquery(Vector vec, String[] strings, String s)
	{
		int j = s == null ? -1 : s.indexOf(64);
		
		while (j != -1) 
		{
			String tempStr = s.substring(j);
			// A token runs only to the next space, so trailing punctuation stays in it. For
			// example, "@p," in "a=@p, b" does not match "p".
			int i = tempStr.indexOf(" ");
			String token;
			if (i != -1)
				token = tempStr.substring(0, i);
			else
				token = tempStr;
			
			for (int k = 0; k < strings.length; k++) 
			{
				if (token.equalsIgnoreCase('@' + strings[k])) 
				{
					if (vec.indexOf(token) == -1)
						vec.addElement('@' + strings[k]);
					
					break;
				}
			}
			
			if (i == -1)
				break;

			s = tempStr.substring(i);
			j = s.indexOf(64);
			
			// Re-anchors s at the next '@', so j becomes 0 and the next pass starts its token
			// there.
			if (j != -1) 
			{
				s = s.substring(j);
				j = s.indexOf(64);
			}
		}
	}

	/**
	 * Registers cat through JetUUniverse.setUniverse before the lookup. Every public lookup below
	 * does the same before touching the universe.
	 */
	public String getSQLString(String resourceName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUQueriable queriable = cat
				.getQueriableByResourceName(resourceName);
		String result = "";
		if (queriable != null)
			result = getSQLString(queriable);
		else
			setError("getSQLString(" + resourceName + "):void resource name");
		return result;
	}

	/**
	 * Searches only the named (or default) database, unlike the single-argument form, which asks
	 * the whole universe.
	 */
	public String getSQLString(String DSName, String resourceName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		String result = "";
		JetUDatabase database = getDatabase(DSName, cat);

		JetUQueriable queriable = null;
		if (database != null)
			queriable = database.getQueriableByResourceName(resourceName);
		
		if (queriable != null)
			result = getSQLString(queriable);
		else
			setError("getSQLString(" + resourceName + "):void resource name");

		return result;
	}

	String getSQLString(JetUQueriable jetuquery)
	{
		return jetuquery.getSQLString();
	}

	/**
	 * A null or empty DSName selects the universe's default database. Any other value is looked up
	 * by name. Either miss records an error and returns null.
	 */
	JetUDatabase getDatabase(String DSName, JetUUniverse universe)
	{
		JetUDatabase database = null;
		if (DSName == null || DSName.length() == 0)
			database = universe.getDatabase();
		else
			database = universe.getDatabase(DSName);
		if (database == null)
			setError("getDatabase(\"" + DSName
					+ "\"): Invalid data source name.");
		return database;
	}

	/**
	 * Lists only the database children of cat, using their name values, in child order.
	 */
	public String[] getDataSources()
	{
		JetUUniverse.setUniverse(cat);
		Vector res = cat.getChildren();
		Vector temp = new Vector();
		int count = res.size();
		String out[] = null;
		for (int i = 0; i < count; i++)
		{
			JetObject obj = (JetObject) res.elementAt(i);
			if (obj instanceof JetUDatabase)
			{
				String resourceName = ((JetUDatabase) obj).name.get();
				temp.add(resourceName);
			}
		}
		out = new String[temp.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = (String) temp.elementAt(i);
		return out;
	}

	/**
	 * Groups the tables by their JDBC connection and fetches primary and foreign keys once per
	 * connection. Tables on non-JDBC connections, or on connections supporting neither key kind,
	 * are left untouched. SQL and driver-loading failures are only logged, never rethrown.
	 */
	public static void updatePFKeys(Vector vec, JetUDatabase db)
	{
		try
		{
			if (vec==null || vec.size()==0)
				return;
			Connection con = null;
			JetUJDBCConnection dbCon = null;
			Vector perDatabase = null;
			PsqlTable psqlTable = null;
			PsqlJdbcDSInfo interg = null;
			boolean needPre = false;

			JetUJdbcSupportInfo jdbcSupportInfo = null;
			int n = vec.size();
			Hashtable ht = new Hashtable();

			for (int i = 0; i < n; i++)
			{
				psqlTable = (PsqlTable) vec.elementAt(i);
				JetUConnection check = db.getConnectionByResourceName(psqlTable.getConnection());
				// jdbcConnected check
				if(check instanceof JetUJDBCConnection)
				{
					jdbcSupportInfo = ((JetUJDBCConnection)check).getJdbcSupportInfo();
					if((jdbcSupportInfo.isSupportPKey())||(jdbcSupportInfo.isSupportFKey()))
					{
						// Keyed by the connection object, so tables sharing one connection go into
						// one list. That gives one metadata pass per connection.
						perDatabase = (Vector) ht.get((JetUJDBCConnection)check);
	
						if (perDatabase == null)
						{
							perDatabase = new Vector();
							ht.put((JetUJDBCConnection)check, perDatabase);
						}
	
						perDatabase.add(psqlTable);
					}
				}

				// Any table still lacking keys forces the fetch. If every table already has gotPFK
				// set, no database connection is opened at all.
				if (!psqlTable.gotPFK)
					needPre = true;
			}
			if (!needPre)
				return;

			for (Enumeration en = ht.keys(); en.hasMoreElements();)
			{
				dbCon = (JetUJDBCConnection) en.nextElement();
				perDatabase = (Vector) ht.get(dbCon);
				// Each connection is obtained and released inside one iteration, so at most one is
				// held at a time.
				con = ConnectionToolkit.getConnection(dbCon);

				interg = new PsqlJdbcDSInfo(con, false);
				interg.updatePFKeysToPsqlTablesVector(perDatabase, true);
				ConnectionToolkit.freeConnection(con);
			}
		} catch (SQLException e)
		{
			JDebug.WARNING(e);
		} catch (ClassNotFoundException e)
		{
			JDebug.WARNING(e);
		}
	}

	public static void updatePFKeys(RptPsqlQuery query)
	{
		Vector queryPsqlTables = query.getPsqlTables();
		JetUDatabase db = query.getDatabase();

		updatePFKeys(queryPsqlTables, db);
	}

	public String getBLNodeQualifyName(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		// The first else binds to the inner if. Both a missing handle and a non-BLNode object set
		// the error and return null.
		if (o != null)
		if (o instanceof BLNode)
			return ((BLNode) o).getBLQualifyName();
		else
			setError("getBLNodeQualifyName(" + handle + "): invalid handle "+handle);
		else
			setError("getBLNodeQualifyName(" + handle + "): invalid handle "+handle);
		return null;
	}

	private Vector getAllBusinessLogics(JetUDatabase db)
	{
		return collectBusinessLogics(db, false);
	}

	/**
	 * Keeps, in queriable order, the business logic of every queriable that has one (with the
	 * flag, its business view). The flag is passed through unchanged; the getBL* paths pass false
	 * and the getBusinessView* paths pass true.
	 */
	private Vector collectBusinessLogics(JetUDatabase db,
			boolean includeOwnerHidden)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
		{
			if ((jbl = getQueriableBusinessLogic(
					(JetUQueriable) allqueriables.elementAt(i),
					includeOwnerHidden)) != null)
				result.add(jbl);
		}
		return result;
	}

	private Vector getPermittedBusinessLogics(JetUDatabase db, String userName,
			Permission perm)
	{
		return collectPermittedBusinessLogics(db, userName, perm, false);
	}

	/**
	 * A business logic is kept only when hasPermission accepts it for userName.
	 */
	private Vector collectPermittedBusinessLogics(JetUDatabase db,
			String userName, Permission perm, boolean includeOwnerHidden)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
			if ((jbl = getQueriableBusinessLogic(
					(JetUQueriable) allqueriables.elementAt(i),
					includeOwnerHidden)) != null && hasPermission(userName, jbl))
				result.add(jbl);
		return result;
	}

	private Vector getBusinessLogicsByClassType(JetUDatabase db, int classType)
	{
		return collectBusinessLogicsByClassType(db, classType, false);
	}

	/**
	 * Filters by comparing getClassType of each business logic's query with classType.
	 */
	private Vector collectBusinessLogicsByClassType(JetUDatabase db,
			int classType, boolean includeOwnerHidden)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		int ct = -1;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
			if ((jbl = getQueriableBusinessLogic(
					(JetUQueriable) allqueriables.elementAt(i),
					includeOwnerHidden)) != null
					&& getClassType(jbl.getQuery()) == classType)
				result.add(jbl);
		return result;
	}

	private Vector collectPermittedBusinessLogicsByClassType(JetUDatabase db,
			int classType, String username, Permission perm)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		int ct = -1;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
			if ((jbl = getQueriableBusinessLogic((JetUQueriable) allqueriables.elementAt(i), false)) != null
					&& getClassType(jbl.getQuery()) == classType
					&& hasPermission(username, jbl))
				result.add(jbl);
		return result;
	}

	public String[] getBLCategoryHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			// The local array named handles shadows the handle table field for the rest of this
			// block. The same holds in every method below that declares it.
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			// First pass sizes the buffer to all children. Only matching ones are kept, and the
			// arraycopy below trims it to count. For example, 5 children with 2 categories give a
			// 2-element result.
			for (int i = 0; i < nodes.length; i++)
				// element type 3: category nodes
				if (nodes[i].getElementType() == 3)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLCategoryHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLCategoryHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}

	public String[] getBusinesViewCategoryHandles(String BusinesViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinesViewHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 3)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinesViewCategoryHandles(" + BusinesViewHandle+ "): invalid handle " + BusinesViewHandle);
		else
			setError("getBLCategoryHandles(" + BusinesViewHandle+ "): invalid handle " + BusinesViewHandle);
		return new String[0];
	}

	/**
	 * Only a BusinessLogic instance has a hierarchy container. Any other handle yields an empty
	 * array.
	 */
	public String[] getBLHierarchyHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof BusinessLogic)
		{
			HierarchyInfo hiers[] = ((BusinessLogic) object).getHierarchyContainer().getAllHierarchies();
			String res[] = new String[hiers.length];
			for (int i = 0; i < res.length; i++)
				res[i] = ((JetObject) hiers[i]).getQualifyName();
	
			return res;
		} else	// invalid handle
			setError("getBLHierarchyHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLHierarchyHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}

	/**
	 * Accepts a category or a dimension node as the parent. The business-view variant below
	 * accepts a category or a Group instead.
	 */
	public String[] getBLDetailHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if ((object instanceof CategoryInfo)|| (object instanceof DimensionInfo))
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				// element type 7: detail nodes
				if (nodes[i].getElementType() == 7)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLDetailHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLDetailHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}

	public String[] getBusinessViewDetailHandles(String BusinessViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinessViewHandle);
		if (object != null)
		if ((object instanceof CategoryInfo)|| (object instanceof Group))
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 7)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinessViewDetailHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		else
			setError("getBusinessViewDetailHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		return new String[0];
	}

	public String[] getBLDimensionHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				// element type 4: dimension nodes
				if (nodes[i].getElementType() == 4)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLDimensionHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLDimensionHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}

	/**
	 * Uses element type 4, the same code getBLDimensionHandles selects.
	 */
	public String[] getBusinessViewGroupHandles(String BusinessViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinessViewHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 4)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinessViewGroupHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		else
			setError("getBusinessViewGroupHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		return new String[0];
	}

	public String[] getBLMeasureHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				// element type 5: measure nodes
				if (nodes[i].getElementType() == 5)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLMeasureHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLMeasureHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}

	/**
	 * Uses element type 5, the same code getBLMeasureHandles selects.
	 */
	public String[] getBusinessViewAggregationHandles(String BusinessViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinessViewHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 5)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinessViewAggregationHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		else
			setError("getBusinessViewAggregationHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		return new String[0];
	}

	public String[] getBLViewHandles(String DBName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);

		if (database == null)
		{
			setError("getBLViewHandles(\"" + DBName + "\")Invalid data source name.");
			return new String[0];
		}
		// Returns qualified names, which act as handles. getBLViewNames returns plain names for
		// the same set and order.
		Vector allqueriables = getAllBusinessLogics(database);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JetObject) allqueriables.get(i)).getQualifyName();
		return res;
	}

	public String[] getBusinessViewHandles(String DBName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);

		if (database == null)
		{
			setError("getBusinessViewHandles(\"" + DBName + "\")Invalid data source name.");
			return new String[0];
		}
		// Passes true for includeOwnerHidden, unlike getBLViewHandles, which goes through
		// getAllBusinessLogics with false.
		Vector allqueriables = collectBusinessLogics(database, true);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JetObject) allqueriables.get(i)).getQualifyName();
		return res;
	}

	public String[] getBLViewHandles(String DBName, int classType)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);
		if (database == null)
		{
			setError("getBLViewHandles(\"" + DBName + "," + classType
					+ "\")Invalid data source name.");
			return new String[0];
		}
		Vector allBLs = getBusinessLogicsByClassType(database, classType);
		String res[] = new String[allBLs.size()];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = ((JetObject) allBLs.get(i)).getQualifyName();
		}

		return res;
	}

	public String[] getBusinessViewHandles(String DBName, int classType)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);
		if (database == null)
		{
			setError("getBusinessViewHandles(\"" + DBName + "," + classType
					+ "\")Invalid data source name.");
			return new String[0];
		}
		Vector allBLs = collectBusinessLogicsByClassType(database, classType, true);
		String res[] = new String[allBLs.size()];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = ((JetObject) allBLs.get(i)).getQualifyName();
		}

		return res;
	}

	public String[] getBLViewNames(String DSName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DSName, cat);
		if (database == null)
		{
			setError("getBLViewNames(\"" + DSName + "\")Invalid data source name.");
			return new String[0];
		}

		Vector allqueriables = getAllBusinessLogics(database);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JBusinessLogic) allqueriables.get(i)).getName();

		return res;
	}

	public String[] getBusinessViewNames(String DSName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DSName, cat);
		if (database == null)
		{
			setError("getBusinessViewNames(\"" + DSName + "\")Invalid data source name.");
			return new String[0];
		}

		Vector allqueriables = collectBusinessLogics(database, true);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JBusinessLogic) allqueriables.get(i)).getName();

		return res;
	}

	public String[] getBLViewNames(String DSName, int classType)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DSName, cat);
		if (database == null)
		{
			setError("getBLViewNames(\"" + DSName + ", " + classType
					+ "\")Invalid data source name.");
			return new String[0];
		}
		Vector allBLs = getBusinessLogicsByClassType(database, classType);

		String res[] = new String[allBLs.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JBusinessLogic) allBLs.get(i)).getName();

		return res;
	}

    /**
     * Gets the business view names of a datasource.
     * @param dataSource - The datasource name.
     * @param level - The aggregation level.
     * @return a string array of business view names.
     */
    public String[] getBusinessViewNames(String dataSource, int level) {
        // Clears earlier messages so the error state reflects only this call.
        clearMsg();
        // Every public entry point makes cat the current universe before any lookup, so a new
        // entry point should keep this as its first step.
        JetUUniverse.setUniverse(cat);
        String[] names = null;
        JetUDatabase database = getDatabase(dataSource, cat);
        if (database == null) {
            setError("getBusinessViewNamesViewNames(" + '"' + dataSource + ", " + level + '"' + ")" +
                     "Invalid data source name.");
            // An unknown data source yields an empty array rather than null, so callers can
            // iterate the result directly.
            return new String[0];
        }
        Vector vector = collectBusinessLogicsByClassType(database, level, true);
        names = new String[vector.size()];
        for (int i = 0; i < names.length; i++) {
            // Names follow the order of the vector returned by collectBusinessLogicsByClassType. An
            // empty vector gives an empty array.
            names[i] = ( (JBusinessLogic) vector.get(i)).getName();
        }
        return names;
    }

    /**
     * Gets the node names under a business view.
     * @param dataSource The datasource name.
     * @param viewName The business view name.
     * @return a string array of node names.
     */
    public String[] getBusinessNodeNames(String dataSource, String viewName) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(dataSource, cat);
        String[] names = new String[0];
        if (database == null) {
            setError("getBusinessNodeNames(" + '"' + dataSource + "," + viewName + '"' + ")" +
                     "Invalid data source name.");
            return names;
        }
        Vector vector = collectBusinessLogics(database, true);
        JBusinessLogic bin = null;
        for (int i = 0; i < vector.size(); i++) {
            // Matching is case-insensitive and the loop does not stop early, so the last matching
            // view wins.
            if ( ( (JBusinessLogic) vector.get(i)).getName().equalsIgnoreCase(viewName)) {
                bin = (JBusinessLogic) vector.get(i);
            }
        }
        // An unknown view name is not an error here; the method returns an empty array with no
        // message set.
        if (bin != null) {
            BLNode[] nodes = bin.getBLChildren();
            names = new String[nodes.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = nodes[i].getName();
            }
        }
        return names;
    }

    /**
     * Inserts a new business logic in a datasource and returns the qualified name.
     * @param dataSource The datasource name.
     * @param queriableName The disposable query name.
     * @param name business logic root name to insert.
     * @return a qualified name, <tt>null</tt> if failed.
     */
    public String insertBusinessView(String dataSource, String queriableName, String name) {
        // Defaults to inserting a business logic rather than a business view.
        return insertBusinessView(dataSource, queriableName, name, true);
    }

    /**
     * Inserts a new business logic or business view in a datasource and returns the qualified name.
     * If isAggregation is true, insert a business logic, else insert a business view.
     * @param dataSource The datasource name.
     * @param queriableName The disposable query name.
     * @param name root name to insert.
     * @param isAggregation <tt>true</tt> for insert business logic,
     *        <tt>false</tt> for insert business view.
     * @return a qualified name, <tt>null</tt> if failed.
     */
    public String insertBusinessView(String dataSource, String queriableName, String name,
                                     boolean isAggregation) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase database = getDatabase(dataSource, cat);
        String hndl = null;
        if (database == null) {
            setError("insertBusinessView(" + dataSource + "," + queriableName + " ," + name +
                     "," + isAggregation + "\")" +
                     "Invalid data source name.");
            return hndl;
        }
        // With no query name given, the new root's own name is used to find or create the query.
        if (queriableName == null) {
            queriableName = name;
        }
        JetUQueriable queriable = database.getQueriableByResourceName(queriableName);
        // A business logic can be added to an existing queriable, or to a new demand query created
        // on the fly. A business view requires the queriable to exist already.
        if (isAggregation) {
            if (queriable != null) {
                JBusinessLogic businessLogic = newBusinessLogic(queriable, name);
                if (businessLogic != null) {
                    ( (JetUResourceContainer) queriable).add( (BusinessLogic) businessLogic);
                    hndl = ( (BusinessLogic) businessLogic).getQualifyName();
                    handles.put(hndl, businessLogic);
                }
                else {
                    setError("insertBusinessView(" + dataSource + "," + queriableName + " ," +
                             name + '"' + "):" + "Business View " + name + " already exists");
                }
            }
            else {
                RptPsqlQuery psqlQuery = null;
                psqlQuery = new RptPsqlQuery();
                // For XML connections the query is marked to show mapping names.
                if (database.getConnection() instanceof JetUXMLConnection) {
                    psqlQuery.bShowMappingName = true;
                }
                psqlQuery.setMappingName(queriableName);
                psqlQuery.setUniverse(cat, database.getResourceName());
                psqlQuery.setUConnection(database.getConnection());
                // The demand query is named queriableName and built from psqlQuery.getCopy(),
                // after the mapping name, universe and connection have been set.
                JetUDemandQuery demandQuery = new JetUDemandQuery(queriableName,
                        psqlQuery.getCopy());
                // If the database rejects the query, no business logic is created, hndl stays null
                // and no error is recorded.
                if (database.addQuery(demandQuery) == true) {
                    JBusinessLogic businessLogic = null;
                    try {
                        // This business logic is created on the demand query and registered in
                        // handles. Unlike the existing-queriable branch, it is not added to a
                        // container here.
                        businessLogic = demandQuery.newBL(name);
                        hndl = ( (BusinessLogic) businessLogic).getQualifyName();
                        handles.put(hndl, businessLogic);
                    }
                    catch (BLIlegalNameException ex0) {
                        setError(ex0);
                    }
                    catch (BLDupleNameException ex1) {
                        setError(ex1);
                    }
                }
            }
        }
        else {
            if (queriable != null) {
                JBusinessView businessView = newBusinessView(queriable, name);
                if (businessView != null) {
                    ( (JetUResourceContainer) queriable).add( (BusinessView) businessView);
                    hndl = ( (BusinessLogic) businessView).getQualifyName();
                    handles.put(hndl, businessView);
                }
                else {
                    setError("insertBusinessView(" + dataSource + "," + queriableName + " ," +
                             name + '"' + "):" + "Business View already exists");
                }
            }
            else {
                // Without an existing queriable, no business view is created and null is returned.
                setError("insertBusinessView(" + dataSource + "," + queriableName + " ," +
                         name + '"' + "):" + "void queriableName name " + queriableName);
            }
        }
        return hndl;
    }

    /**
     * Creates a new business logic on a queriable.
     * @param record the queriable.
     * @param name new node name.
     * @return the new <tt>JBusinessLogic</tt>, <tt>null</tt> if failed.
     */
    private JBusinessLogic newBusinessLogic(JetUQueriable record, String name) {
        // A null queriable, or one of any type other than the four below, gives null without
        // recording an error.
        if (record == null) {
            return null;
        }
        if (record instanceof JetUQuery) {
            try {
                return ( (JetUQuery) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                // Name errors are recorded in the message state and the method falls through to
                // return null. The caller cannot tell a rejected name from an unsupported
                // queriable type.
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUProcedure) {
            try {
                return ( (JetUProcedure) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUFileQuery) {
            try {
                return ( (JetUFileQuery) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUUserDataSource) {
            try {
                return ( (JetUUserDataSource) record).newBL(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        return null;
    }

    /**
     * Creates a new business view on a queriable.
     * @param record the queriable.
     * @param name new business view name.
     * @return a <tt>JBusinessView</tt>, <tt>null</tt> if failed.
     */
    private JBusinessView newBusinessView(JetUQueriable record, String name) {
        // Same dispatch as newBusinessLogic, but it creates a business view with newBV instead of a
        // business logic.
        if (record == null) {
            return null;
        }
        if (record instanceof JetUQuery) {
            try {
                return ( (JetUQuery) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUProcedure) {
            try {
                return ( (JetUProcedure) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUFileQuery) {
            try {
                return ( (JetUFileQuery) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        else if (record instanceof JetUUserDataSource) {
            try {
                return ( (JetUUserDataSource) record).newBV(name);
            }
            catch (BLIlegalNameException ex0) {
                setError(ex0);
            }
            catch (BLDupleNameException ex1) {
                setError(ex1);
            }
        }
        return null;
    }

    /**
     * Insert a sub aggregation information under a block
     * @param qualifyName The block qualified name.
     * @param categoryInfo A <tt>BLCategoryInfo</tt> which includes
     *        the information of a sub aggregation.
     * @return The sub aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBLCategory(String qualifyName, BLCategoryInfo categoryInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                // The database comes from the target's ancestors and may be null. The new category
                // is attached to its parent before its subtree is built, and its qualified name is
                // read only after the whole subtree exists.
                Category bvc = createCategory(findOwnerDatabase(jc), categoryInfo);
                ( (CategoryInfo) jc).addCategory(bvc);
                createCategoryChildren(findOwnerDatabase(jc), categoryInfo, bvc);
                hndl = bvc.getQualifyName();
                handles.put(hndl, bvc);
                // Called with the new category and the handle just registered for it.
                createHandles(bvc, hndl);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                // The error text is recorded first, then the checked exception is rethrown
                // wrapped. hndl is still null at this point, so the message shows null rather than
                // a name.
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            // An unknown handle, or one that is not a CategoryInfo, is reported through the
            // message state only and returns null without throwing.
            setError("insertBLCategory(" + qualifyName + "," + categoryInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a sub aggregation info under a block
     * @param qualifyName The block qualified name.
     * @param categoryInfo A <tt>BLCategoryInfo</tt> which includes
     *        the information of a sub aggregation.
     * @return The sub aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewCategory(String qualifyName,
                                             BLCategoryInfo categoryInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                Category bvc = createCategory(findOwnerDatabase(jc), categoryInfo);
                ( (CategoryInfo) jc).addCategory(bvc);
                createCategoryChildren(findOwnerDatabase(jc), categoryInfo, bvc);
                hndl = bvc.getQualifyName();
                handles.put(hndl, bvc);
                createHandles(bvc, hndl);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLCategory(" + hndl + "," + categoryInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLCategory(" + qualifyName + "," + categoryInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a sub aggregation information under a aggregation
     * @param qualifyName The aggregation qualified name.
     * @param businessCategoryInfo A <tt>BusinessViewCategoryInfo</tt> which includes
     *        the information of a sub aggregation.
     * @return The sub aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewCategory(String qualifyName,
                                             BusinessViewCategoryInfo businessCategoryInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        // Same flow as the BLCategoryInfo overload, but the category is built from
        // BusinessViewCategoryInfo.
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                Category bvc = createCategory(findOwnerDatabase(jc), businessCategoryInfo);
                ( (CategoryInfo) jc).addCategory(bvc);
                createCategoryChildren(findOwnerDatabase(jc), businessCategoryInfo, bvc);
                hndl = bvc.getQualifyName();
                handles.put(hndl, bvc);
                createHandles(bvc, hndl);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLCategory(" + hndl + "," + businessCategoryInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLCategory(" + hndl + "," + businessCategoryInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLCategory(" + qualifyName + "," + businessCategoryInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Category, dimension, measure and detail children are each attached to container. Dimensions,
     * measures and details also get their reference tables added.
     */
    void createCategoryChildren(JetUDatabase db, BLCategoryInfo info,
                                Category container) throws BLDupleNameException, BLIlegalNameException {
        // Recurses depth-first in the order of the info's children. Nested categories are attached
        // before their own children are added. Child types other than the four handled here are
        // skipped without error.
        Vector children = info.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (o instanceof BLCategoryInfo) {
                Category c = createCategory(db, (BLCategoryInfo) o);
                container.addCategory(c);
                // Recursion depth follows the nesting depth of the info tree.
                createCategoryChildren(db, (BLCategoryInfo) o, c);
            }
            else if (o instanceof BLDimensionInfo) {
                Dimension d = createDimension( (BLDimensionInfo) o);
                container.addDimension(d);
                addRefTables(d);
            }
            else if (o instanceof BLMeasureInfo) {
                Measure m = createMeasure(db, (BLMeasureInfo) o);
                container.addMeasure(m);
                addRefTables(m);
            }
            else if (o instanceof BLDetailInfo) {
                DetailInfo d = createDetail( (BLDetailInfo) o);
                container.addDetailInformation(d);
                addRefTables(d);
            }
        }
    }

    Category createCategory(JetUDatabase db, BLCategoryInfo info) throws
            BLDupleNameException, BLIlegalNameException {
        Category category = new Category();
        // The display name falls back to the plain name when the info has none. Description and
        // name are copied as given. db is not used.
        category.setDisplayName( ( (info.getDisplayName() == null) ?
                                  info.getName() : info.getDisplayName()));
        category.setDescription(info.getDescription());
        category.setName(info.getName());
        return category;
    }

    Dimension createDimension(BLDimensionInfo info) throws BLDupleNameException,
            BLIlegalNameException {
        Dimension dimension = null;
        // Group info produces a Group; any other dimension info produces a plain Dimension.
        if (info instanceof BVGroupInfo) {
            dimension = new Group();
        }
        else {
            dimension = new Dimension();
        }
        dimension.setDisplayName( ( (info.getDisplayName() == null) ? info.getName() :
                                   info.getDisplayName()));
        dimension.setDescription(info.getDescription());
        dimension.setName(info.getName());
        dimension.setPrompt(info.getPrompt());
        dimension.setRefMappingName(info.getRefMappingName());
        return dimension;
    }

    Measure createMeasure(JetUDatabase db, BLMeasureInfo info) throws BLDupleNameException,
            BLIlegalNameException {
        Measure measure = null;
        // Aggregation info produces an Aggregation; any other measure info produces a plain
        // Measure.
        if (info instanceof BVAggregationInfo) {
            measure = new Aggregation();
        }
        else {
            measure = new Measure();
        }
        measure.setDisplayName( ( (info.getDisplayName() == null) ? info.getName() :
                                 info.getDisplayName()));
        measure.setDescription(info.getDescription());
        measure.setName(info.getName());
        measure.setPrompt(info.getPrompt());
        // db is dereferenced only on this branch, so a null database from findOwnerDatabase matters
        // only when the info carries a ref mapping name.
        if (info.getRefMappingName() != null) {
            Vector vector = db.getSummaries();
            Object o = null;
            // Scans the summaries from the last index down and stops at the first case-insensitive
            // match, so if two summaries share a resource name, the later one in the vector is
            // used.
            for (int i = vector.size(); --i >= 0; ) {
                o = vector.elementAt(i);
                if ( ( (JetUSummary) o).getResourceName().equalsIgnoreCase(info.getRefMappingName())) {
                    // The ref mapping name names a summary resource. The measure takes that
                    // summary's field name and aggregate function instead of the name itself. If
                    // no summary matches, both stay unset.
                    measure.setRefMappingName( ( (JetUSummary) o).fldName.get());
                    measure.setAggFunction( ( (JetUSummary) o).function.get());
                    break;
                }
            }
        }
        else {
            // Without a summary reference, the aggregate field and function come straight from the
            // info object.
            measure.setRefMappingName(info.getAggField());
            measure.setAggFunction(info.getAggFunction());
        }
        return measure;
    }

    DetailInfo createDetail(BLDetailInfo info) throws BLDupleNameException,
            BLIlegalNameException {
        DetailInfo detail = null;
        // Business view detail info produces a Detail; any other detail info produces a plain
        // DetailInfo.
        if (info instanceof BVDetailInfo) {
            detail = new Detail();
        }
        else {
            detail = new DetailInfo();
        }
        detail.setDisplayName( ( (info.getDisplayName() == null) ? info.getName() :
                                info.getDisplayName()));
        detail.setDescription(info.getDescription());
        detail.setName(info.getName());
        detail.setPrompt(info.getPrompt());
        detail.setRefMappingName(info.getRefMappingName());
        return detail;
    }

    /**
     * Insert a detail information
     * @param qualifyName The category qualified name
     * @param detailInfo A <tt>BLDetailInfo</tt> which includes
     *        the information of a detail.
     * @return The detail qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBLDetail(String qualifyName, BLDetailInfo detailInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        // Any BLContainer is accepted here, but only a Category actually receives the detail.
        if (jc != null && (jc instanceof BLContainer)) {
            try {
                DetailInfo dt = createDetail(detailInfo);
                if (jc instanceof Category) {
                    ( (Category) jc).addDetailInformation(dt);
                }
                else if (jc instanceof DimensionInfo) {
                    // This exception is not caught by the clauses below, so it propagates without
                    // a message being set and without a handle being registered.
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Dimension.");
                }
                else if (jc instanceof MeasureInfo) {
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Measure.");
                }
                // The handle is registered only after the detail is attached and its reference
                // tables are added.
                addRefTables(dt);
                hndl = dt.getQualifyName();
                handles.put(hndl, dt);
                notifyReference(dt, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLDetail(" + qualifyName + "," + detailInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a detail information
     * @param qualifyName The category qualified name
     * @param detailInfo A <tt>BVDetailInfo</tt> which includes
     *        the information of a detail.
     * @return The detail qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewDetail(String qualifyName, BVDetailInfo detailInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof BLContainer)) {
            try {
                DetailInfo dt = createDetail(detailInfo);
                if (jc instanceof Category) {
                    ( (Category) jc).addDetail( (DTInformation) dt);
                }
                else if (jc instanceof Group) {
                    // As with dimensions and measures, these targets are rejected by an uncaught
                    // exception before any handle is created.
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Group.");
                }
                else if (jc instanceof Aggregation) {
                    throw new DesignerErrorException(
                            "Detail can not be inserted into Aggregation.");
                }
                hndl = dt.getQualifyName();
                // The handle is registered without adding reference tables, unlike insertBLDetail.
                handles.put(hndl, dt);
                notifyReference(dt, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + detailInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBusinessViewDetail(" + qualifyName + "," + detailInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    // Walks up the parents to find the owning database.
    private JetUDatabase findOwnerDatabase(JetObject query) {
        // Walks up from the object's parent, and the nearest match wins. A business logic gives
        // the database of its underlying query, which is cast to JetUQueriable; a database
        // ancestor is returned directly. Returns null if neither appears before the root.
        for (JetContainable p = query.getParent(); p != null; p = ( (JetObject) p).getParent()) {
            if (p instanceof BusinessLogic) {
                // The query is cast to JetUQueriable before its database is read.
                return ( (JetUQueriable) ( (BusinessLogic) p).getQuery()).getDatabase();
            }
            else if (p instanceof JetUDatabase) {
                return (JetUDatabase) p;
            }
        }
        return null;
    }

    /**
     * Insert a measure information
     */
    public String insertBLMeasure(String qualifyName, BLMeasureInfo measureInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        // The target must be a CategoryInfo. The measure's summary lookup uses the database found
        // above the target.
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                Measure m = createMeasure(findOwnerDatabase(jc), measureInfo);
                ( (CategoryInfo) jc).addMeasure(m);
                // Reference tables are added only after the measure is attached to its parent.
                addRefTables(m);
                hndl = m.getQualifyName();
                handles.put(hndl, m);
                notifyReference(m, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + measureInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + measureInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLMeasure(" + qualifyName + "," + measureInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert aggregation information
     * @param qualifyName The category qualified name
     * @param aggregationInfo A <tt>BVAggregationInfo</tt> which includes
     *        the information of a aggregation.
     * @return The aggregation qualified name, <tt>null</tt> if failed.
     * @throws DesignerErrorException if insert failed.
     */
    public String insertBusinessViewAggregation(String qualifyName,
                                                BVAggregationInfo aggregationInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                // aggregationInfo is a BVAggregationInfo, so createMeasure builds an Aggregation,
                // and the cast on the next line holds.
                Measure m = createMeasure(findOwnerDatabase(jc), aggregationInfo);
                ( (CategoryInfo) jc).addAggregation( (Aggregation) m);
                hndl = m.getQualifyName();
                // Unlike insertBLMeasure, no reference tables are added before the handle is
                // registered.
                handles.put(hndl, m);
                notifyReference(m, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertMeasure(" + hndl + "," + aggregationInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLMeasure(" + hndl + "," + aggregationInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertBLMeasure(" + qualifyName + "," + aggregationInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

    /**
     * Insert a dimension information
     */
    public String insertBLDimension(String qualifyName, BLDimensionInfo dimensionInfo) throws
            DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        String hndl = null;
        JetObject jc = (JetObject) handles.get(qualifyName);
        if (jc != null && (jc instanceof CategoryInfo)) {
            try {
                // The dimension does not depend on the database, so no ancestor lookup is needed
                // here.
                Dimension d = createDimension(dimensionInfo);
                ( (CategoryInfo) jc).addDimension(d);
                // The dimension is attached first, then its reference tables are added, then it is
                // registered under its qualified name.
                addRefTables(d);
                hndl = d.getQualifyName();
                handles.put(hndl, d);
                notifyReference(d, 0);
            }
            catch (BLDupleNameException ex0) {
                setError("insertBLDimension(" + hndl + "," + dimensionInfo + '"' + ")" +
                         ":Invalid category info: name already exists.");
                throw new DesignerErrorException(ex0);
            }
            catch (BLIlegalNameException ex1) {
                setError("insertBLDimension(" + hndl + "," + dimensionInfo + '"' + ")" +
                         ":Invalid category info: illegal Name.");
                throw new DesignerErrorException(ex1);
            }
        }
        else {
            setError("insertDimension(" + qualifyName + "," + dimensionInfo + '"' + ")" +
                     "Invalid handle.");
        }
        return hndl;
    }

   /**
    * Adds the tables referenced by a data element to the psql query of its on-demand query.
    */
   void addRefTables(DataElement element) {
      // Only an on-demand query gets tables added. Other query types leave the element unchanged.
      JetObject query = element.getBusinessLogic().getQuery();
      if (query instanceof JetUDemandQuery) {
         JetUDemandQuery demandQuery = (JetUDemandQuery) query;
         JetUDatabase database = demandQuery.getDatabase();
         RptPsqlQuery psqlQuery = demandQuery.getPsqlQuery();
         String refMappingName = element.getRefMappingName();
         JetUResourceEntity resource = database.getResourceByName(refMappingName);
         // An unknown mapping name adds nothing, but the psql query is still stored back below.
         if (resource != null) {
            if (resource instanceof JetUFormula) {
               // a formula may refer to several tables
               Vector refTables = RptPsqlTools.getRefTablesOfFormula(demandQuery.getUniverse(), (JetUFormula) resource);
               int count = refTables.size();
               for (int i = 0; i < count; i++) {
                  JetUTableView view = (JetUTableView) refTables.elementAt(i);
                  // Null entries are skipped. For a formula only its tables are added, never a
                  // field.
                  if (view != null) {
                     addRefTable(demandQuery, view, null);
                  }
               }
            } else if (resource instanceof JetUField) {
               JetUTableView view = ((JetUField) resource).getTable();
               addRefTable(demandQuery, view, refMappingName);
            }
         }
         // Stores back the psql query that addRefTable extended through getPsqlQuery.
         demandQuery.setPsqlQuery(psqlQuery);
      }
   }

   /**
    * Adds a table to the psql query of the query if not yet there, and the named field of it if given.
    */
   void addRefTable(JetUDemandQuery query, JetUTableView view, String fieldName) {
      RptPsqlQuery psqlQuery = query.getPsqlQuery();
      PsqlTable table = RptPsqlTools.UTableToPsqlTable(view, false);
      Vector psqlTables = psqlQuery.getPsqlTables();
      // Tables are compared by mapping name, so a table already in the query is not added twice.
      Vector mappingNames = new Vector<>();
      for (int i = 0; i < psqlTables.size(); i++) {
         mappingNames.add(((PsqlTable) psqlTables.get(i)).getMappingName());
      }
      if (!mappingNames.contains(table.getMappingName())) {
         psqlQuery.addPsqlTable(table);
      }
      // The field is added only when the view has a field with that resource name, compared
      // ignoring case. Its mapping name is set to the given name.
      if (fieldName != null) {
         Vector fields = view.getFields();
         for (int i = 0; i < fields.size(); i++) {
            if (fieldName.equalsIgnoreCase(((JetUField) fields.elementAt(i)).getResourceName())) {
               psqlQuery.addUFieldByName(fieldName).setMappingName(fieldName);
            }
         }
      }
   }

   /**
    * Insert a business view group into an exist business view or group
    * @param handle, String, The handle of business view or group in which the dimension will be inserted
    * @param info, a BVGroupInfo object which define the BusinessLogic Dimension object
    * @return String, the handle of inserted group. If the handle is invalid, a null string will be returned.
    * @throws DesignerErrorException while the group name already exists or is illegal.
    */
   public String insertBusinessViewGroup(String handle, BVGroupInfo info) throws DesignerErrorException {
     clearMsg();
     // Makes this catalog the current universe before any lookup or creation below.
     JetUUniverse.setUniverse(cat);

     String retVal = null;
     // An unknown handle or a target that is not a category sets an error and returns null without
     // throwing. Only name problems throw.
     JetObject tempObject = (JetObject) handles.get(handle);
     if (tempObject != null && tempObject instanceof CategoryInfo) {
       try {
         Dimension I = createDimension(info);
         ((CategoryInfo) tempObject).addGroup((Group) I);
         retVal = I.getQualifyName();
         // Registered under its qualified name so later calls can address the new group by handle.
         handles.put(retVal, I);
         notifyReference(I,0);
       } 
       catch (BLDupleNameException e) {
         setError("insertBLDimension(" + retVal + "," + info + "\"):Invalid category info: name already exists.");
         throw new DesignerErrorException(e);
       } 
       catch (BLIlegalNameException e) {
         setError("insertBLDimension(" + retVal + "," + info + "\"):Invalid category info: illegal Name.");
         throw new DesignerErrorException(e);
       }
     } else {
       setError("insertDimension(" + handle + "," + info + "\")Invalid handle.");
     }
     
     return retVal;
   }

   public String insertBLHierarchy(String handle,BLHierarchyInfo info) throws DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);

        String retVal = null;
        JetObject tempObject = (JetObject) handles.get(handle);
        // Hierarchies go only into a business logic. Any other target sets an error and returns
        // null.
        if (tempObject != null && tempObject instanceof BusinessLogic) {
            try {
                Hierarchy I = createHierarchy(info);
                ((BusinessLogic)tempObject).getHierarchyContainer().addHierarchy(I);
                retVal = I.getQualifyName();
                handles.put(retVal, I);
                notifyReference(I,0);
            } 
            catch (BLDupleNameException e) {
              setError("insertBLHierarchy(" + retVal + "," + info + "\"):Invalid Hierarchy info: name already exists.");
              throw new DesignerErrorException(e);
            } 
            catch (BLIlegalNameException e) {
              setError("insertBLHierarchy(" + retVal + "," + info + "\"):Invalid Hierarchy info: illegal Name.");
              throw new DesignerErrorException(e);
            }
        } else {
            setError("insertBLHierarchy(" + handle + "," + info + "\")Invalid handle.");
        }
        return retVal;
   }

   /**
    * setName may reject the name, which is passed on to the caller as a name exception.
    */
   private Hierarchy createHierarchy(BLHierarchyInfo info) throws BLDupleNameException,BLIlegalNameException{
       Hierarchy l =new Hierarchy();
         l.setDescription(info.getDescription());
       l.setName(info.getName());
       l.setDimensions(info.getDimensionQualifyNames());
       return l;
   }

   /**
    * One-shot flag passed between recursive calls of createHandles. It is set just before
    * recursing into a JetUQuery child, so the nested call also registers that query's
    * computed-column fields, and it is cleared there.
    */
   boolean isquery = false;

   @Override
   protected void createHandles(JetContainable entity, String strHandle) {
     Vector children = entity.getChildren();
     String separator = strHandle + '.';
     
     Vector fields = null;
     
     // 将CmpCol添加为handle 基于UQuery
     if(isquery){
		fields = ((JetUQuery)entity).getFields();
		// Computed-column fields are put before the children, so a child with the same instance
		// name replaces the field's entry.
		for( int n = fields.size()-1 ; n>=0 ; n-- ){
        	JetObject obj = (JetObject)fields.elementAt(n);
        	if (obj instanceof JetUCompColQueryField){
            	String strHandle1 = separator + obj.getInstName();
            	handles.put(strHandle1 , obj);
       		}
       	} 
        isquery = false;
     }
     
     for( int i = children.size()-1 ; i>=0 ; i-- ){
        JetObject obj = (JetObject)children.elementAt(i);
        String strHandle1 = separator + obj.getInstName();
        handles.put(strHandle1 , obj);
      
        if(obj instanceof JetContainable){
        	if(obj instanceof JetUQuery) isquery = true;
            createHandles((JetContainable)obj, strHandle1);
        }
     }
   }

	public boolean updateUDS(String uds_name) {
      // Uses the default data source name. That name may be null, which is handled like an empty
      // name.
      return updateUDS(getDefaultDataSourceName(),uds_name);
   }

   /**
    * Syncs each user data source named uds_name (ignoring case) with the columns its class reports
    * now: it adds new columns and drops the ones that are gone. Returns true if at least one match
    * was refreshed. A load failure or an unloadable class only sets the error.
    */
   public boolean updateUDS(String datasourcename,String uds_name) {
   	  String dataSourceUname;
      boolean flag = false;
      
      // A null name becomes the empty string, which passes the "NULL" check below.
      if( datasourcename==null )
      {
         dataSourceUname = "";
      }
      else
      {
         dataSourceUname = findResourceName(datasourcename);	
      }
      
      // Only the literal string "NULL" is treated as a missing data source here.
      if(!dataSourceUname.equals("NULL"))
      {
          JetUDatabase database = cat.getDatabase(dataSourceUname);
          Vector tableVect = database.getDataSources();
          JetUUserDataSource tb = null;
          boolean findTb = false;
          ColumnInfo rightFd = null;
          String rightMappingName = null;
          boolean fdExist = false;
          boolean fdInSelect = false;
         
          // The loop does not stop at the first match, so every source with that name is refreshed
          // and can set an error.
          for(int i=0;i<tableVect.size();i++)
          {
             tb = (JetUUserDataSource)tableVect.get(i);
             if(tb.getUDSName().equalsIgnoreCase(uds_name))
             {
                findTb = true;
                String className = tb.getUDSClassName();
                String parms = tb.getParameter();
                if(checkClass(className)){
                	DataSourceInfo udi = new DataSourceInfo(cat,dataSourceUname,uds_name,className,parms,new JRUDSHostVariableContainerAPI(cat));
                	udi.setParamNameFormatPair(tb.getNameFormatPair());

                	try{
            			udi.initialize();
                        Vector columnsRight = udi.getColumns();
                        Vector columns = tb.getColumns();
                        // add the columns that are new in the data source
                        for(int j=0;j<columnsRight.size();j++){
                        	fdInSelect = false;
                            rightFd = (ColumnInfo)columnsRight.get(j);
                            // Names are compared ignoring case, so a column whose name only
                            // changed case is kept and not added again.
                            for(int k=0;k<columns.size();k++){
                            	if(((JetUUDSField)columns.get(k)).getFldName().equalsIgnoreCase(rightFd.getName())){
                            		fdInSelect = true;
                            		break;
                            	}
                            }
                            
                            if(!fdInSelect){
                            	rightMappingName = tb.getMappingName(rightFd.strName);
                            	tb.addColumn(new JetUUDSField(rightMappingName,"",ColumnInfoTree.strRoot,rightFd));
                            }
                        }
                        
                        // remove the columns that are gone from the data source
                        columns = tb.getColumns();
                        // Columns added above come from columnsRight, so this pass never drops
                        // them.
                        for(int j=0;j<columns.size();j++){
                        	fdExist = false;
                            JetUUDSField fdTemp = (JetUUDSField)columns.get(j);
                            for(int k=0;k<columnsRight.size();k++){
                            	rightFd = (ColumnInfo)columnsRight.get(k);
                            	if(rightFd.getName().equalsIgnoreCase(fdTemp.getFldName())){
                            		fdExist = true;
                            		break;
                            	}
                            }
                            
                            if(!fdExist){
                            	columns.remove(j); 
                            	// Steps back after a removal so the element shifted into index j
                            	// is still checked.
                            	j--;
                            }
                        }
                        notifyReference(tb,2);
                        flag = true;
                	}catch(LoadUserDataSourceException ex){
                		setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"):"+ex.getMessage());
                	}
                }else{
                	setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"):can not load class "+className+".");
                }
             }
          }
          if(!findTb){
          	setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"): UserDataSource "+uds_name+" is not exist in "
          			+ "DataSource "+datasourcename+".");
          }
      } else {
      	setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"): DataSource "+datasourcename+" does not exist in current catalog.");
      }

      return flag;
   }

   /**
    * Tells whether userName may see the node, as judged by the member security entry of its
    * business logic. entry stays null here, so without secData the node is reported as not
    * visible.
    */
   boolean hasPermission(String userName,BLNode node ){
   	   boolean visible = false ;
       MemberSecurityEntry memberSecurityEntry = node.getBusinessLogic().getMemberSecurityEntry();
       MemberSecurityEntry entry = null;  
       if(securityProvider != null){
       }
       if ((secData != null) || (entry != null)){
       	 visible = memberSecurityEntry.checkPermission_visible(secData,userName,node.getBLQualifyName(), entry);
       }
   	   return visible;
   }

   /**
    * Returns the business view or the business logic of a queriable.
    */
   private static JBusinessLogic getQueriableBusinessLogic(JetUQueriable queriable,boolean isBV){
        JBusinessLogic dbase = null;
        if(queriable != null){
        	// Any other queriable type, or null, gives null. isBV picks the business view over the
        	// business logic.
        	if( queriable instanceof JetUQuery ){
        		dbase = isBV ? ((JetUQuery) queriable).getBV():((JetUQuery) queriable).getBL();
      		}else if( queriable instanceof JetUProcedure ){
       			dbase = isBV ? ((JetUProcedure) queriable).getBV():((JetUProcedure) queriable).getBL();
     		}else if( queriable instanceof JetUFileQuery ){
       			dbase = isBV ? ((JetUFileQuery) queriable).getBV():((JetUFileQuery) queriable).getBL();
     		}else if( queriable instanceof JetUUserDataSource ){
       			dbase = isBV ? ((JetUUserDataSource) queriable).getBV():((JetUUserDataSource) queriable).getBL();
     		}
        }
        return dbase;
   }

   public String[] getBLCategoryHandles( String handle,String UserName ) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            if( tempObject instanceof CategoryInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                // Sized for every child and trimmed below to the ones kept. For example, 5
                // children of which 2 have the type and are visible give a 2-element result.
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++){
                    if( bNode[n].getElementType()==3 && hasPermission(UserName,bNode[n] )){
                    	name[nodeNumber] =  ((JetObject)bNode[n]).getQualifyName();
                    	nodeNumber++;
                    }
                }
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLCategoryHandles(" + handle + ","+UserName+"): invalid handle " + handle);
            }
        } else {
            setError("getBLCategoryHandles(" + handle + ","+UserName+"): invalid handle " + handle);
        }
        // An unknown handle or a handle of the wrong type sets an error and yields an empty array,
        // not null.
        return name;   
   }

   public String[] getBLDetailHandles( String handle ,String UserName) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            // Accepts a dimension as well as a category, unlike the other handle getters here.
            if( tempObject instanceof CategoryInfo ||
                    tempObject instanceof DimensionInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++)
                {
               		if( bNode[n].getElementType()==7 && hasPermission(UserName,bNode[n] ) ){
               			name[nodeNumber] = ((JetObject)bNode[n]).getQualifyName();
                   		nodeNumber++;
               		}
                }
              
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLDetailHandles(" + handle + "): invalid handle " + handle);
            }
        } else {
            setError("getBLDetailHandles(" + handle + "): invalid handle " + handle);
        }
        return name;
   }

   public String[] getBLMeasureHandles( String handle ,String UserName) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            if( tempObject instanceof CategoryInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++){
                    if( bNode[n].getElementType()==5 && hasPermission(UserName,bNode[n] )){
                    	name[nodeNumber] = ((JetObject)bNode[n]).getQualifyName();
                    	nodeNumber++;
                    }
                }
                
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLMeasureHandles(" + handle + "): invalid handle " + handle);
            }
        } else {
            setError("getBLMeasureHandles(" + handle + "): invalid handle " + handle);
        }
        return name;
   }

   public String[] getBLViewHandles(String datasourcename,String udsName){
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        // An unknown data source sets an error and yields an empty array rather than null.
        if( dbase==null ) {
            setError("getBLViewHandles(\"" + datasourcename + "\")Invalid data source name.");
            return new String[] {};
        }

		Vector WVector = getPermittedBusinessLogics(dbase,udsName,Permissions.P_VISIBLE);
       
        String name[] = new String[WVector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JetObject)WVector.get(i)).getQualifyName();
            
        return name;
   }

   public String[] getBusinessViewHandles(String datasourcename,String udsName){
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewHandles(\"" + datasourcename + "\","+"\""+udsName+"\")Invalid data source name.");
            return new String[] {};
        }

		Vector WVector = collectPermittedBusinessLogics(dbase,udsName,Permissions.P_VISIBLE,true);
       
        String name[] = new String[WVector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JetObject)WVector.get(i)).getQualifyName();
            
        return name;
   }

   public String getBusinessLogicHandle(String datasourcename,String queryName,boolean isBV, String UserName){
   		 clearMsg();
   		 JetUUniverse.setUniverse(cat);
   		 JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBusinessLogicHandle(\"" + datasourcename + ","+queryName+","+isBV+","+UserName+"\")Invalid data source name.");
            return null;
        }
        
   		// Returns null if the query or its business view or logic is missing, or the user may not
   		// see it. Every such path sets an error first.
   		JetUQueriable queriable = dbase.getQueriableByResourceName(queryName);
		 if(queriable != null ){
		 	JBusinessLogic  businessLogic = getQueriableBusinessLogic(queriable,isBV);
		 	if( businessLogic != null){
		 		if(hasPermission(UserName,businessLogic )){
		 			return ((JetObject)businessLogic).getQualifyName();
		 		}else{
		 			 setError("getBusinessLogicHandle(\"" + datasourcename + ","+queryName+","+isBV+","+UserName+"\")Invalid UserId.");
		 		}
		 	}
       }
		 setError("getBusinessLogicHandle(\"" + datasourcename + ","+queryName+","+isBV+","+UserName+"\")Invalid query name.");
		
        return null;
   	
   }

   public String[] getBLViewHandles(String datasourcename,int businessLogicType,String parentSQLName) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewHandles(\"" + datasourcename + "," +businessLogicType+"\")Invalid data source name.");
            return new String[] {};
        }

		Vector vector = collectPermittedBusinessLogicsByClassType(dbase,businessLogicType,parentSQLName,Permissions.P_VISIBLE);
       
        String []name = new String[vector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JetObject)vector.get(i)).getQualifyName();
        
        return name;
   }

   public String[] getBLViewNames(String datasourcename,int businessLogicType,String parentSQLName) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewNames(\"" + datasourcename + ", " +businessLogicType+"\")Invalid data source name.");
            return new String[] {};
        }
        Vector vector = collectPermittedBusinessLogicsByClassType(dbase,businessLogicType,parentSQLName,Permissions.P_VISIBLE);
       
        String name[] = new String[vector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JBusinessLogic)vector.get(i)).getName();
            
        return name;
   }

    public String[] getBLViewNames(String datasourcename, String udsName){
        clearMsg();

        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewNames(\"" + datasourcename + ", "+udsName+"\")Invalid data source name.");
            return new String[] {};
        }

		Vector WVector = getPermittedBusinessLogics(dbase,udsName,Permissions.P_VISIBLE);
        
        String name[] = new String[WVector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JBusinessLogic)WVector.get(i)).getName();
            
        return name;
   }

   public String[] getBusinessNodeNames(String datasourcename, String ViewName, String UserName)
   {
   		 clearMsg();
   		 JetUUniverse.setUniverse(cat);
   		 JetUDatabase dbase = getDatabase(datasourcename, cat);
   		 String name[] = new String[0];
   		 
   		 if( dbase==null ) {
            setError("getBusinessNodeNames(\"" + datasourcename + ","+ViewName+"\")Invalid data source name.");
            return new String[0];
         }
         
         Vector vector = getPermittedBusinessLogics(dbase,UserName,Permissions.P_VISIBLE);
         JBusinessLogic table = null;
         // Names are compared ignoring case, and the last match in the list wins.
         for (int i=0;i < vector.size();i++){
         	 if (((JBusinessLogic)vector.get(i)).getName().equalsIgnoreCase(ViewName)){
         	 	table =(JBusinessLogic)vector.get(i);
         	 }
         }
         
         // With no matching view the result stays an empty array.
         if(table != null){
      		BLNode nodes[] = table.getBLChildren();
      		name = new String[nodes.length];
      		int count = 0;
      		for (int n=0;n < name.length;n++){
      			if(hasPermission(UserName,nodes[n])){
      				name[count] = nodes[n].getName();
      				count++;
      			}
      		}
      		String nameTemp[] = new String[count];
      		System.arraycopy(name,0,nameTemp,0,count);
			name=nameTemp;
         }
         
   		return name;
   }

   public String[] getBLDimensionHandles( String handle,String UserName ) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            if( tempObject instanceof CategoryInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++){
               		if( bNode[n].getElementType()==4 && hasPermission(UserName,bNode[n] ) ){
               			name[nodeNumber] =  ((JetObject)bNode[n]).getQualifyName();
               			nodeNumber++;
               		}
                }
                
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLDimensionHandles(" + handle + "): invalid handle " + handle);
            }
        } else {
            setError("getBLDimensionHandles(" + handle + "): invalid handle " + handle);
        }
        return name;
   }

        /**
         * Walks up the parents to the nearest JetUDatabase and looks the mapping name up there.
         * Returns null when the element is not inside a database.
         */
        JetUResourceEntity getRefObj(DataElement de) {
            // find the database
            JetContainable c = de.getParent();
            while(c != null) {
                if(! (c instanceof JetUDatabase))
                    c = ((JetObject)c).getParent();
                else
                    break;
            }
            if(c == null)
                return null;
            JetUDatabase db = (JetUDatabase)c;
    
            // find the resource from the database
            return db.getResourceByName(de.getRefMappingName());
        }

   /**
    * Returns null when the handle is unknown.
    */
   public BLNodeInformation getBLNodeInformation(String  UserName_Vect){
       JetObject obit = (JetObject)handles.get(UserName_Vect);
       BLNodeInformation info = null;
       if( obit!=null ) {
       		return  buildNodeInformation(obit);       
       }

       return info;
   }

    /**
     * Get the child fields of a given parent field, such as group, measure,
     * dimension, etc
     *
     * @param parentHandle Name of the parent field or handle for which you want to return
     * the child fields information. parentHandle is the unique full name
     * of the corresponding field.
     * @param permission Permission type for the returned children fields.
     * @return An array of field information for all the fields under the given
     * parent field.
     */
    public BLNodeInformation[] getBLNodeInformations(String parentHandle,String permission){
        JetObject jo = (JetObject)handles.get(parentHandle);
        if(jo instanceof BLContainer){
            BLContainer node = (BLContainer)jo;
            BLNode[] children  = node.getBLChildren();
            int inc=0;
            BLNodeInformation[] infos = new BLNodeInformation[children.length];
            for (int i = 0; i < children.length; i++) {
                if(hasPermission(permission,children[i])){
                    // Only children that pass the permission check are kept, packed from index 0,
                    // so inc counts the entries filled so far.
                    infos[inc] = buildNodeInformation((JetObject)children[i]);
                    inc++;
                }
            }
            // Trims the result to the permitted children only. For example, 5 children with 3
            // permitted give an array of length 3.
            BLNodeInformation[] infos1 =new BLNodeInformation[inc];
            System.arraycopy(infos,0,infos1,0,inc);
            return infos1;
        }
        // Null means the handle did not resolve to a BLContainer. A container with no permitted
        // children gives an empty array instead.
        return null;
    }

    /**
     * Builds the field information for one business node. A node outside the four handled kinds
     * still gets an entry, with null names, data type -1 and element type -1. The handle is always
     * the object's qualify name, not the BL qualify name.
     */
    private BLNodeInformation buildNodeInformation(JetObject jo) {
		int elementType=-1, dataType=-1;
		String name = null;
		String dispName = null;
		String desc = null;
		BLNodeInformation bni=null;
		JetUResourceEntity refRes = null;
		boolean isFormula = false;
		if(jo!=null){
			JetProperty jp = jo.nameToProperty("Description");
			if(jo instanceof BLNode){
				BLNode bln = (BLNode)jo;
				if(jo instanceof CategoryInfo){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();						
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					dataType = -1;
					elementType = 18;//CategoryInfo
				}else if(jo instanceof DimensionInfo){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					// Only dimensions and details are checked for a formula reference, so a
					// measure always reports isFormula false.
					dataType = getElementSqlType((DataElement)jo);
					refRes = getRefObj((DataElement)jo);
					if(refRes!=null && (refRes instanceof JetUFormula)){
						isFormula = true;
					}
					
					if(jo instanceof Group){
						elementType =28;//GroupInfo
                    }else{
						elementType =19;//DimensionInfo
                    }
				}else if(jo instanceof MeasureInfo){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					dataType = getElementSqlType((DataElement)jo);
					
					// Aggregations and plain measures get different element codes, in the same way
					// that groups differ from other dimensions.
					if(jo instanceof Aggregation){
						elementType =29;
                    }else{
						elementType =20;
                    }
				}else if(jo instanceof DetailInformation){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					dataType = getElementSqlType((DataElement)jo);
					refRes = getRefObj((DataElement)jo);
					if(refRes!=null && refRes instanceof JetUFormula){
						isFormula = true;
					}
					
					if(jo instanceof Detail){
						elementType =30;
                    }else{
						elementType =22;
                    }
				}
			}
			bni= new BLNodeInformation(name,dispName,desc,dataType);
			bni.setIsFormula(isFormula);
			bni.setElementType(elementType);
			bni.setHandle(jo.getQualifyName());
		}

        return bni;
    }

    /**
     * Returns the SQL type of the column that the element maps to, or -1 when no ancestor is a
     * JetUDatabase, the mapping name is unknown, or the column has no descriptor.
     */
    private int getElementSqlType(DataElement bln){
    	JetContainable p = bln.getParent();
        int dataType = -1;

    	// walk up to the owning data source and read the mapped column's SQL type
    	while(p!=null){
    		if(p instanceof JetUDatabase){
        		JetUDatabase db = (JetUDatabase)p;
        		JetUResourceEntity e = db.getResourceByName(bln.getRefMappingName());
        		if(e!=null){
        			DbColDesc dcd = e.getColDesc();
        			if(dcd!=null){
        				dataType = dcd.getSqlType();
        			}
        			// For measures the aggregate function can change the result type. This runs
        			// even when the column type is still -1.
        			if(bln instanceof MeasureInfo){
        				MeasureInfo mi = (MeasureInfo)bln;
        				dataType = com.mirevo.api.datatypes.Types.getFuncSqlType(mi.getAggFunction(),dataType);
        			}
        		}
    			// Only the nearest database ancestor is searched; a failed lookup there does not
    			// go on to outer ancestors.
    			break;
    		}else{
    			p = ((JetObject)p).getParent();
    		}
    	}
        return dataType;
    }

    /**
     * Refresh the relationship between the current universe and all of its
     * data sources.
     *
     * @return true if the operation was successful.
     */
    public boolean refreshReference(){
        // The default refresh covers every data source in the universe with the default reference
        // types.
        CrossReferenceConfigure conf = new CrossReferenceConfigure(cat.getAllDatabaseNames(),CrossReferenceConfigure.getDefaultTypes());
        return refreshReference(conf);
    }

    /**
     * Rebuilds the cross reference only when the configuration differs. Vector.equals compares
     * element by element, so the same names in a different order count as a change and force a
     * rebuild.
     */
    boolean refreshReference(CrossReferenceConfigure conf){
        if(referResource==null){
            try{
                referResource = ReferenceResource.getInstance(cat);
            } catch(RefResourceException e){
                setError("Failed to refresh cross reference.");
                setError(e);
                return false;
            }
        }
        if(referResource!=null && referResource.isCreated()){
            Vector dsConf = referResource.getCfgDsNames();
            Vector typeConf = referResource.getCfgTypes();
            Vector dsNames = conf.getDatasourceNames();
            Vector types = conf.getTypes();
            if(dsConf.equals(dsNames) && typeConf.equals(types)){
                return true;
            }
        }
        try{
            // Any exception from creating the catalog, unchecked ones included, is reported
            // through setError and gives false.
            referResource = ReferenceResource.getInstance(cat);
            referResource.CreateCatalog(conf.getDatasourceNames(),conf.getTypes());
        } catch(Exception e){
            setError("Failed to config refresh reference.");
            setError(e);
            return false;
        }

        return true;
    }

    /**
     * Change the default data source from current one to the specified data
     * source.
     *
     * @param jetDataSource Name of the new default data source.
     * @return true if the operation was successful.
     */
    public boolean setDefaultDataSource(String jetDataSource) {
        return cat.setDefaultDatasource(jetDataSource);
    }

    /**
     * Change the default connection of a specified data source to the specified
     * database connection.
     *
     * @param jetDatasourceName Name of the data source.
     * @param jetConnectionName Name of the new default database
     * connection.
     */
    public void setDefaultConnection(String jetDatasourceName,String jetConnectionName){
        // Failures are reported only through setError, because there is no return value.
        JetUDatabase db = cat.getDatabase(jetDatasourceName);
        if(db!=null){
            JetUConnection conn = db.getConnectionByResourceName(jetConnectionName);
            if(conn!=null){
                conn.setDefault();
            }else{
                setError("setDefaultConnection(\""+jetDatasourceName+"\",\""+jetConnectionName+"\"), " + jetConnectionName +" is invalid.");
            }
        }else{
            setError("setDefaultConnection(\""+jetDatasourceName+"\",\""+jetConnectionName+"\"), " + jetDatasourceName +" is invalid.");
        }
    }

    /**
     * Get the current default database connection of the given data source.
     *
     * @param jetDatasourceName Data source by which you want to get default database
     * connection name.
     * @return Name of the current default database connection.
     */
    public String getDefaultConnectionName(String jetDatasourceName){
        // Also returns null, without an error, when the data source exists but has no connection.
        String str=null;
        JetUDatabase db = cat.getDatabase(jetDatasourceName);
        if(db!=null){
            JetUConnection cn = db.getConnection();
            if(cn!=null){
                str = cn.getResourceName();
            }
        } else{
            setError("getDefaultConnectionName(\""+jetDatasourceName+"\"), " + jetDatasourceName +" is invalid.");
        }
        return str;
    }

    /**
     * Get the current default data source from a universe.
     *
     * @return Name of current default data source.
     */
    public String getDefaultDataSourceName(){
        String str=null;
        JetUDatabase db = cat.getDatabase();
        if(db!=null){
            str = db.getResourceName();
        }
        return str;
    }

    /**
     * Event 0 inserts, 1 removes and 2 modifies the reference; other values are ignored. Nothing
     * is recorded until refreshReference has created referResource.
     */
    void notifyReference(JetObject ref, int event){
        if(referResource!=null){
            switch(event){
                case 0:
                try{referResource.insert(ref);}catch(RefResourceException e1){setError("Failed to notify cross reference.");setError(e1);};
                break;
                case 1:
                try{referResource.remove(ref);}catch(RefResourceException e1){setError("Failed to notify cross reference.");setError(e1);};
                break;
                case 2:
                // Falling through into default only reaches its break, so modify behaves like the
                // other cases.
                try{referResource.modify(ref);}catch(RefResourceException e1){setError("Failed to notify cross reference.");setError(e1);};
                default:
                break;
            }
        }
    }

	/**
     * Get all predefined filters information in a user's universe.
	 *
	 * @param parentHandle The unique full name of the parent object from which you 
	 * want to get the predefiend filters, such as universe, category, dimension, 
	 * measure, etc
	 * 
	 * @return The array of all predefined filter information.
	 */
	public BLFilterInformation[] getBLFilterInfos(String parentHandle) {		
        // Stays null when the handle is not a JBusinessLogic or it has no prefilter array, so
        // callers must test for null rather than for an empty array.
        BLFilterInformation[] result = null;

        JetObject obj1 = (JetObject)handles.get(parentHandle);
        if(obj1!=null && obj1 instanceof JBusinessLogic){
            JBusinessLogic bl = (JBusinessLogic) obj1;

            jet.universe.businesslogic.FilterInfo[] filters = bl.getPrefilterInfo();
                
            if(filters!=null){
            	result = new BLFilterInformation[filters.length];
        
                for(int i=0;i<filters.length;i++){
                	result[i] = getBLFilterInfo(filters[i]);				
                }
            }
        }
        
		return result ;
	}

	/**
	 * Get the predefined filter information according to a unique query 
	 * parameter, such as universe, category, dimension, measure, etc.
	 * @param queryParam The handle of query parameter from which you want to get 
	 * the predefined filter information
	 * @return Predefined filter information
	 * @see BLFilterInformation
	 */
	public BLFilterInformation getBLFilterInfo(String queryParam) {
        BLFilterInformation result = null;
        JetObject predefinedFilter = (JetObject)handles.get(queryParam);
        if(predefinedFilter!=null && predefinedFilter instanceof jet.universe.businesslogic.FilterInfo){
            result = getBLFilterInfo((jet.universe.businesslogic.FilterInfo)predefinedFilter);
        }
		return result;
	}

	/**
     * Insert a predefined filter into a user's universe. 
     * 
     * @param parentHandle The unique full name of the parent object to which you 
     * want to insert or add the predefiend filters, such as universe, or category. 
     * @param bfi BLFilterInformation instance you want to insert or add into the universe or category.
     * 
     * @return Handle of the inserted fitler.
     * 
     * @throws DesignerErrorException If any exception occurs during the execution.
     * 
     * @see BLFilterInformation
     */
    public String insertPredefinedBLFilterInfo(String parentHandle,BLFilterInformation bfi) throws DesignerErrorException {
        clearMsg();
        // Makes cat the current universe before the filter expression is built and attached.
        JetUUniverse.setUniverse(cat);

        String result = null;

        JetObject obj1 = (JetObject)handles.get(parentHandle);
        if(obj1!=null && obj1 instanceof JBusinessLogic){
            JBusinessLogic bl = (JBusinessLogic) obj1;

            IExpression ie = null;
            ExpressionNode en = bfi.getExpression();
            String name = bfi.getDisplayName();
            try{
                if(en instanceof ExpressionGroupInfo){
                    ie = buildConditionExpression((ExpressionGroupInfo)en);
                } else if(en instanceof ExpressionInfo){
                    ie = buildConditionExpression((ExpressionInfo)en);
                }
                // A node of another type, or a group whose build failed, gives a null handle with
                // no error set.
                if(ie==null)
                    return null;
        
                Prefilter pf = new Prefilter();
                pf.setTitle(name);
                pf.setDesc(bfi.getDescription());
                pf.setFilter(ie);
        
                jet.universe.businesslogic.FilterInfo fi = bl.addPrefilter(pf);
                result = pf.getQualifyName();
                // Registers the new filter under its qualify name so that getBLFilterInfo(String)
                // and the other handle lookups can find it.
                handles.put(result,fi);
            } catch(Exception e){
                // Every failure while building or adding the filter is wrapped, so callers see
                // only DesignerErrorException.
                throw new DesignerErrorException(e);
            }
        }
			
		return result;
	}

	/**
     * Get the list of all prefiltered objects at a given level in the 
     * universe structure.
     *
     * @param busObjHandle Handle of the universe or category level that contains 
     * the prefiltered objects
	 * @return An array of prefiltered object handles. 
	 */
	public String[] getPredifinedFilterHandles(String busObjHandle) {
		clearMsg();

        JetObject obj = (JetObject)handles.get(busObjHandle);
        if(obj!=null){
            if(obj instanceof JBusinessLogic){
                JBusinessLogic bl = (JBusinessLogic)obj;
                jet.universe.businesslogic.FilterInfo[] filters = bl.getPrefilterInfo();
                // A missing prefilter array is treated as empty.
                int len = filters==null?0:filters.length;
                String[] result = new String[len];
                JetObject jo = null;
                for(int i=0;i<len;i++){
                    jo = (JetObject)filters[i];
                    result[i] = jo.getQualifyName();
                }
                return result;
            } else{
                setError("getPredifinedFilterHandles(" + busObjHandle + "): invalid handle " + busObjHandle);
            }
        } else{
            setError("getPredifinedFilterHandles(" + busObjHandle + "): invalid handle " + busObjHandle);
        }
		// An invalid handle gives an empty array after the error is recorded, never null.
		return new String[0];
	}

	/**
	 * Always returns a non-null object. On ConditionException the exception is stored on it, and
	 * the fields set before the failure keep their values.
	 */
	BLFilterInformation getBLFilterInfo(jet.universe.businesslogic.FilterInfo fi) {
		BLFilterInformation filter = new BLFilterInformation();
        if(fi!=null){
            try{
                filter.setDisplayName(fi.getTitle());
                filter.setName(fi.getBLQualifyName());
                filter.setDescription(fi.getComment());

                IExpression expression = fi.getFilter();
                filter.setIExpression(expression);
                filter.setExpressionNode(getExpressionInfo(expression));
            }  catch(ConditionException e){
                filter.setException(e);
                setError( e );
            }
        }

		return filter;
	}

	/**
	 * Returns null for an operator that is not single, binary or triple, and for a single operator
	 * whose operand is not a field reference.
	 */
	IConditionExpression buildConditionExpression(ExpressionInfo ei) throws ConditionException{
		IConditionExpression ie=null;
		IExpressionFactory expFac = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory opFac = ExpressionFactoryCreator.getIOperatorFactory();
		ExpressionFieldInfo efi1 = ei.get1stExpression();
		ExpressionFieldInfo efi2 = ei.get2ndExpression();
		ExpressionFieldInfo efi3 = ei.get3rdExpression();		
		// REFERENCE marks a field reference, CONSTANT a literal value
		if(ExpressionInfo.isBinaryConditionOperator(ei.getOperatorType())){
			IVariableExpression ivei1=null;
			IVariableExpression ivei2=null;
			// Any value type other than CONSTANT is built as a reference, not only REFERENCE.
			if(efi1.getExpressionValueType() == ExpressionFieldInfo.CONSTANT){
				ivei1 = expFac.createConstant(efi1.getExpressionValue());
			}else{
				ivei1 = expFac.createReference(efi1.getExpressionValue(),!efi1.isMappingName());
			}
			if (efi2.getExpressionValueType() == ExpressionFieldInfo.CONSTANT){
				ivei2 = expFac.createConstant(efi2.getExpressionValue());
			}else{
				ivei2 = expFac.createReference(efi2.getExpressionValue(),!efi1.isMappingName());				
			}
			
			ie = expFac.createBinaryConditionExp(opFac.createBinaryConditionOp(ei.getOperatorType()), ivei1, ivei2);
		}else if(ExpressionInfo.isSingleConditionOperator(ei.getOperatorType())){
			if(efi1.getExpressionValueType() == ExpressionFieldInfo.REFERENCE){
				IReference ieRef1 = expFac.createReference(efi1.getExpressionValue(),!efi1.isMappingName());
				ie = expFac.createSingleConditionExp(opFac.createSingleConsitionOp(ei.getOperatorType()),ieRef1);			
			}
		}else if(ExpressionInfo.isTripleConditionOperator(ei.getOperatorType())){
			IVariableExpression ivei1=null;
			IVariableExpression ivei2=null;
			IVariableExpression ivei3=null;
			if(efi1.getExpressionValueType() == ExpressionFieldInfo.CONSTANT){
				ivei1 = expFac.createConstant(efi1.getExpressionValue());
			}else{
				ivei1 = expFac.createReference(efi1.getExpressionValue(),!efi1.isMappingName());
			}
			if (efi2.getExpressionValueType() == ExpressionFieldInfo.CONSTANT){
				ivei2 = expFac.createConstant(efi2.getExpressionValue());
			}else{
				ivei2 = expFac.createReference(efi2.getExpressionValue(),!efi1.isMappingName());				
			}
			if (efi3.getExpressionValueType() == ExpressionFieldInfo.CONSTANT){
				ivei3 = expFac.createConstant(efi3.getExpressionValue());
			}else{
				ivei3 = expFac.createReference(efi3.getExpressionValue(),!efi1.isMappingName());				
			}		
			
			ie = expFac.createTripleConditionExp(opFac.createTripleConditionOp(ei.getOperatorType()), ivei1, ivei2, ivei3);
		}
												
		return ie;		
	}

	/**
	 * Builds nested groups recursively. A ConditionException anywhere in the subtree makes the
	 * whole group null, not just the failing child.
	 */
	IExpression buildConditionExpression(ExpressionGroupInfo egi) {
		IMultiLogicExpression ie = null;
		List mutiList = egi.getExpressions();
		
		try {
			IExpressionFactory expFac = ExpressionFactoryCreator.getIExpressionFactory();
			IOperatorFactory opFac = ExpressionFactoryCreator.getIOperatorFactory();
			// Children keep their list order in the built expression.
			IExpression[] exps = new IExpression[mutiList.size()];
			
			for(int i=0;i<mutiList.size();i++){
				ExpressionNode oneNode = (ExpressionNode)mutiList.get(i);
				if(oneNode instanceof ExpressionInfo){
					exps[i] = (buildConditionExpression((ExpressionInfo)oneNode));
				}else{
					exps[i] = (buildConditionExpression((ExpressionGroupInfo)oneNode));
				}
			}
			
			ie = expFac.createMultiLogicExp(opFac.createMultiLogicOp(egi.getExpressionLogicType()),exps);						
		} catch (ConditionException e) {			
			// an invalid condition leaves the result null
		}		
		
		return ie;
	}

	/**
	 * Returns null for an operand that is neither a reference nor a constant, and also when
	 * reading its string value fails. In that case the error is recorded.
	 */
	ExpressionFieldInfo getExpressionFieldInfo(IExpression ie){
		ExpressionFieldInfo efi = null;
		int iExpType = ie.expressionType();
		try{
			if(ExpressionToolKit.isReference(iExpType)){
				efi = new ExpressionFieldInfo(ie.getStringValue(ie.isParenthesized()),ExpressionFieldInfo.REFERENCE,false);
			}else if(ExpressionToolKit.isConstant(iExpType)){
				efi = new ExpressionFieldInfo(ie.getStringValue(ie.isParenthesized()),ExpressionFieldInfo.CONSTANT,false);
			}
		}catch(Exception e){
			setError(e);			
		}		
		return efi;
	}

	/**
	 * Converts a stored expression back into the node tree. A multi-logic expression that is not a
	 * tuple expression gives null.
	 */
	ExpressionNode getExpressionInfo(IExpression ie) {
		int exp_type = ie.expressionType();
		ExpressionNode exp = null;
		
		if(ExpressionToolKit.isMultiLogicExp(exp_type)){
			if(ExpressionToolKit.isTupleExp(exp_type)){
				ITupleExpression ite = (ITupleExpression)ie;
				ITupleOperator ito = ite.getOperator();
				ExpressionGroupInfo group = new ExpressionGroupInfo();
				group.setExpressionLogicType(ito.operatorType());
				ExpressionNode oneNode = null;
				IExpression[] exps = ((IMulti)ie).getExpressions();
				int iExpLen = exps == null ? 0 : exps.length;
				
				for(int i=0;i<iExpLen;i++){
					oneNode = getExpressionInfo(exps[i]);
					// Children that cannot be converted are dropped, so the group can hold fewer
					// conditions than the stored expression.
					if(oneNode != null){
						group.addExpression(oneNode);
					}
				}	
				exp = group;			
			} 
			
		}else if(ExpressionToolKit.isTupleExp(exp_type)){				
				ITupleExpression ite = (ITupleExpression)ie;
				ITupleOperator ito = ite.getOperator();
				ExpressionInfo info = null;
				ExpressionFieldInfo efi1=null;
				ExpressionFieldInfo efi2=null;
				ExpressionFieldInfo efi3=null;
				
				if(ExpressionToolKit.isSingleConditionExp(exp_type)){
					efi1 = getExpressionFieldInfo(((ISingle)ie).getExpression());
					if(efi1!=null){
						info = new ExpressionInfo(efi1,ito.operatorType());
					}
				}else if(ExpressionToolKit.isBinaryConditionExp(exp_type)){
					efi1 = getExpressionFieldInfo(((IBinary)ie).getExpression1());
					efi2 = getExpressionFieldInfo(((IBinary)ie).getExpression2());
					if(efi1!=null && efi2!=null){
						info = new ExpressionInfo(efi1,efi2,ito.operatorType());
					}
				}else if(ExpressionToolKit.isTripleConditonExp(exp_type)){
					efi1 = getExpressionFieldInfo(((ITriple)ie).getExpression1());
					efi2 = getExpressionFieldInfo(((ITriple)ie).getExpression2());
					efi3 = getExpressionFieldInfo(((ITriple)ie).getExpression3());
					if(efi1!=null && efi2!=null &&efi3!=null){
						info = new ExpressionInfo(efi1,efi2,efi3,ito.operatorType());
					}
				}	
				// Stays null when any operand could not be converted, or when the condition has an
				// arity other than one, two or three.
				exp = info;			
		} 		
		
		return exp;
	}
}
