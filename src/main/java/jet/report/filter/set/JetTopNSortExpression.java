/*
 * Top-N sort expression that sets fixed type and operator codes when constructed. It keeps two
 * integer properties, topNInfo and value, as property controls with plain getters and setters. Its
 * index map places both names after the entries of the set-expression parent.
 */
package jet.report.filter.set;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;

/**
 * 前N项排序表达式
 * 
 */
public class JetTopNSortExpression extends JetSetExpression {
	protected JetNumber topNInfo = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.topNInfo));
	protected JetNumber value = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.value));

	public JetTopNSortExpression() {
		setType(139266);
		setOperator(301989890);
	}

	public void setTopNInfo(int topNInfo) {
		this.topNInfo.set(topNInfo);
	}

	public int getTopNInfo() {
		return topNInfo.get();
	}

	public int getValue() {
		return value.get();
	}

	public void setValue(int value) {
		this.value.set(value);
	}
	
	@Override
	public String getInstancePrefix(){
		return "FilterSetTopN";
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
					
					// value is put before topNInfo, so with n parent entries value maps to n and
					// topNInfo to n + 1. The parent map already contains operator.
					rtnMap.put("value", new Integer(i++));
					rtnMap.put("topNInfo", new Integer(i++));
					
					indecialMapCache = rtnMap;
				}
			}
		}
		
		return indecialMapCache;
	}
}
