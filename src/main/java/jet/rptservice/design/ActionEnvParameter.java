/*
 * Holds the settings an action runs with: the action manager, the universe, the report, the report
 * view center and an integer environment code. Each value is set and read back unchanged, with no
 * checks. Until a setter is called, its getter returns null, or 0 for the environment code.
 */
package jet.rptservice.design;

import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.universe.JetUUniverse;

/**
 * 功能说明: action执行环境的一些参数，为了简化action的生成及作为action执行环境的参数的生成
 */
public class ActionEnvParameter implements IActionEnvParameter {

	/**
	 * 获得用来执行action的action管理器
	 * @return
	 */
	public ActionManagerForService getActionManager() {
		return actionManager;
	}

	public void setActionManager(ActionManagerForService actionManager) {
		this.actionManager = actionManager;
	}

	/**
	 * 获得执行action的的对象，该对象通常为Universe
	 * @return
	 */
	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	/**
	 * action所作用的报表，如果action环境是没有与设计器的交互，则该返回值为null
	 * @return
	 */
	public Object getReport() {
		// Typed as Object, so callers must cast it to the report type they expect.
		return report;
	}

	public void setReport(Object report) {
		this.report = report;
	}

	/**
	 * action所要提供服务的报表视图，action的生成通常会用到报表的信息
	 * 该值一般从action环境的获得对象中获得，当然，也可以把该值作为参数传给环境对象
	 * @return
	 */
	public IReportViewCenter getReportViewCenter() {
		return reportViewCenter;
	}

	public void setReportViewCenter(IReportViewCenter reportViewCenter) {
		this.reportViewCenter = reportViewCenter;
	}

	/**
	 * 与action环境(实时或非实时)对应的常量
	 * 因为action的生成同环境假设息息相关，所以该值能帮助action生成这些假设
	 */
	public int getActionEnv() {
		return actionEnv;
	}

	public void setActionEnv(int actionEnv) {
		this.actionEnv = actionEnv;
	}

	private ActionManagerForService actionManager;
	private JetUUniverse universe;
	private Object report;
	private IReportViewCenter reportViewCenter;
	/**
	 * Starts at 0, so an environment that was never set reads as 0.
	 */
	private int actionEnv = 0;
}
