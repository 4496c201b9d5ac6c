/*
 * Parses a simpleType whose content is a list and keeps the list's item type as its data type.
 * Only item types carrying the schema prefix are accepted; in every other case the result is null.
 */
package jet.export.xml.xs;

import org.w3c.dom.Node;

public class XSListSimpleType extends XSSimpleElement
{
    public XSListSimpleType(String name, String defValue)
    {
        super(name, defValue, null);
        isExternalType = false;
    }
    
    public XSListSimpleType(String name, String defValue, String ns)
    {
        this(name, defValue);
		setNamespace(ns);
    }

	public XSListSimpleType(String name, String defValue, boolean isExternType)
	{
		super(name, defValue, null);
		isExternalType = isExternType;
	}
    
    public static XSListSimpleType createListByNode(org.w3c.dom.Node node)
    {
    	return createListByNode(node, XSObject.DEFAULT_NAMESPACE);
    }

    public static XSListSimpleType createListByNode(org.w3c.dom.Node node, String ns)
    {
    	boolean bExternType;
        String attName = null;
        XSListSimpleType st;
        String str;
        
        attName = getAttValue(node, SchemaSymbols.ATT_NAME);
        st = new XSListSimpleType(attName, "", ns);
        //get <xsd:list>
	    node = findNode(node.getChildNodes(), st.getXSTag(SchemaSymbols.ELT_LIST));
        if (node != null)
        {
        	attName = SchemaSymbols.ATT_ITEMTYPE;
			str = getAttValue(node, attName);

        	// An item type is external when it lacks this object's prefix; an absent itemType
        	// counts as not external.
        	bExternType = (str != null) ? !st.isXSTag(str) : false;

			if (!bExternType && str != null)
			{
				// Strips the prefix and colon, so with ns xs the item type xs:int becomes int.
				str = str.substring(ns.length() + XSObject.COLON.length());
				st.setType(str, bExternType);

				return st;
			}
		}
		
		// Reached when there is no list child, no itemType, or an item type with a different
		// prefix.
		return null;
    }
}
