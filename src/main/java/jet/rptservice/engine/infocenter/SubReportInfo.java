/*
 * Builds the subreport tree of a report view. Each node records what a subreport runs and, once
 * started, its engines, and links to its parent and its ordered children. Nodes are joined with
 * addChild, which sets the back link, and torn down with clear, which walks the subtree depth
 * first. Equality and hashing use only the loaded set path, report name and view name, so two
 * occurrences of the same subreport compare equal even when they are distinct nodes.
 */
package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ITreeNode;

/**
 * A node of the subreport tree of a report view: the subreport object, the report set, report and
 * view it runs, the loaded report set, its index in the RSD file and, once started, the engines
 * that run it. The root node stands for the main report and carries none of these.
 */
public class SubReportInfo implements ITreeNode {
	private String subRptSetName;
	private String subRptName;
	private String subRptViewName;
	private String subRptSetFullPath;
	private PrincipalAttributes rptSetAttributes;
	private JetRptSubReport subReport;
	private boolean shared;
	private int rsdIndex;
	private ExternalEnv externalEnv;
	private JSubRptSetEngine subRptSetEngine;
	private JSubReportEngine subRptViewEngine;

	/**
	 * Null only for the root or for a node that was cleared, which is what isRoot tests.
	 */
	private SubReportInfo parent;
	/**
	 * Children in the order they were added; getChildAt and getChildIndex use that order.
	 */
	private Vector children = new Vector();

	/**
	 * The root node, standing for the main report; its RSD index is 0.
	 */
	public SubReportInfo() {
	}

	/**
	 * @param subRptSetName the report set path as the subreport names it
	 * @param subRptName the report run
	 * @param subRptViewName the view run
	 * @param subRptSetFullPath the path the report set was loaded from
	 * @param rptSetAttributes the loaded report set
	 * @param subReport the subreport object
	 * @param shared whether one engine serves every occurrence of the subreport
	 * @param rsdIndex the index of the report set in the RSD file
	 */
	public SubReportInfo(String subRptSetName, String subRptName, String subRptViewName, String subRptSetFullPath,
			PrincipalAttributes rptSetAttributes, JetRptSubReport subReport, boolean shared, int rsdIndex) {
		this.subRptSetName = subRptSetName;
		this.subRptName = subRptName;
		this.subRptViewName = subRptViewName;
		this.subRptSetFullPath = subRptSetFullPath;
		this.rptSetAttributes = rptSetAttributes;
		this.subReport = subReport;
		this.shared = shared;
		this.rsdIndex = rsdIndex;
	}

	public void addChild(SubReportInfo child) {
		// Sets the back link before listing the child, so the child reports its new parent at
		// once. The child is not removed from any earlier parent's list.
		child.parent = this;
		children.addElement(child);
	}

	public ITreeNode getParent() {
		return parent;
	}

	public int getChildrenCount() {
		return children == null ? 0 : children.size();
	}

	/**
	 * Children are told apart by identity, since one subreport may occur more than once among
	 * siblings.
	 */
	public int getChildIndex(ITreeNode aChild) {
		for (int i = 0; i < getChildrenCount(); i++) {
			if (children.elementAt(i) == aChild)
				return i;
		}
		return -1;
	}

	public ITreeNode getChildAt(int index) {
		// An index outside 0 to getChildrenCount()-1 throws ArrayIndexOutOfBoundsException from
		// Vector.
		return (ITreeNode) children.elementAt(index);
	}

	public boolean isRoot() {
		// Clearing drops the parent link, so a cleared node also reports itself as root.
		return parent == null;
	}

	public boolean isLeaf() {
		return getChildrenCount() == 0;
	}

	public String getSubRptSetName() {
		return subRptSetName;
	}

	public String getSubRptName() {
		return subRptName;
	}

	public String getSubRptViewName() {
		return subRptViewName;
	}

	public String getSubRptSetFullPath() {
		return subRptSetFullPath;
	}

	public PrincipalAttributes getRptSetAttributes() {
		return rptSetAttributes;
	}

	public JetRptSubReport getSubReport() {
		return subReport;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShare(boolean shared) {
		this.shared = shared;
	}

	public int getRsdIndex() {
		return rsdIndex;
	}

	public void setRSDIndex(int rsdIndex) {
		this.rsdIndex = rsdIndex;
	}

	public ExternalEnv getExternalEnv() {
		return externalEnv;
	}

	public void setExternalEnv(ExternalEnv externalEnv) {
		this.externalEnv = externalEnv;
	}

	public JSubRptSetEngine getSubRptSetEngine() {
		return subRptSetEngine;
	}

	public void setSubRptSetEngine(JSubRptSetEngine subRptSetEngine) {
		this.subRptSetEngine = subRptSetEngine;
	}

	public JSubReportEngine getSubRptViewEngine() {
		return subRptViewEngine;
	}

	public void setSubRptViewEngine(JSubReportEngine subRptViewEngine) {
		this.subRptViewEngine = subRptViewEngine;
	}

	/**
	 * Drops the subtree below this node and the references to the loaded set and the engines.
	 */
	public void clear() {
		if (children != null) {
			// Each child clears its own subtree before this list is emptied, so the whole subtree
			// loses its links.
			for (int i = 0; i < children.size(); i++)
				((SubReportInfo) children.elementAt(i)).clear();
			children.clear();
		}
		parent = null;
		// The names, subreport object, shared flag and RSD index stay, so equals and hashCode give
		// the same answers after clearing.
		rptSetAttributes = null;
		subRptSetEngine = null;
		subRptViewEngine = null;
		externalEnv = null;
	}

	/**
	 * Two nodes are equal when they run the same view of the same report of the report set
	 * loaded from the same path; a subreport equal to one of its ancestors makes a loop.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SubReportInfo))
			return false;
		SubReportInfo other = (SubReportInfo) o;
		// The report set name, shared flag and RSD index are ignored. Two root nodes, with all
		// three compared fields null, are equal.
		return same(subRptSetFullPath, other.subRptSetFullPath) && same(subRptName, other.subRptName)
				&& same(subRptViewName, other.subRptViewName);
	}

	public int hashCode() {
		// Built from the same three fields as equals, so equal nodes hash alike. With field hashes
		// 1, 2 and 3 the result is 1*31 + 2*7 + 3 = 48.
		return (subRptSetFullPath == null ? 0 : subRptSetFullPath.hashCode()) * 31
				+ (subRptName == null ? 0 : subRptName.hashCode()) * 7
				+ (subRptViewName == null ? 0 : subRptViewName.hashCode());
	}

	private static boolean same(String a, String b) {
		// Two nulls match; null never matches a string.
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		return subRptSetFullPath + " : " + subRptName + " : " + subRptViewName;
	}
}
