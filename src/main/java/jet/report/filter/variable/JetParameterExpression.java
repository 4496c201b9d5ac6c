/*
 * Holds a parameter used as a filter variable: the parameter name, a vector of values and a
 * direct-reference flag, each kept as a property owned by this expression. getName and setName
 * work on the parameter name. getIndecialMap numbers the three properties after those of the
 * parent classes.
 */
package jet.report.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNames;

/**
 * 这个对象中存储参数变量的信息
 */
public class JetParameterExpression extends JetVariableExpression{

	protected JetString paraName;	
	protected JetVector paraValue;
	
	protected JetBoolean refDirect; //是否直接引用
	
	public JetParameterExpression(){
		paraName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.parameterName));
		paraValue = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.parameterValue));
		// Direct reference starts false until setDirectRef changes it.
		refDirect = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.DirectRef), false);
		setType(32776);
	}
	
	public String getName() {
		return this.paraName.get();
	}

	public void setName(String name) {
		this.paraName.set(name);
	}

	public Vector getParaValue() {
		return this.paraValue.get();
	}
	
	public void setParaValue(Vector values){
		this.paraValue.set(values);
	}

	public boolean isDirectRef() {
		return refDirect.booleanValue();
	}

	public void setDirectRef(boolean direct) {
		this.refDirect.set(direct);
	}
	
  public String getInstancePrefix() {
      return "FilterVariableParameter";
  }
  
  
  private static HashMap parameterIndexMap=null;

  /**
   * Keys are added in the order parameterValue, DirectRef, parameterName, so with n parent entries
   * they get n, n+1 and n+2. The map is built once under a lock and reused by all parameter
   * expressions.
   */
  public HashMap getIndecialMap() {
      if (parameterIndexMap==null){
          synchronized (getClass()) {
              if (parameterIndexMap==null){
                  HashMap props=new HashMap();
                  HashMap superProps=super.getIndecialMap();
                  props.putAll(superProps);
                  int index=superProps.size();
                  props.put("parameterValue",index++);
                  props.put("DirectRef",index++);    
                  props.put("parameterName", index++);
                  parameterIndexMap=props;
              } 
          }
      }
      return parameterIndexMap;
  }  
}
