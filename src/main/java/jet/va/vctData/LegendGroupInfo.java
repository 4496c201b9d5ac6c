/*
 * Maps a DbValue tuple to a group number and reports the total number of groups.
 */
package jet.va.vctData;

import jet.connect.DbValue;

public interface LegendGroupInfo {
	public int getGroupNumber(DbValue[] Data);
    public int getTotalGroupNumber();
}
