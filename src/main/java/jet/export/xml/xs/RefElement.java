/*
 * Tracks how often an element reference occurs under its parents and writes it as a schema element
 * with a ref attribute. Counts come from the int constructor and setOccur, or from a parsed node
 * through createRefEleByNode. createElement turns a lowest count of zero into minOccurs 0, and a
 * count above one, or a parsed maxOccurs, into maxOccurs.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A reference to a top-level element from the content of another element, with how often it
 * occurs there: never (minOccurs 0) or more than once (maxOccurs unbounded).
 */
public class RefElement extends XSObject
{
    /**
     * The maxOccurs text read from a schema, or null.
     */
    String maxOccurs = null;

    /**
     * The fewest and most occurrences seen under one parent.
     */
    int minOccur = 1;
    /**
     * Both counts start at 1, so a reference built from a name alone is written with neither
     * minOccurs nor maxOccurs.
     */
    int maxOccur = 1;

    public RefElement(String name)
    {
        setName(name);
    }

    /**
     * A reference seen occur times under its parent.
     */
    public RefElement(String name, int occur)
    {
        this(name);
        minOccur = occur;
        maxOccur = occur;
    }

    /**
     * Records that the element occurred occur times under one more parent.
     */
    public void setOccur(int occur)
    {
        // Seen twice under one parent and then zero times under another gives min 0 and max 2,
        // written as minOccurs 0 and maxOccurs unbounded.
        minOccur = Math.min(minOccur, occur);
        maxOccur = Math.max(maxOccur, occur);
    }

    /**
     * Merges the occurrences of another reference to the same element.
     */
    public void setOccur(RefElement ref)
    {
        minOccur = Math.min(minOccur, ref.minOccur);
        maxOccur = Math.max(maxOccur, ref.maxOccur);
        // The parsed text is copied only when the other reference has one, so a null never clears
        // it.
        if (ref.maxOccurs != null)
            maxOccurs = ref.maxOccurs;
    }

    /**
     * Writes an element with a ref attribute; minOccurs 0 when it may be missing and maxOccurs
     * unbounded when it may repeat.
     */
    public Element createElement(Document doc)
    {
        Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
        element.setAttribute(SchemaSymbols.ATT_REF, getValidName());
        if (minOccur == 0)
            element.setAttribute("minOccurs", "0");
        // Parsed maxOccurs text wins over the counted maximum and is written as it was read.
        if (maxOccurs != null)
            element.setAttribute(SchemaSymbols.ATT_MAXOCCURS, maxOccurs);
        else if (maxOccur > 1)
            element.setAttribute(SchemaSymbols.ATT_MAXOCCURS, "unbounded");
        return element;
    }

    /**
     * Reads an element node that has a ref attribute.
     */
    public static RefElement createRefEleByNode(Node node, String ns)
    {
        RefElement ref = new RefElement(getAttValue(node, SchemaSymbols.ATT_REF));
        ref.setNamespace(ns);
        // Only the literal "0" is recognised, and any other minOccurs leaves minOccur at 1.
        if ("0".equals(getAttValue(node, "minOccurs")))
            ref.minOccur = 0;
        ref.maxOccurs = getAttValue(node, SchemaSymbols.ATT_MAXOCCURS);
        return ref;
    }

    public String toString()
    {
        return super.toString() + " minOccur=" + minOccur + " maxOccur=" + maxOccur;
    }
}
