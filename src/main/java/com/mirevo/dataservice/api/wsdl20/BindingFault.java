package com.mirevo.dataservice.api.wsdl20;

/**
 * A binding fault associates a <code>BindingOperation</code> with an <code>InterfaceFault</code>.
 */
public interface BindingFault extends NestedComponent {
	/**
	 * Gets this binding's associated Interface fault.
	 *
	 * @return This binding's interface fault or <code>null</code> if it has not been
	 *         set.
	 */
	public InterfaceFault getInterfaceFault();
}
