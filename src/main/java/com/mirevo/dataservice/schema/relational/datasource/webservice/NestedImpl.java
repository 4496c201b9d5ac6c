/*
 * Base for components nested under another WSDL component, storing the parent link that namespace
 * resolution climbs to reach the description.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.NestedComponent;
import com.mirevo.dataservice.api.wsdl20.WSDLComponent;

public class NestedImpl implements NestedComponent {
	WSDLComponent parent;

	public NestedImpl() {
		super();
	}

	@Override
	public WSDLComponent getParent() {
		return this.parent;
	}

	public void setParent(WSDLComponent parent) {
		this.parent = parent;
	}
}
