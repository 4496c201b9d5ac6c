/*
 * Keeps an interface as plain arrays of operations and faults, filled through setters while the
 * description is being built. The two array setters also make this interface the parent of each
 * child, so the arrays must be set through them for the parent links to exist. The "all" getters
 * and lookups read the same arrays the plain getters return, so a change to those arrays shows up
 * in both. Lookups compare QNames with equals and return the first match.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import javax.xml.namespace.QName;

/**
 * An interface built from its name, operations and faults. It extends no other
 * interface, so its "all" operations and faults are its own.
 */
public class InterfaceImpl extends NestedImpl implements Interface {
	private QName name;
	/**
	 * Starts empty rather than null, so the getters and the lookups work even before any setter is
	 * called.
	 */
	private InterfaceOperationImpl[] interfaceOperations = new InterfaceOperationImpl[0];
	private InterfaceFaultImpl[] interfaceFaults = new InterfaceFaultImpl[0];

	public InterfaceImpl() {
		super();
	}

	public void setName(QName name) {
		this.name = name;
	}

	@Override
	public QName getName() {
		return name;
	}

	/**
	 * Also makes this interface the parent of every operation.
	 */
	public void setInterfaceOperations(InterfaceOperationImpl[] operations) {
		// The given array is kept as is, not copied, so later changes the caller makes to it show
		// through the getters; every element must be non-null or the loop throws
		// NullPointerException.
		this.interfaceOperations = operations;
		for (int i = 0; i < operations.length; i++) {
			operations[i].setParent(this);
		}
	}

	/**
	 * Also makes this interface the parent of every fault.
	 */
	public void setInterfaceFaults(InterfaceFaultImpl[] faults) {
		this.interfaceFaults = faults;
		for (int i = 0; i < faults.length; i++) {
			faults[i].setParent(this);
		}
	}

	@Override
	public InterfaceOperation[] getInterfaceOperations() {
		return interfaceOperations;
	}

	@Override
	public InterfaceFault[] getInterfaceFaults() {
		return interfaceFaults;
	}

	@Override
	public InterfaceOperation[] getAllInterfaceOperations() {
		return getInterfaceOperations();
	}

	@Override
	public InterfaceFault[] getAllInterfaceFaults() {
		return getInterfaceFaults();
	}

	@Override
	public InterfaceOperation getFromAllInterfaceOperations(QName name) {
		// A null name finds nothing rather than throwing, and an operation whose own name is null
		// never matches.
		if (name != null) {
			InterfaceOperation[] ops = getAllInterfaceOperations();
			for (int i = 0; i < ops.length; i++) {
				if (name.equals(ops[i].getName())) {
					return ops[i];
				}
			}
		}
		return null;
	}

	@Override
	public InterfaceFault getFromAllInterfaceFaults(QName name) {
		// Same search as for operations: a null name gives null, and the first fault with an equal
		// name is returned.
		if (name != null) {
			InterfaceFault[] faults = getAllInterfaceFaults();
			for (int i = 0; i < faults.length; i++) {
				if (name.equals(faults[i].getName())) {
					return faults[i];
				}
			}
		}
		return null;
	}
}
