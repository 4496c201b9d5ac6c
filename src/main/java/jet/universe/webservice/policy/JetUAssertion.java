/*
 * Holds one WS-Policy assertion as an editable resource node and converts it to and from the
 * library's Assertion object. setAssertion copies the name, value and the optional and ignorable
 * flags into properties, splits the attribute map into two parallel vectors of names and values,
 * and then passes the assertion to setPolicyComponent. getAssertion reverses this: it rebuilds the
 * map from the vectors and turns each child node back into a library component by calling that
 * child's own getter. Those getters recurse, so converting one node rebuilds its whole subtree,
 * and a fresh object tree is produced on every call.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.universe.webservice.JetUQName;

/*
 * a JetUPolicyComponent class object of Assertion type
 */
public class JetUAssertion extends JetUPolicyComponent {

    public JetUQName qName = new JetUQName(this, "QName");

    public JetString value = new JetString(this, "Value");

    public JetBoolean optional = new JetBoolean(this, "Optional");

    public JetBoolean ignorable = new JetBoolean(this, "Ignorable");

    /*
     * will save the key of this Assertion's attributes
     */
    public JetVector attributesQName = new JetVector(this, "AttributesQName");

    /*
     * will save the value corresponding to its attributes key
     */
    public JetVector attributesValue = new JetVector(this, "AttributesValue");

    public JetUAssertion() {
        super();
    }

    /**
     * @param assertion : an instance of Assertion
     */
    public JetUAssertion(Assertion assertion) {
        super();
        setAssertion(assertion);
    }

    /**
     * @return returns an instance of Assertion. this return value just used for managing the
     *         policy
     */
    public Assertion getAssertion() {
        // This is null when the name and value vectors differ in length, and the null is then
        // passed straight into the Assertion constructor.
        Map<QName, String> attributes = getAttributesInfo();

        // create an Assertion instance with 5 para
        Assertion ass = new Assertion(getQName(), getValue(), attributes, getOptional(),
                getIgnorable());

        // set subComponent to the Assertion instance
        Vector children = getChildren();
        // Each child is cast to JetUPolicyComponent before any test, so a child of another type
        // throws ClassCastException. A component that matches none of the five branches is
        // skipped.
        JetUPolicyComponent upc;
        for (int i = 0; i < children.size(); i++) {
            upc = (JetUPolicyComponent) children.get(i);
            if (upc instanceof JetUPolicyAll) {
                JetUPolicyAll uAll = (JetUPolicyAll) upc;
                All all = uAll.getAll();
                ass.addSubComponent(all);
            } else if (upc instanceof JetUExactlyOne) {
                JetUExactlyOne uExactlyOne = (JetUExactlyOne) upc;
                ExactlyOne exactlyOne = uExactlyOne.getExactlyOne();
                ass.addSubComponent(exactlyOne);
            } else if (upc instanceof JetUAssertionParameter) {
                JetUAssertionParameter uAssParam = (JetUAssertionParameter) upc;
                AssertionParameter assParam = uAssParam.getAssertionParam();
                ass.addSubComponent(assParam);
            } else if (upc instanceof JetUAssertion) {
                JetUAssertion uAssertion = (JetUAssertion) upc;
                Assertion subAss = uAssertion.getAssertion();
                ass.addSubComponent(subAss);
            } else if (upc instanceof JetUPolicy) {
                JetUPolicy uPolicy = (JetUPolicy) upc;
                Policy policy = uPolicy.getPolicy();
                ass.addSubComponent(policy);
            }
        }

        return ass;
    }

    /**
     * @param assertion : an instance of Assertion
     */
    public void setAssertion(Assertion assertion) {
        // set field
        setType(assertion.getComponentType());
        setQName(assertion.getName());
        setOptional(assertion.isOptional());
        setIgnorable(assertion.isIgnorable());

        setValue(assertion.getValue());
        setAttributesInfo(assertion.getAttributes());

        // for this Assertion is a JetUPolicyComponent, so we can use this method to set up its children
        setPolicyComponent(assertion);
    }

    /**
     * Each incoming component gets its own new holder, so setPolicyComponent is called once per
     * component, in the collection's iteration order. An empty collection adds nothing.
     */
    public void setSubComponent(Collection<PolicyComponent> subComs) {
        if (subComs.size() == 0) {
            return;
        }

        Iterator<PolicyComponent> iter = subComs.iterator();
        while (iter.hasNext()) {
            PolicyComponent pc = iter.next();
            // a holder of this type makes pc itself the child
            Assertion holder = new Assertion(null, null, new HashMap<QName, String>(), false, false);
            holder.addSubComponent(pc);
            setPolicyComponent(holder);
        }
    }

    /**
     * @param a Map instance
     */
    private void setAttributesInfo(Map<QName, String> attributes) {
        // The map must not be null, because isEmpty is called on it. An empty map leaves both
        // vectors untouched.
        if (attributes.isEmpty()) {
            return;
        } else {
            String value;
            Iterator<QName> iter;
            QName attributeName;
            JetUQName uQName;
            // Names and values are copied in two separate passes, and getAttributesInfo later
            // pairs them by index. This relies on keySet and values iterating in matching order;
            // for example, a two-entry map fills positions 0 and 1 of each vector.
            Set<QName> attQName = attributes.keySet();
            iter = attQName.iterator();
            while (iter.hasNext()) {
                attributeName = iter.next();
                uQName = new JetUQName();
                // Each name is stored as its JetUQName string form, and getAttributesInfo parses
                // it back with JetUQName.set(String).
                uQName.set(attributeName);
                setAttributesQName(uQName.toString());
            }
            Collection<String> attValue = attributes.values();
            Iterator<String> iterValue = attValue.iterator();
            while (iterValue.hasNext()) {
                value = iterValue.next();
                setAttributesValue(value);
            }
        }
    }

    /**
     * @return returns a Map instance
     */
    protected Map<QName, String> getAttributesInfo() {
        int keySize = getAttributesQName().size();
        int valueSize = getAttributesValue().size();
        // If the lengths differ, names and values can't be paired, so null is returned rather than
        // a partial map. For example, 3 names and 2 values give null, while 0 and 0 give an empty
        // map.
        if (keySize != valueSize) {
            return null;
        } else {
            Map<QName, String> attributes = new HashMap<QName, String>();
            for (int i = 0; i < keySize; i++) {
                String strQName = (String) getAttributesQName().get(i);
                JetUQName uQName = new JetUQName();
                uQName.set(strQName);
                QName qName = uQName.get();
                // The vector is untyped, so each value is read through toString.
                String value = getAttributesValue().get(i).toString();
                attributes.put(qName, value);
            }
            return attributes;
        }
    }

    public QName getQName() {
        return qName.get();
    }

    public void setQName(QName name) {
        this.qName.set(name);
    }

    public String getValue() {
        return value.get();
    }

    public void setValue(String value) {
        this.value.set(value);
    }

    public boolean getOptional() {
        return optional.get();
    }

    public void setOptional(boolean optional) {
        this.optional.set(optional);
    }

    public boolean getIgnorable() {
        return ignorable.get();
    }

    public void setIgnorable(boolean ignorable) {
        this.ignorable.set(ignorable);
    }

    /**
     * Returns the vector of stored name strings, which getAttributesInfo reads by index alongside
     * getAttributesValue.
     */
    public Vector getAttributesQName() {
        return attributesQName.get();
    }

    public void setAttributesQName(String attributesQName) {
        this.attributesQName.set(attributesQName);
    }

    public Vector getAttributesValue() {
        return attributesValue.get();
    }

    public void setAttributesValue(String attributesValue) {
        this.attributesValue.set(attributesValue);
    }

    @Override
    public String getInstancePrefix() {
        return "Assertion";
    }
}
