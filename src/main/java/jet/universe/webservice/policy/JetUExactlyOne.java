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
 * a JetUPolicyComponent class object of ExactlyOne type
 */
public class JetUExactlyOne extends JetUPolicyComponent {
    public JetUExactlyOne() {
    }

    /**
     * @param policyExactlyOne : an instance of ExactlyOne. ExactlyOne object is policyComponent
     *            that contains all its sub-components including AND and ExactlyOne objects
     */
    public JetUExactlyOne(ExactlyOne policyExactlyOne) {
        setExactlyOne(policyExactlyOne);
    }

    /**
     * @return returns an instance of ExactlyOne. this return value just used for managing the
     *         policy
     */
    public ExactlyOne getExactlyOne() {
        // A fresh ExactlyOne is built on each call, rebuilding nested components recursively, so
        // the result shares no policy objects with earlier calls.
        ExactlyOne exactlyOne = new ExactlyOne();

        // set subComponent to the ExactlyOne instance
        Vector children = getChildren();
        JetUPolicyComponent upc;
        for (int i = 0; i < children.size(); i++) {
            // A child that is not a JetUPolicyComponent makes this cast throw ClassCastException;
            // children of no listed type are skipped.
            upc = (JetUPolicyComponent) children.get(i);

            // JetUAssertionParameter is tested before JetUAssertion because it extends
            // JetUAssertion; otherwise parameters would be rebuilt as Assertions.
            if (upc instanceof JetUPolicyAll) {
                JetUPolicyAll uAll = (JetUPolicyAll) upc;
                All all = uAll.getAll();
                exactlyOne.addSubComponent(all);
            } else if (upc instanceof JetUExactlyOne) {
                JetUExactlyOne uExactlyOne = (JetUExactlyOne) upc;
                ExactlyOne subExactlyOne = uExactlyOne.getExactlyOne();
                exactlyOne.addSubComponent(subExactlyOne);
            } else if (upc instanceof JetUAssertionParameter) {
                JetUAssertionParameter uAssParam = (JetUAssertionParameter) upc;
                AssertionParameter assParam = uAssParam.getAssertionParam();
                exactlyOne.addSubComponent(assParam);
            } else if (upc instanceof JetUAssertion) {
                JetUAssertion uAssertion = (JetUAssertion) upc;
                Assertion ass = uAssertion.getAssertion();
                exactlyOne.addSubComponent(ass);
            } else if (upc instanceof JetUPolicy) {
                JetUPolicy uPolicy = (JetUPolicy) upc;
                Policy subPolicy = uPolicy.getPolicy();
                exactlyOne.addSubComponent(subPolicy);
            }
        }

        return exactlyOne;
    }

    public void setExactlyOne(ExactlyOne exactlyOne) {
        // set field
        setType(exactlyOne.getComponentType());

        // for this ExactlyOne is a JetUPolicyComponent, so we can use this
        // method to set up its children
        setPolicyComponent(exactlyOne);
    }

    public void setSubComponent(Collection<PolicyComponent> subComponents) {
        // Components are added as children in iteration order; an empty collection adds nothing.
        if (subComponents.isEmpty()) {
            return;
        }

        Iterator<PolicyComponent> iter = subComponents.iterator();
        while (iter.hasNext()) {
            PolicyComponent pc = iter.next();
            // a holder of this type makes pc itself the child
            ExactlyOne holder = new ExactlyOne();
            holder.addSubComponent(pc);
            setPolicyComponent(holder);
        }
    }

    @Override
    public String getInstancePrefix() {
        return "ExactlyOne";
    }
}
