package jet.controls;

/**
 * JetObject that have a UDO name.
 */
public interface UDOObject {
	/**
	 * The UDO name this object carries.
	 */
	String getUDOName();
}
