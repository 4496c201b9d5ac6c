package jet.dataengine.api.datasource.xml;

/**
 * This class hold soap information to do xml data retrieve, etc.
 *
 */
public abstract class SOAPInfo
{
	/**
	 * Creates a SOAPInfo instance. This is an abstract class.
	 */
	public SOAPInfo()
	{
		// No state is held here; subclasses carry the SOAP details.
		super();
	}
}
