/*
 * Binary logic expression whose two operands, each a boolean or variable expression, are stored as
 * children. Two number properties record the child position of each operand. The setters use the
 * inherited setExp and the getters use getExp.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 二元逻辑表达式。
 * 
 */
public class JetBinaryLogicExpression extends JetLogicExpression {
	/**
	 * 表达式1 包含的值：int index1;
	 * 
	 * target.getChildren().elementAt(index1) <=> exp1;
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp1), -1);

	/**
	 * 表达式2 包含的值：int index2;
	 * 
	 * target.getChildren().elementAt(index2) <=> exp2;
	 */
	protected JetNumber exp2 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp2), -1);

	public JetBinaryLogicExpression() {
		setType(1314817);
	}

	/**
	 * An empty slot takes the child count at the time of the call. Setting operand 1 then operand
	 * 2 gives indices 0 and 1, and the reverse order gives operand 2 index 0 and operand 1 index
	 * 1. Setting a filled slot again replaces the child in place.
	 */
	public void setExpression1(JetBooleanExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression2(JetBooleanExpression exp) {
		setExp(exp, exp2);
	}

	public void setExpression1(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression2(JetVariableExpression exp) {
		setExp(exp, exp2);
	}

	public JetFilterExpression getExpression1() {
		// Returns null while the index is still -1 or lies outside the children.
		return getExp(exp1.intValue());
	}

	public JetFilterExpression getExpression2() {
		return getExp(exp2.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleLogicBinary";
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
					
					// With n parent entries, which include operator from the tuple base, Exp2 maps
					// to n and Exp1 to n + 1.
					rtnMap.put("Exp2", new Integer(i++));
					rtnMap.put("Exp1", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}
}
