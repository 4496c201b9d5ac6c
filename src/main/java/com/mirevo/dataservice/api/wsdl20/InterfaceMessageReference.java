package com.mirevo.dataservice.api.wsdl20;

/**
 * An interface message reference is defined for each message exchanged.
 */
public interface InterfaceMessageReference extends NestedComponent {
	/**
	 * Returns this interface operation's message label.
	 *
	 * @return This interface operation's message label or <code>null</code>
	 * 			if it has not been set.
	 */
	public String getMessageLabel();

	/**
	 * Returns the direction of this interface message reference.
	 *
	 * @return The direction which can be one of <code>Direction.IN</code> or
	 *         <code>Direction.OUT</code> or <code>null</code> if it has not been
	 *         set.
	 */
	public Direction getDirection();

	/**
	 * Returns this interface operation's message content model.
	 *
	 * @return This interface operation's message content model which can be one of
	 *         <code>"##any"</code>, <code>"##none"</code>, <code>"##other"</code>,
	 *         <code>"##element"</code> or <code>null</code> if it has not been set.
	 */
	public String getMessageContentModel();

	/**
	 * Returns this interface operation's element declaration which depends upon
	 * this interface operation's message content model property.
	 *
	 * @return This interface operation's element declaration or <code>null</code>
	 * 			if it has not been set.
	 */
	public ElementDeclaration getElementDeclaration();
}
