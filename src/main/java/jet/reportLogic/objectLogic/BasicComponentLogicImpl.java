/*
 * Maintains a tree of report components. It attaches and detaches children while keeping instance
 * names unique through the root's naming table and name-count table. Each newly attached object is
 * hooked into forms, views, modes, data containers, conditional formats and conditional links, and
 * those hooks are released on removal. add inserts the child, sets its parent and then walks the
 * new subtree breadth-first through registerObject; remove releases names before the parent link
 * is cleared. The class also answers tree queries (descendants or ancestors by class, common
 * parent, overlapping text field). It deep-duplicates subtrees through deepDup, copyPropertiesTo
 * and tryResetUnhanldedReferences, which share one original-to-duplicate map.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetRootable;
import jet.dataengine.api.expression.ConditionException;
import jet.export.excel.ColumnedRptTool;
import jet.formula.FormulaInfo;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBox;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataSourceProperty;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.JetRptVirtualNode;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.link.Linkable;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * Holds no fields, so every method works only on the objects passed in and on the logic instances
 * fetched from ObjectLogicFactory.
 */
class BasicComponentLogicImpl implements BasicComponentLogic {

	BasicComponentLogicImpl() {
	}

	public JetObject add(JetContainable parent, JetObject comp) {
		return add(null, parent, comp);
	}

	public JetObject add(JetUUniverse u, JetContainable parent, JetObject comp) {
		return add(u, parent, comp, -1);
	}

	public JetObject add(JetContainable parent, JetObject comp, int pos) {
		return add(null, parent, comp, pos);
	}

	/**
	 * Returns comp untouched when parent is null. A pos of -1 appends; any other value inserts at
	 * that index of the children vector. A JetRptVirtualNode always goes through its own add, and
	 * pos is ignored.
	 */
	public JetObject add(JetUUniverse u, JetContainable parent,
			JetObject comp, int pos) {
		if (parent == null) {
			return comp;
		}
		if (pos == -1) {
			if (parent instanceof JetRptVirtualNode) {
				((JetRptVirtualNode) parent).add(comp);
			} else {
				(parent.getChildren()).add(comp);
			}
		} else {
			if (parent instanceof JetRptVirtualNode) {
				((JetRptVirtualNode) parent).add(comp);
			} else {
				(parent.getChildren()).add(pos, comp);
			}
		}
		// The parent link must exist before naming, so that JetObject.getRoot climbs from comp
		// into the parent's tree; otherwise comp would be its own root and its names would not be
		// checked against the report.
		comp.setParentDirectly(parent);
		assignNamesInRoot(u, comp);
		return comp;
	}

	/**
	 * When the topmost ancestor is not a JetRootable, nothing is registered and names stay as they
	 * are; the return value tells the caller which case happened.
	 */
	private boolean assignNamesInRoot(JetUUniverse u, JetObject newSubRoot) {
		JetObject r = JetObject.getRoot(newSubRoot);
		if (r instanceof JetRootable) {
			assignNamesInSubtree(u, newSubRoot,
					((JetRootable) r).getNamingTable(),
					((JetRootable) r).getNamingCount());
			return true;
		}
		return false;
	}

	/**
	 * The subtree root is registered first. Containers are then taken from the front of the queue,
	 * and each one's children are registered before any grandchild. Example: R holds container A
	 * (child C) and leaf B, giving the order R, A, B, C.
	 */
	private void assignNamesInSubtree(JetUUniverse u, JetObject newSubRoot,
			Hashtable namedNames, Hashtable name2count) {
		if (newSubRoot instanceof JetContainable == false) {
			registerObject(u, newSubRoot, namedNames, name2count);
			return;
		}

		registerObject(u, newSubRoot, namedNames, name2count);
		Vector vect = new Vector();
		vect.add((JetContainable) newSubRoot);
		int idx = 0;
		// idx is never changed, so the loop runs until the queue is empty.
		while (idx < vect.size()) {
			JetContainable node = (JetContainable) vect.remove(0);
			assignNamesToChildren(u, node, namedNames, name2count, vect);
		}

	}

	private void assignNamesToChildren(JetUUniverse u, JetContainable parent,
			Hashtable namedNames, Hashtable name2count, Vector vect) {
		Vector children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject oneChild = (JetObject) children.get(i);
			registerObject(u, oneChild, namedNames, name2count);
			if (oneChild instanceof JetContainable) {
				vect.add((JetContainable) oneChild);
			}
		}
	}

	/**
	 * Called once per node while attaching. The belonging form is looked up by name in namedNames,
	 * so it is found only if it was registered earlier, either already in the tree or earlier in
	 * this walk.
	 */
	private void registerObject(JetUUniverse u, JetObject obj,
			Hashtable namedNames, Hashtable name2count) {
		if (obj instanceof JetRptObject) {
			attachToBelongForm((JetRptObject) obj, namedNames);
			IReport rpt = getIReportOf((JetRptObject) obj);
			if (rpt != null && rpt instanceof JetRptReport) {
				ObjectLogicFactory.getViewLogic().addViewComponent(
						(JetRptReport) rpt, (JetRptObject) obj);
			}
		}
		// now in add(), pay heed to redefining of inst names,
		// as the following step need come down to all children.
		if (!(obj instanceof JetRootable) || obj.getParent() != null) {
			// Only a JetRootable without a parent skips the table. On a clash the object is
			// renamed through makeUniqueInstName before being stored, so each name maps to one
			// object.
			String name = obj.getInstName();
			if (namedNames.get(name) != null) {
				name = makeUniqueInstName(name, namedNames, name2count);
				obj.setInstNameDirectly(name);
			}
			namedNames.put(name, obj);
		}
		ModeRendererLogic modeRendererLogic = ObjectLogicFactory
				.getModeRendererLogic();
		modeRendererLogic.hookOfComponentWithRender(obj);
		modeRendererLogic.addModeToContainer(obj);

		// In a columned report each template object gets its row and column index from its
		// position under its parent.
		if (obj instanceof JRObjectTemplate) {
			IReport ire = getIReportOf((JRObjectTemplate) obj);
			if (ire != null && ire instanceof JetRptReport
					&& ((JetRptReport) ire).columned.get()) {
				new ColumnedRptTool().setRowColumnIndex(obj.getParent(),
						(JetRptObject) obj);
			}
		}

		// apply the saved conditional formatting for crosstab
		if (obj instanceof JetRptObject) {
			// Formatting that was saved temporarily on an object bound to a crosstab is applied
			// now that the object is in the tree.
			DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
			if (dcl.getBindDataContainer((JetRptObject) obj) instanceof JetRptCTCrossTab)
				applyCrosstabFormatting(u, obj);
		}

		if (obj instanceof IDataContainer) {
			DataContainerLogic logic = ObjectLogicFactory
					.getDataContainerLogic();
			logic.appendAllActionInMtoAItemToActionContainer((IDataContainer) obj);
			if (logic.isBindDataContainer((JetRptObject) obj))
				logic.addResourceAttrsBack((IDataContainer) obj);
		}
		if (obj instanceof ConditionalFormatable) {
			ConditionalFormatable controlObject = (ConditionalFormatable) obj;
			if (controlObject.canDoConditionalFormatting()) {
				ConditionalFormattingLogic logic = ObjectLogicFactory
						.getConditionalFormattingLogic();
				// A list with more than one referenced entry is read out, cleared and rebuilt with
				// universe u. On a ConditionException the error is logged at level 2 and the add
				// continues. An object without a list gets one through addConditionalFormatList.
				if (controlObject.hasConditionalFormat()) {
					if (controlObject.getConditionalFormatList().getRefObjects()
							.size() > 1) {
						try {
							Vector condivec = logic
									.getConditionalFormatting(controlObject);
							controlObject.setConditionalFormatList(null);
							logic.setConditionalFormatting(u, controlObject,
									condivec);
						} catch (ConditionException ex) {
							if (JRLog.isError(2))
								JRLog.error(2, ex);
						}
					}
				} else {
					logic.addConditionalFormatList((ConditionalFormatable) obj);
				}
			}
		}

		if (obj instanceof Linkable
				&& ((Linkable) obj).isSupportConditionalLink()) {
			JetRptConditionalLinkList linkList = null;
			// A JetRptArea keeps its link list in linkProps.conditionLink; any other Linkable
			// gives it through getConditionalLinkValue.
			if (obj instanceof JetRptArea) {
				linkList = (JetRptConditionalLinkList) ((JetRptArea) obj).linkProps.conditionLink
						.getObject();
			} else {
				linkList = (JetRptConditionalLinkList) ((Linkable) obj)
						.getConditionalLinkValue();
			}

			if (linkList != null) {
				// duplicate the linkList if it belongs to another card or page,
				// or if it is already referenced.
				IReport currRpt = getIReportOf((JetRptObject) obj);
				IReport linkListRpt = getIReportOf(linkList);
				// A list that belongs to no report is moved into the current report's link set. A
				// list from another report, or one already referenced by one or more objects, is
				// deep-duplicated and written back through the "ConditionalLink" property, so two
				// objects never share one list. The inner add also registers the list's names.
				if (linkListRpt == null) {
					if (currRpt != null) {
						JetRptConditionalLinkSet linkSet = currRpt
								.getConditionalLinkSet();
						if (linkSet != null) {
							add(linkSet, linkList, -1);
						}
					}
				} else if (currRpt != linkListRpt
						|| linkList.getRefObjects() != null
						&& linkList.getRefObjects().size() >= 1) {
					linkList = (JetRptConditionalLinkList) linkList.deepDup();
					obj.nameToProperty("ConditionalLink")
							.setObject(linkList);
					if (currRpt != null) {
						JetRptConditionalLinkSet linkSet = currRpt
								.getConditionalLinkSet();
						if (linkSet != null) {
							add(linkSet, linkList, -1);
						}
					}
				}
			}
		}

	}

	/**
	 * The saved vector is cleared only after setConditionalFormatting succeeds. If it throws, the
	 * vector stays saved and the error is logged.
	 */
	private void applyCrosstabFormatting(JetUUniverse u, JetObject obj) {
		ConditionalFormattingLogic logic = ObjectLogicFactory
				.getConditionalFormattingLogic();
		if (obj instanceof ConditionalFormatable) {
			ConditionalFormatable controlObject = (ConditionalFormatable) obj;
			if (controlObject.getTempSaveConditionalFormatInfoVectorForCrosstab() != null
					&& controlObject
							.getTempSaveConditionalFormatInfoVectorForCrosstab()
							.size() > 0) {
				try {
					logic.setConditionalFormatting(
							u,
							controlObject,
							controlObject
									.getTempSaveConditionalFormatInfoVectorForCrosstab());
					controlObject
							.tempSaveConditionalFormatInfoVectorForCrosstab(null);
				} catch (ConditionException ex) {
					if (JRLog.isError(2))
						JRLog.error(2, ex);
				}
			}
		}
	}

	/**
	 * Same root test as assignNamesInRoot; returns false and releases nothing when there is no
	 * JetRootable root.
	 */
	private boolean releaseNamesInRoot(JetObject oldSubRoot) {
		JetObject r = JetObject.getRoot(oldSubRoot);
		if (r instanceof JetRootable) {
			releaseNames(oldSubRoot, ((JetRootable) r).getNamingTable(),
					((JetRootable) r).getNamingCount());
			return true;
		}
		return false;
	}

	/**
	 * Undoes registerObject depth-first. The parent is handled before the recursion into children,
	 * and its conditional formats and links after it.
	 */
	private void releaseNames(JetObject dropedSubTree, Hashtable namedNames,
			Hashtable name2count) {
		String name = dropedSubTree.getInstName();

		if (dropedSubTree instanceof JetRptObject) {
			// detachFromForm stores the form's name on the object, so a later add can reattach it
			// through attachToBelongForm.
			detachFromForm((JetRptObject) dropedSubTree);
			IReport rpt = getIReportOf((JetRptObject) dropedSubTree);
			if (rpt != null && rpt instanceof JetRptReport) {
				ObjectLogicFactory.getViewLogic().removeViewComponent(
						(JetRptReport) rpt, (JetRptObject) dropedSubTree,
						false);
			}
		}

		// The trailing number after the instance prefix is stripped to find the base key in
		// name2count. Example: prefix "Text", name "Text12" gives 12, base "Text". A count of 3
		// becomes 2, a count of 0 removes the key, and the full name "Text12" is then removed from
		// namedNames.
		if (!(dropedSubTree instanceof JetRootable)
				|| dropedSubTree.getParent() != null) {
			// not a future Root or is reattaching
			int libCnt = getNameCountAfterPrefix(
					dropedSubTree.getInstancePrefix(), name);
			if (libCnt > 0) {
				name = name.substring(0, name.length()
						- (new String(libCnt + "")).length());
			}
			Integer keyUsedCnt = (Integer) name2count.get(name);
			if (keyUsedCnt != null) {
				int cnt = keyUsedCnt.intValue();
				if (cnt >= 1) {
					name2count.put(name, new Integer(cnt - 1));
				} else {
					name2count.remove(name);
				}
			}
			namedNames.remove(dropedSubTree.getInstName());
		}

		// Modes are removed for every dropped object, matching the hook that registerObject adds
		// unconditionally.
		ObjectLogicFactory.getModeRendererLogic()
				.removeMode(dropedSubTree);

		if (dropedSubTree instanceof IDataContainer) {
			DataContainerLogic logic = ObjectLogicFactory
					.getDataContainerLogic();
			logic.removeboundedSpecialDataSet((IDataContainer) dropedSubTree);
			logic.removeAllActionInMtoAItemFromActionContainer((IDataContainer) dropedSubTree);
			if (logic.isBindDataContainer((JetRptObject) dropedSubTree))
				logic.removeResourceAttrs((IDataContainer) dropedSubTree);
		}
		if (dropedSubTree instanceof JetContainable) {
			Vector children = ((JetContainable) dropedSubTree).getChildren();
			for (int i = 0; i < children.size(); i++) {
				releaseNames((JetObject) children.elementAt(i), namedNames,
						name2count);
			}
		}
		if (dropedSubTree instanceof ConditionalFormatable
				&& ((ConditionalFormatable) dropedSubTree)
						.canDoConditionalFormatting()
				&& ((ConditionalFormatable) dropedSubTree)
						.hasConditionalFormat()) {
			ObjectLogicFactory.getConditionalFormattingLogic()
					.removeConditionalFormatList(
							(ConditionalFormatable) dropedSubTree);
		}

		if (dropedSubTree instanceof Linkable
				&& ((Linkable) dropedSubTree).isSupportConditionalLink()) {
			JetRptConditionalLinkList linkList = null;
			if (dropedSubTree instanceof JetRptArea) {
				linkList = (JetRptConditionalLinkList) ((JetRptArea) dropedSubTree).linkProps.conditionLink
						.getObject();
			} else {
				linkList = (JetRptConditionalLinkList) ((Linkable) dropedSubTree)
						.getConditionalLinkValue();
			}
			// Only a list that is still attached is removed. remove() then releases the list's own
			// names as well.
			if (linkList != null && linkList.getParent() != null) {
				remove(linkList);
			}
		}
	}

	/**
	 * Strips the trailing number, then tries base plus the next number upward until the candidate
	 * is neither a registered name nor a base key in name2count. The chosen number is recorded
	 * under the base. Example: "Text3" with "Text4" taken tries Text4, then Text5, stores "Text"=5
	 * and returns "Text5"; "Chart" becomes "Chart1".
	 */
	private String makeUniqueInstName(String conflictName, Hashtable namedNames,
			Hashtable name2count) {
		int idx = getNameCount(conflictName);
		if (idx > 0) {
			conflictName = conflictName.substring(0, conflictName.length()
					- (new String(idx + "")).length());
		}
		int time = idx + 1;
		while (namedNames.get(conflictName + time) != null
				|| name2count.get(conflictName + time) != null) {
			time++;
		}
		name2count.put(conflictName, new Integer(time));
		return conflictName + time;
	}

	/**
	 * @param name 
	 *      string
	 * @return  
	 *      the number at the end of the name, 0 if there is none
	 */
	public static int getNameCount(String name) {
		// Scans backwards over ASCII digits. An empty name or one with no trailing digit returns
		// 0. A digit run that long cannot parse gives Integer.MAX_VALUE.
		int idx = name.length() - 1;
		while (idx >= 0 && name.charAt(idx) >= '0' && name.charAt(idx) <= '9') {
			idx--;
		}
		if (idx == name.length() - 1) {
			return 0;
		}
		String sub = name.substring(idx + 1);// get the digits after index
		try {
			long id = Long.parseLong(sub);
			return (int) id;
		} catch (NumberFormatException e) {
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Digits that belong to the prefix are not counted. With prefix "H1", "H12" yields 2 rather
	 * than 12, and a name equal to the prefix yields 0. A name without the prefix falls back to
	 * its plain trailing number.
	 */
	private static int getNameCountAfterPrefix(String libName, String name) {
		if (name.startsWith(libName)) {
			name = name.substring(libName.length());
			if (name.length() == 0) {
				return 0;
			}
			return getNameCount(name);
		}
		return getNameCount(name);
	}

	/**
	 * remove the child, and release the names of it and all it's children
	 */
	public JetObject remove(JetObject child) {
		// A parentless child is returned with nothing released. Names are released before the
		// parent link is cleared, so the root is still reachable from the child.
		JetContainable parent = child.getParent();
		if (parent == null) {
			return child;
		}
		releaseNamesInRoot(child);
		(parent.getChildren()).remove(child);
		child.setParentDirectly(null);
		return child;
	}

	/**
	 * remove the component with the given name from the root of refComp.
	 */
	public JetObject remove(JetObject refComp, String componentName) {
		// The name is resolved from the root of refComp, so any object of the same tree can serve
		// as the reference. Returns null when no root or no object of that name is found.
		JetObject root = JetObject.getRoot(refComp);
		if (root == null) {
			return null;
		}
		JetObject childForDel = root.nameToObject(componentName);
		if (childForDel == null) {
			return null;
		}
		return remove(childForDel);
	}

	/**
	 * True only when both objects have the same non-null parent, compared by reference. An
	 * attached object is therefore its own sibling.
	 */
	public boolean isSibling(JetObject A, JetObject B) {
		JetContainable pA = A.getParent();
		if (pA == null) {
			return false;
		}
		JetContainable pB = B.getParent();
		if (pB == null) {
			return false;
		}
		// assume parent is constrained to wellforming, ie, no multi-parent
		// allowed.
		if (pA != pB) {
			return false;
		}
		return true;
	}

	/**
	 * Preorder walk that includes srcObj itself. Each object is added only to the list of the
	 * first class in scClsList it is an instance of, so the list order sets priority. Lists are
	 * created in the map on first use.
	 */
	public void getAllPosterityComponentByClass(JetObject srcObj, List scClsList,
			Map desClsList2objlist) {
		if (srcObj == null || scClsList == null || desClsList2objlist == null) {
			return;
		}
		Iterator itrOfCls = scClsList.iterator();
		while (itrOfCls.hasNext()) {
			Class cls = (Class) itrOfCls.next();
			if (cls.isInstance(srcObj)) {
				List objList = (List) desClsList2objlist.get(cls);
				if (objList == null) {
					objList = new ArrayList();
					desClsList2objlist.put(cls, objList);
				}
				objList.add(srcObj);
				break;
			}
		}
		Vector children;
		// getChildren may return null, which marks a leaf here.
		if ((children = srcObj.getChildren()) != null) {
			int max = children.size();
			for (int i = 0; i < max; i++) {
				getAllPosterityComponentByClass(
						(JetObject) children.elementAt(i), scClsList,
						desClsList2objlist);
			}
		}
	}

	/**
	 * Same preorder walk for a single class; every matching object, srcObj included, is appended
	 * in visiting order.
	 */
	public void getAllPosterityComponentByClass(JetObject srcObj, Class scClass,
			List desClsList) {
		if (srcObj == null || scClass == null || desClsList == null) {
			return;
		}
		if (scClass.isInstance(srcObj)) {
			desClsList.add(srcObj);
		}
		Vector children;
		if ((children = srcObj.getChildren()) != null) {
			int max = children.size();
			for (int i = 0; i < max; i++) {
				getAllPosterityComponentByClass(
						(JetObject) children.elementAt(i), scClass,
						desClsList);
			}
		}
	}

	/**
	 * A name that Class.forName cannot resolve leaves desClsList unchanged, with no error
	 * reported.
	 */
	public void getAllPosterityComponentByClass(JetObject obj, String scClsName,
			List desClsList) {
		if (obj == null || scClsName == null || desClsList == null) {
			return;
		}
		Class scClass = null;
		try {
			scClass = Class.forName(scClsName);
		} catch (ClassNotFoundException e) {
			return;
		}
		getAllPosterityComponentByClass(obj, scClass, desClsList);
	}

	/**
	 * obj itself counts, so the nearest match on the way up is returned, or null past the root.
	 */
	public JetObject getAncestorComponentByClass(JetObject obj, Class desClass) {
		if (obj == null || desClass == null) {
			return null;
		}
		while (obj != null) {
			if (desClass.isInstance(obj)) {
				return obj;
			}
			obj = (JetObject) obj.getParent();
		}
		return null;
	}

	public JetObject getAncestorComponentByClass(JetObject obj, String desClsName) {
		if (obj == null || desClsName == null) {
			return null;
		}
		Class desClass = null;
		try {
			desClass = Class.forName(desClsName);
		} catch (ClassNotFoundException e) {
			return null;
		}
		return getAncestorComponentByClass(obj, desClass);
	}

	/**
	 * Always returns null and ignores both arguments.
	 */
	public JetObject applyCSSFromFile(JetObject comp, String fullCSSPath) {
		return null;
	}

	/**
	 * Starts at the first element's parent and climbs until the candidate is a strict ancestor of
	 * every other element. An empty vector gives null; one element gives its parent. If element 1
	 * is element 0's parent, that parent fails the strict test and the search climbs one level
	 * higher.
	 */
	public JetObject getNearParent(Vector obj) {
		JetObject result = null;

		if (obj.size() > 0) {
			JetObject parent = (JetObject) ((JetObject) obj.elementAt(0))
					.getParent();
			while (parent != null) {
				boolean bAncestor = true;
				for (int i = 1; i < obj.size(); i++) {
					if (!isAncestorOf(parent, (JetObject) obj.elementAt(i))) {
						bAncestor = false;
						break;
					}
				}
				if (bAncestor) {
					result = parent;
					break;
				}
				parent = (JetObject) parent.getParent();
			}
		}

		return result;
	}

	/**
	 * Strict test: B itself never counts, only its parents up to the root.
	 */
	private boolean isAncestorOf(JetObject A, JetObject B) {
		boolean flag = false;
		JetObject parent = (JetObject) B.getParent();
		while (parent != null) {
			if (parent == A) {
				flag = true;
				break;
			}
			parent = (JetObject) parent.getParent();
		}
		return flag;
	}

	private void detachFromForm(JetRptObject obj) {
		FormLogic pLogic = ObjectLogicFactory.getFormLogic();
		JetRptForm p = pLogic.getObjectBelongFrom(obj);
		if (p != null) {
			obj.setBelongFormInstName(p.getInstName());
			pLogic.deleteObjectFromForm(p, obj);
		}
	}

	/**
	 * The stored form name is cleared only when the form is found, so an unresolved name stays for
	 * a later attach.
	 */
	private void attachToBelongForm(JetRptObject obj, Hashtable htComp) {
		FormLogic pLogic = ObjectLogicFactory.getFormLogic();
		JetRptForm p = null;
		String formName = obj.getBelongFormInstName();
		if (formName != null) {
			p = (JetRptForm) htComp.get(formName);
			if (p != null) {
				pLogic.addObjectToForm(p, obj);
				obj.setBelongFormInstName(null);
			}
		}
	}

	/**
	 * Iterative preorder over the descendants of root, excluding root. stk holds the child vectors
	 * to resume and lvStk the index each vector was left at, so after a subtree the loop continues
	 * at that index plus one. Meeting any object in breaks ends the whole walk, and that object
	 * and everything after it are not collected.
	 */
	public Vector getObjectsOnDeepTravelTree(JetObject root, Class clz,
			Vector breaks) {

		if (root == null || clz == null)
			return null;

		Vector results = new Vector();
		Vector children = null;
		int i;
		JetObject obj = root;
		int level = -1;
		boolean gonnaBreak;

		if (breaks == null)
			breaks = new Vector(0);
		HashSet breaksHash = new HashSet(breaks);
		JetObject theSelect = null;
		Stack stk = new Stack();
		stk.add(obj.getChildren());
		Stack lvStk = new Stack();
		lvStk.add(new Integer(level));

		do {
			gonnaBreak = false;
			children = (Vector) stk.pop();
			level = ((Integer) lvStk.pop()).intValue();
			for (i = level + 1; i < children.size(); i++) {
				obj = (JetObject) children.get(i);
				if (breaksHash.contains(obj)) {
					gonnaBreak = true;
					break;
				}
				if (clz.isInstance(obj)) {
					theSelect = null;
					// For a matching table cell, the first child of the cell's parent is added in
					// place of the cell.
					if (obj instanceof JetRptTableCell) {
						theSelect = (JetObject) obj.getParent()
								.getChildren().elementAt(0);
					} else {
						theSelect = obj;
					}
					results.add(theSelect);
				}
				if (obj.getChildren() == null
						|| obj.getChildren().size() == 0) {
					continue;
				}
				// Descends: the current vector and position are pushed, and i = -1 makes the loop
				// start the child vector at 0.
				lvStk.add(new Integer(i));
				stk.add(children);
				children = obj.getChildren();
				i = -1;
			}
		} while (gonnaBreak == false && stk.size() != 0);

		stk.clear();
		lvStk.clear();
		breaksHash.clear();
		return results;
	}

	public String getTagOfJetObject(JetObject comp) {
		if (comp == null) {
			return null;
		}
		// The tag is looked up by the runtime class name, not by any declared type.
		String findTag = comp.getClass().getName();
		findTag = ClassType.getClassTagByClassName(findTag);
		return findTag;
	}

	/**
	 * For each object on the way up, every class is tested before the search moves to the parent,
	 * so the nearest ancestor wins over the array order. Returns null when nothing matches.
	 */
	public JetObject getAncestorComponentByClass(JetObject obj, Class[] desClasses) {
		if (obj == null || desClasses == null || desClasses.length == 0) {
			return null;
		}
		while (obj != null) {
			for (int i = 0; i < desClasses.length; i++) {

				if (desClasses[i].isInstance(obj)) {
					return obj;
				}
			}
			obj = (JetObject) obj.getParent();
		}
		return obj;
	}

	public JetObject getAncestorComponentByClass(JetObject obj,
			String[] desClsNames) {
		if (obj == null || desClsNames == null || desClsNames.length == 0) {
			return null;
		}
		// One unresolvable name makes the whole lookup return null.
		Class[] desClsA = new Class[desClsNames.length];
		try {
			for (int i = 0; i < desClsA.length; i++) {
				desClsA[i] = Class.forName(desClsNames[i]);
			}
		} catch (ClassNotFoundException e) {
			return null;
		}
		return getAncestorComponentByClass(obj, desClsA);
	}

	public JetObject getRelatedComponentOf(JetObject reObj) {
		return getRelatedComponentOf(reObj.getParent(), reObj);
	}

	/**
	 * Accepts only objects whose class name equals one of three ClassType.ClassName entries and
	 * throws UnsupportedOperationException otherwise, even when parent is null. Among text fields
	 * under parent, it returns the one whose box overlaps reObj's box with the largest area; ties
	 * keep the first found, and no overlap gives null.
	 */
	public JetObject getRelatedComponentOf(JetContainable parent, JetObject reObj) {
		String tagName = reObj.getClass().getName();
		if (!(tagName.equals(ClassType.ClassName[10])
				|| tagName.equals(ClassType.ClassName[45]) || tagName
				.equals(ClassType.ClassName[9]))) {
			throw new UnsupportedOperationException();
		}
		long area = 0;
		if (parent == null) {
			return null;
		}
		JetObject relatedObj = null;
		JetRptBox container = (JetRptBox) reObj;
		int posX1 = container.x.getUnit();
		int posY1 = container.y.getUnit();
		int posX2 = container.width.getUnit();
		int posY2 = container.height.getUnit();
		// Inside a JetRptParaReplaceElement the search is widened to that element's grandparent.
		if (parent instanceof JetRptParaReplaceElement) {
			parent = ((JetObject) ((JetObject) parent).getParent())
					.getParent();
		}
		TreeIterater treeIt = new TreeIterater(parent, false);
		// The first value from the iterator is the start node itself and is skipped.
		JetObject root = (JetObject) treeIt.next();
		JetObject obj;
		obj = (JetObject) treeIt.next();
		while (obj != null) {
			if (obj != container
					&& obj.getClass().getName().equals(ClassType.ClassName[9])) {
				JetRptTextField text = (JetRptTextField) obj;
				int posX_1 = text.x.getUnit();
				int posY_1 = text.y.getUnit();
				int posX_2 = text.width.getUnit();
				int posY_2 = text.height.getUnit();
				// A field that only touches or lies beyond an edge is skipped. Example: a
				// container at x=0 with width 100 excludes a field starting at x=100.
				if ((posX_1 > posX1 && posX_1 >= (posX1 + posX2))
						|| (posX_1 <= posX1 && (posX_1 + posX_2) <= posX1)) {
					obj = (JetObject) treeIt.next();
					continue;
				}
				if ((posY_1 <= posY1 && (posY_1 + posY_2) <= posY1)
						|| (posY_1 >= posY1 && posY_1 >= (posY1 + posY2))) {
					obj = (JetObject) treeIt.next();
					continue;
				}
				// Overlap example: a container at x=0, w=100, y=0, h=20 and a field at x=50, w=80,
				// y=10, h=20 give tempX=min(100-50, 80)=50 and tempY=min(20-10, 20)=10, so the
				// area is 500.
				int tempX = posX1 - posX_1;
				int tempY = posY1 - posY_1;
				if (tempX <= 0) {
					tempX = Math.min((posX1 + posX2) - posX_1, posX_2);
				} else {
					tempX = Math.min(posX_1 + posX_2, posX1 + posX2) - posX1;
				}
				if (tempY <= 0) {
					tempY = Math.min((posY1 + posY2) - posY_1, posY_2);
				} else {
					tempY = Math.min(posY_1 + posY_2, posY1 + posY2) - posY1;
				}
				if ((tempX * tempY) > area) {
					relatedObj = obj;
					area = tempX * tempY;
				}
			}
			obj = (JetObject) treeIt.next();
		}
		return relatedObj;
	}

	/**
	 * Each round lifts one level every element that is not an ancestor of another element, until
	 * one remains; an empty set gives null, and one shared null parent also returns null.
	 */
	public JetContainable getCommonParentOf(Set subins) {

		final JetObject[] EMPTY_ARRAY = new JetObject[0];
		final Set parents = new HashSet();
		final Iterator itor = subins.iterator();
		while (itor.hasNext()) {
			final JetObject obj = (JetObject) itor.next();
			// Null entries and elements that are ancestors of others stay as they are; all others
			// are lifted to their parent. Example: siblings A and B under P give {P}, which is
			// returned. For {A, B} with B a child of A, A stays and B lifts to A, so A is
			// returned.
			if (obj == null || isAncestorOfAny(obj, subins)) {
				parents.add(obj);
			} else {
				parents.add((JetObject) (obj.getParent()));
			}
		}
		if (parents.size() == 1) {
			return (JetContainable) (((JetObject[]) parents
					.toArray(EMPTY_ARRAY))[0]);
		}
		if (parents.size() == 0) {
			return null;
		}
		return getCommonParentOf(parents);
	}

	/**
	 * True when obj is a strict ancestor of some non-null member; obj never counts as its own
	 * ancestor.
	 */
	private boolean isAncestorOfAny(JetObject obj, Set objs) {
		Iterator it = objs.iterator();
		while (it.hasNext()) {
			JetObject other = (JetObject) it.next();
			if (other != null && isAncestorOf(obj, other)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * obj itself is checked first, then each parent; null when no IReport is on the path.
	 */
	public IReport getIReportOf(JetObject obj) {
		while (obj != null) {
			if (obj instanceof IReport) {
				return (IReport) obj;
			}
			obj = (JetObject) obj.getParent();
		}
		return null;
	}

	/**
	 * Returns -1 for a parentless object or a parent with no children vector; otherwise indexOf,
	 * which compares with equals.
	 */
	public int getIndexInSibling(JetObject toBeCheck) {
		JetContainable parent = toBeCheck.getParent();
		if (parent == null) {
			return -1;
		}
		Vector brothers = parent.getChildren();
		if (brothers == null) {
			return -1;
		}
		return brothers.indexOf(toBeCheck);
	}

	public void setJetPropertyValue(JetObject target, String PropertyPath,
			PropValueInfo info) {
		JetProperty property = target.nameToProperty(PropertyPath);
		setJetPropertyValue(property, info);
	}

	/**
	 * Delegates to the shared static helper with its last argument set to true.
	 */
	public void setJetPropertyValue(JetProperty property, PropValueInfo info) {
		AbstractObjectLogicImpl.setJetPropertyValue(property, info, true);
	}

	/**
	 * Duplicates the given object together with all its children.
	 * 
	 * @param objToBeDup
	 *            the object to be duplicated
	 * @param unresovedRefs
	 *            receives the references which are not reseted, may be null.
	 */
	public JetObject makeAJetObjectInfo(JetObject objToBeDup, List unresovedRefs) {
		// Hashtable: original object --> duplicated object
		Hashtable old2dup = new Hashtable();
		// A fresh map per call means an object referenced several times inside the tree is
		// duplicated only once, and duplicates never leak between calls.
		List unhandledRefs = new Vector();

		JetObject result = deepDup(objToBeDup, old2dup, unhandledRefs);
		// Level 6 logs a summary. Level 7 additionally lists each reference that still points at
		// an original object.
		if (JRLog.isTrace(6)) {
			int size = unhandledRefs.size();
			if (size == 0) {
				JRLog.trace(6, "###deepDup("
						+ objToBeDup + "), return " + result + "");
			} else if (JRLog.isTrace(7)) {
				StringBuilder sbf = new StringBuilder();
				sbf.append("###deepDup(").append(objToBeDup).append(
						"), return " + result + ", following "
								+ "reference(s) remain old value:");
				for (int idx = 0; idx < size; idx++) {
					JetProperty ref = (JetProperty) unhandledRefs.get(idx);
					sbf.append("\t").append(ref.getName()).append(" on ")
							.append(ref.getParent());
					sbf.append(" to ").append(ref.toString());
					if (idx < size - 1) {
						sbf.append(",");
					}
				}
				JRLog.trace(7, sbf);
			} else {
				JRLog.trace(6, "###deepDup("
						+ objToBeDup + "), remain " + size
						+ "reference(s) kept old value.");
			}
		}
		// References that were never remapped are handed to the caller before the local lists are
		// cleared.
		if (unresovedRefs != null) {
			unresovedRefs.addAll(unhandledRefs);
		}
		unhandledRefs.clear();
		old2dup.clear();
		return result;
	}

	/**
	 * Creates a new JetObject which has the same states and replication of all
	 * children as the origin object, but none belongs to it. Objects which were
	 * already duplicated are taken from old2dup.
	 * <p>
	 * Note: references which cannot be reset to duplicated objects keep their
	 * old value and are collected in unhanldedReference.
	 * 
	 * @return Object
	 *         the replication
	 */
	protected JetObject deepDup(JetObject origin, Hashtable old2dup,
			List unhanldedReference) {
		// old2dup
		// ::
		// HashMap<JetObject,JetObject>
		// orignalSrcObj->dupedDstObj
		JetObject dobj = (JetObject) old2dup.get(origin);
		// Returning the existing duplicate keeps shared objects shared and stops cycles from
		// recursing forever.
		if (dobj != null) {
			return dobj;
		}
		try {
			// The duplicate is created through the class's no-argument constructor.
			dobj = (JetObject) origin.getClass().newInstance();
			dobj.setEditable();
			dobj.schemaLocation = origin.schemaLocation;
			dobj.dupAlgorithm = 1;
		} catch (Exception err) {
			if (JRLog.isError(2)) {
				JRLog.error(2, err);
			}
		}
		dobj.setInstNameDirectly(origin.getInstNameDirectly());
		// The mapping is recorded before properties and children are copied, so references that
		// point back at origin resolve to dobj.
		old2dup.put(origin, dobj);

		this.copyPropertiesTo(origin, dobj, old2dup, unhanldedReference);

		// Children are duplicated in their original order and added to the duplicate's container.
		if (dobj instanceof JetContainable) {
			Vector children = ((JetContainable) origin).getChildren();
			int n = (children == null) ? 0 : children.size();
			for (int i = 0; i < n; i++) {
				JetObject chi = (JetObject) children.elementAt(i);
				chi = this.deepDup(chi, old2dup, unhanldedReference);
				((JetContainable) dobj).add(chi);
			}
		}

		// Retried after the children are mapped, since many pending references point into the
		// subtree just duplicated.
		tryResetUnhanldedReferences(unhanldedReference, old2dup);
		dobj.copyAttributes(origin);
		return dobj;
	}

	/**
	 * Walks a copy of the duplicate's property names; a property that origin lacks is skipped. A
	 * JetReference already mapped gets its duplicate. Unmapped modes and actions are
	 * deep-duplicated, and their pending references are merged. Any other target keeps the
	 * original object and is queued for tryResetUnhanldedReferences.
	 */
	protected final void copyPropertiesTo(JetObject origin, JetObject dobj,
			Hashtable originalSrcObj2dupedDstObj, List unhandledReference) {
		Vector<String> vpnames = new Vector<String>(dobj.getProperties().keySet());
		for (String name : vpnames) {
			JetProperty to = dobj.nameToProperty(name);
			JetProperty from = origin.nameToProperty(name);
			if (from == null) {
				continue;
			}
			if (to instanceof JetReference) {
				if (to instanceof JetRptDataSourceProperty) {
					continue; // the data source property is not copied.
				}
				Object refOfOrigin = ((JetReference) from).getObject();
				if (refOfOrigin == null) {
					continue;
				}
				Object dup = originalSrcObj2dupedDstObj.get(refOfOrigin);
				if (dup == null) {
					if (refOfOrigin instanceof JetRptMode
							|| refOfOrigin instanceof JetRptAction
							|| refOfOrigin instanceof JetRptAtomicAction) // modes and actions are duplicated too
					{
						Vector unhandledRefs_insideOfInner = new Vector();
						JetObject orin = (JetObject) refOfOrigin;
						JetObject dupNewed = this.deepDup(orin,
								originalSrcObj2dupedDstObj,
								unhandledRefs_insideOfInner);
						unhandledReference.addAll(unhandledRefs_insideOfInner);
						to.setObject(dupNewed);
					} else {
						to.setObject(refOfOrigin);
						unhandledReference.add(to);
					}
				} else {
					to.setObject(dup);
				}
			} else if (to instanceof JetReferences) {
				// Multi-references copy the original targets unchanged and are always queued,
				// since remapping them needs every target to have a duplicate.
				JetObject[] refsOfOrigin = ((JetReferences) from).get();
				if (isEmptyArray(refsOfOrigin)) {
					continue;
				}
				for (JetObject refNode : refsOfOrigin) {
					((JetReferences) to).set(refNode);
				}
				unhandledReference.add(to);
			} else if (to instanceof FormulaInfo) {
				((FormulaInfo) from).copyTo((FormulaInfo) to);
			} else {
				// Plain values go through their unit string; change-by metadata follows, and auto
				// value is set only when the target allows it.
				to.setUnitValue(from.toUnitString());
				if (from.isChangeByOther()) {
					to.setChangeByObject(from.getChangeByObject(), from
							.getChangeByOtherType());
				}
				if (from.isChangeByBL()) {
					to.setChangeByBL(from.getChangeByBL(), from
							.getChangeByBLType());
				}
				if (from.isChagneByFmtt()) {
					to.setChangeByFmtt(from.getChangeByFmtt());
				}
				if (from.isCurrentAutoValue() && to.isEnableAutoValue()) {
					to.setAsAutoValue(true);
				}
			}
		}
	}

	/**
	 * True for null, zero length, or an array whose every entry is null.
	 */
	private static boolean isEmptyArray(JetObject[] nodes) {
		if (nodes == null)
			return true;
		if (nodes.length == 0)
			return true;
		boolean allNull = true;
		for (JetObject n : nodes) {
			if (n != null) {
				allNull = false;
				break;
			}
		}
		return allNull;
	}

	/**
	 * Resolved entries are removed in place, so i advances only past unresolved ones. A
	 * JetReferences is rewritten only when every non-null target has a duplicate; otherwise it
	 * stays queued unchanged.
	 */
	protected final void tryResetUnhanldedReferences(List unhandledReference,
			Map originalSrcObj2dupedDstObj) {
		int nor = unhandledReference.size();
		for (int i = 0; i < unhandledReference.size();) {
			JetProperty ref = (JetProperty) unhandledReference.get(i);
			if (ref instanceof JetReference) {
				JetObject dobj = (JetObject) originalSrcObj2dupedDstObj
						.get(ref.getObject());
				if (dobj != null) {
					ref.setObject(dobj);
					unhandledReference.remove(i);
					nor--;
				} else {
					i++;
				}
			} else // must be JetReferences
			{
				JetObject[] orign = ((JetReferences) ref).get();
				JetObject[] duplst = new JetObject[orign.length];
				boolean recovered = true;
				for (int k = 0; k < orign.length;) {
					if (orign[k] == null) {
						k++;
						continue;
					}
					duplst[k] = (JetObject) originalSrcObj2dupedDstObj
							.get(orign[k]);
					if (duplst[k] != null) {
						k++;
						continue;
					}
					recovered = false;
					break;
				}
				if (recovered) {
					// Each original target is swapped for its duplicate, keeping the same array
					// order.
					for (int k = 0; k < orign.length; k++) {
						((JetReferences) ref).removeReference(orign[k]);
						((JetReferences) ref).set(duplst[k]);
					}
					unhandledReference.remove(i);
					nor--;
				} else {
					i++;
				}
			}
		}
		if (JRLog.isTrace(7)) {
			int losts = unhandledReference.size();
			JRLog.trace(7, (nor - losts)
					+ " refrences had been reset.");
		}
	}
}
