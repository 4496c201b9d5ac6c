package jet.rptservice.design;

/**
 * One data set's structure change; operation codes match StructureCompRst, but data levels use a
 * separate scale.
 */
public class StructureDataSetRst {
	
	private String dataSetName;
	
	private int operation;	
	
	private int dataLevel;

	public StructureDataSetRst(String dataSetName
			, int operation, int dataLevel)
	{
		this.dataSetName = dataSetName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}
	
	/**
	 * get the name of the data set 
	 * that a DataContainer(或者一个DataSetNode)
	 * currently binds
	 */
	public String getDataSetName()
	{
		return dataSetName;
	}
	
	/**
	 * get structure operation of the DataContainer(a DataSetNode)
	 */
	public int getOperation()
	{
		return operation;
	}
	
	public int getDataLevel()
	{
		return dataLevel;
	}
	
	public String toString()
	{
		String op = null;
		switch(operation)
		{
		case 1:
			op = "add"; //$NON-NLS-1$
			break;
		case 2:
			op = "delete"; //$NON-NLS-1$
			break;
		case 4:
			op = "keep"; //$NON-NLS-1$
			break;
		case 3:
			op = "modify"; //$NON-NLS-1$
			break;
		default:
			op = "unknow op: " + operation; //$NON-NLS-1$
		}
		
		String level = null;
		// Only 0, 1 and 3 are named here, and the same number reads differently on the component
		// scale, e.g. 3 is raw_data here but layout there.
		switch(dataLevel)
		{
		case 1:
			level = "cube_data"; //$NON-NLS-1$
			break;
		case 3:
			level = "raw_data"; //$NON-NLS-1$
			break;
		case 0:
			level = "unconfirmed"; //$NON-NLS-1$
			break;
		default:
			level = "unknow data level: " + dataLevel; //$NON-NLS-1$
			break;
		}
		
		StringBuffer buffer = new StringBuffer("dataSetName: " + dataSetName) //$NON-NLS-1$
			.append(" op: " + op) //$NON-NLS-1$
			.append(" dataLevel: " + level); //$NON-NLS-1$
		
		return buffer.toString();
	}
	
}
