/*
 * Exposes a wrapped policy component as a WSDL 1.1 extensibility element by mapping element type
 * and required flag onto the base wrapper's extension type and required fields.
 */
package com.mirevo.webservice.policy;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class WSDL11PolicyExtensionWrapper extends WSDLPolicyExtensionWrapper implements ExtensibilityElement {
    public WSDL11PolicyExtensionWrapper(PolicyComponent wrappedPolicyCompnent) {
        this.wrappedPolicyCompnent = wrappedPolicyCompnent;
    }

    public QName getElementType() {
        return super.getExtensionType();
    }

    public void setElementType(QName elementType) {
        super.setExtensionType(elementType);
    }

    public Boolean getRequired() {
        // False unless setRequired has changed it.
        return super.isRequired();
    }
}
