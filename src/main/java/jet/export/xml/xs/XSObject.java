/*
 * Base for schema objects: holds a name and a namespace prefix and builds qualified tag names from
 * that prefix. Its static helpers look up direct DOM children and attribute values, and the
 * subclass parsers share them.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Node;

public abstract class XSObject
{
    public static final String DEFAULT_NAMESPACE = "xs".intern();

    String XSNameSpace = DEFAULT_NAMESPACE;
    public static final String COLON = ":".intern();
    
    String name = null;

    protected void setName(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }

    public String getValidName()
    {
        return name;
    }

    public abstract org.w3c.dom.Element createElement(org.w3c.dom.Document doc);

    /**
     * Joins the prefix and local name, so xs plus element gives xs:element; an empty name gives
     * only the prefix and colon.
     */
    public String getXSTag(String name)
    {
        return XSNameSpace + COLON + name;
    }
    
    public void setNamespace(String namespace) //schema's namespace
    {
        XSNameSpace = namespace;
    }

    public String getNamespace()
    {
    	return XSNameSpace;
    }
    
    public String toString()
    {
    	return this.getClass().getName() + ": name=" + name;
    }

    /**
     * str must not be null; the check compares against the current prefix followed by a colon.
     */
    public boolean isXSTag(String str)
    {
    	return str.startsWith(XSNameSpace + COLON);
    }
    
    /**
     * Matches direct children only, by exact node name including the prefix, so xsd:element is not
     * found while the prefix is xs. The result is an empty vector, not null, when nothing matches.
     */
    public static Vector findNodes(org.w3c.dom.NodeList nList, String nodeName)
    {
    	Vector v = new Vector(6);
    	Node node;
    	
    	for(int i = 0; i < nList.getLength(); i++)
    	{
    		node = nList.item(i);
    		if(node.getNodeName().equals(nodeName))
    		{
    			v.addElement(node);
    		}
    	}    	
    	
    	return v;
    }
    
    /**
     * Returns null when the attribute is absent; node must be one whose getAttributes is non-null,
     * such as an element.
     */
    public static String getAttValue(org.w3c.dom.Node node, String attName)
    {
		Node nd = node.getAttributes().getNamedItem(attName);
		
		if (nd != null)
			return nd.getNodeValue();
		else
			return null;    	
    }
    
    /**
     * Returns the first matching direct child in document order, or null.
     */
    public static Node findNode(org.w3c.dom.NodeList nList, String nodeName)
    {
    	Node node = null;
    	Node tmp;
    	
    	for(int i = 0; i < nList.getLength(); i++)
    	{
    		tmp = nList.item(i);
    		if(tmp.getNodeName().equals(nodeName))
    		{
    			node = tmp;
    			break;
    		}
    	}    	
    	return node;
    }
    
    public void clearMem()
    {
    	name = null;
    }    
}
