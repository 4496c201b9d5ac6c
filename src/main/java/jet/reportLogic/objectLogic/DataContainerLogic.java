/*
 * Declares operations over IDataContainer objects reached from report objects. They cover finding
 * a container, reading its data source, query and data set, and keeping its plain, drill and
 * browser expressions. They also list the mapping names and resources it uses and handle sort
 * containers, resource attributes and actions. The int constants at the top give named values for
 * link kinds, field types, resource name kinds, container types and control modes. CrosstabLogic
 * extends this interface, so these constants and methods are part of the crosstab contract too.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.ireport.IDataContainer;

/**
 * The raw List, Hashtable and Map types in the signatures are why rawtypes warnings are suppressed
 * here.
 */
@SuppressWarnings({ "rawtypes" })
public interface DataContainerLogic
{
    
    // Interface fields are implicitly public static final, so "final" adds nothing. These values
    // are compile-time constants inlined into callers, so editing them needs dependents
    // recompiled. The three link values run consecutively from 0 to 2.
    final int DATACONTAINER_LINK_SUB_LINKS        = 0;
    final int DATACONTAINER_LINK_PARAM_LINKS      = 1;
    final int DATACONTAINER_LINK_SUB_RETURN_VALUES = 2;
    // Written in hex, 0x1002 is 4098. The browser expression setter, clearer and getter each take
    // an int filterID.
    final int IEXPRESSION_BROWSER_FILTER = 0x1002;
    
    // The value is -1, which lies outside the range of any zero-based index.
    final int LAST_POSITION = -1;
    
    // Among these field type codes, the database field and parameter use 0 and 1 and the formula
    // kinds use 100 to 105, so a test of 100 or more separates the formula kinds from the other
    // two.
    final int FIELD_TYPE_DBFIELD      = 0;
    final int FIELD_TYPE_FORMULA_REC_PASS1  = 104;
    final int FIELD_TYPE_FORMULA_REC_PASS2  = 105;
    final int FIELD_TYPE_FORMULA_PAGE = 101;
    final int FIELD_TYPE_FORMULA_CONSTANT = 100;
    final int FIELD_TYPE_FORMULA_GLOABLE = 102;
    final int FIELD_TYPE_FORMULA_GROUP = 103;
    final int FIELD_TYPE_PARAMETER    = 1;

    
    // getUsedMappingNames and getUsedBLColumnNames list these two name kinds, 0 and 1, through
    // separate methods.
    final int RESOURCE_MAPPING_NAME         = 0;
    final int RESOURCE_BL_COLUMN_NAME       = 1;
    
    // Four container type values run from 0 to 3; getDataContainerType is the method here that
    // returns a container type as an int.
    final int TYPE_BLANK_DATACONTAINER      = 0;
    final int TYPE_QUERY_DATACONTAINER       = 1;
    final int TYPE_BL_DATACONTAINER        = 2;
    final int TYPE_MIXED_DATACONTAINER      = 3;
    
    // Three control mode values run from 0 to 2. getDataControlType has two overloads, one taking
    // a JetObject and parameter name and one taking a report object and an index.
    final int DCT_CONTROlEDBY_PARENT                = 0;
    final int DCT_CONTROlEDBY_SELF                  = 1;
    final int DCT_UNCARED                           = 2;
    
    // The boolean's meaning is left to implementers. getNearestDataContainer and
    // getBindDataContainer are the other ways here to reach a container from a JetObject.
    public IDataContainer getDataContainer(jet.controls.JetObject jetObject, boolean flag);
    
    public String getUsedDatasourceName(IDataContainer dataContainer);
    
    public String getUsedQueryName(IDataContainer dataContainer);
    
    public jet.reportset.DataSet getUsedDataSet(IDataContainer dataContainer);
    
    public boolean isInheritDataSet(IDataContainer dataContainer);
    
    // Only this plain getter declares ConditionException. The drill and browser getters and every
    // setter and clearer declare none.
    public jet.dataengine.api.expression.IExpression getIExpression(IDataContainer dataContainer) throws jet.dataengine.api.expression.ConditionException;
    
    public jet.dataengine.api.expression.IExpression clearIExpression(IDataContainer dataContainer);
    
    // Setters and clearers return an IExpression, so each change hands a value back; the signature
    // does not say whether it is the old or the new expression.
    public jet.dataengine.api.expression.IExpression setIExpression(IDataContainer dataContainer, jet.dataengine.api.expression.IExpression iExpression);
    
    public jet.dataengine.api.expression.IExpression setDrillIExpression(IDataContainer dataContainer, jet.dataengine.api.expression.IExpression iExpression);
    
    public jet.dataengine.api.expression.IExpression clearDrillIExpression(IDataContainer dataContainer);
    
    public jet.dataengine.api.expression.IExpression getDrillIExpression(IDataContainer dataContainer);
    
    // Set, clear and get all take the filterID, so a caller must pass the same id to reach the
    // same browser expression.
    public jet.dataengine.api.expression.IExpression setBrowserIExpression(IDataContainer dataContainer, jet.dataengine.api.expression.IExpression iExpression, int filterID);
    
    public jet.dataengine.api.expression.IExpression clearBrowserIExpression(IDataContainer dataContainer, int filterID);
    
    public jet.dataengine.api.expression.IExpression getBrowserIExpression(IDataContainer dataContainer, int filterID);
    
    // Three flags choose whether parameters, formulas and fields are included. A later overload
    // keeps includeParams but replaces the other two flags with an IntVector of types.
    public List getUsedMappingNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, IDataContainer dataContainer, boolean includeParams, boolean includeFormulas, boolean includeFields);
    
    public List getUsedBLColumnNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, IDataContainer dataContainer, boolean includeParams);
    
    public List getUsedDBMappingNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, IDataContainer dataContainer, boolean includeParams, boolean includeFormulas);
	
    public List getResourceNamesForRLFilter(jet.universe.JetUUniverse universe, IDataContainer dataContainer, boolean isBLColumnName, boolean isForFilter);
    
    public List getUsedFormulaMappingNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, IDataContainer dataContainer, boolean includeParams, boolean includeFormulas, boolean includeUserFormulas);
    
    // Returns a Hashtable rather than the List returned by the other used-name methods.
    public Hashtable getUsedParameterMappingNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, IDataContainer dataContainer, boolean parameterOnly, boolean isRLRelated);
    
    // includeSelf decides whether the given container itself is part of the returned List.
    public List getPosterityDataContainer(IDataContainer dataContainer, boolean includeSelf);
    
    // Takes the three link lists and returns them combined as an Object array.
    public Object[] formatDataContainerLink(IDataContainer dataContainer, List sublinks, List parameterlinks, List returnvalues);
    
    public IDataContainer getDataContainerLinkTarget(IDataContainer dataContainer);

    public List getUsedMappingNamesInIExpression(jet.universe.JetUUniverse universe, IDataContainer dataContainer);

    public List getUsedMappingNamesInDrillIExpression(jet.universe.JetUUniverse universe, IDataContainer dataContainer);

    public List getUsedMappingNamesInBrowserIExpression(jet.universe.JetUUniverse universe, IDataContainer dataContainer);
    
    public int getDataContainerType(IDataContainer dataContainer);
    
    public int getDataControlType(jet.controls.JetObject jetObject, String parameterName);
    
    public int getDataControlType(jet.report.JetRptObject rptObject, int index);
    
    public boolean isBlankDataContainer(IDataContainer dataContainer);
    
    public boolean isParallel(IDataContainer iDataContainer);

    public List getUsedMappingNamesInSortContainer(IDataContainer dataContainer);

    public jet.report.JetRptSortContainer getSortContainer(IDataContainer dataContainer);
    
    public boolean isDataContainerComponent(Object object);

	public List getUsedMappingNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, IDataContainer dataContainer, boolean includeParams, jet.util.IntVector typeVector);

	public IDataContainer getBindDataContainer(jet.controls.JetObject jetObject);

	public boolean isBindDataContainer(jet.controls.JetObject jetObject);
	
    public List getChildBindableDataContainer(IDataContainer dataContainer);
    
    public List getAvailableRscListForConditionFM(jet.universe.JetUUniverse universe, jet.report.JetRptField field, boolean isForCondition);
    
    public boolean hasPageLevelSecurity(IDataContainer dataContainer);
    
    public int boundedSpecialDataset(IDataContainer dataContainer);
    
    public void removeboundedSpecialDataSet(IDataContainer dataContainer);
    
    // removeResourceAttrs returns nothing, while addResourceAttrsBack reports its outcome as a
    // boolean that callers restoring attributes can check.
    public void removeResourceAttrs(IDataContainer dataContainer);
    
    public boolean addResourceAttrsBack(IDataContainer dataContainer);
    
    // Removing and appending actions form a pair. resetMessageToActionItems takes a List of
    // original actions.
    public void removeAllActionInMtoAItemFromActionContainer(IDataContainer dataContainer);
    
    public void appendAllActionInMtoAItemToActionContainer(IDataContainer dataContainer);
    
    public void resetMessageToActionItems(IDataContainer dataContainer, List originalActions);
    
    public Map getUsedResouceNames(jet.universe.JetUUniverse universe, jet.ireport.IReport report, IDataContainer dataContainer, boolean isRLRelated);
    
    // Both setSortContainer and removeSortContainer return a JetRptSortContainer, and
    // getSortContainer reads the current one.
    public jet.report.JetRptSortContainer setSortContainer(IDataContainer dataContainer, jet.report.JetRptSortContainer sortContainer);
    
    public jet.report.JetRptSortContainer removeSortContainer(IDataContainer dataContainer);
    
    // The two-argument form has no includeBLDef flag, and its behaviour in that respect is left to
    // implementers.
    public jet.report.formula.JetRptAbstractFormula getComponentFormula(IDataContainer dataContainer, String formulalName);
    
    public jet.report.formula.JetRptAbstractFormula getComponentFormula(IDataContainer dataContainer, String formulalName, boolean includeBLDef);
    
    public IDataContainer getNearestDataContainer(jet.controls.JetObject jetObject);
	
    public Map getChangeByDynamicFormulaByUsage(IDataContainer dataContainer, boolean includeParams, boolean isRLRelated, int usage);
    
    // Takes both the old and the new QueryInfo, so a change of data resource type can be reported
    // with both states.
    public void fireDataResourceTypeChanged(IDataContainer dataContainer, jet.icontrols.QueryInfo oldQueryInfo, jet.icontrols.QueryInfo newQueryInfo);
    
    public List getDataContainersUseResource(jet.universe.JetUUniverse universe, jet.ireport.IReport report, String name, boolean isBLRelated);
    
}
