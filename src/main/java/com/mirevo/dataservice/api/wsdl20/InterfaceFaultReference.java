package com.mirevo.dataservice.api.wsdl20;

/**
 * An interface fault reference is defined for each fault occurrence.
 */
public interface InterfaceFaultReference extends NestedComponent {
	/**
	 * Returns this interface operation's interface fault.
	 *
	 * @return This interface operation's interface fault or <code>null</code> 
	 * 		   if it has not been set.
	 */
	public InterfaceFault getInterfaceFault();

	/**
	 * Returns this interface operation's message label.
	 *
	 * @return This interface operation's message label or <code>null</code>
	 * 		   if it has not been set.
	 */
	public String getMessageLabel();

	/**
	 * Returns the direction of this interface fault reference.
	 *
	 * @return The direction which can be one of <code>Direction.IN</code> or
	 *         <code>Direction.OUT</code> or <code>null</code> if it has not been set.
	 */
	public Direction getDirection();
}
