/*
 * Converts a library policy component into this container's children. setPolicyComponent visits
 * each direct sub-component, casts it to the matching library class by its numeric component type,
 * and adds a wrapper of that kind built from it. Any deeper nesting is left to those wrapper
 * constructors. The Type number is kept apart from the children and is read and written through
 * getType and setType.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;

import java.util.Collection;

import jet.controls.JetNumber;
import jet.dataengine.util.DSLog;
import jet.universe.JetUResourceContainer;

public class JetUPolicyComponent extends JetUResourceContainer {
	public JetNumber type = new JetNumber(this, "Type");// int

	private static DSLog log = DSLog.getDSLog(JetUPolicyComponent.class
			.getName());

	/**
	 * A null argument does nothing. Children are only appended, never cleared, so calling this
	 * twice on the same instance adds every wrapper twice.
	 */
	public void setPolicyComponent(PolicyComponent pc) {
		if (pc != null) {
			Collection<PolicyComponent> subpc = pc.getSubComponents();
			Object[] pcArray = subpc.toArray();
			for (int i = 0; i < pcArray.length; i++) {
				PolicyComponent temppc = (PolicyComponent) pcArray[i];
				if (temppc.getComponentType() == 3) {
					All tempAll = (All) temppc;
					JetUPolicyAll policyAll = new JetUPolicyAll(tempAll);
					this.add(policyAll);
				} else if (temppc.getComponentType() == 6) {
					AssertionParameter assParam = (AssertionParameter) temppc;
					JetUAssertionParameter uAssParam = new JetUAssertionParameter(
							assParam);
					this.add(uAssParam);
				} else if (temppc.getComponentType() == 4) {
					Assertion assertion = (Assertion) temppc;
					JetUAssertion uAssertion = new JetUAssertion(assertion);
					this.add(uAssertion);
				} else if (temppc.getComponentType() == 2) {
					ExactlyOne exactlyOne = (ExactlyOne) temppc;
					JetUExactlyOne uExactlyOne = new JetUExactlyOne(exactlyOne);
					this.add(uExactlyOne);
				} else if (temppc.getComponentType() == 1) {
					Policy po = (Policy) temppc;
					JetUPolicy upo = new JetUPolicy(po);
					this.add(upo);
				} else {
					// A type code other than 1, 2, 3, 4 or 6 produces no child and is only logged
					// at debug level.
					log.debug("unknow node type " + temppc.getComponentType());
				}
			}
		}

	}

	public int getType() {
		return type.get();
	}

	public void setType(int type) {
		this.type.set(type);
	}

}
