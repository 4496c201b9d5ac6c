/*
 * Gives the report creators a typed entry point into the running engine: apart from the
 * constructors, each method forwards its argument to the engine's communicator, the engine itself
 * or the layout run-time info, and the class keeps no state of its own.
 */
package jet.rptengine.creator;

import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptDataContainer;
import jet.report.lc.JetRptTitleBar;
import jet.security.PageACL;

public class ReportExecuteEnv extends ExecuteEnv {
	public ReportExecuteEnv(ExecuteEnv env, JetRptDataContainer container) {
		super(env, container);
	}

	public ReportExecuteEnv(ExecuteEnv env) {
		super(env);
	}

	public ReportExecuteEnv() {
	}

	public void append(JRVisiableResult result) {
		getEngine().getCommunicator().append(result);
	}

	public void removeAllChildrenInPage() {
		getEngine().getCommunicator().removeAllChildrenInPage();
	}

	public void breakPage() {
		getEngine().getCommunicator().breakPage();
	}

	/**
	 * ReportCreator passes true when the body creator's state code is 0, that is when the body has
	 * finished.
	 */
	public void setFinishLayoutInLC(boolean needLayout) {
		getEngine().getCommunicator().setFinishLayoutInLC(needLayout);
	}

	/**
	 * ReportCreator sets the same ACL here and through setPageACL2Comm, so the engine and its
	 * communicator share one ACL.
	 */
	public void setPageACL2Engine(PageACL acl) {
		getEngine().setPageACL(acl);
	}

	public void setPageACL2Comm(PageACL acl) {
		getEngine().getCommunicator().setPageACL(acl);
	}

	public void addLC_TitleBar(JetRptTitleBar titleBar) {
		getEngine().getCommunicator().addLC_TitleBar(titleBar);
	}

	public void addLC_Config(DSTextBox config) {
		getEngine().getCommunicator().addLC_Config(config);
	}

	public void setRptFromLC(boolean canLC) {
		getEngine().getCommunicator().setRptFromLC(canLC);
	}

	public void setImgInfo() {
		getEngine().getCommunicator().setImgInfo(getLayoutRunTimeInfo()
				.getImgInfo());
	}

	public void setDhtmlOnDemand(boolean onDemand) {
		getLayoutRunTimeInfo().setDhtmlOnDemand(onDemand);
	}

	public void setDhtmlPipeLine(boolean pipeline) {
		getLayoutRunTimeInfo().setDhtmlPipeLine(pipeline);

	}

	public String dumpLayoutInfo() {
		return getLayoutRunTimeInfo().dumpInfo();
	}

	public void createReportInfo() {
		getEngine().getCommunicator().createMainReportInfo();
	}

}
