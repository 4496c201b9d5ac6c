/*
 * A message reference of a binding operation, holding its message label and direction. It finds
 * the matching interface message through the parent operation's interface operation on each call,
 * so it works only once a BindingOperationImpl is its parent.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

public class BindingMessageReferenceImpl extends NestedImpl implements BindingMessageReference {
	private String messageLabel;
	private Direction direction;

	public BindingMessageReferenceImpl() {
		super();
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

	/**
	 * Resolved on each call: the message of the parent operation's interface
	 * operation with this message label; null when there is none. The parent must
	 * be a BindingOperationImpl.
	 */
	@Override
	public InterfaceMessageReference getInterfaceMessageReference() {
		InterfaceOperation op = ((BindingOperationImpl) getParent()).getInterfaceOperation();
		// A missing operation or label gives null rather than matching a reference whose own label
		// is null.
		if (op == null || messageLabel == null) {
			return null;
		}
		InterfaceMessageReference[] refs = op.getInterfaceMessageReferences();
		for (int i = 0; i < refs.length; i++) {
			// The first reference in array order with an equal label is taken; later ones with the
			// same label are never returned.
			if (messageLabel.equals(refs[i].getMessageLabel())) {
				return refs[i];
			}
		}
		return null;
	}
}
