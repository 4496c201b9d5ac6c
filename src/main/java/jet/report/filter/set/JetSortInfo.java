/*
 * Holds one sort key: a container whose first child is the reference expression to sort by, plus a
 * sort-type number and an ignore-case flag stored as property controls. setReference replaces that
 * first child through the shared component logic, and getReference reads it back, so the reference
 * must stay at position 0. toString joins the three values for display, and getIndecialMap appends
 * the two property names to the parent's map.
 */
package jet.report.filter.set;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;
import jet.report.filter.variable.JetReferenceExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetSortInfo extends JetRptContainer{
	private JetNumber sortType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.sortType));
	private JetBoolean ignoreCase = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ignoreCase));
	
	/** 
	 * 当前排序所使用的引用表达式
	 * @return 第一个子节点，没有子节点时返回 null
	 */
	public JetReferenceExpression getReference(){
		// With no children there is no reference, so null is returned. Otherwise position 0 is
		// cast, which throws ClassCastException if a different child type sits there.
		if(getChildren().size()==0){
			return null;
		}
		return (JetReferenceExpression)getChildren().get(0);
	}
	
	/**
	 * 获取当前表达式下排序类型
	 * @return 当前表达式下排序类型
	 */
	public int getSortType(){
		return sortType.get();
	}
	
	/**
	 * 获取当前表达式排序时是否忽略大小写
	 * @return 是否忽略字符的大小写
	 */
	public boolean isIgnoreCase(){
		return ignoreCase.get();
	}

	/**
	 * 设置排序时是否忽略大小写
	 *
	 */
	public void setIgnoreCase(boolean ignoreCase){
		this.ignoreCase.set(ignoreCase);
	}
	
	/**
	 * 设置当前排序所使用的引用表达式，替换已有的第一个子节点
	 * @param exp 引用表达式
	 */
	public void setReference(JetReferenceExpression exp){
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		// Only the first child is removed, and it is cast to a reference before removal. With no
		// children, the new reference is simply added and becomes position 0.
		if(getChildren().size()>=1){
			basicLogic.remove((JetReferenceExpression)getChildren().get(0));
		}
		basicLogic.add(this, exp);
	}
	
	/**
	 * 设置当前表达式排序类型
	 * @param type 当前排序类型
	 */
	public void setSortType(int type){
		sortType.set(type);
	}
	
	public String getInstancePrefix(){
		return "FilterSortInfomation";
	}
	
	public String toString(){
		// Gives, for example, <null | 1 | true > when no reference is set, sortType is 1 and
		// ignoreCase is true.
		return "<"+getReference()+" | "+getSortType()+" | "+isIgnoreCase()+" >";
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
					
					// ignoreCase takes the first free index and sortType the next, so they get 7
					// and 8 when the parent map has 7 entries.
					rtnMap.put("ignoreCase", new Integer(i++));
					rtnMap.put("sortType", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}
}
