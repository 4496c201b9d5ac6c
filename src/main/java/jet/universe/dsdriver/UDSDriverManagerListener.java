package jet.universe.dsdriver;

/**
 * This listener can be invoked if drivers changed.
 */
public interface UDSDriverManagerListener
{
	/**
	 * Driver list is changed.
	 */
	void DriverChanged();
}
