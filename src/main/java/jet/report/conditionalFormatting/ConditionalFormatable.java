/*
 * Contract for report objects that support conditional formatting. It covers reading and replacing
 * their format list, keeping a temporary saved list and a crosstab info Vector, reaching their
 * report and dataset, and looking up properties by conditional-formatting control name through an
 * index map.
 */
package jet.report.conditionalFormatting;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public interface ConditionalFormatable {

	public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector v);
	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab();
	
	public boolean hasConditionalFormat();
	public JetRptConditionalFormatList getConditionalFormatList();
	public void setConditionalFormatList(JetRptConditionalFormatList list);
	
	public boolean canDoConditionalFormatting();//judge if the object can do conditional formatting now
	public JetRptReport getRptReport();
	public JetRptDataSet getDataSet();
	
	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList groupessionlist);
	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList();
    
	public JetProperty getPropertyByCFControlName(String name);
	public HashMap getIndecialMapForCF();
}
