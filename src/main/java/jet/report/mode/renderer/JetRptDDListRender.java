/*
 * Defines a drop-down list renderer that registers name, tab index, selected, disabled, title,
 * dir, web value, value-from-database, selected-value and runtime-selection properties on itself.
 * The first six come from field initializers, which run after super(...); the remaining four are
 * created in the constructor. getIndecialMap adds this class's ten keys after the superclass
 * entries and caches the combined map for all instances.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

public class JetRptDDListRender extends JetRptRenderer
{
	private JetString name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
	private JetNumber tabIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
	private JetString selected = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Selected));
	private JetBoolean disabled =new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled)); 
	private JetString title =new JetString(this,PropertyNames.getDefinitionName(PropertyNames.rTitle));
	private JetString dir=new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Dir));
	protected JetString webValue;
	protected JetBoolean valueFromDB;
	protected JetBoolean useRuntimeSeelcted;
	private JetString selectedValue;
	public JetRptDDListRender()
	{
		// This runs first; the field initializers above run next, and the constructor body after
		// them.
		super(13,16, 17,18,25 ,38, 42,43,44,48,51,52,53,54);
		webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue),"");
		valueFromDB  = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.ValueFromDB),true);
		selectedValue =new JetString(this,PropertyNames.getDefinitionName(PropertyNames.SelectedValue),"");
		// This flag is created with false as its extra argument, where the adapt renderer passes
		// true.
		useRuntimeSeelcted = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.UseRuntimeSelected), false);
	}
	
	public int getRenderType()
	{
		return 9;
	}
	
	public String getInstancePrefix() 
	{
		return "RenderDDList";
	}
	/**
	 * Static, so the first call's map is returned to every instance afterwards.
	 */
	private static HashMap indecialMapCache = null;

  public HashMap getIndecialMap(){
	  if(indecialMapCache == null){
	    // The class lock plus the inner null check makes sure that only one thread builds the map.
	    synchronized(this.getClass()){
	      if(indecialMapCache == null){
	        HashMap map = new HashMap();
	        HashMap superMap = super.getIndecialMap();
	        map.putAll(superMap);
	        // rTitle gets N, the inherited map's size, and UseRuntimeSelected gets N+9; each key's
	        // index is set by its place in this list.
	        int index = superMap.size();
	        /** own */
	        map.put("rTitle", new Integer(index++));
	        map.put("TabIndex", new Integer(index++));
	        map.put("Disabled", new Integer(index++));
	        map.put("Dir",new Integer(index++));
	        map.put("Name",new Integer(index++));
	        map.put("Selected",new Integer(index++));
	        map.put("WebValue", new Integer(index++));  
	        map.put("SelectedValue", new Integer(index++));
	        map.put("ValueFromDB", new Integer(index++));
	        map.put("UseRuntimeSelected",new Integer(index++));
	        indecialMapCache = map;
	      }
	    }
	  }
	  return indecialMapCache;
  }
	

}
