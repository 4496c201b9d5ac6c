/*
 * Holds a user-defined constant for a filter: its name, its value text, a flag that marks a
 * special value, and a flag that records whether the value is null. Each of these is a property
 * object owned by this expression. setValueString keeps the null flag in step with the value.
 * getIndecialMap numbers the four properties after those of the parent classes.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNames;

/**
 * 这个对象中存储常量变量的信息
 */
public class JetConstantExpression extends JetVariableExpression{

	//用户定义的常量名称信息
	protected JetString name;
	protected JetString value;
	
	//判断是否是特定的值，即not null，null等。
	private JetBoolean specialField;
	
	//当常量的值为空，则判断这个值是否生效，
	private JetBoolean nullValue;
	
	public JetConstantExpression(){
		name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ConstantName));
		value = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ValueString));
		specialField = new JetBoolean(this, "IsSpecialField");
		nullValue = new JetBoolean(this, "IsNullValue", false);
		
		// The two constructors set the same type code, so either way of creating a constant gives
		// the same kind of expression.
		setType(32770);
	}
	
	public JetConstantExpression(String name, boolean isSpecial){
		setType(32770);
		// Unlike the no-argument constructor, this one starts the name with the given text and the
		// special flag with the given boolean. The value is left unset and the null flag starts
		// false.
		this.name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ConstantName), name);
		value = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ValueString));
		specialField = new JetBoolean(this, "IsSpecialField", isSpecial);
		nullValue = new JetBoolean(this, "IsNullValue", false);
	}
	
	public void setName(String name) {
		this.name.set(name);
	}

	public String getName() {
		return this.name.get();
	}
	
	public void setNullValue(boolean set){
		nullValue.set(set);
	}

	public void setValueString(String value){
		this.value.set(value);
		// The null flag follows the argument: setValueString(null) sets it to true and
		// setValueString("5") sets it to false, which overrides any earlier setNullValue call.
		nullValue.set(value == null);
	}

	public String getValueString() {
		return this.value.get();
	}
	
	public boolean isNullValue(){
		return nullValue.booleanValue();
	}
	
	public void setSpecialField(boolean isSpecial){
		specialField.set(isSpecial);
	}
	
	public boolean isSpecialField(){
		return specialField.get();
	}
	
    public String getInstancePrefix() {
        return "FilterVariableConstant";
    }
    
    
    private static HashMap constantIndexMap=null;

    /**
     * The map is built once under a lock and cached in the static field for all constants. Parent
     * entries keep their indices and the four constant keys follow: with 3 parent entries,
     * ConstantName gets 3, IsSpecialField 4, ValueString 5 and IsNullValue 6.
     */
    public HashMap getIndecialMap() {
        if (constantIndexMap==null){
            synchronized (getClass()) {
                if (constantIndexMap==null){
                    HashMap props=new HashMap();
                    HashMap superProps=super.getIndecialMap();
                    props.putAll(superProps);
                    int index=superProps.size();
                    props.put("ConstantName",index++);
                    props.put("IsSpecialField",index++);	
                    props.put("ValueString",index++);
                    props.put("IsNullValue",index++);
                    constantIndexMap=props;
                } 
            }
        }
        return constantIndexMap;
    }
}
