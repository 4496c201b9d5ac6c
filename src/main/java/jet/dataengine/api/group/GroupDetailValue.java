/*
 * Enumerates the values of one named column across the detail records of a list of groups, group
 * by group in list order. Each group supplies an IntVector of record indexes, and one reusable
 * record from the cursor is moved to each index and refreshed before the cell is read. groupIndex,
 * recordIndexes and recordPos together form the iteration position. When hasMoreElements returns
 * false it drops the cursor and group list, so nextElement cannot be used after that.
 */
package jet.dataengine.api.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.fEnumeration;
import jet.util.IntVector;

public class GroupDetailValue extends fEnumeration
{
	private JDbBufferCursor cursor;
	private ArrayList groups;
	private int groupIndex;
	private IntVector recordIndexes;
	private JRecord record;
	private int recordPos;
	private String columnName;

	public GroupDetailValue(DbColDesc cd, ArrayList list, JDbBufferCursor attr, String col)
	{
		super(cd);
		groups = list;
		// Requires a non-empty group list, because the first group's record indexes are loaded
		// here before any element is read.
		recordIndexes = ((Group)groups.get(0)).getRecordIndexs();
		cursor = attr;
		columnName = col;
		recordPos = 0;
		groupIndex = 0;
		try
		{
			record = cursor.createRecord();
		}
		catch (Exception e)
		{
			// A failure to create the shared record is only logged, and only when JRLog.isTrace(2)
			// holds.
			if(JRLog.isTrace(2))
			{
				JRLog.error(2, e);
			}
		}
	}

	public boolean hasMoreElements()
	{
		// Elements remain while the current group has unread indexes or any later group exists in
		// the list.
		boolean b = (recordPos < recordIndexes.size()) || ((groupIndex + 1) < groups.size());
		if(b)
		{
			return true;
		}
		else
		{
			cursor = null;
			recordIndexes = null;
			// The list is stored, not copied, in the constructor, so clearing it here also empties
			// the caller's list.
			groups.clear();
			groups = null;
			return false;
		}
	}

	public DbValue nextElement()
	{
		// Moves to the next group once the current one is used up; e.g. with groups of 2 and 3
		// indexes, the third call sets groupIndex to 1 and reads that group's index at position 0.
		if(recordPos >= recordIndexes.size())
		{
			recordPos = 0;
			groupIndex++;
			recordIndexes = ((Group)groups.get(groupIndex)).getRecordIndexs();
		}
		int index = recordIndexes.elementAt(recordPos);
		// The same record object serves every element, so it must be repositioned and refreshed
		// before the cell is read.
		record.setPosition(index);
		record.refresh();
		recordPos++;
		return record.getCell(columnName);
	}
}
