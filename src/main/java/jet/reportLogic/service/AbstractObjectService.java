/*
 * Base for services that run report actions, either directly through Action.doAction when no
 * ActionManagerForService is given or through the manager, passing the view center only when it is
 * not null. Any exception is traced at level 5 and turned into a null result, so callers must
 * treat null as failure. It also builds ActionContext objects with one DataContainerActionResult
 * per distinct data container bound to the given objects. A static table parsed from
 * actionTypeSpecs maps numeric action codes to ActionConstant categories. Result-info vectors can
 * be merged through ActionTool.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.util.IntVector;

abstract public class AbstractObjectService {
	/**
	 * Flag that is only stored and read back in this class.
	 */
	private boolean combineAction = false;

	public boolean isCombineAction() {
		return combineAction;
	}

	public void setCombineAction(boolean combineAction) {
		this.combineAction = combineAction;
	}

	@SuppressWarnings("unchecked")
	protected Vector doAction(ActionManagerForService actionManagerForService, Action action, IReportViewCenter irvc) {
		if (actionManagerForService == null) {
			try {
				return action.doAction();
			} catch (Exception e) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		} else {
			try {
				if (irvc == null)
					return actionManagerForService.doAction(action);
				else
					return actionManagerForService.doAction(action, irvc);
			} catch (Exception e) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected Vector doAction(ActionManagerForService actionManagerForService, Vector action, IReportViewCenter irvc) {
		if (actionManagerForService == null) {
			Vector rc = null;
			for (int i = 0; i < action.size(); i++) {
				try {
					rc = ((Action) action.get(i)).doAction();
				} catch (Exception e) {
					if (JRLog.isTrace(5))
						JRLog.trace(5, e);
					return null;
				}
			}
			return rc;
		} else {
			try {
				if (irvc == null)
					return actionManagerForService.doAction(action);
				else
					return actionManagerForService.doAction(action, irvc);
			} catch (Exception e) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Vector doSingleActionForRstInfo(ActionManagerForService actionManagerForService, IReportViewCenter irvc, Action action) {
		return doActionForResult(actionManagerForService, action, irvc, false);
	}

	@SuppressWarnings("unchecked")
	private Vector doActionForResult(ActionManagerForService actionManagerForService, Action action, IReportViewCenter irvc, boolean bMergeFormula) {
		if (actionManagerForService == null) {
			try {
				action.doAction();
				return action.getActionResultInfo();
			} catch (Exception e) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		} else {
			try {
				if (!bMergeFormula)
					return actionManagerForService.doActionForRstInfo(action, irvc);
				else
					return actionManagerForService.appendActionForRstInfo(action, irvc);
			} catch (Exception e) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Vector doVectorForRstInfo(ActionManagerForService actionManagerForService, IReportViewCenter irvc, Vector action) {
		return doVectorForResult(actionManagerForService, action, irvc, false);
	}

	@SuppressWarnings("unchecked")
	private Vector doVectorForResult(ActionManagerForService actionManagerForService, Vector action, IReportViewCenter irvc, boolean bMergeFormula) {
		if (actionManagerForService == null) {
			Vector rc = null;
			for (int i = 0; i < action.size(); i++) {
				try {
					((Action) action.get(i)).doAction();
					rc = ((Action) action.get(i)).getActionResultInfo();
				} catch (Exception e) {
					if (JRLog.isTrace(5))
						JRLog.trace(5, e);
					return null;
				}
			}
			return rc;
		} else {
			Vector ret = new Vector();
			Vector tmp = new Vector();
			try {
				if (bMergeFormula) {
					for (int i = 0; i < action.size(); i++)
						try {
							tmp = actionManagerForService.appendActionForRstInfo((Action) action.get(i), irvc);
							for (int idx = 0; idx < tmp.size(); idx++)
								ActionTool.mergeResultInfo(ret, (ActionResultInfo) tmp.get(idx));
						} catch (Exception e) {
							if (JRLog.isTrace(5))
								JRLog.trace(5, e);
							return null;
						}
					return ret;
				} else
					return actionManagerForService.doActionForRstInfo(action, irvc);
			} catch (Exception e) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, e);
				return null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected Vector getDistinctDataContainer(Vector root) {
		if (root == null)
			return null;
		Vector ret = new Vector();
		for (int i = 0; i < root.size(); i++) {
			Object obj = root.elementAt(i);
			if (obj instanceof JetObject) {
				IDataContainer dc = ObjectLogicFactory.getDataContainerLogic()
						.getBindDataContainer((JetObject) obj);
				if (dc != null && !ret.contains(dc))
					ret.addElement(dc);
			}
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	protected Vector getDataContainerNames(Vector dc) {
		if (dc == null)
			return null;
		Vector ret = new Vector();
		for (int i = 0; i < dc.size(); i++)
			ret.addElement(((IDataContainer) dc.elementAt(i))
					.getInstNameDirectly());
		return ret;

	}

	@SuppressWarnings("unchecked")
	protected ActionContext getActionContext(Vector root, IReportViewCenter irvc, int type, int op) {
		Vector dc = getDataContainerNames(getDistinctDataContainer(root));
		if (dc == null || dc.isEmpty())
			return null;
		DataContainerActionResult[] actionResult = new DataContainerActionResult[dc
				.size()];
		for (int i = 0; i < dc.size(); i++) {
			String dcName = (String) dc.elementAt(i);
			actionResult[i] = new DataContainerActionResult(dcName, type, op);
		}
		return new ActionContext(actionResult, irvc);
	}

	/**
	 * Builds a context that carries only the view center, with no action results.
	 */
	protected ActionContext getActionContext(IReportViewCenter irvc) {
		return new ActionContext(null, irvc);
	}

	@SuppressWarnings("unchecked")
	protected void fillActionResult(List root, Object ele, IReportViewCenter irvc, int type, int op) {
		IDataContainer datacontainer = ObjectLogicFactory
				.getDataContainerLogic().getBindDataContainer(
						(JetObject) ele);
		if (datacontainer == null)
			return;
		DataContainerActionResult dcActionRst = findDataContainerResult(root,
				datacontainer.getInstNameDirectly());
		if (dcActionRst == null)
			root.add(new DataContainerActionResult(datacontainer
					.getInstNameDirectly(), type, op));
	}

	private DataContainerActionResult findDataContainerResult(List root, String dcName) {
		for (int idx = 0; idx < root.size(); idx++) {
			DataContainerActionResult dcRst = (DataContainerActionResult) root
					.get(idx);
			// Each element of root must be a DataContainerActionResult with a non-null object
			// name.
			if (dcRst.getObjectName().equals(dcName))
				return dcRst;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected ActionContext getActionContext(Vector root, IReportViewCenter irvc, int type, int op, IDataContainer fdc) {
		Vector filterDc = new Vector();
		filterDc.add(fdc);
		Vector dc = getDataContainerNames(filterDc);
		if (dc == null || dc.isEmpty())
			return null;
		DataContainerActionResult[] actionResult = new DataContainerActionResult[dc
				.size()];
		for (int i = 0; i < dc.size(); i++) {
			String dcName = (String) dc.elementAt(i);
			actionResult[i] = new DataContainerActionResult(dcName, type, op);
		}
		return new ActionContext(actionResult, irvc);
	}

	private static final String STYLE_ACTION = "styleaction";
	private static final String LAYOUT_ACTION = "layoutaction";
	private static final String GOTO_ACTION = "gotoaction";
	private static final String BROWSE_DATA_ACTION = "browsedataaction";
	private static final String WHOLE_DATA_ACTION = "wholedataaction";
	private static final String DATASET_ACTION = "datasetaction";
	@SuppressWarnings("unchecked")
	private static Hashtable actionTypeMap;

	// each entry: comma separated action codes, then ';' and the action category
	private static String actionTypeSpecs[] = {
			"82,84,72,50,51,83;browsedataaction",
			"77,;styleaction",
			"88;layoutaction",
			"22,89,53,54,55,60,56,57,100,101,52,93,106;layoutaction",
			"85,87;gotoaction",
			"107;datasetaction" };
	private static final String SEPARATOR_ITEM = ";";
	private static final String SEPARATOR_VALUE = ",";

	static {
		initActionTypeTable();
	}

	/**
	 * Each spec is split on ';', and its first part is split on ',' into an IntVector used as the
	 * key. The second part is the category, or wholedataaction if it is absent. StringTokenizer
	 * skips empty tokens, so "77," yields just [77], and "85,87;gotoaction" maps [85,87] to
	 * "gotoaction". The null check makes repeated calls do nothing.
	 */
	@SuppressWarnings("unchecked")
	private static synchronized void initActionTypeTable() {
		if (actionTypeMap != null)
			return;
		actionTypeMap = new Hashtable();
		for (int i = 0; i < actionTypeSpecs.length; i++) {
			StringTokenizer stk = new StringTokenizer(actionTypeSpecs[i],
					SEPARATOR_ITEM);

			int j = 0;
			String[] items = new String[stk.countTokens()];
			while (stk.hasMoreElements()) {
				items[j++] = (String) stk.nextElement();
			}
			if (items.length > 0) {
				IntVector intv = new IntVector();

				StringTokenizer stk1 = new StringTokenizer(items[0],
						SEPARATOR_VALUE);
				while (stk1.hasMoreElements())
					intv.addElement(Integer.parseInt((String) stk1
							.nextElement()));
				String action = WHOLE_DATA_ACTION;
				if (items.length > 1)
					action = items[1];

				actionTypeMap.put(intv, action);
			}
		}
	}

	/**
	 * Null or unrecognised names fall back to ActionConstant.WHOLE_DATA.
	 */
	private int toActionType(String actionName) {
		int ret = ActionConstant.WHOLE_DATA;
		if (actionName == null)
			return ret;
		if (actionName.compareTo(STYLE_ACTION) == 0)
			ret = ActionConstant.STYLE;
		else if (actionName.compareTo(LAYOUT_ACTION) == 0)
			ret = ActionConstant.LAYOUT;
		else if (actionName.compareTo(GOTO_ACTION) == 0)
			ret = ActionConstant.GOTO;
		else if (actionName.compareTo(BROWSE_DATA_ACTION) == 0)
			ret = ActionConstant.BROWSE_DATA;
		else if (actionName.compareTo(WHOLE_DATA_ACTION) == 0)
			ret = ActionConstant.WHOLE_DATA;
		else if (actionName.compareTo(DATASET_ACTION) == 0)
			ret = ActionConstant.DATA_SET;
		return ret;
	}

	@SuppressWarnings("unchecked")
	public int getActionType(int action) {
		int ret = toActionType(WHOLE_DATA_ACTION);
		IntVector iv;

		for (Enumeration e = actionTypeMap.keys(); e.hasMoreElements();) {
			iv = (IntVector) e.nextElement();
			if (iv.contains(action)) {
				ret = toActionType((String) actionTypeMap.get(iv));
				break;
			}
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	protected boolean causeFormulaCompile(Vector root) {
		for (int i = 0; i < root.size(); i++)
			if (causeFormulaCompile((Action) root.elementAt(i)))
				return true;
		return false;
	}

	protected boolean causeFormulaCompile(Action ac) {
		int actionCount = ac.getAtomicActionCount();
		for (int i = 0; i < actionCount; i++) {
			if (ac.getAtomicAction(i).formulaCompile())
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	protected Vector doActionWithRstInfo(ActionManagerForService actionManagerForService, Action action, IReportViewCenter irvc) {
		return doActionWithRstInfo(actionManagerForService, action, irvc, false);
	}

	@SuppressWarnings("unchecked")
	protected Vector doActionWithRstInfo(ActionManagerForService actionManagerForService, Action action, IReportViewCenter irvc, boolean bMergeFormula) {
		Vector ret = doActionForResult(actionManagerForService, action, irvc, bMergeFormula);
		ActionTool.processParentRstInfo(ret);
		return ret;
	}

	@SuppressWarnings("unchecked")
	protected Vector doActionWithRstInfo(ActionManagerForService actionManagerForService, Vector action, IReportViewCenter irvc) {
		return doActionWithRstInfo(actionManagerForService, action, irvc, false);
	}

	@SuppressWarnings("unchecked")
	protected Vector doActionWithRstInfo(ActionManagerForService actionManagerForService, Vector action, IReportViewCenter irvc, boolean bMergeFormula) {
		Vector ret = doVectorForResult(actionManagerForService, action, irvc, bMergeFormula);
		ActionTool.processParentRstInfo(ret);
		return ret;
	}

	@SuppressWarnings("unchecked")
	protected Vector mergeActionResult(Vector dest, Vector src) {
		if (dest == null)
			dest = new Vector();
		if (src == null || src.size() == 0)
			return dest;
		if (dest.size() == 0) 
			dest.addAll(src);
		else{
			for (int i = 0; i < src.size(); i++)
				ActionTool.mergeResultInfo(dest, (ActionResultInfo) src.get(i));
		}
		return dest;
	}
}
