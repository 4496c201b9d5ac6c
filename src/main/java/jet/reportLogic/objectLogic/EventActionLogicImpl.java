/*
 * Creates, links and rearranges report actions. Factory methods build JavaScript actions and
 * custom atomic actions (filter, sort, set parameter, set property, send message, customize
 * control), along with their parameters and argument expressions, and attach children through the
 * shared BasicComponentLogic. A composite RptAction holds sub action items that point at atomic
 * actions; inside a JetRptActionContainer, equal atomic actions are shared through the container
 * and leave it only when nothing refers to them. Query methods walk the report body tree to list
 * what each custom action type can target and which columns a target offers. A customize-control
 * action can be written to a stream and read back, and the reader expects exactly the layout the
 * writer produces.
 */
package jet.reportLogic.objectLogic;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jet.controls.JetBigString;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamKwdArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyActionParam;
import jet.report.mode.actions.cusAct.JetRptCusCustomizeCtrlAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageAction;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageActionParam;
import jet.report.mode.actions.jsAct.JetRptJSAction;
import jet.report.mode.actions.jsAct.JetRptJSActionParam;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.RptSubActionItem;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusBatchSetPropertyAction;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;
import jet.report.mode.common.cusAction.CusDoFilterAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortAction;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CusSendMessageAction;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * Holds no state besides componentLogic, and every child is attached or detached through that
 * object rather than through the containers directly.
 */
class EventActionLogicImpl implements EventActionLogic {

    /**
     * Taken from the factory once per instance and used for every add and remove below.
     */
    private BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();

    /**
     * Returns null when the function name is null or empty, and turns a null URI into the empty
     * string. Each param is cast to JetObject and added as a child in array order, so an element
     * that is not a JetObject fails with ClassCastException.
     */
    @Override
	public JSAction createJSAction(String functionName, String functionUri, AtomicParamArgExp argumentScope, JSActionParam[] params) {
        if (functionName == null || functionName.length() == 0) {
            return null;
        }
        if (functionUri == null) {
            functionUri = "";
        }
        JetRptJSAction action = new JetRptJSAction();
        action.setEditable();

        action.setArgumentScope(argumentScope);

        action.setFunctionName(functionName);
        action.setFunctionURI(functionUri);
        action.setArgumentScope(argumentScope);
        // A null params array counts as zero, so the action is returned with no parameter
        // children.
        int nCount = params == null ? 0 : params.length;
        for (int i = 0; i < nCount; i++) {
            componentLogic.add(action, (JetObject) params[i]);
        }
        return action;
    }

    /**
     * Both the argument name (non-empty) and the expression are required, otherwise null is
     * returned. argumentType is passed on without any check.
     */
    @Override
	public JSActionParam createJSActionParam(String argumentName, String argumentType, AtomicParamArgExp argExp) {

        if (argumentName == null || argumentName.length() == 0) {
            return null;
        }

        if (argExp == null) {
        	return null;
        }

        JetRptJSActionParam actionParam = new JetRptJSActionParam();
        actionParam.setEditable();
        actionParam.setArgumentName(argumentName);
        actionParam.setArgumentType(argumentType);

        actionParam.setArgumentValue(argExp);

        return actionParam;
    }

    /**
     * Dispatches on type: 1 filter, 2 sort, 3 set parameter, 4 set property; any other value
     * returns null. Each builder can also return null when its own checks fail, so callers must
     * check the result. Example: type 2 with a null scope returns null from
     * createCustomSortAction.
     */
    @Override
	public CustomAtomicAction createCustomAction(int type, String handler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
        CustomAtomicAction action = null;
        switch (type) {
            case 1: {
                action = createCustomFilterAction(handler, scope, applyToType, applyTo, applyToTarget, params);
                break;
            }
            case 2: {
                action = createCustomSortAction(handler, scope, applyToType, applyTo, applyToTarget, params);
                break;
            }
            case 3: {
                action = createCustomSetParameterAction(handler, scope, applyToType, applyTo, applyToTarget, params);
                break;
            }
            case 4: {
                action = createCustomSetPropertyAction(handler, scope, applyToType, applyTo, applyToTarget, params);
                break;
            }
        }
        return action;
    }

    /**
     * Returns null when scope or params is null, or when applyToType is not 1 and applyTo is null.
     * Type 1 is the only apply type that accepts a null applyTo, which is what the default message
     * actions below pass. Params of any other class are skipped silently, so an array holding only
     * other kinds still yields an action, just with no children. The common fields are set after
     * the children are added.
     */
    CusBatchSetParameterAction createCustomSetParameterAction(String handler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
        if (scope == null || params == null || (applyToType != 1 && applyTo == null)) {
            return null;
        }
        JetRptCusBatchSetParameterAction action = new JetRptCusBatchSetParameterAction();
        action.setEditable();
        for (int i = 0; i < params.length; i++) {
            if (!(params[i] instanceof CusBatchSetParameterActionParam)) {
                continue;
            }
            componentLogic.add(action, (JetObject) params[i]);
        }
        setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, applyToTarget);
        return action;
    }

    /**
     * Same checks and order as createCustomSetParameterAction; only CusDoSortActionParam elements
     * become children.
     */
    CusDoSortAction createCustomSortAction(String handler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
        if (scope == null || params == null || (applyToType != 1 && applyTo == null)) {
            return null;
        }
        JetRptCusDoSortAction action = new JetRptCusDoSortAction();
        action.setEditable();
        for (int i = 0; i < params.length; i++) {
            if (!(params[i] instanceof CusDoSortActionParam)) {
                continue;
            }
            componentLogic.add(action, (JetObject) params[i]);
        }
        setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, applyToTarget);
        return action;
    }

    /**
     * Same checks and order as createCustomSetParameterAction; only CusDoFilterActionParam
     * elements become children.
     */
    CusDoFilterAction createCustomFilterAction(String handler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
        if (scope == null || params == null || (applyToType != 1 && applyTo == null)) {
            return null;
        }
        JetRptCusDoFilterAction action = new JetRptCusDoFilterAction();
        action.setEditable();
        for (int i = 0; i < params.length; i++) {
            if (!(params[i] instanceof CusDoFilterActionParam)) {
                continue;
            }
            componentLogic.add(action, (JetObject) params[i]);
        }
        setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, applyToTarget);
        return action;
    }

    /**
     * Same checks and order as createCustomSetParameterAction; only CusBatchSetPropertyActionParam
     * elements become children.
     */
    CusBatchSetPropertyAction createCustomSetPropertyAction(String handler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
        if (scope == null || params == null || (applyToType != 1 && applyTo == null)) {
            return null;
        }
        JetRptCusBatchSetPropertyAction action = new JetRptCusBatchSetPropertyAction();
        action.setEditable();
        for (int i = 0; i < params.length; i++) {
            if (!(params[i] instanceof CusBatchSetPropertyActionParam)) {
                continue;
            }
            componentLogic.add(action, (JetObject) params[i]);
        }
        setCustomAtomicCommons(action, handler, scope, applyToType, applyTo, applyToTarget);
        return action;
    }

    /**
     * Delegates with a null paramType array, which is handed to the action constructor unchanged.
     */
    @Override
	public CusSendMessageAction createCustomSendMessageAction(int builtInType, String scope, CustomActionParam[] params) {
        return createCustomSendMessageAction(builtInType, scope, null, params);
    }

    /**
     * There is no null check here, so a null params array throws NullPointerException in the loop.
     * Elements that are not CusSendMessageActionParam are skipped. The handler is null, scope,
     * apply-to and target are default-constructed keyword expressions, and the apply type is
     * Integer.MAX_VALUE, so the rules the other builders apply to applyTo are not used here.
     */
    @Override
	public CusSendMessageAction createCustomSendMessageAction(int builtInType, String scope, int[] paramType, CustomActionParam[] params) {
        JetRptCusSendMessageAction action = new JetRptCusSendMessageAction(builtInType, scope, paramType);
        action.setEditable();
        for (int i = 0; i < params.length; i++) {
            if (!(params[i] instanceof CusSendMessageActionParam)) {
                continue;
            }
            componentLogic.add(action, (JetObject) params[i]);
        }
        setCustomAtomicCommons(action, null, new JetRptAtomicParamKwdArgExp(), Integer.MAX_VALUE, new JetRptAtomicParamKwdArgExp(), new JetRptAtomicParamKwdArgExp());
        return action;
    }

    /**
     * With a non-empty catalog only the catalog constructor runs, and the sizing, location and URL
     * arguments are ignored. Otherwise each value is set in turn, and width and height are applied
     * only when autoSize is false. Unlike the other factories, this one does not call setEditable.
     */
    @Override
	public CusCustomizeCtrlAction createCustomCustomizeControlAction(String catalog, boolean autoSize, int width, int height, int locateType, int x, int y, String url) {
        JetRptCusCustomizeCtrlAction action;
        if (catalog == null || catalog.isEmpty()) {
            action = new JetRptCusCustomizeCtrlAction();
            action.setAutoSize(autoSize);
            if (!autoSize) {
                action.setWidth(width);
                action.setHeight(height);
            }
            action.setLocationType(locateType);
            action.setLocation(x, y);
            action.setContent(url);
        } else {
            action = new JetRptCusCustomizeCtrlAction(catalog);
        }
        return action;
    }

    /**
     * Passes each argument straight to its setter without checks; every custom builder calls this
     * after adding its children.
     */
    void setCustomAtomicCommons(CustomAtomicAction action, String handler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp applyToTarget) {
        action.setActionHandler(handler);
        action.setScope(scope);
        action.setApplyTo(applyToType, applyTo);
        action.setApplyToTarget(applyToTarget);
    }

	/**
	 * No null checks. The int expression is wrapped in a constant expression and used as the
	 * relation operator, functionName becomes the parameter value and columnName the parameter
	 * name.
	 */
	public CusDoFilterActionParam createCustomFilterActParam(AtomicParamArgExp columnName, int expression, AtomicParamArgExp functionName, int relation) {
        JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
        param.setEditable();
        param.setParamName(columnName);
        param.setParamValue(functionName);
        param.setParamRelationOp(createConstArgExp(expression));
        param.setLogicOperator(relation);
        return param;
    }

    /**
     * Returns null if any of the three expressions is null. relation goes straight to
     * setLogicOperator; the default filter action below passes -1.
     */
    @Override
	public CusDoFilterActionParam createCustomFilterActParam(AtomicParamArgExp key, AtomicParamArgExp operator, AtomicParamArgExp value, int relation) {
        if (key == null || operator == null || value == null) {
            return null;
        }
        JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
        param.setEditable();
        param.setParamName(key);
        param.setParamValue(value);
        param.setParamRelationOp(operator);
        param.setLogicOperator(relation);
        return param;
    }

    /**
     * A null name or value returns null; otherwise both expressions are stored on a new editable
     * parameter.
     */
    @Override
	public CusBatchSetParameterActionParam createCustomSetParamActParam(AtomicParamArgExp paramName, AtomicParamArgExp parameterValue) {
        if (paramName == null || parameterValue == null) {
            return null;
        }
        JetRptCusBatchSetParameterActionParam param = new JetRptCusBatchSetParameterActionParam();
        param.setEditable();
        param.setParameterName(paramName);
        param.setParameterValue(parameterValue);
        return param;
    }

    /**
     * argExp1 becomes the parameter name and argExp2 the value, and a null in either returns null.
     * The default sort action passes the "Sort On" reference as the name and "Sort Order" as the
     * value.
     */
    @Override
	public CusDoSortActionParam createCustomSortActParam(AtomicParamArgExp argExp1, AtomicParamArgExp argExp2) {
        if (argExp1 == null || argExp2 == null) {
            return null;
        }
        JetRptCusDoSortActionParam param = new JetRptCusDoSortActionParam();
        param.setEditable();
        param.setParamName(argExp1);
        param.setParamValue(argExp2);
        return param;
    }

    /**
     * Key, data type and value are all required; a null in any of them returns null.
     */
    @Override
	public CusSendMessageActionParam createCustomSendMessageActParam(AtomicParamArgExp key, AtomicParamArgExp type, AtomicParamArgExp value) {
        if (key == null || type == null || value == null) {
            return null;
        }
        JetRptCusSendMessageActionParam param = new JetRptCusSendMessageActionParam();
        param.setEditable();
        param.setParameterKey(key);
        param.setParameterDataType(type);
        param.setParameterValue(value);
        return param;
    }

    /**
     * Name and value are required, otherwise null; the default actions below never create this
     * kind.
     */
    @Override
	public CusBatchSetPropertyActionParam createCustomSetPropActionParam(AtomicParamArgExp name, AtomicParamArgExp value) {
        if (name == null || value == null) {
            return null;
        }
        JetRptCusBatchSetPropertyActionParam param = new JetRptCusBatchSetPropertyActionParam();
        param.setEditable();
        param.setPropertyName(name);
        param.setPropertyValue(value);
        return param;
    }

    /// AtomicParamArgExp
    @Override
	public AtomicParamConstArgExp createConstArgExp(Object value) {
        // Wraps any object as a constant expression; the int filter overload and the default
        // actions use it for operators and for the scope text.
        JetRptAtomicParamConstArgExp exp = new JetRptAtomicParamConstArgExp();
        exp.setConst(value);
        return exp;
    }

    @Override
	public AtomicParamRefArgExp createRefrenceArgExp(String refName) {
        // Builds a named reference expression; the default message actions use these as
        // placeholders such as "Column Name".
        JetRptAtomicParamRefArgExp exp = new JetRptAtomicParamRefArgExp();
        exp.setRefValue(refName);
        return exp;
    }

    @Override
	public AtomicParamJRObjArgExp createJRObjArgExp(JetObject jrObj) {
        // Wraps a report object as an expression value that an action can point at.
        JetRptAtomicParamJRObjArgExp exp = new JetRptAtomicParamJRObjArgExp();
        exp.setJRValue(jrObj);
        return exp;
    }

    @Override
	public AtomicParamKeywordArgExp createKeywordArgExp(int key) {
        // The keyword code is handed to the constructor; createCustomSendMessageAction uses the
        // no-argument form instead.
        return new JetRptAtomicParamKwdArgExp(key);
    }

    @Override
	public AtomicParamColArgExp createColumnArgExp(String column) {
        // Wraps a column name in a column expression without checking it.
        return new JetRptAtomicParamColumnArgExp(column);
    }
    /// end AtomicParamArgExp

    /*
     * Action
     */
    @Override
	public RptAtomicAction appendParamterTo(RptAtomicAction atomicAction, RptAtomicParam param) {
        // Attaches param in only two combinations: atomic type 1 with argument-info type 2, and
        // atomic type 4 with argument-info type 1. Any other pairing, or a null argument, leaves
        // the action unchanged. The action is still returned, so the result does not tell the
        // caller whether anything was added.
        if (atomicAction == null || param == null) {
            return atomicAction;
        }

        int type = atomicAction.getAtomicType();
        int argInfoType = param.getActionArgInfoType();
        if (type == 1
                && argInfoType == 2) {
            componentLogic.add((JetContainable) atomicAction, (JetObject) (param));
        } else if (type == 4
                && argInfoType == 1) {
            componentLogic.add((JetContainable) atomicAction, (JetObject) (param));
        }

        return atomicAction;
    }

    /**
     * Flattens each given action with expandAndGetAllAtomicAction and wraps every resulting atomic
     * action in a new editable sub action item, keeping the order. Null or empty input returns
     * null. No container lookup happens here; sharing through a container is done later by
     * addActionToActionContainer.
     */
    @Override
	public RptAction createAction(RptAction[] actions) {
        if (actions == null || actions.length == 0) {
            return null;
        }

        JetRptAction action = new JetRptAction();
        action.setEditable();
        int length = actions.length;
        for (int i = 0; i < length; i++) {
            RptAtomicAction[] atomicActions = actions[i].expandAndGetAllAtomicAction();

            for (int j = 0, jLength = atomicActions.length; j < jLength; j++) {
                JetRptSubActionItem item = new JetRptSubActionItem(atomicActions[j]);
                item.setEditable();
                componentLogic.add(action, item);
            }
        }
        return action;
    }

    /**
     * Same as the overload above but without expansion. Example: three atomic actions produce an
     * action with three items in the same order.
     */
    @Override
	public RptAction createAction(RptAtomicAction[] actions) {

        if (actions == null || actions.length == 0) {
            return null;
        }

        JetRptAction action = new JetRptAction();
        action.setEditable();
        int length = actions.length;

        for (int i = 0; i < length; i++) {
            JetRptSubActionItem item = new JetRptSubActionItem(actions[i]);
            item.setEditable();
            componentLogic.add(action, item);
        }
        return action;
    }

    /**
     * A null action returns null and a null array appends nothing. Each element is expanded and
     * its atomic actions are appended through addAtomicActionsToAction, so container sharing
     * applies.
     */
    @Override
	public RptAction appendToAction(RptAction action, RptAction[] actions) {
        if (action == null) {
            return null;
        }
        int count = actions == null ? 0 : actions.length;
        for (int i = 0; i < count; i++) {
            addAtomicActionsToAction(action, actions[i].expandAndGetAllAtomicAction());
        }
        return action;
    }

    /**
     * Appends the atomic actions as given, with no expansion.
     */
    @Override
	public RptAction appendToAction(RptAction action, RptAtomicAction[] actions) {
        if (action == null) {
            return null;
        }
        return addAtomicActionsToAction(action, actions);
    }

    /**
     * If the action's parent is a JetRptActionContainer, each atomic action is swapped for the
     * container's equal instance, or added to the container when none matches, so items under one
     * container share one atomic object. Without such a parent the given atomic action is used as
     * it is. Items always go to the end of the action.
     */
    RptAction addAtomicActionsToAction(RptAction action, RptAtomicAction[] actions) {
        if (action == null) {
            return null;
        }

        int count = actions == null ? 0 : actions.length;
        JetRptActionContainer container = null;
        // The cast requires every RptAction handled here to be a JetRptObject.
        Object parent = ((JetRptObject) action).getParent();
        if (parent != null && parent instanceof JetRptActionContainer) {
            container = (JetRptActionContainer) parent;
        }

        for (int i = 0; i < count; i++) {
            JetRptSubActionItem item = new JetRptSubActionItem(actions[i]);
            item.setEditable();
            // The item was built around actions[i] but is repointed at the shared instance before
            // it is attached.
            RptAtomicAction atomicAction = findOrAddAtomicAction(container, actions[i]);
            item.setAtomicAction(atomicAction);
            componentLogic.add((JetContainable) action, item);
        }
        return action;

    }

    /**
     * Returns the action unchanged unless indexOf finds the atomic action in it. The action's
     * items stay in place; the method only asks the parent container, if there is one, to drop its
     * equal atomic action, and removeFromContainer does that only when nothing refers to it.
     */
    @Override
	public RptAction removeAtomicActionFromAction(RptAction action, RptAtomicAction actomicAction) {
        if (action == null || actomicAction == null) {
            return action;
        }

        int index = action.indexOf(actomicAction);
        if (index < 0) {
            return action;
        }

        Object parent = ((JetRptObject) action).getParent();
        if (parent != null && parent instanceof JetRptActionContainer) {
            removeFromContainer((JetRptActionContainer) parent, actomicAction);
        }

        return action;
    }

    /*
     * container
     */
    @Override
	public RptAction addActionToActionContainer(
            JetRptActionContainer container, RptAction action) {
        // A null container returns the given action untouched. If the container already holds an
        // action that isEqual to it, that existing action is returned and the given one is not
        // added, so callers must use the return value. Otherwise the action is added, and each
        // item of type 2 is repointed at the container's shared atomic action, which is added when
        // missing. Items of other types keep their own atomic action.
        if (container == null) {
            return action;
        }
        RptAction a = null;
        Vector actions = container.getChildren();
        for (int i = 0, len = actions.size(); i < len; i++) {
            if (actions.get(i) instanceof RptAction
                    && ((RptAction) actions.get(i)).isEqual(action)) {
                a = (RptAction) actions.get(i);
                break;
            }
        }

        if (a == null) {
            componentLogic.add(container, (JetRptAction) action);
            Vector atomicActions = ((JetRptAction) action).getChildren();

            int count = atomicActions.size();
            for (int i = 0; i < count; i++) {
                RptSubActionItem item = (RptSubActionItem) atomicActions.get(i);
                if (item.getType() == 2) {
                    item.setAtomicAction(findOrAddAtomicAction(container, item.getAtomicAction()));
                }
            }
            return action;
        } else {
            return a;
        }
    }

    /**
     * Returns false when either argument is null or when other objects still refer to the action;
     * in those cases nothing changes.
     */
    @Override
	public boolean removeActionFromActionContainer(
            JetRptActionContainer container, RptAction action) {

        if (action == null || container == null) {
            return false;
        }
        if (((JetRptObject) action).getRefObjects().size() > 0) {
            return false;
        }

        JetContainable containable = (JetContainable) action;

        Vector vec = containable.getChildren();
        // detach the shared atomic actions, leaving each sub action item a private copy
        for (int i = 0; i < vec.size(); i++) {
            RptSubActionItem i1 = (RptSubActionItem) vec.get(i);
            // Items of type 1 keep their atomic action as it is; only the other items are cloned
            // and detached.
            if (i1.getType() != 1) {
                RptAtomicAction atomicAction =
                        i1.getAtomicAction();
                i1.setAtomicAction(atomicAction.cloneThis());
                removeAtomicActionFromAction(
                        action,
                        atomicAction);
            }
        }
        // The action leaves its container only after all of its items have been detached.
        componentLogic.remove((JetRptObject) action);
        return true;
    }

    /**
     * Scans the container's direct children for the first RptAtomicAction that isEqual to the
     * argument and returns it. Only when nothing matches is the argument added, which requires it
     * to be a JetRptAtomicAction. A null container returns the argument, so actions outside a
     * container keep their own instance. Example: two actions in one container that each hold an
     * equal filter end up sharing one atomic object, and the container holds a single copy.
     */
    private RptAtomicAction findOrAddAtomicAction(
            JetRptActionContainer container,
            RptAtomicAction atomicAction) {
        if (container == null) {
            return atomicAction;
        }
        RptAtomicAction atomicac = null;
        Vector actions = container.getChildren();
        for (int i = 0, len = actions.size(); i < len; i++) {
            if (actions.get(i) instanceof RptAtomicAction
                    && ((RptAtomicAction) actions.get(i)).isEqual(atomicAction)) {
                atomicac = (RptAtomicAction) actions.get(i);
                break;
            }
        }
        if (atomicac != null) {
            return atomicac;
        }

        componentLogic.add(container, (JetRptAtomicAction) atomicAction);
        return atomicAction;

    }

    /**
     * Removes the matching atomic action from the container when nothing references it.
     */
    private boolean removeFromContainer(JetRptActionContainer container,
            RptAtomicAction atomicAction) {

        // Returns false for a null container.
        if (container == null) {
            return false;
        }
        // add only searches the container and never changes it; a null result means the container
        // has no equal atomic action.
        RptAtomicAction atomicac = add(container, atomicAction);
        if (atomicac == null) {
            return false;
        }
        // Any object that still refers to the atomic action keeps it in the container, and false
        // is returned.
        if (((JetRptObject) atomicac).getRefObjects().size() > 0) {
            return false;
        } else {
            componentLogic.remove((JetRptObject) atomicac);
            return true;
        }
    }

    /**
     * Finds without changing the container: returns the first direct child that is an
     * RptAtomicAction and isEqual to the argument. It returns null when nothing matches or when
     * either argument is null.
     */
    private RptAtomicAction add(JetRptActionContainer container,
            RptAtomicAction atomicAction) {
        if (container == null || atomicAction == null) {
            return null;
        }
        RptAtomicAction atomic = null;
        @SuppressWarnings("rawtypes")
		Vector actions = container.getChildren();
        for (int i = 0, len = actions.size(); i < len; i++) {
            if (actions.get(i) instanceof RptAtomicAction
                    && ((RptAtomicAction) actions.get(i)).isEqual(atomicAction)) {
                atomic = (RptAtomicAction) actions.get(i);
                return atomic;
            }
        }
        return atomic;
    }

    /**
     * Both atomic actions must be found by indexOf, otherwise false; equal indexes return true
     * with no change. The items stay where they are and only their atomic action references are
     * swapped. Example: items [A, B, C] after exchanging A and C become [C, B, A].
     */
    @Override
	public boolean exchangeActomicActionOnAction(RptAction action, RptAtomicAction oldActomicAction,
            RptAtomicAction newActomicAction) {

        if (action == null || oldActomicAction == null || newActomicAction == null) {
            return false;
        }

        int oldIndex = action.indexOf(oldActomicAction);
        int newIndex = action.indexOf(newActomicAction);

        if (oldIndex == -1 || newIndex == -1) {
            return false;
        }
        
        if( oldIndex == newIndex) {
            return true;
        }
 
        
        RptSubActionItem item2 = action.getSubActionAt(oldIndex);
        RptSubActionItem newRptSubActionItem = action.getSubActionAt(newIndex);
        RptAtomicAction  oldAtomicAction = item2.getAtomicAction();
        
        item2.setAtomicAction(newRptSubActionItem.getAtomicAction());
        newRptSubActionItem.setAtomicAction(oldAtomicAction);        
        
        return true;  
    }

    /**
     * Moves by rotating atomic action references across fixed items; the items themselves never
     * move. to must lie within 0..count-1, otherwise false, and atomicAction must already be in
     * the action. Example with [A, B, C, D]: moving A from 0 to 2 shifts B and C left, giving [B,
     * C, A, D]. Moving D from 3 to 1 shifts B and C right, giving [A, D, B, C].
     */
    @Override
	public boolean moveAtomicAction(RptAction action,
            RptAtomicAction atomicAction, int to) {
        if (action == null || atomicAction == null) {
            return false;
        }

        Vector vec =
                ((JetContainable) action).getChildren();
        int count = vec.size();
        if (to < 0 || to >= count) {
            return false;
        }

        int from = action.indexOf(atomicAction);
        if (to == from) {
            return true;
        }

        int begin = from < to ? from : to;
        int end = from < to ? to : from;

        if (from < to) {
            RptAtomicAction temp = action.getSubActionAt(begin).getAtomicAction();
            int i = begin + 1;
            for (; i <= end; i++) {
                action.getSubActionAt(i - 1).setAtomicAction(
                        action.getSubActionAt(i).getAtomicAction());
            }

            action.getSubActionAt(end).setAtomicAction(temp);
        } else {
            RptAtomicAction temp = action.getSubActionAt(end).getAtomicAction();
            for (int i = end; i > begin; i--) {
                action.getSubActionAt(i).setAtomicAction(
                        action.getSubActionAt(i - 1).getAtomicAction());
            }

            action.getSubActionAt(begin).setAtomicAction(temp);
        }

        return true;
    }

    @Override
	public boolean addAtomicActionToAction(
            RptAction action, RptAtomicAction atomicAction, int index) {

        if (action == null || atomicAction == null) {
            return false;
        }
        JetRptSubActionItem item = new JetRptSubActionItem(atomicAction);
        item.setEditable();

        // Any index outside 0..count-1, including one equal to the current count, is replaced by
        // -1, and that value is what componentLogic.add receives as the position.
        if (index < 0
                || index >= ((JetContainable) action).getChildren().size()) {
            index = -1;
        }

        JetRptActionContainer container = null;
        // Only inside a container is the item repointed at the container's shared equal atomic
        // action, which is added when missing. Otherwise the item keeps the given atomic action.
        // After the null check the method always returns true.
        Object parent = ((JetRptObject) action).getParent();
        if (parent != null && parent instanceof JetRptActionContainer) {
            container = (JetRptActionContainer) parent;
            RptAtomicAction atomicAct =
                    findOrAddAtomicAction(container, atomicAction);
            item.setAtomicAction(atomicAct);
        }
        componentLogic.add((JetContainable) action, item, index);
        return true;
    }

    /**
     * Dispatches by action type 1..8 to a collector that returns an array of lists, one list per
     * kind of target. The slot order differs between collectors and is set by each one. Any other
     * type returns an empty array.
     */
    @Override
	public List[] getCustomizedActionCanApplyTo(IReport report, int type) {
        switch (type) {
            case (1): {
                return getCusFilterActCanApplyTo(report);
            }
            case (2): {
                return getCusSortActCanApplyTo(report);
            }
            case (3): {
                return getCusSetParamActCanApplyTo(report);
            }
            case (4): {
                return getCusSetPropActCanApplyTo(report);
            }
            case (5): {
                return getCusGotoPageActCanApplyTo(report);
            }
            case (6): {
                return getCusChgStyleActCanApplyTo(report);
            }
            case (7): {
                return getCusRotateActApplyTo(report);
            }
            case (8): {
                return getChgChartTypeActApplyTo(report);
            }
            default: {
                return new Vector[0];
            }
        }
    }

    /**
     * Slots: 0 holds the body's used data sets, where the list from getUsedDataSet replaces the
     * empty Vector; 1 section objects; 2 tables; 3 crosstabs; 4 charts. The if-else order puts an
     * object that matches several classes into the first matching slot only.
     */
    @SuppressWarnings("unchecked")
	protected List[] getCusFilterActCanApplyTo(IReport report) {
        List[] applyTo = new List[5];
        for (int i = 0; i < 5; i++) {
            applyTo[i] = new Vector();
        }
        applyTo[0] = report.getIRptBody().getUsedDataSet();

        TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
        // The first value from next() is discarded before the loop, and the walk ends at the first
        // null.
        iter.next();
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JetRptSectionObject) {
                applyTo[1].add(obj);
            } else if (obj instanceof JetRptNewTable) {
                applyTo[2].add(obj);
            } else if (obj instanceof JetRptCTCrossTab) {
            	applyTo[3].add(obj);
            } else if (obj instanceof JetRptChartPlatform) {
                applyTo[4].add(obj);
            }

            obj = iter.next();
        }

        return applyTo;
    }

    /**
     * Slots: 0 used data sets, 1 sections, 2 tables, 3 group panels other than GMarkers, 4 charts,
     * 5 crosstabs. Charts and crosstabs sit in the reverse order compared with the filter list, so
     * callers must index by action type.
     */
    @SuppressWarnings("unchecked")
	protected List[] getCusSortActCanApplyTo(IReport report) {
        List[] applyTo = new List[6];
        for (int i = 0; i < 6; i++) {
            applyTo[i] = new Vector<Object>();
        }
        applyTo[0] = report.getIRptBody().getUsedDataSet();

        TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
        iter.next();
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JetRptSectionObject) {
                applyTo[1].add(obj);
            } else if (obj instanceof JetRptNewTable) {
                applyTo[2].add(obj);
            } else if (obj instanceof JetRptGroupPanel) {
                if (!(obj instanceof JetRptGMarker)) {
                    applyTo[3].add(obj);
                }
            } else if (obj instanceof JetRptChartPlatform) {
                applyTo[4].add(obj);
            } else if (obj instanceof JetRptCTCrossTab) {
                applyTo[5].add(obj);
            }

            obj = iter.next();
        }

        return applyTo;
    }

    /**
     * Slot 0 holds the catalog names of the data sets used by a JetRptReport. Slot 1 is always
     * empty, and for other IReport implementations both slots stay empty.
     */
    @SuppressWarnings("unchecked")
	protected List[] getCusSetParamActCanApplyTo(IReport report) {
        List[] applyTo = new List[2];
        for (int i = 0; i < 2; i++) {
            applyTo[i] = new Vector();
        }
        if (report instanceof JetRptReport) {
            List<DataSet> datasets = (List<DataSet>) ((JetRptReport) report).getUsedDataSet();
            for (DataSet dataset : datasets) {
                applyTo[0].add(dataset.getCatalogName());
            }
        }

        return applyTo;
    }

    /**
     * Same slot layout as the filter collector: used data sets, sections, tables, crosstabs,
     * charts.
     */
    @SuppressWarnings("unchecked")
	protected List[] getCusGotoPageActCanApplyTo(IReport report) {
        List[] applyTo = new List[5];
        for (int i = 0; i < 5; i++) {
            applyTo[i] = new Vector();
        }
        applyTo[0] = report.getIRptBody().getUsedDataSet();

        TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
        iter.next();
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JetRptSectionObject) {
                applyTo[1].add(obj);
            } else if (obj instanceof JetRptNewTable) {
                applyTo[2].add(obj);
            } else if (obj instanceof JetRptCTCrossTab) {
                applyTo[3].add(obj);
            } else if (obj instanceof JetRptChartPlatform) {
                applyTo[4].add(obj);
            }
            obj = iter.next();
        }

        return applyTo;
    }

    /**
     * A single slot holding the report itself; the cast requires the report to be a JetObject.
     */
    @SuppressWarnings("unchecked")
    protected List[] getCusChgStyleActCanApplyTo(IReport report) {
        List[] applyTo = new List[1];
        for (int i = 0; i < 1; i++) {
            applyTo[i] = new Vector();
        }
        applyTo[0].add((JetObject) report);
        return applyTo;
    }

    /**
     * Slot 0 is always empty; slot 1 gets every JRObjectTemplate in the body tree.
     */
    @SuppressWarnings("unchecked")
	protected List[] getCusSetPropActCanApplyTo(IReport report) {
        List[] applyTo = new List[2];
        for (int i = 0; i < 2; i++) {
            applyTo[i] = new Vector();
        }

        TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
        iter.next();
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JRObjectTemplate) {
                applyTo[1].add(obj);
            }
            obj = iter.next();
        }

        return applyTo;
    }

    /**
     * Slot 0 holds tables and slot 1 holds crosstabs found in the body tree.
     */
    @SuppressWarnings("unchecked")
	protected List[] getCusRotateActApplyTo(IReport report) {
        List[] applyTo = new List[2];
        for (int i = 0; i < 2; i++) {
            applyTo[i] = new Vector();
        }
        TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
        iter.next();
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JetRptNewTable) {
                applyTo[0].add(obj);
            } else if (obj instanceof JetRptCTCrossTab) {
                applyTo[1].add(obj);
            }
            obj = iter.next();
        }

        return applyTo;
    }

    /**
     * A single slot holding every chart in the body tree.
     */
    @SuppressWarnings("unchecked")
	protected List[] getChgChartTypeActApplyTo(IReport report) {
        List[] applyTo = new List[1];
        for (int i = 0; i < 1; i++) {
            applyTo[i] = new Vector();
        }
        TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
        iter.next();
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JetRptChartPlatform) {
                applyTo[0].add(obj);
            }

            obj = iter.next();
        }

        return applyTo;
    }

    /**
     * Slots: 0 tables, 1 crosstabs, 2 charts; an object lands in the first slot whose class it
     * matches.
     */
    @SuppressWarnings("unchecked")
    protected List[] getConvertToActApplyTo(IReport report) {
        List[] applyTo = new List[3];
        for (int i = 0; i < 3; i++) {
            applyTo[i] = new Vector();
        }
        TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
        iter.next();
        Object obj = iter.next();
        while (obj != null) {
            if (obj instanceof JetRptNewTable) {
                applyTo[0].add(obj);
            } else if (obj instanceof JetRptCTCrossTab) {
                applyTo[1].add(obj);
            } else if (obj instanceof JetRptChartPlatform) {
                applyTo[2].add(obj);
            }
            obj = iter.next();
        }
        return applyTo;
    }

    /**
     * Returns the column names a custom action may use on the target, in this order: database
     * fields of the bound data container, then the dynamic formula names that ResourceTool files
     * under key 104, then summary names for plain group panels. A null universe throws
     * IllegalArgumentException. A target without a data set returns an empty list, though the data
     * container info has already been built by then.
     */
    @SuppressWarnings("unchecked")
	@Override
	public List getCanUsedColumnsOnApplyTo(JetUUniverse universe, JetRptObject actionApplyTo) {

        if (universe == null) {
            throw new IllegalArgumentException("Universe = null");
        }
        List fmls = new Vector();

        IDataContainer dataContainer = ReportTools.getDataContainer(actionApplyTo, true);
        DataContainerInfo dcInfo =
                DataContainerInfoFactory.newInstance().createDataContainerInfo(null, null, (JetObject) dataContainer, true, true, false);
        DataSet dataSet = ReportTools.getDataSet(actionApplyTo);
        if (dataSet == null) {
            return fmls;
        }

        List realFmls = dcInfo.getDbFields(true);
        Vector dynamic = dcInfo.getFmlNames(true);
        Map table = ResourceTool.classfyFmlNames(universe, new QueryInfoImpl(null, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), 0), dynamic);
        List dynamicFmls = (List) table.get(Integer.valueOf(104));
        if (realFmls != null) {
            for (int i = 0; i < realFmls.size(); i++) {
                fmls.add((String) realFmls.get(i));
            }
        }
        if (dynamicFmls != null) {
            for (int i = 0; i < dynamicFmls.size(); i++) {
                fmls.add((String) dynamicFmls.get(i));
            }
        }

        // Report panels and GMarkers are left out even though they pass the JetRptGroupPanel test;
        // the cast requires the data set to be a JetRptDataSet.
        if (actionApplyTo instanceof JetRptGroupPanel && !(actionApplyTo instanceof JetRptReportPanel) && !(actionApplyTo instanceof JetRptGMarker)) {
            Hashtable attomicHashtable = addAtomicActionsToAction(universe, (JetRptDataSet) dataSet);
            String[] blColumns = addBLColumnName((JetRptGroupPanel) actionApplyTo, attomicHashtable);
            for (int i = 0; i < blColumns.length; i++) {
                fmls.add(blColumns[i]);
            }
        }
        return fmls;

    }

    /// collects the summaries available to the data set, keyed by upper-case resource name
    private Hashtable addAtomicActionsToAction(JetUUniverse universe, JetRptDataSet dataSet) {
        Hashtable table = new Hashtable();

        if (dataSet == null) {
            return table;
        }
        String dataSource = dataSet.getDataSourceName();
        String query = dataSet.getQueryName();

        if (universe == null) {
            return table;
        }
        // Only JetUSummary entries are kept, and a later summary with the same upper-case name
        // replaces an earlier one in the table.
        Vector attomic = universe.getAvailableResourceEntitys(dataSource, query);
        int size = attomic.size();
        for (int i = 0; i < size; i++) {
            Object obj = attomic.elementAt(i);
            if (obj instanceof JetUSummary) {
                table.put(((JetUSummary) obj).getResourceNameInUpperCase(), (JetUSummary) obj);
            }
        }
        return table;

    }

    /**
     * Keeps a summary name when its group-by field is null or blank, or when its upper-cased value
     * equals the panel's groupBy value. Only the summary side is upper-cased, so "region" matches
     * a panel whose groupBy is "REGION" but not one whose groupBy is "Region". The order follows
     * Hashtable iteration and is not fixed.
     */
    private String[] addBLColumnName(JetRptGroupPanel groupPanel, Hashtable attomicHashtable) {
        Vector<String> v = new Vector<String>();
        Set<Map.Entry> set = attomicHashtable.entrySet();
        for (Map.Entry e : set) {
            String groupByFldName = ((JetUSummary) e.getValue()).getGroupByFld();
            if (groupByFldName != null) {
                groupByFldName = groupByFldName.toUpperCase();
            }
            if (groupByFldName == null || groupByFldName.trim().length() == 0 || groupByFldName.equals(groupPanel.groupBy.get())) {
                v.add((String) e.getKey());
            }
        }
        return v.toArray(new String[]{});
    }

    /**
     * The aggregate field's parent must be a JetRptCTCrossTab. A null field, or a crosstab without
     * a data set, returns an empty list.
     */
    @Override
	public List getCanUsedDynamicColumnsOnCrosstab(JetRptCTAggField crosstabAggField) {
        JetRptCTCrossTab ctNewTable = null;
        if (crosstabAggField != null) {
            ctNewTable = (JetRptCTCrossTab) crosstabAggField.getParent();
        }
        List list = new Vector();
        if (ctNewTable == null) {
            return list;
        }
        JetRptDataSet dataset = ctNewTable.getDataSet();
        if (dataset == null) {
            return list;
        }
        // Data resource types 0 and 3 use plain column names; every other type uses the
        // business-layer column names.
        boolean bUseColumn = dataset.getDataResourceType() == 0
                || dataset.getDataResourceType() == 3 ? true : false;

        // A header field qualifies when its depth is below the aggregate's depth on the same axis,
        // and duplicate names are dropped. Example: xdepth 2 accepts x-header fields at depths 0
        // and 1 only.
        int xDepthAmount = crosstabAggField.xdepth.intValue();
        int yDepthAmount = crosstabAggField.ydepth.intValue();
        Vector children = ctNewTable.getChildren();
        for (Object obj : children) {
            if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField ctHdDBField = (JetRptCTHdDBField) obj;
                int depth = ctHdDBField.depth.intValue();
                String columnName = bUseColumn ? ctHdDBField.columnName.get() : ctHdDBField.blColumnName.get();
                if (ctHdDBField.isXheader.booleanValue()) {
                    if (depth < xDepthAmount) {
                        if (!list.contains(columnName)) {
                            list.add(columnName);
                        }
                    }
                } else {
                    if (depth < yDepthAmount) {
                        if (!list.contains(columnName)) {
                            list.add(columnName);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
	public RptAction getReceiveBuildInFitlerMessageDefaultAction() {
        // Column, operator and value are reference placeholders, and relation is -1. Apply type 1
        // is what lets the null applyTo pass the builder's check, so the result here is not null.
        CusDoFilterActionParam filterParam = createCustomFilterActParam(
                createRefrenceArgExp("Column Name"),
                createRefrenceArgExp("Operator"),
                createRefrenceArgExp("Filter Value"),
                -1);

        CustomActionParam[] customParam = new CustomActionParam[]{filterParam};
        CustomAtomicAction filterAction = createCustomAction(
                1,
                "",
                createConstArgExp("Other in report..."),
                1,
                null,
                null,
                customParam);
        // The function name is set on the atomic action, which is then wrapped as the only item of
        // a new action.
        filterAction.setFunctionName("*Filter");
        return createAction(new CustomAtomicAction[]{filterAction});
    }

    @Override
	public RptAction getReceiveBuildInSortMessageDefaultAction() {
        // Builds a sort action the same way as the filter default, with "Sort On" as the name
        // placeholder and "Sort Order" as the value placeholder.
        CusDoSortActionParam sortParam = createCustomSortActParam(
                createRefrenceArgExp("Sort On"),
                createRefrenceArgExp("Sort Order"));

        CustomActionParam[] customParam = new CustomActionParam[]{sortParam};
        CustomAtomicAction sortAction = createCustomAction(
                2,
                "",
                createConstArgExp("Other in report..."),
                1,
                null,
                null,
                customParam);
        sortAction.setFunctionName("*Sort");
        return createAction(new CustomAtomicAction[]{sortAction});
    }

    @Override
	public RptAction getReceiveBuildInParameterMessageDefaultAction(int[] paramType) {
        AtomicParamRefArgExp key = null;
        AtomicParamRefArgExp value = null;
        // The placeholder names end in '*' when paramType is null, empty or starts with 0, and are
        // plain otherwise. Example: {0, 1} gives "Parameter Name*", while {2} gives "Parameter
        // Name".
        if (paramType == null || paramType.length == 0 || paramType[0] == 0) {
            key = createRefrenceArgExp("Parameter Name*");
            value = createRefrenceArgExp("Parameter Value*");
        } else {
            key = createRefrenceArgExp("Parameter Name");
            value = createRefrenceArgExp("Parameter Value");
        }
        CusBatchSetParameterActionParam param = createCustomSetParamActParam(
                key,
                value);
        CustomActionParam[] customParam = new CustomActionParam[]{param};
        CustomAtomicAction parameterAction = createCustomAction(
                3,
                "",
                createConstArgExp("Other in report..."),
                1,
                null,
                null,
                customParam);
        parameterAction.setFunctionName("*Parameter");
        return createAction(new CustomAtomicAction[]{parameterAction});
    }

    /**
     * Rejects null actions, referenced actions and objects that are not JetObjects. It first picks
     * the properties worth saving, then writes a plain header straight to out, then a GZIP body
     * with version fields, time zone and time, a name table, one instance header and the property
     * values. The GZIP stream is finished but not closed, so out stays open for the caller.
     */
    @Override
	public void writeCusCustomizeControlAction(CusCustomizeCtrlAction action, OutputStream out) throws IOException {
        if (action == null || action.isReferencedAction() || !(action instanceof JetObject)) {
            throw new IllegalArgumentException("Please check agument, Possible reasons: null object, Lib-Refered Action, Not JReport object.");
        }
        // a fresh instance of the same class gives the default values to compare against
        CusCustomizeCtrlAction original = null;
        // If the class cannot be instantiated, original stays null and every property is saved.
        try {
            original = (CusCustomizeCtrlAction) action.getClass().newInstance();
        } catch (Throwable t) {}
        Collection<JetProperty> c = ((JetObject) action).getProperties().values();
        List<JetProperty> properties = new Vector<JetProperty>();
        JetProperty p2 = null;
        // A property is kept when it carries change-by data, when the default instance has no
        // property of that name, or when its auto-value state or unit string differs from the
        // default. Example: both auto is skipped, both explicit with equal strings is skipped, and
        // one auto with one explicit is kept.
        for (JetProperty temp : c) {
            if (original != null) {
                if (temp.isSetAnyChangeBy()) {
                    properties.add(temp);
                } else {
                    p2 = ((JetObject) original).nameToProperty(temp.getName());
                    if (p2 != null) {
                        if (temp.isCurrentAutoValue()) {
                            if (p2.isCurrentAutoValue()) {
                                continue;
                            }
                        } else if (!p2.isCurrentAutoValue()) {
                            String s1 = temp.toUnitString();
                            String s2 = p2.toUnitString();
                            if ((s1 == null) ? (s2 == null) : s1.equals(s2)) {
                                continue;
                            }
                        }
                    }
                }
            }
            properties.add(temp);
        }
        // DataOutputStream writes straight through to out without a buffer of its own, so these
        // two ints come before the compressed bytes without a flush.
        DataOutputStream eout = new DataOutputStream(out);
        eout.writeInt(-566227701); /// identifier
        eout.writeInt(1); /// save version

        GZIPOutputStream gzipOut = new GZIPOutputStream(out);
        DataOutputStream dataOut = new DataOutputStream(gzipOut);
        dataOut.writeInt(1); /// modality version
        dataOut.writeInt(0); /// format version
        // The time zone and write time are recorded, but the reader skips them.
        Calendar currentTime = Calendar.getInstance();
        String timezoneID = currentTime.getTimeZone().getID();
        dataOut.writeUTF(timezoneID); /// timezoneID at write time.
        long currentTimeId = currentTime.getTime().getTime();
        dataOut.writeLong(currentTimeId); // current Time.
        dataOut.writeInt(0); /// user
        // The reader skips exactly this many reserved bytes.
        dataOut.writeInt(0); /// length of the reserved bytes

        {   //-----------------------MetaDataBlock ------------------
            // The name table: position i holds the name of properties.get(i), and each value below
            // refers back to that position.
            dataOut.writeInt(1); /// metadata version
            dataOut.writeInt(properties.size()); /// metadata-types
            for (int i = 0, len = properties.size(); i < len; i++) {
                JetProperty property = properties.get(i);
                dataOut.writeUTF(property.getName());   /// property name
            }
        }
        dataOut.flush();
        {   //--------------------Instance ----header
            dataOut.writeInt(1);/* instance count.*/
            dataOut.writeByte(224); /// header mark
            // Class and instance names are written as length-prefixed bytes in Java's "Unicode"
            // charset (UTF-16 with a byte-order mark), and the reader decodes them with the same
            // charset.
            byte[] classBytes = action.getClass().getName().getBytes("Unicode");
            dataOut.writeInt(classBytes.length);
            dataOut.write(classBytes);
            // Falls back to the instance prefix when no instance name is set directly.
            String instName = ((JetObject) action).getInstNameDirectly();
            if (instName == null) {
                instName = ((JetObject) action).getInstancePrefix();
            }
            byte[] prefixBytes = instName.getBytes("Unicode");
            dataOut.writeInt(prefixBytes.length);
            dataOut.write(prefixBytes);
            dataOut.writeByte(225); /// header end mark
        }

        {   //Block No.2 used-object/Properties
            int propSize = properties.size();
            // The property count is written again here, and the reader reads it as the loop count
            // of the property block.
            dataOut.writeInt(propSize);
            dataOut.flush();
            for (int i = 0; i < propSize; i++) {
                JetProperty p = properties.get(i);
                dataOut.writeInt(i); /// index of property
                // Change-by data wins over the auto-value state, which in turn wins over an
                // explicit value.
                if (p.isSetAnyChangeBy()) {
                    dataOut.writeByte(210); /// changed-by marker
                    byte[] changedByBytes = p.saveFullChangeBy().getBytes("Unicode");
                    dataOut.writeInt(changedByBytes.length);
                    dataOut.write(changedByBytes);
                } else if (p.isCurrentAutoValue()) {
                    // No value. Default mark
                    dataOut.writeByte(208);
                } else {
                    dataOut.writeByte(209); /// value marker
                    // A JetBigString gets the long-string marker and is written in slices; any
                    // other property is written as one length-prefixed byte array.
                    if (p instanceof JetBigString) {
                        dataOut.writeByte(207); /// long string marker
                        String value = p.toUnitString();
                        boolean isValueNull = (value == null);
                        dataOut.writeBoolean(isValueNull);
                        if (!isValueNull) {
                            // long values are written in slices to stay within the limit of writeUTF
                            int count = value.length() / 1240;
                            // Example: 3000 characters give count 2, two slices of 1240, then a
                            // 520-character remainder. Exactly 1240 characters give count 1 and an
                            // empty remainder, which is still written because the reader always
                            // reads it.
                            dataOut.writeInt(count);
                            int offset = 0;
                            for (int j = 0; j < count; j++) {
                                dataOut.writeUTF(value.substring(offset, offset + 1240));
                                offset += 1240;
                                dataOut.flush();
                            }
                            dataOut.writeUTF(value.substring(offset));/// write the remainder.
                        }
                    } else {
                        dataOut.writeByte(192); /// string marker
                        String unitValue = p.toUnitString();
                        // The boolean marks a null unit string, and no bytes follow when it is
                        // true.
                        boolean emptyFlag = unitValue == null;
                        dataOut.writeBoolean(emptyFlag);
                        if (!emptyFlag) {
                            byte[] valueBytes = unitValue.getBytes("Unicode");
                            dataOut.writeInt(valueBytes.length);
                            dataOut.write(valueBytes);
                        }
                    }
                }
                if (i % 10 == 0) {
                    dataOut.flush();
                }
            }
            dataOut.writeByte(226); /// end of properties
        }

        dataOut.writeByte(239); /// end code
        dataOut.flush();
        // finish writes the GZIP trailer without closing out.
        gzipOut.finish();
    }

    /**
     * Throws an exception when the stream was not written by this API or uses a higher format version.
     */
    @SuppressWarnings("unchecked")
	@Override
	public CusCustomizeCtrlAction readCusCustomizeControlAction(InputStream in) throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        // fin and the GZIP stream both read from in. DataInputStream reads only the bytes each
        // call asks for, so the compressed data starts right after the two header ints.
        DataInputStream fin = new DataInputStream(in);

        // A mismatch throws IllegalAccessException rather than IOException.
        if (fin.readInt() != -566227701) {
            throw new IllegalAccessException("What your inputted is not fit this API.");
        }

        if (fin.readInt() != 1) {
            throw new IllegalAccessException("What your inputted is created by higher(or internal) Version. ");
        }
        GZIPInputStream zipInput = new GZIPInputStream(in);
        DataInputStream dataIn = new DataInputStream(zipInput);
        dataIn.readInt(); /// modality version
        // Only schema format 0 is understood; any other value throws at the end of the method.
        int schema_format = dataIn.readInt();
        dataIn.readUTF(); /// timezone ID
        dataIn.readLong(); /// write time
        dataIn.readInt(); /// user
        int customizeReserver = dataIn.readInt();
        if (customizeReserver > 0) {
            dataIn.readFully(new byte[customizeReserver]);
        }
        if (schema_format == 0) {
            // A metadata version above 1 is rejected.
            if (dataIn.readInt() > 1) {
                throw new UnsupportedOperationException("What your inputted is created by higher Version");
            }
            int propertiesCount = dataIn.readInt();
            // Maps each Integer position to its property name in write order, so the value indexes
            // below resolve back to names.
            Map propertiesTable = new Hashtable(propertiesCount);
            for (int p = 0; p < propertiesCount; p++) {
                propertiesTable.put(p, dataIn.readUTF());
            }
            if (dataIn.readInt() != 1) { /// instance count
                throw new UnsupportedOperationException("What your inputted is created by higher Version");
            }
            dataIn.readByte(); /// header mark
            byte[] classBytes = new byte[dataIn.readInt()];
            dataIn.readFully(classBytes);
            // The class is loaded by name and created with its no-arg constructor, and the cast
            // then requires a CusCustomizeCtrlAction.
            CusCustomizeCtrlAction returnValue = (CusCustomizeCtrlAction) Class.forName(new String(classBytes, "Unicode")).newInstance();
            byte[] classNameBytes = new byte[dataIn.readInt()];
            dataIn.readFully(classNameBytes);
            String instContext = new String(classNameBytes, "Unicode");
            ((JetObject) returnValue).setInstNameDirectly(instContext);
            // readByte is signed, so the bytes written as 225, 239, 210, 208, 192 and 207 read
            // back as -31, -17, -46, -48, -64 and -49. One property block is read per header-end
            // mark; the writer emits exactly one block.
            int marker = dataIn.readByte();
            while (marker == -31) { /// header end mark
                int count = dataIn.readInt();
                for (int m = 0; m < count; m++) {
                    int index = dataIn.readInt();
                    // A name the new instance does not know gives a null p. Its value is still
                    // consumed from the stream so reading stays aligned, but it is then dropped.
                    JetProperty p = ((JetObject) returnValue).nameToProperty((String) propertiesTable.get(index));

                    int property_type = dataIn.readByte();

                    if (property_type == -46) { /// changed-by marker
                        byte[] changedBytes = new byte[dataIn.readInt()];
                        dataIn.readFully(changedBytes);
                        String changedBy = new String(changedBytes, "Unicode");
                        if (p != null) {
                            p.loadFullChangeBy(changedBy);
                        }
                    } else if (property_type == -48) { /// default marker
                        // A default marker restores auto value only where the property allows it;
                        // otherwise the property keeps its constructed value.
                        if (p != null && p.isEnableAutoValue()) {
                            p.setAsAutoValue(true);
                        }
                    } else {
                        // Any marker other than changed-by or default is treated as a value marker
                        // without being checked.
                        int value_type = dataIn.readByte();
                        if (value_type == -64) { /// string marker
                            boolean emptyFlag = dataIn.readBoolean();
                            if (emptyFlag) {
                                if (p != null) {
                                    p.setUnitValue(null);
                                }
                            } else {
                                byte[] stringBytes = new byte[dataIn.readInt()];
                                dataIn.readFully(stringBytes);
                                String value = new String(stringBytes, "Unicode");
                                if (p != null) {
                                    p.setUnitValue(value);
                                }
                            }
                        } else {
                            if (value_type != -49) { /// long string marker
                                throw new UnsupportedOperationException("What your inputted is created by higher Version");
                            }
                            boolean emptyFlag = dataIn.readBoolean();
                            if (emptyFlag) {
                                if (p != null) {
                                    p.setUnitValue(null);
                                }
                            } else {
                                int slice_count = dataIn.readInt();
                                StringBuilder builder = new StringBuilder();
                                for (int j = 0; j < slice_count; j++) {
                                    builder.append(dataIn.readUTF());
                                }
                                // The remainder always follows the slices, as the writer emits it
                                // even when it is empty.
                                builder.append(dataIn.readUTF());
                                String value = builder.toString();
                                if (p != null) {
                                    p.setUnitValue(value);
                                }
                            }
                        }
                    }
                }
                // The end-of-properties byte is read and not checked.
                dataIn.readByte(); /// end of properties
                marker = dataIn.readByte();
                // Any byte other than the end code or another header-end mark leaves the loop and
                // throws.
                if (marker == -17) { /// end code
                    ((JetObject) returnValue).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.refName)).set("");
                    return returnValue;
                }
            }
            throw new UnsupportedOperationException("What your inputted is created by higher Version");
        }
        throw new UnsupportedOperationException("What your inputted is created by higher Version.");
    }

    /**
     * Collects the mapping and business-layer column names that the custom actions use directly.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void collectActionDirectUsedSelfResource(RptAction reportAction, QueryInfo query, Map resourceCollectCache) {
        // Does nothing for a null action.
        if (reportAction == null) {
            return;
        }

        // The cache maps a QueryInfo to its ObjectResourceInfo and fills entries on demand, so one
        // entry per query collects names across calls.
        ObjectResourceInfo jri = (ObjectResourceInfo) resourceCollectCache.get(query);
        if (jri == null) {
            jri = new ObjectResourceInfo();
            resourceCollectCache.put(query, jri);
        }
        RptAtomicAction[] atomics = reportAction.expandAndGetAllAtomicAction();
        for (RptAtomicAction atomicAction : atomics) {
            if (atomicAction == null) {
                continue;
            }
            List params = atomicAction.getAtomicParams();
            int size = params == null ? 0 : params.size();
            // Atomic type 1 and actions without parameters are skipped. Every other atomic action
            // is cast to CustomAtomicAction and its params to CustomActionParam, so other kinds
            // throw ClassCastException.
            if (size == 0 || atomicAction.getAtomicType() == 1) {
                continue;
            }
            for (int i = 0; i < size; i++) {
                CustomActionParam param = (CustomActionParam) (params.get(i));
                switch (((CustomAtomicAction) atomicAction).getCustomizeActionType()) {
                    // For case 3 with apply type 1, a parameter name held as an expression of type
                    // 65541 is recorded as a mapping name under the caller's query.
                    case 3: {
                        if (((CustomAtomicAction) atomicAction).getApplyToType() == 1) {
                            AtomicParamArgExp param1 = param.getName();
                            if (param1.getArgumentExpType() == 65541) {
                                String pName = (String) ((AtomicParamValueArgExp) param1).getValue();
                                jri.addMappingName(pName);
                            }
                        }
                        break;
                    }
                    case 1:
                    case 2: {
                        // For cases 1 and 2, when applyTo has expression type 65539 its value is
                        // taken as the target report object. A missing object, container, data set
                        // or query info skips the param.
                        AtomicParamArgExp value = ((CustomAtomicAction) atomicAction).getApplyTo();
                        if (value.getArgumentExpType() == 65539) {
                            JetRptObject o = (JetRptObject) ((AtomicParamValueArgExp) value).getValue();
                            if (o != null) {
                                IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(o);
                                DataSet ds = dc == null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
                                QueryInfo inforef = ds != null ? ds.getQueryInfo() : null;
                                if (inforef != null) {
                                    AtomicParamArgExp param1 = param.getName();
                                    if (param1.getArgumentExpType() == 65541) {
                                        String pName = (String) ((AtomicParamValueArgExp) param1).getValue();
                                        // Names go to the target data set's query entry rather
                                        // than the caller's, and that entry is created when it is
                                        // absent.
                                        ObjectResourceInfo refInfo = (ObjectResourceInfo) resourceCollectCache.get(inforef);
                                        if (refInfo == null) {
                                            refInfo = new ObjectResourceInfo();
                                            resourceCollectCache.put(inforef, refInfo);
                                        }
                                        // Resource type 2 records a business-layer column name;
                                        // every other type records a mapping name.
                                        if (inforef.getDataResoureType() == 2) {
                                            refInfo.addBLColumnName(pName);
                                        } else {
                                            refInfo.addMappingName(pName);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
