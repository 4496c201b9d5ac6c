/*
 * Sorts resource names into valid, invalid and unknown buckets, with each name held at most once
 * per bucket; only the invalid bucket can be read back.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.result;

import java.util.ArrayList;
import java.util.List;

public class ResourceResult extends ValidationResult
{
	private List validResources = new ArrayList();
	private List invalidResources = new ArrayList();
	private List unknownResources = new ArrayList();
	
	public static final int UNKNOWN = 0;
	public static final int VALID = 1;
	public static final int INVALID = 2;
	
	/**
	 * Any flag other than VALID or INVALID, including an out-of-range value, files the name as
	 * unknown. The duplicate check uses list contains, so it takes linear time.
	 */
	public void addResouce(String resourceName,int flag)
	{
		List list = null;
		
		switch (flag)
		{
			case UNKNOWN: list = unknownResources;break;
			case VALID: list = validResources;break;
			case INVALID: list = invalidResources; break;
			default:list = unknownResources;
		}
		
		if (!list.contains( resourceName ))
		{
			list.add( resourceName );
		}
	}
	
	public List getInvalidResourceName()
	{
		return invalidResources;
	}
}
