/*
 * Checks that a geo map group's data bindings refer to fields the current data set actually
 * offers, and returns the first problem found as a ValidationError. check reads the group, data
 * set and resource store from a GeoGroupInfoMatchValidationContext. It validates the group-by
 * name, then the group's property values, then the area and marker settings through append and
 * checkPropertyValues, and stops at the first failure. Names are trimmed and upper-cased before
 * lookup, against the resource-name list for query data sets and the BL-name list otherwise.
 * handleValidationError turns each error type into its matching exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.api.datatypes.Types;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.icontrols.PropValueInfo;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.geomap.BoundFieldDescInfo;
import jet.reportLogic.objectInfo.geomap.GeoAreaInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectInfo.geomap.GeoMarkerInfo;
import jet.reportLogic.objectInfo.geomap.GeoSettingByInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ValidationTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class GeoGroupInfoCommonDataMatchValidator
extends Validator
implements Serializable {
    @Override
    protected ValidationError check(ValidationContext vc) {
        // Callers must pass a GeoGroupInfoMatchValidationContext; any other context type throws
        // ClassCastException here.
        GeoGroupInfoMatchValidationContext ggivc = (GeoGroupInfoMatchValidationContext)vc;
        DataSetInfo dataSetInfo = ggivc.getDataSetInfo();
        GeoGroupInfo geoGroupNode = null;
        geoGroupNode = ggivc.getGeoGroupInfo();
        List allResourceNames = dataSetInfo.getAllResourceNames();
        List allBlNames = dataSetInfo.getAllBlNames();
        String propValExpIds = null;
        // Query data sets check getGroupBy against resource names; other data sets check
        // getBLGroupBy against BL names and add node role checks.
        if (dataSetInfo.isQueryInfo()) {
            String s = geoGroupNode.getGroupBy();
            if (s != null) {
                s = s.trim().toUpperCase();
                // An empty or whitespace-only group-by name passes because it trims to the empty
                // string; e.g. " region " becomes "REGION" and must then be in the resource list.
                if (!(s.equals("") || allResourceNames.contains(s))) {
                    return new MappingNameNotFoundError(s);
                }
            }
        } else {
            // Unlike the query branch, an empty BL group-by name is not exempted, so after
            // trimming it must itself appear in the BL-name list.
            String s = geoGroupNode.getBLGroupBy();
            if (s != null) {
                s = s.trim().toUpperCase();
                if (s != null) {
                    if (!allBlNames.contains(( s.trim()).toUpperCase())) {
                        return new MappingNameNotFoundError(s);
                    }
                    Scope iScope = dataSetInfo.getScope();
                    // The node is looked up by the upper-cased name; if the scope returns null,
                    // the name has already passed the list check and no role check is made.
                    BLNode iNode = iScope.getBLNodeByQualifiedDisplayName(s);
                    if (iNode != null) {
                        if (iNode instanceof JetRptFlyFormula) {
                            // A formula is accepted only when its role type is 2 and
                            // ValidationTools also confirms role 2 against the resource store;
                            // either failure reports the node as unable to group.
                            if (((JetRptFlyFormula)iNode).getRoleType() != 2 || !ValidationTools.checkOnTheFlyFormulaRoleValidate(iScope, (JetRptFlyFormula)iNode, 2, ggivc.getResourceStore())) {
                                if (JRLog.isTrace(6)) {
                                    JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid group or group level formula " + iNode.getDisplayName());
                                }
                                return new BLNodeCanNotBeGroupError(iNode.getDisplayName());
                            }
                        } else if (iNode.getElementType() != 4) {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid group or group level formula " + iNode.getDisplayName());
                            }
                            return new BLNodeCanNotBeGroupError(iNode.getDisplayName());
                        }
                    }
                }
            }
        }
        // Group-level property values are checked before the area and marker settings, so a bad
        // property is reported ahead of any setting error.
        ValidationError ve = this.checkPropertyValues(geoGroupNode.getPropertyValues(), dataSetInfo);
        if (ve != null) {
            return ve;
        }
        // Area and marker info are optional; for an area, color then label settings are checked,
        // and the first failing setting is returned in a GeoSettingByError.
        GeoAreaInfo areaNode = geoGroupNode.getAreaInfo();
        if (areaNode != null) {
            GeoSettingByInfo iInfo = areaNode.getColorBy();
            if (!this.append(iInfo, dataSetInfo, ggivc.getResourceStore())) {
                return new GeoSettingByError(iInfo);
            }
            iInfo = areaNode.getLabelBy();
            if (!this.append(iInfo, dataSetInfo, ggivc.getResourceStore())) {
                return new GeoSettingByError(iInfo);
            }
            ve = this.checkPropertyValues(areaNode.getPropertyValues(), dataSetInfo);
            if (ve != null) {
                return ve;
            }
        }
        // Marker checks run size, color, shape, label, then marker property values; a null setting
        // passes because append returns true for null.
        GeoMarkerInfo markerNode = geoGroupNode.getMarkerInfo();
        if (markerNode != null) {
            GeoSettingByInfo iInfo = markerNode.getSizeBy();
            if (!this.append(iInfo, dataSetInfo, ggivc.getResourceStore())) {
                return new GeoSettingByError(iInfo);
            }
            iInfo = markerNode.getColorBy();
            if (!this.append(iInfo, dataSetInfo, ggivc.getResourceStore())) {
                return new GeoSettingByError(iInfo);
            }
            iInfo = markerNode.getShapeBy();
            if (!this.append(iInfo, dataSetInfo, ggivc.getResourceStore())) {
                return new GeoSettingByError(iInfo);
            }
            iInfo = markerNode.getLabelBy();
            if (!this.append(iInfo, dataSetInfo, ggivc.getResourceStore())) {
                return new GeoSettingByError(iInfo);
            }
            ve = this.checkPropertyValues(markerNode.getPropertyValues(), dataSetInfo);
            if (ve != null) {
                return ve;
            }
        }
        // Reached only when every check passed; the shared NoError instance signals success.
        return NoError.getInstance();
    }

    /**
     * Returns an error for the first property whose value names a BL field missing from the data
     * set, or null when all pass or the map is empty; every value must be a PropValueInfo or the
     * cast throws.
     */
    private ValidationError checkPropertyValues(Map propValues, DataSetInfo dataSetInfo) {
        ValidationError ve = null;
        List allBlNames = dataSetInfo.getAllBlNames();
        Set<Map.Entry> entrySet = propValues.entrySet();
        for (Map.Entry iEntry : entrySet) {
            PropValueInfo iInfo = (PropValueInfo)iEntry.getValue();
            // Every value type other than 2 is skipped, including -2, -1 and 0, so only type-2
            // values go on to the name check.
            if (iInfo.getValueType() == -2 || iInfo.getValueType() == -1 || iInfo.getValueType() == 0 || iInfo.getValueType() != 2) continue;
            String s = (String)iInfo.getValueObj();
            // Null and empty names pass; others are upper-cased but not trimmed, so "Sales " is
            // searched as "SALES ". This list is the BL-name list even for query data sets.
            if (s == null || s.equals("") || allBlNames.contains(s.toUpperCase())) continue;
            return new MappingNameNotFoundError(s);
        }
        return ve;
    }

    /**
     * Returns false as soon as any bound field of the setting fails; a null setting or null field
     * list counts as valid. Each field must be a BL name, resolve to a node of effective type 4 or
     * 5, pass the formula role check for that type, then satisfy the rule for the setting's info
     * type.
     */
    private boolean append(GeoSettingByInfo geoSettingByInfo, DataSetInfo dataSetInfo, ResourceStore r) {
        boolean ret = true;
        int categoryCount = 0;
        List allBlNames = dataSetInfo.getAllBlNames();
        if (geoSettingByInfo != null) {
            List boundFieldDescInfoList = geoSettingByInfo.getBoundFieldDescInfoList();
            int infoType = geoSettingByInfo.getInfoType();
            if (boundFieldDescInfoList != null) {
                String vaKey = null;
                Scope iScope = dataSetInfo.getScope();
                int baseType = 0;
                int formulaType = 0;
                for (int ind = 0; ind < boundFieldDescInfoList.size(); ++ind) {
                    BoundFieldDescInfo iInfo = (BoundFieldDescInfo)boundFieldDescInfoList.get(ind);
                    // Null entries in the list are skipped rather than rejected.
                    if (iInfo == null) continue;
                    vaKey = ((BoundFieldDescInfo)boundFieldDescInfoList.get(ind)).getBoundFieldName();
                    // A null bound field name fails; the name is trimmed and upper-cased only for
                    // this list test.
                    if (vaKey == null || !allBlNames.contains(vaKey.trim().toUpperCase())) {
                        ret = false;
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid resource " + vaKey);
                        }
                        return ret;
                    }
                    // The lookup uses the name exactly as stored, not the trimmed, upper-cased
                    // form used for the list test.
                    BLNode iNode = iScope.getBLNodeByQualifiedDisplayName(vaKey);
                    int nodeType = iNode.getElementType();
                    // Formulas take their effective type from their role type instead: role 2 maps
                    // to 4 and role 3 to 5, while other roles keep the element type.
                    if (iNode instanceof JetRptFlyFormula) {
                        if (((JetRptFlyFormula)iNode).getRoleType() == 2) {
                            nodeType = 4;
                        } else if (((JetRptFlyFormula)iNode).getRoleType() == 3) {
                            nodeType = 5;
                        }
                    }
                    // Formula nodes must also pass ValidationTools with the role matching their
                    // effective type; non-formula nodes of type 4 or 5 skip that check.
                    if (nodeType == 4) {
                        if (iNode instanceof JetRptFlyFormula && !ValidationTools.checkOnTheFlyFormulaRoleValidate(iScope, (JetRptFlyFormula)iNode, 2, r)) {
                            ret = false;
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid group level formula " + iNode.getDisplayName());
                            }
                            return ret;
                        }
                    } else if (nodeType == 5) {
                        if (iNode instanceof JetRptFlyFormula && !ValidationTools.checkOnTheFlyFormulaRoleValidate(iScope, (JetRptFlyFormula)iNode, 3, r)) {
                            ret = false;
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid aggregation level formula " + iNode.getDisplayName());
                            }
                            return ret;
                        }
                    } else {
                        // Any effective type other than 4 or 5 rejects the whole setting.
                        ret = false;
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid node " + iNode.getDisplayName());
                        }
                        return ret;
                    }
                    // For info type 3 all fields must share one effective type, and type-5 fields
                    // must be numeric; baseType starts at 0, so the first field only sets it. E.g.
                    // fields of types 4, 4, 5 fail on the third.
                    if (infoType == 3) {
                        if (baseType != 0 && nodeType != baseType) {
                            ret = false;
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid mixed type " + iNode.getDisplayName());
                            }
                            return ret;
                        }
                        if (nodeType == 5 && !this.checkOnTheFlyFormulaRoleValidate(iScope, (DataElementInfo)iNode)) {
                            ret = false;
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid AGGREGATION with sql type " + iNode.getDisplayName());
                            }
                            return ret;
                        }
                        baseType = nodeType;
                        continue;
                    }
                    // Info type 4 accepts type-4 fields as they are and requires type-5 fields to
                    // be numeric.
                    if (infoType != 1 && infoType == 4) {
                        if (nodeType != 5 || this.checkOnTheFlyFormulaRoleValidate(iScope, (DataElementInfo)iNode)) continue;
                        ret = false;
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid AGGREGATION with sql type " + iNode.getDisplayName());
                        }
                        return ret;
                    }
                    // Info types other than 2, 3 and 4 get no check beyond the effective-type
                    // rules above.
                    if (infoType != 2) continue;
                    // Info type 2 accepts only type-5 fields, and each must be numeric.
                    if (nodeType != 5) {
                        ret = false;
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid node type  " + iNode.getDisplayName());
                        }
                        return ret;
                    }
                    if (this.checkOnTheFlyFormulaRoleValidate(iScope, (DataElementInfo)iNode)) continue;
                    ret = false;
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "[GeoGroupInfoCommonDataMatchValidator] invalid GeoSettingByInfo:" + geoSettingByInfo + ";\n invalid AGGREGATION with sql type " + iNode.getDisplayName());
                    }
                    return ret;
                }
            }
        }
        return ret;
    }

    /**
     * Tests data type only: it asks the scope for the node's SQL type, maps it to a Types code and
     * reports whether that code is numeric.
     */
    private boolean checkOnTheFlyFormulaRoleValidate(Scope iScope, DataElementInfo iNode) {
        boolean ret = false;
        int sqlType = iScope.getDataSqlType(iNode);
        int dataType = Types.sqlTypeToType(sqlType);
        ret = Types.isNumeric(dataType);
        return ret;
    }

    @Override
    protected void handleValidationError(ValidationError ve) throws ValidationException {
        // Each error class maps to its exception; any other error, including NoError, returns
        // without throwing. The thrown exceptions carry no message from the error.
        if (ve instanceof MappingNameNotFoundError) {
            throw new MappingNameNotFoundException();
        }
        if (ve instanceof GeoSettingByError) {
            throw new GeoSettingByException();
        }
        if (ve instanceof BLNodeCanNotBeGroupError) {
            throw new BLNodeCanNotBeGroupException();
        }
    }

    /**
     * Declared as a non-static inner class, so each instance holds a reference to an enclosing
     * validator.
     */
    public class BLNodeCanNotBeGroupError
    extends ValidationError {
        private String mappingName;

        public BLNodeCanNotBeGroupError(String lostMappingName) {
            this.mappingName = lostMappingName;
            // String.valueOf turns a null name into "null" rather than throwing.
            this.errorMessage = String.valueOf(lostMappingName) + " can not be a group.";
        }

        public final String getMappingName() {
            return this.mappingName;
        }
    }

    public class BLNodeCanNotBeGroupException
    extends ValidationException {
        private static final long serialVersionUID = 8941285041254780520L;
    }

    public class GeoSettingByError
    extends ValidationError {
        public GeoSettingByError(GeoSettingByInfo iInfo) {
            // The message uses the setting's toString; a null setting yields "null is invalid."
            this.errorMessage = String.valueOf(iInfo) + " is invalid.";
        }
    }

    public class GeoSettingByException
    extends ValidationException {
    }

    /**
     * This class is separate from the sort validator's class of the same name, so instanceof
     * checks do not match across the two validators.
     */
    public class MappingNameNotFoundError
    extends ValidationError {
        private String lostMappingName;

        public MappingNameNotFoundError(String lostMappingName) {
            this.lostMappingName = lostMappingName;
            this.errorMessage = String.valueOf(lostMappingName) + " not found.";
        }

        public final String getLostMappingName() {
            return this.lostMappingName;
        }
    }

    public class MappingNameNotFoundException
    extends ValidationException {
        private static final long serialVersionUID = 4090169497960543407L;
    }
}
