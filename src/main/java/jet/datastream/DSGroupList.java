/*
 * Gives Groupable access on the client side to a tree of leaf groups, one slot per line. The slots
 * start empty, and getValues fills each one from the communicator the first time it is asked for.
 * getValues copies columns from the leaf and every ancestor into a record, while the peek methods
 * walk the parent chain to collect group values or names. Lookup by record number and
 * peekGroupInfo throw, and peekGroupLocation returns null.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.util.JRInterruptedException;

public class DSGroupList implements  Groupable
{
	Vector leafs;
	Communicator communicator;
	int subIndex;
	public DSGroupList(Communicator comm,int subIndex,int length)
	{
		// setSize fills the slots with nulls, so each line below length can be set and read before
		// any group has been loaded.
		leafs = new Vector(length);
		leafs.setSize(length);
		this.subIndex = subIndex;
		communicator = comm;
	}

	public void getValues(int line,Record record)
    {
		DSLeafGroup group = (DSLeafGroup)leafs.elementAt(line);
		if(group == null)
		{ 
			group = communicator.getGroupBranch(subIndex,line);	
			leafs.setElementAt(group,line);
		}
		// Walks from leaf to root, so ancestors write last; if two levels share a column, the
		// outermost group's value is what stays in the record.
		while(group != null)
		{
			// The record must be a JRecord, or this cast fails.
			group.peekValues((JRecord)record); 
			group = group.parent;
		}
        return;
    }

    public void getValuesByRecordNumber(Record r)
    { 
		throw new RuntimeException("Can not access this method on client commuicator. Record number is " + r.getRecordIndex());
    }

    public int size()
    {
		return leafs.size();			
    }

    public DbValue[] peekGroupValues(int line,int levels) throws DSException
    {
		// The slot is read without loading it, so getValues must already have filled this line; an
		// empty slot ends in the DSException below.
		DSLeafGroup g = (DSLeafGroup)leafs.elementAt(line);
		DbValue[] values = null;
		try
		{
			int currlevel = 0;
			DSLeafGroup p = g;
			while(p.getParent()!=null)
			{
				currlevel++;
				p = p.getParent();
			}
			p = g;
			// currlevel counts ancestors, and this loop skips currlevel-levels of them. For a leaf
			// g under a, b and root, with levels=2, it skips one step to a and returns a's and b's
			// values. If levels is larger than currlevel, the walk passes the root, and the
			// resulting failure becomes DSException 4080.
			for( int len = currlevel-levels;len>0;len--)
			{
				p = p.getParent();
			}
			values = new DbValue[levels];
			for(int i = 0; i < values.length; i++)
			{
				values[i] = p.getGroupValue();
				p = p.getParent();
			}
		}
		catch( JRInterruptedException e)
		{
			// An interruption is logged and rethrown as is, not wrapped like other failures.
			if(JRLog.isError(2))
				JRLog.error(2,e);
			throw e;
		}
		catch( Exception e )
		{
			throw new DSException(4080,new Integer[] { Integer.valueOf(line),Integer.valueOf(levels)},e);
		}
		return values;
    }

	public int[][] peekGroupLocation(int line,int levels) throws DSException
    {
	 	return null;
    }

    public String[] peekGroupNames(int line,int levels) throws DSException
    {
		DSLeafGroup g = (DSLeafGroup)leafs.elementAt(line);
		String[] names = null;
		try
		{ 
			int currlevel = 0;
			DSLeafGroup p = g;
			while(p.getParent()!=null)
			{
				currlevel++;
				p = p.getParent();
			}
			p = g;
			for( int len = currlevel-levels;len>0;len--)
			{
				p = p.getParent();
			}
			names = new String[levels];
			for(int i = 0; i < names.length; i++)
			{
				names[i] = p.getDSGroupName();
				p = p.getParent();
			}
		}
		catch( JRInterruptedException e)
		{
			if(JRLog.isError(2))
				JRLog.error(2,e);
			throw e;
		}
		catch( Exception e )
		{
			throw new DSException(4080,new Integer[] { Integer.valueOf(line),Integer.valueOf(levels)},e);
		}
		return names;
    }

    public GroupInfo[] peekGroupInfo(int line, int level) 
    {
		throw new UnsupportedOperationException("Can not access this method on client commuicator!");
    }
}
