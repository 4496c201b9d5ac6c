package jet.reportLogic.objectLogic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CusSendMessageAction;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.universe.JetUUniverse;

/**
 * Builds and edits report event actions. It covers JavaScript and custom actions with their
 * parameters, and argument expressions of five kinds: constant, reference by name, report object,
 * keyword and column. It also composes RptAction values from atomic actions, places actions in
 * action containers, and writes and reads customize-control actions on streams. Methods that
 * change an action return an RptAction, so callers should keep the returned value and not assume
 * the argument was changed in place.
 */
public interface EventActionLogic {
    
/*    For Executing java -script. name is the specific name given to the action,
    expression and action_params are the expression String that javascript depends on 
    and the action param used in the javascript*/
    JSAction createJSAction(String name,
    						String expression,
    						AtomicParamArgExp param,
    						JSActionParam[] params);
/*    define a dependency between the RptParamter and the data-flow column*/
    JSActionParam createJSActionParam(String name,
    								  String data,
    								  AtomicParamArgExp ref);
    
    /**
     * @param type
     * @param name
     * @param customObject
     * @param customAction
     * @param prompt
     * @param msgBoxType
     * @param actionParams
     * @return
     */
    CustomAtomicAction createCustomAction(int type, String name,
            AtomicParamArgExp customObject, int customAction,
            AtomicParamArgExp prompt, AtomicParamArgExp msgBoxType,
            CustomActionParam[] actionParams);
    
    /**
     * create a custom message action(send message)
     * @param type
     * @param name
     * @param actionParams
     * @return
     */
    CusSendMessageAction createCustomSendMessageAction(int type,String name,CustomActionParam[] actionParams);
    
    /**
     * create a custom message action(send message)
     * @param type
     * @param name
     * @param Ids
     * @param actionParams
     * @return
     */
    CusSendMessageAction createCustomSendMessageAction(int type,String name,int[] Ids,CustomActionParam[] actionParams);
    
    /**
     * create custom customize control action
     * for batch set filter action.  
     * @return
     */
    CusDoFilterActionParam createCustomFilterActParam(AtomicParamArgExp field,AtomicParamArgExp operator,AtomicParamArgExp oper1,int oper1Type);
    
    /**
    * create custom customize control action for 
     * batch set param action.
     */
    CusBatchSetParameterActionParam createCustomSetParamActParam(AtomicParamArgExp param,AtomicParamArgExp value);
    
    /**
     * create custom customize control action for
     * batch set sort action
     * @return
     */
    CusDoSortActionParam createCustomSortActParam(AtomicParamArgExp sortField,AtomicParamArgExp sortType);
    
    /**
     * create cusotm customize control action for 
     * batch send message action
     * @param messageType
     * @param messageId
     * @param messageData
     */
    CusSendMessageActionParam createCustomSendMessageActParam(AtomicParamArgExp messageType,AtomicParamArgExp messageId,AtomicParamArgExp messageData);
    
    /**
     * create custom customize control action for 
     * batch set property action
     * @param controlId
     * @param controlProp
     */
    CusBatchSetPropertyActionParam createCustomSetPropActionParam(AtomicParamArgExp controlId,AtomicParamArgExp controlProp);
    
    /**
     * @param value
     * @return
     */
    AtomicParamConstArgExp createConstArgExp(Object value);
    
    /**
     * @param name
     * @return
     */
    AtomicParamRefArgExp createRefrenceArgExp(String name);
    
    /**
     * @param object
     * @return
     */
    AtomicParamJRObjArgExp createJRObjArgExp(JetObject object);
    
    /**
     * @param keyword
     * @return
     */
    AtomicParamKeywordArgExp createKeywordArgExp(int keyword);
    
    /**
     * @param name
     * @return
     */
    AtomicParamColArgExp createColumnArgExp(String name);
    
    /**
     * @param param
     */
    RptAtomicAction appendParamterTo(RptAtomicAction atomicAction, RptAtomicParam param);
    
    /**
     * @param actions
     * @return
     */
    RptAction createAction(RptAction[] actions);
    
    /**
     * @param atomicActions
     * @return
     */
    RptAction createAction(RptAtomicAction[] atomicActions);
    
    /**
     * @param atomicActions
     * @return
     */
    RptAction appendToAction(RptAction action, RptAction[] atomicActions);
    
    /**
     * @param atomicActions
     * @return
     */
    RptAction appendToAction(RptAction action, RptAtomicAction[] atomicActions);
    
    /**
     * remove atomic action from action container.
     * 
     * @param action it might be a single atomic action or action container
     * @param atomicAction
     * @return
     */
    RptAction removeAtomicActionFromAction(RptAction action, RptAtomicAction atomicAction);
    
    /**
     * @param actionContainer
     * @param action
     */
    RptAction addActionToActionContainer(JetRptActionContainer actionContainer, RptAction action);
    
    /**
     * @param actionContainer
     * @param action
     * @return
     */
    boolean removeActionFromActionContainer(JetRptActionContainer actionContainer, RptAction action);
    
    /**
     * @param action
     * @param sourceAction
     * @param targetAction
     * @return
     */
    boolean exchangeActomicActionOnAction(RptAction action, RptAtomicAction sourceAction,
            RptAtomicAction targetAction);
    
    /**
     * @param action
     * @param atomicAction
     * @param offset
     * @return
     */
    boolean moveAtomicAction(RptAction action, RptAtomicAction atomicAction, int offset);
    
    /**
     * @param action
     * @param atomicAction
     * @param toIndex
     * @return
     */
    boolean addAtomicActionToAction(RptAction action, RptAtomicAction atomicAction, int toIndex);
    
    /**
     * @param report
     * @param type
     * @return
     */
    List[] getCustomizedActionCanApplyTo(IReport report, int type);
    
    /**
     * get fields that can be used in the given report object on apply-to.
     * 
     * @param universe
     * @param reportObject
     * @return
     */
    List getCanUsedColumnsOnApplyTo(JetUUniverse universe, JetRptObject reportObject);
    
    /**
     * get the crosstab's fields that can be used just in dynamic expression on crosstab.
     * 
     * @param cTAggField
     * @return
     */
    List getCanUsedDynamicColumnsOnCrosstab(JetRptCTAggField cTAggField);
    
    /**
     * Returns the default action used when a built-in filter message is received.
     */
    RptAction getReceiveBuildInFitlerMessageDefaultAction();
    
    /**
     * Returns the default action used when a built-in sort message is received.
     */
    RptAction getReceiveBuildInSortMessageDefaultAction();
    
    /**
     * Same as the filter and sort defaults, but for parameter messages; the ids select which
     * message IDs the action is built for.
     */
    RptAction getReceiveBuildInParameterMessageDefaultAction(int[] ids);
    
    /**
     * The name, double-click flag and param describe the action. displayX, displayY, width and
     * height give where the control is shown and how large it is. imageUrl is the image for it.
     */
    CusCustomizeCtrlAction createCustomCustomizeControlAction(String name, boolean isDoubleClick, int param,
            int displayX, int displayY, int width, int height,String imageUrl);
    
    /**
     * Writes the action to the given stream. Besides I/O failures, callers must be ready for
     * IllegalArgumentException.
     */
    void writeCusCustomizeControlAction(CusCustomizeCtrlAction cusCusCtrlAct, OutputStream out)
            throws IOException, IllegalArgumentException;
    
    /**
     * Reads an action from the stream. Along with IOException, the declared
     * InstantiationException, IllegalAccessException and ClassNotFoundException are the checked
     * exceptions of loading and creating a class by name, so callers must handle all four.
     */
    CusCustomizeCtrlAction readCusCustomizeControlAction(InputStream in) throws IOException,
            InstantiationException, IllegalAccessException, ClassNotFoundException;
    
    
    /**
     * collect direct used self-owned resource resided on report-object.
     * @param action
     * @param queryInfo
     * @param transferParams
     */
    void collectActionDirectUsedSelfResource(RptAction action, QueryInfo queryInfo, Map transferParams);
}
