package com.mirevo.webservice.security.api;

import jet.dataengine.api.DSException;

import org.w3c.dom.Document;

/**
 * Secures SOAP requests and checks SOAP responses by the WS-SecurityPolicy of a call.
 */
public interface WSSecurityProcessor
{
	/**
	 * Adds the security header the input policy asks for to the request envelope.
	 * @return the secured document.
	 */
	public Document doSecurity(Document document) throws DSException;

	/**
	 * Processes the security header of the response envelope (decrypting, verifying) and checks
	 * the result against the output policy.
	 */
	public void decrypt(Document document) throws DSException;
}
