/*
 * Describes one auto-refresh source. It records the query it reads (catalog, data source, query
 * and blName plus a resource type), whether and how often to refresh, whether to fetch
 * incrementally, the unique key columns and a value number. The query identity is stored as five
 * separate properties and rebuilt into a QueryInfo on demand. An incremental filter condition is
 * kept as the first child object rather than as a property, and is converted to and from
 * IExpression on access. Property indices and the single property group are built once per class
 * and shared.
 */
package jet.lc.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.lc.LCRefreshObj;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionFactory;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;

public class JetLCRefreshObj extends JetLCAbsContainer implements LCRefreshObj {

	private JetString catalogName = new JetString(this, "CatalogName", "");

	private JetString dataSourceName;

	private JetString queryName;

	private JetString blName;

	private JetNumber dataResourceType;

	private JetBoolean enable;

	private JetBoolean incrementalFetch;

	private JetNumber interval;

	private JetNumber valueNumber;

	private JetBLColumnVector uniqueKeys;

	
	private JetString displayName;

	public JetLCRefreshObj() {
		this.catalogName.enableAllChangeBys(false);
		
		// Defaults are data source "Data Source 1", interval 300 and value number 5000; the
		// catalog name starts empty.
		this.dataSourceName = new JetString(this, "dsName", "Data Source 1");
		this.dataSourceName.enableAllChangeBys(false);
		this.queryName = new JetString(this, "queryName");
		this.queryName.enableAllChangeBys(false);
		this.blName = new JetString(this, "blName");
		this.blName.enableAllChangeBys(false);
		this.dataResourceType = new JetNumber(this, "DataResourceType", 0);
		this.dataResourceType.enableAllChangeBys(false);
		this.enable = new JetBoolean(this, "EnableAutoRefresh");
		this.enable.enableAllChangeBys(false);
		this.interval = new JetNumber(this, "RefreshInterval", 300);
		this.interval.enableAllChangeBys(false);
		this.incrementalFetch= new JetBoolean(this, "IsIncrementalFetch");
		this.incrementalFetch.enableAllChangeBys(false);
		// unique keys keep their change-bys
		this.uniqueKeys = new JetBLColumnVector(this, "UniqueKeys");
		
		this.valueNumber = new JetNumber(this, "ValueNumber", 5000);
		
		this.valueNumber.enableAllChangeBys(false);
		this.displayName=new JetString(this,"DisplayName");
		this.displayName.enableAllChangeBys(false);
	}

	public JetLCRefreshObj(QueryInfo qi) {
		// The no-argument constructor runs first, so every property exists before setQueryInfo
		// writes to it.
		this();
		this.setQueryInfo(qi);
	}

	@Override
	public JetLCRefreshObj deepDup() {
		return (JetLCRefreshObj) super.deepDup();
	}

	@Override
	public JetLCRefreshObj deepDupWithName() {
		return (JetLCRefreshObj) super.deepDupWithName();
	}

	@Override
	public boolean isEnable() {
		return this.enable.booleanValue();
	}

	@Override
	public void setEnable(boolean enable) {
		this.enable.set(enable);
	}
	
	

	@Override
	public QueryInfo getQueryInfo() {
		// A fresh QueryInfoImpl is built on every call, so changing the returned object does not
		// alter this refresh object; use setQueryInfo to store changes.
		return new QueryInfoImpl(this.catalogName.get(), this.dataSourceName
				.get(), this.queryName.get(), this.blName.get(),
				this.dataResourceType.intValue());
	}

	@Override
	public void setQueryInfo(QueryInfo qi) {
		// Copies the five values out of qi, so later changes to qi are not seen here. A null qi
		// throws NullPointerException.
		this.catalogName.set(qi.getCatalogName());
		this.dataSourceName.set(qi.getDatasourceName());
		this.queryName.set(qi.getQueryName());
		this.blName.set(qi.getBLName());
		this.dataResourceType.set(qi.getDataResoureType());
	}

	@Override
	public int getInterval() {
		return this.interval.intValue();
	}

	@Override
	public void setInterval(int interval) {
		this.interval.set(interval);
	}

	@Override
	public boolean isIncrementalFetch() {
		return this.incrementalFetch.booleanValue();
	}

	@Override
	public void setIncrementalFetch(boolean enable) {
		this.incrementalFetch.set(enable);
	}

	@Override
	public IExpression getIncrementalCondition() throws ConditionException {
		// The condition is read from the first child only, which must be a JetFilterExpression.
		// With no children the result is null.
		List children = this.getChildren();
		if (children == null || children.isEmpty())
			return null;
		return JetFilterExpressionToolKit
				.convertToIExpression((JetFilterExpression) children.get(0));
	}

	@Override
	public void setIncrementalCondition(IExpression filter)
			throws ConditionException {
		// Replacing the condition removes the current first child, if there is one, before adding
		// the new expression. When the converted expression is null nothing is added, so passing a
		// filter that converts to null clears the condition. Only the first child is ever removed.
		JetFilterExpression expression = JetFilterExpressionFactory
				.createFromIExression(filter);
		List children = this.getChildren();
		if (children == null || children.isEmpty()) {
			if (expression != null)
				ObjectLogicFactory.getBasicComponentLogic().add(this,
						expression);
		} else {
			ObjectLogicFactory.getBasicComponentLogic().remove(
					(JetFilterExpression) children.get(0));
			if (expression != null)
				ObjectLogicFactory.getBasicComponentLogic().add(this,
						expression);
		}
	}

	@Override
	public List getUniqueKeys() {
		// Both accessors copy into a new Vector, so the list a caller holds is never the one
		// stored here. A null argument to setUniqueKeys throws NullPointerException from the
		// Vector constructor.
		return new Vector(this.uniqueKeys.get());
	}

	@Override
	public void setUniqueKeys(List uniqueKeys) {
		Vector toVec = new Vector(uniqueKeys);
		this.uniqueKeys.set(toVec);
	}

	@Override
	public int getValueNumber() {
		return this.valueNumber.intValue();
	}

	@Override
	public void setValueNumber(int valueNumber) {
		this.valueNumber.set(valueNumber);
	}
	
	
	
	@Override
	public String getDisplayName(){
		return this.displayName.get();
	}
	
	@Override
	public void setDisplayName(String displayName){
		this.displayName.set(displayName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getInstancePrefix()
	 */
	@Override
	public String getInstancePrefix() {
		return "LCRefreshObj";
	}

	private static HashMap indecialMapCache = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getIndecialMap()
	 */
	@Override
	public HashMap getIndecialMap() {
		if (indecialMapCache != null)
			return indecialMapCache;
		// The inner check under the class lock keeps two threads from building the map twice.
		// Indices continue after the superclass map's n entries, from CatalogName at n to
		// DisplayName at n+10.
		synchronized (this.getClass()) {
			if (indecialMapCache != null)
				return indecialMapCache;
			HashMap map = new HashMap();
			HashMap tempMap = super.getIndecialMap();
			map.putAll(tempMap);
			int i = tempMap.size();
			map.put("CatalogName", i++);
			map.put("dsName", i++);
			map.put("queryName", i++);
			map.put("blName", i++);
			map.put("DataResourceType", i++);
			map.put("EnableAutoRefresh", i++);
			map.put("RefreshInterval", i++);
			map.put("IsIncrementalFetch", i++);
			map.put("UniqueKeys", i++);
			map.put("ValueNumber", i++);
			map.put("DisplayName", i++);
			indecialMapCache = map;
			return indecialMapCache;

		}
	}

	private static HashVector propGrpsDescCache = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getPropGrpsDesc()
	 */
	@Override
	public HashVector getPropGrpsDesc() {
		// Only one group, "AutoRefresh", is defined, so the query identity properties and
		// DisplayName are in no group. It is built on the first call and shared by all instances.
		if (propGrpsDescCache != null)
			return propGrpsDescCache;

		propGrpsDescCache = new HashVector();
		String key;
		List to;
		{
			key = "AutoRefresh";
			to = new Vector(5);
			to.add("EnableAutoRefresh");
			to.add("RefreshInterval");
			to.add("IsIncrementalFetch");
			to.add("UniqueKeys");
			to.add("ValueNumber");
			propGrpsDescCache.put(key, to);
		}
		return propGrpsDescCache;
	}
}
