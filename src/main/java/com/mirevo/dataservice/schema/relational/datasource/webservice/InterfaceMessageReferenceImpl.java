/*
 * Holds one message reference of an interface operation, meaning its label, direction, content
 * model and element declaration, each stored and read back unchanged. Its parent link is set by
 * InterfaceOperationImpl.setInterfaceMessageReferences when the reference is put into an
 * operation.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;

/**
 * A message of an interface operation, as given; nothing is derived.
 */
public class InterfaceMessageReferenceImpl extends NestedImpl implements InterfaceMessageReference {
	/**
	 * All four fields stay null until their setters are called; no defaults are filled in.
	 */
	private String messageLabel;
	private Direction direction;
	private String messageContentModel;
	private ElementDeclaration elementDeclaration;

	public InterfaceMessageReferenceImpl() {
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

	public void setMessageContentModel(String messageContentModel) {
		this.messageContentModel = messageContentModel;
	}

	@Override
	public String getMessageContentModel() {
		return messageContentModel;
	}

	public void setElementDeclaration(ElementDeclaration elementDeclaration) {
		this.elementDeclaration = elementDeclaration;
	}

	@Override
	public ElementDeclaration getElementDeclaration() {
		return elementDeclaration;
	}
}
