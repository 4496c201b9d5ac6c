/*
 * Stores a policy map key as four qualified names, for service, endpoint, operation and fault
 * message, and turns them back into a key of the matching depth.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;

import javax.xml.namespace.QName;

import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;

public class JetUPolicyMapKey extends JetUResourceContainer {


	public JetUQName servicePolicy = new JetUQName(this,"ServicePolicy");// QName
	public JetUQName endPointPolicy = new JetUQName(this,"EndPointPolicy");// QName
	public JetUQName operationPolicy = new JetUQName(this,"OperationPolicy");// QName
	public JetUQName faultMessagePolicy = new JetUQName(this,"FaultMessagePolicy");// QName


	public JetUPolicyMapKey() {
		super();
	}

	public JetUPolicyMapKey(PolicyMapKey pmk) {
		super();
		this.setPolicyMapkey(pmk);
	}

	/**
	 * Checks the names in the order service, endpoint, operation, fault, and the first one that is
	 * non-null with an empty string form sets the depth. An empty service gives null, an empty
	 * endpoint a service key, an empty operation an endpoint key, an empty fault name an operation
	 * key, and otherwise a fault message key is built from all four. Example: with service and
	 * endpoint set and operation empty, the result is an endpoint scope key built from the first
	 * two names.
	 */
	public PolicyMapKey getPolicyMapKey() {
		String tempStrQName = "";
		if (this.getServicePolicy() != null
				&& tempStrQName.equals(this.getServicePolicy().toString())) {
			return null;
		} else if (this.getEndPointPolicy() != null
				&& tempStrQName.equals(this.getEndPointPolicy().toString())) {
			return PolicyMap.createWsdlServiceScopeKey(this.getServicePolicy());
		} else if (this.getOperationPolicy() != null
				&& tempStrQName.equals(this.getOperationPolicy().toString())) {
			return PolicyMap.createWsdlEndpointScopeKey(this.getServicePolicy(),
					this.getEndPointPolicy());
		} else if (this.getFaultMessagePolicy() != null
				&& tempStrQName.equals(this.getFaultMessagePolicy().toString())) {
			return PolicyMap.createWsdlOperationScopeKey(this
					.getServicePolicy(), this.getEndPointPolicy(), this
					.getOperationPolicy());
		} else {
			return PolicyMap.createWsdlFaultMessageScopeKey(this
					.getServicePolicy(), this.getEndPointPolicy(), this
					.getOperationPolicy(), this.getFaultMessagePolicy());
		}
	}

	/**
	 * pmk must be non-null. Its four names are stored as returned, including any that are null.
	 */
	public void setPolicyMapkey(PolicyMapKey pmk) {
		this.setServicePolicy(pmk.getService());
		this.setEndPointPolicy(pmk.getEndpoint());
		this.setOperationPolicy(pmk.getOperation());
		this.setFaultMessagePolicy(pmk.getFaultMessage());
	}

	public QName getServicePolicy() {
		return servicePolicy.get();
	}

	public void setServicePolicy(QName servicePolicy) {
		this.servicePolicy.set(servicePolicy);
	}

	public QName getEndPointPolicy() {
		return endPointPolicy.get();
	}

	public void setEndPointPolicy(QName endPointPolicy) {
		this.endPointPolicy.set(endPointPolicy);
	}

	public QName getOperationPolicy() {
		return operationPolicy.get();
	}

	public void setOperationPolicy(QName operationPolicy) {
		this.operationPolicy.set(operationPolicy);
	}

	public QName getFaultMessagePolicy() {
		return faultMessagePolicy.get();
	}

	public void setFaultMessagePolicy(QName faultMessagePolicy) {
		this.faultMessagePolicy.set(faultMessagePolicy);
	}

	@Override
	public String getInstancePrefix() {
		return "PolicyMapKey";
	}
}
