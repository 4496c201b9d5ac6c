/*
 * Ternary comparison expression with three operands, each a variable or calculate expression. They
 * are stored as children whose positions are kept in the exp1, exp2 and exp3 number properties.
 * Each setter uses the inherited setExp and each getter uses getExp. The index map places Exp3,
 * Exp2 and Exp1 after the parent's entries.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 三元比较表达式
 * 
 */
public class JetTripleConditionExpression extends JetConditionExpression {
	/**
	 * 包含的值：int index1;
	 * 
	 * target.getChildren().elementAt(index1) <=> exp1;也就是第一个子表达式
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp1), -1);

	/**
	 * 表达式2 包含的值：int index2;
	 * 
	 * target.getChildren().elementAt(index2) <=> exp2；也就是第二个子表达式
	 */
	protected JetNumber exp2 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp2), -1);

	/**
	 * 表达式3 包含的值：int index3;
	 * 
	 * target.getChildren().elementAt(index3) <=> exp3；也就是第三个子表达式
	 */
	protected JetNumber exp3 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp3), 2);

	public JetTripleConditionExpression() {
		setType(1576962);
	}

	public void setExpression1(JetVariableExpression exp) {
		// On a new object, setting the three operands in order gives indices 0, 1 and 2. This is
		// because an empty slot takes the child count at the moment of the call.
		setExp(exp, exp1);
	}

	public void setExpression1(JetCaculateExpression exp) {
		setExp(exp, exp1);
	}

	public JetFilterExpression getExpression1() {
		return getExp(exp1.intValue());
	}

	public void setExpression2(JetVariableExpression exp) {
		setExp(exp, exp2);
	}

	public void setExpression2(JetCaculateExpression exp) {
		setExp(exp, exp2);
	}

	public JetFilterExpression getExpression2() {
		return getExp(exp2.intValue());
	}

	public void setExpression3(JetVariableExpression exp) {
		// exp3 starts at 2 rather than -1, so setExp first checks position 2. With fewer than
		// three children the slot counts as empty and takes the child count. With three or more
		// children, the child already at position 2 is removed and the new one is put there.
		setExp(exp, exp3);
	}

	public void setExpression3(JetCaculateExpression exp) {
		setExp(exp, exp3);
	}

	public JetFilterExpression getExpression3() {
		// Because the index starts at 2, this returns whatever child sits at position 2, even if
		// setExpression3 has never been called.
		return getExp(exp3.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleConditionTriple";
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
					
					// With n parent entries, Exp3 maps to n, Exp2 to n + 1 and Exp1 to n + 2.
					rtnMap.put("Exp3", new Integer(i++));
					rtnMap.put("Exp2", new Integer(i++));
					rtnMap.put("Exp1", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}

}
