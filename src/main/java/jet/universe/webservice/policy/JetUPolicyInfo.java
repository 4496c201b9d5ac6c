/*
 * Holds one scope of a policy map: the ScopeType number, which uses JetUPolicyMap's scope codes,
 * plus children that alternate a key wrapper and the policy wrapper paired with it.
 */
package jet.universe.webservice.policy;

import jet.controls.JetNumber;
import jet.universe.JetUResourceContainer;

public class JetUPolicyInfo extends JetUResourceContainer {
	public JetNumber scopeType = new JetNumber(this, "ScopeType");// int

	public JetUPolicyInfo() {
		super();
	}
	
	public JetUPolicyInfo(int type){
		super();
		setScopeType(type);
	}

	public int getScopeType() {
		return scopeType.get();
	}

	public void setScopeType(int scopeType) {
		this.scopeType.set(scopeType);
	}

	@Override
	public String getInstancePrefix() {
		return "PolicyInfo";
	}
}
