/*
 * XMLElement subclass whose constructors set only the name, or the name plus the full QName, and
 * which reports its own instance prefix.
 */
package jet.universe.xml;

import javax.xml.namespace.QName;

public class XMLLocalElement extends XMLElement
{
	public XMLLocalElement() {
		super();
	}
	 
	public XMLLocalElement(String name)
	{
		this();
		setName(name);
	}

	public XMLLocalElement(QName qname)
	{
		this();
		setName(qname.getLocalPart());
		setQName(qname);
	}
	
	
	public String getInstancePrefix()
	{
		return "XMLLocalElement";
	}
}
