/*
 * Declares get, set and clear operations on a data container's filter expression in three scopes:
 * a general one, one per browser ID, and a drill one. Every set and clear method also returns a
 * JetFilterExpression.
 */
package jet.reportLogic.objectLogic;

import jet.ireport.IDataContainer;
import jet.report.filter.JetFilterExpression;

public interface JetFilterExpLogic {
	public JetFilterExpression getJetFilterExpression(IDataContainer dataContainer);

	public JetFilterExpression clearJetFilterExpression(IDataContainer dataContainer);
	public JetFilterExpression setJetFilterExpresstion(IDataContainer dataContainer,JetFilterExpression filterExp);
	
	/**
	 * The browser-scoped variants take nBrowserID, so a filter is addressed per browser ID.
	 */
	public JetFilterExpression clearBrowserJetFilterExpression(IDataContainer dataContainer,int nBrowserID);
	public JetFilterExpression setBrowserJetFilterExpression(IDataContainer dataContainer,JetFilterExpression filterExp,int nBrowserID);
	public JetFilterExpression getBrowserJetFilterExpression(IDataContainer dataContainer,int nBrowserID);
	
	public JetFilterExpression clearDrillJetFilterExpression(IDataContainer dataContainer);
	public JetFilterExpression setDrillJetFilterExpression(IDataContainer dataContainer,JetFilterExpression filterExp);
	public JetFilterExpression getDrillJetFilterExpression(IDataContainer dataContainer);
}
