/*
 * A fault reference of an interface operation that keeps a fault name, message label and
 * direction. It finds its interface fault by walking up two parents, first the operation and then
 * the interface, on every call. Its parent must be an InterfaceOperationImpl or null for that
 * walk.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;

import javax.xml.namespace.QName;

public class InterfaceFaultReferenceImpl extends NestedImpl implements InterfaceFaultReference {
	private QName interfaceFaultName;
	private String messageLabel;
	private Direction direction;

	public InterfaceFaultReferenceImpl() {
		super();
	}

	public void setInterfaceFaultName(QName interfaceFaultName) {
		this.interfaceFaultName = interfaceFaultName;
	}

	/**
	 * Resolved on each call from the fault name among the faults of the
	 * interface above the parent operation; null when there is none.
	 */
	@Override
	public InterfaceFault getInterfaceFault() {
		InterfaceOperationImpl operation = (InterfaceOperationImpl) getParent();
		// With no operation, or an operation not held by an InterfaceImpl, there is no fault list
		// to search and null is returned.
		if (operation == null || !(operation.getParent() instanceof InterfaceImpl)) {
			return null;
		}
		return ((InterfaceImpl) operation.getParent()).getFromAllInterfaceFaults(interfaceFaultName);
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}

	@Override
	public String getMessageLabel() {
		return messageLabel;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}
}
