/*
 * Stores index lists for legends, one map for dimension indexes and one for measure indexes, both
 * keyed by legend type. displayTypeIndex starts at -1 until a setter assigns it.
 */
package jet.rptservice.impl;

import java.util.HashMap;

import jet.va.base.LegendIndexTable;

public class LegendIndexTableImpl implements LegendIndexTable  {
	
	private int displayTypeIndex = -1;
	private HashMap legendBindDimIndexLists = new HashMap();
	private HashMap legendBindMeasureIndexLists = new HashMap();
	public LegendIndexTableImpl() {

	}

	public int getDisplayTypeIndex() {
		return displayTypeIndex;
	}

	public void setDisplayTypeIndex(int displayTypeIndex) {
		this.displayTypeIndex = displayTypeIndex;
	}

	public int[] getLegendBindDimIndexList(short legendType) {
		// The short legend type is boxed as an Integer key; a type never added returns null, and
		// adding a type again replaces its array.
		return (int[]) legendBindDimIndexLists.get(new Integer(legendType));
	}

	public void addLegendBindDimIndexList(short legendType,int[] indexList) {
		legendBindDimIndexLists.put(new Integer(legendType),indexList);
	}

	public int[] getLegendBindMeasureIndexList(short legendType) {
		return (int[]) legendBindMeasureIndexLists.get(new Integer(legendType));
	}

	public void addLegendBindMeaIndexList(short legendType,int[] indexList) {
		legendBindMeasureIndexLists.put(new Integer(legendType),indexList);
	}


}
