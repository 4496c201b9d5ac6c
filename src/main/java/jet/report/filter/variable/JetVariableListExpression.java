/*
 * Holds a named list of filter items. Variables and calculation expressions are added as children
 * through the basic component logic and read back by index. getName and setName work on the list
 * name, and getIndecialMap adds the ListName property after the parent entries.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 这个对象中存储变量列表的信息。
 */
public class JetVariableListExpression extends JetVariableExpression {
	
	protected JetString name;
	
	public JetVariableListExpression(){
		name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ListName));
		setType(32784);
	}
	
	public void setName(String listName){
		this.name.set(listName);
	}
	
	public String getName(){
		return this.name.get();
	}
	
	/**
	 * 向变量列表中添加一个变量信息，变量列表和引用变量不会被加入
	 * @param Variable 要添加的变量
	 */
	public void addVariableListItem(JetVariableExpression Variable){
		int type = Variable.getType();
		// 32784 is the type this list sets for itself and 32769 is the type JetReferenceExpression
		// sets. Items of either type are dropped silently, with no error.
		if (type != 32784 && type != 32769){
			ObjectLogicFactory.getBasicComponentLogic().add(this, Variable);
		}
	}
	
	
	/**
	 * 向变量列表中添加运算符或计算表达式
	 * @param command 要添加的计算表达式
	 */
	public void addVariableListItem(JetCaculateExpression command){
		// Calculation expressions are added with no type check.
		ObjectLogicFactory.getBasicComponentLogic().add(this, command);
	}

	public JetFilterExpression getVariableListItem(int index){
		return (JetFilterExpression)this.getChildren().get(index);
	}
	
	public int variableListSize(){
		// A null child list counts as size zero.
		return getChildren() == null? 0 : getChildren().size();
	}
	
    public String getInstancePrefix() {
        return "FilterVariableVarList";
    }
    
    
    private static HashMap variableListIndexMap=null;

    /**
     * ListName takes the index equal to the parent map's size. The map is built once and shared by
     * all list expressions.
     */
    public HashMap getIndecialMap() {
        if (variableListIndexMap==null){
            synchronized (getClass()) {
                if (variableListIndexMap==null){
                    HashMap props=new HashMap();
                    HashMap superProps=super.getIndecialMap();
                    props.putAll(superProps);
                    int index=superProps.size();
                    props.put("ListName",index++);
                    variableListIndexMap=props;
                } 
            }
        }
        return variableListIndexMap;
    }
}
