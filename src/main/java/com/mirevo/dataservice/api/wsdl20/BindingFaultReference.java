package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * A binding operation's binding fault reference.
 */
public interface BindingFaultReference extends NestedComponent {
	/**
	 * Returns this binding operation's interface fault reference.
	 *
	 * @return This binding operation's interface fault reference or
	 *         <code>null</code> if it has not been set.
	 */
	public InterfaceFaultReference getInterfaceFaultReference();

	/**
	 * Returns this binding operation's interface fault reference's qualified
	 * name.
	 * 
	 * @return This binding operation's interface fault reference's qualified
	 *         name or <code>null</code> if it has not been set.
	 */
	public QName getInterfaceFaultReferenceName();

	/**
	 * Returns this binding operation's interface fault reference's message label.
	 *
	 * @return This binding operation's interface fault reference's message label
	 *         or <code>null</code> if it has not been set.
	 */
	public String getMessageLabel();
}
