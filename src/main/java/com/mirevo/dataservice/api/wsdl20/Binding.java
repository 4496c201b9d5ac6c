package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * A binding associates an <code>Interface</code> with an interface definition.
 */
public interface Binding extends WSDLComponent {
	/**
	 * Gets this binding's qualified name.
	 *
	 * @return This binding's qualified name or <code>null</code> if it has not
	 *         been set.
	 */
	public QName getName();

	/**
	 * Returns this binding's interface.
	 *
	 * @return This binding's interface or <code>null</code> if it has not been
	 *         set.
	 */
	public Interface getInterface();

	/**
	 * Gets this binding's type.
	 *
	 * @return This binding's type or <code>null</code> if it has not been set.
	 */
	public URI getType();

	/**
	 * Returns this binding's binding faults.
	 *
	 * @return An array containing this binding's binding faults. Never <code>null</code>.
	 */
	public BindingFault[] getBindingFaults();

	/**
	 * Returns this binding's binding operations.
	 *
	 * @return An array containing this binding's binding operations. Never
	 *         <code>null</code>.
	 */
	public BindingOperation[] getBindingOperations();
	
	/**
 	 * Returns the SOAP Version of the Binding.
 	 *
 	 * @return An String containing the SOAP Version of the Binding
 	 *         if the binding type is SOAP, else returns null.
 	 */
	public String getSoapVersion();
}
