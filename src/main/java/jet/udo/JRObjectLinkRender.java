package jet.udo;

import jet.util.PropertySetable;

/**
 * This interface is for the link related UDO(JHyperLink for example), so you can set some properties 
 * as the source of the link at the runtime. 
 */
public interface JRObjectLinkRender extends JRObjectRender{
	/***********************************************************************     
	 * Get all the screen resolution independent properties 
	 * (all the properties' RelativeMode are "Screen Resolution Independent").  
	 * Return a PorpertySetable which includes all the properties.   
     ***********************************************************************/
	public PropertySetable getProperties();	
}
