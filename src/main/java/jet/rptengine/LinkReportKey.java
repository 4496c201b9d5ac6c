/*
 * Decides whether two link keys point at the same target report. equalsKey compares its own
 * ToReportValue with the other key's, field by field: report file name, instance name and view
 * name ignoring case, the normal link type, and the transmitted property items position by
 * position. The wrapped ToReportValue is the only state.
 */
package jet.rptengine;

import java.util.List;

import jet.report.link.ToReportValue;
import jet.report.link.TransmitItem;

public class LinkReportKey {

	private ToReportValue toReportValue;

	LinkReportKey (ToReportValue rValue) {
		setToReportValue(rValue);
	}

	LinkReportKey () {
	}
	
	/**
	 * A null key never matches; otherwise the result is that of isSameReport.
	 */
	public boolean equalsKey(LinkReportKey key) {
		if (key==null)
			return false;
		ToReportValue targetValue = key.getToReportValue();
		if (!isSameReport(targetValue))
			return false;
		return true;
	}

	private boolean isSameReport (ToReportValue targetValue) {
	
		// Names compare ignoring case, so "A" matches "a"; for instance and view names, null
		// matches only null.
		if (!toReportValue.getReportFileName().equalsIgnoreCase(targetValue.getReportFileName()))
			return false;
	
		if (toReportValue.getReportInstName()!=null) {
			if (!toReportValue.getReportInstName().equalsIgnoreCase(targetValue.getReportInstName()))
				return false;
		} else {
			if (targetValue.getReportInstName()!=null)
				return false;
		}

		if (toReportValue.getReportViewName()!=null) {		
			if (!toReportValue.getReportViewName().equalsIgnoreCase(targetValue.getReportViewName()))
				return false;
		} else {
			if (targetValue.getReportViewName()!=null)
				return false;
		}

		if (toReportValue.getNormalLinkType()!=targetValue.getNormalLinkType())
			return false;

		// A null list counts as length 0, so a null list equals an empty one. Items are then
		// compared by position, so the same items in another order do not match.
		int length = toReportValue.getPropertyTransmission()==null?0:toReportValue.getPropertyTransmission().size();
		int tLength = targetValue.getPropertyTransmission()==null?0:targetValue.getPropertyTransmission().size();	
		if (length!=tLength)
			return false;
		
		List sItems = null, dItems = null;
		sItems = toReportValue.getPropertyTransmission();
		dItems = targetValue.getPropertyTransmission();
				
		TransmitItem source=null, dest=null;
		for (int i=0;i<length;i++) {
			source = (TransmitItem)sItems.get(i);
			dest = (TransmitItem)dItems.get(i);
			if (!equalsIgnoreCase(source, dest))
				return false;
		}
		
		return true;
	}

	private boolean equalsIgnoreCase (TransmitItem sourceItem, TransmitItem destItem) {
		// Two null items match; one null and one non-null do not.
		if (sourceItem==null||destItem==null) {
			if (sourceItem==null&&destItem!=null) {
				return false;
			} else if (sourceItem!=null&&destItem==null){
				return false;
			} else {
				return true;
			}
		}

		if (sourceItem.getSource().getLocationType()!=destItem.getSource().getLocationType())
			return false;

		if (!sourceItem.getSource().getOwnerInstName().equalsIgnoreCase(destItem.getSource().getOwnerInstName()))
			return false;
		
		// The named string is compared only when the location type is not 1; for type 1, location
		// type and owner instance name decide.
		if (sourceItem.getSource().getLocationType()!=1) {
			if (!sourceItem.getSource().getNamedString().equalsIgnoreCase(destItem.getSource().getNamedString()))
				return false;
		}
			
		return true;
	}
	
	public ToReportValue getToReportValue () {
		return this.toReportValue;
	}

	public void setToReportValue (ToReportValue toReport) {
		this.toReportValue = toReport;
	}

	
}
