/*
 * Holds either a queriable with its parent row and duration limits, or a single psql query; the
 * constructor used decides which fields are set, and the others stay null or 0.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.universe.JetUQueriable;
import jet.universe.psql.RptPsqlQuery;

public class ExecutionQuery {
	private JetUQueriable queriable = null;
	int parentMaxRow;
	int parentMaxDuration;
	private RptPsqlQuery psqlQuery = null;
	public ExecutionQuery(JetUQueriable queriable,
		        int parentMaxRow, int parentMaxDuration) {
		this.queriable = queriable;
		this.parentMaxRow = parentMaxRow;
		this.parentMaxDuration = parentMaxDuration;
	}
	public ExecutionQuery(RptPsqlQuery psqlQuery) {
		this.psqlQuery = psqlQuery;
	}
	public int getParentMaxRow() {
		return parentMaxRow;
	}
	public int getParentMaxDuration() {
		return parentMaxDuration;
	}
	public JetUQueriable getExecutionQuery() {
		return queriable;
	}
	public RptPsqlQuery getExeRptPsqlQuery(){
		return psqlQuery;
	}
}
