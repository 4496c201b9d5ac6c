/*
 * Converts in both directions between a library PolicyMap and a tree of resource containers. The
 * tree has one JetUPolicyInfo child per non-empty scope, and each of those holds key and policy
 * wrappers in alternating order. setPolicyMap reads the keys of all six scopes and their effective
 * policies into that tree. getPolicyMap rebuilds a new attachments map from the tree, choosing
 * each scope by its code. setPolicyMap never stores its argument, so the first getPolicyMap call
 * builds from the children and caches the result in pm.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyException;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.PolicySubject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.util.DSLog;
import jet.universe.JetUResourceContainer;

/**
 * PolicyMap structure<br>
 * +PolicyMap<br>
 * --+ PolicyScope(one key-value pair)<br>
 * ---+ScopeType<br>
 * ---+PolicyMapKey<br>
 * ---+Policy<br>
 * ---+......(more PolicyMapKey-Policy pairs)<br>
 * --...(more Policy Scopes)<br>
 * The Type of Policy,Service =1;EndPoint =2;Operation =3;Input_Message =4;Output_Message =5;Fault_Message=6;
 */

public class JetUPolicyMap extends JetUResourceContainer {

	/**
	 * Scope codes stored in JetUPolicyInfo.ScopeType. getPolicyMap maps each one back to the
	 * PolicyMap.ScopeType of the same name, and any other value is logged and skipped.
	 */
	public static final int service = 1;
	public static final int endpoint = 2;
	public static final int operation = 3;
	public static final int input_message = 4;
	public static final int output_message = 5;
	public static final int fault_message = 6;

	/**
	 * Cached result of getPolicyMap. Once it is non-null it is returned as is, so children added
	 * afterwards are not reflected in it.
	 */
	protected PolicyMap pm = null;
	private static DSLog log = DSLog.getDSLog(JetUPolicyMap.class.getName());

	public JetUPolicyMap() {
	}

	/**
	 * Fills the children from pm. pm itself is not kept, so getPolicyMap later builds a fresh map
	 * from those children.
	 */
	public JetUPolicyMap(PolicyMap pm) {
		this.setPolicyMap(pm);
	}

	/**
	 * Get the Policy Map
	 */
	public PolicyMap getPolicyMap() {
		if (pm == null) {
			pm = PolicyMap.createAttachments();

			// Every direct child must be a JetUPolicyInfo, as the add methods below create; a
			// child of any other type fails the cast.
			Vector mapChildren = this.getChildren();
			for (int i = 0; i < mapChildren.size(); i++) {
				JetUPolicyInfo policyInfo = (JetUPolicyInfo) mapChildren.get(i);
				int type = policyInfo.getScopeType();

				Vector children = policyInfo.getChildren();
				for (int j = 0; j < children.size(); j++) {

					JetUPolicyMapKey upmk = (JetUPolicyMapKey) children.get(j);
					PolicyMapKey pmk = upmk.getPolicyMapKey();
					// This second increment consumes the policy paired with the key just read, so
					// children must come as key, policy, key, policy. Example: with [k0, p0, k1,
					// p1], j reads k0 at 0, is bumped to read p0 at 1, then the loop step moves it
					// to 2 for k1 and p1.
					j++;
					JetUPolicy upo = (JetUPolicy) children.get(j);
					Policy po = upo.getPolicy();

					// The same key is used both inside the subject and as the map key.
					PolicySubject ps = new PolicySubject(pmk, po);

					if (type == JetUPolicyMap.service) {
						pm.putSubject(PolicyMap.ScopeType.SERVICE, pmk, ps);
					} else if (type == JetUPolicyMap.endpoint) {
						pm.putSubject(PolicyMap.ScopeType.ENDPOINT, pmk, ps);
					} else if (type == JetUPolicyMap.operation) {
						pm.putSubject(PolicyMap.ScopeType.OPERATION, pmk, ps);
					} else if (type == JetUPolicyMap.input_message) {
						pm.putSubject(PolicyMap.ScopeType.INPUT_MESSAGE, pmk, ps);
					} else if (type == JetUPolicyMap.output_message) {
						pm.putSubject(PolicyMap.ScopeType.OUTPUT_MESSAGE, pmk, ps);
					} else if (type == JetUPolicyMap.fault_message) {
						pm.putSubject(PolicyMap.ScopeType.FAULT_MESSAGE, pmk, ps);
					} else {
						log.debug("Unknow policy type " + type);
					}

				}
			}
		}
		return pm;
	}

	public void setPolicyMap(PolicyMap pm) {
		// A null map adds nothing. Children are appended without clearing, one JetUPolicyInfo per
		// non-empty scope, in the order service, endpoint, operation, fault, input, output;
		// getPolicyMap reads them back in that order.
		if (pm != null) {
			Collection<PolicyMapKey> policyMapkey = pm
					.getAllServiceScopeKeys();
			// service level scope
			this.addServicePolicyInfo(policyMapkey, pm, JetUPolicyMap.service);
			// endpoint level scope
			policyMapkey = pm.getAllEndpointScopeKeys();
			this.addEndPointPolicyInfo(policyMapkey, pm, JetUPolicyMap.endpoint);
			// operation level scope
			policyMapkey = pm.getAllOperationScopeKeys();
			this.addOperationPolicyInfo(policyMapkey, pm,
					JetUPolicyMap.operation);
			// fault message policy
			policyMapkey = pm.getAllFaultMessageScopeKeys();
			this.addFaultMessagePolicyInfo(policyMapkey, pm,
					JetUPolicyMap.fault_message);
			// input message level policy
			policyMapkey = pm.getAllInputMessageScopeKeys();
			this.addInputMessagePolicyInfo(policyMapkey, pm,
					JetUPolicyMap.input_message);
			// output message policy
			policyMapkey = pm.getAllOutputMessageScopeKeys();
			this.addOutputMessagePolicyInfo(policyMapkey, pm,
					JetUPolicyMap.output_message);
		}
	}

	/**
	 * Builds one JetUPolicyInfo for the service scope. For each key it fetches the effective
	 * policy, logs a PolicyException and treats it as no policy, and drops a key that has no
	 * policy, so a key and its policy are always added together. A null key collection adds
	 * nothing, and the info is added only if at least one pair survived.
	 */
	private void addServicePolicyInfo(Collection<PolicyMapKey> pmk,
			PolicyMap po, int scopeType) {
		if (pmk != null) {
			JetUPolicyInfo policyKV = new JetUPolicyInfo(scopeType);
			Iterator<PolicyMapKey> iter = pmk.iterator();
			while (iter.hasNext()) {
				PolicyMapKey mapKey = iter.next();
				JetUPolicyMapKey uMapKey = new JetUPolicyMapKey(mapKey);
				Policy pc = null;
				try {
					pc = po.getServiceEffectivePolicy(mapKey);
				} catch (PolicyException e) {
					log.debug("Get service effective policy error." + e);
				}
				if (pc != null) {
					JetUPolicy upc = new JetUPolicy(pc);
					policyKV.add(uMapKey);
					policyKV.add(upc);
				}

			}
			if (!policyKV.getChildren().isEmpty()) {
				this.add(policyKV);
			}
		}
	}

	/**
	 * Same steps as addServicePolicyInfo, using the endpoint effective policy for each key.
	 */
	private void addEndPointPolicyInfo(Collection<PolicyMapKey> pmk,
			PolicyMap po, int scopeType) {
		if (pmk != null) {
			JetUPolicyInfo policyKV = new JetUPolicyInfo(scopeType);
			Iterator<PolicyMapKey> iter = pmk.iterator();
			while (iter.hasNext()) {
				PolicyMapKey mapKey = iter.next();
				JetUPolicyMapKey uMapKey = new JetUPolicyMapKey(mapKey);
				Policy pc = null;
				try {
					pc = po.getEndpointEffectivePolicy(mapKey);
				} catch (PolicyException e) {
					log.debug("Get end point effective policy error." + e);
				}
				if (pc != null) {
					JetUPolicy upc = new JetUPolicy(pc);
					policyKV.add(uMapKey);
					policyKV.add(upc);
				}
			}
			if (!policyKV.getChildren().isEmpty()) {
				this.add(policyKV);
			}
		}
	}

	/**
	 * Same steps as addServicePolicyInfo, using the operation effective policy for each key.
	 */
	private void addOperationPolicyInfo(Collection<PolicyMapKey> pmk,
			PolicyMap po, int scopeType) {
		if (pmk != null) {
			JetUPolicyInfo policyKV = new JetUPolicyInfo(scopeType);
			Iterator<PolicyMapKey> iter = pmk.iterator();
			while (iter.hasNext()) {
				PolicyMapKey mapKey = iter.next();
				JetUPolicyMapKey uMapKey = new JetUPolicyMapKey(mapKey);
				Policy pc = null;
				try {
					pc = po.getOperationEffectivePolicy(mapKey);
				} catch (PolicyException e) {
					log.debug("Get operation effective policy error." + e);
				}
				if (pc != null) {
					JetUPolicy upc = new JetUPolicy(pc);
					policyKV.add(uMapKey);
					policyKV.add(upc);
				}
			}
			if (!policyKV.getChildren().isEmpty()) {
				this.add(policyKV);
			}

		}
	}

	/**
	 * Same steps for fault message keys; the scope code passed in decides how getPolicyMap files
	 * these pairs later.
	 */
	private void addFaultMessagePolicyInfo(Collection<PolicyMapKey> pmk,
			PolicyMap po, int scopeType) {
		if (pmk != null) {
			JetUPolicyInfo policyMapInfo = new JetUPolicyInfo(scopeType);
			Iterator<PolicyMapKey> iter = pmk.iterator();
			while (iter.hasNext()) {
				PolicyMapKey mapKey = iter.next();
				JetUPolicyMapKey uMapKey = new JetUPolicyMapKey(mapKey);
				Policy pc = null;
				try {
					pc = po.getFaultMessageEffectivePolicy(mapKey);
				} catch (PolicyException e) {
					log
							.debug("Get fault message effective policy error."
									+ e);
				}
				if (pc != null) {
					JetUPolicy upc = new JetUPolicy(pc);
					policyMapInfo.add(uMapKey);
					policyMapInfo.add(upc);
				}
			}
			if (!policyMapInfo.getChildren().isEmpty()) {
				this.add(policyMapInfo);
			}
		}
	}

	/**
	 * Same steps for input message keys, using their effective policy.
	 */
	private void addInputMessagePolicyInfo(Collection<PolicyMapKey> pmk,
			PolicyMap po, int scopeType) {
		if (pmk != null) {
			JetUPolicyInfo policyMapInfo = new JetUPolicyInfo(scopeType);
			Iterator<PolicyMapKey> iter = pmk.iterator();
			while (iter.hasNext()) {
				PolicyMapKey mapKey = iter.next();
				JetUPolicyMapKey uMapKey = new JetUPolicyMapKey(mapKey);
				Policy pc = null;
				try {
					pc = po.getInputMessageEffectivePolicy(mapKey);
				} catch (PolicyException e) {
					log.debug("Get input message effective policy error." + e);
				}
				if (pc != null) {
					JetUPolicy upc = new JetUPolicy(pc);
					policyMapInfo.add(uMapKey);
					policyMapInfo.add(upc);
				}
			}
			if (!policyMapInfo.getChildren().isEmpty()) {
				this.add(policyMapInfo);
			}
		}
	}

	/**
	 * Same steps for output message keys, using their effective policy.
	 */
	private void addOutputMessagePolicyInfo(Collection<PolicyMapKey> pmk,
			PolicyMap po, int scopeType) {
		if (pmk != null) {
			JetUPolicyInfo policyInfo = new JetUPolicyInfo(scopeType);
			Iterator<PolicyMapKey> iter = pmk.iterator();
			while (iter.hasNext()) {
				PolicyMapKey mapKey = iter.next();
				JetUPolicyMapKey uMapKey = new JetUPolicyMapKey(mapKey);
				Policy pc = null;
				try {
					pc = po.getOutputMessageEffectivePolicy(mapKey);
				} catch (PolicyException e) {
					log.debug("Get output message effective policy error." + e);
				}
				if (pc != null) {
					JetUPolicy upc = new JetUPolicy(pc);
					policyInfo.add(uMapKey);
					policyInfo.add(upc);
				}
			}
			if (!policyInfo.getChildren().isEmpty()) {
				this.add(policyInfo);
			}
		}
	}

	@Override
	public String getInstancePrefix() {
		return "PolicyMap";
	}
}
