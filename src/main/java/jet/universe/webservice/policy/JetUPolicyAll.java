package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/*
 * a JetUPolicyComponent class object of All type
 */
public class JetUPolicyAll extends JetUPolicyComponent {
    public JetUPolicyAll() {
    }

    /**
     * @param policyAll : an instance of All. All object is policyComponent that contains all its
     *            sub-components including AND and ExactlyOne objects
     */
    public JetUPolicyAll(All policyAll) {
        super();
        setAll(policyAll);
    }

    /**
     * @return returns an instance of All. this return value just used for managing the policy
     */
    public All getAll() {
        // Returns a new All on each call, rebuilt recursively from the children, so every nested
        // All, ExactlyOne, assertion and policy is a fresh object too.
        All policyAll = new All();

        // set subComponent to the All instance
        Vector children = getChildren();
        JetUPolicyComponent upc;
        for (int i = 0; i < children.size(); i++) {
            // Every child must be a JetUPolicyComponent or this cast throws ClassCastException; a
            // child of no listed type is left out of the result.
            upc = (JetUPolicyComponent) children.get(i);
            // JetUAssertionParameter must be tested before JetUAssertion, which it extends, or
            // parameters would be rebuilt as plain Assertions.
            if (upc instanceof JetUPolicyAll) {
                JetUPolicyAll uAll = (JetUPolicyAll) upc;
                All all = uAll.getAll();
                policyAll.addSubComponent(all);
            } else if (upc instanceof JetUExactlyOne) {
                JetUExactlyOne uExactlyOne = (JetUExactlyOne) upc;
                ExactlyOne exactlyOne = uExactlyOne.getExactlyOne();
                policyAll.addSubComponent(exactlyOne);
            } else if (upc instanceof JetUAssertionParameter) {
                JetUAssertionParameter uAssParam = (JetUAssertionParameter) upc;
                AssertionParameter assParam = uAssParam.getAssertionParam();
                policyAll.addSubComponent(assParam);
            } else if (upc instanceof JetUAssertion) {
                JetUAssertion uAssertion = (JetUAssertion) upc;
                Assertion ass = uAssertion.getAssertion();
                policyAll.addSubComponent(ass);
            } else if (upc instanceof JetUPolicy) {
                JetUPolicy uPolicy = (JetUPolicy) upc;
                Policy policy = uPolicy.getPolicy();
                policyAll.addSubComponent(policy);
            }
        }

        return policyAll;
    }

    /**
     * @param policyAll : an instance of All. All object is policyComponent that contains all its
     *            sub-components including AND and ExactlyOne objects
     */
    public void setAll(All policyAll) {
        // set field
        setType(policyAll.getComponentType());

        // for this All is a JetUPolicyComponent, so we can use this method to set up its children
        setPolicyComponent(policyAll);
    }

    public void setSubComponent(Collection<PolicyComponent> pcs) {
        // Components are added as children in iteration order; an empty collection adds nothing.
        if (pcs.isEmpty()) {
            return;
        }

        Iterator<PolicyComponent> iter = pcs.iterator();
        while (iter.hasNext()) {
            PolicyComponent pc = iter.next();
            // a holder of this type makes pc itself the child
            All holder = new All();
            holder.addSubComponent(pc);
            setPolicyComponent(holder);
        }
    }

    @Override
    public String getInstancePrefix() {
        return "ALL";
    }
}
