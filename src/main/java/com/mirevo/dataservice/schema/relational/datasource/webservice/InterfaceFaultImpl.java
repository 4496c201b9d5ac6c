/*
 * Value holder for an interface fault: its qualified name, message content model string and
 * element declaration, each stored and returned as given.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;

import javax.xml.namespace.QName;

public class InterfaceFaultImpl extends NestedImpl implements InterfaceFault {

	private QName name;

	public InterfaceFaultImpl() {
		super();
	}

	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly.
	 */
	String messageContentModel;

	private ElementDeclaration elementDeclaration;

	public void setMessageContentModel(String val) {
		this.messageContentModel = val;
	}

	@Override
	public String getMessageContentModel() {
		return this.messageContentModel;
	}

	public void setName(QName name) {
		this.name = name;
	}

	@Override
	public QName getName() {
		return this.name;
	}

	@Override
	public ElementDeclaration getElementDeclaration() {
		return elementDeclaration;
	}

	public void setElementDeclaration(ElementDeclaration elementDeclaration) {
		this.elementDeclaration = elementDeclaration;
	}
}
