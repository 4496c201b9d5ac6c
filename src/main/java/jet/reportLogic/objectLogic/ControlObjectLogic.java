/*
 * Defines operations on report controls: default actions for parameter controls, finding parameter
 * forms, and converting filter controls to and from FilterControlInfo.
 */
package jet.reportLogic.objectLogic;

import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.universe.JetUUniverse;

public interface ControlObjectLogic {
	
	 boolean appliedParamCtrlDefAction(JetRptRefParameterField ctrl);
	 boolean appliedParamCtrlDefAction(JetRptRefParameterField ctrl, JetUUniverse universe);
	 
	 /**
	  * Tells whether a parameter control acts on its own form rather than on other targets.
	  */
	 boolean isParamCtrlFromCurrent(JetRptRefParameterField ctrl);
	 
	 List getAllParameterForms(IReport ireport);
	
	 FilterControlInfo getFilterControlInfo(JetRptFilterControl filterControl);
	 JetRptFilterControl createFilterControl(FilterControlInfo info);
	 void formatFilterControl(JetRptFilterControl ctrl, FilterControlInfo info);
}
