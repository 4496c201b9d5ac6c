/*
 * Holds one binding of a description: its name, type, SOAP version and the name of the interface
 * it binds, plus arrays of binding faults and operations. Setting those arrays makes this binding
 * their parent, which their own lookups of interface faults and operations depend on. The
 * interface is found by name in the description on every call, so setDescription must come before
 * any such lookup.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Interface;

import java.net.URI;

import javax.xml.namespace.QName;

public class BindingImpl extends NestedImpl implements Binding {
	private QName name;
	private QName interfaceName;
	private URI type;
	private String soapVersion;
	/**
	 * Starts as an empty array, so the getters never return null before the setters run.
	 */
	private BindingFaultImpl[] bindingFaults = new BindingFaultImpl[0];
	private BindingOperationImpl[] bindingOperations = new BindingOperationImpl[0];
	private Description description;

	public BindingImpl() {
		super();
	}

	public void setDescription(Description description) {
		this.description = description;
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
	 * Looked up by name in the description on each call. setDescription must be
	 * called first; an unknown name gives null.
	 */
	@Override
	public Interface getInterface() {
		return this.description.getInterface(interfaceName);
	}

	public void setType(URI type) {
		this.type = type;
	}

	@Override
	public URI getType() {
		return type;
	}

	public void setSoapVersion(String soapVersion) {
		this.soapVersion = soapVersion;
	}

	@Override
	public String getSoapVersion() {
		return soapVersion;
	}

	/**
	 * Also makes this binding the parent of every fault.
	 */
	public void setBindingFaults(BindingFaultImpl[] faults) {
		// The array must not be null or hold null entries; it is kept and returned as is, not
		// copied, so later changes made by the caller show here.
		this.bindingFaults = faults;
		for (int i = 0; i < faults.length; i++) {
			faults[i].setParent(this);
		}
	}

	/**
	 * Also makes this binding the parent of every operation.
	 */
	public void setBindingOperations(BindingOperationImpl[] operations) {
		this.bindingOperations = operations;
		for (int i = 0; i < operations.length; i++) {
			operations[i].setParent(this);
		}
	}

	@Override
	public BindingFault[] getBindingFaults() {
		return bindingFaults;
	}

	@Override
	public BindingOperation[] getBindingOperations() {
		return bindingOperations;
	}
}
