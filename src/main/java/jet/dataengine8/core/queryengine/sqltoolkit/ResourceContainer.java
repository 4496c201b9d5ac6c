/*
 * Resolves a name found in SQL text to one universe resource and then answers questions about the
 * last match: its kind, mapping name, value or SQL text, pushdown text and column metadata.
 * containsIgnoreCase must be called first. It sets resourceNode or paramDesc and the found flags
 * that the getters and wasX methods read, so each lookup replaces the state of the previous one. A
 * name is looked up in the caller's formula table, then in the runtime parameter values, then
 * among the universe's resources and queriables, and last by prefix in the formula table. The
 * static helpers list a procedure's parameter and formula names and recursively check that a
 * formula only references allowed database fields.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;
import jet.formula.FormulaInfo;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUPath;
import jet.universe.JetUPrejoin;
import jet.universe.JetUPrejoins;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.JetUWherePortion;
import jet.universe.JetUWorkingSet;
import jet.universe.psql.FileQuery;

/**
 * Holds the state of a single lookup at a time, so one instance should not be shared by lookups
 * that interleave; validateRefAllDbFld, for example, overwrites the caller's last result with its
 * own lookups.
 */
public final class ResourceContainer {

    DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * The node found by the last containsIgnoreCase call. It is null when nothing matched or when
     * the match came from the runtime parameter values, in which case paramDesc holds it instead.
     */
    private JetUDBTreeNode resourceNode = null;
    private boolean parameterFound;
    private boolean formulaFound;
    private boolean fieldFound;
    private boolean queryFound;
    private boolean wherePortionFound;
    /**
     * Set on every path through containsIgnoreCase; the wasX methods and getCurrentMappingName
     * return false or empty while it is false, whatever the other flags hold.
     */
    private boolean resolved;
    private boolean computedColFound;
    private ParameterValueList paramValues = null;
    private String databaseName;
    private JetUUniverse universe;
    /**
     * Maps an upper-cased resource name to a JetUFormula. A table passed to the Hashtable
     * constructor is kept as given rather than copied, so entries added by the array constructor
     * also land in the caller's table.
     */
    private Hashtable resources; //key -> JetUFormula


    private String escapeCharacters = null;
    private String escapeReplaced = null;

    /**
     * Runtime parameter description for the last lookup; when it is non-null the lookup was
     * answered by paramValues and resourceNode is null.
     */
    private ParamDesc paramDesc = null;

    public ResourceContainer(JetUUniverse universe, String dbName, ParameterValueList paramValues) throws DSException {
        this(universe, dbName, paramValues, (Hashtable)null);
    }

    /**
     * Keys are upper-cased here because containsIgnoreCase upper-cases the name before the table
     * lookup. Two formulas whose names differ only in case share one key, and the later one in the
     * array replaces the earlier. A null array adds nothing.
     */
    public ResourceContainer(JetUUniverse universe, String dbName, ParameterValueList paramValues, JetUFormula[] jetUFormulas) throws DSException {
        this(universe, dbName, paramValues, (Hashtable)null);
        int l = 0;
        if (jetUFormulas != null) {
            l = jetUFormulas.length;
        }
        for (int i = 0; i < l; i++) {
            resources.put(jetUFormulas[i].getResourceName().toUpperCase(), jetUFormulas[i]);
        }
    }

    /**
     * A null universe fails at once because the lookup falls back to universe.getResourceByName. A
     * null table starts an empty one; a non-null table is used directly as the formula source.
     */
    public ResourceContainer(JetUUniverse universe, String dbName, ParameterValueList paramValues, Hashtable jetUFormulas) throws DSException {
        if (universe == null) {
            throw new RuntimeException("universe is null!");
        }

        this.databaseName = dbName;
        this.universe = universe;

        if (jetUFormulas == null) {
            this.resources = new Hashtable();
        } else {
            this.resources = jetUFormulas;
        }
        if(log.isDebugEnabled()) {
            log.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
        }
        this.paramValues = paramValues;        
    }

    /**
     * Each call first clears the found flags and paramDesc, so the answers of the other methods
     * always describe only the most recent name. The order of sources decides precedence: a
     * formula-table entry hides a runtime parameter of the same name, and both hide universe
     * resources.
     */
    public boolean containsIgnoreCase(String resourceName) {

        this.fieldFound = false;
        this.formulaFound = false;
        this.parameterFound = false;
        this.queryFound = false;
        this.wherePortionFound = false;
        this.computedColFound = false;
        this.paramDesc = null;

        //先从前面的Hashtable中找
        int l = resources.size();
        for (int i = 0; i < l; i++) {
            // A table hit is reported as a formula whatever the node's actual class;
            // getStringValue later resets the flags according to the real type.
            resourceNode = (JetUDBTreeNode) resources.get(resourceName.toUpperCase());
            if (resourceNode != null) {
                resolved = true;
                formulaFound = true;
                return true;
            }
        }

        //再从ParameterValueList里面得

        if (paramValues != null) {
            // Runtime parameter values are consulted only when a ParameterValueList was supplied;
            // this lets a value given at run time override a universe resource of the same name.
            paramDesc = paramValues.getParameterDescription(resourceName);
        }
        // A parameter hit clears resourceNode and marks the lookup as resolved before returning.
        if (paramDesc != null) {
            resourceNode = null;
            resolved = true;
            parameterFound = true;
            return true;
        }

        // Plain resources such as fields, formulas and parameters are tried before queriables, so
        // a queriable is only found when no resource has that name in the database.
        resourceNode = universe.getResourceByName(databaseName, null, resourceName);
        if (resourceNode != null) {
            resolved = true;
        } else {
            resourceNode = (JetUDBTreeNode) universe.getQueriableByResourceName(databaseName, resourceName);
            if (resourceNode != null) {
                resolved = true;
            } else {
                resourceNode = null;
                resolved = false;
            }
        }

        // Classifies the node by type in this order, so exactly one kind flag is set, except that
        // a computed column is marked both as a field and as a computed column. A null node or an
        // unlisted type leaves every flag false even though resolved may be true.
        if (resourceNode instanceof JetUParameter) {
            parameterFound = true;
        } else if (resourceNode instanceof JetUFormula) {
            this.formulaFound = true;
        } else if (resourceNode instanceof JetUProcField ||
            resourceNode instanceof JetUFldQueryField ||
            resourceNode instanceof JetUQueryField ||
            resourceNode instanceof JetUFileQueryField ||
            resourceNode instanceof JetUUDSField ||
            resourceNode instanceof JetUCompColQueryField ||
            resourceNode instanceof JetUField) {
            fieldFound = true;
            if (resourceNode instanceof JetUCompColQueryField) {
                computedColFound = true;
            }
        } else if (resourceNode instanceof JetUQueriable) {
            queryFound = true;
        } else if (resourceNode instanceof JetUWherePortion) {
            wherePortionFound = true;
        }

        //keys of the form "<name>#_#..." match on the part before the separator
        if (resourceNode == null && resources.size() > 0) {
            Enumeration keys = resources.keys();
            String tmp = null;
            int idx = 0;

            while (keys.hasMoreElements()) {
                tmp = (String)keys.nextElement();
                idx = tmp.indexOf("#_#");
                if (idx > 0 && resourceName.equalsIgnoreCase(tmp.substring(0, idx))) {
                    resourceNode = (JetUDBTreeNode) resources.get(tmp);
                    break;
                }
            }
            if (resourceNode != null) {
                resolved = true;
                formulaFound = true;
            }
        }

        return resolved;

    }

    /**
     * Returns the resource name of the last match, with field kinds checked before formula kinds
     * and formula kinds before parameter kinds. It returns "" when the lookup failed or the node's
     * class is not in the branch for its flag.
     */
    public String getCurrentMappingName() {

        String ret = null;

        if (resolved) {
            if (resourceNode != null || paramDesc != null) {

                if (fieldFound) {
                    if (resourceNode instanceof JetUProcField) {
                        ret = ((JetUProcField)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUFldQueryField) {
                        ret = ((JetUFldQueryField)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUQueryField) {
                        ret = ((JetUQueryField)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUResourceField) {
                        ret = ((JetUResourceField)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUFileQueryField) {
                        ret = ((JetUFileQueryField)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUUDSField) {
                        ret = ((JetUUDSField)resourceNode).getResourceName();
                    }
                } else if (formulaFound) {
                    if (resourceNode instanceof JetUFormula) {
                        ret = ((JetUFormula)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUWhereFormula) {
                        ret = ((JetUWhereFormula)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUSummary) {
                        ret = ((JetUSummary)resourceNode).getResourceName();
                    }
                } else if (parameterFound) {
                    if (resourceNode instanceof JetUParameter) {
                        ret = ((JetUParameter)resourceNode).getResourceName();
                    } else if (resourceNode instanceof JetUProcParameter) {
                        ret = ((JetUProcParameter)resourceNode).getResourceName();
                    } else if (paramDesc != null) {
                        ret = paramDesc.getName();
                    }
                }
            }
        }

        if (ret ==  null) {
            ret = "";
        }

        return ret;
    }

    /**
     * Produces the text that stands in for the matched name: a parameter's value, a query's SQL, a
     * where portion, a formula or computed column expression, or a field's resource name. It also
     * clears and then sets the found flags by the node's real type, so calling it can change what
     * the wasX methods report. Container kinds with no value (connections, paths, prejoins,
     * procedures, user and hierarchical data sources, working sets) return "" with every flag
     * cleared, and unsupported kinds throw RuntimeException.
     */
    public String getStringValue() {
        String ret = "";
        if (resourceNode == null && paramDesc == null) {
            return ret;
        }

        fieldFound = false;
        formulaFound = false;
        parameterFound = false;
        queryFound = false;
        wherePortionFound = false;
        computedColFound = false;

        if (paramDesc != null) {
            // The runtime value's toString is used directly; a null value in the description would
            // fail here.
            ret = paramDesc.getValue().toString();
            parameterFound = true;
        } else if (resourceNode instanceof JetUPrejoin) {
        } else if (resourceNode instanceof JetUResourceContainer) {
            if (resourceNode instanceof JetUConnection) {
            } else if (resourceNode instanceof JetUFileQuery) {
                JetUFileQuery query = (JetUFileQuery)resourceNode;
                ret = query.getSQLString();
                queryFound = true;
            } else if (resourceNode instanceof JetUHDSTable) {
                if (resourceNode instanceof JetUHierDataSource) {
                    //HierDataSource没有Value's Value
                } else {
                    // A hierarchical table that is not itself a JetUHierDataSource has no value
                    // form and is rejected.
                    throw new RuntimeException();
                }
            } else if (resourceNode instanceof JetUPath) {
            } else if (resourceNode instanceof JetUPrejoins) {
            } else if (resourceNode instanceof JetUProcedure) {
            } else if (resourceNode instanceof JetUQuery) {
                JetUQuery query = (JetUQuery)resourceNode;
                ret += query.getSQLString();
                queryFound = true;
            } else if (resourceNode instanceof JetUUserDataSource) {
                //UserDataSource没有Value's Value
            } else if (resourceNode instanceof JetUWherePortion) {
                JetUWherePortion wp = (JetUWherePortion)resourceNode;
                ret += wp.getWherePortion();
                wherePortionFound = true;
            } else {
                throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
            }
        } else if (resourceNode instanceof JetUResourceEntity) {
            if (resourceNode instanceof JetUProcParameter) {
                throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
            } else if (resourceNode instanceof JetUQueryField) {
                if (resourceNode instanceof JetUCompColQueryField) {
                    JetUCompColQueryField field = (JetUCompColQueryField)resourceNode;
                    ret += field.getExpression();
                    fieldFound = true;
                    computedColFound = true;
                } else if (resourceNode instanceof JetUFldQueryField) {
                    JetUFldQueryField field = (JetUFldQueryField)resourceNode;
                    ret += field.getResourceName();
                    fieldFound = true;
                } else if (resourceNode instanceof JetUFmlQueryField) {
                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                } else {
                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                }
            } else if (resourceNode instanceof JetUResourceField) {
                if (resourceNode instanceof JetUField) {
                    JetUField field = (JetUField)resourceNode;
                    ret += field.getResourceName();
                    fieldFound = true;
                } else if (resourceNode instanceof JetUFileQueryField) {
                    JetUFileQueryField field = (JetUFileQueryField)resourceNode;
                    ret += field.getResourceName();
                    fieldFound = true;
                } else if (resourceNode instanceof JetUFormula) {
                    if (resourceNode instanceof JetUSummary) {
                        JetUSummary uS = (JetUSummary)resourceNode;
                        ret += uS.getExpression();
                        formulaFound = true;
                    } else if (resourceNode instanceof JetUWhereFormula) {
                        if (resourceNode instanceof JetUHDSWhereFormula) {
                            //JetUHDSWhereFormula没有value
                            throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                        } else {
                            JetUWhereFormula uWF = (JetUWhereFormula)resourceNode;
                            ret += uWF.getExpression();
                            formulaFound = true;
                        }
                    } else {
                        JetUFormula uF = (JetUFormula)resourceNode;
                        ret += uF.getExpression();
                        formulaFound = true;
                    }
                } else if (resourceNode instanceof JetUHDSField) {
                    //JetUHDSField的value为null
                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                } else if (resourceNode instanceof JetUParameter) {
                    JetUParameter uP = (JetUParameter)resourceNode;
                    // A value supplied at run time under the parameter's resource name takes
                    // precedence over the value stored in the universe, and the list of stored
                    // values is used only when neither is present.
                    if (paramValues != null && paramValues.getParameterDescription(uP.getResourceName()) != null) {
                        ret = paramValues.getParameterDescription(uP.getResourceName()).getValue().toString();
                    } else if (uP.getValue() != null) {
                        ret += uP.getValue().toString();
                    } else if (uP.getValues() != null && uP.getValues().size() > 0) {
                        List dbValues = uP.getValues();
                        DbValue dbValue = null;
                        int maxPos = dbValues.size();
                        // Each value is followed by a comma, so stored values 1 and 2 give "1,2,";
                        // a parameter with no value at all yields "" but is still flagged as a
                        // parameter.
                        for (int pos = 0; pos < maxPos; pos++) {
                            dbValue = (DbValue) dbValues.get(pos);
                            ret += dbValue.toString() + ",";
                        }
                    }
                    parameterFound = true;
                } else if (resourceNode instanceof JetUProcField) {
                    ret += ((JetUProcField)resourceNode).getResourceName();
                    fieldFound = true;
                } else if (resourceNode instanceof JetUUDSField) {
                    ret += ((JetUUDSField)resourceNode).getResourceName();
                    fieldFound = true;
                } else {
                    throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
                }

            } else {
                throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
            }
        } else if (resourceNode instanceof JetUWorkingSet) {
        } else {
            throw new RuntimeException("Unknow the resourceNode type: " + resourceNode.getClass().getName());
        }

        return ret;
    }

    /**
     * Returns the value of the root of the formula's parsed info, or "" when the formula has no
     * parsed info or no root. It sets formulaFound without clearing the other flags. A null node
     * gives "", and any non-formula node throws RuntimeException.
     */
    public String getFormulaPushDownString() {
        String ret = "";
        if (resourceNode == null) {
            return ret;
        }

        if (resourceNode instanceof JetUFormula) {
            JetUFormula uF = (JetUFormula)resourceNode;
            formulaFound = true;
            if (uF.formulainfo == null) {
                return "";
            }
            if (uF.formulainfo.root == null) {
                return "";
            }
            ret = uF.formulainfo.root.getValue();
        } else {
            throw new RuntimeException("resourceNode type is not a JetUFormula : " + resourceNode.getClass().getName());
        }
        return ret;
    }

    /**
     * The six wasX methods share one pattern: each returns its flag only while resolved is true,
     * so after a failed lookup all of them report false even if a flag kept a value from an
     * earlier step.
     */
    public boolean wasParameter() {
        boolean ret =  false;
        if (resolved) {
            ret = parameterFound;
        }
        return ret;
    }

    public boolean wasFormula() {
        boolean ret = false;
        if (resolved) {
            ret =  formulaFound;
        }
        return ret;
    }

    public boolean wasField() {
        boolean ret =  false;
        if (resolved) {
            ret = fieldFound;
        }
        return ret;
    }

    public boolean wasComputedCol() {
        boolean ret =  false;
        if (resolved) {
            ret = computedColFound;
        }
        return ret;
    }

    public boolean wasQuery() {
        boolean ret =  false;
        if (resolved) {
            ret = queryFound;
        }
        return ret;
    }

    public boolean wasWherePortion() {
        boolean ret =  false;
        if (resolved) {
            ret = wherePortionFound;
        }
        return ret;
    }

    /**
     * Collects the resource names of a procedure's parameters that resolve to formulas in the
     * given database, skipping special-field parameters and keeping each name once in first-seen
     * order. A resource that is not a JetUProcedure, or is missing, yields an empty array.
     */
    public static String[] getProcedureParameterFormulaNames(JetUUniverse universe, String dbName, String resourceName) {

        List params = null;
        JetUQueriable queriable = universe.getQueriableByResourceName(dbName, resourceName);
        if (queriable instanceof JetUProcedure) {
            JetUProcedure procedure = (JetUProcedure)queriable;
            params = procedure.getParameters();
        }
        JetUProcParameter procParam = null;
        String resolveStr;
        List results = new ArrayList();

        String[] ret = SFT.ZERO_STRING_ARRAY;
        if (queriable instanceof JetUProcedure) {
            int maxPos = params.size();
            for (int pos = 0; pos < maxPos; pos++) {
                procParam = (JetUProcParameter) params.get(pos);
                if (!procParam.getIsSpecialField()) {
                    resolveStr = procParam.getResourceName();
                    // The formula lookup goes through universe.getDatabase(dbName), so the
                    // database must exist in the universe whenever the resource is a procedure.
                    JetUFormula formula = universe.getDatabase(dbName).getFormulaByResourceName(resolveStr);
                    if (formula != null && !results.contains(resolveStr)) {
                        results.add(resolveStr);
                    }
                }
            }
            ret = (String[]) results.toArray(SFT.ZERO_STRING_ARRAY);
        }
        return ret;
    }



    /**
     * Lists the parameter names a procedure needs: a non-special parameter with no formula of the
     * same name counts by its own name, while a parameter backed by a formula is replaced by every
     * parameter that formula references. For example, parameters P1 and F, where formula F refers
     * to P1 and P2, give [P1, P2], because duplicates are dropped and first-seen order is kept.
     */
    public static String[] getProcedureParameterNames(JetUUniverse universe, String dbName, String resourceName) {
        List params = null;
        JetUQueriable queriable = universe.getQueriableByResourceName(dbName, resourceName);
        if (queriable instanceof JetUProcedure) {
            JetUProcedure procedure = (JetUProcedure)queriable;
            params = procedure.getParameters();
        }
        JetUProcParameter procParam = null;
        String resolveStr, ref;
        Vector formulaRef;
        List results = new ArrayList();

        String[] ret = SFT.ZERO_STRING_ARRAY;
        if (queriable instanceof JetUProcedure) {
            int maxPos = params.size();
            for (int pos = 0; pos < maxPos; pos++) {
                procParam = (JetUProcParameter) params.get(pos);
                if (!procParam.getIsSpecialField()) {
                    resolveStr = procParam.getResourceName();
                    JetUFormula formula = universe.getDatabase(dbName).getFormulaByResourceName(resolveStr);
                    if (formula == null) {
                        if (!results.contains(resolveStr)) {
                            results.add(resolveStr);
                        }
                    } else {
                        //a formula contributes the parameters it references
                        formulaRef = formula.getRefAllParamFld();
                        int l = formulaRef.size();
                        for (int i = 0; i < l; i++) {
                            ref = (String) formulaRef.get(i);
                            if (!results.contains(ref)) {
                                results.add(ref);
                            }
                        }
                    }
                }
            }
            ret = (String[]) results.toArray(SFT.ZERO_STRING_ARRAY);
        }
        return ret;
    }

    /**
     * Builds column or formula metadata for the last matched node. Fields and query fields become
     * an RdbDataField through buildDataField, formulas become a FormulaMapping, and parameters go
     * to getParameterAttribute. Any other node kind, including procedure parameters, formula query
     * fields and hierarchical fields, ends in DSException 2070 carrying the node's class name.
     */
    public JAttribute getJAttribute() throws DSException {
        if (!(resourceNode instanceof JetUResourceEntity)) {
            throw new DSException(2070, new Object[]{resourceNode.getClass().getName()});
        }

        if (resourceNode instanceof JetUProcParameter) {
            throw new DSException(2070, new Object[]{resourceNode.getClass().getName()});
        }

        if (resourceNode instanceof JetUQueryField) {
            if (resourceNode instanceof JetUCompColQueryField) {
                return buildDataField((JetUCompColQueryField)resourceNode);
            } else if (resourceNode instanceof JetUFldQueryField) {
                return buildDataField((JetUQueryField)resourceNode);
            } else if (resourceNode instanceof JetUFmlQueryField) {
                //no attribute for JetUFmlQueryField
            }
        } else if (resourceNode instanceof JetUResourceField) {
            if ( resourceNode instanceof JetUField  ||
                 resourceNode instanceof JetUFileQueryField ||
                 resourceNode instanceof JetUProcField || resourceNode instanceof JetUUDSField) {
                return buildDataField((JetUResourceField)resourceNode);
            } else if (resourceNode instanceof JetUFormula) {
                 return getFormulaAttribute((JetUResourceField)resourceNode);
            } else if (resourceNode instanceof JetUParameter) {
                 return getParameterAttribute((JetUResourceField)resourceNode);
            } else if (paramDesc != null) {
                 return getParamDescAttribute(paramDesc);
            } else if (resourceNode instanceof JetUHDSField) {
                //no attribute for JetUHDSField
            }
        }

        throw new DSException(2070, new Object[]{resourceNode.getClass().getName()});
    }

    private JAttribute getParameterAttribute(JetUResourceField model) {
        return null;
    }

    private JAttribute getParamDescAttribute(ParamDesc paramDesc) {
        return null;
    }

    /**
     * Wraps the formula in a Formula named after its resource name and exposes it as a
     * FormulaMapping. The mapping is case sensitive unless the formula's column descriptor ignores
     * case.
     */
    private JAttribute getFormulaAttribute(JetUResourceField model) throws DSException {
        if(model instanceof JetUFormula) {
            JetUFormula jetUFormula = (JetUFormula)model;
            String name = jetUFormula.getResourceName();
            Formula formula = new Formula(name, jetUFormula);
            FormulaMapping jAttr = new FormulaMapping(formula.getName(), formula);
            jAttr.setCaseSensitive(!jetUFormula.getColDesc().isIgnoreCase());
            return jAttr;
        } else {
            assert false : "resourceNode not JetUFormula";
        }
        return null;
    }

    /**
     * Copies the metadata of one field kind into an RdbDataField and its RdbRelationModel. Values
     * a branch does not set stay at -1 or null, and so does every value when the entity matches no
     * branch. Length is always taken from precision. Formulas and parameters return null instead
     * of a field.
     */
    private JAttribute buildDataField(JetUResourceEntity jetUResourceEntity) throws DSException {
        String colName = null;
        String resourceName = null;
        String tableName = null;
        String schemaName = null;
        String catalogName = null;
        String tableAliasName = null;
        boolean isAlias = false;

        int index = -1;
        int sqlType = -1;
        int isNullable = -1;
        int percision = -1;
        int scale = -1;
        int length = -1;
        int fromEncoding = -1;
        int toEncoding = -1;
        boolean useExpression = false;
        String expressionStr = null;
        int type = -1;
        DbColDesc colDesc = null;

        if (jetUResourceEntity != null) {
            // The column descriptor is read once here for the case-sensitivity setting applied
            // after the type branches; a null descriptor leaves that setting untouched.
            colDesc = jetUResourceEntity.getColDesc();
        }

        if (jetUResourceEntity instanceof JetUFldQueryField) {
            JetUFldQueryField oriField = (JetUFldQueryField)jetUResourceEntity;
            tableName = oriField.getTable().getTableName();

            colName = oriField.getFldName();
            sqlType = Types.sqlTypeToType(oriField.getSqlType());
            index = oriField.getColDesc().getColIndex();
            isNullable = oriField.getNullable();
            percision = oriField.getPrecision();
            length = oriField.getPrecision();
            scale = oriField.getScale();
            // For a query field the alias name is the owning query's resource name, not the
            // field's own. The alias flag is true only when a table alias is present.
            resourceName = oriField.getQuery().getResourceName();
            tableAliasName = oriField.getTableAlias();
            isAlias = tableAliasName != null;
            fromEncoding = oriField.getColDesc().getFromEncoding();
            toEncoding = oriField.getColDesc().getToEncoding();
        } else if (jetUResourceEntity instanceof JetUFormula
            || jetUResourceEntity instanceof JetUParameter) {
            return null;
        } else if (jetUResourceEntity instanceof JetUField) {
            JetUField oriField = (JetUField)jetUResourceEntity;
            tableName = oriField.getTable().getTableName();
            colName = oriField.getFldName();
            sqlType = Types.sqlTypeToType(oriField.getSqlType());
            index = oriField.getColDesc().getColIndex();
            isNullable = oriField.getNullable();
            percision = oriField.getPrecision();
            length = oriField.getPrecision();
            scale = oriField.getScale();

            // A table field is the only kind that also carries schema and catalog, taken from the
            // table's owner and qualifier; its alias name and alias flag come from the table.
            tableAliasName = oriField.getTable().getResourceName();
            isAlias = oriField.getTable().isAlias();
            resourceName = oriField.getResourceName();
            fromEncoding = oriField.getColDesc().getFromEncoding();
            toEncoding = oriField.getColDesc().getToEncoding();
            schemaName = oriField.getTable().getOwner();
            catalogName = oriField.getTable().getQualifier();
        } else if (jetUResourceEntity instanceof JetUFileQueryField) {
            JetUFileQueryField oriField = (JetUFileQueryField)jetUResourceEntity;
            tableName = oriField.getTableName();
            colName = oriField.getFldName();
            sqlType = Types.sqlTypeToType(oriField.getSqlType());
            index = oriField.getColIndex();
            isNullable = oriField.getNullable();
            percision = oriField.getPrecision();
            length = oriField.getPrecision();
            scale = oriField.getScale();
            resourceName = oriField.getResourceName();
            tableAliasName = oriField.getTable().getResourceName();
            isAlias = oriField.getTable().isAlias();
            fromEncoding = oriField.getColDesc().getFromEncoding();
            toEncoding = oriField.getColDesc().getToEncoding();
        } else if (jetUResourceEntity instanceof JetUProcField) {
            JetUProcField oriField = (JetUProcField)jetUResourceEntity;
            tableName = oriField.getTableName();
            colName = oriField.getFldName();
            sqlType = Types.sqlTypeToType(oriField.getSqlType());
            index = oriField.getColIndex();
            isNullable = oriField.getNullable();
            percision = oriField.getPrecision();
            length = oriField.getPrecision();
            scale = oriField.getScale();
            resourceName = oriField.getResourceName();
            tableAliasName = oriField.getTable().getResourceName();
            isAlias = oriField.getTable().isAlias();
            fromEncoding = oriField.getColDesc().getFromEncoding();
            toEncoding = oriField.getColDesc().getToEncoding();
        } else if (jetUResourceEntity instanceof JetUUDSField) {
            JetUUDSField oriField = (JetUUDSField)jetUResourceEntity;
            tableName = oriField.getTableName();
            colName = oriField.getFldName();
            sqlType = Types.sqlTypeToType(oriField.getSqlType());
            index = oriField.getColIndex();
            isNullable = oriField.getNullable();
            percision = oriField.getPrecision();
            length = oriField.getPrecision();
            scale = oriField.getScale();
            resourceName = oriField.getResourceName();
            tableAliasName = oriField.getTable().getResourceName();
            isAlias = oriField.getTable().isAlias();
            fromEncoding = oriField.getColDesc().getFromEncoding();
            toEncoding = oriField.getColDesc().getToEncoding();
        } else if (jetUResourceEntity instanceof JetUCompColQueryField) {
            // A computed column has no table, so tableName and index stay at their defaults. Its
            // SQL comes from the expression, which is stored on the data field with useExpression
            // set.
            JetUCompColQueryField oriField = (JetUCompColQueryField)jetUResourceEntity;
            colName = oriField.getFldName();
            // Array columns get a fixed type code instead of the code mapped from the field's SQL
            // type.
            if (oriField.getColDesc().isArray()) {
                sqlType = 2003;
                int i = Types.sqlTypeToType(oriField.getSqlType());
            } else {
                sqlType = Types.sqlTypeToType(oriField.getSqlType());
            }
            isNullable = oriField.getNullable();
            percision = oriField.getPrecision();
            length = oriField.getPrecision();
            scale = oriField.getScale();
            resourceName = oriField.getResourceName();

            expressionStr = oriField.getExpression();
            fromEncoding = oriField.getColDesc().getFromEncoding();
            toEncoding = oriField.getColDesc().getToEncoding();

            // A blank or whitespace-only expression is rejected, because the data field would
            // otherwise be flagged to use an expression with no text.
            if (StringTools.isEmptyStringWithTrim(expressionStr)) {
                throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
            } else {
                useExpression = true;
            }
        }

        RdbDataField dataField = new RdbDataField(colName);
        if (colDesc != null) {
            dataField.setCaseSensitive(!colDesc.isIgnoreCase());
        }
        dataField.setFieldIndex(index);
        dataField.setDataType(sqlType);
        dataField.setIsNullable(isNullable);
        dataField.setLength(length);
        dataField.setPrecision(percision);
        dataField.setScale(scale);
        dataField.setAliasName(resourceName);
        dataField.setFromEncoding(fromEncoding);
        dataField.setToEncoding(toEncoding);
        // Every kind gets a relation model, even a computed column whose table name is null.
        RdbRelationModel dbs = new RdbRelationModel(tableName);
        dbs.setAliasName(tableAliasName);
        dbs.setAlias(isAlias);
        dbs.setSchemaName(schemaName);
        dbs.setCatalogName(catalogName);

        dataField.setRelationModel(dbs);

        if (useExpression) {
            dataField.setUseExpression(true);
            dataField.setExpression(expressionStr);
        }

        return dataField;
    }

    public ParameterValueList getParameterValueList() {
        return paramValues;
    }

    /**
     * Returns the resource name only when the last lookup matched a field; any other result gives
     * "". A field class that none of the branches cover trips the assertion when assertions are
     * enabled and otherwise also gives "".
     */
    public String getAliasName() {

        String ret = "";
        if (resolved && fieldFound) {
            if (resourceNode instanceof JetUField) {
                JetUField v = (JetUField)resourceNode;
                ret = v.getResourceName();
            } else if (resourceNode instanceof JetUFileQueryField) {
                JetUFileQueryField v = (JetUFileQueryField)resourceNode;
                ret = v.getResourceName();
            } else if (resourceNode instanceof JetUProcField) {
                JetUProcField v = (JetUProcField)resourceNode;
                ret = v.getResourceName();
            } else if (resourceNode instanceof JetUUDSField) {
                JetUUDSField v = (JetUUDSField)resourceNode;
                ret = v.getResourceName();
            } else if (resourceNode instanceof JetUFldQueryField) {
                JetUFldQueryField v = (JetUFldQueryField)resourceNode;
                ret = v.getResourceName();
            } else if (resourceNode instanceof JetUCompColQueryField) {
                JetUCompColQueryField v = (JetUCompColQueryField)resourceNode;
                ret = v.getResourceName();
            } else {
                assert false : "Unknow dataField!";
            }
        }

        return ret;
    }

    /**
     * A formula counts as constant only when a fresh runtime instance reports isConstant and its
     * parsed info refers to no other formula and no parameter. A missing node or any non-formula
     * node gives false.
     */
    public boolean wasConstantFornula() {
        if (resourceNode == null) {
            return false;
        }

        boolean ret = false;
        if (resourceNode instanceof JetUFormula) {
            JetUFormula formular = (JetUFormula)resourceNode;
            ret = formular.createNewJetRptFmlInstance().isConstant() && hasNoReferences(formular);
        }
        return ret;
    }

    private boolean hasNoReferences(JetUFormula formula){
    	FormulaInfo fi = formula.getFormulaInfo();
    	if (fi.refFormula.size() > 0 || fi.refParameter.size() > 0){
    		return false;
    	} else {
    		return true;
    	}
    }

    public void setEscapeCharacters(String escapeCharacter) {
        this.escapeCharacters = escapeCharacter;
    }

    public String getEscapeCharacters() {
        return escapeCharacters;
    }

    public void setEscapeReplaced(String escapeReplaced) {
        this.escapeReplaced = escapeReplaced;
    }

    public String getEscapeReplaced() {
        return escapeReplaced;
    }

    /**
     * Returns true only when every database field the formula references, upper-cased, is in
     * fieldNames, and the same holds for every formula it references. fieldNames must therefore
     * hold upper-case names. Each referenced name is resolved through rc, which changes rc's
     * last-lookup state for the caller.
     */
    public static boolean validateRefAllDbFld(JetUFormula formula, ResourceContainer rc, Vector fieldNames) {
        FormulaInfo fi = formula.getFormulaInfo();
        Vector refDbFld = fi.refDBfield;
        // A formula whose parsed info has no field list is treated as having no field references.
        int l = refDbFld == null ? 0 : refDbFld.size();
        for (int i = 0; i < l; i++) {
            if (!fieldNames.contains(((String) fi.refDBfield.get(i)).toUpperCase())) {
                return false;
            }
        }

        Vector refs = fi.refFormula;
        l = refs.size();
        JetUFormula tmp = null;
        String resolveStr;
        boolean success;
        for (int i = 0; i < l; i++) {
            resolveStr = ((String) refs.get(i)).toUpperCase();
            success = rc.containsIgnoreCase(resolveStr);
            tmp = null;
            if (success) {
                // A referenced name that does not resolve, or resolves to a null object, is
                // skipped rather than failing the check.
                tmp = (JetUFormula)rc.getResouceObject();
            }
            if (tmp != null) {
                // Recursion walks the whole chain of formula references; a single failing
                // descendant makes the outer formula fail too.
                if(!validateRefAllDbFld(tmp, rc, fieldNames)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only answers after a lookup that matched a computed column. It resolves that column's
     * expression into a statement through FileQuery, using this container's universe and database
     * name and the field's own connection, and otherwise returns "".
     */
    public String getComputedColExp() {
        String ret = "";
        if (wasComputedCol()) {
            JetUCompColQueryField jetUCCQField = (JetUCompColQueryField)resourceNode;
            String expression = jetUCCQField.getExpression();
            ret = FileQuery.getResolvedStatement(expression, null, universe, databaseName, jetUCCQField.getConnection(), null, null, null);
        }

        return ret;
    }

    /**
     * Prefers the universe node over a runtime parameter description. Because a parameter hit
     * clears resourceNode, a match from paramValues returns its ParamDesc; it returns null after a
     * failed lookup.
     */
    public Object getResouceObject() {
        if(resourceNode != null) {
            return resourceNode;
        }
        if(paramDesc != null) {
            return paramDesc;
        }
        return null;
    }
}
