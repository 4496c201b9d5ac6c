/*
 * Defines a barcode renderer whose public property controls (bar height, narrow width, ratio,
 * quiet zone, symbology, message, scale mode, orientation, title and others) are all created by
 * field initializers, then adjusted in the constructor. getIndecialMap builds, once per class, a
 * map that copies the superclass entries and appends this class's keys with consecutive integer
 * indices. Because the fields are public, callers can reach the controls directly as well as
 * through their keys.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

public class JetRptBarCodeRender  extends JetRptRenderer {
	
	public JetNumber barheight =new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.BarHeight),50);
	public JetNumber   narrowwidth = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.NarrowWidth), 1); 
	public JetBoolean  hrdisplay = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.HRDisplay), true);
	public JetString    message = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Message),"");
	public JetNumber   ratio = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Ratio),2);
	public JetBoolean   checkenable = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.CheckEnable), true);
	public JetNumber   quietzone = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.QuietZone));
	public JetEnumeration    symbology =  new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.Symbology), 91);
	public JetString    supplement = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Supplement), "");
	public JetEnumeration    scalemode = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.ScaleMode), 11);
	public JetNumber    orientation = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Orientation), 0);
	public JetBoolean   useDefaultMessage = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.UseDefaultMessage), false);
	private JetString title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));
	
	public JetRptBarCodeRender(){
		// Field initializers run after this call returns and before the two set calls below, so
		// scalemode and symbology already exist when they are set.
		super(13,17,18,25 ,38, 42,44,43,48,51,53,52,54);
		// Overwrites the values given at creation: scale mode becomes 2 and symbology 5 for every
		// new instance.
		scalemode.set(Integer.valueOf(2));
		symbology.set(Integer.valueOf(5));
	}
	public int getRenderType(){
	    return 2;
	}
    public String getInstancePrefix() {
        return "RenderBarCode";
    }
    
	 
	/**
	 * One cache per class, shared by all instances and filled by the first call to getIndecialMap.
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		  if(indecialMapCache == null){
		    // Locking on the class object with a second null check inside means only one thread
		    // builds the map.
		    synchronized(this.getClass()){
		      if(indecialMapCache == null){
		        HashMap map = new HashMap();
		        HashMap superMap = super.getIndecialMap();
		        map.putAll(superMap);
		        // The 13 keys below take indices N to N+12, where N is the inherited map's size;
		        // Symbology gets N and BarHeight N+12, so order matters.
		        int index = superMap.size();
		        map.put("Symbology",		 new Integer(index++));
		        map.put("NarrowWidth", 		 new Integer(index++));
		        map.put("CheckEnable",       new Integer(index++));
		        map.put("Message",  		 new Integer(index++));
		        map.put("Supplement", 		 new Integer(index++));
		        map.put("UseDefaultMessage", new Integer(index++));
		        map.put("QuietZone", 		 new Integer(index++));
		        map.put("Ratio",	         new Integer(index++));
		        map.put("Orientation",	     new Integer(index++));
		        map.put("ScaleMode", 	     new Integer(index++));
		        map.put("rTitle",  		     new Integer(index++));
		        map.put("HRDisplay",         new Integer(index++));
		        map.put("BarHeight",         new Integer(index++));
		        indecialMapCache = map;
		      }
		    }  
		  }
		  return indecialMapCache;
	 }

	
  
}
