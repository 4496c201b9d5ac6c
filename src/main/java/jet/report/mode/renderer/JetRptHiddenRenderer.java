/*
 * Defines a hidden-field renderer that registers web value, value-from-database, name and a set of
 * form attributes (disabled, title, tab index, dir, size, checked, read-only, access key, alt,
 * maximum length, source, image map) on itself. Only valueFromDB comes from a field initializer;
 * everything else is created in the constructor body after super(...). getIndecialMap copies the
 * superclass map and appends 15 keys with consecutive indices, caching the result once for the
 * whole class.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

public class JetRptHiddenRenderer extends JetRptRenderer
{ 
	
	protected JetString webValue; 
	/**
	 * The only control made by a field initializer, so it is created before webValue and the other
	 * controls in the constructor body.
	 */
	protected JetBoolean valueFromDB = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.ValueFromDB),true);
	protected JetString name; 
		
	private JetBoolean disabled; 
	private JetString title; 
	private JetNumber tabIndex;
	private JetString dir;
	private JetNumber size; 
	private JetBoolean checked;
	private JetBoolean readOnly;
	private JetString accesskey; 
	private JetString alt;
	 private JetNumber maxlength;
	 private JetString src; 
	 private JetString usemap;



	public JetRptHiddenRenderer() 
	{
		// The list differs from the other renderers' lists here, and the JetRptRenderer
		// constructor gives each number its meaning.
		super(13,16, 17,25 ,38, 42,43,44,48,51,52,53,54,71);
		
        webValue        = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue),"");
		name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
		disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled));
	    title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));  
		tabIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
		dir = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Dir)); 
		size = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Size)); 
		checked = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Checked));
		readOnly = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ReadOnly)); 
		accesskey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Accesskey));  
		alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt));
	    // Created with 0 as its extra argument, where the button and check-box renderers pass
	    // none.
	    maxlength = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.Maxlength),0);
        src = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Src));
	    usemap = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Usemap));
		
		
	}
	
    public String getInstancePrefix() {
        return "RenderHidden";
    }

    public int getRenderType() {
    	return 14;
    }
	 /**
	  * Class-wide cache, filled on first use and returned to every hidden renderer afterwards.
	  */
	 private static HashMap indecialMapCache = null;

  public HashMap getIndecialMap(){
	  if(indecialMapCache == null){
	    // Re-checking inside the synchronized block stops a second thread from replacing a map
	    // that another thread has already built.
	    synchronized(this.getClass()){
	      if(indecialMapCache == null){
	        HashMap map = new HashMap();
	        HashMap superMap = super.getIndecialMap();
	        map.putAll(superMap);
	        // Maxlength gets N, the inherited map's size, and Name gets N+14; there is no
	        // SpecialID key here, unlike the button map, so the same key can have a different
	        // index in each renderer.
	        int index = superMap.size();
	        /** own */
	       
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
