/*
 * Holds a service: its name, the name of the interface it implements, its endpoints and the
 * description they belong to. The interface is stored only by name and is resolved through the
 * description each time it is asked for. setDesc and setEndpoints may be called in either order,
 * because each one hands the description to the endpoints present at that moment.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.Service;

import javax.xml.namespace.QName;

public class ServiceImpl extends NestedImpl implements Service {
	private QName name;
	private QName interfaceName;
	private EndpointImpl[] endpoints = new EndpointImpl[0];
	/**
	 * Stays null until setDesc; getInterface depends on it being set.
	 */
	private Description desc;

	public ServiceImpl() {
		super();
	}

	/**
	 * The endpoints look their bindings up in the same description.
	 */
	public void setDesc(Description desc) {
		this.desc = desc;
		for (int i = 0; i < endpoints.length; i++) {
			endpoints[i].setDescription(desc);
		}
	}

	public void setName(QName name) {
		this.name = name;
	}

	@Override
	public QName getName() {
		return name;
	}

	public void setInterfaceName(QName interfaceName) {
		this.interfaceName = interfaceName;
	}

	/**
	 * Looked up by name in the description on each call; setDesc must be called
	 * first.
	 */
	@Override
	public Interface getInterface() {
		return this.desc.getInterface(interfaceName);
	}

	/**
	 * Also makes this service the parent of every endpoint.
	 */
	public void setEndpoints(EndpointImpl[] endpoints) {
		this.endpoints = endpoints;
		for (int i = 0; i < endpoints.length; i++) {
			endpoints[i].setParent(this);
			// When endpoints are set before the description, desc is still null here, and setDesc
			// passes it on to them later.
			if (desc != null) {
				endpoints[i].setDescription(desc);
			}
		}
	}

	@Override
	public Endpoint[] getEndpoints() {
		return endpoints;
	}

	/**
	 * @return the endpoint of the name, or null
	 */
	@Override
	public Endpoint getEndpoint(String name) {
		// A null name finds nothing; among endpoints with equal names the first one wins.
		if (name != null) {
			for (int i = 0; i < endpoints.length; i++) {
				if (name.equals(endpoints[i].getName())) {
					return endpoints[i];
				}
			}
		}
		return null;
	}
}
