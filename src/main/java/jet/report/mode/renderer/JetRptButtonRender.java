/*
 * Defines a button renderer that registers form-control properties (name, disabled, tab index,
 * alt, dir, title, web value, value-from-database flag, checked, read-only, access key, maximum
 * length, source, image map, size and a SpecialID number) on itself. Most controls come from field
 * initializers; webValue, valueFromDB and size are created in the constructor body, after those
 * initializers. getIndecialMap lazily builds one shared map, keyed by property name, that extends
 * the superclass entries with this class's 16 keys.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

public class JetRptButtonRender extends JetRptRenderer 
{
	protected JetString name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name)); 
	protected JetBoolean disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled));
	protected JetNumber tabindex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
    protected JetString alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt)); 
    protected JetString dir = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Dir)); 
	protected JetString title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle)); 
	protected JetString webValue;
	protected JetBoolean valueFromDB; 
    
	/**
	 * Built with a literal name rather than a PropertyNames lookup, and that literal is the key
	 * used for it in getIndecialMap.
	 */
	public JetNumber specialId = new JetNumber(this, "SpecialID", 0); 
	public JetBoolean checked = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Checked)); 
    public JetBoolean readonly = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ReadOnly)); 
    public JetString accesskey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Accesskey));  
    public JetNumber maxlength = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Maxlength));
    public JetString src = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Src)); 
    public JetString usemap =  new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Usemap));
    public JetNumber size; 
    
     
	public JetRptButtonRender()
	{
		// Runs before every field initializer above, so only controls created after this line
		// exist once the body starts.
		super(13, 17,18,25 ,38,42,43,44,48,51,52,53,54);
        webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue),"");
        valueFromDB  =new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.ValueFromDB),true);
        size = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Size), 0);
	}
	
	public int getRenderType()
	{ 
		return 11;
	}
	
	public String getInstancePrefix() 
	{ 
		return "RenderButton";
	}

	
	/**
	 * Static and lazily filled, so all button renderers share one map object.
	 */
	private static HashMap indecialMapCache = null;

  public HashMap getIndecialMap(){
	  if(indecialMapCache == null){
	    // The second null check under the class lock keeps two threads from both building and
	    // publishing a map.
	    synchronized(this.getClass()){
	      if(indecialMapCache == null){
	        HashMap map = new HashMap();
	        HashMap superMap = super.getIndecialMap();
	        map.putAll(superMap);
	        // SpecialID gets N, the inherited map's size, and Name gets N+15; the put order sets
	        // each index.
	        int index = superMap.size();
	        /** own */
	        map.put("SpecialID", new Integer(index++));
	        map.put("Maxlength", new Integer(index++));
	        map.put("Src",new Integer(index++));
	        map.put("Disabled", new Integer(index++));
	        map.put("Checked", new Integer(index++));
	        map.put("ReadOnly", new Integer(index++));
	        map.put("WebValue", new Integer(index++));  
	        map.put("ValueFromDB", new Integer(index++));
	        map.put("Accesskey", new Integer(index++));
	        map.put("rTitle",new Integer(index++));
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
