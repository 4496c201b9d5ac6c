package jet.export.relayout.table;

import jet.datastream.DSGroup;

/**
 * A group of table, may be contain DataStreams group or header and footer or so on.
 */
public interface LogicGroup extends LogicObj{
		
		/**
		 * The DataStreams group behind this logic group.
		 */
		DSGroup getGroup();
		
}
