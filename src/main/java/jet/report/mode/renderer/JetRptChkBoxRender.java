/*
 * Defines a check-box renderer that registers icon size, a SpecialID number, form attributes
 * (name, disabled, tab index, dir, title, alt, access key, read-only, maximum length, source,
 * image map, size), web value, a value-from-database flag and a check condition. The two icon
 * dimensions are created by field initializers and set to 20 in the constructor; every other
 * control is created in the constructor body. getIndecialMap returns a class-wide map that copies
 * the superclass entries and appends 18 keys with consecutive indices, built once under a lock on
 * the class.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;

public class JetRptChkBoxRender extends JetRptRenderer
{ 
    /**
     * Created as a field initializer, so it already exists when the constructor body calls set on
     * it.
     */
    private JetUnitNumber iconWidth = new  JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.IconWidth));
	private JetUnitNumber iconHeight = new  JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.IconHeight));
	/**
	 * The literal "SpecialID" passed when it is created matches the key used for it in
	 * getIndecialMap.
	 */
	public JetNumber specialId; 
  private JetString name; 
  private JetBoolean disabled; 
  private JetNumber tabIndex;
  private JetString dir; 
  private JetString title; 
  private JetString alt; 
	protected JetString webValue;
	protected JetBoolean valueFromDB;
    private JetBoolean checkCondition;
    public JetBoolean readonly; 
    public JetString accesskey; 
    public JetNumber maxlength;
    public JetString src; 
    public JetString usemap; 
    public JetNumber size; 
    
    public JetRptChkBoxRender()
	{   
		// Goes to the JetRptRenderer constructor unchanged, before the icon initializers run.
		super(13, 16, 17,18,25 ,38, 42,43,44,48,51,52,53,54);
		// Both icon dimensions start at 20 for every new instance, replacing whatever value the
		// control was created with.
		iconWidth.set(20);
		iconHeight.set(20);
		// Creating controls here, not in field initializers, places them after the icon controls
		// in creation order.
		specialId = new JetNumber(this, "SpecialID", 0);
		name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
		disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled)); 
		tabIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
		dir = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Dir));
		title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle)); 
		alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt));
		webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue),"");
		valueFromDB  = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.ValueFromDB),true);
		checkCondition = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Check_Condition));
		readonly = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ReadOnly)); 
		accesskey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Accesskey));
		maxlength = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Maxlength));
		src = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Src)); 
		usemap = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Usemap));
		size = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Size)); 

	}
	
	public int getRenderType() {
    	return 6;
    }
	
	public String getInstancePrefix() { return "RenderChkBox" ;}
	
	  /**
	   * One map per class, shared by all check-box renderers.
	   */
	  private static HashMap indecialMapCache = null;

  public HashMap getIndecialMap(){
	  if(indecialMapCache == null){
	    // The null check is repeated under the lock because another thread may have finished the
	    // map while this one waited.
	    synchronized(this.getClass()){
	      if(indecialMapCache == null){
	        HashMap map = new HashMap();
	        HashMap superMap = super.getIndecialMap();
	        map.putAll(superMap);
	        // Indices continue from the inherited size N: SpecialID is N, IconWidth N+4,
	        // IconHeight N+11 and Name N+17, so inserting a key shifts every one after it.
	        int index = superMap.size();
	        /** own */
	       
	        map.put("SpecialID", new Integer(index++));
	        map.put("Maxlength", new Integer(index++));
	        map.put("Src",new Integer(index++));
	        map.put("Disabled", new Integer(index++));
	        map.put("IconWidth", new Integer(index++));
	        map.put("ReadOnly", new Integer(index++));
	        map.put("Check_Condition", new Integer(index++));
	        map.put("WebValue", new Integer(index++));  
	        map.put("ValueFromDB", new Integer(index++));
	        map.put("Accesskey", new Integer(index++));
	        map.put("rTitle",new Integer(index++));
	        map.put("IconHeight",new Integer(index++));
	        map.put("TabIndex",new Integer(index++));
	        map.put("Usemap", new Integer(index++));
	        map.put("Size", new Integer(index++));
	        map.put("Alt", new Integer(index++));
	        map.put("Dir", new Integer(index++));
	        map.put("Name", new Integer(index++));
	        indecialMapCache = map;
	      }
	    }
	  }
	  return indecialMapCache;
  }	
	
	
}
