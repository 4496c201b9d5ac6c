/*
 * Wraps an ITransformToRelation as a resource container and records its type number in the
 * TransformToRelationType property. Only type 1, the XML transform, is mirrored: its rules become
 * JetUXmlTransformToRelationRule children. createTransformToRelation reverses this by building an
 * XmlTransformToRelation from those children. getTransformToRelation keeps the set instance, or
 * creates one once on demand.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetNumber;
import jet.universe.xml.JetUXmlTransformToRelationRule;

/**
 * Resource wrapper of an ITransformToRelation. When no instance has been set,
 * one is composed from the properties and child rules.
 */
public class JetUTransformToRelation extends JetUResourceContainer {
    private ITransformToRelation transformToRelation;
    public JetNumber TransformToRelationType = new JetNumber(this, "TransformToRelationType");

    public JetUTransformToRelation() {

    }

    public JetUTransformToRelation(ITransformToRelation transformToRelation) {
        setTransformToRelation(transformToRelation);
    }

    public void setTransformToRelation(ITransformToRelation transformToRelation) {
        this.transformToRelation = transformToRelation;

        // The type is recorded before the children are cleared, so it still reflects the new
        // object when that object has no rules.
        TransformToRelationType.set(transformToRelation.getType());

        removeall();

        // Only type 1 produces children; any other type leaves the container empty.
        switch (transformToRelation.getType()) {
            case 1: // XML transform
                // Type 1 is assumed to be an XmlTransformToRelation; another class with that type
                // would fail this cast.
                XmlTransformToRelationRule rules[] = ((XmlTransformToRelation) transformToRelation).getXmlTransformRules();
                for (int i = 0; i < rules.length; ++i) {
                    add(new JetUXmlTransformToRelationRule(rules[i]));
                }
                break;
            default:

        }
    }

    public String getInstancePrefix() {
        return "TransformToRelation";
    }

    public ITransformToRelation createTransformToRelation() throws JRException {
        ITransformToRelation ret = null;

        int type = TransformToRelationType.get();

        // Any type other than 1 gives null, so getTransformToRelation then calls this method again
        // on every request.
        switch (type) {
            case 1: // XML transform
                XmlTransformToRelation xmlRet = new XmlTransformToRelation();
                Vector v = getChildren();
                int size = v.size();
                for (int i = 0; i < size; ++i) {
                    // Every child must be a JetUXmlTransformToRelationRule, or the cast throws;
                    // the rules are added in child order.
                    xmlRet.addTransformRule(((JetUXmlTransformToRelationRule) v.get(i)).createXmlTransformToRelationRule());
                }
                ret = xmlRet;
                break;
            default:
        }

        return ret;
    }

    public ITransformToRelation getTransformToRelation() throws JRException {
        if (transformToRelation == null) {
            transformToRelation = createTransformToRelation();
        }
        return transformToRelation;
    }

    /**
     * Static index map of the three property names.
     */
    private final static HashMap nameIdx = new HashMap(3);

    static {
        nameIdx.put("TransformToRelationType", new Integer(0));
        nameIdx.put("Description", new Integer(1));
        nameIdx.put("Name", new Integer(2));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }
}
