/*
 * Models an XML Schema complexType in both directions: createComplexByNode reads one from a DOM
 * node, and createElement or createContentElement write it back as a named top-level type or
 * inside an xs:element. Reading stores a derivation's base in the inherited type. It collects the
 * elements of the model groups under the derivation and under the complexType itself into
 * simpleElements and refElements, and the attributes into the inherited attributes list. Writing
 * always goes through appendContent, which places the derivation, then the model group, then the
 * attributes. isSequence, allModel and simpleContent are set while reading and decide what is
 * written.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Schema complexType: named simple child elements, references to top-level elements and
 * attributes, in a sequence (the children keep their order), a choice (any order) or an all
 * group, optionally derived from a base type.
 */
public class XSComplexType extends XSSimpleElement
{
    /**
     * The child elements with a simple type, in the order added.
     */
    public Vector simpleElements = new Vector(3);

    /**
     * The references to top-level elements, in the order added.
     */
    public Vector refElements = new Vector(3);

    /**
     * Starts true. createSubNode clears it when the group it reads is a choice or all; writing
     * then emits a repeated choice unless allModel is set.
     */
    protected boolean isSequence = true;
    /**
     * Checked before isSequence when writing, so an all group takes precedence over both sequence
     * and choice.
     */
    private boolean allModel = false;
    /**
     * Set only by createComplexByNode, when the type has simpleContent and no complexContent.
     * appendContent then keeps simple content even for an external base.
     */
    private boolean simpleContent = false;

    /**
     * Whether the export writes only data. Either way a property child may be missing (a value
     * equal to its default is not written), so each is declared optional.
     */
    private boolean onlyData = true;
    /**
     * Written only on a top-level complexType by createElement; the anonymous complexType of
     * createContentElement never gets it.
     */
    private String id = null;

    public XSComplexType(String name)
    {
        this(name, null, false);
    }

    public XSComplexType(String name, String dataType, boolean isExternType)
    {
        super(name, dataType, null, isExternType);
    }

    public void setOnlyData(boolean onlyData)
    {
        this.onlyData = onlyData;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * true writes the children as an xs:all group.
     */
    public void setAllModel(boolean allModel)
    {
        this.allModel = allModel;
    }

    /**
     * Adds the child unless one of the same name is already there.
     */
    public boolean addSimpleElement(XSSimpleElement element)
    {
        // Names are matched through isIncluded, so a second child with an existing name is refused
        // and the first one stays. refElements and createSubNode add entries without this check.
        if (isIncluded(simpleElements, element.getName()) != null)
            return false;
        simpleElements.addElement(element);
        return true;
    }

    public XSSimpleElement getSimpleElement(String eleName)
    {
        // Null when no child has the name; the cast relies on simpleElements holding only
        // XSSimpleElement instances.
        return (XSSimpleElement) isIncluded(simpleElements, eleName);
    }

    /**
     * Returns the default value of the simple child of the name, or null.
     */
    public String getValue(String name)
    {
        XSSimpleElement ele = getSimpleElement(name);
        return ele != null ? ele.getDefault() : null;
    }

    public Vector getRefElements()
    {
        return refElements;
    }

    public boolean hasSimpleContent()
    {
        return simpleContent;
    }

    public Element createElement(Document doc)
    {
        Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
        element.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
        if (id != null)
            element.setAttribute("id", id);
        appendContent(doc, element);
        return element;
    }

    /**
     * Fills an xs:element for this type: with no children and no attributes it only gets a type
     * attribute, else an inline complexType.
     */
    protected Element createContentElement(Document doc, Element element)
    {
        element.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
        // nillable="false" is written only for a non-nullable type; otherwise the attribute is
        // left out.
        if (!isNullable())
            element.setAttribute(SchemaSymbols.ATT_NILLABLE, "false");
        boolean hasType = type != null && type.length() > 0;
        if (simpleElements.size() == 0 && refElements.size() == 0 && attributes.size() == 0)
        {
            if (hasType)
                element.setAttribute(SchemaSymbols.ATT_TYPE, isExternalType ? type : getXSTag(type));
            if (defValue != null)
                element.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
            if (fixValue != null)
                element.setAttribute(SchemaSymbols.ATT_FIXED, fixValue);
            return element;
        }
        // Any child or attribute gives the element an anonymous complexType, which carries no name
        // or id.
        Element complex = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
        element.appendChild(complex);
        appendContent(doc, complex);
        return element;
    }

    /**
     * Appends the derivation from the base type, the model group of the children and the
     * attributes to a complexType element.
     */
    private void appendContent(Document doc, Element complex)
    {
        // Without a base type, the group and attributes go straight into the complexType. With a
        // base, holder becomes the extension or restriction element, so they sit inside the
        // derivation.
        Element holder = complex;
        // a base of the schema's own simple types (not a complex type) gives simple content
        boolean simple = type != null && type.length() > 0 && (hasSimpleContent() || !isExternalType);
        // a field's element holds its value as text beside its property elements
        if (!simple)
            complex.setAttribute("mixed", "true");
        // Example: a non-external type string gives simpleContent with an extension or restriction
        // whose base is getXSTag("string"). An external base without the simpleContent flag gives
        // complexContent inside a mixed complexType.
        if (type != null && type.length() > 0)
        {
            Element content = doc.createElement(getXSTag(simple
                    ? SchemaSymbols.ELT_SIMPLECONTENT : SchemaSymbols.ELT_COMPLEXCONTENT));
            complex.appendChild(content);
            holder = doc.createElement(getXSTag(isExtension()
                    ? SchemaSymbols.ELT_EXTENSION : SchemaSymbols.ELT_RESTRICTION));
            holder.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ? type : getXSTag(type));
            content.appendChild(holder);
        }
        // Simple content cannot hold child elements, so the model group is written only for
        // complex content, and only when there is at least one child.
        if (!simple && (simpleElements.size() > 0 || refElements.size() > 0))
        {
            Element group;
            if (allModel)
                group = doc.createElement(getXSTag(SchemaSymbols.ELT_ALL));
            else if (isSequence)
                group = doc.createElement(getXSTag(SchemaSymbols.ELT_SEQUENCE));
            else
            {
                // children in any order: a repeated choice
                group = doc.createElement(getXSTag(SchemaSymbols.ELT_CHOICE));
                group.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
            }
            // The group is appended before the attributes below, because a schema requires the
            // model group to come before the attribute declarations.
            holder.appendChild(group);
            // Element references always come first, followed by the simple children.
            for (int i = 0; i < refElements.size(); i++)
                group.appendChild(((RefElement) refElements.elementAt(i)).createElement(doc));
            // needSort and sort come from the superclass; without needSort the children keep the
            // order they were added in.
            Vector children = needSort ? sort(simpleElements) : simpleElements;
            for (int i = 0; i < children.size(); i++)
            {
                Element child = ((XSSimpleElement) children.elementAt(i)).createElement(doc);
                // a property equal to its default is not written
                child.setAttribute("minOccurs", "0");
                group.appendChild(child);
            }
        }
        // Attributes are written even for simple content, inside the derivation when there is one.
        for (int i = 0; i < attributes.size(); i++)
            holder.appendChild(((XSAttribute) attributes.elementAt(i)).createElement(doc));
    }

    /**
     * Reads the sequence, choice or all group under node: references become RefElements, the
     * other elements simple children. A choice or all group clears the sequence flag.
     */
    protected void createSubNode(Node node)
    {
        // Only the first group found is read, looking for a sequence first, then a choice, then an
        // all.
        Node group = findNode(node.getChildNodes(), getXSTag(SchemaSymbols.ELT_SEQUENCE));
        if (group == null)
        {
            group = findNode(node.getChildNodes(), getXSTag(SchemaSymbols.ELT_CHOICE));
            if (group == null)
                group = findNode(node.getChildNodes(), getXSTag(SchemaSymbols.ELT_ALL));
            if (group != null)
                isSequence = false;
        }
        if (group == null)
            return;
        // createComplexByNode calls this twice, so the elements of the derivation and of the
        // complexType itself are both collected, without a check for duplicate names.
        Vector v = findNodes(group.getChildNodes(), getXSTag(SchemaSymbols.ELT_ELEMENT));
        for (int i = 0; i < v.size(); i++)
        {
            Node child = (Node) v.elementAt(i);
            // A ref attribute marks a reference to a top-level element, so the node goes to
            // refElements instead of the simple children.
            if (child.getAttributes().getNamedItem(SchemaSymbols.ATT_REF) != null)
                refElements.addElement(RefElement.createRefEleByNode(child, getNamespace()));
            else
            {
                XSSimpleElement ele = XSSimpleElement.createSimpleByNode(child, getNamespace());
                // Nodes that createSimpleByNode returns null for are skipped.
                if (ele != null)
                    simpleElements.addElement(ele);
            }
        }
    }

    /**
     * Reads a named complexType; null when it has no name. The base type of a complexContent or
     * simpleContent derivation becomes the type, and the children and attributes are read from
     * the derivation and from the complexType itself.
     */
    public static XSComplexType createComplexByNode(Node node, String ns)
    {
        // An anonymous complexType gives null, so callers that pass inline types must handle it.
        String name = getAttValue(node, SchemaSymbols.ATT_NAME);
        if (name == null || name.length() == 0)
            return null;
        XSComplexType ct = new XSComplexType(name);
        ct.setNamespace(ns);
        ct.id = getAttValue(node, "id");
        Node derive = null;
        // complexContent is looked for first. simpleContent is checked, and its flag set, only
        // when there is no complexContent.
        Node content = findNode(node.getChildNodes(), ct.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
        if (content == null)
        {
            content = findNode(node.getChildNodes(), ct.getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
            ct.simpleContent = content != null;
        }
        if (content != null)
        {
            // An extension is looked for first. isExtension is cleared whenever there is none,
            // even if no restriction is found either.
            derive = findNode(content.getChildNodes(), ct.getXSTag(SchemaSymbols.ELT_EXTENSION));
            if (derive == null)
            {
                derive = findNode(content.getChildNodes(), ct.getXSTag(SchemaSymbols.ELT_RESTRICTION));
                ct.setExtension(false);
            }
        }
        if (derive != null)
        {
            String base = getAttValue(derive, SchemaSymbols.ATT_BASE);
            if (base != null)
            {
                // When isXSTag accepts the base, its first ns.length() + COLON.length() characters
                // are cut off to leave the local name, which appendContent later passes through
                // getXSTag again. Any other base is kept whole and marked external.
                boolean external = !ct.isXSTag(base);
                ct.setType(external ? base : base.substring(ns.length() + COLON.length()), external);
            }
            ct.createSubNode(derive);
            ct.readAttributes(derive, ns);
        }
        ct.createSubNode(node);
        ct.readAttributes(node, ns);
        // Only an all group found among the complexType's own children sets allModel. An all
        // inside the derivation clears isSequence but leaves allModel false, so it is written back
        // as a repeated choice.
        if (findNode(node.getChildNodes(), ct.getXSTag(SchemaSymbols.ELT_ALL)) != null)
            ct.allModel = true;
        return ct;
    }

    private void readAttributes(Node node, String ns)
    {
        // Only xs:attribute children of the given node are read; null results from
        // createAttrByNode are skipped.
        Vector v = findNodes(node.getChildNodes(), getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
        for (int i = 0; i < v.size(); i++)
        {
            XSAttribute att = XSAttribute.createAttrByNode((Node) v.elementAt(i), ns);
            if (att != null)
                attributes.addElement(att);
        }
    }

    public void clearMem()
    {
        if (simpleElements != null)
            simpleElements.clear();
        if (refElements != null)
            refElements.clear();
        super.clearMem();
    }
}
