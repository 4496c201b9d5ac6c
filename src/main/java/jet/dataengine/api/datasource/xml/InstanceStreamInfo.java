package jet.dataengine.api.datasource.xml;

import jet.datasource.InputStreamFactory;

/**
 *This class supports the xml data streaming works such as InputStream.
 *It holds the xml data stream.
 */
public class InstanceStreamInfo extends StreamInfo
{
	/**
	 * Creates an InstanceStreamInfo instance. 
	 * 
	 * @param inputStreamFactory A InputStreamFactory instance that changes relevant parameters to InputStream
	 * @param connectionName The connection name will be used to get the referred using database connection name
	 */
	public InstanceStreamInfo(InputStreamFactory inputStreamFactory, String connectionName)
	{
		super();
		// The factory and connection name go into fields inherited from StreamInfo. Both are
		// stored as given, with no null check.
		this.inputStreamFactory = inputStreamFactory;
		this.connectionName = connectionName;
	}
}
