/*
 * Both fields are protected and the class has getters but no setters, so a subclass or code in the
 * same package fills them. A new instance returns null from both getters.
 */
package jet.dataengine.api.datasource.xml;

import jet.datasource.InputStreamFactory;

/**
 * Where xml data is streamed from: the factory that opens the stream and the name of the
 * connection the stream is opened for.
 */
public class StreamInfo
{
	protected InputStreamFactory inputStreamFactory;
	protected String connectionName;

	public StreamInfo()
	{
		super();
	}

	public InputStreamFactory getStreamFactory()
	{
		return inputStreamFactory;
	}

	public String getConnectionName()
	{
		return connectionName;
	}
}
