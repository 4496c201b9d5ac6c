/*
 * Declares the locale-text operations on reports. They check and apply such text with an
 * NLSApplyParam and extract an NLSBundle for a Locale from a universe and report set, from a
 * report, or into a given bundle from one report object. They also do and undo text on parameter
 * prompts.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;

public interface NLSLogic {

	boolean isReportNLSEmpty(IReport iReport, NLSApplyParam nlsParam);

	boolean doProcessNLS(IReport iReport, NLSApplyParam nlsParam);


	NLSBundle abstractNLSBundle(JetUUniverse uni, JetRptReportSet rptSet, Locale l);

	NLSBundle abstractNLSBundle(IReport iReport, Locale l);

	void doParameterPromptNLS(NLSApplyParam nlsParam, Map map, Hashtable prompts);

	void undoParameterPromptNLS(Hashtable htRptParaPrompts);

	void doFullProcessNLS(JetUUniverse universe, IReport iReport, NLSApplyParam nlsParam, ResourceStore rs) throws IOException;

	void abstractNLSBundle(NLSBundle bundle, JetRptObject rptObj);
}
