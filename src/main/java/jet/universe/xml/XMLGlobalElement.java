/*
 * XMLElement subclass that keeps all of XMLElement's properties and child handling, adding
 * constructors and its own instance prefix.
 */
package jet.universe.xml;

import javax.xml.namespace.QName;

public class XMLGlobalElement extends XMLElement
{
	public XMLGlobalElement( String name, String type, 			
	String patt, String pattype, boolean mul, boolean array, String arryDeli, boolean conf)
	{
		super( name, type, 			
		patt, pattype, mul, array, arryDeli, conf);		
	}
	
	
	
	public XMLGlobalElement(String name)
	{
		this();
		setName(name);
	}

	
	public XMLGlobalElement(QName qname, String type, 			
			String patt, String pattype, boolean mul, boolean array, String arryDeli, boolean conf)
		{
			// The string constructor leaves the QName unset, so the full QName is set afterwards;
			// otherwise getQName would build one from the local part alone, without a namespace.
			super(qname.getLocalPart(), type, 			
			patt, pattype, mul, array, arryDeli, conf);	
			setQName(qname);
		}
		
		public XMLGlobalElement(QName qname)
		{
			this();
			setName(qname.getLocalPart());
			setQName(qname);
		}
	

	public XMLGlobalElement() {
		super();
		
	}

	
	
	public String getInstancePrefix()
	{
		return "XMLGlobalElement";
	}
}
