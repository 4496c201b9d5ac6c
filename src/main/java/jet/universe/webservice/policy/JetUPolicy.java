/*
 * Mirrors a WS-Policy Policy element as a resource node and keeps its id, name and namespace
 * version as string properties. setPolicy copies those values from a library Policy and passes the
 * Policy to setPolicyComponent so its children are set up. getPolicy reverses this: it builds a
 * new Policy from the stored strings and adds each child node's converted form, recursing through
 * the whole tree.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetString;

/*
 * a JetUPolicyComponent class object of Policy type
 */
public class JetUPolicy extends JetUPolicyComponent {

    /**
     * @Field: policyID
     */
    public JetString policyId = new JetString(this, "PolicyID");
    /**
     * @Field: name
     */
    public JetString name = new JetString(this, "Name");
    /**
     * @Field: namespaceVersion
     */
    public JetString namespaceVersion = new JetString(this, "NamespaceVersion");

    public JetUPolicy() {
    }

    /**
     * @param po : an instance of Policy
     */
    public JetUPolicy(Policy po) {
        super();
        setPolicy(po);
    }

    /**
     * @return returns an instance of Policy. this return value just used for managing the
     *         webservice policy
     */
    public Policy getPolicy() {
        String policyID = getPolicyId();
        String name = getName();
        // The version is stored as text, so it is turned back into a NamespaceVersion here from
        // whatever setPolicy stored. That includes the empty string written when the source Policy
        // had no version.
        NamespaceVersion nsVersion = NamespaceVersion.resolveVersion(getNamespaceVersion());
        Policy policy = new Policy(policyID, name, nsVersion);

        Vector children = getChildren();
        JetUPolicyComponent upc;
        for (int i = 0; i < children.size(); i++) {
            // Every child is cast to JetUPolicyComponent, so a child of another type throws
            // ClassCastException. Types outside the five branches are skipped.
            upc = (JetUPolicyComponent) children.get(i);

            if (upc instanceof JetUPolicyAll) {
                JetUPolicyAll uAll = (JetUPolicyAll) upc;
                All all = uAll.getAll();
                policy.addSubComponent(all);
            } else if (upc instanceof JetUExactlyOne) {
                JetUExactlyOne uExactlyOne = (JetUExactlyOne) upc;
                ExactlyOne exactlyOne = uExactlyOne.getExactlyOne();
                policy.addSubComponent(exactlyOne);
            } else if (upc instanceof JetUAssertionParameter) {
                JetUAssertionParameter uAssParam = (JetUAssertionParameter) upc;
                AssertionParameter assParam = uAssParam.getAssertionParam();
                policy.addSubComponent(assParam);
            } else if (upc instanceof JetUAssertion) {
                JetUAssertion uAssertion = (JetUAssertion) upc;
                Assertion ass = uAssertion.getAssertion();
                policy.addSubComponent(ass);
            } else if (upc instanceof JetUPolicy) {
                JetUPolicy uPolicy = (JetUPolicy) upc;
                Policy subPolicy = uPolicy.getPolicy();
                policy.addSubComponent(subPolicy);
            }
        }

        // A new Policy tree is built on each call, with every child rebuilt by its own getter, so
        // changes to the returned object do not reach this node.
        return policy;
    }

    /**
     * @param po : an instance of Policy
     */
    public void setPolicy(Policy po) {
        // set field
        setType(po.getComponentType());
        // The id and name are stored as given, and getPolicy hands them back unchanged to the
        // Policy constructor.
        setPolicyId(po.getId());
        setName(po.getName());

        // an empty string is stored when the Policy has no NamespaceVersion
        NamespaceVersion nsv = po.getNamespaceVersion();
        if (nsv == null) {
            setNamespaceVersion("");
        } else {
            setNamespaceVersion(nsv.toString());
        }

        // for this Policy is a JetUPolicyComponent, so we can use this method to set up its children
        setPolicyComponent(po);
    }

    /**
     * Each sub-component is wrapped in its own new Policy holder and passed to setPolicyComponent
     * one at a time, in iteration order. An empty collection adds nothing, and a null collection
     * fails on isEmpty.
     */
    public void setSubComponent(Collection<PolicyComponent> subComponents) {
        if (!subComponents.isEmpty()) {
            Iterator<PolicyComponent> iter = subComponents.iterator();
            while (iter.hasNext()) {
                PolicyComponent pc = iter.next();
                // a holder of this type makes pc itself the child
                Policy holder = new Policy();
                holder.addSubComponent(pc);
                setPolicyComponent(holder);
            }
        }
    }

    public String getPolicyId() {
        return policyId.get();
    }

    public void setPolicyId(String policyId) {
        this.policyId.set(policyId);
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getNamespaceVersion() {
        return namespaceVersion.get();
    }

    public void setNamespaceVersion(String namespaceVersion) {
        this.namespaceVersion.set(namespaceVersion);
    }

    @Override
    public String getInstancePrefix() {
        return "WebServicePolicy";
    }
}
