/*
 * Base contract for custom actions: each carries an int type code with a matching starred name, a
 * handler name, a scope, an apply-to target with its type, a function name and a parameter list.
 * The list is replaced as a whole array and pruned one parameter at a time. The scope and apply-to
 * setters return an argument expression rather than void.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * 行为的新的数据模型
 * */
public interface CustomAtomicAction extends RptAtomicAction{
	/**
	 * Type codes run from 1 to 12 with no gaps, each paired with a name that starts with an
	 * asterisk, such as 2 and "*Sort".
	 */
	public final static int CUS_DOFILTER_ACTION = 1;
	public final static String NAME_CUS_DOFILTERACTION = "*Filter";
	public final static int CUS_DOSORT_ACTION = 2;
	public final static String NAME_CUS_DOSORTACTION = "*Sort";//排序,注意sort的目标为混合类型(列索引可能是字符串)
	public final static int CUS_SETPARAM_ACTION = 3;
	public final static String NAME_CUS_SETPARAMACTION = "*Parameter";
	
	public final static int CUS_SETPROP_ACTION = 4;
	public final static String NAME_CUS_SETPROPACTION = "*Property";
	
	public final static int CUS_GOTOPAGE_ACTION = 5;//跳页在多个Action作用域中一般为无效行为
	public final static String NAME_CUS_GOTOPAGEACTION = "*GotoPage";
	public final static int CUS_CHANGESTL_ACTION = 6;
	public final static String NAME_CUS_CHANGESTLACTION = "*ChangeStyle";
	
	public final static int CUS_DOROTATE_ACTION = 7;
	public final static String NAME_CUS_DOROTATEACTION ="*Rotate";
	public final static int CUS_CHGCHARTTYPE_ACTION = 8; 
	public final static String NAME_CUS_CHANGECHARTTYPEACTION = "*ChartType";
	public final static int CUS_COVERTTO_ACTION = 9;//转至某一指定单元/图表
	public final static String NAME_CUS_DOCONVERTCTION = "*Convert";
	public final static int CUS_DODRILL_ACTION = 10;//自定义行为中的钻取行为
	public final static String NAME_CUS_DODRILLACTION = "*Drill";
	
	public final static int CUS_SENDMESSAGE_ACTION = 11;
	public final static String NAME_CUS_SENDMESSAGEACTION = "*SendMessage";
	
	public final static int CUS_CUSTOMIZECONTRL_ACTION = 12;//自定义其它控件,主要是通过Script，把一张表格放置在另一张表格中
	public final static String NAME_CUS_CUSTOMIZECONTROLACTION = "*CustomizedControl";
	
	/**
	 * Apply-to codes: REPORT, SELF and WEBCTRL are 0, 1 and 2, while OTHER sits far from them at
	 * Integer.MAX_VALUE.
	 */
	public final static int CUS_APPLYTO_REPORT = 0;
	public final static int CUS_APPLYTO_SELF = 1;
	public final static int CUS_APPLYTO_WEBCTRL = 2;
	
	public final static int CUS_APPLYTO_OTHER = 0x7fffffff;//Integer.MAX_VALUE
	
	
	/**
	 * The action type code, to compare with the constants from CUS_DOFILTER_ACTION up to
	 * CUS_CUSTOMIZECONTRL_ACTION.
	 */
	public int getCustomizeActionType();
	
	/**获取Action Handler name*/
	public String getActionHandler();
	/**设置Action Handler name*/
	public void setActionHandler(String handlerName);
	/**
	 * 获得Action作用域
	 */
	public AtomicParamArgExp getScope();
	public AtomicParamArgExp setScope(AtomicParamArgExp scope);
	
	/**
	 * 返回应用目标参数。
	 * @return CtrlCoRef | CustomizedComArgExp
	 */
	public AtomicParamArgExp getApplyTo();
	
	/**
	 * 设置应用目标
	 * @param applyToType 应用目标
	 * @param applyTo 可接受的参数 ctrlcorefs | customizedcomargexp
	 */
	public AtomicParamArgExp setApplyTo(int applyToType,
			AtomicParamArgExp applyTo);
	
	/**
	 * 应用到自身。
	 * @return
	 */
	public boolean isApplyToSelf();

	/**获取是CusAction还是Report,还是ItemControl*/
	public int getApplyToType();
	
	/**设置ApplayToTarge的节点*/	
	public AtomicParamArgExp setApplyToTarget(final AtomicParamArgExp cusActAppTo);
	/**获取ApplayToTarge的节点*/
	public AtomicParamArgExp getApplyToTarget();
	
	/**得到CustomActionParam的name*/
	public String getFunctionName();
	public void setFunctionName(String name);
	/**
	 * Replaces the parameter set with a whole array, while removeParam drops one given parameter;
	 * how a parameter is matched is left to the implementation.
	 */
	public void setParams(CustomActionParam[] params);
	public void removeParam(CustomActionParam param);
	

}
