/*
 * Unary comparison expression with one operand, a variable or calculate expression, stored as a
 * child whose position is kept in the exp1 number property. The setters use the inherited setExp
 * and the getter uses getExp. The index map adds Exp1 after the parent's entries.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 一元比较表达式
 * 
 */
public class JetSingleConditionExpression extends JetConditionExpression {
	/**
	 * 表达式1 包含的值：int index;
	 * 
	 * target.getChildren().elementAt(index) <=> exp1;
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp1), -1);

	public JetSingleConditionExpression() {
		setType(1183746);
	}

	public void setExpression(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression(JetCaculateExpression exp) {
		setExp(exp, exp1);
	}

	public void getExpression(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public JetFilterExpression getExpression() {
		// exp1 starts at -1, so null is returned until an operand is set. Setting it again
		// replaces the child at the same position.
		return getExp(exp1.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleConditionSingle";
	}
	
	/**
	 * 属性名与属性序号的映射表，首次使用时生成
	 */
	private static java.util.HashMap indecialMapCache = null;
	public java.util.HashMap getIndecialMap() {
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					java.util.HashMap rtnMap = new java.util.HashMap();
					java.util.HashMap superMap = super.getIndecialMap();
					rtnMap.putAll(superMap);
					int i = superMap.size();
					
					// The parent map comes from the tuple base and includes operator. With n
					// entries there, Exp1 maps to n.
					rtnMap.put("Exp1", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}

}
