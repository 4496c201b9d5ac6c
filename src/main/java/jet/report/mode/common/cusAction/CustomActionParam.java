/*
 * Base contract for every custom action parameter: a type code, a name and a value, the name and
 * value given as argument expressions, plus an equality test against another parameter.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * !!行为每项参数可为参数表达式或准确类型
 * */
public interface CustomActionParam extends RptAtomicParam{
	/**
	 * Each code here equals the CustomAtomicAction type code of the matching action, for example
	 * DODRILL_ACTION_PARAM 0xa and CUS_DODRILL_ACTION 10, or SENDMESSAGE_ACTION_PARAM 0xb and
	 * CUS_SENDMESSAGE_ACTION 11.
	 */
	public static final int SETPARAMETER_ACTION_PARAM = 0x3;
	public static final int SETPROPERTY_ACTION_PARAM = 0x4;
	
	public static final int CHANGECHARTTYPE_ACTION_PARAM = 0x8;
	public static final int CONVERTTO_ACTION_PARAM = 0x9;
	public static final int DODRILL_ACTION_PARAM = 0xa;
	public static final int DOROTATE_ACTION_PARAM = 0x7;
	public static final int DOFILTER_ACTION_PARAM = 0x1;
	public static final int DOSORT_ACTION_PARAM = 0x2;
	public static final int GOTOPAGE_ACTION_PARAM = 0x5;
	public static final int SETSTYLE_ACTION_PARAM = 0x6;
	
	public static final int SENDMESSAGE_ACTION_PARAM = 0xb;
	
	/**
	 * 参数type值可取值如以上或如CombineUtil.TYPE_CLC_COLOR,TYPE_CLC_BGCOLOR等
	 * */ 
	public int getCusActionParamType();

	/**
	 * AtomicParamColArgExp or String
	 * */
	public AtomicParamArgExp getName();
	/**
	 * 值相当于上面所说的argument,可以用上述的arg参数表达
	 * */
	public AtomicParamArgExp getValue();

	/**
	 * 两个Action是否相等
	 * 
	 * @param cusActParam
	 * @return
	 */
	public boolean isEqualCusActParam(CustomActionParam cusActParam);
}
