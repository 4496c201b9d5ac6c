/*
 * Element that stands for another element with the same QName, so isReference returns true. The
 * target can be given through setReferdElement; if it is not, it is looked up by QName in the
 * nearest enclosing MetadataContainerImpl on first request and then cached.
 */
package jet.universe.xml;

import javax.xml.namespace.QName;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.xml.MetadataContainerImpl;

public class XMLRefElement extends XMLLocalElement
{
	private XMLElement referdElt;
	public XMLRefElement()
	{
		super();
	}
	public XMLRefElement(String name)
	{
		super(name);
	}
	public XMLRefElement(QName qname)
	{
		super(qname);
	}

	/**
	 * Runs from XMLElement's constructor, and sets edit flag 0 on type, list, delimiter, default
	 * and fixed, as XMLElement.add does for non-JSON elements.
	 */
	void initProperites()
	{
		super.initProperites();
		type.setEditFlag(0);
		array.setEditFlag(0);		
		arraydelimiter.setEditFlag(0);				
		def.setEditFlag(0);	
		fix.setEditFlag(0);
	}
	 
	public void setReferdElement(XMLElement elt)
	{
		referdElt = elt;
	}
	
	public XMLElement getReferdElement() 
	throws DSException
	{
		if(referdElt == null)
		{
			JetContainable parent = getParent();
			while(!(parent instanceof MetadataContainerImpl))
			{
				parent = ((JetObject)parent).getParent();
			}
			MetadataContainerImpl mc = (MetadataContainerImpl) parent;
			referdElt = mc.getEltNodeByName(getQName());
			// A failed lookup caches nothing, so the next call searches again.
			if(referdElt == null)
			throw new DSException(4095, new Object[]{getQName()});				
		}
		return referdElt;
	}	
	
	public boolean isReference()
	{
		return true;
	}
	public String getInstancePrefix()
	{
		return "XMLRefElement";
	}
}
