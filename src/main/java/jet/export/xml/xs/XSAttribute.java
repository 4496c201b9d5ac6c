/*
 * Models a schema attribute declaration both ways. createAttrByNode reads one from a DOM node,
 * including a type given inline as a list or as a pattern restriction. createElement writes it
 * back to a Document. setDefault tests a value against the default and changes nothing.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Schema attribute declaration: name, type, default or fixed value, whether it is required, and
 * an optional pattern or list type.
 */
public class XSAttribute extends XSObject
{
    /**
     * Kept without the schema prefix when read by createAttrByNode; createElement adds the prefix
     * back.
     */
    String type = null;
    String defValue = null;
    String fixValue = null;
    String pattern = null;
    boolean bRequired = false;
    /**
     * Set only by createAttrByNode, as there is no setter for it.
     */
    boolean bProhibit = false;
    /**
     * True when the type came from an inline list; createElement then writes a list of that item
     * type.
     */
    boolean listType = false;

    public XSAttribute(String name, String type)
    {
        this(name, type, null);
    }

    public XSAttribute(String name, String type, String def)
    {
        setName(name);
        this.type = type;
        defValue = def;
    }

    public void setRequired(boolean required)
    {
        bRequired = required;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Whether the attribute is declared prohibited (use="prohibited").
     */
    public boolean isProhibit()
    {
        return bProhibit;
    }

    public boolean isListType()
    {
        return listType;
    }

    public String getDefault()
    {
        return defValue;
    }

    /**
     * Tells whether a value def, met again for this attribute, is covered by the declared
     * default: true when the attribute is optional and def equals the default, so the value
     * need not be written.
     */
    public boolean setDefault(String def)
    {
        // A required attribute is always written, so no value counts as its default.
        if (bRequired)
            return false;
        // With default "left", "left" gives true and "right" gives false; with no default only
        // null matches.
        return defValue == null ? def == null : defValue.equals(def);
    }

    public void setFixed(String value)
    {
        fixValue = value;
    }

    public void setPattern(String pattern)
    {
        // Null or empty patterns are ignored, so they cannot clear one already set.
        if (pattern != null && pattern.length() > 0)
            this.pattern = pattern;
    }

    /**
     * A type with a pattern is written as an inline simpleType restriction.
     */
    public Element createElement(Document doc)
    {
        Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
        element.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
        // An empty type gives none. A name that already has the schema prefix or any colon is
        // kept, and a bare name such as "string" gets the schema prefix.
        String typeTag = (type == null || type.length() == 0) ? null
                : (isXSTag(type) || type.indexOf(COLON) >= 0 ? type : getXSTag(type));
        // A pattern takes precedence over the list form, and with no type it restricts string.
        if (pattern != null)
        {
            Element simple = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
            Element restriction = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
            restriction.setAttribute(SchemaSymbols.ATT_BASE, typeTag == null ? getXSTag("string") : typeTag);
            Element patternElement = doc.createElement(getXSTag(SchemaSymbols.ELT_PATTERN));
            patternElement.setAttribute(SchemaSymbols.ATT_VALUE, pattern);
            restriction.appendChild(patternElement);
            simple.appendChild(restriction);
            element.appendChild(simple);
        }
        else if (typeTag != null)
        {
            if (listType)
            {
                Element simple = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
                Element list = doc.createElement(getXSTag("list"));
                list.setAttribute("itemType", typeTag);
                simple.appendChild(list);
                element.appendChild(simple);
            }
            else
                element.setAttribute(SchemaSymbols.ATT_TYPE, typeTag);
        }
        // required, prohibited and default exclude each other in that order, so a required
        // attribute never writes its default.
        if (bRequired)
            element.setAttribute("use", "required");
        else if (bProhibit)
            element.setAttribute("use", "prohibited");
        else if (defValue != null)
            element.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
        // fixed is written regardless of use and default.
        if (fixValue != null)
            element.setAttribute(SchemaSymbols.ATT_FIXED, fixValue);
        return element;
    }

    /**
     * Reads an attribute declaration; null when it has no name. A type in the schema namespace is
     * kept without its prefix.
     */
    public static XSAttribute createAttrByNode(Node node, String ns)
    {
        String name = getAttValue(node, SchemaSymbols.ATT_NAME);
        if (name == null || name.length() == 0)
            return null;
        XSAttribute att = new XSAttribute(name, null, getAttValue(node, SchemaSymbols.ATT_DEFAULT));
        att.setNamespace(ns);
        String type = getAttValue(node, SchemaSymbols.ATT_TYPE);
        if (type != null && att.isXSTag(type))
            type = type.substring(ns.length() + COLON.length());
        att.fixValue = getAttValue(node, SchemaSymbols.ATT_FIXED);
        String use = getAttValue(node, "use");
        att.bRequired = "required".equals(use);
        att.bProhibit = "prohibited".equals(use);
        Node simple = findNode(node.getChildNodes(), att.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
        // The inline simpleType is read only when there is no type attribute. A list supplies the
        // item type, and then a simple type supplies its pattern and the type if it is still
        // missing.
        if (type == null && simple != null)
        {
            XSListSimpleType list = XSListSimpleType.createListByNode(simple, ns);
            if (list != null)
            {
                att.listType = true;
                type = list.getType();
            }
            XSSimpleType st = XSSimpleType.createByNode(simple, ns);
            if (st != null)
            {
                if (type == null)
                    type = st.getType();
                att.pattern = st.getPattern();
            }
        }
        att.type = type;
        return att;
    }

    public String toString()
    {
        return super.toString() + " type=" + type + " default=" + defValue
                + (bRequired ? " required" : "");
    }
}
