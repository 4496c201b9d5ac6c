package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;

import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

/*
 * a JetUPolicyComponent class object of AssertionParameter type
 */
public class JetUAssertionParameter extends JetUAssertion {
    public JetUAssertionParameter() {
    }

    /**
     * @param assertParam : an instance of AssertionParameter
     */
    public JetUAssertionParameter(AssertionParameter assertParam) {
        super();
        setAssertionParameter(assertParam);
    }

    /**
     * @return returns an instance of AssertionParameter. this return value just used for managing
     *         the policy
     */
    public AssertionParameter getAssertionParam() {
        // Builds a new AssertionParameter on each call; the attributes are null when the stored
        // name and value lists differ in length.
        Map<QName, String> attributes = getAttributesInfo();

        // create an AssertionParameter instance with 5 para
        AssertionParameter assParam = new AssertionParameter(getQName(), getValue(), attributes,
                getOptional(), getIgnorable());

        // set subComponent to the AssertionParameter instance
        Vector children = getChildren();
        JetUPolicyComponent upc;
        // A child that is not a JetUPolicyComponent makes the cast throw ClassCastException, and a
        // child of no listed type is dropped.
        for (int i = 0; i < children.size(); i++) {
            upc = (JetUPolicyComponent) children.get(i);
            // JetUAssertionParameter must be tested before JetUAssertion, its superclass, or
            // nested parameters would come back as plain Assertions.
            if (upc instanceof JetUPolicyAll) {
                JetUPolicyAll uAll = (JetUPolicyAll) upc;
                All all = uAll.getAll();
                assParam.addSubComponent(all);
            } else if (upc instanceof JetUAssertionParameter) {
                JetUAssertionParameter uAssParam = (JetUAssertionParameter) upc;
                AssertionParameter childAssParam = uAssParam.getAssertionParam();
                assParam.addSubComponent(childAssParam);
            } else if (upc instanceof JetUExactlyOne) {
                JetUExactlyOne uExactlyOne = (JetUExactlyOne) upc;
                ExactlyOne exactlyOne = uExactlyOne.getExactlyOne();
                assParam.addSubComponent(exactlyOne);
            } else if (upc instanceof JetUAssertion) {
                JetUAssertion uAssertion = (JetUAssertion) upc;
                Assertion subAss = uAssertion.getAssertion();
                assParam.addSubComponent(subAss);
            } else if (upc instanceof JetUPolicy) {
                JetUPolicy uPolicy = (JetUPolicy) upc;
                Policy policy = uPolicy.getPolicy();
                assParam.addSubComponent(policy);
            }
        }

        return assParam;
    }

    /**
     * @param assertParam : an instance of AssertionParameter
     */
    public void setAssertionParameter(AssertionParameter assertParam) {
        // reuse the super's method, since the attributes it sets for
        // Assertion apply to AssertionParameter as well
        super.setAssertion(assertParam);
    }

    @Override
    public String getInstancePrefix() {
        return "AssertionParameter";
    }
}
