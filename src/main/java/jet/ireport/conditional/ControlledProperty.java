/*
 * A property changed by a condition: either a literal unit string value or, when changed by
 * another object, that object's name with a change type and a query scope.
 */
package jet.ireport.conditional;

import jet.icontrols.QueryInfo;



public interface ControlledProperty {
	
	public int getPropertyName();
	public boolean isChangeByOther();
	public String getUnitStringValue();
	public String getChangeByObject();
	public int getChangeByType();
	public QueryInfo getChangeByScope();
	
	public boolean isEquals(ControlledProperty dst);
}
