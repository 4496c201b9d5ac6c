/*
 * XMLAttribute subclass whose constructors pass straight to the matching XMLAttribute ones, and
 * which reports its own instance prefix.
 */
package jet.universe.xml;

import javax.xml.namespace.QName;

public class XMLLocalAttribute extends XMLAttribute
{
	public XMLLocalAttribute()
	{
		super();
	}
	public XMLLocalAttribute(String name)
	{
		super(name);
	}	
	public XMLLocalAttribute(QName qname)
	{
		super(qname);
	}
	public String getInstancePrefix()
	{
		return "XMLLocalAttribute";
	}
}
