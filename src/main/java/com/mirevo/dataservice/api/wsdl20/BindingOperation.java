package com.mirevo.dataservice.api.wsdl20;

/**
 * An operation associates a <code>Binding</code> with an interface operation.
 */
public interface BindingOperation extends NestedComponent {
	/**
	 * Gets this binding's associated Interface operation.
	 *
	 * @return This binding's interface operation or <code>null</code> if it has
	 *         not been set.
	 */
	public InterfaceOperation getInterfaceOperation();

	/**
	 * Returns this binding operation's binding message references.
	 *
	 * @return An array containing this binding operation's binding message
	 *         references. Never <code>null</code>.
	 */
	public BindingMessageReference[] getBindingMessageReferences();

	/**
	 * Returns this binding operation's binding fault references.
	 *
	 * @return An array containing this binding operation's binding fault
	 *         references. Never <code>null</code>.
	 */
	public BindingFaultReference[] getBindingFaultReferences();
	
	/**
	 * Returns  the soapAction extension attribute of the binding operation , if specified.
	 *
	 * @return  This operation's SOAPAction.
	 *  		
	 */
	public String getWsoapAction();
}
