/*
 * Maps an XML Schema simple type defined as a union of member types to and from DOM. createElement
 * writes a simpleType holding one union element whose memberTypes attribute lists the types.
 * createByNode splits that list back into the array, using the namespace set on the new object to
 * find the union child.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSUnionType extends XSObject {
    String types[] = null;

    public XSUnionType(String name) {
        this(name, null);
    }

    public XSUnionType(String name, String types[]) {
        this.setName(name);
        this.types = types;
    }

    /**
     * @see XSObject#createElement(org.w3c.dom.Document)
     */
    public Element createElement(Document doc) {
        Element uElement = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
        uElement.setAttribute(SchemaSymbols.ATT_NAME, name);

        String member = null;

        // The names are joined with one space each, so {"a", "b", "c"} becomes "a b c".
        if (types != null && types.length > 0) {
            member = types[0];
            for (int i = 1; i < types.length; i++) {
                member += " " + types[i];
            }
        }

        Element unionElement = doc.createElement(getXSTag(SchemaSymbols.ELT_UNION));
        unionElement.setAttribute(SchemaSymbols.ATT_MEMBERTYPES, member);
        uElement.appendChild(unionElement);

        return uElement;
    }

    public static XSUnionType createByNode(Node nd) {
        return createByNode(nd, XSObject.DEFAULT_NAMESPACE);
    }

    public static XSUnionType createByNode(Node nd, String namepsace) {
        XSUnionType xs = null;
        if (nd != null) {
            String value = getAttValue(nd, SchemaSymbols.ATT_NAME);
            xs = new XSUnionType(value);
            xs.setNamespace(namepsace);
            // The namespace must be set before this lookup because the union tag is built from it.
            Node unionNd = findNode(nd.getChildNodes(), xs.getXSTag(SchemaSymbols.ELT_UNION));

            if (unionNd != null) {
                value = getAttValue(unionNd, SchemaSymbols.ATT_MEMBERTYPES);
                // StringTokenizer treats a run of spaces as one separator, so "a  b" yields two
                // types; an empty or blank list leaves types null.
                if (value != null && value.trim().length() > 0) {
                    StringTokenizer st = new StringTokenizer(value.trim(), " ");
                    int i = 0;
                    xs.types = new String[st.countTokens()];

                    while (st.hasMoreElements()) {
                        xs.types[i] = (String) st.nextElement();
                        ++i;
                    }
                }

            } else {
                // A node without a union child yields null rather than an object that has only a
                // name.
                xs = null;
            }
        }

        return xs;
    }

    public String toString() {
        String str = super.toString();

        if (types != null && types.length > 0) {
            str += "\n\tUnionSimpleType: " + Arrays.asList(types);
        }

        return str;
    }

    public void clearMem() {
        types = null;
        super.clearMem();
    }
}
