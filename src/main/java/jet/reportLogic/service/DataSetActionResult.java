/*
 * Holds the outcome for one data set: the constructor stores the name and fills the inherited
 * operation and data level fields, getObjectName hands back that name, and toString prints all
 * three.
 */
package jet.reportLogic.service;

/**
 * Result of an action on one data set of a report set: the data set's name, the operation done on
 * it (1 add, 2 delete, 3 modify, 4 keep) and the data level it touched.
 */
public class DataSetActionResult extends ActionResult
{
	private String dataSetName;

	public DataSetActionResult(String dataSetName, int operation, int dataLevel)
	{
		this.dataSetName = dataSetName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}

	public String getObjectName()
	{
		return dataSetName;
	}

	public String toString()
	{
		return "DataSet: " + dataSetName + " operation: " + operation + " dataLevel: " + dataLevel;
	}
}
