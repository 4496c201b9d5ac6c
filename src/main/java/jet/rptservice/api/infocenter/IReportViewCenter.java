/*
 * Describes the working state of one report view. It covers the original and initial report,
 * browse filters and sort containers stored by string key, current values and on-screen filter
 * values, group models, the root data container, and the action services that act on the view.
 */
package jet.rptservice.api.infocenter;

import java.util.HashMap;
import java.util.List;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.BrowseActionService;
import jet.reportLogic.service.GoToActionService;
import jet.reportLogic.service.IFilterCtrlActionService;
import jet.reportLogic.service.WebControlActionService;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;

public interface IReportViewCenter {
	/*
	 * 表示普通类型
	 */
    public static final int NORMAL = 0;
	/*
	 * 表示build-in类型，处理相关事务
	 */
	public static final int BUILD_IN = 1;
	
	public String getRptName();
	public String getViewName();
	/**
	 * 返回原始的未被处理的报表。
	 * return 原始报表。
	 */
	public JetRptReport getOriReportView();
	/**
	 * 返回view/group/detail/formulas/parameters所属的解构。
	 * view是可以数据处理的，包括主辅报表相连接。如果不是假如主辅报表，这里就只有一个View。
	 * @param name
	 * @return
	 */
	public String[] getDescendant(String name);

	/**
	 * Browse filters and sort containers each pair a keyed getter and setter with a getter that
	 * returns a whole HashMap.
	 */
	public IBooleanExpression getBrowseFilter(String key);
	public HashMap getBrowseFilters();
	public void setBrowseFilter(String key, IBooleanExpression filter);

	public JetRptSortContainer getBrowseSortContainer(String key);
	public HashMap getRptSortContainers();
	public void setBrowsSortContainer(String key,JetRptSortContainer sortContainer);
	public GoToInfoCenter getGotoInfoCenter();

	/**
	 * 获取深度拷贝的初始View。
	 * 注：此报表不能有对管理器对象的引用，因为报表集是重复使用的，管理器的状态会不一致。
	 * @return JetRptReport
	 */
	public JetRptReport getInitialView();
	
	/**
	 * 根据报表定义，生成一张完整的报表
	 * 	将报表定义转换成含有绑定关系的对象
	 * 		如：report.finishBinding
	 */
	public void generateInitialView();
	public ActionManagerForService getActionManager();
	public DataContainerNode getRootDataContainer();	
	public GroupModel getGroupModel(String key);
	/**
	 * Current values are stored and read by string key as a List, and initializeFCValue takes a
	 * whole HashMap of such values at once.
	 */
	public void setCurrValue(String key,List value);
	public List getCurrValue(String key);
	public IOnScreenFilterValue getOnScreenFilterValue(OnScreenFilter key);
	public void initializeFCValue(HashMap fCValue);
	public MemoryCacheConditionCtrlExpander getConditionCtrlExpander();
	public IFilterCtrlActionService getFCCenter();
	public BrowseActionService getBrowseActionService();
	public GoToActionService getGoToActionService();
	/**
	 * This overload picks a goto service for the given data container, while the form above takes
	 * no argument.
	 */
	public GoToActionService getGoToActionService(IDataContainer dataContainer);
	public	WebControlActionService getWebCtlActionService();
}
