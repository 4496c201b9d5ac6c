/*
 * A WSDL 2.0 interface with its own operations and faults. It also offers lookups that cover the
 * interfaces it extends, and the name-based lookups search those combined sets.
 */
package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * A WSDL 2.0 interface: its operations and faults.
 */
public interface Interface extends WSDLComponent {
	public QName getName();

	/**
	 * Returns only the operations declared on this interface itself, unlike
	 * getAllInterfaceOperations.
	 */
	public InterfaceOperation[] getInterfaceOperations();

	public InterfaceFault[] getInterfaceFaults();

	/**
	 * The operations of this interface and of the interfaces it extends.
	 */
	public InterfaceOperation[] getAllInterfaceOperations();

	/**
	 * The faults of this interface and of the interfaces it extends.
	 */
	public InterfaceFault[] getAllInterfaceFaults();

	/**
	 * @return the operation of the name among all operations, or null
	 */
	public InterfaceOperation getFromAllInterfaceOperations(QName name);

	/**
	 * @return the fault of the name among all faults, or null
	 */
	public InterfaceFault getFromAllInterfaceFaults(QName name);
}
