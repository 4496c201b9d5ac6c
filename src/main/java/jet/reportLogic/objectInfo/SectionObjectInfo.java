/*
 * Holds the layout model of one report section object: its data set, filter, size, style flags,
 * and ordered lists of page headers and footers, section headers and footers, and child groups or
 * details. Entries passed through the constructor and the add methods are linked back to this
 * object with setParent, and headers and footers are stamped with a type, 0 for the page-level
 * lists and 2 for the section-level ones. getRowInfo and getGroupInfos walk the nested GroupInfo
 * tree depth-first to give callers a flat view. The static helpers build an instance through
 * ObjectLogicFactory and total separator widths for a JetRptSectionObject.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

public class SectionObjectInfo {
	/**
	 * default value for 1 separator width
	 */
	public static int separatorWidth = 240;
	/**
	 * whether count the width of the invisible section
	 */
	public static boolean countInvisibleSection = true;

	private int height;
	private int width;

	private boolean horizontal;
	private IExpression filter;
	private boolean inheritDataSet;
	private JetRptDataSet dataSet;
	private PageInfo pageInfo;

	/**
	 * Page-level header and footer lists; the constructor and the page add and set methods give
	 * their entries type 0.
	 */
	private Vector pageHeaderInfos;
	private Vector pageFooterInfos;
	/**
	 * Section-level header and footer lists; their entries get type 2.
	 */
	private Vector headerInfos;
	private Vector footerInfos;
	/**
	 * Ordered entries whose parent is set only if they are GroupInfo or DetailInfo;
	 * collectRowInfos also accepts HeaderInfo and FooterInfo found here.
	 */
	private Vector children;
	private AdvanceOption advOption;
	/**
	 * Starts null because no constructor assigns it, so setSortInfos must supply a Vector before
	 * addSortInfo, clearSortInfos, getSortInfo or removeSortInfo are called.
	 */
	private Vector sortInfos;
	private String style;
	private boolean styleInherit = true;
	private boolean clearCurStyle = false;
	private boolean alignSummaryVertically = false;
	
	private Object parent;
	
	private boolean initialInfo = true;
	
	private JetUUniverse universe;

	/**
	 * Every shorter constructor funnels into the nine-argument one, passing fresh empty Vectors
	 * for lists it omits so the add methods work at once, and false for horizontal where it is not
	 * given.
	 */
	public SectionObjectInfo() {
		this(null, null, null, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), false);
	}
	
	public SectionObjectInfo(JetRptDataSet dataSet) {
		this(null, dataSet, null, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), false);
	}
	
	public SectionObjectInfo(JetRptDataSet dataSet, IExpression filter) {
		this(null, dataSet, filter, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), false);
	}

	public SectionObjectInfo(JetUUniverse universe, JetRptDataSet dataSet, IExpression filter, Vector children, boolean horizontal) {
		this(universe, dataSet, filter, new Vector(), new Vector(), new Vector(), new Vector(), children, horizontal);
	}
	
	public SectionObjectInfo(
		JetUUniverse universe,
		JetRptDataSet dataSet,
		IExpression filter,
		Vector headerInfos,
		Vector footerInfos,
		Vector children,
		boolean horizontal) {

		this(universe, dataSet, filter, headerInfos, footerInfos, new Vector(), new Vector(), children, horizontal);
	}

	/**
	 * Header and footer lists may be null because each loop checks for it, but children must not
	 * be null since its loop calls size() unguarded. The passed Vectors are stored as given, so
	 * later changes the caller makes to them show up here.
	 */
	public SectionObjectInfo(
			JetUUniverse universe,
			JetRptDataSet dataSet,
			IExpression filter,
			Vector headerInfos,
			Vector footerInfos,
			Vector pageHeaderInfos,
			Vector pageFooterInfos,
			Vector children,
			boolean horizontal) {
		// A new section inherits its data set by default; setInheritDataSet can turn this off.
		inheritDataSet = true;
		this.universe = universe;
		this.dataSet = dataSet;
		this.filter = filter;
		this.pageHeaderInfos = pageHeaderInfos;
		for (int i = 0; pageHeaderInfos != null && i < pageHeaderInfos.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) pageHeaderInfos.get(i);
			headerInfo.setParent(this);
			headerInfo.setHeaderType(0);
		}
		this.pageFooterInfos = pageFooterInfos;
		for (int i = 0; pageFooterInfos != null && i < pageFooterInfos.size(); i++) {
			FooterInfo footerInfo = (FooterInfo) pageFooterInfos.get(i);
			footerInfo.setParent(this);
			footerInfo.setFooterType(0);
		}
		this.headerInfos = headerInfos;
		for (int i = 0; headerInfos != null && i < headerInfos.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) headerInfos.get(i);
			headerInfo.setParent(this);
			headerInfo.setHeaderType(2);
		}
		this.footerInfos = footerInfos;
		for (int i = 0; footerInfos != null && i < footerInfos.size(); i++) {
			FooterInfo footerInfo = (FooterInfo) footerInfos.get(i);
			footerInfo.setParent(this);
			footerInfo.setFooterType(2);
		}
		this.children = children;
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof GroupInfo) {
				((GroupInfo) child).setParent(this);
			} else if (child instanceof DetailInfo) {
				((DetailInfo) child).setParent(this);
			}
		}
		this.horizontal = horizontal;
		// Each instance starts with its own default AdvanceOption, so getAdvOption returns
		// non-null unless setAdvOption(null) is called.
		advOption = new AdvanceOption();
	}

	/**
	 * Construction is handed to the section object logic from ObjectLogicFactory; this class does
	 * not itself read rso.
	 */
	public static SectionObjectInfo getSectionObjectInfo(JetUUniverse universe, JetRptSectionObject rso) {
		return ObjectLogicFactory.getSectionObjectLogic().getSectionObjectInfo(universe, rso);
	}
	
	/**
	 * Adds separatorWidth once per section that is visible or counted anyway. Example: three
	 * sections, one invisible, separatorWidth 240, gives 720 when countInvisibleSection is true
	 * and 480 when it is false.
	 */
	public static int getAllSeparatorWidth(JetRptSectionObject roInfo) {
		int w = 0, sepInfoSize = 0;
		Vector v_sepInfos = roInfo.getSections();
		
		sepInfoSize = v_sepInfos.size();
		for (int i = 0; i < sepInfoSize; i++) {
			// Assumes each section's invisible flag is non-null, since unboxing a null Boolean
			// throws NullPointerException.
			if (!(((JetRptSection) v_sepInfos.get(i)).invisible.booleanValue())
				|| countInvisibleSection) {
				w += separatorWidth;
			}
		}
		return w;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}
	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}
	public boolean isInheritDataSet() {
		return inheritDataSet;
	}
	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}
	public IExpression getFilter() {
		return filter;
	}
	public void setFilter(IExpression filter) {
		this.filter = filter;
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
	public boolean isHorizontal() {
		return horizontal;
	}
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	
	public AdvanceOption getAdvOption() {
		return advOption;
	}
	public void setAdvOption(AdvanceOption advOption) {
		this.advOption = advOption;
	}
	
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	
	public Vector getSortInfos() {
		return sortInfos;
	}
	public void setSortInfos(Vector sortInfos) {
		this.sortInfos = sortInfos;
	}

	/**
	 * Inserts at index and shifts later entries; index must lie between 0 and size, otherwise
	 * Vector throws ArrayIndexOutOfBoundsException.
	 */
	public void addSortInfo(int index, SortInfo sortInfo) {
		sortInfos.add(index, sortInfo);
	}

	public boolean addSortInfo(SortInfo sortInfo) {
		return sortInfos.add(sortInfo);
	}
	public void clearSortInfos() {
		sortInfos.clear();
	}
	public SortInfo getSortInfo(int index) {
		return (SortInfo) sortInfos.get(index);
	}
	public SortInfo removeSortInfo(int index) {
		return (SortInfo) sortInfos.remove(index);
	}
	public boolean removeSortInfo(SortInfo sortInfo) {
		return sortInfos.remove(sortInfo);
	}
	
	public Vector getChildren() {
		return children;
	}
	/**
	 * Accepts null, in which case the loop is skipped and the section holds no children list.
	 */
	public void setChildren(Vector children) {
		this.children = children;
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof GroupInfo) {
				((GroupInfo) child).setParent(this);
			} else if (child instanceof DetailInfo) {
				((DetailInfo) child).setParent(this);
			}
		}
	}
	/**
	 * Objects other than GroupInfo or DetailInfo are stored without a parent link.
	 */
	public void addChild(int index, Object child) {
		if (child instanceof GroupInfo) {
			((GroupInfo) child).setParent(this);
		} else if (child instanceof DetailInfo) {
			((DetailInfo) child).setParent(this);
		}
		children.add(index, child);
	}
	public boolean addChild(Object child) {
		if (child instanceof GroupInfo) {
			((GroupInfo) child).setParent(this);
		} else if (child instanceof DetailInfo) {
			((DetailInfo) child).setParent(this);
		}
		return children.add(child);
	}
	public void clearChildren() {
		children.clear();
	}
	public Object getChild(int index) {
		return children.get(index);
	}
	/**
	 * Removal leaves the removed child's parent pointing at this section.
	 */
	public Object removeChild(int index) {
		return children.remove(index);
	}
	public boolean removeChild(Object child) {
		return children.remove(child);
	}
	
	public Vector getFooterInfos() {
		return footerInfos;
	}
	/**
	 * footerInfos must be non-null, as size() is called without a check; each entry is linked and
	 * given type 2 before the list is swapped in.
	 */
	public void setFooterInfos(Vector footerInfos) {
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo footerInfo = (FooterInfo) footerInfos.get(i);
			footerInfo.setParent(this);
			footerInfo.setFooterType(2);
		}
		this.footerInfos = footerInfos;
	}
	public void addFooterInfo(int index, FooterInfo footerInfo) {
		footerInfo.setParent(this);
		footerInfo.setFooterType(2);
		footerInfos.add(index, footerInfo);
	}
	public boolean addFooterInfo(FooterInfo footerInfo) {
		footerInfo.setParent(this);
		footerInfo.setFooterType(2);
		return footerInfos.add(footerInfo);
	}
	public void clearFooterInfos() {
		footerInfos.clear();
	}
	public FooterInfo getFooterInfo(int index) {
		return (FooterInfo) footerInfos.get(index);
	}
	public FooterInfo removeFooterInfo(int index) {
		return (FooterInfo) footerInfos.remove(index);
	}
	public boolean removeFooterInfo(FooterInfo footerInfo) {
		return footerInfos.remove(footerInfo);
	}
	
	public Vector getHeaderInfos() {
		return headerInfos;
	}
	/**
	 * Accepts null, unlike setFooterInfos; entries are linked and given type 2.
	 */
	public void setHeaderInfos(Vector headerInfos) {
		for (int i = 0; headerInfos != null && i < headerInfos.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) headerInfos.get(i);
			headerInfo.setParent(this);
			headerInfo.setHeaderType(2);
		}
		this.headerInfos = headerInfos;
	}
	public void addHeaderInfo(int index, HeaderInfo headerInfo) {
		headerInfo.setParent(this);
		headerInfo.setHeaderType(2);
		headerInfos.add(index, headerInfo);
	}
	public boolean addHeaderInfo(HeaderInfo headerInfo) {
		headerInfo.setParent(this);
		headerInfo.setHeaderType(2);
		return headerInfos.add(headerInfo);
	}
	public void clearHeaderInfos() {
		headerInfos.clear();
	}
	public HeaderInfo getHeaderInfo(int index) {
		return (HeaderInfo) headerInfos.get(index);
	}
	public HeaderInfo removeHeaderInfo(int index) {
		return (HeaderInfo) headerInfos.remove(index);
	}
	public boolean removeHeaderInfo(HeaderInfo headerInfo) {
		return headerInfos.remove(headerInfo);
	}
	
	public Vector getPageFooterInfos() {
		return pageFooterInfos;
	}
	/**
	 * pageFooterInfos must be non-null because size() is called without a check.
	 */
	public void setPageFooterInfos(Vector pageFooterInfos) {
		for (int i = 0; i < pageFooterInfos.size(); i++) {
			FooterInfo footerInfo = (FooterInfo) pageFooterInfos.get(i);
			footerInfo.setParent(this);
			footerInfo.setFooterType(0);
		}
		this.pageFooterInfos = pageFooterInfos;
	}
	public void addPageFooterInfo(int index, FooterInfo footerInfo) {
		footerInfo.setParent(this);
		footerInfo.setFooterType(0);
		pageFooterInfos.add(index, footerInfo);
	}
	public boolean addPageFooterInfo(FooterInfo footerInfo) {
		footerInfo.setParent(this);
		footerInfo.setFooterType(0);
		return pageFooterInfos.add(footerInfo);
	}
	public void clearPageFooterInfos() {
		pageFooterInfos.clear();
	}
	public FooterInfo getPageFooterInfo(int index) {
		return (FooterInfo) pageFooterInfos.get(index);
	}
	public FooterInfo removePageFooterInfo(int index) {
		return (FooterInfo) pageFooterInfos.remove(index);
	}
	public boolean removePageFooterInfo(FooterInfo footerInfo) {
		return pageFooterInfos.remove(footerInfo);
	}
	
	public Vector getPageHeaderInfos() {
		return pageHeaderInfos;
	}
	/**
	 * Unlike the add methods, this loop sets only the header type and leaves each entry's parent
	 * unchanged.
	 */
	public void setPageHeaderInfos(Vector pageHeaderInfos) {
		for (int i = 0; pageHeaderInfos != null && i < pageHeaderInfos.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) pageHeaderInfos.get(i);
			headerInfo.setHeaderType(0);
		}
		this.pageHeaderInfos = pageHeaderInfos;
	}
	public void addPageHeaderInfo(int index, HeaderInfo headerInfo) {
		headerInfo.setParent(this);
		headerInfo.setHeaderType(0);
		pageHeaderInfos.add(index, headerInfo);
	}
	public boolean addPageHeaderInfo(HeaderInfo headerInfo) {
		headerInfo.setParent(this);
		headerInfo.setHeaderType(0);
		return pageHeaderInfos.add(headerInfo);
	}
	public void clearPageHeaderInfos() {
		pageHeaderInfos.clear();
	}
	public HeaderInfo getPageHeaderInfo(int index) {
		return (HeaderInfo) pageHeaderInfos.get(index);
	}
	public HeaderInfo removePageHeaderInfo(int index) {
		return (HeaderInfo) pageHeaderInfos.remove(index);
	}
	public boolean removePageHeaderInfo(HeaderInfo headerInfo) {
		return pageHeaderInfos.remove(headerInfo);
	}
	
	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public boolean isClearCurStyle() {
		return clearCurStyle;
	}

	public void setClearCurStyle(boolean clearCurStyle) {
		this.clearCurStyle = clearCurStyle;
	}

	public boolean isAlignSummaryVertically() {
		return alignSummaryVertically;
	}

	public void setAlignSummaryVertically(boolean alignSummaryVertically) {
		this.alignSummaryVertically = alignSummaryVertically;
	}

	public Object getParent() {
		return parent;
	}
	
	/**
	 * Builds rows in this order: section headers, page headers, children expanded depth-first,
	 * page footers, section footers. Example: one group with header H, detail D and footer F, plus
	 * section header S, yields S, H, D, F. Each of the four lists must be non-null, since addAll
	 * throws on null.
	 */
	public Vector getRowInfo(){
		Vector rowInfos = new Vector(0);
		rowInfos.addAll(this.getHeaderInfos());
		rowInfos.addAll(this.getPageHeaderInfos());
		collectRowInfos(rowInfos,this.getChildren());
		rowInfos.addAll(this.getPageFooterInfos());
		rowInfos.addAll(this.getFooterInfos());
		return rowInfos;
	}
	
	/**
	 * HeaderInfo, FooterInfo and DetailInfo are added as they are; a GroupInfo expands into its
	 * headers, then its children recursively, then its footers. Any other type is skipped.
	 */
	private void collectRowInfos(Vector rowInfos,Vector children){
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if(child instanceof HeaderInfo){
				rowInfos.add(child);
			}
			else if(child instanceof FooterInfo){
				rowInfos.add(child);
			}
			else if(child instanceof DetailInfo){
				rowInfos.add(child);
			}
			else if(child instanceof GroupInfo){
				rowInfos.addAll(((GroupInfo) child).getHeaderInfos());
				collectRowInfos(rowInfos,((GroupInfo) child).getChildren());
				rowInfos.addAll(((GroupInfo) child).getFooterInfos());
			}
		}
		
	}
	
	public Vector getGroupInfos() {
		return collectGroupInfos(this.getChildren());
	}
	
	/**
	 * Preorder walk: each group comes before the groups nested in it. Example: children [A
	 * containing B, C] give [A, B, C]. Only GroupInfo children are descended into.
	 */
	private Vector collectGroupInfos(Vector children){
		Vector groupInfos = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if(child instanceof GroupInfo){
				groupInfos.add(child);
				groupInfos.addAll(collectGroupInfos(((GroupInfo) child).getChildren()));
			}
		}
		return groupInfos;
	}

	public boolean isInitialInfo() {
		return initialInfo;
	}

	public void setInitialInfo(boolean initialInfo) {
		this.initialInfo = initialInfo;
	}

	/**
	 * @return Returns the universe.
	 */
	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * @param universe The universe to set.
	 */
	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}
}
