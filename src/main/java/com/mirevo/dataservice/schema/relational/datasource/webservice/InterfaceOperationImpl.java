/*
 * Holds one operation of an interface: its name, message exchange pattern, style URIs, and arrays
 * of message and fault references. Both reference setters keep the given array and make this
 * operation the parent of each element, the same linking that InterfaceImpl does one level up for
 * operations.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import java.net.URI;

import javax.xml.namespace.QName;

public class InterfaceOperationImpl extends NestedImpl implements InterfaceOperation {
	private QName name;
	private URI messageExchangePattern;
	/**
	 * Unlike the reference arrays, style has no initial value, so getStyle returns null until
	 * setStyle is called.
	 */
	private URI[] style;
	private InterfaceMessageReferenceImpl[] messageReferences = new InterfaceMessageReferenceImpl[0];
	private InterfaceFaultReferenceImpl[] faultReferences = new InterfaceFaultReferenceImpl[0];

	public InterfaceOperationImpl() {
		super();
	}

	public void setName(QName name) {
		this.name = name;
	}

	@Override
	public QName getName() {
		return name;
	}

	public void setMessageExchangePattern(URI messageExchangePattern) {
		this.messageExchangePattern = messageExchangePattern;
	}

	@Override
	public URI getMessageExchangePattern() {
		return messageExchangePattern;
	}

	public void setStyle(URI[] style) {
		this.style = style;
	}

	@Override
	public URI[] getStyle() {
		return style;
	}

	/**
	 * Also makes this operation the parent of every reference.
	 */
	public void setInterfaceMessageReferences(InterfaceMessageReferenceImpl[] references) {
		this.messageReferences = references;
		for (int i = 0; i < references.length; i++) {
			references[i].setParent(this);
		}
	}

	/**
	 * Works like the message reference setter: the array is stored as given, and each fault
	 * reference gets this operation as its parent. A null element throws NullPointerException
	 * partway through the loop.
	 */
	public void setInterfaceFaultReferences(InterfaceFaultReferenceImpl[] references) {
		this.faultReferences = references;
		for (int i = 0; i < references.length; i++) {
			references[i].setParent(this);
		}
	}

	@Override
	public InterfaceMessageReference[] getInterfaceMessageReferences() {
		return messageReferences;
	}

	@Override
	public InterfaceFaultReference[] getInterfaceFaultReferences() {
		return faultReferences;
	}
}
