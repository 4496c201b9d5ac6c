/*
 * Carries the result of an export-view conversion: the built report set and a map from each
 * created subreport's instance name to its LogicalComponent file name. Both values are set by the
 * converter in the same package and only read by callers.
 */
package jet.convertrpt.exportview;

import java.util.Hashtable;
import java.util.Map;

import jet.reportset.JetRptReportSet;

/**
 * This Object used to return the reportSet and the mapping between the Result Subreports and the LogicalComponent info
 */
public class ExportViewConvertResult {
	private JetRptReportSet reportSet;
	
	/**
	 * the map between the created subreports' names and the LogicalComponent file names
	 */
	private Map lcToResultMapping;
	
	protected void setConvertedReportSet(JetRptReportSet reportSet) {
		this.reportSet = reportSet;
	}
	
	/**
	 * Always stores a fresh Hashtable copy, so later changes to the argument don't affect the
	 * result. A null argument gives an empty map. Hashtable rejects null keys and values, so a map
	 * holding either throws NullPointerException here.
	 */
	protected void setLCToResultMapping(Map lcToResultMapping) {
		if( null == lcToResultMapping) {
			this.lcToResultMapping = new Hashtable(1);
		}
		else {
			this.lcToResultMapping = new Hashtable(lcToResultMapping);
		}
	}
	/**
	 * 
	 * @return the converted reportset 
	 */
	public JetRptReportSet getReportSet() {
		return this.reportSet;
	}
	
	/**
	 * 
	 * @return the Map between the created subreports' names(String) and the LogicalComponent file names
	 */
	public Map getLCToResultMapping() {
		return this.lcToResultMapping;
	}
}
