/*
 * Mutable value object whose setters store a data query id and a component query id, both -1 until
 * set, and a browse filter expression, null until set; the getters return these values as stored.
 */
package jet.rptservice.impl;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.DataContainerDataInfo;

/**
 * Holds the data query id, the component query id and the browse filter.
 */
public class DataContainerDataInfoImpl implements DataContainerDataInfo {
	
	private int dataQueryId = -1;
	
	private int componentQueryId = -1;
	
	private IExpression browseFilter = null;
	
	public void setDataQueryId(int dataQueryId) {
		this.dataQueryId = dataQueryId;
	}
	
	public void setComponentQueryId(int componentQueryId) {
		this.componentQueryId = componentQueryId;
	}
	
	public void setBrowseFilter(IExpression browseFilter) {
		this.browseFilter = browseFilter;
	}
	
	@Override
	public int getDataQueryId() {
		return dataQueryId;
	}
	
	@Override
	public int getComponentQueryId() {
		return componentQueryId;
	}

	@Override
	public IExpression getBrowseFilter() {
		return browseFilter;
	}
	
}
