/*
 * Wraps a DSGroup as a logic object of type 1, which collectRows records as a group, not a row.
 */
package jet.export.relayout.table.imp;

import jet.datastream.DSGroup;
import jet.export.relayout.table.LogicGroup;

class LogicGroupImp implements LogicGroup{
	private DSGroup group;
	LogicGroupImp(DSGroup group){
		this.group = group;
	}
	
	public DSGroup getGroup() {
		return group;
	}

	public byte getType() {
		return 1;
	}

}
