/*
 * Walks the row positions stored per group aggregation id, group by group, and returns the named
 * field's cell from each row through one reused cursor record.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.fEnumeration;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Enumerates the detail values of a field over the records of a list of groups.
 */

public class CTGroupDetailValue extends fEnumeration
{
	private ArrayList groupList = null;
	private IntKeyHashtable aggRecords = null;
	private IntVector rowPositions = null;
	private JDbBufferCursor cursor = null;
	private String fieldName = null;
	private JRecord record;
	private int rowIndex;
	private int groupIndex;

	public CTGroupDetailValue(DbColDesc colDes, ArrayList groupList,
			IntKeyHashtable aggRecords, JDbBufferCursor cursor, String fieldName)
	{
		super(colDes);
		this.groupList = groupList;
		this.aggRecords = aggRecords;
		// The first group's positions load here, so the group list needs at least one group.
		rowPositions = (IntVector) this.aggRecords.get(((CTGroup) this.groupList
				.get(0)).getAggId());
		this.cursor = cursor;
		try
		{
			record = this.cursor.createRecord();
		}
		catch (Exception e)
		{
			if (JRLog.isTrace(2)) JRLog.error(2, e);
		}
		this.fieldName = fieldName;

		rowIndex = 0;
		groupIndex = 0;
	}

	public boolean hasMoreElements()
	{
		boolean hasmore = (rowIndex < rowPositions.size())
				|| (groupIndex + 1 < groupList.size());
		// Once exhausted, the references are dropped and the caller's group list is cleared, so
		// this enumeration cannot be restarted.
		if (!hasmore)
		{
			cursor = null;
			rowPositions = null;
			groupList.clear();
			groupList = null;
		}
		return hasmore;
	}

	public DbValue nextElement()
	{
		// With groups holding 2 and 3 rows, calls one and two read group 0, and the third call
		// switches to group 1 at index 0.
		if (rowIndex >= rowPositions.size())
		{
			rowIndex = 0;
			rowPositions = (IntVector) aggRecords
					.get((((CTGroup) groupList
					.get(++groupIndex)).getAggId()));
		}
		int rowpos = rowPositions.elementAt(rowIndex);
		// The single record is repositioned and refreshed before each read.
		record.setPosition(rowpos);
		record.refresh();

		rowIndex++;
		return record.getCell(fieldName);
	}

}
