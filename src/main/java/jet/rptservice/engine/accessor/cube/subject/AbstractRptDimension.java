/*
 * Abstract base holding the name and mapping name shared by the report dimension and measure model
 * classes.
 */
package jet.rptservice.engine.accessor.cube.subject;

public abstract class AbstractRptDimension
{
	protected String name;
	protected String mappingName;

	/**
	 * Both values are stored as given, so either may be null.
	 */
	public AbstractRptDimension(String name, String mappingName) {
		this.name = name;
		this.mappingName = mappingName;

	}

	public String getName()
	{
		return name;
	}

	public String getmappingName()
	{
		return mappingName;
	}
}
