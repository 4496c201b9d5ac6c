/*
 * Holds a reference variable for a filter: the referenced name and attribute name, length,
 * precision, scale, case sensitivity, currency, nullability, a qualified-name flag, and a
 * JetFilterQueryInfoProperty. Every value is a property owned by this expression and is set and
 * read through plain accessors. getIndecialMap numbers the nine own properties after the parent
 * entries and then appends the six query properties.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

/**
 * 这个对象中存储引用变量的信息
 */
public class JetReferenceExpression extends JetVariableExpression{

	protected JetString refName;
	protected JetString refAttrName;
	protected JetNumber length;
	protected JetNumber precision;
	protected JetNumber scale;
	protected JetBoolean caseSensitive;
	protected JetBoolean currency;
	/**
	 * Stored as a number rather than a flag, and returned as an int by isNullable.
	 */
	protected JetNumber nullAble;
	protected JetBoolean isQualifyName;

	//引用的查询性质
	protected JetFilterQueryInfoProperty queryInfo;
	
	public JetReferenceExpression(){
		refName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.refName));
		refAttrName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.refAttributeName));
		length = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Length));
		precision = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Precision));
		scale = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Scale));
		caseSensitive = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.CaseSensitive));
		currency = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Currency));
		nullAble = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.NullAble));
		isQualifyName = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsQualifyName));
		// The query helper registers its six properties on this expression, after the nine created
		// above.
		queryInfo = new JetFilterQueryInfoProperty(this);
		
		setType(32769);
	}
	
	/**
	 * Calls the no-argument constructor first, so every property exists before the name and
	 * qualified flag are set on it.
	 */
	public JetReferenceExpression(String name, boolean isQualified){
		this();
		
		this.refName.set(name);
		this.isQualifyName.set(isQualified);
	}
	
	public String getName() {
		return this.refName.get();
	}

	public void setName(String name) {
		this.refName.set(name);
	}
	
	public void setAttributeName(String name){
		refAttrName.set(name);
	}
	
	public String getAtrributeName(){
		return refAttrName.get();
	}

	public void setLength(int length) {
		this.length.set(length);
	}

	public int getLength() {
		return this.length.intValue();
	}

	public void setPrecision(int precision) {
		this.precision.set(precision);
	}

	public int getPrecision() {
		return this.precision.intValue();
	}

	public void setScale(int scale) {
		this.scale.set(scale);
	}

	public int getScale() {
		return this.scale.intValue();
	}

	public boolean isCaseSensitive() {
		return this.caseSensitive.booleanValue();
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive.set(caseSensitive);
	}

	public boolean isCurrency() {
		return this.currency.booleanValue();
	}

	public void setCurrency(boolean currency) {
		this.currency.set(currency);
	}

	/**
	 * Returns the stored int exactly as given to setNullable, not a boolean.
	 */
	public int isNullable() {
		return this.nullAble.intValue();
	}
	
	public void setNullable(int nullAble){
		this.nullAble.set(nullAble);
	}
	
	public void setIsQualifyName(boolean set){
		isQualifyName.set(set);
	}
	
	public boolean isQualifyName(){
		return this.isQualifyName.get();
	}

  public String getInstancePrefix() {
      return "FilterVariableReference";
  }
 
  
  public JetFilterQueryInfoProperty getQueryInfoProperty(){
	  return queryInfo;
  }
  
  private static HashMap referenceIndexMap=null;

  /**
   * With n parent entries, refAttributeName gets n, refName n+1, IsQualifyName n+2 and so on up to
   * Precision n+8, and the query keys take n+9 to n+14. The map is built once and shared by all
   * reference expressions.
   */
  public HashMap getIndecialMap() {
      if (referenceIndexMap==null){
          synchronized (getClass()) {
              if (referenceIndexMap==null){
                  HashMap props=new HashMap();
                  HashMap superProps=super.getIndecialMap();
                  props.putAll(superProps);
                  int index=superProps.size();
                  props.put("refAttributeName",index++);
                  props.put("refName",index++);
                  
                  props.put("IsQualifyName",index++);
                  props.put("Scale",index++);
                  props.put("NullAble",index++);
                  props.put("CaseSensitive",index++);
                  props.put("Length",index++);
                  props.put("Currency",index++);
                  props.put("Precision",index++);                  
                  
                  //QueryInfo属性
                  JetFilterQueryInfoProperty.fillPropsToIndecialMap(props, index);
                  
                  referenceIndexMap=props;
              } 
          }
      }
      return referenceIndexMap;
  }  
}
