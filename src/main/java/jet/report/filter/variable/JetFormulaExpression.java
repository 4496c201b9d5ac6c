/*
 * Holds a formula used as a filter variable: the referenced name returned by getName, a separate
 * formula name, a qualified-name flag, and a JetFilterQueryInfoProperty whose properties are
 * registered on this expression. getIndecialMap numbers the formula's own three properties after
 * the parent entries and then appends the six query properties.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNames;

/**
 * 这个对象中存储公式的信息。
 */
public class JetFormulaExpression extends JetVariableExpression {

	protected JetString refName;
	protected JetString formulaName;	

	//公式的查询性质
	protected JetFilterQueryInfoProperty queryInfo;
	protected JetBoolean isQualifyName;
	
	public JetFormulaExpression(){
		refName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.refName));
		formulaName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.formulaName));
		isQualifyName = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsQualifyName));
		// The query helper is built after the formula's own properties and creates its six
		// properties with this expression as their owner.
		queryInfo = new JetFilterQueryInfoProperty(this);
		setType(32772);
	}
	
	public String getName() {
		return this.refName.get();
	}

	public void setName(String name) {
		this.refName.set(name);
	}

	public String getFormulaName() {
		return this.formulaName.get();
	}
	
	public void setFormulaName(String front){
		this.formulaName.set(front);
	}

	public void setIsQualifyName(boolean set){
		isQualifyName.set(set);
	}
	
	public boolean isQualifyName(){
		return isQualifyName.get();
	}
	
  public String getInstancePrefix() {
      return "FilterVariableFormula";
  }
  
  
  public JetFilterQueryInfoProperty getQueryInfoProperty(){
	  return queryInfo;
  }
  
  
  private static HashMap formulaIndexMap=null;

  /**
   * With n parent entries, formulaName gets n, refName n+1, IsQualifyName n+2, and the query keys
   * n+3 to n+8. The map is built once under a lock and shared by all formula expressions.
   */
  public HashMap getIndecialMap() {
      if (formulaIndexMap==null){
          synchronized (getClass()) {
              if (formulaIndexMap==null){
                  HashMap props=new HashMap();
                  HashMap superProps=super.getIndecialMap();
                  props.putAll(superProps);
                  int index=superProps.size();
                  props.put("formulaName",index++);
                  props.put("refName",index++);                  
                  props.put("IsQualifyName",index++);
                  
                  //QueryInfo属性
                  JetFilterQueryInfoProperty.fillPropsToIndecialMap(props, index);
                  formulaIndexMap=props;
              } 
          }
      }
      return formulaIndexMap;
  }  
}
