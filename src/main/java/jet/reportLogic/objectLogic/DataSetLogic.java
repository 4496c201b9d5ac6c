/*
 * Declares queries and formatting helpers over jet.reportset.DataSet objects. They find which data
 * containers use a data set, which resources, parameters, formulas and database fields it refers
 * to, and how resource entities, SQL types and formats are found. Other methods read field style
 * properties from a resource and apply them to a JetRptField. Many lookups come as overloads that
 * reach the same kind of answer in one of three ways: from a data set, from explicit data source,
 * table, query and mdmType values, or from a resolved JetUResourceEntity. Int constants near the
 * end name resource categories.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ireport.IDataContainer;
import jet.reportLogic.objectInfo.FlyResourceInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Most methods here carry no modifier. Interface methods are implicitly public and abstract, so
 * these match the explicitly public ones further down.
 */
public interface DataSetLogic
{

    /**
     * getAllDataContainers sits beside this method; the interface does not define how the two
     * results differ, so callers should not treat them as equal.
     */
    Vector getDataContainers(jet.reportset.DataSet dataset);

    Vector getAllDataContainers(jet.reportset.DataSet dataset);

    /**
     * The second overload also takes the report, so lookups that need report context use that
     * form.
     */
    Vector getUsedResouceNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, boolean includeParams);

    Vector getUsedResouceNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, jet.ireport.IReport report, boolean includeParams);

    Vector getUsedParameterNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    /**
     * Returns a Hashtable keyed as implementers choose, while getUsedParameterNames returns a
     * Vector.
     */
    Hashtable getParametersInDataset(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, boolean isRelated);

    Vector getResourceNamesInDataset(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    /**
     * Returns an array of Lists, one per group; the number and order of groups are set by
     * implementers.
     */
    List[] getGroupedResourceNamesInDataset(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    Vector getUsedDBFildNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    Vector getUsedFormulaNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    jet.universe.JetUResourceEntity getResourceByName(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, String name);

    /**
     * The int qualify is shared by getResourceNames, getResourceNamesForRLFilter, getDbFieldNames,
     * getFormulaNames, getParameterNames and getBlColumnNames, so an implementation should read it
     * the same way in each.
     */
    Vector getResourceNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, int qualify, boolean includeParams);

    Vector getResourceNamesForRLFilter(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, int qualify, boolean includeParams);

    /**
     * This overload replaces includeParams with an IntVector of types and adds the isTargetOnly
     * and isFilter flags.
     */
    Vector getResourceNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, int qualify, jet.util.IntVector typeVector, boolean isTargetOnly, boolean isFilter);

    Vector getDbFieldNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, int qualify);

    Vector getFormulaNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, int qualify);

    Vector getParameterNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, int qualify, boolean isRLRelatedOnly);

    Vector getBlColumnNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, int qualify, jet.ireport.IReport report);

    /**
     * This is the only method here that declares a checked exception, jet.JException. It takes an
     * on-demand data set rather than a plain DataSet and returns a String array.
     */
    String[] getJoins(jet.universe.JetUUniverse universe, jet.reportset.JetRptOnDemandDataSet onDemandDataSet)
            throws jet.JException;

    Vector getUsedMappingNames(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    /**
     * There are three getDataFormat overloads: from a resource entity and key name, from a data
     * set and mapping name, or from data source, table and query strings with mdmType. The last
     * two also take fromBl and dmdDim.
     */
    Vector getDataFormat(jet.universe.JetUResourceEntity resourceEntity, String valueFormatKeyName);

    Vector getDataFormat(jet.ireport.IReport report, jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, String mappingName, boolean fromBl, String dmdDim);

    Vector getDataFormat(jet.ireport.IReport report, jet.universe.JetUUniverse universe, String datasourceName, String tableName, String query, int mdmType, String mappingName, boolean fromBl, String dmdDim);

    /**
     * All four getDataSqlType overloads return an int SQL type; the last needs only a resolved
     * resource entity and no universe.
     */
    int getDataSqlType(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset, String mappingName, boolean fromBl);

    int getDataSqlType(jet.universe.JetUUniverse universe, jet.ireport.IReport report, String datasourceName, String tableName, String query, int mdmType, String mappingName, boolean fromBl);

    int getDataSqlType(jet.universe.JetUUniverse universe, jet.report.onTheFlyFormula.Scope scope, jet.universe.businesslogic.DataElementInfo dataElementInfo);

    int getDataSqlType(jet.universe.JetUResourceEntity resourceEntity);

    /**
     * Looks up a function's SQL type from its name and a formula type int, with no universe or
     * data set.
     */
    int getFuncSqlType(String functionName, int functPropFormulaType);

    /**
     * getRefDataElement starts from a data set, and getRefDataElementByBLQualifyName starts from
     * explicit source strings; both return a BLNode.
     */
    jet.universe.businesslogic.BLNode getRefDataElement(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset, String mappingName);

    jet.universe.businesslogic.BLNode getRefDataElementByBLQualifyName(jet.universe.JetUUniverse universe, jet.ireport.IReport report, String datasourceName, String tableName, String query, int mdmType, String mappingName);

    String getRefMappingName(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset, String mappingName, boolean fromBl);

    List getDataSetAdditionalMappingNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset);

    String getQueryName(jet.universe.JetUQueriable queriable);

    jet.universe.JetUDatabase getDatabase(jet.universe.JetUQueriable queriable);

    /**
     * Applies data formats from the data set to a report object and returns nothing; the
     * setFieldStyle overloads below target one JetRptField instead.
     */
    void setDataFormat(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, jet.report.JetRptObject rptObject);

    void setFieldStyle(jet.universe.JetUResourceEntity resourceEntity, String valueFormatKeyName, jet.report.JetRptField field);

    /**
     * Set style related properties of <code>JetRptField</code>
     * 
     * @param universe
     * @param dataset
     * @param mappingName
     * @param dmdDim
     * @param field
     *            a <code>JetRptField</code> object will be set style
     */
    void setFieldStyle(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, String mappingName, String dmdDim, jet.report.JetRptField field);

    /**
     * Return style related properties as a <code>Hashtable</code>
     * 
     * @param universe
     * @param report
     * @param dataset
     * @param valueFormatKeyName
     *            the field's mapping Name
     * @param fromBl
     *            is related to BlUniverse
     * @param propertyNames
     *            a <code>Vector</code> of propety name
     * @param isTable
     * 
     * @return a <code>Hashtable</code> of properties
     */
    Hashtable getFieldStyleProps(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset, String valueFormatKeyName, boolean fromBl, Vector propertyNames, boolean isTable);

    /**
     * Return style related properties as a <code>Hashtable</code>
     * 
     * @param universe
     * @param report
     * @param datasourceName
     * @param tableName
     * @param query
     * @param mdmType
     * @param mappingName
     *            the field's mapping Name
     * @param fromBl
     *            is related to BlUniverse
     * @param propertyNames
     *            a <code>Vector</code> of propety name
     * @param isTable
     * 
     * @return a <code>Hashtable</code> of properties
     */
    Hashtable getFieldStyleProps(jet.universe.JetUUniverse universe, jet.ireport.IReport report, String datasourceName, String tableName, String query, int mdmType, String mappingName, boolean fromBl, Vector propertyNames, boolean isTable);

    /**
     * Return style related properties as a <code>Hashtable</code>
     * 
     * @param resourceEntity
     * @param valueFormatKeyName
     *            the field's mapping Name
     * @param propertyNames
     *            a <code>Vector</code> of propety name
     * @param isTable
     * 
     * @return a <code>Hashtable</code> of properties
     */
    Hashtable getFieldStyleProps(jet.universe.JetUResourceEntity resourceEntity, String valueFormatKeyName, Vector propertyNames, boolean isTable);

    /**
     * set style related char properties
     * 
     * @param field
     * @param props
     */

    void setFieldStyleProps(jet.report.JetRptField field, Hashtable props);

    /**
     * Takes any JetObject rather than a data set.
     */
    boolean isFromBl(jet.controls.JetObject jetObject);

    Vector getAllBlNodes(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    Vector getAllBlNodes(jet.universe.JetUUniverse universe, jet.universe.businesslogic.JUnifiedBusinessView businessView);

    /**
     * The interface does not promise that this comparison is symmetric, so callers should keep a
     * consistent argument order.
     */
    boolean isUniformDataSet(jet.reportset.DataSet dataset1, jet.reportset.DataSet dataset2);

    /**
     * Format and horizontal and vertical alignment defaults each come in two String-returning
     * forms. One works from a universe, data set, mapping name and dmdDim, the other from a
     * resource entity and key name.
     */
    String getDefaultFormat(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, String mappingName, String dmdDim);

    String getDefaultFormat(jet.universe.JetUResourceEntity resourceEntity, String valueFormatKeyName);

    String getDefaultHAlignment(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, String mappingName, String dmdDim);

    String getDefaultHAlignment(jet.universe.JetUResourceEntity resourceEntity, String valueFormatKeyName);

    String getDefaultVAlignment(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, String mappingName, String dmdDim);

    String getDefaultVAlignment(jet.universe.JetUResourceEntity resourceEntity, String valueFormatKeyName);

    /**
     * Writes properties derived from the resource entity's data type into the given field and
     * returns nothing.
     */
    void setFieldPropertiesWithDataType(jet.universe.JetUResourceEntity resourceEntity, String valueFormatKeyName, jet.report.JetRptField field);

    Hashtable getUsedParameters(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    /**
     * hasRecSec needs only the data set, while hasColSec also takes the universe.
     */
    boolean hasRecSec(jet.reportset.DataSet dataset);

    boolean hasColSec(jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset);

    /**
     * There are three getResourceEntity overloads: from a DataElementInfo, from a mapping name
     * with isBLRelated, or from a data set and resource name with dbFieldOnly.
     */
    jet.universe.JetUResourceEntity getResourceEntity(jet.universe.JetUUniverse universe, jet.ireport.IReport report, String datasourceName, String tableName, String query, int mdmNameType, jet.universe.businesslogic.DataElementInfo dataElementInfo);

    jet.universe.JetUResourceEntity getResourceEntity(jet.universe.JetUUniverse universe, jet.ireport.IReport report, String datasourceName, String tableName, String query, int mdmNameType, String mappingName, boolean isBLRelated);

    jet.universe.JetUResourceEntity getResourceEntity(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset, String resourceName, boolean dbFieldOnly);

    /**
     * Group name system fields have their own lookups for SQL type and default format.
     */
    int getDataSqlTypeForGroupName(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.report.JetRptSystemField systemField);

    Map getUsedResources(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset, List resources);

    boolean isBeUsedByDataContainer(jet.reportset.DataSet dataset);

    String getDefaultFormatForGroupName(jet.universe.JetUUniverse universe, jet.ireport.IReport report, jet.reportset.DataSet dataset, jet.report.JetRptSystemField systemField);

    String getSpecFuncDefaultFormat(int funcType, jet.report.specialFunc.SpecialFunction specFunction);

    /**
     * This pair resolves a mapping name against a data container rather than a data set.
     */
    jet.universe.JetUResourceEntity getCTFResourceEntity(IDataContainer dataContainer, String mappingName);	

    int getCTFDataSqlType(IDataContainer dataContainer, String mappingName);	
    
    /**
     * A Scope and a JetObject together select the resources returned as a FlyResourceInfo;
     * isFlyDataRelated takes such an info with a filterOnly flag.
     */
    jet.reportLogic.objectInfo.FlyResourceInfo getUsedFlyResources(jet.report.onTheFlyFormula.Scope scope, jet.controls.JetObject jetObject);
    
    public List getUsedDataSets(jet.controls.JetObject jetObject);
    
    /**
     * These fields are implicitly static and final and are inlined into callers as compile-time
     * constants. Their values run from 0 to 11 without gaps. getUsedResourceEntities takes an int
     * array named type.
     */
    public int ALL_VALID_RESOURCE             = 0;
    public int PARAMETER                      = 1;
    public int FORMULA                        = 2;
    public int DBFIELD                        = 3;
    public int TEMPLATE_MAPPING_NAME          = 4;
    public int TEMPLATE_RESOURCE              = 5;
    public int ALL_MAPPING_NAME               = 6;
    public int ALL_BL_COLUMN_NAME             = 7;
    public int BL_REFERRED_PARAMETER          = 8;
    public int BL_REFERRED_FORMULA            = 9;
    public int BL_REFERRED_DBFIELD            = 10;
    /**
     * Each value is written out explicitly, so reordering these lines changes no value; callers
     * still need recompiling after any value is edited.
     */
    public int ALL_USED_RESOURCE              = 11;
    
	public List getUsedResourceEntities(JetUUniverse universe, DataSet dataSet, int[] type);

	public boolean isFlyDataRelated(FlyResourceInfo resourceInfo, boolean filterOnly);
	
	/**
	 * Returns a Hashtable of style properties for one resource entity and takes no property name
	 * list, unlike getFieldStyleProps.
	 */
	public Hashtable getResourceEntityStyleProperties(JetUResourceEntity re);
}
