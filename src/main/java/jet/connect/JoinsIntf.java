/*
 * Exposes join descriptions as strings (joined and non-joined tables, self-join conditions,
 * selected columns) plus readable and writable aggregation info.
 */
package jet.connect;

import jet.dataengine8.core.queryengine.transform.AggInfos;

public interface JoinsIntf {
	public String getJoinedTables();
	public String getNon_JoinedTables();
	public String getSelfJoinConditions();
	public String getSelectedColumns();
	
	public void setAggInfos(AggInfos anInfos);
	public AggInfos getAggInfos();
}
