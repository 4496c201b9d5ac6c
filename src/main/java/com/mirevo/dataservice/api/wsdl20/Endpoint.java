package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * An endpoint is an address pointing to the location of a service. It is analogous to an
 * endpoint in WSDL 1.1.
 */
public interface Endpoint extends NestedComponent {
	/**
	 * Gets this endpoint's name.
	 *
	 * @return This endpoint's unqualified name or <code>null</code> if it has not
	 *         been set.
	 */
	public String getName();

	/**
	 * Gets this endpoint's qualified name.
	 *
	 * @return This endpoint's qualified or <code>null</code> if it has not
	 *         been set.
	 */
	public QName getQName();

	/**
	 * Returns the binding being used by this endpoint of the service's
	 * interface.
	 *
	 * @return This endpoint's binding or <code>null</code> if it has not been set.
	 */
	public Binding getBinding();

	/**
	 * Returns the address at which the interface is available.
	 *
	 * @return This endpoint's address or <code>null</code> if it has not been set.
	 */
	public URI getAddress();
}
