package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * An element declaration is used to indicate the content model of a message, which is
 * done through the use of Schema global element definitions.
 */
public interface ElementDeclaration {
	/**
	 * Gets this element declaration's qualified name.
	 *
	 * @return This element declaration's qualified name or <code>null</code> if it has not
	 *         been set.
	 */
	public QName getName();
}
