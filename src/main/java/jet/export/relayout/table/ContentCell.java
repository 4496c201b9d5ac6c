package jet.export.relayout.table;

import jet.datastream.JRObjectResult;

/**
 * One table cell contain more than one content cell.
 * Content cell is the real content include text,image ,chart and so on.
 */
public interface ContentCell extends Cell{
	//the Cell's X.
    int getContentX();
	//The Cell's Y.
	int getContentY();
	
	 /**
	 * Get the DataStreams data object.
	 * @return DataStreams data.
	 */
	JRObjectResult getSimpleObject();
	
	/**
	 * Judge if this cell is summary values.
	 * @return is expand.
	 */
	boolean isExpand();
	
	/**
	 * Get this cell parent.
	 * @return parent.
	 */
	RectCell getParent();
	/**
	 * Set this cell parent.
	 * @param parent - this cell parent.
	 */
	void setParent(RectCell parent);
}
