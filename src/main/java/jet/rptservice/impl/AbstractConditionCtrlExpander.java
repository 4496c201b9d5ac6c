/*
 * Turns a named conditional control object of a report into per-row instances by running a data
 * query. expand looks the object up, locates its query source with findQueryInfo, lets the
 * subclass build a raw-data query, and sends it through the data service. For every result row it
 * instantiates each item's condition and controlled properties, reading row values through the
 * column names from getMappingNames. The query is closed in a finally block, in the mode chosen by
 * getShareInfo, and subclasses supply the report, universe, query creator and parameter
 * descriptions.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ConditionalInstanceFactory;
import jet.ireport.conditional.ControlledProperty;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.tools.QueryInfo;
import jet.util.IExpressionInitiator;

public abstract  class AbstractConditionCtrlExpander implements IConditionControlExpander {
	/**
	 * Collaborators fixed at construction; the query factory, catalog key and sort expression are
	 * handed unchanged to the subclass's query creator in expand.
	 */
	private JDataService dataService;
	private JQueryFactory queryFactory;
	private CatalogKey catalogKey;
	private ISortExpression sortExpression;

	protected AbstractConditionCtrlExpander(JDataService dataService, JQueryFactory queryFactory, CatalogKey catalogKey, ISortExpression sortExpression) {
		this.dataService = dataService;
		this.queryFactory = queryFactory;
		this.catalogKey = catalogKey;
		this.sortExpression = sortExpression;
	}

	/**
	 * Returns null before any query is sent when the name resolves to no control object, no query
	 * source is found or the subclass gives no query creator. Instances are grouped by item, not
	 * by row: with two items and three rows the result holds item 0's three instances followed by
	 * item 1's three, and copies of the default properties are added.
	 */
	public ConditionalControlObject expand(String reportSetName, String ctrlObjectName) throws DSException, JRScheduleException, ConditionException, SQLException, JRStopEngineException {
		ConditionalControlObject conditionalCtrlObj  = getConditionalControlObject(getReport(), ctrlObjectName);
		if(conditionalCtrlObj == null) {
			return null;
		}
		QueryInfo queryInfo = findQueryInfo(conditionalCtrlObj);
		if(queryInfo == null) return null;
		RawDataQueryCreator queryCreator = getRawDataQueryCreator(ctrlObjectName);
		if(queryCreator == null) {
			return null;
		}

		JRawDataQuery jQuery = queryCreator.createRawDataQuery(queryFactory, catalogKey, sortExpression);

		// A non-null share info is attached to the query and also decides the close mode in
		// releaseQuery.
		ShareInfo si = getShareInfo(conditionalCtrlObj);
		if(si == null) {
			dataService.sendQuery(jQuery);
		}
		else {
			if(si != null) {
				jQuery.setShareInfo(si);
			}
			dataService.sendQuery(jQuery);
		}

		// The id is read once the query is sent; because the result is fetched inside the try, the
		// query is released even if reading the rows fails.
		int rawdataId = jQuery.getRawDataId();
		try {
			ResultSet rs = dataService.getDataResult(rawdataId);

			Hashtable mappingNames = getMappingNames(conditionalCtrlObj);

			List conditionalCtrlItems = conditionalCtrlObj.getConditionalControlItems();
			int ctrlItemCount = conditionalCtrlItems.size();
			List[] props = new List[ctrlItemCount];

			for(int i = 0; i < ctrlItemCount; i ++) {
				props[i] = new Vector();
			}

			while(rs.next()) {
				for(int i = 0; i < ctrlItemCount; i ++) {
					ConditionalControlItem ccItem = (ConditionalControlItem)conditionalCtrlItems.get(i);
					// The item's condition is bound to the current row, using the parameter
					// descriptions and the mapping names to find its columns.
					IExpression expr = new IExpressionInitiator(ccItem.getCondition(), rs, getParamDescs(), mappingNames).initiate(rs);
					List controlledProperties = changeToResultValue(ccItem.getControlledProperties(), rs, mappingNames);
					props[i].add(ConditionalInstanceFactory.createConditionalControlItemInst(expr, controlledProperties));
				}
			}
			List all = new Vector();
			for(int i = 0; i < ctrlItemCount; i ++) {
				all.addAll(props[i]);
			}
			return ConditionalInstanceFactory.createConditionalControlObjectInst(all, cloneControlledPropertyList(conditionalCtrlObj.getDefaultControlledProperties()));
		}
		finally {
			releaseQuery(rawdataId, si);
		}
	}

	/**
	 * Closes the query in the mode that matches how it was sent: a query with share info uses the
	 * two-argument close with true.
	 */
	private void  releaseQuery(int rawDataID, ShareInfo sInfo) {
		if(sInfo == null) {
			dataService.closeQuery(rawDataID);
		}
		else {
			dataService.closeQuery(rawDataID, true);
		}
	}

	/**
	 * Subclass hook that builds the query creator for the named control object; a null return
	 * makes expand return null.
	 */
	protected abstract RawDataQueryCreator getRawDataQueryCreator(String ctrlObjectName) throws ConditionException, JRScheduleException;

	protected abstract JetRptReport getReport();
	protected abstract JetUUniverse getUniverse();

	/**
	 * Casts whatever the report binds to the name, so a name bound to another kind of object
	 * raises ClassCastException.
	 */
	protected ConditionalControlObject getConditionalControlObject(JetRptReport report, String name) {
		return (ConditionalControlObject)report.nameToObject(name);
	}

	protected String getDataSourceName(ConditionalControlObject controlObject) {
		QueryInfo qi = findQueryInfo(controlObject);
		if(qi != null) {
			return qi.getDSName();
		}
		else {
			return null;
		}
	}

	/**
	 * Yields the query name only when the query type is 1; any other type, or no query info, gives
	 * null.
	 */
	protected String getQueryName(ConditionalControlObject controlObject) {
		QueryInfo qi = findQueryInfo(controlObject);
		if(qi != null && qi.getQueryType() == 1) {
			return qi.getQueryName();
		}
		else {
			return null;
		}
	}

	/**
	 * Builds the map from names used in conditions and controlled properties to the column names
	 * read from the result set. Formula variables and unqualified references map to themselves;
	 * qualified references are resolved through the universe, as are properties changed by another
	 * object with change-by type 2. Later items overwrite earlier entries for the same key, and a
	 * failed resolution throws, so no partial map is returned.
	 */
	protected Hashtable getMappingNames(ConditionalControlObject controlObject) throws ConditionException, JRScheduleException {
		List conditionalCtrlItems = controlObject.getConditionalControlItems();
		Hashtable names = new Hashtable();
		JetUUniverse universe = getUniverse();

		for(Iterator iter = conditionalCtrlItems.iterator(); iter.hasNext();) {
			ConditionalControlItem ccItem = (ConditionalControlItem)iter.next();
			Vector vars = ExpressionToolKit.getQueryInfoChildren(ccItem.getCondition());
			if(vars != null) {
				for(Iterator iter1 = vars.iterator(); iter1.hasNext();) {
					IVariableExpression var = (IVariableExpression)iter1.next();
					if(var.expressionType() == 32896) {
						IQueryInfoFormula qif = (IQueryInfoFormula)var;
						names.put(qif.getName(), qif.getName());
					}
					else if(var.expressionType() == 32800) {
						IQueryInfoReference qir = (IQueryInfoReference)var;
						if(qir.isQualifyName()) {
							String physicalName = resolveUBVMappingName(qir.getQueryInfo(), universe, qir.getAttributeName());
							names.put(qir.getAttributeName(), physicalName);
						}
						else {
							names.put(qir.getAttributeName(), qir.getAttributeName());
						}
					}
				}
			}
			List controlledProperties = ccItem.getControlledProperties();
			for (Iterator iter1 = controlledProperties.iterator(); iter1.hasNext();) {
				ControlledProperty cp = (ControlledProperty)iter1.next();
				if(!cp.isChangeByOther()) continue;
				// Properties without a scope get no entry; changeToResultValue keeps them as
				// unresolved references instead of reading a column.
				jet.icontrols.QueryInfo qi = cp.getChangeByScope();
				if(qi == null) {
					continue;
				}
				String id = cp.getChangeByObject();
				if(cp.getChangeByType() == 2) {
					names.put( id, resolveBVMappingName(qi, universe, id));
				}
				else {
					names.put( id, id);
				}
			}
		}
		return names;
	}

	/**
	 * Supports query type 5 alone: the business view is found by data source and UBV name, the
	 * element by display name, and its reference mapping name is returned; a missing view, a
	 * missing element or another type is logged and throws a JRScheduleException without message.
	 */
	private String resolveUBVMappingName(QueryInfo qi, JetUUniverse universe, String displayName) throws JRScheduleException {
		int qt = qi.getQueryType();
		if(qt == 5) {
			JUnifiedBusinessView bv = universe.getBV(qi.getDSName(), qi.getUBVName());
			DataElement de = null;
			if(bv != null) {
				de = (DataElement)bv.getByDisplayName(displayName);
			}
			if(de != null) {
				return de.getRefMappingName();
			}
			JRLog.trace(5, "Can not found Mapping name on (UBV)" + displayName);
			throw new JRScheduleException();
		}
		JRLog.trace(5, "UnSupport QueryType : " + qt);
		throw new JRScheduleException();
	}

	/**
	 * Same lookup as resolveUBVMappingName, but keyed by the property scope's data source and
	 * business-logic name and accepted only for data resource type 2.
	 */
	private String resolveBVMappingName(jet.icontrols.QueryInfo qi, JetUUniverse universe, String displayName) throws JRScheduleException {
		int dt = qi.getDataResoureType();
		if(dt == 2) {
			JUnifiedBusinessView bv = universe.getBV(qi.getDatasourceName(), qi.getBLName());
			DataElement de = null;
			if(bv != null) {
				de = (DataElement)bv.getByDisplayName(displayName);
			}
			if(de != null) {
				return de.getRefMappingName();
			}
			JRLog.trace(5, "Can not found Mapping name on (BV)" + displayName);
			throw new JRScheduleException();
		}
		JRLog.trace(5, "UnSupport DataResourceType : " + dt);
		throw new JRScheduleException();
	}


	/**
	 * The break leaves only the variable loop, so the item loop goes on and a later item's
	 * condition variable replaces an earlier one: items pointing to Q1 and then Q2 give Q2. While
	 * nothing has been found, the first scoped property of resource type 0 or 2 returns at once;
	 * other types are passed over, and null means no source.
	 */
	private QueryInfo findQueryInfo(ConditionalControlObject conditionalCtrlObj) {
		List conditionalCtrlItems = conditionalCtrlObj.getConditionalControlItems();
		QueryInfo queryInfo = null;
		for(Iterator iter = conditionalCtrlItems.iterator(); iter.hasNext();) {
			IVariableExpression var;
			ConditionalControlItem ccItem = (ConditionalControlItem)iter.next();
			Vector vars = ExpressionToolKit.getQueryInfoChildren(ccItem.getCondition());
			if(vars != null) {
				for(Iterator iter1 = vars.iterator(); iter1.hasNext();) {
					var = (IVariableExpression)iter1.next();
					if(var.expressionType() == 32896) {
						IQueryInfoFormula qif = (IQueryInfoFormula)var;
						queryInfo = qif.getQueryInfo();
						break;
					}
					else if(var.expressionType() == 32800) {
						IQueryInfoReference qir = (IQueryInfoReference)var;
						queryInfo = qir.getQueryInfo();
						break;
					}
				}
			}
			// fall back to the scope of the controlled properties only while nothing was found
			List controlledProperties = ccItem.getControlledProperties();
			if(queryInfo == null && controlledProperties != null) {
				for (Iterator iter1 = controlledProperties.iterator(); iter1.hasNext();) {
					ControlledProperty cp = (ControlledProperty)iter1.next();
					if(!cp.isChangeByOther()) continue;
					jet.icontrols.QueryInfo qi = cp.getChangeByScope();
					if(qi == null) continue;
					switch (qi.getDataResoureType()) {
						case 0:
							return QueryInfo.getQueryInstance(qi.getDatasourceName(), qi.getQueryName());
						case 2:
							return QueryInfo.getUBVInstance(qi.getDatasourceName(),qi.getBLName());

					}
				}
			}
		}
		return queryInfo;
	}

	/**
	 * Maps query type 1 to 0 and type 5 to 2; any other type, or no query info, gives -1.
	 */
	protected int getBLType(ConditionalControlObject controlObject) {
		QueryInfo qi = findQueryInfo(controlObject);
		if(qi != null) {
			switch (qi.getQueryType()) {
			case 1:
				return 0;
			case 5:
				return 2;
			}
		}
		return -1;
	}

	/**
	 * Gives the UBV name for query type 5 and null for every other case.
	 */
	protected String getBLName(ConditionalControlObject controlObject) {
		QueryInfo qi = findQueryInfo(controlObject);
		if(qi != null) {
			switch (qi.getQueryType()) {
			case 1:
				return null;
			case 5:
				return qi.getUBVName();
			}
		}
		return null;
	}

	protected abstract ParamDesc[] getParamDescs();

	/**
	 * Defaults to no sharing, so expand sends a plain query and closes it with the one-argument
	 * close; subclasses override this to share a query.
	 */
	protected ShareInfo getShareInfo(ConditionalControlObject controlObject) {
		return null;
	}

	/**
	 * Converts an item's properties for the current row: a scoped change-by-other property reads
	 * its column and stores String.valueOf of the value, so SQL NULL becomes the text null; an
	 * unscoped one stays a reference with a null scope; others keep their unit string value. A
	 * null list gives an empty list.
	 */
	protected List changeToResultValue(List src, ResultSet rs, Hashtable names) throws SQLException {
		int size = src == null ? 0 : src.size();
		List result = new Vector(size);
		for(int i = 0; i < size; i ++) {
			ControlledProperty cp = (ControlledProperty)src.get(i);
			if(cp.isChangeByOther()) {
				if(cp.getChangeByScope() != null) {
					// getMappingNames adds a key for every change-by-other property with a scope,
					// so this lookup finds its column name.
					Object obj = rs.getObject((String)names.get(cp.getChangeByObject()));
					result.add(ConditionalInstanceFactory.createControlledPropertyInst(cp.getPropertyName(), String.valueOf(obj)));
				}
				else {
					result.add(ConditionalInstanceFactory.createControlledPropertyInst(cp.getPropertyName(), cp.getChangeByObject(), true, cp.getChangeByType(), null));
				}
			}
			else {
				result.add(ConditionalInstanceFactory.createControlledPropertyInst(cp.getPropertyName(), cp.getUnitStringValue()));
			}
		}
		return result;
	}

	/**
	 * Copies the default properties the same way but keeps the change-by scope, since no row is
	 * read here; a null list gives an empty list.
	 */
	protected List cloneControlledPropertyList(List list) {
		int size = list == null ? 0 : list.size();
		List result = new Vector(size);
		for(int i = 0; i < size; i ++) {
			ControlledProperty cp = (ControlledProperty)list.get(i);
			if(cp.isChangeByOther()) {
				result.add(ConditionalInstanceFactory.createControlledPropertyInst(cp.getPropertyName(), cp.getChangeByObject(), true, cp.getChangeByType(), cp.getChangeByScope()));
			}
			else {
				result.add(ConditionalInstanceFactory.createControlledPropertyInst(cp.getPropertyName(), cp.getUnitStringValue()));
			}
		}
		return result;
	}
}
