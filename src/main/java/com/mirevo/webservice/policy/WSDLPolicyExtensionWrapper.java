/*
 * Holds a wrapped policy component, an extension-type QName and a required flag that the
 * WSDL-specific subclasses expose; subclasses assign wrappedPolicyCompnent in their constructors.
 */
package com.mirevo.webservice.policy;

import javax.xml.namespace.QName;

public abstract class WSDLPolicyExtensionWrapper {
    protected PolicyComponent wrappedPolicyCompnent;

    public PolicyComponent getWrappedPolicyCompnent() {
        return wrappedPolicyCompnent;
    }

    public int getPolicyComponentType() {
        // Delegates to the wrapped component, so the component must be set before this is called.
        return wrappedPolicyCompnent.getComponentType();
    }

    protected QName extType = null;

    public QName getExtensionType() {
        return extType;
    }

    public void setExtensionType(QName elementType) {
        extType = elementType;
    }

    /**
     * Starts as false through autoboxing; setRequired accepts null, which isRequired then returns.
     */
    protected Boolean required = false;

    public Boolean isRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }
}
