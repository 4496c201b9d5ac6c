/*
 * Describes one subreport occurrence for share analysis: a key, the report set and report it runs,
 * and a pseudo mark that share sets raise when two occurrences of one report clash.
 */
package jet.rptservice.engine.infocenter;

/**
 * One occurrence of a subreport in a report view, as SubRptShareTool collects them to find which
 * subreports can be served by one shared engine: the key of its SubReportInfo (the subreport
 * object's hashCode) and the report set and report it runs. An occurrence is marked pseudo when
 * another occurrence of the same report is drawn in the same band, so the two can't share one
 * engine.
 */
public class SubRptShareInfo {
	private int subRptKey;
	private String subRptSetName;
	private String subRptName;
	/**
	 * False until a share set marks it. The mark is on this object itself, so every set holding it
	 * sees it.
	 */
	private boolean pseudo;

	/**
	 * @param subRptKey the key the view center keeps the SubReportInfo under
	 * @param subRptSetName the report set the subreport runs
	 * @param subRptName the report the subreport runs
	 */
	public SubRptShareInfo(int subRptKey, String subRptSetName, String subRptName) {
		this.subRptKey = subRptKey;
		this.subRptSetName = subRptSetName;
		this.subRptName = subRptName;
	}

	public int getSubRptKey() {
		return subRptKey;
	}

	public String getSubRptSetName() {
		return subRptSetName;
	}

	public String getSubRptName() {
		return subRptName;
	}

	public boolean isPseudo() {
		return pseudo;
	}

	public void setPseudo(boolean pseudo) {
		this.pseudo = pseudo;
	}

	/**
	 * @return true when the other occurrence runs the same report of the same report set
	 */
	public boolean isSameSubReport(SubRptShareInfo other) {
		// Keys are not compared, so two distinct occurrences of one report match; the argument
		// must be non-null.
		return same(subRptSetName, other.subRptSetName) && same(subRptName, other.subRptName);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		return subRptKey + " : " + subRptSetName + " : " + subRptName + (pseudo ? " (pseudo)" : "");
	}
}
