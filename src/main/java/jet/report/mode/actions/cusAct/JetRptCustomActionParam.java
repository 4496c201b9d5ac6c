/*
 * Base for customized action parameters: it stores each operand as a child argument expression and
 * keeps that operand's position in a JetNumber index supplied by the subclass.
 * getValueFromChildren and setParameter read and write children through those indexes. isEqual
 * hands over to the subclass's isEqualCusActParam once the argument info types match, and clone
 * returns a deep duplicate.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 客户化动作参数定义
 */
public abstract class JetRptCustomActionParam extends JetRptAtomicParam implements CustomActionParam {

	/**
	 * Constructor of JetRptCustomActionParam.
	 */
	public JetRptCustomActionParam() {
		super();
	}

	/**
	 * 获取动作参数信息类型
	 */
	public int getActionArgInfoType() {
		return 1;
	}

	/**
	 * 类型相同时按客户化动作参数比较是否相等
	 */
	public boolean isEqual(RptAtomicParam argInfo) {
		if(argInfo == null || argInfo.getActionArgInfoType() != getActionArgInfoType())
			return false;

		CustomActionParam cap = (CustomActionParam)argInfo;
		return isEqualCusActParam(cap);
	}

	/**
	 * 根据索引获取对应的子节点
	 * @param index -->子节点的引用，从0开始，依次递增
	 * @return -->找到的子节点，如果没有或者超出引用则返回null
	 */
	protected AtomicParamArgExp getValueFromChildren(int index){
		// An unset index of -1, or one at or past the end, yields null rather than an exception.
		if(index<0 || index >= getChildren().size())
			return null;
		return (AtomicParamArgExp)getChildren().get(index);
	}

	/**
	 * 设置指定的参数值，如果指定参数项不存在，则新建一个；
	 * 如果已存在，则替换原有值
	 * @param idx -->参数索引
	 * @param value -->参数值
	 */
	protected final void setParameter(JetNumber idx,AtomicParamArgExp value){
		// A null value is ignored, leaving any earlier operand in place.
		if(value == null){//空值，不重新产生新值
			return;
		}

		AtomicParamArgExp old = getValueFromChildren(idx.intValue());
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		// A new operand is appended and the index set to its position, size minus one; an existing
		// operand is removed and the new one added back at the same index.
		if(old == null){
			logic.add(this, (JetObject)value);
			idx.set(getChildren().size()-1);
		}else{
			logic.remove((JetObject)old);
			logic.add(this, (JetObject)value, idx.intValue());
		}
	}

	/**
	 * The same reference, including both null, is equal; exactly one null is not; otherwise the
	 * operands' own isEquals decides.
	 */
	protected final boolean isEqualsValue(AtomicParamArgExp a1,AtomicParamArgExp a2){
		if(a1 == a2)
			return true;
		if(a1 == null || a2 ==null)
			return false;
		return a1.isEquals(a2);
	}

	protected Object clone() throws CloneNotSupportedException{
		return this.deepDup();
	}

}
