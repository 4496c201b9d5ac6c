/*
 * Defines a renderer that registers web-form properties on itself (name, disabled and read-only
 * flags, maximum length, field type, selected value, title) and maps property keys to integer
 * indices. Some property controls come from field initializers, which run right after super(...);
 * the rest are made in the constructor body. getIndecialMap extends the superclass map with this
 * class's keys, numbered after the inherited entries, and caches the result for all instances.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

public class JetRptAdaptItRender extends JetRptRenderer{

	private JetString name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
	private JetBoolean disabled =  new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled)); 
	private JetString webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue),""); 
    private JetBoolean valueFromDB  =new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.ValueFromDB),true);
	
	
	private JetEnumeration textFieldType;
	private JetBoolean readOnly = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ReadOnly));
	private JetNumber charactorWidth;
	private JetNumber maxlength = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Maxlength), 15);
	private JetBoolean checkCondition;
	private JetBoolean useRuntimeSelected;

	private JetString selectedValue;
	private JetString title;

	public JetRptAdaptItRender() 
	{
		// The integer list goes unchanged to the JetRptRenderer constructor, which gives it
		// meaning; that call finishes before any field initializer above runs.
		super(13, 16, 17,18,25 ,38, 42,43,44,48,51,52,53,54);
		
		charactorWidth = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.CharactorWidth),5);
		textFieldType  = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.TextFieldType),95 );
		// Replaces the enumeration's value right after creation, so every new instance starts at
		// 0.
		textFieldType.set(Integer.valueOf(0));
		checkCondition =new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Check_Condition));
		selectedValue  =new JetString(this,PropertyNames.getDefinitionName(PropertyNames.SelectedValue),"");
		useRuntimeSelected =new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.UseRuntimeSelected),true);
		title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));
		
	}
	
	public String getInstancePrefix() {
		return "RenderAdaptIT";
	}

	public int getRenderType() {
		return 15;
	}
	
	 
	/**
	 * Static, so one map is shared by every instance of this class and built at most once.
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		  // Tested without the lock for the common path and again inside it, so threads racing on
		  // first use do not each build a map.
		  if(indecialMapCache == null){
		    synchronized(this.getClass()){
		      if(indecialMapCache == null){
		        HashMap map = new HashMap();
		        HashMap superMap = super.getIndecialMap();
		        map.putAll(superMap);
		        // Own keys are numbered from the superclass map's size in put order; with N
		        // inherited entries, Name gets N and rTitle N+11, and moving a line renumbers
		        // every key after it.
		        int index = superMap.size();
		        map.put("Name", 			 new Integer(index++));
		        map.put("Disabled", 		 new Integer(index++));
		        map.put("WebValue",  		 new Integer(index++));
		        map.put("ValueFromDB", 		 new Integer(index++));
		        map.put("ReadOnly", 		 new Integer(index++));
		        map.put("Maxlength", 		 new Integer(index++));
		        map.put("CharactorWidth",	 new Integer(index++));
		        map.put("TextFieldType",	 new Integer(index++));
		        map.put("Check_Condition",	 new Integer(index++));
		        map.put("SelectedValues",	 new Integer(index++));
		        map.put("UseRuntimeSelected",new Integer(index++));
		        map.put("rTitle",      		 new Integer(index++));
		        indecialMapCache = map;
		      }
		    }  
		  }
		  return indecialMapCache;
	 }
	 
}
