/*
 * Endpoint with an address, a local name and the QName of its binding. The binding is looked up on
 * each call through the description given by setDescription, so that must be set first. getQName
 * combines the local name with the target namespace found by climbing parents to the description.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Endpoint;

import java.net.URI;

import javax.xml.namespace.QName;

public class EndpointImpl extends NestedImpl implements Endpoint {
	public EndpointImpl() {
		super();
	}

	private URI address;

	private QName bindingName;

	private String name;

	private Description description;

	public void setDescription(Description description) {
		this.description = description;
	}

	@Override
	public URI getAddress() {
		return address;
	}

	@Override
	public Binding getBinding() {
		return this.description.getBinding(bindingName);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setAddress(URI address) {
		this.address = address;
	}

	public void setBindingName(QName bindingName) {
		this.bindingName = bindingName;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public QName getQName() {
		// Null when no local name is set.
		QName name = null;
		if (this.name != null) {
			String[] tn = DescriptionImpl.getTargetNamespaceAndPrefix(this);
			name = new QName(tn[0], this.name.toString(), tn[1]);
		}
		return name;
	}

}
