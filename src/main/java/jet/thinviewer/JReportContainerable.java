package jet.thinviewer;

import jet.datastream.DSContainer;

/** 
 * Defines whether the container has ability to create children.
 */
public interface JReportContainerable{
	/**
	 * Builds child components for the given data container.
	 */
	public void createChildren( DSContainer dscontainer );
}
