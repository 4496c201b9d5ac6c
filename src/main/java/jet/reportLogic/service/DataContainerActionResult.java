/*
 * Records how one data container was handled: the constructors store the name and flags here and
 * fill the inherited operation and data level fields, and toString prints all five values on one
 * line.
 */
package jet.reportLogic.service;

/**
 * Result of an action on one data container of a report view: the container's instance name, the
 * operation done on it (1 add, 2 delete, 3 modify, 4 keep) and the data level it touched.
 */
public class DataContainerActionResult extends ActionResult
{
	private String objectName;

	/**
	 * Both flags start false, so the three-argument constructor reports a container that is
	 * neither datable nor a body.
	 */
	private boolean datableDataContainer = false;

	private boolean body = false;

	public DataContainerActionResult(String objectName, int operation, int dataLevel)
	{
		this.objectName = objectName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}

	public DataContainerActionResult(String objectName, int operation, int dataLevel,
			boolean isDatableDataContainer, boolean isBody)
	{
		// Chains to the three-argument form so the shared fields are set in one place before the
		// flags.
		this(objectName, operation, dataLevel);
		this.datableDataContainer = isDatableDataContainer;
		this.body = isBody;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public boolean isDatableDataContainer()
	{
		return datableDataContainer;
	}

	public boolean isBody()
	{
		return body;
	}

	public String toString()
	{
		return "DataContainer: " + objectName + " operation: " + operation + " dataLevel: " + dataLevel
			+ " datable: " + datableDataContainer + " body: " + body;
	}
}
