/*
 * Walks a report's subreports depth-first, loading each subreport's report set through the given
 * loader and recording the results as a tree of SubReportInfo nodes. A stack holds the chain of
 * nodes from the top report down to the current subreport. Meeting a node that the stack already
 * contains raises a JRScheduleException. Each subreport's path is the parent path plus its report
 * set path, unless an external environment supplies its own resource path.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import jet.controls.JetObject;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

//loads the subreports of a report recursively and throws an exception if they form a loop.
public class SubReportCheckTool
{
	private SubReportInfo subReportInfo;
	
	/**
	 * Returns null when the report has no subreports. Otherwise it returns a new root
	 * SubReportInfo whose children describe the whole tree. reportId acts as the parent instance
	 * name for the first-level external environment lookup.
	 */
	public SubReportInfo checkSubReportLoop(JetRptReport rptSetTemplateReport, String absolutePath, ITemplateLoader loader, ExternalEnv externalEnv, String reportId) throws JRScheduleException
	{
		Tools.logTrace(6, "Begin SubReport Loop check...");
		JetRptSubReport[] subReports = collectSubReports(rptSetTemplateReport);
		if(subReports == null || subReports.length == 0)
		{
			return null;
		}

		// The top report itself is never pushed, so only subreports take part in the loop check.
		Stack reportStack = new Stack();
		String instName1 = rptSetTemplateReport.getInstName();

		subReportInfo = new SubReportInfo();
		checkSubReports(subReportInfo, absolutePath, reportStack, subReports, loader, externalEnv, reportId);

		Tools.logTrace(6, "End SubReport Loop check.");
		return subReportInfo;
	}

	private void checkSubReports(SubReportInfo subReportInfo, String parentPath, Stack reportStack,
									   JetRptSubReport[] subReports, ITemplateLoader loader, ExternalEnv father, String fatherInstName) throws JRScheduleException
	{
		
		int size = subReports.length;
		for(int i=0; i<size; i++)
		{
			PrincipalAttributes attributes;
			String instName = subReports[i].getInstName();
			String rptSetPath = subReports[i].reportSet.get();
			String realPath = parentPath + rptSetPath;
			
			ExternalEnv current_External_Env = null;
			// Without a parent environment no external environment applies, and the loader alone
			// decides how the subreport is loaded.
			if(father != null)
			{
				current_External_Env = father.getExternalEnv(fatherInstName, instName);
			}
			
			// A non-empty resource path from the external environment replaces the parent path as
			// the prefix.
			String rptTemplateSubPath = current_External_Env == null? null: current_External_Env.getRptLevelResourcePath();
			if(rptTemplateSubPath != null && !rptTemplateSubPath.equals(""))
			{
				realPath = rptTemplateSubPath + rptSetPath;
			}

			//load the attributes of this subreport
			RptSetFullInfo externalRptSetInfo = current_External_Env == null? null: current_External_Env.getRptSetFullInfo();
			boolean pickUp = false;
			int tRSDIndex = subReportInfo.getRsdIndex();
			JSubReportEngine subViewEngine = null;
			int newIndex = 0;
			// Precedence: attributes already held by the external environment, then SubRptLoader,
			// SubRptDHTMLLoader and SubRptEngineLoader. Any other loader type skips the subreport.
			if(externalRptSetInfo != null)
			{
 				attributes = externalRptSetInfo.getRptSetAttributes();
			}
			else if(loader instanceof SubRptLoader)
			{
				JetUUniverse externalUniverse = null;
				if(current_External_Env != null)
				{
					externalUniverse = current_External_Env.getCatalogAttributes() == null? null
										: (JetUUniverse)current_External_Env.getCatalogAttributes().getPrincipal();
				}
				SubRptLoader subRptLoader = (SubRptLoader)loader;
				// Only this branch reads the current rsd index and records the loader's new one;
				// pickUp is passed as false.
				attributes = subRptLoader.load(this.subReportInfo, realPath, tRSDIndex, subReports[i], externalUniverse, pickUp);
				newIndex = subRptLoader.getRSDIndex();
			}
			else if(loader instanceof SubRptDHTMLLoader)
			{
				SubRptDHTMLLoader subRptLoader = (SubRptDHTMLLoader)loader;
				attributes = subRptLoader.load(realPath);
			}
			else if(loader instanceof SubRptEngineLoader)
			{
				SubRptEngineLoader subRptLoader = (SubRptEngineLoader)loader;
				subViewEngine = subRptLoader.load(subReports[i]);
				if(subViewEngine != null)
					attributes = subViewEngine.getRptSetEngine().getRptSetAttributes();
				else
					attributes = null;
			}
			else
				continue;
			
			// A subreport that cannot be loaded is skipped without error and gets no node.
			if(attributes == null)
				continue;
			JetRptReportSet rptSet = (JetRptReportSet)attributes.getPrincipal();
			
			String reportName = subReports[i].report.get();
			// A blank report name falls back to the report set's current report, and a blank view
			// name falls back to that report's current view.
			if(reportName == null || reportName.trim().length() == 0)
			{
				reportName = rptSet.getCurReportId();
			}
			JetRptReport report = rptSet.getReport(reportName);
			
			String viewName = subReports[i].view.get();
			if(viewName == null || viewName.trim().length() == 0)
			{
				viewName = report.getCurViewName();
			}
			
			SubReportInfo curSubRptInfo = new SubReportInfo(rptSetPath, reportName, viewName, realPath, attributes, subReports[i], pickUp, newIndex);
			// subViewEngine is non-null here, because a null engine led to null attributes and a
			// skip above.
			if(loader instanceof SubRptEngineLoader)
			{
				curSubRptInfo.setSubRptSetEngine((JSubRptSetEngine)subViewEngine.getRptSetEngine());
				curSubRptInfo.setSubRptViewEngine(subViewEngine);
			}
			curSubRptInfo.setExternalEnv(current_External_Env);
			// The node is attached before the loop check, so a looping subreport is already in the
			// tree when the exception is thrown.
			subReportInfo.addChild(curSubRptInfo);

			// The stack is searched with equals, so detection depends on how SubReportInfo
			// compares.
			if(reportStack.contains(curSubRptInfo))
			{
				reportStack.clear();
				if(JRLog.isError(2))
					JRLog.error(1, "@@@@@@@@@  Loop exists between SubReports");
				throw new JRScheduleException(220045, new String[]{"Bad Template : Find SubReport Loop!!!"}, null);
			}
			
			JetRptSubReport[] subSubReports = getSubReports(rptSet, reportName, viewName);
			reportStack.push(curSubRptInfo);
			// The recursion keeps the original parentPath rather than realPath. It passes the
			// report name as the parent instance name for the next environment lookup.
			checkSubReports(curSubRptInfo, parentPath, reportStack, subSubReports, loader, current_External_Env, reportName);
			// Popping after the recursion leaves only the current chain on the stack, so the same
			// subreport reached through two separate branches is not a loop.
			reportStack.pop();
		}
	}
	
	private JetRptSubReport[] getSubReports(JetRptReportSet rptSet, String reportId, String viewName)
	{
		JetRptReport report = rptSet.getReportView(reportId, viewName);
		return collectSubReports(report);
	}
	
	@Override
	public String toString()
	{
		return "SubReportCheckTool" + super.toString();
	}
	
	/**
	 * Walks the report tree through TreeIterater until next returns null and keeps subreports in
	 * visit order. The result is never null, only possibly empty.
	 */
	private JetRptSubReport[] collectSubReports(JetRptReport report)
	{
		List subReportList = new LinkedList();
		TreeIterater iterater = new TreeIterater(report, false);
		JetObject obj = (JetObject)iterater.next();
		while(obj != null)
		{
			if(obj instanceof JetRptSubReport)
				subReportList.add((JetRptSubReport)obj);
			obj = (JetObject)iterater.next();
		}
		int size = subReportList.size();
		JetRptSubReport[] subReports = new JetRptSubReport[size];
		for(int i=0; i<size; i++)
		{
			subReports[i] = (JetRptSubReport)subReportList.get(i);
		}
		return subReports;
	}
}
