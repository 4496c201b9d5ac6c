package com.mirevo.dataservice.api.wsdl20;

/**
 * A binding operation's binding message reference.
 */
public interface BindingMessageReference extends NestedComponent {
	/**
	 * Returns this binding operation's interface message reference.
	 *
	 * @return This binding operation's interface message reference or <code>null</code> 
	 * 		   if it has not been set.
	 */
	public InterfaceMessageReference getInterfaceMessageReference();

	/**
	 * Returns this binding operation's interface message reference's message label.
	 *
	 * @return This binding operation's interface message reference's message label
	 *         or <code>null</code> if it has not been set.
	 */
	public String getMessageLabel();

	/**
	 * Returns the direction the binding message reference's interface message reference.
	 *
	 * @return The direction which can be one of <code>Direction.IN</code> or
	 *         <code>Direction.OUT</code> or <code>null</code> if it has not been
	 *         set.
	 */
	public Direction getDirection();
}
