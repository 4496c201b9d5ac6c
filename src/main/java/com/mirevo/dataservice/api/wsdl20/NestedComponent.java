package com.mirevo.dataservice.api.wsdl20;

/**
 * A nested Web service description component.
 */
public interface NestedComponent extends WSDLComponent {
	/**
	 * Returns the parent of this nested Web service description component.
	 *
	 * @return The parent of this nested Web service description component or
	 *         <code>null</code> if it is a top-level component.
	 */
	public WSDLComponent getParent();
}
