/*
 * Turns remove requests for reports, data sets, panels, page controllers and arbitrary objects
 * into Action objects and runs them. Single removals run their action directly or through the
 * given manager. removeObjects builds one ordered batch: it first clears filter-control
 * selections, then resets browse filters and sorts, and last removes the objects. It runs that
 * batch through doActionWithRstInfo. No method here catches exceptions, so build and run failures
 * reach the caller.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.reportLogic.builder.ClearFilterCtrlSelectionActionBuilder;
import jet.reportLogic.builder.RemoveDataSetActionBuilder;
import jet.reportLogic.builder.RemoveDetailPanelActionBuilder;
import jet.reportLogic.builder.RemoveGroupPanelActionBuilder;
import jet.reportLogic.builder.RemoveObjectsActionBuilder;
import jet.reportLogic.builder.RemovePageControllerActionBuilder;
import jet.reportLogic.builder.RemovePagePanelActionBuilder;
import jet.reportLogic.builder.RemoveReportActionBuilder;
import jet.reportLogic.builder.SetBrowserFilterActionBuilder;
import jet.reportLogic.builder.SetBrowserSortActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.util.ReportTools;

public class RemoveObjectService extends AbstractObjectService {

	public RemoveObjectService() {
	
	}
	
	/**
	 * 删除报表动作
	 * @param reportSet
	 * @param report
	 * @return
	 */
	public Vector removeReport(Object reportSet, Object report) {
		// Runs at once, with no action manager and no view center.
		return new RemoveReportActionBuilder(reportSet, report).build().doAction();
	}
	
	/**
	 * 删除数据集动作
	 * @param reportSet
	 * @param dataSet
	 * @return
	 */
	public Vector removeDataSet(Object reportSet, Object dataSet) {
		return new RemoveDataSetActionBuilder(reportSet, dataSet).build().doAction();
	}
	
	/**
	 * 删除页面面板
	 * @param reportSet
	 * @param pagePanel
	 * @return
	 */
	public Vector removePagePanel(Object reportSet, Object pagePanel) {
		return new RemovePagePanelActionBuilder(reportSet, pagePanel).build().doAction();
	}
	
	/**
	 * 删除pageStart, pageEnd标签
	 * @param service
	 * @param reportSet
	 * @param report
	 * @return
	 */
	public Vector removePageController(ActionManager service, Object reportSet, Object report) {
		// Takes a plain ActionManager and calls its single-argument doAction, with no view center.
		if (service == null) {
			return new RemovePageControllerActionBuilder(reportSet, report).build().doAction();
		} else {
			return service.doAction(new RemovePageControllerActionBuilder(reportSet, report).build());
		}
	}
	
	/**
	 * 删除GroupPanel
	 * @param service
	 * @param reportSet
	 * @param parent
	 * @param isDetail
	 * @param index
	 * @param fcc
	 * @return
	 */
	public Vector removeGroupPanel(ActionManagerForService service, Object reportSet, Object parent, boolean isDetail, int index, IReportViewCenter fcc) {
		// Always goes through doActionWithRstInfo, even when service is null.
		return doActionWithRstInfo(service, new RemoveGroupPanelActionBuilder(reportSet, parent, isDetail, index).build(), fcc, isCombineAction());
	}
	
	/**
	 * 删除DetailPanel
	 * @param service
	 * @param reportSet
	 * @param parent
	 * @param fcc
	 * @return
	 */
	public Vector removeDetailPanel(ActionManagerForService service, Object reportSet, Object parent, IReportViewCenter fcc) {
		if (service == null) {
			return new RemoveDetailPanelActionBuilder(reportSet, parent).build().doAction();
		} else {
			// With a manager, a null fcc selects the single-argument doAction overload instead of
			// passing null on.
			if(fcc == null){
				return service.doAction(new RemoveDetailPanelActionBuilder(reportSet, parent).build());
			}else{
				return service.doAction(new RemoveDetailPanelActionBuilder(reportSet, parent).build(), fcc);
			}
		}
	}
	
	/**
	 * 删除一系列的对象
	 * @param envPara
	 * @param children
	 * @return
	 */
	public Vector removeObjects(IActionEnvParameter envPara, Vector children) {
		// Actions are collected in a fixed order and run as a single batch: selection clears for
		// filter controls, then browse filter and sort resets, then one removal of all objects.
		Vector vRemoveObjs = new Vector();
		Vector vActions = new Vector();
		for(int i=0,iCount=children.size();i<iCount;i++){			
			Object obj = children.get(i);
			// A filter control clears its own selection. Any other child is cast to JetObject, and
			// each filter control among its descendants gets a clear action. Both kinds go into
			// the removal list, so vRemoveObjs holds every child in the original order.
			if(obj instanceof JetRptFilterControl){
				vActions.add(new ClearFilterCtrlSelectionActionBuilder(envPara.getReport(), (JetRptFilterControl)obj, true, envPara.getReportViewCenter().getFCCenter()).build());	
				vRemoveObjs.add(obj);				
			}
			else{
				List list  = this.findFilterControls((JetObject) obj); 
				if(list.size()>0){
					Iterator it = list.iterator();					
					while(it.hasNext()){
						JetRptFilterControl fc = (JetRptFilterControl)it.next();
						vActions.add(new ClearFilterCtrlSelectionActionBuilder(envPara.getReport(), fc, true, envPara.getReportViewCenter().getFCCenter()).build());
					}
				}
				vRemoveObjs.add(obj);
			}
		}
		
		// 将存在数据浏览属性的对象的属性清空
		for(int i=0,iCount = vRemoveObjs.size(); i<iCount; i++){
			// Each object to be removed is cast to JetRptObject. Objects that support browse
			// actions are cast to IDataContainer and get their filter and sort set to null.
			JetRptObject obj = (JetRptObject)vRemoveObjs.get(i);
			if(ReportTools.supportBrowseAction(obj)){
				vActions.add(new SetBrowserFilterActionBuilder(envPara.getReport(), (IDataContainer)obj, envPara.getReportViewCenter().getBrowseActionService(),null).build());
				vActions.add(new SetBrowserSortActionBuilder(envPara.getReport(), (IDataContainer)obj, envPara.getReportViewCenter().getBrowseActionService(),null).build());
			}
		}

		// The removal comes last in the batch, after the clears and resets. An empty children
		// vector still yields a batch with one removal action over an empty list.
		vActions.add(new RemoveObjectsActionBuilder(envPara.getUniverse(), envPara.getReport(), vRemoveObjs, true).build());
		return doActionWithRstInfo(envPara.getActionManager(), vActions, envPara.getReportViewCenter(), isCombineAction());
	}
	/**
	 * Returns a new list, which is empty when no descendant is a filter control.
	 */
	private List findFilterControls(JetObject object){
		// 在对象的所有后代中找到所有的filter control
		List list = new ArrayList();		
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(object, JetRptFilterControl.class, list);				
		return list;
	}
}
