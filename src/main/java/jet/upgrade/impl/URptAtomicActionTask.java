/*
 * Upgrades one atomic report action: it finds where the action is used, then rewrites its argument
 * expressions according to the source version. beforeUpgradeStart climbs from the atomic action
 * through referring actions to a root action, takes a data container from that root's referers and
 * rebuilds the upgrade context with the container's report and query info. An action nobody refers
 * to is flagged unused, and createNewBasicStructure returns null for it. afterFillStructure turns
 * old constant and reference arguments into object-reference, column or constant arguments and
 * maps column field names to display names, while NoChangeUpgradeTask copies child objects.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptObject;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageAction;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageActionParam;
import jet.report.mode.actions.cusAct.JetRptCustomAtomicAction;
import jet.report.mode.actions.jsAct.JetRptJSAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeDataContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public final class URptAtomicActionTask extends DefaultUpgradeTask{
	/**
	 * A value is treated as an object reference only when it starts with this prefix and also
	 * contains MARKER; see stripMarker.
	 */
	private final static String REF_PREFIX = "&";
	/**
	 * The Java literal is a backslash followed by @, so MARKER_LENGTH is 2.
	 */
	private final static String MARKER = "\\@";
	private final static int MARKER_LENGTH = MARKER.length();
	private final static String SEPARATOR = ".";
	private final static String OTHER_IN_REPORT = "Other in report...";
	/**
	 * beforeUpgradeStart sets this flag and createNewBasicStructure reads it, so the flag only
	 * means something after beforeUpgradeStart has run.
	 */
	private boolean unusedObject = false;
	
	URptAtomicActionTask(JetRptAtomicAction srcobj,UpgradeVersion srcVersion,UpgradeContext context) {
        super(srcobj,srcVersion,context);
    }
	
	/**
	 * Must run before createNewBasicStructure, which reads unusedObject, and before the V13D5 step
	 * of afterFillStructure, which reads query info, universe and report from getDataContext().
	 */
	@Override
	protected final void beforeUpgradeStart() throws JUpgradeFailtureException {
		super.beforeUpgradeStart();
		// find the data container, then get bound universe and resource from it	
		// get the first action reference the atomic action
		JetRptAction rootAction = findRootAction((JetRptAtomicAction)oldrptObject);
		// get the referenced action objects
		Vector actionRefObjs = rootAction == null ? null : rootAction.getRefObjects();
		// A missing root action, or one with no referers, marks the object unused and leaves the
		// context as it was.
		if(actionRefObjs == null || actionRefObjs.isEmpty())
		{
			unusedObject = true;
			return;
		}
		int	refObjCount = actionRefObjs.size();
		// the data container with the atomic action of interest
		IDataContainer dc = null;
		JetObject object = null;
		// Referers are tried in order, and the first one that yields a container ends the loop. A
		// referer whose mode has no referers marks the object unused and the loop moves on, so the
		// flag ends true only if every referer fails.
		for(int i= 0;i < refObjCount;i++)
		{
			object = (JetObject)actionRefObjs.get(i);
			// if referenced by JetRptMsgToActionItem 
			if(object instanceof JetRptMsgToActionItem)
			{
				dc = (IDataContainer)object.getParent();
				unusedObject = false;
				break;
			}
			else
			{
				//if referenced by JetRptMode/JetRptObject
				Vector refObjsVec = ((JetRptMode)((JetObject)object.getParent()).getParent()).getRefObjects();
				if(refObjsVec != null && !refObjsVec.isEmpty())
				{
					// only picking the first one
					object = (JetObject)refObjsVec.get(0);
					// object is reassigned to the mode's first referer, so the report set below
					// comes from that object and not from the action referer.
					dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);
					unusedObject = false;
					break;
				}
				else
				{
					unusedObject = true;
				}
			}
		}
		// only for the object used somewhere in the current report
		if(!unusedObject)
		{
			// the dataset bound to the current data container
			DataSet currentDs = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
			// A clone of the data context receives the report of the chosen object and the query
			// info of the container's dataset, or no query info when the container has no dataset.
			UpgradeDataContext newCtx = getDataContext().cloneIt(false, false);
			newCtx.setCurrentIReport(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(object));
			if(currentDs == null)
				newCtx.setCurrentQueryInfo(false,null);
				else
				newCtx.setCurrentQueryInfo(currentDs.isHDS(),currentDs.getQueryInfo());
			// The rebuilt context keeps the current overall use type and resource context and
			// swaps in only the new data context.
			resetContext(new UpgradeContext(getContext().getOverallUseType(),newCtx,getResourceContext()));
		}
    }
	
	/**
	 * Starts from the actions that own this atomic action's referers and walks breadth-first up
	 * through JetRptSubActionItem referers. It returns the first action that no sub-action item
	 * refers to, or null when there are no referers or no such action turns up. Actions with no
	 * referers at all are skipped, not treated as root.
	 */
	private JetRptAction findRootAction(JetRptAtomicAction atomicAction)
	{
		Vector actionRefObjs = atomicAction.getRefObjects();
		
		//loop to find the root referenced atomic actions
		JetRptAction childAction;
		JetObject object4Check;
		
		if(actionRefObjs == null || actionRefObjs.isEmpty())
			return null;
		// Keys are instance names, with null mapped to "$null$". Two distinct actions with the
		// same name therefore count as one, and only the first one seen is kept; the same check
		// stops the walk from revisiting an action.
		Map checkedMap = new Hashtable();
		for(final Iterator iter = actionRefObjs.iterator();iter.hasNext();)
		{
			object4Check = (JetObject)iter.next();
			childAction = (JetRptAction)object4Check.getParent();
			String actionName = childAction.getInstNameDirectly();
			if(actionName == null)
				actionName = "$null$"; 
			if(checkedMap.containsKey(actionName))
				continue;
			else
				checkedMap.put(actionName,childAction);
		}
		if(checkedMap.isEmpty())
			return null;
		// Hashtable key order is unspecified, so which starting action is examined first is not
		// fixed. Appending to this list while the bound n grows turns the loop into a work queue.
		List checkedOutGroup = new Vector(checkedMap.keySet());
		JetRptAction outAtomicAction = null;
		JetRptAction checkedAction = null;
		for(int i = 0,n = checkedOutGroup.size();i < n;i++)
		{
			outAtomicAction = (JetRptAction)checkedMap.get((String)checkedOutGroup.get(i));
			actionRefObjs = outAtomicAction.getRefObjects();
			if(actionRefObjs == null || actionRefObjs.isEmpty())
				continue;
			boolean isRoot = true;
			// the reference object of the out JetRptAction
			for(final Iterator iter = actionRefObjs.iterator();iter.hasNext();)
			{
				object4Check = (JetObject)iter.next();
				//if it is referenced by a JetRptSubActionItem
				if(object4Check instanceof JetRptSubActionItem)
				{
					isRoot = false;
					// get the root action
					checkedAction = (JetRptAction)object4Check.getParent();
					String actionName = checkedAction.getInstNameDirectly();
					if(actionName == null)
						actionName = "$null$"; 
					if(!checkedMap.containsKey(actionName))
					{
						checkedMap.put(actionName, checkedAction);
						checkedOutGroup.add(actionName);
						n++;
					}
					
					break;
				}
			}
			if(isRoot)
			{
				checkedMap.clear();
				checkedMap = null;
				checkedOutGroup.clear();
				checkedOutGroup = null;
				childAction = null;
				object4Check = null;
				checkedAction = null;
				return outAtomicAction;
			}
		}
		return null;
	}
	
	@Override
	protected final JetObject createNewBasicStructure(List structures,List params) throws JUpgradeFailtureException
	{
		// An unused action yields no new structure at all, which the trace message reports as
		// clearing the object.
		if(unusedObject)
		{
			if(JRLog.isTrace(7))
				JRLog.trace(7, "[Upgrade Proc] No one use this object, clear it");
			return null;
		}
		return super.createNewBasicStructure(structures, params);
	}
	
	/**
	 * Property copying is left as it is; all atomic-action adjustments happen after the structure
	 * is filled.
	 */
	protected final void afterCopyProperties(JetRptAtomicAction newrptObject, List objsWithoutSetBySet)	throws JUpgradeFailtureException {
	}
	/**
	 * Children of the atomic action go through NoChangeUpgradeTask, so none of this class's
	 * argument rewriting applies to them.
	 */
	@Override
	protected final UpgradeResult getChildUpgradeResult(JetObject child)throws JUpgradeFailtureException
	{
		return new NoChangeUpgradeTask(child,srcVersion,getContext()).call();
	}
	
	protected final void afterFillStructure(JetRptAtomicAction newObj,Map rs2tasks,List structures,List params) throws JUpgradeFailtureException
	{
		// The adjustments below read scope, apply-to and parameters from newObj, so they follow
		// the base fill.
		super.afterFillStructure(newObj,rs2tasks,structures,params);
		int actionType = newObj.getAtomicType();
		// Atomic type 4 is handled as a custom action and type 1 as a JavaScript action; other
		// types get only the base fill.
		if(actionType == 4)
		{
			JetRptCustomAtomicAction cusAction = (JetRptCustomAtomicAction)newObj;
			if(srcVersion.compareTo(UpgradeVersion.V10D1) < 0)
				adjustCustomAction(cusAction,structures);
			// For custom type 11 (cast to a send-message action) from sources before V13D1,
			// message ID 3 gains an extra condition of {1} and ID 4 is rewritten to 3. The ID 3
			// check comes first, so an action converted from 4 does not also get the extra
			// condition here.
			if(srcVersion.compareTo(UpgradeVersion.V13D1) < 0)
			{
				if(cusAction.getCustomizeActionType() == 11)
				{
					JetRptCusSendMessageAction msgAction = (JetRptCusSendMessageAction)cusAction;
					if(msgAction.getMessageID() == 3)
					{
						msgAction.setMessageExCondition(new int[]{1});
					}
					else if(msgAction.getMessageID() == 4)
						msgAction.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.MessageID)).set("3");
				}
			}
			// For sources before V13D5 whose query info has data resource type 1 or 2, each column
			// argument reachable from the action has its qualified field name replaced by the
			// qualified display name.
			if(srcVersion.compareTo(UpgradeVersion.V13D5) < 0)
			{
				QueryInfo queryInfo = getDataContext().getCurrentQueryInfo();
				if(queryInfo != null)
				{
					int dataResourceType = queryInfo.getDataResoureType();
					if(dataResourceType == 2 || dataResourceType == 1)
					{
						JetUUniverse currentUniverse = getDataContext().getCurrentUniverse();
						IReport currentIReport = getDataContext().getCurrentIReport();
						AtomicParamArgExp apArg = cusAction.getScope();
						if(apArg != null)
							afterCopyProperties(apArg, currentUniverse, currentIReport, queryInfo);
						// Apply-to and its target are rewritten only when the apply-to type is not
						// 1.
						if(cusAction.getApplyToType() != 1)
						{
							apArg = cusAction.getApplyTo();
							if(apArg != null)
								afterCopyProperties(apArg, currentUniverse, currentIReport, queryInfo);
							apArg = cusAction.getApplyToTarget();
							if(apArg != null)
								afterCopyProperties(apArg, currentUniverse, currentIReport, queryInfo);
						}
						List atomicParams = cusAction.getAtomicParams();
						// Returning here has the same effect as falling through, since nothing
						// follows the parameter loop in this method.
						if(atomicParams == null)
							return;
						for(final Iterator iter = atomicParams.iterator();iter.hasNext();)
						{
							CustomActionParam cap = (CustomActionParam)iter.next();
							apArg = cap.getName();
							if(apArg != null)
								afterCopyProperties(apArg, currentUniverse, currentIReport, queryInfo);
							apArg = cap.getValue();
							if(apArg != null)
								afterCopyProperties(apArg, currentUniverse, currentIReport, queryInfo);
							// Type 1 parameters also carry a relation operator argument and type
							// 11 parameters a data type argument, and each is rewritten the same
							// way.
							int cpType = cap.getCusActionParamType();
							if(cpType == 1)
							{
								apArg = ((JetRptCusDoFilterActionParam)cap).getParamRelationOp();
								if(apArg != null)
									afterCopyProperties(apArg, currentUniverse, currentIReport, queryInfo);
							}
							else if(cpType == 11)
							{
								apArg = ((JetRptCusSendMessageActionParam)cap).getParameterDataType();
								if(apArg != null)
									afterCopyProperties(apArg, currentUniverse, currentIReport, queryInfo);
							}
						}
					}
				}
			}
		}
		else if(actionType == 1 && srcVersion.compareTo(UpgradeVersion.V10D1) < 0)
		{
			adjustArgumentScope((JetRptJSAction)newObj,structures);
		}
	}
	
	/**
	 * A null scope stays null, and the setter is called only when convertArgExp produced a
	 * different object.
	 */
	private JetRptJSAction adjustArgumentScope(JetRptJSAction jsAction,List objsWithoutSetBySet)
	{
		AtomicParamArgExp apArg =  jsAction.getArgumentScope();
		AtomicParamArgExp converted = apArg == null ? null : convertArgExp(apArg,objsWithoutSetBySet);
		if(apArg != converted)
			jsAction.setArgumentScope(converted);
		return jsAction;
	}
	
	/**
	 * Before V10D1, rewrites scope, apply-to and named parameters into the newer argument forms,
	 * then removes parameters that lack a name or a value. Custom type 1 treats its scope as a
	 * constant naming a report object and replaces it with an object-reference argument, unless
	 * the name is "Other in report..." or no object of that name exists. Other types go through
	 * convertArgExp.
	 */
	private JetRptCustomAtomicAction adjustCustomAction(JetRptCustomAtomicAction cusAtoAction,List objsWithoutSetBySet)
	{
		if(cusAtoAction.getCustomizeActionType() == 1)
		{
			// Assumes the scope is a JetRptAtomicParamConstArgExp; a null value becomes the string
			// "null" through String.valueOf.
			String funcId =String.valueOf(((JetRptAtomicParamConstArgExp)cusAtoAction.getScope()).getValue());
			if((!funcId.equals("Other in report...")))
			{
				JetRptObject referencedObj = (JetRptObject)((JetRptAtomicAction)oldrptObject).nameToObject(funcId);
				if(referencedObj != null)
				{
					JetRptAtomicParamJRObjArgExp apArg = new JetRptAtomicParamJRObjArgExp();
					JetReference jetRf = (JetReference)apArg.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ARefValue));
					jetRf.setObject(referencedObj);
					// Each JetReference built here is added to objsWithoutSetBySet, so the caller
					// receives it along with the new argument.
					objsWithoutSetBySet.add(jetRf);
					cusAtoAction.setScope(apArg);
				}
			}
		}
		else
		{
			AtomicParamArgExp apArg =  cusAtoAction.getScope();
			AtomicParamArgExp converted = convertArgExp(apArg,objsWithoutSetBySet);
			if(apArg != converted)
				cusAtoAction.setScope(converted);
		}
		// An apply-to property of -1 is replaced by apply-to type 1 with no argument; any other
		// value keeps its type and only the argument is converted.
		if(((JetNumber)cusAtoAction.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.CusActionApplyTo))).intValue() == -1)
			cusAtoAction.setApplyTo(1, null);
		else
		{
			AtomicParamArgExp apArg =  cusAtoAction.getApplyTo();
			AtomicParamArgExp converted = convertArgExp(apArg,objsWithoutSetBySet);
			if(apArg != converted)
				cusAtoAction.setApplyTo(cusAtoAction.getApplyToType(), converted);
		}
		// Parameters are removed only after convertNamedParams has finished walking the list.
		List diffParams = convertNamedParams(cusAtoAction.getAtomicParams(),objsWithoutSetBySet);
		for(Iterator iter = diffParams.iterator();iter.hasNext();)
		{
			cusAtoAction.removeParam((CustomActionParam)iter.next());
		}
		return cusAtoAction;
	}

	/**
	 * Converts each custom parameter in place and returns the ones missing a name or a value,
	 * which the caller removes. Entries that are not CustomActionParam are skipped and are neither
	 * converted nor returned. A null list gives an empty result.
	 */
	private List convertNamedParams(List params,List objsWithoutSetBySet)
	{
		// the parameters of customized action
		List actionParams = params;
		// the parameters with incorrect data format
		List wrongParams = new Vector();
		// if params exists
		if(actionParams != null)
		{
		//	 loop and convert the argument expressions
			for(int i = 0,n = actionParams.size();i < n;i++)
			{
				AtomicParamArgExp apArg;
				JetRptObject jetRptObj = (JetRptObject)actionParams.get(i);
				if(!(jetRptObj instanceof CustomActionParam))
					continue;
				CustomActionParam cap = (CustomActionParam)jetRptObj;
				int cusActParamType = cap.getCusActionParamType();
				// Names go through upgradeArgExpBeforeV10, which turns constants into column
				// arguments. Values go through upgradeRefArgExpBeforeV13, which touches only
				// reference arguments.
				if((apArg = cap.getName()) != null && (cap.getValue() != null))
				{
					apArg = upgradeArgExpBeforeV10(apArg,objsWithoutSetBySet);
					if((apArg != cap.getName()))
					{
						// Setters are picked by parameter type: 3 is batch-set, 2 is sort, and
						// anything else is cast as a filter parameter.
						if(cusActParamType == 3)
							((JetRptCusBatchSetParameterActionParam)cap).setParameterName(apArg);
						else if(cusActParamType  == 2)
							((JetRptCusDoSortActionParam)cap).setParamName(apArg);
						else
							((JetRptCusDoFilterActionParam)cap).setParamName(apArg);
					}
					apArg = upgradeRefArgExpBeforeV13(cap.getValue(),objsWithoutSetBySet);
					if((apArg != cap.getValue()) )
					{
						if(cusActParamType  == 3)
							((JetRptCusBatchSetParameterActionParam)cap).setParameterValue(apArg);
						else if(cusActParamType  == 2)
							((JetRptCusDoSortActionParam)cap).setParamValue(apArg);
						else
							((JetRptCusDoFilterActionParam)cap).setParamValue(apArg);
					}
					// The numeric relation operator moves into a constant argument and the
					// property is reset to 0; an operator of 5 leaves the property at 0 and a
					// relation-op argument holding 5.
					if(cusActParamType  == 1)
					{
						//relation
						JetRptCusDoFilterActionParam doFilter = (JetRptCusDoFilterActionParam)cap;
						//relation op
						JetNumber relationOp = (JetNumber)doFilter.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.RelationOperator));
						int relationValue = relationOp.intValue();
						relationOp.set(0);
						((JetRptCusDoFilterActionParam)cap).setParamRelationOp(new JetRptAtomicParamConstArgExp(Integer.valueOf(relationValue)));
					}
				}
				else
				{
					wrongParams.add(cap);
				}
			}
		}
		return wrongParams;
	}
	
	/**
	 * Returns the same object when nothing changes, which callers detect by reference comparison.
	 * A constant whose value carries the marker and names an existing object becomes an
	 * object-reference argument, and a reference argument is always rebuilt by
	 * upgradeRefArgExpBeforeV13D5. Anything else, including an unresolved constant, is returned as
	 * it is.
	 */
	private AtomicParamArgExp convertArgExp(AtomicParamArgExp oldArg,List objsWithoutSetBySet)
	{
		if(oldArg == null)
			return oldArg;
		if(oldArg.getArgumentExpType() == 65537)
		{
			// JetRptAtomicParamConstArgExp
			String refValue = String.valueOf(((JetRptAtomicParamConstArgExp)oldArg).getValue());
			String referencedObjName = stripMarker(refValue);
			// Only values that stripMarker actually shortened are looked up as object names.
			if(!referencedObjName.equals(refValue))
			{
				JetRptObject referencedObj = (JetRptObject)(((JetRptAtomicAction)oldrptObject).nameToObject(referencedObjName));
				if(referencedObj != null)
				{
					JetRptAtomicParamJRObjArgExp converted = new JetRptAtomicParamJRObjArgExp();
					JetReference jetRf = (JetReference)converted.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ARefValue));
					jetRf.setObject(referencedObj);
					objsWithoutSetBySet.add(jetRf);
					return converted;
				}
			}
		}
		else if(oldArg.getArgumentExpType() == 65538)
		{
			// JetRptAtomicParamRefArgExp
			return upgradeRefArgExpBeforeV13D5((JetRptAtomicParamRefArgExp)oldArg,objsWithoutSetBySet);
		}
		return oldArg;
	}
	
	/**
	 * Unlike convertArgExp, turns every constant into a column argument with the same value,
	 * without any name lookup.
	 */
	private AtomicParamArgExp upgradeArgExpBeforeV10(AtomicParamArgExp oldArg,List objsWithoutSetBySet)
	{
		if(oldArg == null)
			return oldArg;
		if(oldArg.getArgumentExpType() == 65537)
		{
			// a constant becomes a column argument
			AtomicParamColArgExp fieldArg = new JetRptAtomicParamColumnArgExp();
			fieldArg.setConst(((AtomicParamConstArgExp)oldArg).getValue());
			return fieldArg;
		}
		else if(oldArg.getArgumentExpType() == 65538)
		{
			// JetRptAtomicParamRefArgExp
			return upgradeRefArgExpBeforeV13D5((AtomicParamRefArgExp)oldArg, objsWithoutSetBySet);
		}
		return oldArg;
	}
	
	/**
	 * Leaves everything but reference arguments unchanged.
	 */
	private AtomicParamArgExp upgradeRefArgExpBeforeV13(AtomicParamArgExp oldArg,List objsWithoutSetBySet)
	{
		if(oldArg == null)
			return oldArg;
		if(oldArg.getArgumentExpType() == 65538)
		{
			// JetRptAtomicParamRefArgExp
			return upgradeRefArgExpBeforeV13D5((AtomicParamRefArgExp)oldArg, objsWithoutSetBySet);
		}
		return oldArg;
	}

	private AtomicParamArgExp upgradeRefArgExpBeforeV13D5(AtomicParamRefArgExp refArg,List objsWithoutSetBySet)
	{
		if(refArg == null)
			return refArg;
		String refValue = String.valueOf(refArg.getValue());
		String referencedObjName = stripMarker(refValue);

		if(referencedObjName.equals(refValue))
		{
			JetRptAtomicParamConstArgExp constArg = new JetRptAtomicParamConstArgExp();
			constArg.setConst(refValue);
			return constArg;
		}
		else
		{
			JetRptObject referencedObj = (JetRptObject)(((JetRptAtomicAction)oldrptObject).nameToObject(referencedObjName));
			if(referencedObj != null)
			{
				JetRptAtomicParamJRObjArgExp converted = new JetRptAtomicParamJRObjArgExp();
				JetReference jetRf = (JetReference)converted.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ARefValue));
				jetRf.setObject(referencedObj);
				objsWithoutSetBySet.add(jetRf);
				return converted;
			}
			else
			{
				JetRptAtomicParamConstArgExp constArg = new JetRptAtomicParamConstArgExp();
				constArg.setConst(refValue);
				return constArg;
			}
		}
	}
	
	private String stripMarker(String origValue)
	{
		String value = origValue;
		// strip everything up to the marker and the following separator
		if(value.startsWith(REF_PREFIX) && value.indexOf(MARKER) >= 0)
		{
			value = value.substring(value.indexOf(MARKER) +MARKER_LENGTH);
			// With no "." left, indexOf gives -1 and substring(0) keeps the whole remainder;
			// "&a\@b" gives "b".
			value = value.substring(value.indexOf(SEPARATOR) + 1);
		}
		return value;
	}
    /**
     * Replaces the qualified field name of a column argument with its qualified display name.
     */
    private void afterCopyProperties(AtomicParamArgExp argExp,JetUUniverse currentUniverse,IReport currentIReport,QueryInfo queryInfo) throws JUpgradeFailtureException
    {
    	if(argExp == null)
    		return;
    	int expType = argExp.getArgumentExpType();
    	// Only column arguments are rewritten; all other argument types are left alone.
    	if(expType != 65541)
    		return;
    	String fieldName = (String)((JetRptAtomicParamColumnArgExp)argExp).getValue();
    	// Names that resolve to a universe parameter are kept as they are.
    	if(currentUniverse.getAnyResourceByName(fieldName) instanceof JetUParameter)
    		return;
    	String fieldDispName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(currentUniverse, currentIReport, queryInfo , fieldName);
    	// When no display name is found, the field name is kept and an error is logged, so the
    	// upgrade continues instead of failing.
    	if(fieldDispName == null)
    	{
    		fieldDispName = fieldName;
    		if(JRLog.isError(2))
        		JRLog.error(2, 2210800, new Object[]{fieldName,((JetRptAtomicParamColumnArgExp)argExp).getInstNameDirectly(),"VALUE"}, null);
        		
    	}
    	((JetRptAtomicParamColumnArgExp)argExp).setConst(fieldDispName);
    }
	
	/**
	 * Copies an object and its whole subtree with no post-copy or post-fill adjustment. As an
	 * inner class, each instance is tied to the enclosing task.
	 */
	class NoChangeUpgradeTask extends DefaultUpgradeTask
	{
		protected NoChangeUpgradeTask(JetObject
				srcobj, UpgradeVersion srcversion,UpgradeContext context){
			super(srcobj, srcversion,context);
		}

		@Override
		protected void afterCopyProperties(JetObject newrptObject,
				List objsWithoutSetBySet) throws JUpgradeFailtureException {	}
		
		@Override
		protected void afterFillStructure(JetObject newObj,Map rs2tasks,List structures,List params) {}
		
		@Override
		protected UpgradeResult getChildUpgradeResult(JetObject child)throws JUpgradeFailtureException
		{
			return new NoChangeUpgradeTask(child,srcVersion,getContext()).call();
		}
	}
	/**
	 * The generic hooks cast to the typed overloads, so the new object must be a
	 * JetRptAtomicAction or a ClassCastException is thrown.
	 */
	@Override
	protected void afterFillStructure(JetObject newObj, Map rs2tasks,List structures, List params)
			throws JUpgradeFailtureException {
		
	    this.afterFillStructure((JetRptAtomicAction)newObj,rs2tasks,structures,params);
	}
	@Override
	protected void afterCopyProperties(JetObject newrptObject,List objsWithoutSetBySet)
			throws JUpgradeFailtureException {

	    this.afterCopyProperties((JetRptAtomicAction)newrptObject,objsWithoutSetBySet);
	}

}
