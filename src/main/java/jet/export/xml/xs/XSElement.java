/*
 * Builds and parses schema element declarations that can hold a complex type. Child elements are
 * kept in two lists: locally declared elements and named references. Attributes are inherited.
 * createElemByNode reads a DOM element node from the top down, filling in the type, occurrence,
 * nillable, default and fixed values. It then descends into the complexType content, its
 * attributes and its sequence, choice or all group. A choice or all group clears the sequence
 * flag, and checkSequence can clear it later by comparing an observed child order with the order
 * of refElements.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Node;

public class XSElement extends XSComplexType
{
	/**
	 * Set only by the parser when the complexType holds simpleContent rather than complexContent;
	 * read back through hasSimpleContent.
	 */
	private boolean simpleContentDef = false;
    /**
     * Fresh vectors replace the child lists, so each element starts with empty ones; the other
     * constructors all end here.
     */
    public XSElement(String name, String dataType, boolean isExternType)
    {
        super(name, dataType, isExternType);
        simpleElements = new Vector(3);
        refElements = new Vector(3);
    }
    
    public XSElement(String name)
    {
    	this(name, null, false);    		
    }

    public XSElement(String name, String dataType)
    {
    	this(name, dataType, false);
    }

    public XSElement(String name, String dataType, String namespace)
    {
    	this(name, dataType, false);
    	// The namespace prefix is set after construction, so every later getXSTag call on this
    	// object uses it.
    	setNamespace(namespace);
    }

    public boolean addRefElement(String refName, int minOccur)
    {
    	return addRef(new RefElement(refName, minOccur));
    }

    public boolean addRefElement(String refName)
    {
    	return addRef(new RefElement(refName));
    }

    public RefElement getRefElement(String name)
    {
    	return (RefElement)isIncluded(refElements, name);
    }

    /**
     * Merges references by name: a new name is appended, while a repeated name only updates the
     * occurrence data of the entry already stored. Both branches report true.
     */
    private boolean addRef(RefElement refEle)
    {
        RefElement rEle = (RefElement)isIncluded(refElements, refEle.name);
        boolean b = false;

        if(rEle == null) //no include this RefElement
        {
        	refElements.addElement(refEle);
        	b = true;
        }
        else //set the Occurs of element
        {
        	rEle.setOccur(refEle);
        	b = true;
        }
        return b;
    }

    /**
     * Returns the position of the first reference with the given name, or -1 when none matches;
     * the loop stops at the first match.
     */
    private int indexOfRef(String name)
    {
    	int index = -1;
    	RefElement rEle;

        for(int i = 0; i < refElements.size() && index == -1; i++)
        {
        	rEle = (RefElement)refElements.elementAt(i);
        	if(rEle.getName().equals(name))
        		index = i;
        }
        return index;
    }

    protected void setChoice()
    {
        isSequence = false;
    }
    
    public boolean isSequence()
    {
    	return isSequence;
    }
    
    /**
     * Keeps the sequence flag only if the names in subNodes map to non-decreasing positions in
     * refElements. With references a, b, c, the order a, c, b gives positions 0, 2, 1 and clears
     * the flag at b, while a, a, b passes because equal positions are allowed. A name that is not
     * found gives -1, which clears the flag once any earlier name has matched.
     */
    public void checkSequence(Vector subNodes) //the subNodes for sequence
    {
        if(isSequence)
        {
            int tmp, lastMax = -1;
             //look up the subNodes which have sequence relations each other
            for(int i = 0; i < subNodes.size(); i++)
            {
                String str = (String)subNodes.elementAt(i);
                tmp = indexOfRef(str);
                if(tmp < lastMax) //error sequence
                {
                    isSequence = false;
                    break;
                }
                else
                {
                    lastMax = tmp;
                }
            }//for
        } //if
    }
    
	public boolean addSimpleElement(XSSimpleElement element)
	{
		return false;
	}

	public XSSimpleElement getSimpleElement(String eleName)
	{
		return null;
	}
    public String getValue(String name)
    {
    	return null;
    }
    
    public org.w3c.dom.Element createElement(org.w3c.dom.Document doc)
    {
    	org.w3c.dom.Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
        
    	return createContentElement(doc, element);
    }

    public static XSElement createElemByNode(org.w3c.dom.Node node)
    {
		return createElemByNode(node, XSObject.DEFAULT_NAMESPACE);
    }

    /**
     * Returns null when the name attribute is missing or empty; otherwise an element is returned
     * even if no complexType, simpleType or type attribute is found.
     */
    public static XSElement createElemByNode(org.w3c.dom.Node node, String ns)
    {    	
    	XSElement element = null;
    	String eleName, dataType = null;
    	
    	eleName = getAttValue(node, SchemaSymbols.ATT_NAME);
		if (eleName != null && eleName.length() > 0)
    	{
	    	// The data type starts empty and is replaced only by a base, simpleType or type
	    	// attribute found below.
	    	element = new XSElement(eleName, "", ns);
	    	element.maxOccurs = getAttValue(node, SchemaSymbols.ATT_MAXOCCURS);
	    	
	    	//nillable attribute
			String nillable = getAttValue(node, SchemaSymbols.ATT_NILLABLE);
			// new Boolean parses case-insensitively, so "true" in any case gives true and any
			// other non-blank text gives false.
			if(nillable != null && nillable.trim().length() > 0)
				element.setNullable(new Boolean(nillable));

			//set default and fixed attribute
	    	String def = getAttValue(node, SchemaSymbols.ATT_DEFAULT);
	    	String fix = getAttValue(node, SchemaSymbols.ATT_FIXED);
	    	if(def != null)
	    		element.setDefault(def);
	    	if(fix != null)
	    		element.setFixed(fix);

			// Both keep the declaration node, because node is reused below for each nested lookup.
			Node child = node;
			Node parent = node;
	    	node = findNode(node.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
	        String tmp;

			if(node != null) //complexType
			{
                boolean bSeq = false;
				Node complexType = node;
                // complexContent is tried first; simpleContent is checked only when complexContent
                // is missing, and only simpleContent sets the flag.
                Node content = findNode(node.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
                if(content == null) //try for simpleContent
                {
                    content = findNode(complexType.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
                    if(content != null)
                    {
                    	element.setSimContDef(true);
                    }
                }
                if(content != null)
                {
                	node = findNode(content.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_EXTENSION));
                	// The extension flag is cleared whenever there is no extension child, even
                	// when no restriction is found either.
                	if(node == null) //try for restriction
                	{
                	    node = findNode(content.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_RESTRICTION));
                	    element.setExtension(false);
                	}
                	if(node != null) //get the base attribute and the other for extension or derivation
                	{
	                    tmp = getAttValue(node, SchemaSymbols.ATT_BASE);
	                    if(tmp != null)
	                    {
	                        // The base is stored as written, prefix included; a base that lacks
	                        // this element's prefix, such as tns:Address, is marked external,
	                        // while xs:string is not.
	                        element.setType(tmp, !element.isXSTag(tmp));
	                    }
	                    element.createSubNode(node);
                	}
                }//if
				
				// Here node is the extension or restriction when one was found, or still the
				// complexType when neither complexContent nor simpleContent exists. Attributes are
				// read from that node's direct children, and are skipped when content exists
				// without a derivation.
				if (node != null) // the attribute elements
				{
					Vector v = findNodes(node.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));

					XSAttribute xsAtt;
					int len = v.size();

					if (len > 0)
					{
						for (int i = 0; i < len; i++)
						{
							xsAtt = XSAttribute.createAttrByNode(
									(Node) v.elementAt(i), ns);
							if (xsAtt != null)
								element.attributes.addElement(xsAtt);
						}
					}
				}

                // The model group is looked up on the complexType itself, not inside the content
                // derivation, in the order sequence, choice, all.
                node = findNode(complexType.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_SEQUENCE));

    	        if(node != null)
    	            bSeq = true;
    	        else
    	        {
    	            node = findNode(complexType.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_CHOICE));
    	            if(node != null)
    	                bSeq = false;
    	        }

                if(node == null) //try for all
                {
    	            node = findNode(complexType.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_ALL));
                }
                if(node != null)
                {
                	complexType = node;
    	            // bSeq stays false for both choice and all, so both clear the sequence flag.
    	            if(!bSeq) //xsd:choice or xsd:all
    	                element.setChoice();
                	//get the element elements and ref elements
	                Vector v = findNodes(complexType.getChildNodes(), element.getXSTag(SchemaSymbols.ELT_ELEMENT));
	    	        int len = v.size();
	                XSSimpleElement xsSimpleEle;
	                Node refNode;
	
	                for(int i = 0; i < len; i++)
	                {
	                	node = (Node)v.elementAt(i);
	                	refNode = node.getAttributes().getNamedItem(SchemaSymbols.ATT_REF);
	                	// References are appended directly, without the merge by name that addRef
	                	// performs.
	                	if(refNode != null) //refer to out element
	                	{
	                        //add the reference element
	                    	element.refElements.addElement(RefElement.createRefEleByNode(node, ns));
	                	}
	                	else
	                	{ //the element include subelement
		    	            xsSimpleEle = XSSimpleElement.createSimpleByNode(node, ns);
		    	            element.simpleElements.addElement(xsSimpleEle);
	                	}
	                }//for
                } //if
			} //if
			else //check the simpletype element
			{
				// Without a complexType, the simpleType is searched under the declaration itself.
				// A list type is tried before an enumeration, and a non-null XSSimpleType result
				// then overrides the data type and supplies the pattern.
				node = findNode(parent.getChildNodes(),
						element.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
				if (node != null)
				{
					XSListSimpleType xlst = XSListSimpleType.createListByNode(
							node, ns);
					if (xlst != null)
					{
						element.setListType(xlst != null);
						dataType = xlst.getType();
					}
					else
					{
						XSEnumSimpleType xest = XSEnumSimpleType
								.createEnumByNode(node, ns);

						if (xest != null)
							dataType = xest.getType();
					}				
					
					XSSimpleType xst = XSSimpleType.createByNode(node, ns);
					if (xst != null)
					{
						element.pattern = xst.getPattern();
						dataType = xst.getType();
					}

					// The type derived from the inline simpleType is stored as non-external.
					element.setType(dataType, false);
				}
				else
				{ //in local element
					// With no inline type, the type attribute is kept as written and marked
					// external when it lacks this element's prefix.
					tmp = getAttValue(child, SchemaSymbols.ATT_TYPE);
					if (tmp != null)
					{
						element.setType(tmp, !element.isXSTag(tmp));
					}
				} //else
			}
    	}
    	return element;
    }
    
	public Vector getRefElements()
	{
		return refElements;
	}

    public String toString()
    {
    	return super.toString();
    }
    
	public void setSimContDef(boolean bFlag)
	{
		simpleContentDef = bFlag;
	}
    
	public boolean hasSimpleContent()
	{
		return simpleContentDef;
	}
}
