package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 元组表达式的基类。
 *	  
 */
public abstract class JetTupleExpression extends JetFilterExpression {
	/**
	 * 表达式的操作符编号
	 */
	protected JetNumber operator = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.operator));

	/**
	 * 设置某个父表达式下的子表达式与index的对应关系
	 * @param exp 子表达式
	 * @param index 子表达式编号
	 */
	protected void setExp(JetFilterExpression exp, JetNumber index) {
		// For an empty slot, the index becomes the child count just before the add, e.g. 2 with
		// two children. An existing child is replaced at its position and the index is left as it was.
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		JetFilterExpression childExp = getExp(index.intValue());
		// 如果已经存在节点就删除该节点
		if (childExp != null) {
			basicLogic.remove(childExp);
		} else {
			index.set(getChildren().size());
		}
		basicLogic.add(this, exp);
		if (childExp != null) {
			getChildren().removeElement(exp);
			getChildren().insertElementAt(exp, index.intValue());
		}
	}

	/**
	 * 用之前从JetNumber中读取那个表达式的编号来获得当前真实表达式
	 * @param n 获取childrenVec下第n个的表达式
	 * @return 获取到的表达式，编号越界时返回 null
	 */
	protected JetFilterExpression getExp(int n) {
		// Any position outside the child list, including the unset value -1, gives null.
		if (n >= 0 && n < getChildren().size()) {
			return (JetFilterExpression) getChildren().elementAt(n);
		}
		return null;
	}

	public int getOperator() {
		return operator.get();
	}

	/**
	 * 设置当前表达式所使用的操作符
	 * @param operator 操作符编号
	 */
	public void setOperator(int operator) {
		this.operator.set(operator);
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
					// operator goes after all inherited entries, and subclasses add their own
					// entries after it.
					int i = superMap.size();
					
					rtnMap.put("operator", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}

}
