/*
 * Holds one data row as an ordered list of WDbValue cells addressed by position, along with its
 * record index and its position inside its parent group.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WRecord;

public class WRecordImpl implements WRecord
{
	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = 1L;
	
	private List values = new ArrayList();
	private int recordIndex;
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size()-1; setCell has the same
	 * range.
	 */
	public WDbValue getCell(int index)
	{
		return (WDbValue)values.get(index);
	}

	public WDbValue getCell(String name)
	{
		return null;
	}

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public List getValues()
	{
		return values;
	}
	public void setValues(List values)
	{
		this.values = values;
	}
	public void setRecordIndex(int recordIndex)
	{
		this.recordIndex = recordIndex;
	}
	
	
	public void setCell(int index ,WDbValue value)
	{
		values.set(index,value);
	}
	
	public void addCell(WDbValue value)
	{
		values.add(value);
	}
	/**
	 * Removes the first cell equal to the given one; WDbValueImpl does not override equals, so
	 * that means the same object.
	 */
	public void removeCell(WDbValue value)
	{
		values.remove(value);
	}
	public void removeCell(int index)
	{
		values.remove(index);
	}
	
	public int size()
	{
		return values.size();
	}
	
	private int posInParentGroup;

	public int getPosInParentGroup()
	{
		return posInParentGroup;
	}
	
	public void setPosInParentGroup(int value)
	{
		posInParentGroup = value;
	}
	

	/**
	 * @see jet.dataservice.api.adapter.WRecord#clear()
	 */
	public void clear() 
	{
		// Tolerates a null list left by setValues(null); in that case clear does nothing.
		if(values != null)
			values.clear();
	}
}
