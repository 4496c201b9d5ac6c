/*
 * Models a named simple type restricted to a fixed list of values. createEnumByNode reads the base
 * type and each enumeration value from a simpleType node. createElement writes the same shape back
 * as a simpleType, a restriction and one enumeration per value.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Node;

public class XSEnumSimpleType extends XSSimpleElement
{
    String[] enumValues = null;
    
    public XSEnumSimpleType(String eleName, String dataType, String[] enumList)
    {
        super(eleName, dataType);
		// Enumerated types start as non-external, so createElement prefixes the base with the
		// namespace.
		isExternalType = false;
        enumValues = enumList;
    }

    public XSEnumSimpleType(String eleName, String dataType)
    {
        this(eleName, dataType, null);
    }

    public XSEnumSimpleType(String eleName)
    {
        this(eleName, "");
    }
    
    public void setValues(String[] values)
    {
        enumValues = values;
    }
    
    public org.w3c.dom.Element createElement(org.w3c.dom.Document doc)
    {
    	// enumValues must be set before this call because its length is read first; the
    	// constructors without a value list leave it null.
    	int len = enumValues.length;
    	org.w3c.dom.Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
    	
    	element.setAttribute(SchemaSymbols.ATT_NAME, name);
    	// A missing type falls back to string, and the field itself is updated, so later calls see
    	// string too.
    	if(type == null)
            type = "string"; 
    		
        org.w3c.dom.Element rest = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
        rest.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ? type : getXSTag(type));
        element.appendChild(rest);
                
        if(len > 0)
        {
            org.w3c.dom.Element enumElement;
            
            for(int i = 0; i < len; i++)
            {
                enumElement = doc.createElement(getXSTag(SchemaSymbols.ELT_ENUMERATION));
                enumElement.setAttribute(SchemaSymbols.ATT_VALUE, enumValues[i]);
            	rest.appendChild(enumElement);
            }
        }

        return element;	    
    }

    public static XSEnumSimpleType createEnumByNode(org.w3c.dom.Node node)
    {
    	return createEnumByNode(node, XSObject.DEFAULT_NAMESPACE);
    }

    public static XSEnumSimpleType createEnumByNode(org.w3c.dom.Node node,
			String namespace)
	{
		
		XSEnumSimpleType st = null;
    	Node child;
    	Vector v;
    	
    	// A null node gives null, as does a simpleType with no restriction child or a restriction
    	// with no enumeration children.
    	if(node != null)
    	{
	    	String eleName = getAttValue(node, SchemaSymbols.ATT_NAME);
			st = new XSEnumSimpleType(eleName);
			st.setNamespace(namespace);
			
	        child = findNode(node.getChildNodes(), st.getXSTag(SchemaSymbols.ELT_RESTRICTION));
	
	        if(child != null)
	        {
	            node = child;
	
	            String dataType = getAttValue(node, SchemaSymbols.ATT_BASE);
	            // getXSTag of an empty name yields the bare prefix, such as xs:, so a base of
	            // xs:string is stored as string; a base without that prefix is kept whole.
	            String xsPrefix = st.getXSTag("");
	            if(dataType != null && xsPrefix.length() > 0 && dataType.startsWith(xsPrefix))
	            	dataType = dataType.substring(xsPrefix.length());
				v = findNodes(node.getChildNodes(), st.getXSTag(SchemaSymbols.ELT_ENUMERATION));
				int size = v.size();
	            
	            if(size > 0)
    	        {
    	        	String[] values = new String[size];
    	        	for(int i = 0; i < size; i++)
    	        	{
    	        		// Values follow document order; an enumeration without a value attribute
    	        		// leaves null in its slot.
    	        		values[i] = getAttValue((Node)v.elementAt(i), SchemaSymbols.ATT_VALUE);
    	        	}
    	        	
    	        	st.setValues(values);
    	
                    // The base is stored as non-external even when it carried a different prefix.
                    st.setType(dataType, false);
	            }
	            else //no elements, set the st is null
	            	st = null;
	        }
	        else
	            st = null;

    	}
        return st;
    }

    public String toString()
    {
    	String str = super.toString();
    	if (enumValues != null && enumValues.length > 0)
    	{
    		str += "\n\tEnumValues: " + Arrays.asList(enumValues);
    	}
    	return str;
    }
    
    public void clearMem()
    {
    	enumValues = null;
    	super.clearMem();
    }
}
