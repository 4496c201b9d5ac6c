/*
 * Loads the report set behind a subreport and wraps it as PrincipalAttributes, either from the set
 * engine's RSD info or by loading the set from its path. Load failures, and sets lacking the named
 * report or view, are recorded in the report center instead of being thrown. They are keyed by set
 * path when the subreport is shared and by subreport instance name otherwise, and the caller gets
 * null. rsdIndex keeps the index found by the most recent RSD-mode load and getRSDIndex exposes
 * it, so it is meaningful only when read after such a load.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.RSDInfo;
import jet.universe.JetUUniverse;

public class SubRptLoader implements ITemplateLoader {
	private JRptSetEngine setEngine;
	private ReportCenter reportCenter;
	/**
	 * Starts at 0 and is changed only by a load in RSD mode; a path-based load leaves the previous
	 * value in place.
	 */
	private int rsdIndex = 0;
	private RSDInfo rsdInfo;

	public SubRptLoader(JRptSetEngine setEngine, ReportCenter reportCenter,
			RSDInfo rsdInfo) {
		this.setEngine = setEngine;
		this.reportCenter = reportCenter;
		this.rsdInfo = rsdInfo;
	}

	public int getRSDIndex() {
		return rsdIndex;
	}

	/**
	 * Walks the profile subreport tree in pre-order and returns the RSD index of the first
	 * descendant that is shared and matches both the set path and the template name, or -1 when
	 * none does.
	 */
	private int findSharedRsdIndex(SubReportInfo profileSubRptInfo,
			String subRptSetPath, JetRptSubReport subRpt) {
		String subTemplateName = subRpt.report.get();
		ITreeIterator itr = new PreOrderIterator(profileSubRptInfo);
		// The pre-order walk yields the root first, so it is consumed here and only descendants
		// are compared.
		if (itr.hasNext()) {
			itr.next();
		}
		while (itr.hasNext()) {
			SubReportInfo subRptInfo = (SubReportInfo) itr.next();
			if (subRptInfo.getSubRptSetFullPath().equals(subRptSetPath)
					&& subRptInfo.getSubRptName().equals(subTemplateName)
					&& subRptInfo.isShared()) {
				return subRptInfo.getRsdIndex();
			}
		}
		return -1;
	}

	/**
	 * In RSD mode the report set comes from the RSD info and rsdIndex is updated; subRptSetPath
	 * and shared are not used. Otherwise the set is loaded from subRptSetPath, and a load failure,
	 * or a set without the report or view named, is recorded in the report center and returns
	 * null.
	 */
	public PrincipalAttributes load(SubReportInfo profileSubReportInfo,
			String subRptSetPath, int mainReportIndex, JetRptSubReport subRpt,
			JetUUniverse universe, boolean shared ) {
		if (setEngine.isRsd()) {
			String subRptName = subRpt.report.get();
			String subRptViewName = subRpt.view.get();
			String subRptSetName = subRpt.reportSet.get();

			rsdIndex = rsdInfo.getIndex(mainReportIndex, subRptName,
					subRptViewName, subRpt.getInstName(), subRptSetName);
			JetRptReportSet reportSet = setEngine.getRSDInfo()
					.getRSDInfoForRptSet(rsdIndex).getReportSet();
			// The disk path comes from the parent set engine's attributes, not from the RSD entry,
			// so the subreport resolves files relative to its parent set.
			String diskPath = setEngine.getRptSetAttributes().getDiskPath();
			PrincipalAttributes result = new PrincipalAttributes(reportSet);
			result.setDiskPath(diskPath);
			return result;
		}
		PrincipalAttributes rptSetAttrs = null;
		try {
			rptSetAttrs = setEngine.createSubReportSet(subRptSetPath, universe);
		} catch (Exception e) {
			if(JRLog.isError(2)){
				JRLog.error(2, "@@@@@@@failed to load subreport template: "+subRptSetPath+" .this template may not exist");
			}
			if (shared) {
				reportCenter
						.addMissedSharedSubReportException(subRptSetPath, e);
			} else {
				reportCenter.addMissedNoSharedSubReportException(subRpt
						.getInstName(), e);
			}
			return null;
		}
		// If createSubReportSet returns null without throwing, nothing is recorded and null is
		// returned.
		if (rptSetAttrs != null) {
			JetRptReportSet rptSet = (JetRptReportSet) rptSetAttrs
					.getPrincipal();
			String rptName = subRpt.report.get();
			String viewName = subRpt.view.get();
			JetRptReport report = null;
			JetRptReport rptView = null;
			// A blank report name falls back to the set's current report, so a subreport with
			// report "" uses whichever report the set marks as current.
			if (rptName == null || rptName.trim().length() == 0) {
				rptName = rptSet.getCurReportId();
			}
			report = rptSet.getReport(rptName);

			// A blank view name falls back to the report's current view, but only when the report
			// exists; with no report the name stays blank, no view is looked up and rptView stays
			// null.
			if ((viewName == null || viewName.trim().length() == 0)
					&& report != null)
				viewName = report.getCurViewName();
			if (viewName != null && !viewName.trim().equals("")) {
				rptView = rptSet.getReportView(rptName, viewName);
			}
			if (rptView == null) {
				JRScheduleException ex = null;
				// Code 220055 with only the report name is used when the report itself is missing;
				// 220056 with report and view names is used when the report exists but its view
				// does not.
				if (report == null)
					ex = new JRScheduleException(
							220055,
							new String[] { rptName }, null);
				else
					ex = new JRScheduleException(
							220056,
							new String[] { rptName, viewName }, null);
				// The set is freed here because the caller receives null and will never hold a
				// reference to release it.
				rptSet.free();
				rptSetAttrs = null;
				if (shared) {
					reportCenter.addMissedSharedSubReportException(
							subRptSetPath, ex);
				} else {
					reportCenter.addMissedNoSharedSubReportException(subRpt
							.getInstName(), ex);
				}
			}
		}

		return rptSetAttrs;
	}
}
