/*
 * Upgrades one subreport by working on a deep copy, so the original object is left unchanged.
 * call() first moves a lone report name into the report-set field. For a subreport inside a report
 * panel, it then looks for the target file under the current universe path and checks its version.
 * The copy's sub-links and return values are regrouped into new containers. These name a target
 * component, which is the first data object found in a loaded report-set file, or a fixed default
 * otherwise. The available group fields are then cleared.
 */
package jet.upgrade.impl.v7x;

import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.VersionParser;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReportSet;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeTask;
import jet.util.TreeIterater;

public class URptV7XSubReportTask implements UpgradeTask {
	private JetRptSubReport subReport = null;
	private UpgradeDataContext dataContext;
	public URptV7XSubReportTask(JetRptSubReport obj, UpgradeContext context) {
		this.subReport = obj;
		this.dataContext = context.getDataContext();

	}

	public UpgradeResult call() throws JUpgradeFailtureException {

		if (JRLog.isTrace(7)) {
			JRLog.trace(7,"[Upgrade Proc(V7X)] Start Task for jet.report.JetRptSubReport["
							+ subReport.getInstNameDirectly());
		}

		// All later changes are made to this copy. The returned map links the original to it.
		JetRptSubReport newSubReport = (JetRptSubReport) subReport.deepDupWithName();

		if (JRLog.isTrace(7)) {
			JRLog.trace(7,"[Upgrade Proc(V7X)] Upgrade to: jet.report.JetRptSubReport" + "|"
							+ JetRptSubReport.class.getName());
		}
		
		// 子报表只保存了报表名称(不带报表集名称)时，将报表名称作为报表集名称
		String setName = newSubReport.reportSet.get();
		String reportName = newSubReport.report.get();
		String viewName = newSubReport.view.get();
		if((setName==null || setName.equals("")) && 
				(reportName!=null && !reportName.equals("")) && 
				(viewName==null || viewName.equals(""))){
			newSubReport.reportSet.set(reportName);
			newSubReport.report.set("");
		}


		// The file lookup runs only when the original subreport's root is a report panel.
		// Otherwise prisubreport stays null and the subreport is treated as V7 format.
		JetObject panel = JetObject.getRoot(subReport);
		String prisubreport = null;
		if(panel!=null && panel instanceof JetRptReportPanel){
			String universpath = dataContext.getCurrentUniverse()==null?"":dataContext.getCurrentUniverse().getFilePath();
			// reportName was read before the swap above, so the original report name is used. An
			// empty universe path is used when there is no current universe.
			File file = new File(universpath,reportName);
			if(!file.exists()){
				if (JRLog.isTrace(7))
					JRLog.trace(7,"[Upgrade Proc(V7X)] Target subreport file can not found");
				prisubreport = null;
			}else{
				prisubreport = file.getAbsolutePath();
				
			}
		}
		
		boolean isV7Format = true;
		try{
			// The target counts as V7 format when no file was found or the parser returns no
			// version info. A parser exception also falls back to V7 format.
			isV7Format = prisubreport==null || new VersionParser().getVersionInfo(prisubreport)==null;
			if(isV7Format){
				if (JRLog.isTrace(7))
					JRLog.trace(7,"[Upgrade Proc(V7X)] Target subreport file is V7X version");
			}else{
				if (JRLog.isTrace(7))
					JRLog.trace(7,"[Upgrade Proc(V7X)] Target subreport file is V8X version");
				
			}
		}catch(Exception e){
			isV7Format = true;
			if (JRLog.isTrace(7))
				JRLog.trace(7,"[Upgrade Proc(V7X)] Target subreport file is Unkown version");
		
		}
		
		// The group fields are captured before the clear below, because moveSubLinks copies them
		// into per-column mappings.
		Vector vGrpFlds = newSubReport.vAvlGroupFields.get();
		if(isV7Format){
			this.moveSubLinks(newSubReport, vGrpFlds, null);
		}else{//v8x reportset
		
			// This can return null, for example when the file fails to load. moveSubLinks then
			// falls back to its default component name.
			String prio = findDataObjectName(prisubreport);
			this.moveSubLinks(newSubReport, vGrpFlds, prio);
		}
		newSubReport.vAvlGroupFields.clear();
		Hashtable oldnewMp = new Hashtable();
		oldnewMp.put(this.subReport, newSubReport);
		if (JRLog.isTrace(7))
			JRLog.trace(7,"[Upgrade Proc(V7X)]:Task for jet.report.JetRptSubReport["
						+ this.subReport.getInstNameDirectly()
						+ "] accomplish");
		return new UpgradeResult(newSubReport, oldnewMp, new Vector(),new Vector());

	}
	
	/**
	 * Walks the children from last to first, so removing an element never shifts an index that has
	 * not been visited yet. Parameter links stay in place and each gets a clone of the group
	 * fields, keyed by its upper-cased sub-column. Return values go into one new container and
	 * other sub-links into another, and each moved element is reparented.
	 */
	private void moveSubLinks(JetRptSubReport subReport,Vector gfields,String refName){
		
		if(refName == null)
			refName = "convert_sectionObject";
		
		JetRptSubLinkContainer linkscon = new JetRptSubLinkContainer();
		linkscon.setEditable();
		JetRptSubReturnValueContainer returnscon = new JetRptSubReturnValueContainer();
		returnscon.setEditable();
		
		Vector vChildren = subReport.getChildren();
		int indx = vChildren.size();
		while(indx-->0){
			JetObject elem = (JetObject)vChildren.get(indx);
			if(elem instanceof JetRptSubLink){
				if(elem instanceof JetRptParamLink){
					subReport.vAvlGrpFldsMap.addMapping(((JetRptParamLink)elem).subColumn.get().toUpperCase(),
								(Vector)gfields.clone());
				}else if(elem instanceof JetRptSubReturnValue){
					vChildren.remove(indx);
					returnscon.getChildren().add(elem);
					elem.setParentDirectly(returnscon);
				}else{
					vChildren.remove(indx);
					linkscon.getChildren().add(elem);
					elem.setParentDirectly(linkscon);
				}
			}
		}
		// Each container is added only if it received children. The link container also takes the
		// subreport's query name, source name and security.
		if(linkscon.getChildren().size()!=0){
			linkscon.targetCompInst.add(refName);
			linkscon.queryName.set(subReport.queryName.get());
			linkscon.sourceName.set(subReport.sourceName.get());
			linkscon.security.set(subReport.security.get());
			subReport.add(linkscon);
		}
		if(returnscon.getChildren().size()!=0){
			returnscon.returnValueComponent.set(refName);
			subReport.add(returnscon);
		}
	}
	
	/**
	 * Loads the file without a cache and scans the current report's body in tree order. It returns
	 * the instance name of the first section, table, chart or crosstab that does not inherit data
	 * and has a dataset. It returns null on a load failure, a non-report-set root, no match, or
	 * any exception during the scan.
	 */
	private String findDataObjectName(String prisubreport){
		String ret = null;
		JetObject loadRoot = null;
		try{
			loadRoot = new LoaderNoCache(prisubreport).load();
		}catch(Exception e){
			
			return null;
		}
		if(!(loadRoot instanceof JetRptReportSet))
			return null;
		
		try{
			JetRptReportSet reportset = (JetRptReportSet)loadRoot;
			JetRptReportBody report = reportset.getCurReport().getRptBody();
			JetObject e =null;
			TreeIterater it = new TreeIterater(report,false);
			e = (JetObject)it.next();		
			while(e!=null){
				if((e instanceof JetRptSectionObject
						||e instanceof JetRptNewTable
						||e instanceof JetRptChartPlatform
						||e instanceof JetRptCTCrossTab)
					 	&&!(((JetRptDataContainer)e).dataInherit.get())&& ((JetRptDataContainer)e).dataSet.getObject()!=null){
					ret = e.getInstNameDirectly();
					break;
				}
				e= (JetObject)it.next();
			
			}
			return ret;
		}catch(Exception e){
			return null;
		}
		
	}
}
