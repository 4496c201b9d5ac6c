/*
 * Holds one binding operation's fault references, message references, wsoapAction string and the
 * name of the interface operation it binds. The setters for the reference arrays make this object
 * each element's parent. The interface operation is resolved on each call through the parent
 * binding's interface, so the parent must be a BindingImpl before getInterfaceOperation runs.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import javax.xml.namespace.QName;

public class BindingOperationImpl extends NestedImpl implements
		BindingOperation {

	private BindingFaultReferenceImpl[] faultReferences;
	private BindingMessageReferenceImpl[] messageReferences;

	
	private String wsoapAction;
	private QName interfaceName;

	public BindingOperationImpl() {
		super();
	}

	@Override
	public BindingFaultReference[] getBindingFaultReferences() {
		return faultReferences;
	}

	@Override
	public BindingMessageReference[] getBindingMessageReferences() {
		return messageReferences;
	}

	@Override
	public InterfaceOperation getInterfaceOperation() {
		// Stays null when the parent binding has no interface; otherwise interfaceName is looked
		// up across all operations of that interface.
		InterfaceOperation res = null;
		Interface i = ((BindingImpl) getParent()).getInterface();		
		if(i != null){
			 res = i.getFromAllInterfaceOperations(interfaceName);
		}			
		return res;
	}

	public void setBindingFaultReferences(BindingFaultReferenceImpl[] impls) {
		// A null array throws NullPointerException; each element gets this object as parent so
		// name resolution can climb through it.
		this.faultReferences = impls;
		for (int i = 0; i < impls.length; i++) {
			impls[i].setParent(this);
		}
	}

	public void setBindingMessageReferences(
			BindingMessageReferenceImpl[] messageReferences) {
		this.messageReferences = messageReferences;
		for (int i = 0; i < messageReferences.length; i++) {
			messageReferences[i].setParent(this);
		}
	}

	public void setRefName(QName name) {
		this.interfaceName = name;
	}
		
	public void setWsoapAction(String wsoapAction) {
		this.wsoapAction = wsoapAction;
	}	
	
	@Override
	public String getWsoapAction() {
		return wsoapAction;
	}

}
