package com.mirevo.dataservice.api.wsdl20;

/**
 * Super-interface of all Web service description components.
 */
public interface WSDLComponent {
	// no methods.
}
