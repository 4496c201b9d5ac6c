/*
 * Exposes a group's DbValue, its value names and a raw list of combination values.
 */
package jet.va.vctData;

import java.util.List;

import jet.connect.DbValue;

public interface CombinationGroup {
	public DbValue getGroupValue();
	public String[] getValueNames();
	public List getCombinationValueList();
}
