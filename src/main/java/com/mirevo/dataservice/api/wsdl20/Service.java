package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * A service represents a client-accessible Web service. It associates an
 * <code>Interface</code> with plug-points called endpoints.
 */
public interface Service extends WSDLComponent {
	/**
	 * Gets this service's qualified name.
	 *
	 * @return This service's qualified name or <code>null</code> if it has
	 *         not been set.
	 *         
	 */
	public QName getName();

	/**
	 * Gets this service's associated interface.
	 *
	 * @return This service's associated interface or <code>null</code> if it
	 *         has not been set.
	 */
	public Interface getInterface();

	/**
	 * Returns this service's endpoints.
	 *
	 * @return An array containing this service's endpoints. Never <code>null</code>.
	 */
	public Endpoint[] getEndpoints();

	/**
	 * Returns this service's endpoint object with the specified name.
	 *
	 * @param name A String representing the name of the endpoint to be retrieved.
	 * @return This service's endpoint with the specified name or <code>null</code>
	 *         if there is no endpoint with the specified name.
	 */
	public Endpoint getEndpoint(String name);
}
