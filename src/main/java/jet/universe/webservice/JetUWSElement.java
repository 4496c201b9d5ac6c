package jet.universe.webservice;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * An XML node of a web service request, either an element or an attribute (elementType), whose
 * value is a constant, parameter or formula (valueType).
 */
public class JetUWSElement extends JetUResourceContainer {

    /**
     * Codes 0-2 go in valueType and 10-11 in elementType; valueType starts at 0,
     * valueType_constant.
     */
    public static final int valueType_constant = 0;
    public static final int valueType_parameter = 1;
    public static final int valueType_formula = 2;
    public static final int elementType_element = 10;
    public static final int elementType_Attribute = 11;

    public JetNumber valueType = new JetNumber(this, "ValueType", 0);

    public JetString value = new JetString(this, "Value");

    public JetString prefix = new JetString(this, "Prefix");

    public JetString localPart = new JetString(this, "LocalPart");

    public JetNumber elementType = new JetNumber(this, "ElementType");

    public JetNumber xsdType = new JetNumber(this, "XSDType");

    public JetNumber miniOccurs = new JetNumber(this, "MiniOccurs");

    public JetBoolean isNull = new JetBoolean(this, "IsNull", false);

    private static JRLogger logger = JRLogger.getLogger(JetUWSElement.class.getName());

    public JetUWSElement() {
        super();
    }

    /**
     * @param localPart : a String instance that representative the local part of JetUWSElement
     *            instance
     * @param prefix : a String instance that representative the prefix part of JetUWSElement
     *            instance
     */
    public JetUWSElement(String localPart, String prefix) {
        setLocalPart(localPart);
        setPrefix(prefix);
    }

    /**
     * @return returns the value type
     */
    public JetNumber getValueType() {
        return valueType;
    }

    /**
     * @param valueType : an int instance as value type
     */
    private void setValueType(int valueType) {
        this.valueType.set(valueType);
    }

    /**
     * returns the value of JetUWSElement instance
     */
    public String getValue() {
        return value.get();
    }

    /**
     * @param a String instance like a URL or parameter, etc.
     */
    private void setValue(String value) {
        this.value.set(value);
    }

    /**
     * @param a String instance
     * @param an int instance
     */
    public void setValue(String value, int valueType) {
        // The one-argument setters are private, so from outside this class a value can only be
        // stored together with its type.
        setValueType(valueType);
        setValue(value);
    }

    /**
     * returns the prefix of JetUWSElement instance
     */
    @Override
    public String getPrefix() {
        return prefix.get();
    }

    /**
     * @param a String instance
     */
    public void setPrefix(String prefix) {
        this.prefix.set(prefix);
    }

    /**
     * returns a String instance that representing the local part of JetUWSElement instance
     */
    public String getLocalpart() {
        return localPart.get();
    }

    /**
     * @param a String instance
     */
    public void setLocalPart(String localPart) {
        this.localPart.set(localPart);
    }

    /**
     * returns the element type of an instance of JetUWSElement
     */
    public int getElementType() {
        return elementType.get();
    }

    /**
     * @param an int instance
     */
    public void setElementType(int elementType) {
        this.elementType.set(elementType);
    }

    /**
     * returns the xsd type
     */
    public int getXsdType() {
        return xsdType.get();
    }

    /**
     * @param an int instance
     */
    public void setXsdType(int xsdType) {
        this.xsdType.set(xsdType);
    }

    /**
     * returns the value of miniOccurs
     */
    public int getMiniOccurs() {
        return miniOccurs.get();
    }

    /**
     * @param an int instance
     */
    public void setMiniOccurs(int miniOccurs) {
        this.miniOccurs.set(miniOccurs);
    }

    /**
     * returns the value of isNull
     */
    public boolean getIsNull() {
        return isNull.get();
    }

    /**
     * @param a boolean instance
     */
    public void setIsNull(boolean isNull) {
        this.isNull.set(isNull);
    }

    /**
     * @return returns a String instance that representing the instance this JetUWSElement instance
     */
    @Override
    public String toString() {
        // With prefix "mr01", localPart "hi" and value "x" this yields ` mr01:hi="x" ` with a
        // space on each side; when both parts are empty the key is empty.
        if (getElementType() == elementType_Attribute) {
            String key;

            // key = prefix:localPart, or only the part that is not empty
            // like: mr01:hi=""
            if (prefix.get().equals("")) {
                key = localPart.get();
            } else if (localPart.get().equals("")) {
                key = prefix.get();
            } else {
                key = prefix.get() + ":" + localPart.get();
            }

            return " " + key + "=\"" + value.get() + "\" ";

        } else {
            // Every child is cast to JetUWSElement, so any other child type throws
            // ClassCastException. Attributes go in the start tag, element children after the
            // value.
            Vector children = getChildren();
            String attributes = "";
            String elements = "";

            // recursive call the method 'toString'
            for (int i = 0; i < children.size(); i++) {
                if (((JetUWSElement) children.get(i)).getElementType() == elementType_Attribute) {
                    // Each attribute already has a space on both sides and gets one more, so
                    // element "a" with value "v" and attribute b="1" prints `<a b="1"  >`, a
                    // newline, then `v</a>`.
                    attributes += children.get(i).toString() + " ";
                } else {
                    elements += children.get(i).toString();
                }
            }
            String eleName = null;
            // Unlike the attribute key, an empty local part is kept, so prefix "p" with an empty
            // local part gives "p:".
            if (prefix.get().equals("")) {
                eleName = localPart.get();
            } else {
                eleName = prefix.get() + ":" + localPart.get();
            }
            return "<" + eleName + attributes + ">\n" + value.get() + elements + "</"
                    + eleName + ">";
        }
    }

    /**
     * returns the children of element type
     */
    public JetUWSElement[] getElementChildren() {
        // Returns only children of elementType_element; attributes and other child types are left
        // out, and the result is an empty array when there are none.
        Vector childrens = getChildren();
        Vector vWSElements = new Vector();
        JetUWSElement[] WSElements;
        JetObject o;
        JetUWSElement jWSElement;
        int childSize;

        if (childrens != null) {
            childSize = childrens.size();
            for (int i = 0; i < childSize; i++) {
                o = (JetObject) childrens.elementAt(i);
                if (o instanceof JetUWSElement) {
                    jWSElement = (JetUWSElement) o;

                    if (jWSElement.getElementType() == elementType_element) {
                        vWSElements.add(jWSElement);
                    }
                }
            }
        }

        WSElements = new JetUWSElement[vWSElements.size()];
        vWSElements.toArray(WSElements);

        return WSElements;
    }

    /**
     * @return returns a String WebServiceElement
     */
    @Override
    public String getInstancePrefix() {
        return "WebServiceElement";
    }

    /**
     * @return returns a HashVector instance
     */
    @Override
    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }
}
