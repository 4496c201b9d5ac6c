/*
 * A fault reference of a binding operation that keeps a fault name and a message label. On request
 * it matches them against the fault references of the interface operation reached through its
 * parent. Nothing is cached, so changes to the interface show on the next call.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import javax.xml.namespace.QName;

public class BindingFaultReferenceImpl extends NestedImpl implements BindingFaultReference {
	private QName interfaceFaultReferenceName;
	private String messageLabel;

	public BindingFaultReferenceImpl() {
		super();
	}

	public void setInterfaceFaultReferenceName(QName name) {
		this.interfaceFaultReferenceName = name;
	}

	@Override
	public QName getInterfaceFaultReferenceName() {
		return interfaceFaultReferenceName;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}

	@Override
	public String getMessageLabel() {
		return messageLabel;
	}

	/**
	 * Resolved on each call: the fault reference of the parent operation's
	 * interface operation whose fault has this name and whose message label is
	 * this one; null when there is none. The parent must be a
	 * BindingOperationImpl.
	 */
	@Override
	public InterfaceFaultReference getInterfaceFaultReference() {
		InterfaceOperation op = ((BindingOperationImpl) getParent()).getInterfaceOperation();
		// Without an operation or a fault name nothing can match, so the search is skipped.
		if (op == null || interfaceFaultReferenceName == null) {
			return null;
		}
		InterfaceFaultReference[] refs = op.getInterfaceFaultReferences();
		for (int i = 0; i < refs.length; i++) {
			InterfaceFault fault = refs[i].getInterfaceFault();
			// References whose fault does not resolve are passed over; a null message label here
			// matches any label, so the first reference in array order with the fault name wins.
			if (fault != null && interfaceFaultReferenceName.equals(fault.getName())
					&& (messageLabel == null || messageLabel.equals(refs[i].getMessageLabel()))) {
				return refs[i];
			}
		}
		return null;
	}
}
