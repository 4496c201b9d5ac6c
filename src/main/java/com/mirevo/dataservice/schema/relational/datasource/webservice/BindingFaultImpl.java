/*
 * A binding fault that stores only the fault's qualified name and finds the interface fault
 * through its parent binding on each request. It works only after a BindingImpl has adopted it
 * through setBindingFaults.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;

import javax.xml.namespace.QName;

public class BindingFaultImpl extends NestedImpl implements BindingFault {
	private QName interfaceFaultName;

	public BindingFaultImpl() {
		super();
	}

	public void setInterfaceFaultName(QName interfaceFaultName) {
		this.interfaceFaultName = interfaceFaultName;
	}

	/**
	 * Resolved on each call from the fault name in the interface of the parent
	 * binding; null when the binding has no interface. The parent must be a
	 * BindingImpl.
	 */
	@Override
	public InterfaceFault getInterfaceFault() {
		Interface i = ((BindingImpl) getParent()).getInterface();
		return i == null ? null : i.getFromAllInterfaceFaults(interfaceFaultName);
	}
}
