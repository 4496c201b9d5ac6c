/*
 * Reads WS-Policy elements embedded in a WSDL 2.0 description through Woden's extension hooks,
 * then turns them into a PolicyMap keyed by service, endpoint, operation, message and fault scope.
 * Woden calls unmarshall for each wsp:Policy or wsp:PolicyReference it meets. That call wraps the
 * parsed component and records every policy that carries an id under baseUri#id in the inherited
 * policiesWithId map. resolvePolicyAttachments must run afterwards on the same instance, because
 * it resolves references and wsp:PolicyURIs against that map and against the baseUri left by the
 * last unmarshall call. Every collected policy passes through the inherited normalize cache.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.PolicyReference;
import com.mirevo.webservice.policy.PolicySubject;
import com.mirevo.webservice.policy.WSDL20PolicyExtensionWrapper;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.namespace.QName;

import jet.log.JRLogger;

import org.apache.woden.WSDLException;
import org.apache.woden.XMLElement;
import org.apache.woden.wsdl20.extensions.AttributeExtensible;
import org.apache.woden.wsdl20.extensions.ElementExtensible;
import org.apache.woden.wsdl20.extensions.ExtensionDeserializer;
import org.apache.woden.wsdl20.extensions.ExtensionElement;
import org.apache.woden.wsdl20.extensions.ExtensionRegistry;
import org.apache.woden.wsdl20.xml.BindingElement;
import org.apache.woden.wsdl20.xml.BindingFaultElement;
import org.apache.woden.wsdl20.xml.BindingFaultReferenceElement;
import org.apache.woden.wsdl20.xml.BindingMessageReferenceElement;
import org.apache.woden.wsdl20.xml.BindingOperationElement;
import org.apache.woden.wsdl20.xml.DescriptionElement;
import org.apache.woden.wsdl20.xml.EndpointElement;
import org.apache.woden.wsdl20.xml.InterfaceElement;
import org.apache.woden.wsdl20.xml.InterfaceFaultElement;
import org.apache.woden.wsdl20.xml.InterfaceFaultReferenceElement;
import org.apache.woden.wsdl20.xml.InterfaceMessageReferenceElement;
import org.apache.woden.wsdl20.xml.InterfaceOperationElement;
import org.apache.woden.wsdl20.xml.ServiceElement;
import org.apache.woden.xml.XMLAttr;
import org.w3c.dom.Element;

/**
 * <p>
 * WS-Policy processor used by WSDL 2.0 API (woden)
 * </p>
 */
public class WSDL20PolicyExtensionDeserializer extends WSDLPolicyExtensionDeserializer implements ExtensionDeserializer {
    private static JRLogger LOGGER = JRLogger.getLogger(WSDL20PolicyExtensionDeserializer.class.getName());

    /** The wsp:PolicyURIs attribute */
    private static QName POLICY_URIS = null;

    static {
        /*
         * Parent element types this deserializer handles.
         */
        parentTypes.add(DescriptionElement.class);
        parentTypes.add(BindingElement.class);
        parentTypes.add(BindingFaultElement.class);
        parentTypes.add(BindingMessageReferenceElement.class);
        parentTypes.add(BindingFaultReferenceElement.class);
        parentTypes.add(BindingOperationElement.class);
        parentTypes.add(EndpointElement.class);
        parentTypes.add(InterfaceElement.class);
        parentTypes.add(InterfaceFaultElement.class);
        parentTypes.add(InterfaceFaultReferenceElement.class);
        parentTypes.add(InterfaceMessageReferenceElement.class);
        parentTypes.add(InterfaceOperationElement.class);
        parentTypes.add(ServiceElement.class);

        // POLICY_URIS uses only the W3C namespace, so collectPolicies looks the attribute up under
        // that name alone, while the element names in the base class cover both namespaces.
        POLICY_URIS = new QName("http://www.w3.org/ns/ws-policy", "PolicyURIs", "wsp");
    }

    public WSDL20PolicyExtensionDeserializer() {
        super();
    }

    /**
     * Only DOM-backed sources are accepted. The local name alone picks the branch, so Policy and
     * PolicyReference from either namespace are handled alike, and any other name returns null.
     * Each call overwrites baseUri with the description's document URI.
     */
    public ExtensionElement unmarshall(Class parentType, Object parentObject, QName extensionType,
            XMLElement context, DescriptionElement wsdlDescription, ExtensionRegistry extReg)
            throws WSDLException {
        if (!(context.getSource() instanceof Element)) {
            throw new WSDLException("Must based on w3c.Element", "");
        }

        Element elem = (Element) context.getSource();
        String wsdlNs = wsdlDescription.getTargetNamespace().toString();
        // baseUri is instance state that collectPolicies later uses to make '#id' references
        // absolute, so the last description unmarshalled decides it.
        this.baseUri = wsdlDescription.getDocumentBaseURI().toString();
        if (this.LOGGER.isDebugEnabled()) {
            this.LOGGER.debug("Unmarshall policy: parentType=" + parentType.getName()
                    + " extType=" + extensionType + " tns=" + wsdlNs
                    + " baseUri=" + this.baseUri);
        }

        ExtensionElement extElemWrapper = null;
        if ("Policy".equals(extensionType.getLocalPart())) {
            Policy policy = Element2PolicyComponent.parsePolicy(elem, this);

            extElemWrapper = new WSDL20PolicyExtensionWrapper(policy);

            String policyId = policy.getId();
            if (this.LOGGER.isDebugEnabled()) {
                this.LOGGER.debug("policyId=" + policyId);
            }

            // A policy without an id gets a generated one such as anonymousPolicy_0, so the
            // id-keyed normalize cache can hold it; it is not put into policiesWithId and so
            // cannot be referenced.
            if (null == policyId || "".equals(policyId)) {
                policy.setId(createAnonymousPolicyId());
            } else {
                // For example, a base URI ending in svc.wsdl and id P1 give svc.wsdl#P1, the same
                // form collectPolicies builds from a '#P1' reference.
                String absPolicyId = baseUri + "#" + policyId;
                // The first policy registered under an id is kept; a later one with the same id is
                // still parsed and wrapped but not registered.
                if (!policiesWithId.containsKey(absPolicyId)) {
                    policiesWithId.put(absPolicyId, policy);
                }
            }
        } else if ("PolicyReference".equals(extensionType.getLocalPart())) {
            PolicyReference polRef = Element2PolicyComponent.parsePolicyReference(elem, this);
            extElemWrapper = new WSDL20PolicyExtensionWrapper(polRef);
        }

        // The wrapper records the element name it was read as, since the same local name exists in
        // two namespaces.
        if (null != extElemWrapper)
            extElemWrapper.setExtensionType(extensionType);

        return extElemWrapper;
    }

    /**
     * Gathers the normalized policies attached to one WSDL element from three sources in order:
     * inline wsp:Policy children, wsp:PolicyReference children resolved through policiesWithId,
     * and the ids in the wsp:PolicyURIs attribute. A null element yields an empty list, so callers
     * can pass parents that may be absent. Duplicates are not removed, so a policy attached twice
     * appears twice.
     */
    private Collection collectPolicies(ElementExtensible parentElem) {
        Collection pols = new ArrayList();
        if (null == parentElem)
            return pols;

        ExtensionElement[] children = null;
        for (Iterator iter = WSDLPolicyExtensionDeserializer.policyQNames.iterator(); iter.hasNext();) {
            children = parentElem.getExtensionElementsOfType((QName) iter.next());

            for (int i = 0; i < children.length; i++) {
                // Children found under a policy QName are taken to be wrappers that unmarshall
                // built around a Policy.
                Policy policy = (Policy) ((WSDL20PolicyExtensionWrapper) children[i]).getWrappedPolicyCompnent();
                pols.add(normalize(policy));
            }
        }

        for (Iterator iter = WSDLPolicyExtensionDeserializer.policyReferenceQNames.iterator(); iter.hasNext();) {
            children = parentElem.getExtensionElementsOfType((QName) iter.next());

            for (int i = 0; i < children.length; i++) {
                PolicyReference policyRef = (PolicyReference) ((WSDL20PolicyExtensionWrapper) children[i]).getWrappedPolicyCompnent();
                String policyId = policyRef.getReferencedPolicyUri().toString();

                // Local references such as '#P1' are prefixed with baseUri so they match the
                // absolute keys written in unmarshall; absolute URIs are looked up unchanged.
                if (policyId.startsWith("#"))
                    policyId = getBaseUri() + policyId;

                Policy policy = (Policy) policiesWithId.get(policyId);
                pols.add(normalize(policy));
            }
        }

        // Policies attached through the wsp:PolicyURIs attribute
        XMLAttr attr = ((AttributeExtensible) parentElem).getExtensionAttribute(WSDL20PolicyExtensionDeserializer.POLICY_URIS);
        if (null != attr) {
            String ids = attr.toExternalForm();

            Policy policy = null; 
            // The attribute holds whitespace-separated ids; trimming first stops a leading space
            // from producing an empty first token.
            for (String id : ids.trim().split("\\s+")) {
                if (id.startsWith("#"))
                    id = getBaseUri() + id;
                policy = (Policy) this.policiesWithId.get(id);
                // An id not registered locally is treated as a URL and its stream is parsed as a
                // policy document. Any failure (bad URI, I/O, parse) is logged only at debug
                // level, and that id contributes nothing.
                if (null == policy) {
                    InputStream is = null;
                    try {
                        // policy not known locally: load it from its URI
                        URL url = new URI(id).toURL();
                        is = url.openStream();
                        policy = Element2PolicyComponent.parsePolicy(is, this);
                        pols.add(normalize(policy));
                    } catch (Exception ex) {
                        if (this.LOGGER.isDebugEnabled()) {
                            this.LOGGER.debug(ex);
                        }
                    }
                    // continue skips the add below, so a fetched id is not added twice and a
                    // failed one is not added at all.
                    continue;
                }
                pols.add(normalize(policy));
            }
        }

        return pols;
    }

    /**
     * Walks each service, its endpoints, bindings, interfaces, binding operations, message
     * references and fault references, and records every element with at least one policy as a
     * PolicySubject. Endpoint, binding and interface subjects share one endpoint-scope key, and
     * interface and binding operation subjects share one operation-scope key, so a single key can
     * receive several putSubject calls.
     */
    public PolicyMap resolvePolicyAttachments(DescriptionElement wsdlDescription) {
        PolicyMap pm = PolicyMap.createAttachments();

        Collection policies = null;
        PolicySubject subject = null;
        PolicyMapKey mapKey = null;
        QName epName = null, opName = null;
        String wsdlNs = wsdlDescription.getTargetNamespace().toString();
        for (ServiceElement svc : wsdlDescription.getServiceElements()) {
            epName = svc.getName();

            // Service scope is keyed by the service QName alone.
            if (null != (policies = collectPolicies(svc)) && policies.size() > 0) {
                mapKey = PolicyMap.createWsdlServiceScopeKey(epName);
                subject = new PolicySubject(svc, policies);
                pm.putSubject(PolicyMap.ScopeType.SERVICE, mapKey, subject);
            }

            for (EndpointElement ep : svc.getEndpointElements()) {
                // Endpoint names are local names, so they are qualified with the target namespace
                // to form the endpoint QName used in every key below.
                epName = new QName(wsdlNs, ep.getName().toString());

                mapKey = PolicyMap.createWsdlEndpointScopeKey(svc.getName(), epName);
                policies = collectPolicies(ep);
                if (policies.size() > 0) {
                    subject = new PolicySubject(ep, policies);
                    pm.putSubject(PolicyMap.ScopeType.ENDPOINT, mapKey, subject);
                }

                BindingElement be = ep.getBindingElement();

                policies = collectPolicies(be);
                if (policies.size() > 0) {
                    subject = new PolicySubject(be, policies);
                    pm.putSubject(PolicyMap.ScopeType.ENDPOINT, mapKey, subject);
                }

                // be and ie are used without null checks, so each endpoint is expected to resolve
                // to a binding that in turn resolves to an interface.
                InterfaceElement ie = be.getInterfaceElement();
                policies = collectPolicies(ie);
                if (policies.size() > 0) {
                    subject = new PolicySubject(ie, policies);
                    pm.putSubject(PolicyMap.ScopeType.ENDPOINT, mapKey, subject);
                }

                InterfaceOperationElement oe = null;
                for (BindingOperationElement boe : be.getBindingOperationElements()) {
                    oe = boe.getInterfaceOperationElement();
                    opName = oe.getName();
                    // opName keeps the interface operation name for the fault keys built further
                    // down.
                    mapKey = PolicyMap.createWsdlOperationScopeKey(svc.getName(), epName, oe.getName());

                    policies = collectPolicies(oe);
                    if (policies.size() > 0) {
                        subject = new PolicySubject(oe, policies);
                        pm.putSubject(PolicyMap.ScopeType.OPERATION, mapKey, subject);
                    }

                    policies = collectPolicies(boe);
                    if (policies.size() > 0) {
                        subject = new PolicySubject(boe, policies);
                        pm.putSubject(PolicyMap.ScopeType.OPERATION, mapKey, subject);
                    }

                    for (BindingMessageReferenceElement mre : boe.getBindingMessageReferenceElements()) {
                        policies = collectPolicies(mre);
                        if (policies.size() > 0) {
                            subject = new PolicySubject(mre, policies);
                            // Direction 'in', in any case, selects input-message scope; every
                            // other direction, such as 'out', goes to output-message scope.
                            if ("in".equalsIgnoreCase(mre.getDirection().toString())) {
                                pm.putSubject(PolicyMap.ScopeType.INPUT_MESSAGE, mapKey, subject);
                            } else {
                                pm.putSubject(PolicyMap.ScopeType.OUTPUT_MESSAGE, mapKey, subject);
                            }
                        }
                    }

                    // For each fault reference, policies are pooled from the fault reference, its
                    // interface fault reference, and every binding fault whose ref matches,
                    // together with that binding fault's interface fault.
                    Collection bindingFaultPolicies = new ArrayList();

                    Collection facumulatedPolicies = new ArrayList();
                    for (BindingFaultReferenceElement fre : boe.getBindingFaultReferenceElements()) {
                        // Both lists are cleared for each fault reference, so with faults A then
                        // B, B's subject holds only what was collected for B.
                        bindingFaultPolicies.clear();
                        for (BindingFaultElement bfe : be.getBindingFaultElements()) {
                            if (null != bfe.getRef() && bfe.getRef().equals(fre.getRef())) {
                                bindingFaultPolicies.addAll(collectPolicies(bfe));
                                bindingFaultPolicies.addAll(collectPolicies(bfe.getInterfaceFaultElement()));
                            }
                        }
                        facumulatedPolicies.addAll(collectPolicies(fre));
                        facumulatedPolicies.addAll(collectPolicies(fre.getInterfaceFaultReferenceElement()));
                        facumulatedPolicies.addAll(bindingFaultPolicies);
                        if (facumulatedPolicies.size() > 0) {
                            subject = new PolicySubject(fre, facumulatedPolicies);
                            // Fault keys add the fault's ref QName to the service, endpoint and
                            // operation names.
                            mapKey = PolicyMap.createWsdlFaultMessageScopeKey(svc.getName(),
                                    epName, opName, fre.getRef());
                            pm.putSubject(PolicyMap.ScopeType.FAULT_MESSAGE, mapKey, subject);
                        }
                        facumulatedPolicies.clear();
                    }
                }
            }
        }

        return pm;
    }

}
