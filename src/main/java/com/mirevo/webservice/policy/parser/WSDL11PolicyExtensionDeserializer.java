/*
 * Reads WS-Policy content out of a WSDL 1.1 definition in two phases. While the WSDL is read,
 * unmarshall wraps each Policy or PolicyReference extension element and records named policies in
 * the inherited policiesWithId map under baseUri#id, passing itself as the parser listener.
 * Afterwards resolvePolicyAttachments walks services, ports, bindings, port types, operations,
 * messages and faults, and collectPolicies gathers each element's policies from its wrapped
 * extensibility elements and its PolicyURIs attribute, resolving references through that map.
 * References are resolved only by lookup, so every unmarshall call for a document must finish
 * before resolvePolicyAttachments runs.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.PolicyReference;
import com.mirevo.webservice.policy.PolicySubject;
import com.mirevo.webservice.policy.WSDL11PolicyExtensionWrapper;
import com.mirevo.webservice.policy.WSDLPolicyExtensionWrapper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.AttributeExtensible;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import jet.log.JRLogger;

import org.w3c.dom.Element;

public class WSDL11PolicyExtensionDeserializer extends WSDLPolicyExtensionDeserializer implements ExtensionDeserializer {
	private static JRLogger LOG = JRLogger.getLogger(WSDL11PolicyExtensionDeserializer.class.getName());
	/**
	 * QName of the wsp:PolicyURIs attribute in the 2004/09 policy namespace; collectPolicies reads
	 * it from every element it visits.
	 */
	private static QName FAULT_MESSAGE = new QName("http://schemas.xmlsoap.org/ws/2004/09/policy", "PolicyURIs", "wsp");

	static {
		// Registers every WSDL 1.1 element type this deserializer covers in the inherited static
		// parentTypes collection; the block runs once, when the class is loaded.
		parentTypes.add(Binding.class);
		parentTypes.add(BindingFault.class);
		parentTypes.add(BindingInput.class);
		parentTypes.add(BindingOperation.class);
		parentTypes.add(BindingOutput.class);
		parentTypes.add(Definition.class);
		parentTypes.add(Fault.class);
		parentTypes.add(Input.class);
		parentTypes.add(Message.class);
		parentTypes.add(Operation.class);
		parentTypes.add(OperationType.class);
		parentTypes.add(Output.class);
		parentTypes.add(Part.class);
		parentTypes.add(Port.class);
		parentTypes.add(PortType.class);
		parentTypes.add(Service.class);
	}

	/**
	 * Called once per policy extension element; baseUri is overwritten on every call, so it holds
	 * the base URI of the document whose element was read last.
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def,
			ExtensionRegistry extReg) throws WSDLException {
		String tns = def.getTargetNamespace().toString();
		baseUri = def.getDocumentBaseURI().toString();
		if (LOG.isDebugEnabled()) {
			LOG.debug("Unmarshall policy: parentType=" + parentType.getName() + " extType=" + elementType + " tns="
					+ tns + " baseUri=" + baseUri);
		}

		ExtensibilityElement extWrapper = null;
		// Local names are compared exactly, and any other element type returns null.
		if ("Policy".equals(elementType.getLocalPart())) {
			Policy policy = Element2PolicyComponent.parsePolicy(el, this);
			extWrapper = new WSDL11PolicyExtensionWrapper(policy);

			String policyId = policy.getId();
			if (LOG.isDebugEnabled()) {
				LOG.debug("policyId=" + policyId);
			}
			// A policy without an id gets a generated anonymous id and is not registered, so
			// nothing can reference it. A named policy is stored under a key such as
			// file:/a.wsdl#P1 when baseUri is file:/a.wsdl and the id is P1, and if an id repeats
			// the first policy stored under that key is kept.
			if (null == policyId || "".equals(policyId)) {
				policy.setId(createAnonymousPolicyId());
			} else {
				String policyKey = baseUri + "#" + policyId;
				if (!policiesWithId.containsKey(policyKey))
					policiesWithId.put(policyKey, policy);
			}
		} else if ("PolicyReference".equals(elementType.getLocalPart())) {
			PolicyReference policyRef = Element2PolicyComponent.parsePolicyReference(el, this);

			extWrapper = new WSDL11PolicyExtensionWrapper(policyRef);
		}

		// The element type is kept on the wrapper because collectPolicies tells policies from
		// references by that QName.
		if (null != extWrapper) {
			extWrapper.setElementType(elementType);
		}

		return extWrapper;
	}

	/**
	 * Returns a new, possibly empty collection of normalized policies attached to ext; a null
	 * element yields an empty collection, which callers treat as having no subject.
	 */
	private Collection collectPolicies(ElementExtensible ext) {
		Collection policies = new ArrayList();
		if (null == ext) {
			return policies;
		}

		// Iterates over an array copy of the extensibility elements and considers only policy
		// wrappers.
		for (Object extensibilityElement : ext.getExtensibilityElements().toArray()) {
			if (!(extensibilityElement instanceof WSDLPolicyExtensionWrapper)) {
				continue;
			}
			ExtensibilityElement extElement = (ExtensibilityElement) extensibilityElement;
			PolicyComponent extComponent = ((WSDLPolicyExtensionWrapper) extElement).getWrappedPolicyCompnent();

			// Inline policies are used directly, while references are looked up in policiesWithId.
			if (policyQNames.contains(extElement.getElementType())) {
				policies.add(normalize((Policy) extComponent));
			} else if (policyReferenceQNames.contains(extElement.getElementType())) {
				String policyKey = ((PolicyReference) extComponent).getReferencedPolicyUri().toString();
				// A fragment reference such as #P1 is prefixed with the base URI so it matches the
				// key built in unmarshall; an absolute URI is looked up as written.
				if (policyKey.startsWith("#"))
					policyKey = getBaseUri() + policyKey;
				Policy p = (Policy) this.policiesWithId.get(policyKey);
				policies.add(normalize(p));
			}
		}

		// policies referenced through the wsp:PolicyURIs attribute
		Object attrValue = ((AttributeExtensible) ext).getExtensionAttribute(FAULT_MESSAGE);
		if (null != attrValue) {
			// The attribute value is read as a QName, and only its local part is used as the list
			// of policy URIs.
			String faultMessage = ((QName) attrValue).getLocalPart();
			String sep = "";
			String pkg = "";
			String baseUri = "";
			if (faultMessage.startsWith("#")) {
				sep = "#";
				baseUri = getBaseUri();
			} else {
				sep = "http://";
			}

			for (String policyId : faultMessage.split(sep)) {
				policyId = policyId.trim();
				if (policyId.length() == 0)
					continue;
				pkg = baseUri + sep + policyId;

				Policy policy = (Policy) this.policiesWithId.get(pkg);
				if (null != policy) {
					policies.add(normalize(policy));
				} else {
					// Policies missing from the map are fetched from the URI and parsed; a failure
					// is only logged, so that policy is simply absent from the result.
					try {
						Policy p = Element2PolicyComponent.parsePolicy(new URI(pkg).toURL().openStream(), this);
						policies.add(normalize(p));
					} catch (Exception e) {
						if (LOG.isDebugEnabled())
							LOG.debug(e);
					}
				}
			}
		}

		return policies;
	}

	/**
	 * Builds the attachment map by visiting every WSDL element once per service and port, adding a
	 * subject only when that element has at least one policy.
	 */
	public PolicyMap resolvePolicyAttachments(Definition definition) {
		PolicyMap policyMap = PolicyMap.createAttachments();

		Collection policies = null;

		// Port, operation and fault names are qualified with the definition's target namespace to
		// form the scope keys.
		String tns = definition.getTargetNamespace().toString();
		for (Object objService : MapIterator.newInstance(definition.getServices())) {
			Service service = (Service) objService;
			QName serviceName = service.getQName();

			policies = collectPolicies(service);
			if (0 < policies.size()) {
				PolicyMapKey serviceKey = PolicyMap.createWsdlServiceScopeKey(serviceName);
				PolicySubject subject = new PolicySubject(service, policies);
				policyMap.putSubject(PolicyMap.ScopeType.SERVICE, serviceKey, subject);
			}
			for (Object objPort : MapIterator.newInstance(service.getPorts())) {
				Port port = (Port) objPort;
				QName portName = new QName(tns, port.getName().toString());

				// The port, its binding and the binding's port type each put a separate subject
				// under this one endpoint key.
				PolicyMapKey endPointKey = PolicyMap.createWsdlEndpointScopeKey(serviceName, portName);

				policies = collectPolicies(port);
				if (0 < policies.size()) {
					PolicySubject subject = new PolicySubject(port, policies);
					policyMap.putSubject(PolicyMap.ScopeType.ENDPOINT, endPointKey, subject);
				}

				// Binding and port type are taken per port, so a binding shared by several ports
				// is collected again for each port.
				Binding binding = port.getBinding();

				policies = collectPolicies(binding);
				if (0 < policies.size()) {
					PolicySubject subject = new PolicySubject(binding, policies);
					policyMap.putSubject(PolicyMap.ScopeType.ENDPOINT, endPointKey, subject);
				}

				PortType portType = binding.getPortType();
				policies = collectPolicies(portType);
				if (0 < policies.size()) {
					PolicySubject subject = new PolicySubject(portType, policies);
					policyMap.putSubject(PolicyMap.ScopeType.ENDPOINT, endPointKey, subject);
				}

				// Operations are reached through the binding; each abstract operation and its
				// binding operation put subjects under the same operation key, and inputs and
				// outputs reuse that key with message scopes.
				for (BindingOperation bindingOperation : (List<BindingOperation>) binding.getBindingOperations()) {
					Operation operation = bindingOperation.getOperation();
					QName operationName = new QName(tns, operation.getName());

					PolicyMapKey operationKey = PolicyMap.createWsdlOperationScopeKey(serviceName, portName,
							operationName);

					policies = collectPolicies(operation);
					if (0 < policies.size()) {
						PolicySubject subject = new PolicySubject(operation, policies);
						policyMap.putSubject(PolicyMap.ScopeType.OPERATION, operationKey, subject);
					}

					policies = collectPolicies(bindingOperation);
					if (0 < policies.size()) {
						PolicySubject subject = new PolicySubject(bindingOperation, policies);
						policyMap.putSubject(PolicyMap.ScopeType.OPERATION, operationKey, subject);
					}

					Input input = operation.getInput();
					policies = collectPolicies(input);
					if (0 < policies.size()) {
						PolicySubject subject = new PolicySubject(input, policies);
						policyMap.putSubject(PolicyMap.ScopeType.INPUT_MESSAGE, operationKey, subject);
					}

					BindingInput bindingInput = bindingOperation.getBindingInput();
					policies = collectPolicies(bindingInput);
					if (0 < policies.size()) {
						PolicySubject subject = new PolicySubject(bindingInput, policies);
						policyMap.putSubject(PolicyMap.ScopeType.INPUT_MESSAGE, operationKey, subject);
					}

					Output output = operation.getOutput();
					policies = collectPolicies(output);
					if (0 < policies.size()) {
						PolicySubject subject = new PolicySubject(output, policies);
						policyMap.putSubject(PolicyMap.ScopeType.OUTPUT_MESSAGE, operationKey, subject);
					}

					BindingOutput bindingOutput = bindingOperation.getBindingOutput();
					policies = collectPolicies(bindingOutput);
					if (0 < policies.size()) {
						PolicySubject subject = new PolicySubject(bindingOutput, policies);
						policyMap.putSubject(PolicyMap.ScopeType.OUTPUT_MESSAGE, operationKey, subject);
					}

					// Faults come from both the abstract operation and the binding operation and
					// are keyed by fault name, so a fault present in both is put twice under one
					// key.
					for (Object objFault : MapIterator.newInstance(operation.getFaults())) {
						Fault fault = (Fault) objFault;

						PolicyMapKey faultKey = PolicyMap.createWsdlFaultMessageScopeKey(serviceName, portName,
								operationName, new QName(tns, fault.getName()));

						policies = collectPolicies(fault);
						if (0 < policies.size()) {
							PolicySubject subject = new PolicySubject(bindingOutput, policies);
							policyMap.putSubject(PolicyMap.ScopeType.FAULT_MESSAGE, faultKey, subject);
						}
					}
					for (Object objBindingFault : MapIterator.newInstance(bindingOperation.getBindingFaults())) {
						BindingFault fault = (BindingFault) objBindingFault;
						PolicyMapKey faultKey = PolicyMap.createWsdlFaultMessageScopeKey(serviceName, portName,
								operationName, new QName(tns, fault.getName()));

						policies = collectPolicies(fault);
						if (0 < policies.size()) {
							PolicySubject subject = new PolicySubject(bindingOutput, policies);
							policyMap.putSubject(PolicyMap.ScopeType.FAULT_MESSAGE, faultKey, subject);
						}
					}
				}
			}
		}

		return policyMap;
	}
}
