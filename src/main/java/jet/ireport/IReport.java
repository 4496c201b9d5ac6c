/*
 * Contract for a report: it looks up objects by instance name and reaches its body, mode and
 * action containers. It gives access to the conditional formatting manager, formula class set,
 * named U formula sets and format set. It also holds fly parameter sets and fly formula measure
 * sets that can be added, looked up or removed, plus a conditional link set.
 */
package jet.ireport;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.parameter.JetRptFlyParameterSet;

public interface IReport {	
	JetObject nameToObject(String instName);
	IRptBody getIRptBody();	
	JetRptModeContainer getModeContainer();
	JetRptActionContainer getActionContainer();
	public ConditionalFormattingManager getConditionalFormattingManager();
	public JetRptReportFormulaClassSet getConditionalFormatClassSet();
	public JetRptReportUFormulaSet getUFormulaSet(String name);
	public void removeAllJetUFormulaAndClass();
	public JetRptConditionalFormatSet getConditionalFormatSet();
	public JetRptFlyParameterSet getFlyParameterSet();
	public void addFlyParameterSet(JetRptFlyParameterSet flyParameterSet);
	/**
	 * Finds a fly formula measure set from its describing fields; the overload below looks one up
	 * from a QueryInfo instead.
	 */
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(String formulaMeasureName,String subject,String measure,String otherTableFilter,int formulaType);
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(QueryInfo info);
	public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet flyFormulaMeasureSet);
	public void removeFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet flyFormulaMeasureSet);
	public 	JetRptConditionalLinkSet getConditionalLinkSet();
}
