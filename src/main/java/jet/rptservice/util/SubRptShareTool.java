/*
 * Works out which subreports in a report view can be shared and sets the share flag on their
 * SubReportInfo entries in the view center. It walks the report body's container tree recursively.
 * Each subreport contributes a share info for itself plus the set built from the body of its own
 * subreport view. Plain containers fold their children's sets with uniteInABand, section objects
 * fold their sections' sets with unitAmongBands, and tabulars contribute nothing. Subreports are
 * keyed throughout by hashCode, so the view center's entries must be registered under that same
 * key before this runs.
 */
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.engine.infocenter.SubRptShareInfo;
import jet.rptservice.engine.infocenter.SubRptShareInfoSet;
import jet.rptservice.pub.PrincipalAttributes;

public class SubRptShareTool {

	public SubRptShareTool() {
	}

	/**
	 * Only sets flags to true; subreports missing from the final set keep whatever share flag they
	 * already had.
	 */
	public void initSubRptShareInfo(JetRptReport mainReportView,
			ReportViewCenter viewCenter) {
		SubRptShareInfoSet superShareInfoSet = buildShareSet(mainReportView,
				viewCenter);
		// A view without a report body leaves every flag unchanged.
		if (superShareInfoSet == null)
			return;
		SubRptShareInfo shareInfos[] = superShareInfoSet
				.getAllSubRptShareInfos();
		for (int i = 0; i < shareInfos.length; i++) {
			SubReportInfo subRptinfo = viewCenter.getSubRptInfo(shareInfos[i]
					.getSubRptKey());
			// Every key here came from a subreport whose info was found at lookup time, so this
			// lookup is expected to succeed.
			subRptinfo.setShare(true);

		}
	}

	private SubRptShareInfoSet buildShareSet(JetRptReport mainReportView,
			ReportViewCenter viewCenter) {
		JetRptReportBody reportBody = findReportBody(mainReportView);
		// This is the only null return; unionAll always yields a set.
		if (reportBody == null)
			return null;
		List infoList = collectShareInfoSets(reportBody, viewCenter);
		SubRptShareInfoSet result = unionAll(infoList);
		// Pseudo share infos are dropped after every union, both here and in collectShareInfos.
		result.removePseudShareInfos();
		return result;
	}

	private SubRptShareInfoSet collectShareInfos(JetContainable c, ReportViewCenter viewCenter) {
		if (c instanceof JetRptSectionObject) {
			return addSectionShareInfos((JetRptSectionObject) c, viewCenter);
		} else if (c instanceof JetRptSubReport) {
			JetRptSubReport subRpt = (JetRptSubReport) c;
			// The identity-based hash is the key the view center uses for subreport info.
			int key = subRpt.hashCode();
			SubReportInfo info = viewCenter.getSubRptInfo(key);
			// A subreport without an info entry contributes nothing, and its own view is not
			// searched.
			if (info == null) {
				return new SubRptShareInfoSet();
			} else {
				String subReportSet = info.getSubRptSetName();
				String subReport = info.getSubRptName();
				SubRptShareInfo shareInfo = new SubRptShareInfo(key,
						subReportSet, subReport);
				// Recurses into the subreport's own report view, which needs that subreport's
				// report set attributes already loaded; a view with no body yields null, replaced
				// by an empty set.
				SubRptShareInfoSet result = shareInfoSetFor(subRpt, viewCenter);
				if (result == null)
					result = new SubRptShareInfoSet();
				result.addSubRptShareInfo(shareInfo);
				return result;
			}
		} else if (c instanceof JetRptTabular) {
			// Nothing inside a tabular is examined, so subreports placed in one are never marked
			// shared.
			return new SubRptShareInfoSet();
		} else {
			List childSets = collectShareInfoSets(c, viewCenter);
			SubRptShareInfoSet result = unionAll(childSets);
			result.removePseudShareInfos();
			return result;
		}
	}

	private List collectShareInfoSets(JetContainable c,
			ReportViewCenter viewCenter) {
		Vector children = c.getChildren();
		int size = children == null ? 0 : children.size();
		List result = new ArrayList();
		for (int i = 0; i < size; i++) {
			Object child = children.get(i);
			// Non-containable children are skipped, and empty child sets are dropped so they never
			// enter the fold.
			if (!(child instanceof JetContainable))
				continue;
			SubRptShareInfoSet childSet = collectShareInfos((JetContainable) child,
					viewCenter);
			if (!childSet.isEmpty()) {
				result.add(childSet);
			}
		}
		return result;
	}

	private SubRptShareInfoSet addSectionShareInfos(
			JetRptSectionObject sectionObject, ReportViewCenter viewCenter) {
		Vector sections = sectionObject.getSections();
		int secCount = sections == null ? 0 : sections.size();
		List shareSets = new ArrayList();
		for (int i = 0; i < secCount; i++) {
			JetRptSection section = (JetRptSection) sections.get(i);
			// Null sections are skipped, as are sections whose underlay flag is set or whose
			// underlay reports isChangeByOther.
			if (section == null
					|| section.underlay.isChangeByOther()
					|| section.underlay.booleanValue()) {
				continue;
			}
			SubRptShareInfoSet childSet = collectShareInfos(section, viewCenter);
			if (childSet == null || childSet.isEmpty()) {
				continue;
			}
			shareSets.add(childSet);
		}

		// An object with no qualifying sections yields an empty set.
		return intersectAll(shareSets);
	}

	private SubRptShareInfoSet shareInfoSetFor(JetRptSubReport subRpt,
			ReportViewCenter viewCenter) {
		JetRptReport subReportView = findReportView(subRpt, viewCenter);
		return buildShareSet(subReportView, viewCenter);
	}

	private JetRptReport findReportView(JetRptSubReport subRpt,
			ReportViewCenter viewCenter) {
		SubReportInfo subRptInfo = viewCenter.getSubRptInfo(subRpt.hashCode());
		PrincipalAttributes rptSetAttr = subRptInfo.getRptSetAttributes();
		JetRptReportSet reportSet = (JetRptReportSet) rptSetAttr.getPrincipal();
		return reportSet.getReportView(subRptInfo
				.getSubRptName(), subRptInfo.getSubRptViewName());
	}

	private JetRptReportBody findReportBody(JetRptReport report) {
		// Returns the first body child found; the report's child vector is read without a null
		// check.
		Vector children = report.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptReportBody) {
				return (JetRptReportBody) child;
			}
		}

		return null;
	}

	private SubRptShareInfoSet unionAll(List shareInfoSets) {
		if (shareInfoSets.isEmpty()) {
			return new SubRptShareInfoSet();
		}
		// Folds left to right starting from the first set; a one-element list returns that element
		// as it is.
		SubRptShareInfoSet result = (SubRptShareInfoSet) shareInfoSets.get(0);
		for (int i = 1; i < shareInfoSets.size(); i++) {
			result = result.uniteInABand((SubRptShareInfoSet) shareInfoSets
					.get(i));
		}

		return result;
	}

	private SubRptShareInfoSet intersectAll(List shareInfoSets) {
		if (shareInfoSets.isEmpty()) {
			return new SubRptShareInfoSet();
		}
		SubRptShareInfoSet result = (SubRptShareInfoSet) shareInfoSets.get(0);
		for (int i = 1; i < shareInfoSets.size(); i++) {
			result = result.unitAmongBands((SubRptShareInfoSet) shareInfoSets
					.get(i));
		}

		return result;
	}
}
