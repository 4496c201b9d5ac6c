package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.universe.JetUUniverse;

public interface ConditionalFormattingLogic {
	
	/**
	 * it will remove all the original JetRptCondtionalFormat and create new conditon format from info
	 * @param universe
	 * @param obj
	 * @param condFmtList a list of ConditionalFormatInfo
	 */
	void setConditionalFormatting(JetUUniverse universe, 
			ConditionalFormatable obj, 
			Vector condFmtList) throws ConditionException;
	
	/**
	 * Returns one ConditionalFormatInfo per format, in list order; an empty Vector when obj has
	 * none.
	 */
	Vector getConditionalFormatting(ConditionalFormatable obj) throws ConditionException;

	/**
	 * Saves obj's current list, then clears it; addConditionalFormatList attaches the saved list
	 * again.
	 */
	void removeConditionalFormatList(ConditionalFormatable obj);
	void addConditionalFormatList(ConditionalFormatable obj);

}
