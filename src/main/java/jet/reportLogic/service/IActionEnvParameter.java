/*
 * Supplies the action manager, universe, report, report view center and an action-environment code
 * to services.
 */
package jet.reportLogic.service;

import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.universe.JetUUniverse;

public interface IActionEnvParameter {
    
    ActionManagerForService getActionManager();
	JetUUniverse getUniverse();
	Object getReport();
	IReportViewCenter getReportViewCenter();
	int getActionEnv();
}
