/*
 * Turns a report object hierarchy into a tree of IElementTreeNode values, starting from the
 * current object, which setRoot can switch before getElementTreeNode is called. getElementTreeNode
 * picks the root's shape by type. createNode then walks the children recursively, asking the
 * creator to make each node and naming it through getNodeName. Page starts, tables, paragraphs, LC
 * data sources and geo maps each get their own child lists. The visited map and the current field
 * are shared across the recursion and across calls on one instance: visited is never cleared, and
 * building from a report set leaves current pointing at that set's current report.
 */
package com.mirevo.util.inspectortree;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.lc.LCContent;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.lc.LCPrintPage;
import jet.lc.impl.JetLCRefreshObj;
import jet.lc.logic.LCLogicFactory;
import jet.report.JetRptCTAggField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartOrgLine;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColGroup;
import jet.reportLogic.objectLogic.FormLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class ElementTreeNodeBuilderImpl implements NodeBuilder {
	private JetRptReportSet reportSet;
	/**
	 * Starting object for the next build; addDataSets and addRefreshObjects also read it, so it
	 * must match the node being decorated.
	 */
	private JetObject current;
	/**
	 * Keys are objects already listed under a page start; the value "E" only marks presence, and
	 * createNode skips any key it meets again.
	 */
	private HashMap visited;
	/**
	 * Never null; the empty default means isDisabledNode disables nothing.
	 */
	private Class[] disabledNodeClasses = new Class[0];
	private IElementNodeCreator creator;

	public ElementTreeNodeBuilderImpl(JetRptReportSet reportSet, JetObject current, IElementNodeCreator creator) {
		this.reportSet = reportSet;
		this.current = current;
		visited = new HashMap();
		this.creator = creator;
	}

	public ElementTreeNodeBuilderImpl(JetObject root, IElementNodeCreator creator) {
		// Resolves the enclosing report set of root through an ancestor lookup and starts the
		// build at root itself.
		this((JetRptReportSet) ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(root, JetRptReportSet.class), root, creator);
	}

	public Class[] getDisabledNodeClass() {
		return disabledNodeClasses;
	}

	/**
	 * Null is turned into an empty array so isDisabledNode can loop without a null check.
	 */
	public void setDisabledNodeClass(Class[] disabledNodeClasses) {
		if (disabledNodeClasses == null)
			disabledNodeClasses = new Class[0];
		this.disabledNodeClasses = disabledNodeClasses;
	}

	/**
	 * Only these three types change current, and only when a report set is known; the report body
	 * case takes the first child of the current report.
	 */
	public void setRoot(Class type) {
		if (type == JetRptReportSet.class) {
			if (reportSet != null)
				this.current = reportSet;
		} else if (type == JetRptReport.class) {
			if (reportSet != null)
				this.current = reportSet.getCurReport();
		} else if (type == JetRptReportBody.class) {
			if (reportSet != null) {
				this.current = (JetRptObject) reportSet.getCurReport().getChildren().get(0);
			}
		}
	}

	public IElementTreeNode getElementTreeNode() {
		IElementTreeNode rootNode;
		// For a report set, current is switched to its current report before addDataSets runs,
		// because addDataSets only acts when current is a JetRptReport.
		if (current instanceof JetRptReportSet) {
			rootNode = createReportSetNode((JetRptReportSet) current);
			current = ((JetRptReportSet) current).getCurReport();
			rootNode.add(addDataSets(createNode(current)));
		} else if (current instanceof LCObject) {
			rootNode = createNode(current);
			// move the second child to the front
			if (rootNode.getChildCount() > 1)
				rootNode.insertNode(rootNode.getChildNodeAt(1), 0);
			// After the move above, the wrapper goes in front of everything, so children [A, B, C]
			// become [wrapper, B, A, C].
			IElementTreeNode wrapperNode = creator.create(current, "wrapper", true);
			if (isDisabledNode(wrapperNode))
				wrapperNode.setDisabled(true);
			rootNode.insertNode(wrapperNode, 0);
			rootNode.setShowProperties(false);
			wrapperNode.setEditabled(false);
		} else {
			rootNode = addDataSets(createNode(current));
		}

		return rootNode;

	}

	private IElementTreeNode createReportSetNode(JetRptReportSet set) {
		IElementTreeNode node = null;
		if (set != null) {
			// The node's user object is the reportSet field, while its label comes from the
			// argument; null in gives null out.
			node = creator.create(reportSet, set.getInstName(), true);
		}
		return node;

	}

	private String getNodeName(JetObject object) {
		// Report objects use a non-blank display name or else the instance name; org chart parts
		// then get fixed labels, and heat map rectangles keep only the trailing number, so "Rect
		// 12" becomes "Rectangle 12".
		if (object instanceof JetRptObject) {
			String text = ((JetRptObject) object).displayName.get() != null
					&& !((JetRptObject) object).displayName.get().trim().equals("") ? ((JetRptObject) object).getDisplayName() : object.getInstName();
			if (object instanceof JetRptChartOrgNode) {
				text = ORGNODE;
			} else if (object instanceof JetRptChartOrgLine) {
				text = ORGLINE;
			} else if (object instanceof JetRptChartGroupRect) {
				text = HEATMAPRECT + getTextSuffixNumber(text);
			} else if (object instanceof JetRptChartGroupRectTitle) {
				text = HEATMAPRECTITLE + getTextSuffixNumber(text);
			}
			return text;
		} else if (object instanceof LCConfiguration) {
			return LCCONFIG;
		} else if (object instanceof LCBody) {
			return LCBODY;
		} else if (object instanceof LCContent) {
			return LCCONTENT;
		} else if (object instanceof LCDataSource) {
			return LCDATASOURCE;
		} else if (object instanceof LCPrintPage) {
			return LCPRINTPAGE;
		}
		return object.getInstName();
	}

	/**
	 * Collects the trailing run of digits and space characters, keeping its leading spaces, and
	 * returns it only if the trimmed run parses as an int. "Rect 12" gives " 12"; "Rect", "Rect
	 * ", "A 1 2" and digits too large for an int all give "".
	 */
	public static String getTextSuffixNumber(String text) {
		String subNumberString = "";
		char[] charStr = text.toCharArray();
		for (int i = charStr.length - 1; i >= 0; i--) {
			if (Character.isDigit(charStr[i]) || Character.isSpaceChar(charStr[i])) {
				subNumberString = charStr[i] + subNumberString;
			} else {
				break;
			}
		}
		try {
			Integer.parseInt(subNumberString.trim());
		} catch (Exception e) {
			return "";
		}
		return subNumberString;
	}

	private IElementTreeNode addDataSets(IElementTreeNode that) {
		// Web reports get no data set nodes. Otherwise, when current is a report, a container node
		// for the set's data sets is added, and then one child per data set that the report uses.
		if (creator.isWebReport())
			return that;
		if (current instanceof JetRptReport) {
			IElementTreeNode dataSetsNode = null;
			if (reportSet.getDataSets() != null) {
				dataSetsNode = creator.create(reportSet.getDataSets(), getNodeName(reportSet.getDataSets()), true);
				that.add(dataSetsNode);
			}

			DataSet[] dataSets = getDataSets(current);
			if (dataSets != null) {
				for (int i = 0; i < dataSets.length; i++) {
					JetRptDataSet dataSet = (JetRptDataSet) dataSets[i];
					if (dataSet != null)
						dataSetsNode.add(creator.create(dataSet, getNodeName(dataSet), true));
				}
			}
		}
		return that;
	}

	private IElementTreeNode addRefreshObjects(IElementTreeNode that) {
		// Only LC data source nodes change: first the body's currently used data sets are added,
		// then current's refresh objects, sorted in place by instance name and labelled
		// RefreshObject, RefreshObject1, RefreshObject2 and so on.
		if (that.getUserObject() instanceof LCDataSource) {
			LCDataSource dataSource = (LCDataSource) that.getUserObject();
			List dsList = LCLogicFactory.getLCObjectLogic().getBodyCurrentUsedDataSetsIn(dataSource);
			int size = dsList.size();
			for (int i = 0; i < size; i++) {
				JetRptDataSet dataSet = (JetRptDataSet) dsList.get(i);
				if (dataSet != null)
					that.add(creator.create(dataSet, getNodeName(dataSet), true));
			}

			String refreshObjNodeName = "RefreshObject";
			List list = LCLogicFactory.getLCObjectLogic().getRefreshObjectList((LCObject) current);
			Collections.sort(list, new Comparator() {

				public int compare(Object o1, Object o2) {
					return (((JetLCRefreshObj) o1).getInstName()).compareTo(((JetLCRefreshObj) o2).getInstName());
				}
			});
			for (int i = 0; i < list.size(); i++) {
				JetLCRefreshObj refObj = (JetLCRefreshObj) list.get(i);
				that.add(creator.create(refObj, i == 0 ? refreshObjNodeName : refreshObjNodeName + i, true));
			}
		}
		return that;
	}

	public boolean isNum(String text) {
		// Returns true only when text is longer than 12 characters; exactly 12 gives false, and
		// fewer throws StringIndexOutOfBoundsException.
		if (text.substring(12) == null || text.substring(12).equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null for group filters and blank aggregation fields, and the caller's loop drops
	 * nulls. A page start is replaced by its page panel, but ps is kept so the children come from
	 * the page start's range.
	 */
	private IElementTreeNode createNode(JetObject root) {

		if (root instanceof JetRptGroupFilter)
			return null;

		IElementTreeNode that = null;
		FormLogic fml = ObjectLogicFactory.getFormLogic();
		String name = "";
		JetRptPageStart ps = null;
		if (root instanceof JetRptPageStart) {
			ps = (JetRptPageStart) root;
			root = ps.getPagePanel();
		}

		if (root instanceof JetRptReport) {
			JetRptReport r = (JetRptReport) root;
			int editFlag = 1;
			// The PortletReport property is editable (flag 1) only when the set holds at most one
			// report name.
			if (reportSet.getAllReportsName().length > 1) {
				editFlag = 0;
			}
			r.nameToProperty("PortletReport").setEditFlag(editFlag);
		}

		if (root instanceof JetContainable || root instanceof JetRptForm) {
			that = creator.create(root, getNodeName(root), true);

			Vector vApplyChildren = null;
			if (root instanceof JetContainable) {
				// The exact class match sends subclasses of JetRptPagePanel to the general branch;
				// a plain page panel lists only its headers and then its footers.
				if (root.getClass().equals(JetRptPagePanel.class)) {
					vApplyChildren = new Vector(2);
					if (((JetRptPagePanel) root).getHeaders().size() > 0)
						vApplyChildren.addAll(((JetRptPagePanel) root).getHeaders());
					if (((JetRptPagePanel) root).getFooters().size() > 0)
						vApplyChildren.addAll(((JetRptPagePanel) root).getFooters());
				} else if (root instanceof LCDataSource) {
					// LC data sources get their children from addRefreshObjects, and
					// vApplyChildren stays null, so the loop below is skipped.
					that = addRefreshObjects(that);
				} else {
					if (ps != null)
						vApplyChildren = getPageChildren((JetRptObject) ps);
					else
						vApplyChildren = ((JetContainable) root).getChildren();
				}

				if (root instanceof JetRptNewTable) {
					// The children are copied into a new vector so the column group can be
					// appended last without changing the table's own child list.
					JetRptTableColGroup tableGroup = ((JetRptNewTable) root).getTableColumnGroup();
					Vector tableVApply = new Vector(2);
					for (int i = 0; i < vApplyChildren.size(); i++) {
						tableVApply.addElement(vApplyChildren.get(i));
					}
					tableVApply.addElement(tableGroup);
					vApplyChildren = tableVApply;

				}

			} else if (root instanceof JetRptForm) {
				vApplyChildren = fml.getFromContainObjects((JetRptForm) root);
			}
			int children = vApplyChildren == null ? 0 : vApplyChildren.size();
			// Maps are shown without children.
			if (root instanceof JetRptMap)
				children = 0;
			if (children > 0) {
				IElementTreeNode child = null;
				for (int i = 0; i < children; i++) {
					JetObject object = (JetObject) vApplyChildren.elementAt(i);
					if (object instanceof JetRptParaReplaceElement) {
						// A replace element is shown as its first child when it has one.
						if (object.getChildren().size() > 0)
							object = (JetObject) object.getChildren().get(0);
					}
					if (visited.get(object) != null)
						continue;
					boolean isVisitable = object.canBeBrowse();
					// Page ends and objects that cannot be browsed are left out.
					if (isVisitable && (!(object instanceof JetRptPageEnd))) {
						child = createNode(object);
						// A paragraph's own node is dropped, and its children are lifted into this
						// node.
						if (object instanceof JetRptParagraph)
							moveChildren(child, that);
						else {
							if (child != null)
								that.add(child);
						}
						// objects listed under a page start are not shown again
						if (ps != null) {
							visited.put(object, "E");
						}
					}
				}
			}
		} else if (root instanceof JetRptPageStart) {
			that = createNode(root);
		} else {
			// Leaf nodes are created with the linked flag false, containers with true.
			if (root instanceof JetRptCTAggField && ((JetRptCTAggField) root).isBlank())
				return null;
			that = creator.create(root, getNodeName(root), false);
		}
		if (root instanceof JetRptGeoMap && root.getChildren().size() > 0) {
			// A geo map whose first child is a geo group gets its marker and area branches from
			// appendGeoGroups.
			if (root.getChildren() != null && root.getChildren().get(0) instanceof JetRptGeoGroup)
				that = appendGeoGroups((JetRptGeoGroup) root.getChildren().get(0), that);
		}
		if (isDisabledNode(that))
			that.setDisabled(true);
		// Only report objects are editable, so LC-only objects such as the configuration node are
		// not.
		if ((that.getUserObject()) instanceof JetRptObject) {
			that.setEditabled(true);
		} else {
			that.setEditabled(false);
		}
		return that;
	}

	/**
	 * Group children sit at fixed positions: 0 is the marker, 1 the area, and an optional 2 is a
	 * nested group. The chain builds two parallel subtrees, so G1 [M1, A1, G2 [M2, A2]] adds M1
	 * holding M2 and A1 holding A2.
	 */
	private IElementTreeNode appendGeoGroups(JetRptGeoGroup group, IElementTreeNode that) {
		IElementTreeNode geoMarkerNode = createNode((JetRptGeoMarker) group.getChildren().get(0));
		IElementTreeNode geoAreaNode = createNode((JetRptGeoArea) group.getChildren().get(1));
		if (group.getChildren() != null && group.getChildren().size() > 2) {
			appendGeoGroupChain(geoMarkerNode, geoAreaNode, (JetRptGeoGroup) group.getChildren().get(2));
		}
		that.add(geoMarkerNode);
		that.add(geoAreaNode);
		return that;
	}

	private void appendGeoGroupChain(IElementTreeNode parentGeoMarkerNode, IElementTreeNode parentGeoAreaNode, JetRptGeoGroup group) {
		IElementTreeNode geoMarkerNode = createNode((JetRptGeoMarker) group.getChildren().get(0));
		IElementTreeNode geoAreaNode = createNode((JetRptGeoArea) group.getChildren().get(1));
		parentGeoMarkerNode.add(geoMarkerNode);
		parentGeoAreaNode.add(geoAreaNode);
		if (group.getChildren() != null && group.getChildren().size() > 2) {
			appendGeoGroupChain(geoMarkerNode, geoAreaNode, (JetRptGeoGroup) group.getChildren().get(2));
		}
	}

	private void moveChildren(IElementTreeNode from, IElementTreeNode to) {
		// The count is read once. A non-removable source loses its first child on each add, so
		// index 0 is read every time; otherwise the index advances.
		int nChildrenCount = from.getChildCount();
		// a non-removable node loses its first child on each add
		if (!from.removable()) {
			for (int i = 0; i < nChildrenCount; i++) {
				to.add(from.getChildNodeAt(0));
			}
		} else {
			for (int i = 0; i < nChildrenCount; i++) {
				to.add(from.getChildNodeAt(i));
			}
		}
	}

	/**
	 * Scans the parent's children and collects those after ps, which is matched by identity as a
	 * page start or page breaker, stopping at the next page end or page breaker. [PS1, a, b, PE,
	 * c] with ps PS1 gives [a, b]; other page starts inside the range are collected, and if ps is
	 * absent the result is empty.
	 */
	private Vector getPageChildren(JetRptObject ps) {
		Vector children = ps.getParent().getChildren();
		int size = children.size();
		boolean process = false;
		Vector childrenOfPageStart = new Vector();
		for (int i = 0; i < size; i++) {
			JetRptObject temp = (JetRptObject) children.get(i);
			if (temp instanceof JetRptPageStart && ps == temp) {
				childrenOfPageStart.clear();
				process = true;
			} else if (temp instanceof JetRptPageBreaker && ps == temp) {
				childrenOfPageStart.clear();
				process = true;
			} else if (temp instanceof JetRptPageEnd || temp instanceof JetRptPageBreaker) {
				if (process) {
					return childrenOfPageStart;
				}
			} else if (process)
				childrenOfPageStart.add(temp);
		}
		return childrenOfPageStart;

	}

	private boolean isDisabledNode(IElementTreeNode node) {
		Object userObject = node.getUserObject();
		// The first matching class decides; LC objects are never disabled even when they match.
		for (int i = 0; i < disabledNodeClasses.length; i++) {
			if (disabledNodeClasses[i].isInstance(userObject)) {
				if (userObject instanceof LCObject)
					return false;
				return true;
			}
		}
		return false;
	}

	private DataSet[] getDataSets(JetObject object) {
		// Report sets give all their data sets, JetRptReport its used ones, another IReport those
		// of its body, and IRptBody its own; any other object gives null.
		if (object instanceof JetRptReportSet) {
			return ((JetRptReportSet) object).getAllDataSet();
		} else if (object instanceof IReport) {
			List dsList;
			if (object instanceof JetRptReport)
				dsList = ((JetRptReport) object).getUsedDataSet();
			else
				dsList = ((IReport) object).getIRptBody().getUsedDataSet();
			return (DataSet[]) dsList.toArray(new DataSet[dsList.size()]);
		} else if (object instanceof IRptBody) {
			List dsList = ((IRptBody) object).getUsedDataSet();
			return (DataSet[]) dsList.toArray(new DataSet[dsList.size()]);
		}
		return null;
	}
}
