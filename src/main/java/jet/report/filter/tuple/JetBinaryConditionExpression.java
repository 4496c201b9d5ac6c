/*
 * Binary comparison expression whose two operands, each a calculate or variable expression, are
 * stored as children. Two number properties record the child position of each operand. The setters
 * use the inherited setExp and the getters use getExp. The index map adds both property names
 * after the parent's entries.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 二元比较表达式。
 * 
 */
public class JetBinaryConditionExpression extends JetConditionExpression {	
	/**
	 * 包含的值：int index1;
	 * 
	 * target.getChildren().elementAt(index1)   <=> exp1;
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp1), -1);
	
	/**
	 * 包含的值：int index2;
	 * 
	 * target.getChildren().elementAt(index2)   <=> exp2;
	 */
	protected JetNumber exp2 = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Exp2), -1);
	
	public JetBinaryConditionExpression(){	
		setType(1314818);
	}
	
	/**
	 * On an empty slot, a setter records the current child count as the index. Calling
	 * setExpression1 then setExpression2 gives exp1 0 and exp2 1, while the reverse order gives
	 * exp2 0 and exp1 1. A later call on a filled slot replaces that child and keeps its position.
	 */
	public void setExpression1(JetCaculateExpression exp){
		setExp(exp, exp1);
	}
	
	public void setExpression1(JetVariableExpression exp){
		setExp(exp, exp1);
	}	
	
	public void setExpression2(JetCaculateExpression exp){
		setExp(exp, exp2);
	}
	
	public void setExpression2(JetVariableExpression exp){
		setExp(exp, exp2);
	}
	
	public JetFilterExpression getExpression1(){
		// Both indices start at -1, so each getter returns null until its setter has run.
		return getExp(exp1.intValue()); 
	}
	
	public JetFilterExpression getExpression2(){
		return getExp(exp2.intValue());
	}	
	
	public String getInstancePrefix(){
		return "FilterTupleConditionBinary";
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
					
					// Exp2 comes before Exp1 here, so Exp2 gets the parent's entry count and Exp1
					// that count plus one.
					rtnMap.put("Exp2", new Integer(i++));
					rtnMap.put("Exp1", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}
}
