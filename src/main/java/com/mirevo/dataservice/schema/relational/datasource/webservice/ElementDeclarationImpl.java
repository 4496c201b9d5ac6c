/*
 * Holds only the qualified name of a schema element; it has no parent and resolves nothing.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;

import javax.xml.namespace.QName;

/**
 * The element of a schema a message or fault carries, by name.
 */
public class ElementDeclarationImpl implements ElementDeclaration {
	private QName name;

	public ElementDeclarationImpl() {
		super();
	}

	public void setName(QName name) {
		this.name = name;
	}

	@Override
	public QName getName() {
		return name;
	}
}
