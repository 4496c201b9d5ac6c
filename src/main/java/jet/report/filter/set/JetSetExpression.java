/*
 * Base for filter expressions that output a set. It keeps an operator number as a property and one
 * operand child, either a tuple or a set expression, which is managed through the shared component
 * logic. Both setExpression overloads lead to one replace step, and getExpression finds the
 * operand again by scanning the children. A per-class static map adds the operator entry to the
 * parent's name-to-index map.
 */
package jet.report.filter.set;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 集合表达式。 输出一个集合。
 * 
 */
public abstract class JetSetExpression extends JetFilterExpression {
	/**
	 * 表达式的操作符编号
	 */
	protected JetNumber operator = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.operator));

	public int getOperator() {
		return operator.get();
	}

	void setOperator(int value) {
		operator.set(value);
	}

	public void setExpression(JetTupleExpression exp){
		replaceExpression(exp);
	}
	
	public void setExpression(JetSetExpression exp){
		replaceExpression(exp);
	}
	
	/**
	 * Removes the current operand before adding the new one, so repeated calls keep a single
	 * operand instead of piling up children. When no operand exists yet, it only adds.
	 */
	private void replaceExpression(JetFilterExpression exp){
		JetFilterExpression oldExp = getExpression();
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		if(oldExp != null){
			basicLogic.remove(oldExp);
		}
		basicLogic.add(this, exp);
	}
	
	/**
	 * 获取当前表达式下的第一个子表达式
	 * @return 第一个子表达式，没有时返回 null
	 */
	public JetFilterExpression getExpression(){
		// Children of other types are skipped. Null is returned when there are no children or when
		// none of them is a filter expression.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject rptObject = (JetRptObject) children.elementAt(i);
			if(rptObject instanceof JetFilterExpression){
				return (JetFilterExpression) rptObject;
			}
		}
		return null;
	}

	/**
	 * 属性名与属性序号的映射表，首次使用时生成
	 */
	private static java.util.HashMap indecialMapCache = null;

	public java.util.HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				// The second null check inside the lock stops two threads from both building the
				// map. The new entry takes the next free index, so operator maps to 5 when the
				// parent map holds 5 entries.
				if (indecialMapCache == null) {
					java.util.HashMap rtnMap = new java.util.HashMap();
					java.util.HashMap superMap = super.getIndecialMap();
					rtnMap.putAll(superMap);
					int i = superMap.size();
					rtnMap.put("operator", Integer.valueOf(i++));

					indecialMapCache = rtnMap;
				}
			}
		}
		return indecialMapCache;
	}
}
