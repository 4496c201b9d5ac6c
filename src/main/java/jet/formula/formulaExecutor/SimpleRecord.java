/*
 * Minimal Record backed by a HashMap from name to DbValue; ConstFormulaExecutor uses it both as
 * its per-query result cache and as the record handed to formula containers. Only getCell(String)
 * and addValue hold data: the index and column accessors throw UnsupportedOperationException, and
 * refresh and update do nothing.
 */
package jet.formula.formulaExecutor;

import java.util.HashMap;
import java.util.Map;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

class SimpleRecord
	implements Record
{
	private Map values;

	public SimpleRecord()
	{
		values = new HashMap();
	}

	public DbValueable getValue(int i)
	{
		throw new UnsupportedOperationException();
	}

	public DbValueable getValue(String s)
	{
		throw new UnsupportedOperationException();
	}

	public DbValue getCell(int i)
	{
		throw new UnsupportedOperationException();
	}

	public DbValue getCell(DbColDesc dbcoldesc)
	{
		throw new UnsupportedOperationException();
	}

	public DbValue getCell(String s)
	{
		// Returns null for an unknown name, which ConstFormulaExecutor takes to mean not yet
		// evaluated.
		return (DbValue)values.get(s);
	}

	public void addValue(String s, DbValue dbvalue)
	{
		// A later value under the same name replaces the earlier one.
		values.put(s, dbvalue);
	}

	public int getRecordIndex()
	{
		throw new UnsupportedOperationException();
	}

	public DbValue[] getValueArray()
	{
		throw new UnsupportedOperationException();
	}

	public int indexOfCell(String s)
	{
		// Reports -1 for every name, and size reports 0, whatever the map holds.
		return -1;
	}

	public void refresh(boolean flag)
	{
	}

	public void refresh(int i)
	{
	}

	public void refresh(String s)
	{
	}

	public void refresh(DbColDesc dbcoldesc)
	{
	}

	public void setRecordIndex(int i)
	{
	}

	public int size()
	{
		return 0;
	}

	public void update()
	{
	}

	public void update(int i)
	{
	}

	public void update(String s)
	{
	}

	public void update(DbColDesc dbcoldesc)
	{
	}
}
