/*
 * Checks that a report object's data bindings still resolve against its dataset, and returns the
 * first problem as a ValidationError. check runs four stages in a fixed order. First it matches
 * mapped or business-logic names against the dataset's names, then crosstab formula names against
 * the collected formulas, then a table group's field against the grouping rules. Last, it checks
 * each property driven by another object against the SQL types that property accepts. Each stage
 * returns on its first failure, so later stages run only when the earlier ones pass.
 * handleValidationError turns the error subclasses into the matching ValidationException
 * subclasses.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

import jet.controls.JetProperty;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectLogic.ComponentFormulaTool;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;

public class CommonDataMatchValidator extends Validator {
    @Override
    protected ValidationError check(ValidationContext context) {
        // The context must be a JetRptObjectDataMatchValidationContext; any other type fails here
        // with a ClassCastException.
        JetRptObjectDataMatchValidationContext tc = (JetRptObjectDataMatchValidationContext) context;
        List mappingNameList = tc.getMappingNameList();
        List blNameList = tc.getBlNameList();
        ObjectLogicFactory.getDataSetLogic();
        DataSetInfo dsInfo = tc.getDataSetInfo();
        List resourceNames = dsInfo.getAllResourceNames();
        List blNames = dsInfo.getAllBlNames();
        ListIterator iterator;
        String str;
        /**
         * check datasource
         */
        if (dsInfo.isQueryInfo()) {
            // Query-based datasets are matched by mapping names, others by business-logic names.
            // Each name is trimmed and upper-cased before the lookup, so a match needs the
            // dataset's list to hold the upper-case form. For example, " cust_id" is looked up as
            // "CUST_ID".
            iterator = mappingNameList.listIterator();
            while (iterator.hasNext()) {
                str = (String) iterator.next();
                if (!resourceNames.contains(str.trim().toUpperCase()))
                    return new MappingNameNotFoundError(str);
            }
        } else {
            iterator = blNameList.listIterator();
            while (iterator.hasNext()) {
                str = (String) iterator.next();
                if (!blNames.contains(str.trim().toUpperCase()))
                    return new MappingNameNotFoundError(str);
            }
        }
        // Falls back to the container the report object is bound to when the dataset info has
        // none; the result can still be null.
        IDataContainer dataContainer = dsInfo.getDataContainer();
        if (dataContainer == null)
            dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(tc.getJetRptObject());
        List crosstabFormulaNames = tc.getCrosstabFormulaNameList();
        // Names come from the dataset info and are extended below with the bound crosstab's own
        // formulas. A null list is replaced by an empty one, so the lookups below never run
        // against null.
        List allCrosstabFormulas = dsInfo.getAllCrosstabFormulaNames();
        if (allCrosstabFormulas == null)
            allCrosstabFormulas = new ArrayList();
        /**
         * have crosstab formula info only when data container is crosstab
         */
        if (dataContainer instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab cc = (JetRptCTCrossTab) dataContainer;
            // Adds each crosstab formula's display name in upper case, the same form as the
            // trimmed, upper-cased names looked up later. When the dataset info returned a list,
            // the names are added to that same list.
            List formulas = ObjectLogicFactory.getCrosstabLogic().getAllCTFormula(
                    new CrosstabEditInfo(dsInfo.getUniverse(), null, cc, null, null));
            for (int i = 0; i < formulas.size(); i++)
                allCrosstabFormulas.add(((JetRptCTFormula) formulas.get(i)).getDisplayName().toUpperCase());
        }
        // Every crosstab formula name the object uses must be among the collected names; the first
        // missing one is reported.
        for (int i = 0; i < crosstabFormulaNames.size(); i++) {
            String name = (String) crosstabFormulaNames.get(i);
            if (!allCrosstabFormulas.contains(name.trim().toUpperCase()))
                return new CrosstabFormulaNotFoundError(name);
        }
        /**
         * check table group field(s)
         */
        boolean isTableMode = tc.getJetRptDataSet().getDataResourceType() != 0;
        // Table mode is any data resource type other than zero. Only a table group in that mode
        // has its group field checked. A null or empty field is skipped, and so is a name the
        // scope cannot resolve.
        Scope scope = tc.getDataSetInfo().getScope();
        if (isTableMode && tc.getJetRptObject() instanceof JetRptTableGroup) {
            String groupField = ((JetRptTableGroup) tc.getJetRptObject()).blColumnName.get();
            if (groupField != null && !groupField.equals("")) {
                BLNode blNode = scope.getBLNodeByQualifiedDisplayName(groupField);
                if (blNode != null) {
                    if (blNode instanceof JetRptFlyFormula) {
                        // An on-the-fly formula may be a group only with role type 2 and only when
                        // ValidationTools accepts that role against the resource store. Any other
                        // node must have element type 4.
                        if (((JetRptFlyFormula) blNode).getRoleType() != 2 ||
                                !ValidationTools.checkOnTheFlyFormulaRoleValidate(scope, (JetRptFlyFormula) blNode,
                                        2, tc.getResourceStore()))
                            return new BLNodeCanNotBeGroupError(blNode.getDisplayName());
                    } else if (blNode.getElementType() != 4)
                        return new BLNodeCanNotBeGroupError(blNode.getDisplayName());
                }
            }
        }
        /**
         * check property sql type
         */
        Hashtable propTbl = tc.getJetRptObject().getProperties();
        // Properties changed neither by a business-logic node nor by another object are skipped.
        // Each remaining one must resolve to a SQL type that the property accepts.
        Enumeration enumeration = propTbl.keys();
        while (enumeration.hasMoreElements()) {
            JetProperty property = (JetProperty) propTbl.get(enumeration.nextElement());
            if (!property.isChangeByBL() && !property.isChangeByOther())
                continue;
            /**
             * check sql type
             */
            int sqlType = 0;
            Object changeObj = null;
            // The two branches differ only in the source name and the flag passed to the lookups:
            // true for business-logic names, false for other objects. When the change type is 1
            // and the container is a crosstab, the name must also be among the crosstab formula
            // names.
            if (property.isChangeByBL()) {
                String blName = (String) property.getChangeByBL();
                if (property.getChangeByBLType() == 1
                        && dataContainer != null && dataContainer instanceof JetRptCTCrossTab) {
                    if (!allCrosstabFormulas.contains(blName.trim().toUpperCase()))
                        return new CrosstabFormulaNotFoundError(blName);
                }
                // The name is resolved in the scope first. If that fails, a formula defined on the
                // component for this property is tried, and its JetUFormula is used instead.
                changeObj = scope.getResourceEntity(blName, true);
                if (changeObj == null) {
                    ComponentFormulaTool formulaTool = new ComponentFormulaTool(tc.getJetRptObject());
                    JetRptAbstractFormula jetRptAbstractFormula = formulaTool.getComponentFormular(property.getName(),
                            blName, true);
                    if (jetRptAbstractFormula != null)
                        changeObj = jetRptAbstractFormula.getJetUFormula();
                }
                sqlType = Scope.getDataSqlType((JetUResourceEntity) changeObj);
            } else if (property.isChangeByOther()) {
                String objectName = (String) property.getChangeByObject();
                if (property.getChangeByOtherType() == 1
                        && dataContainer != null && dataContainer instanceof JetRptCTCrossTab) {
                    if (!allCrosstabFormulas.contains(objectName.trim().toUpperCase()))
                        return new CrosstabFormulaNotFoundError(objectName);
                }
                changeObj = scope.getResourceEntity(objectName, false);
                if (changeObj == null) {
                    ComponentFormulaTool formulaTool = new ComponentFormulaTool(tc.getJetRptObject());
                    JetRptAbstractFormula jetRptAbstractFormula = formulaTool.getComponentFormular(property.getName(),
                            objectName, false);
                    if (jetRptAbstractFormula != null)
                        changeObj = jetRptAbstractFormula.getJetUFormula();
                }
                sqlType = Scope.getDataSqlType((JetUResourceEntity) changeObj);
            }
            // The resolved type must equal one entry of the accepted array, so an empty array
            // always fails. For example, with accepted types {4, 12}, a resolved type of 12 passes
            // and 93 fails.
            int[] matchingArray = property.getMatchingSqlType();
            boolean isMatch = false;
            for (int i : matchingArray) {
                if (sqlType == i) {
                    isMatch = true;
                    break;
                }
            }
            if (!isMatch)
                return new PropertyChangeByObjectSqlTypeNotMatchError(property, sqlType, matchingArray);
        }
        // Reached only when every stage has passed.
        return NoError.getInstance();
    }

    @Override
    protected void handleValidationError(ValidationError err) throws ValidationException {
        // Both not-found errors map to the same MappingNameNotFoundException. Any other error
        // type, including NoError, throws nothing here.
        if (err instanceof MappingNameNotFoundError || err instanceof CrosstabFormulaNotFoundError)
            throw new MappingNameNotFoundException();
        else if (err instanceof PropertyChangeByObjectSqlTypeNotMatchError)
            throw new PropertyChangeByObjectSqlTypeNotMatchException();
        else if (err instanceof BLNodeCanNotBeGroupError)
            throw new BLNodeCanNotBeGroupException();
    }

    /**
     * Reports a mapping or business-logic name missing from the dataset, keeping the name as
     * written rather than upper-cased.
     */
    public class MappingNameNotFoundError extends ValidationError {
        private String mappingName;

        public MappingNameNotFoundError(String mappingName) {
            this.mappingName = mappingName;
            this.errorMessage = mappingName + " not found.";
        }

        public final String getLostMappingName() {
            return mappingName;
        }
    }

    public class CrosstabFormulaNotFoundError extends ValidationError {
        private String crosstabFormulaName;

        public CrosstabFormulaNotFoundError(String crosstabFormulaName) {
            this.crosstabFormulaName = crosstabFormulaName;
            this.errorMessage = crosstabFormulaName + " not found.";
        }

        public final String getLostCrosstabFormulaName() {
            return crosstabFormulaName;
        }
    }

    public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError {
        private JetProperty property;
        private int sqlType;
        private int[] matchingSqlTypes;

        public PropertyChangeByObjectSqlTypeNotMatchError(JetProperty property, int sqlType, int[] matchingSqlTypes) {
            setProperty(property);
            setSqlType(sqlType);
            // Copies the accepted types so that later changes to the caller's array do not alter
            // this error. getMachingSqlType returns this copy itself.
            this.matchingSqlTypes = matchingSqlTypes.clone();
            this.errorMessage = "The sql type of the changebyObject of " + property.getName() + " is " + sqlType
                    + ", but the accepted  sql types is " + formatSqlTypes(matchingSqlTypes);
        }

        /**
         * Joins the types with commas inside brackets; for example, {4, 12} gives "[4,12]". An
         * empty array gives an empty string, so the message then ends after "is ".
         */
        private String formatSqlTypes(int[] sqlTypes) {
            String types = "";
            for (int i = 0; i < sqlTypes.length; i++) {
                if (i < sqlTypes.length - 1)
                    types += sqlTypes[i] + ",";
                else
                    types += sqlTypes[i];
            }
            if (types.length() > 0)
                return "[" + types + "]";
            else
                return "";
        }

        private void setProperty(JetProperty property) {
            this.property = property;
        }

        public JetProperty getProperty() {
            return property;
        }

        private void setSqlType(int sqlType) {
            this.sqlType = sqlType;
        }

        public int getSqlType() {
            return sqlType;
        }

        public int[] getMachingSqlType() {
            return matchingSqlTypes;
        }
    }

    /**
     * Reports a group field whose node fails the grouping rules in check. getMappingName returns
     * that node's display name.
     */
    public class BLNodeCanNotBeGroupError extends ValidationError {
        private String blNodeName;

        public BLNodeCanNotBeGroupError(String blNodeName) {
            this.blNodeName = blNodeName;
            this.errorMessage = blNodeName + " can not be a group.";
        }

        public final String getMappingName() {
            return blNodeName;
        }
    }

    /**
     * Thrown by handleValidationError for either of the two not-found errors.
     */
    public class MappingNameNotFoundException extends ValidationException {
        private static final long serialVersionUID = 4444829994476404640L;
    }

    public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException {
        private static final long serialVersionUID = 1561897312658090783L;
    }

    public class BLNodeCanNotBeGroupException extends ValidationException {
        private static final long serialVersionUID = 1085033236065905018L;
    }
}
