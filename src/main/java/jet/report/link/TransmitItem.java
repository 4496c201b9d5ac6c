/*
 * Pairs a source and a target PropLocation as one entry of the property transmission list in
 * ToReportValue.
 */
package jet.report.link;

import jet.report.link.ToReportValue.PropLocation;

public class TransmitItem
{
	PropLocation src;
	PropLocation target;
	
	public TransmitItem()
	{
	}
	
	public TransmitItem( PropLocation srcProp, PropLocation targetProp )
	{
		setSource( srcProp );
		setTarget( targetProp );
	}
	
	/**
	 * Stores the given location without copying; the same holds for setTarget.
	 */
	public void setSource( PropLocation src )
	{
		this.src = src;
	}
	
	public void setTarget( PropLocation target )
	{
		this.target = target;
	}
	
	public PropLocation getSource()
	{
		return this.src;
	}
	
	public PropLocation getTarget()
	{
		return this.target;
	}
	
	protected TransmitItem cloneIt()
	{
		// Clones each non-null location, so the copy shares neither location with this item.
		TransmitItem newItem = new TransmitItem();
		newItem.src = this.src == null ? null : this.src.cloneIt();
		newItem.target = this.target == null ? null : this.target.cloneIt();
		return newItem;
	}
}
