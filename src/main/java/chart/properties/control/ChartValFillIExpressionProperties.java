/*
 * Extends the value-fill defaults with a list of fill expressions and a QueryInfo reference.
 */
package chart.properties.control;

import java.util.List;
import java.util.Vector;

import jet.icontrols.QueryInfo;

public class ChartValFillIExpressionProperties extends ChartValFillProperties {
	/**
	 * Starts as an empty Vector; setValFillExpressions swaps in the caller's list, null included.
	 */
	List exps = new Vector();
	
	QueryInfo queryinfo;

	public void setValFillExpressions(List exps) {
		this.exps = exps;
	}

	public List getValFillExpressions() {
		return this.exps;
	}

	public void setQueryInfo( QueryInfo queryinfo )
	{
		this.queryinfo = queryinfo;
	}
	
	public QueryInfo getQueryInfo(  )
	{
		return queryinfo;
	}
	
}
