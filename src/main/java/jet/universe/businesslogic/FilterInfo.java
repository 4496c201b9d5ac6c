/*
 * Business-logic node that holds a filter expression and a title. Getting or setting the
 * expression may throw ConditionException. The filter can list the resource entities and data
 * elements it refers to, and takes two names through updateReferenceName to update references.
 */
package jet.universe.businesslogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

public interface FilterInfo extends BLNode {
	static public final String defaultName = "Filter";

	public IExpression getFilter() throws ConditionException;

	public void setFilter(IExpression expression) throws ConditionException;
	
	public void setTitle(String title);
	
	public String getTitle();

	public Vector getReferredResourceEntities();
	
	public Vector getReferredDataElements();
	
	public void updateReferenceName(String dep0,String dep1);
}
