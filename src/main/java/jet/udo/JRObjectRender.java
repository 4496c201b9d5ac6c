package jet.udo;

import java.awt.Dimension;

import jet.util.PropertySetable;

/**
 * Render side of a UDO; UDODesc.getRenderObject() names the class. setProperty receives the result
 * object itself, and implementations may cast it to their own result class, as JBrowserRndr does.
 */
public interface JRObjectRender {
	/***********************************************************************     
	 * When developer need to show this render object,
	 * framework will around its property to this obj,so developer can use those
	 * properties
	 * if developer user this render object, this method must be implemented    
	 * Call by viewer, designer, etc 
     ***********************************************************************/        
    public void setProperty(PropertySetable ps);
    
    /***********************************************************************     
	 * UDO need a default size so the previewer can create a default result object. 
	 * The size should always be Screen Resolution Dependent.
	 * (UDO need give the size by pixels, that makes UDO looks like the same in different devices, 
	 * but u should know that if u need to output to the external formatted document, the size should be 
	 * converted back to inches.)
     ***********************************************************************/        
    public Dimension getPreferredSize();
}
