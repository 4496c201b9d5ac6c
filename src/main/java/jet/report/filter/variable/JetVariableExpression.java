/*
 * Base for the filter variable kinds: it adds a numeric data type property to the filter
 * expression and requires each kind to supply getName and setName. These are declared
 * package-private, so only classes in this package can implement them. getIndecialMap appends
 * DataType after the parent map, and each subclass copies this map and appends its own keys, which
 * keeps the indices contiguous down the hierarchy.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.filter.JetFilterExpression;

/**
 * 这个对象中所有的继承变量信息都要继承于此对象
 */
public abstract class JetVariableExpression extends JetFilterExpression {

	//一般变量都有一个数据类型，指明了变量的类型
	protected JetNumber dataType;

	public JetVariableExpression(){
		dataType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.DataType));
	}
	
	public void setDataType(int datatype){
		dataType.set(datatype);
	}
	
	public int getDataType(){
		return dataType.intValue();
	}
	
	/**
	 * 所有变量都有一个名称。
	 * @return 变量的名字
	 */
	abstract String getName();
	
	/**
	 * 设置variable的名字
	 * @param name 变量的名字
	 */
	abstract void setName(String name);
	
    private static HashMap variableIndexMap=null;

    /**
     * Built lazily under a lock on the caller's class and cached in a static field. DataType takes
     * the index equal to the parent map's size.
     */
    public HashMap getIndecialMap() {
        if (variableIndexMap==null){
            synchronized (getClass()) {
                if (variableIndexMap==null){
                    HashMap props=new HashMap();
                    HashMap superProps=super.getIndecialMap();
                    props.putAll(superProps);
                    int index=superProps.size();
                    props.put("DataType",index++);
                    variableIndexMap=props;
                } 
            }
        }
        return variableIndexMap;
    }  	
}
