/*
 * Maps an XML Schema simple type, with an optional restriction base and pattern, to and from DOM.
 * createElement writes a simpleType element whose restriction child carries the base and, inside
 * it, the pattern. createByNode reads the same shape back and stores a schema base without its
 * prefix, so createElement can add the prefix again. Both directions build tag names with getXSTag
 * from the namespace set on the object.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSSimpleType extends XSObject {
    String type = null;
    String pattern = null;

    public XSSimpleType(String name) {
        this(name, null);
    }

    public XSSimpleType(String name, String type) {
        this.setName(name);
        this.type = type;
    }

    /**
     * Null or empty input is ignored, so an earlier pattern stays in place rather than being
     * cleared.
     */
    public void setPattern(String pattern) {
        if (pattern != null && pattern.length() > 0) {
            this.pattern = pattern;
        }
    }

    public String getPattern() {
        return this.pattern;
    }

    public String getType() {
        return this.type;
    }

    /**
     * @see XSObject#createElement(org.w3c.dom.Document)
     */
    public Element createElement(Document doc) {
        Element simpleTypeElement = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
        simpleTypeElement.setAttribute(SchemaSymbols.ATT_NAME, name);

        Element patternElement = null;
        // The pattern element is only attached under a restriction, so a pattern on a type with a
        // null base is not written at all.
        if (pattern != null) {
            patternElement = doc.createElement(getXSTag(SchemaSymbols.ELT_PATTERN));
            patternElement.setAttribute(SchemaSymbols.ATT_VALUE, pattern);
        }

        if (type != null) {
            Element restrictionElement = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
            // A built-in base is stored without the schema prefix and the tag is rebuilt here with
            // getXSTag; a foreign base keeps its own prefix and is written as is.
            restrictionElement.setAttribute(SchemaSymbols.ATT_BASE,
                    type.indexOf(COLON) >= 0 ? type : getXSTag(type));

            if (patternElement != null) restrictionElement.appendChild(patternElement);
            simpleTypeElement.appendChild(restrictionElement);
        }

        return simpleTypeElement;
    }

    public static XSSimpleType createByNode(Node nd) {
        return createByNode(nd, XSObject.DEFAULT_NAMESPACE);
    }

    public static XSSimpleType createByNode(Node nd, String namepsace) {
        XSSimpleType xs = null;
        if (nd != null) {
            String value = getAttValue(nd, SchemaSymbols.ATT_NAME);
            xs = new XSSimpleType(value);
            xs.setNamespace(namepsace);
            // The restriction tag is built from the namespace just set, so setNamespace has to
            // come before this lookup.
            Node restrictionNd =
                    findNode(nd.getChildNodes(), xs.getXSTag(SchemaSymbols.ELT_RESTRICTION));

            if (restrictionNd != null) {
                value = getAttValue(restrictionNd, SchemaSymbols.ATT_BASE);
                xs.type = value;
                // A base that isXSTag accepts loses its prefix and the colon: with namespace "xs",
                // "xs:string" is stored as "string". Any other base, such as one from another
                // namespace, is kept whole.
                boolean isForeign = value != null ? (!xs.isXSTag(value)) : false;

                // strip the schema namespace prefix from built-in base types
                if (value != null && isForeign == false)
                    xs.type = value.substring(namepsace.length() + COLON.length());

                Node patternNd =
                        findNode(restrictionNd.getChildNodes(),
                                xs.getXSTag(SchemaSymbols.ELT_PATTERN));

                if (patternNd != null)
                    xs.pattern = getAttValue(patternNd, SchemaSymbols.ATT_VALUE);
            } else {
                // Without a restriction child the node does not count as this kind of simple type,
                // and null is returned.
                xs = null;
            }
        }

        return xs;
    }

    public String toString() {
        String str = super.toString();
        if (type != null)
            str += "type: " + type;
        if (pattern != null)
            str += "pattern: " + pattern;
        return str;
    }

    public void clearMem() {
        type = null;
        super.clearMem();
    }
}
