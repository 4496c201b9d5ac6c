/*
 * Combines per-object sets of subreport occurrences into sets for bands and section objects,
 * holding occurrences by key and matching them by report.
 */
package jet.rptservice.engine.infocenter;

import java.util.Vector;

/**
 * The subreport occurrences of a part of a report view that may share one engine per report.
 * Occurrences in one band are drawn together: they are united, and two occurrences of the same
 * report there are marked pseudo, since one engine can't serve both at once. The bands of a
 * section object are drawn one after another: only the reports that occur in each of them are kept.
 */
public class SubRptShareInfoSet {
	/**
	 * Occurrences in the order added, at most one per key.
	 */
	private Vector infos = new Vector();

	public SubRptShareInfoSet() {
	}

	public void addSubRptShareInfo(SubRptShareInfo info) {
		for (int i = 0; i < infos.size(); i++) {
			SubRptShareInfo old = (SubRptShareInfo) infos.elementAt(i);
			// A later occurrence whose key is already present is dropped; the first one stays.
			if (old.getSubRptKey() == info.getSubRptKey())
				return;
		}
		infos.addElement(info);
	}

	public SubRptShareInfo[] getAllSubRptShareInfos() {
		SubRptShareInfo[] result = new SubRptShareInfo[infos.size()];
		infos.copyInto(result);
		return result;
	}

	public boolean isEmpty() {
		return infos.isEmpty();
	}

	/**
	 * Drops the occurrences marked pseudo.
	 */
	public void removePseudShareInfos() {
		// Walks backwards so that removing an element does not shift the ones still to be visited.
		for (int i = infos.size() - 1; i >= 0; i--) {
			if (((SubRptShareInfo) infos.elementAt(i)).isPseudo())
				infos.removeElementAt(i);
		}
	}

	/**
	 * Unites this set with the set of another object of the same band. An occurrence whose report
	 * also occurs in the other set is marked pseudo on both sides.
	 *
	 * @return a new set holding the occurrences of both
	 */
	public SubRptShareInfoSet uniteInABand(SubRptShareInfoSet other) {
		SubRptShareInfoSet result = new SubRptShareInfoSet();
		for (int i = 0; i < infos.size(); i++) {
			SubRptShareInfo info = (SubRptShareInfo) infos.elementAt(i);
			if (other.contains(info)) {
				// The flag is set on the object itself, so it stays set in the source sets too.
				// Example: this {k1:A} and other {k2:A, k3:B} give {k1, k2, k3}, with k1 and k2
				// pseudo.
				info.setPseudo(true);
			}
			result.addSubRptShareInfo(info);
		}
		for (int i = 0; i < other.infos.size(); i++) {
			SubRptShareInfo info = (SubRptShareInfo) other.infos.elementAt(i);
			if (contains(info)) {
				info.setPseudo(true);
			}
			result.addSubRptShareInfo(info);
		}
		return result;
	}

	/**
	 * Joins this set with the set of another band of the same section object: only the
	 * occurrences whose report occurs in both sets are kept, from both sides.
	 *
	 * @return a new set holding the kept occurrences
	 */
	public SubRptShareInfoSet unitAmongBands(SubRptShareInfoSet other) {
		SubRptShareInfoSet result = new SubRptShareInfoSet();
		for (int i = 0; i < infos.size(); i++) {
			SubRptShareInfo info = (SubRptShareInfo) infos.elementAt(i);
			// Example: this {k1:A, k2:B} and other {k3:A} give {k1, k3}; B is dropped because the
			// other band lacks it.
			if (other.contains(info))
				result.addSubRptShareInfo(info);
		}
		for (int i = 0; i < other.infos.size(); i++) {
			SubRptShareInfo info = (SubRptShareInfo) other.infos.elementAt(i);
			if (contains(info))
				result.addSubRptShareInfo(info);
		}
		return result;
	}

	/**
	 * @return true when an occurrence of the same report is in this set
	 */
	private boolean contains(SubRptShareInfo info) {
		for (int i = 0; i < infos.size(); i++) {
			// Matches by report set and report, never by key.
			if (((SubRptShareInfo) infos.elementAt(i)).isSameSubReport(info))
				return true;
		}
		return false;
	}

	public String toString() {
		return infos.toString();
	}
}
