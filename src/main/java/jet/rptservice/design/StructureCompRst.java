/*
 * Immutable record of one component's structural change inside a report, holding its name, parent
 * name, operation code, level code and three flags, all set by the constructor. StructureRptRst
 * collects these under a key built from name and operation, and toString turns the codes into
 * words for logging.
 */
package jet.rptservice.design;

import jet.rptservice.api.SComponentActionResult;

/**
 *	组件结构变化的记录
 *
 */
public class StructureCompRst implements SComponentActionResult
{
	private int operation = 0;
	
	private int level = 0;
	
	private String componentName;
	
	private String parentComponentName;
	
	private boolean dataContainer = false;
	
	private boolean datableDataContainer = false;
	
	private boolean body = false;	
	
	public StructureCompRst(String dcName, String parentDCName
			, int operation, int nodeLevel, boolean isDataContainer, boolean isDatableDataContainer, boolean isBody)
	{
		componentName = dcName;
		parentComponentName = parentDCName;
		this.operation = operation;
		level = nodeLevel;
		dataContainer = isDataContainer;
		datableDataContainer = isDatableDataContainer;
		this.body = isBody;
		
	}
	
	
	public String getComponentName()
	{
		return componentName;
	}

	public int getLevel()
	{
		return level;
	}

	public int getOperation()
	{
		return operation;
	}

	public String getParentComponentName()
	{
		return parentComponentName;
	}
	
	public boolean isDataContainer()
	{
		return dataContainer;
	}
	
	public boolean isDatableDataContainer()
	{
		return datableDataContainer;
	}
	
	public boolean isBody()
	{
		return body;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Operation codes map to words, and any other value is printed with its number, so
		// operation 5 gives "invalid op 5". Logging therefore still works on an unexpected code.
		String op = null;
		switch(operation)
		{
		case 1:
			op = "add";
			break;
		case 2:
			op = "delete";
			break;
		case 4:
			op = "keep";
			break;
		case 3:
			op = "modify";
			break;
		default:
			op = "invalid op " + operation;
		}
		
		// Level codes outside the eight listed print as "invalid data level" followed by the
		// number.
		String lev = null;
		switch(level)
		{
		case 7:
			lev = "goto";
			break;
		case 15:
			lev = "browse_data";
			break;
		case 1:
			lev = "style";
			break;
		case 3:
			lev = "layout";
			break;
		case 63:
			lev = "whole_data";
			break;
		case 0:
			lev = "unconfirmed";
			break;
		case 31:
			lev = "sync_data";
			break;
		case 127:
			lev = "data_set";
			break;
		default:
			lev = "invalid data level "+level;			
		}
		
		
		// isDatableDataContainer and isBody are left out of this text, so two records that differ
		// only in those flags print the same.
		StringBuffer buffer = new StringBuffer("dcName: " + componentName)
		.append(" parent: " + parentComponentName)
		.append(" op: " + op)
		.append(" dataLevel: " + lev)
		.append(" isDataContainer: " + dataContainer);
		
		return buffer.toString();
	}

	
}
