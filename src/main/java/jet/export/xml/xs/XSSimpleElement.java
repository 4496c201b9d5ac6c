/*
 * Represents an element declaration with a simple data type, optional default and fixed values, a
 * pattern, nillable and list flags, and a list of attribute declarations. createSimpleByNode fills
 * one from a DOM element node, taking the type from its type attribute or an inline simpleType.
 * createElement writes it back, wrapping the type in complexType and simpleContent when attributes
 * are present. isIncluded is the lookup by name that subclasses reuse.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.Vector;

import jet.Resource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSimpleElement extends RefElement
{
    /**
     * Attribute declarations in insertion order; createElement emits them in the same order.
     */
    Vector attributes = new Vector(2);
    protected String type = null;
    protected String defValue = null;
    protected String fixValue = null;
    
    protected static final boolean needSort = true;
    /**
     * The field initializer of isExternalType runs before this body, so the value passed here is
     * kept even though the field is declared further down.
     */
    public XSSimpleElement(String name, String dataType, String def, boolean externType)
    {
        super(name);
        type = dataType;
        defValue = def;
        isExternalType = externType;
    }

    protected boolean isExternalType = false;

    public XSSimpleElement(String name, String dataType, String def)
    {
        this(name, dataType, def, false);
    }

    public XSSimpleElement(String name, String dataType)
    {
        this(name, dataType, null, false);
    }

    public XSSimpleElement(String name)
    {
        this(name, "", null, false);
    }

    public void setDefault(String value)
    {
        defValue = value;
    }

    public String getDefault()
    {
        return defValue;
    }

    public void setFixed(String value)
    {
    	fixValue = value;
    }

    public String getFixed()
    {
    	return fixValue;
    }

    public void setType(String typeStr, boolean b)
    {
        type = typeStr;
        isExternalType = b;
    }

    public String getType()
    {
        return type;
    }

	String pattern;
	
	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public String getPattern()
	{
		return this.pattern;
	}	

	boolean bNullable = true;
	
	public void setNullable(boolean nillable)
	{
		bNullable = nillable;
	}

	public boolean isNullable()
	{
		return bNullable;
	}
	
	boolean listType = false;
	
	public void setListType(boolean list)
	{
		listType = list;
	}

	public boolean isListType()
	{
		return listType;
	}

	boolean bExtension = true;
	
	public void setExtension(boolean b)
	{
		bExtension = b;
	}

	public boolean isExtension()
	{
		return bExtension;
	}

    public void addAttribute(XSAttribute att)
    {
        attributes.addElement(att);
    }

    /**
     * When the name is new, adds the attribute and returns true for an optional one and false for
     * a required one. For an existing name, only its default is updated, and that call's result is
     * returned.
     */
    public boolean setAttribute(XSAttribute xsAttribute)
    {
    	XSAttribute attr = (XSAttribute)isIncluded(attributes, xsAttribute.getName());
    	boolean b = false;
        
    	if(attr == null) //no include the attribute to be be included
    	{
    		attributes.addElement(xsAttribute);
    		b = !xsAttribute.bRequired; // set the default value have been occured
    	}
    	else
    	{
    		b = attr.setDefault(xsAttribute.getDefault());
    	}

    	return b;
    }

    public XSAttribute getAttribute(String name)
    {
    	return (XSAttribute)isIncluded(attributes, name);
    }

    public String getAttDefault(String name)
    {
        XSAttribute attr = getAttribute(name);
        if(attr != null)
        	return attr.getDefault();
        return null;
    }

    /**
     * Linear search that returns the first object whose name equals the given one, or null; every
     * stored object must have a non-null name, since getName is dereferenced.
     */
    protected XSObject isIncluded(Vector objs, String name)
    {
    	XSObject obj = null;
    	XSObject tmp;
    	
    	for(int i = 0; i < objs.size() && obj == null; i++)
        {
        	tmp = (XSObject)objs.elementAt(i);
    		if(tmp.getName().equals(name))
    		{
    			obj = tmp;
    		}
        }        
        return obj;
    }
    
    
    public org.w3c.dom.Element createElement(org.w3c.dom.Document doc)
    {
    	org.w3c.dom.Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
    	int len = attributes.size();
    	
		element.setAttribute(SchemaSymbols.ATT_NAME, getValidName());    		
    	
		// When attributes are present, the type moves into a simpleContent extension below, so it
		// is not written here.
		if(type != null && len == 0)
			element.setAttribute(SchemaSymbols.ATT_TYPE, isExternalType ? type :
				getXSTag(type));
        if(defValue != null)
            element.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
        
        //set the attribute element for current element
        if(len > 0)
        {
            // With attributes and type int, the shape is element, complexType, simpleContent,
            // extension with base xs:int, and then the attributes inside the extension. Without a
            // type, the attributes go directly under complexType.
            org.w3c.dom.Element complex = doc.createElement(getXSTag(
            		SchemaSymbols.ELT_COMPLEXTYPE)), content;

            element.appendChild(complex);
			
			if (type != null)
			{
				//set simpleContent 
				content = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
				complex.appendChild(content);
				complex = doc.createElement(getXSTag("extension"));
				complex.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ? type :
					getXSTag(type));
				content.appendChild(complex);
			}
        
			for (int i = 0; i < len; i++)
			{
				complex.appendChild(
						((XSAttribute)attributes.elementAt(i)).createElement(doc));
			}
        }
        return element;
    }

    /**
     * Returns a new vector ordered by upper-cased name, so B and a sort as a, B rather than by raw
     * character code. When Resource.isJDK11 reports true, the input vector is returned unsorted.
     */
    protected Vector sort(Vector v)
    {
        if(Resource.isJDK11())
        	return v;

        Object[] array = v.toArray();
        Arrays.sort(array, new java.util.Comparator()
        {        	
            public int compare(Object o1, Object o2)
            {
                return ((XSObject)o1).name.toUpperCase().compareTo(
                        ((XSObject)o2).name.toUpperCase());
            }
         });
        v = new Vector(Arrays.asList(array));
        return v;
    }

    /**
     * A null type reads as not external, whatever the flag holds.
     */
    public boolean isExternalType()
    {
    	return (type != null) && isExternalType;
    }

    public static XSSimpleElement createSimpleByNode(org.w3c.dom.Node node)
    {
    	return createSimpleByNode(node, XSObject.DEFAULT_NAMESPACE);
    }
    
    /**
     * Returns null when the node has no name attribute; an empty name yields an object with only
     * its namespace and maxOccurs set.
     */
    public static XSSimpleElement createSimpleByNode(org.w3c.dom.Node node, String ns)
    {
        String attName = null;
        org.w3c.dom.NamedNodeMap nMap = node.getAttributes();
        Node nameNode = nMap.getNamedItem(SchemaSymbols.ATT_NAME);
        Node nd;
        XSSimpleElement xsSimpleEle = null;
        boolean bExternType = false;

        String maxOccurs = null;
        nd = nMap.getNamedItem(SchemaSymbols.ATT_MAXOCCURS);
        if(nd != null)
            maxOccurs = nd.getNodeValue();

        if(nameNode != null) //find the name attribute
        {
            attName = nameNode.getNodeValue();
            xsSimpleEle = new XSSimpleElement(attName);
            xsSimpleEle.setNamespace(ns);
            xsSimpleEle.maxOccurs = maxOccurs;

            if(attName != null && attName.length() > 0)
            {
                nd = nMap.getNamedItem(SchemaSymbols.ATT_DEFAULT);
                String def = (nd != null) ? nd.getNodeValue() : null;

                nd = nMap.getNamedItem(SchemaSymbols.ATT_FIXED);
                String fix = (nd != null) ? nd.getNodeValue() : null;

                XSListSimpleType lst = null;
                
                nd = nMap.getNamedItem(SchemaSymbols.ATT_TYPE);
                String dataType = (nd != null) ? nd.getNodeValue() : null;
                
                // A type without this object's prefix is external and kept whole; a prefixed one
                // loses its prefix and colon, so xs:string with ns xs becomes string.
                bExternType = (dataType != null) ? !xsSimpleEle.isXSTag(dataType) : false;
    
                if(dataType != null && !bExternType)
                {
                	dataType = dataType.substring(ns.length() + XSObject.COLON.length());
                }
                
                // An inline simpleType is consulted only when there is no type attribute. A list
                // is tried before an enumeration, and XSSimpleType contributes only the pattern
                // here.
                if(dataType == null) //look up the simpe type
                {
                    nd = findNode(node.getChildNodes(), xsSimpleEle.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));

                    if(nd != null)
                    {
                    	lst = XSListSimpleType.createListByNode(nd, ns);
                    	
                    	if(lst != null)
                    	{
                    		dataType = lst.getType();
                    	}
                    	else
                    	{
							XSEnumSimpleType est = XSEnumSimpleType.createEnumByNode(nd, ns);
							
							if (est != null)	dataType = est.getType();
						}
                    	
						XSSimpleType st = XSSimpleType.createByNode(nd, ns);
						if (st != null) xsSimpleEle.pattern = st.getPattern();                    
                    }
                }
                
                xsSimpleEle.setType(dataType, bExternType);
                xsSimpleEle.setDefault(def);
				xsSimpleEle.setListType(lst != null);
				
                if(fix != null)
                	xsSimpleEle.setFixed(fix);
                
				//nillable attribute
				String nillable = getAttValue(node, SchemaSymbols.ATT_NILLABLE);
				// new Boolean parses case-insensitively: "TRUE" gives true, and any other
				// non-blank text gives false.
				if(nillable != null && nillable.trim().length() > 0)
					xsSimpleEle.setNullable(new Boolean(nillable));

                // Attribute declarations are collected only when the element has no resolved type
                // and lacks a default or a fixed value.
                if(dataType == null && (def == null || fix == null))
                {
                	// getElementsByTagName searches all descendants, so attributes declared inside
                	// nested elements are collected too.
                	NodeList nList = ((Element)node).getElementsByTagName(xsSimpleEle.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
                	XSAttribute xsAtt;
                	
                	for (int i = 0; i < nList.getLength(); i++)
                	{
                		node = nList.item(i);
                		
                		xsAtt = new XSAttribute(getAttValue(node, SchemaSymbols.ATT_NAME),
								getAttValue(node, SchemaSymbols.ATT_TYPE),
								getAttValue(node, SchemaSymbols.ATT_DEFAULT));
                		
						// dataType is reused here to hold the attribute's fixed value, and node is
						// likewise reused for the inner simpleType lookup.
						dataType = getAttValue(node, SchemaSymbols.ATT_FIXED);
                		
                		if(dataType != null)
                			xsAtt.setFixed(dataType);
                		
						node = findNode(node.getChildNodes(),
								xsAtt.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
                    	if(node != null)
                    	{
							XSSimpleType st = XSSimpleType.createByNode(node, ns);
							xsAtt.setPattern(st.getPattern());
                    	}
                    	
                    	xsAtt.setNamespace(ns);
                    	xsSimpleEle.addAttribute(xsAtt);
                	}
                }
            }
        }
        return xsSimpleEle;
    }

    public Vector getAttElements()
    {
    	return attributes;
    }    
    
    public String toString()
    {
    	String str = super.toString() + " Type=" + type + " ExternalType=" + isExternalType
		 + " default=" + defValue;
    	
    	if (attributes.size() > 0)
    	{
    		str += "\n\tAttributes: " + attributes;
    	}
    	return str;    	    	
    }
    
    /**
     * Clears the attribute list in place, so a caller holding the vector from getAttElements sees
     * it emptied.
     */
    public void clearMem()
    {
    	if (attributes != null) attributes.clear();
    	type = null;
    	defValue = null;    	    	

    	super.clearMem();
    }
}
