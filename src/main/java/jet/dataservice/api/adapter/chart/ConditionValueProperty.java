/*
 * Interface for one controlled property: its name, its unit string, and whether and how another
 * object changes it.
 */
package jet.dataservice.api.adapter.chart;

public interface ConditionValueProperty {
	public String getPropertyName();
	public boolean isChangeByOther();
	public String getUnitStringValue();
	public String getChangeByObject();
	public int getChangeByType();
}
