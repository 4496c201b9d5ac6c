package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * An interface fault definition.
 */
public interface InterfaceFault extends NestedComponent {
	/**
	 * Gets this interface's  qualified name.
	 *
	 * @return This interface's qualified name or <code>null</code> if it has not
	 *         been set.
	 */
	public QName getName();

	/**
	 * Returns this interface fault's message content model.
	 *
	 * @return This interface fault's message content model which can be one of
	 *         <code>"##any"</code>, <code>"##none"</code>,
	 *         <code>"##other"</code>, <code>"##element"</code>
	 *         or <code>null</code> if it has not been set.
	 */
	public String getMessageContentModel();

	/**
	 * Returns this interface fault's element declaration which depends upon
	 * this  interface fault's message content model property.
	 *
	 * @return This interface fault's element declaration or <code>null</code>
	 *   	   if it has not been set.
	 */
	public ElementDeclaration getElementDeclaration();
}
