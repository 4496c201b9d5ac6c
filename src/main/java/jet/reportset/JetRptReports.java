/*
 * Holds the report children of a report set and answers name queries over them. Every child is
 * cast to JetRptReport, and lookups compare instance names exactly.
 */
package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;

public class JetRptReports extends JetRptContainer {

	public JetRptReports() {

	}

	/**
	 * Returns the first report whose instance name equals the argument, or null when none does.
	 */
	public JetRptReport getReport(String instNameRpt) {
		Vector v = this.getChildren();
		JetRptReport report = null;

		for (int i = 0; i < v.size(); i++) {
			report = (JetRptReport) v.elementAt(i);
			if (report.getInstName().compareTo(instNameRpt) == 0)
				return report;
		}
		return null;
	}

	/**
	 * Collects opened names into an array sized for all children, then copies the first j of them
	 * into an exact-size result. Example: statuses 0, 1, 0 give two names.
	 */
	public String[] getOpenedRptNames() {
		Vector v = this.getChildren();
		String names[] = new String[v.size()];
		int status = 0;
		JetRptReport report = null;
		int j = 0;
		for (int i = 0; i < v.size(); i++) {
			report = (JetRptReport) v.elementAt(i);
			status = report.getStatus();
			// status 0 marks an opened report
			if (status == 0) {
				names[j] = report.getInstName();
				j++;
			}
		}
		String nameR[] = new String[j];
		for (int i = 0; i < j; i++) {
			nameR[i] = names[i];
		}
		return nameR;
	}

	public String[] getOpenedRptDisplayNames() {
		Vector v = this.getChildren();
		String names[] = new String[v.size()];
		int status = 0;
		JetRptReport report = null;
		int j = 0;
		for (int i = 0; i < v.size(); i++) {
			report = (JetRptReport) v.elementAt(i);
			status = report.getStatus();
			if (status == 0) {
				names[j] = report.getDisplayName();
				j++;
			}
		}
		String nameR[] = new String[j];
		for (int i = 0; i < j; i++) {
			nameR[i] = names[i];
		}
		return nameR;
	}

	/**
	 * The result has one entry per child, in child order, so it lines up index by index with
	 * getAllReportsDisplayName.
	 */
	public String[] getAllReportsName() {
		Vector v = this.getChildren();
		JetRptReport report = null;
		String nameR[] = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			report = (JetRptReport) v.elementAt(i);
			nameR[i] = report.getInstName();
		}
		return nameR;
	}

	public String[] getAllReportsDisplayName() {
		Vector v = this.getChildren();
		JetRptReport report = null;
		String nameR[] = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			report = (JetRptReport) v.elementAt(i);
			nameR[i] = report.getDisplayName();
		}
		return nameR;
	}

	public String getInstancePrefix() {
		return "Reports";
	}

}
