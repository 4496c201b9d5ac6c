package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An interface operation.
 */
public interface InterfaceOperation extends NestedComponent {
	/**
 	 * Gets this interface's  qualified name.
 	 *
 	 * @return This interface's qualified name or <code>null</code> if it has not been set.
 	 */
	public QName getName();
	
	/**
	 * Returns the message exchange pattern of this interface operation.
	 *
	 * @return The message exchange pattern which is a valid URI.
	 *
	 */
	public URI getMessageExchangePattern();

	/**
	 * Returns this interface operation's interface message reference.
	 *
	 * @return This interface operation's interface message references or <code>null</code> 
	 * 		   if it has not been set.
	 */
	public InterfaceMessageReference[] getInterfaceMessageReferences();

	/**
	 * Returns this interface operation's interface fault reference.
	 *
	 * @return This interface operation's interface fault references or <code>null</code> 
	 * 		   if it has not been set.
	 */
	public InterfaceFaultReference[] getInterfaceFaultReferences();

	/**
	 * Returns this interface operation's style attribute.
	 *
	 * @return This interface operation's style attribute or <code>null</code> if it has not been
	 * 		   set. 
	 */
	public URI[] getStyle();
}
