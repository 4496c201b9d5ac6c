/*
 * Marks a wrapped policy component as a WSDL 2.0 extension element; all state and accessors come
 * from the base wrapper.
 */
package com.mirevo.webservice.policy;

import org.apache.woden.wsdl20.extensions.ExtensionElement;

public class WSDL20PolicyExtensionWrapper extends WSDLPolicyExtensionWrapper implements ExtensionElement {
    public WSDL20PolicyExtensionWrapper(PolicyComponent wrappedPolicyCompnent) {
        this.wrappedPolicyCompnent = wrappedPolicyCompnent;
    }
}
