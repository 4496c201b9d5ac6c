/*
 * Describes a contiguous block of row IDs as the open interval between beforeFirst and afterLast.
 * It needs no stored list. For example, beforeFirst 4 and afterLast 8 cover IDs 5, 6 and 7, which
 * sit at positions 1 to 3, and getRowIDs lists them in that order.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

public class BaseRowID extends ARowID
{

	public static BaseRowID createRowID(int beforeFirst, int afterLast) throws DSException
	{
		return new BaseRowID(beforeFirst, afterLast);
	}

	private BaseRowID(int beforeFirst, int afterLast) throws DSException
	{
		super(beforeFirst, afterLast);
		// The check runs only when assertions are enabled. Otherwise equal or reversed bounds give
		// an empty range.
		assert beforeFirst < afterLast : new StringBuffer
			().append("this.beforeFirst(").append(beforeFirst).append(") >= this.afterLast(").append(afterLast).append(")").toString();
	}

	@Override
	public int getRowID(int index) throws DSException
	{
		return getRealPosition(index);
	}

	@Override
	public int getCurrentRowID() throws DSException
	{

		// If the cursor is not on an available row, this throws DSException 1129 carrying the
		// position.
		if (currentRowIDIsAvailable())
			return this.position;
		else
			throw new DSException(1129,
					new Object[]
					{
						String.valueOf(this.position)
					});

	}

	@Override
	public IntList getRowIDs() throws DSException
	{
		IntList rowIDs = new OneDimensionIntArrayList(size);
		for (int rowID = beforeFirst + 1; rowID < afterLast; rowID++)
		{
			rowIDs.add(rowID);
		}
		return rowIDs;
	}


	public IRowID copy() throws DSException
	{
		return BaseRowID.createRowID(beforeFirst, afterLast);
	}

	@Override
	public boolean isFinished()
	{
		// Every ID follows from the two bounds, so the set is always complete.
		return true;
	}

	@Override
	public int getPosition(int rowId)
	{
		// Bounds are exclusive. For beforeFirst 4, rowId 4 or 8 gives -1.
		if (rowId > beforeFirst && rowId < afterLast)
			return rowId - beforeFirst;
		else
			return -1;
	}

}
