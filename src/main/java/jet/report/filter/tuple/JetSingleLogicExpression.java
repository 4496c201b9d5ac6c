/*
 * Unary logic expression with one operand, a boolean or variable expression, stored as a child
 * whose position is kept in the exp1 number property. Setters and getter use the inherited setExp
 * and getExp.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 一元逻辑表达式。
 * 
 */
public class JetSingleLogicExpression extends JetLogicExpression {
	/**
	 * 表达式1 包含的值：int index;
	 * 
	 * target.getChildren().elementAt(index) <=> exp1;
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp1), -1);

	public JetSingleLogicExpression() {
		setType(1183745);
	}

	public void setExpression(JetBooleanExpression exp) {
		// The first call stores the current child count as the index, which is 0 on a fresh
		// object. Later calls replace that child in place.
		setExp(exp, exp1);
	}

	public void setExpression(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public JetFilterExpression getExpression() {
		// Returns null until an operand has been set, because exp1 starts at -1.
		return getExp(exp1.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleLogicSingle";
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
					
					// With n parent entries, which include operator, Exp1 maps to n.
					rtnMap.put("Exp1", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}

}
