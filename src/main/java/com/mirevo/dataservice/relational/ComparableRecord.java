/*
 * Orders Integer row indexes of a relation by its sort keys. The constructor resolves each key
 * once into a column index, a column type, a sort type and an ignore-case flag. compare moves two
 * reused tuples to the two rows and checks the keys in order, and the first key that differs
 * decides the result. The tuples and the scratch fields are shared between calls, so one instance
 * must not run two comparisons at the same time.
 */
package com.mirevo.dataservice.relational;

import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/**
 * Compares two rows of a relation, given as row indexes, according to the sort information.
 */

public class ComparableRecord implements Comparator
{

	private ISortInformationCollector sortInfo;
	// per sort key: column index, column type, sort type (0 none, 1 ascending), ignore-case flag
	private int[][] sortKeys = null;
	private long longValue1;
	private long longValue2;
	private int intValue1;
	private int intValue2;
	private double doubleDiff;
	private ITuple leftTuple = null;
	private ITuple rightTuple = null;
	private ARelation relation = null;
	private float floatDiff;
	
	public ComparableRecord(ISortInformationCollector sortInfo, ARelation relation) throws DSException
	{
		this.sortInfo = sortInfo;
		// Each key gets a row of four ints: column index, column type, sort type and ignore-case
		// flag.
		this.sortKeys = new int[sortInfo.size()][4];
		this.relation = relation;
		// The keys are resolved before the tuples are created. An unknown column stops
		// construction with the DSException.
		initSortKeys();	
		try
		{
			this.leftTuple = relation.getRelationData().createTuple();
			this.rightTuple = relation.getRelationData().createTuple();
		} catch (DSException e)
		{

		}	
	}

	private void initSortKeys() throws DSException
	{		
		int size = sortInfo.size();

		for (int i = 0; i < size; ++i)
		{
			try
			{
				// If this lookup throws, the exception is passed on to the caller.
				sortKeys[i][0] = relation.findColumn(sortInfo.getSortInformation(i).getReference().getAttributeName());
				sortKeys[i][1] = relation.getMetaData().getColumnType(sortKeys[i][0]);
			} catch (DSException e)
			{
				throw e;
			}
			sortKeys[i][2] = sortInfo.getSortInformation(i).getSortType();
			sortKeys[i][3] = sortInfo.getSortInformation(i).isIgnoreCase() ? 1 : 0;
		}
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		// A null argument makes the two rows compare equal.
		if (o1 == null || o2 == null)
			return 0;

		// The arguments must be Integer row indexes. Any other type causes a ClassCastException.
		int row1 = (Integer) o1;
		int row2 = (Integer) o2;

		int cmp = 0;
		
		boolean leftIsNull = false;
		boolean rightIsNull = false;

		try
		{
			this.leftTuple.init(row1);
			this.rightTuple.init(row2);
		} catch (DSException e1)
		{
			// Comparator.compare cannot throw the checked DSException, so any read failure is
			// rethrown as an unchecked exception.
			throw new UnsupportedOperationException();
		}

		for (int i = 0; i < sortKeys.length; ++i)
		{
			// A key with sort type 0 takes no part in the order.
			if (sortKeys[i][2] != 0)
			{
				try
				{
					leftIsNull = this.leftTuple.isNull(sortKeys[i][0]);
					rightIsNull = this.rightTuple.isNull(sortKeys[i][0]);
				} catch (DSException e)
				{
					
				}
					
				// Two nulls tie, so the next key decides.
				if (leftIsNull && rightIsNull)
				{
					cmp = 0;
				} else if (leftIsNull)
				{
					// With sort type 1, nulls sort first. With any other sort type they sort last.
					// A null on the left with sort type 1 gives -1.
					if (sortKeys[i][2] == 1)
					{
						return -1;
					} else
					{
						return 1;
					}
				} else if (rightIsNull)
				{
					if (sortKeys[i][2] == 1)
					{
						return 1;
					} else
					{
						return -1;
					}
				} else
				{
					// cmp is always 0 here, because any earlier non-zero result has already
					// returned. A type not listed below therefore counts as equal for this key.
					switch (sortKeys[i][1])
					{
						case -7: // bit
						{
							boolean v1 = false;
							boolean v2 = false;
							try
							{
								v1 = this.leftTuple.getBoolean(sortKeys[i][0]);
								v2 = this.rightTuple.getBoolean(sortKeys[i][0]);
								// false sorts before true. Comparing false with true gives 0 - 1 =
								// -1.
								cmp = (v1 ? 1 : 0) - (v2 ? 1 : 0);
								
							} catch (DSException e)
							{
								throw new UnsupportedOperationException();
							}

							break;
						}
						case 8: // double
						{
							try
							{
								this.doubleDiff = this.leftTuple.getDouble(sortKeys[i][0])
										- this.rightTuple.getDouble(sortKeys[i][0]);
							} catch (DSException e1)
							{
								throw new UnsupportedOperationException();
							}
							// A difference below 4e-16 counts as a tie. For example, 1e-17 and
							// 2e-17 are treated as equal.
							if (Math.abs(this.doubleDiff) < 4e-16)
								cmp = 0;
							else
								cmp = this.doubleDiff > 0 ? 1 : -1;
							break;
						}
						case 3: // decimal
						{
							try
							{
								cmp = this.leftTuple.getBigDecimal(sortKeys[i][0]).compareTo(
										this.rightTuple.getBigDecimal(sortKeys[i][0]));
							} catch (DSException e)
							{
								throw new UnsupportedOperationException();
							}
							break;
						}
						case 4: // integer
						{
							try
							{
								this.intValue1 = this.leftTuple.getInt(sortKeys[i][0]);
								this.intValue2 = this.rightTuple.getInt(sortKeys[i][0]);
							} catch (DSException e)
							{
								throw new UnsupportedOperationException();
							}
							// Comparing the values directly, rather than subtracting them, avoids
							// int overflow, for example with MIN_VALUE and 1.
							if (this.intValue1 == this.intValue2)
								cmp = 0;
							else
								cmp = this.intValue1 > this.intValue2 ? 1 : -1;
							break;
						}
						case -5: // bigint
						{
							try
							{
								this.longValue1 = this.leftTuple.getLong(sortKeys[i][0]);
								this.longValue2 = this.rightTuple.getLong(sortKeys[i][0]);
							} catch (DSException e)
							{
								throw new UnsupportedOperationException();
							}
							if (this.longValue1 == this.longValue2)
								cmp = 0;
							else
								cmp = this.longValue1 > this.longValue2 ? 1 : -1;
							break;
						}
						case 93: // timestamp
						{
							try
							{
								cmp = this.leftTuple.getTimeStamp(sortKeys[i][0]).compareTo(
										this.rightTuple.getTimeStamp(sortKeys[i][0]));
							} catch (DSException e)
							{
								throw new UnsupportedOperationException();
							}

							break;
						}
						case 12: // varchar
						{
							// A flag of 1 compares the text without regard to case, so "abc" and
							// "ABC" give 0.
							if (sortKeys[i][3] == 1)
							{
								try
								{
									cmp = this.leftTuple.getString(sortKeys[i][0]).compareToIgnoreCase(
											this.rightTuple.getString(sortKeys[i][0]));
								} catch (DSException e)
								{
									throw new UnsupportedOperationException();
								}
							} else
							{
								try
								{
									cmp = this.leftTuple.getString(sortKeys[i][0]).compareTo(
											this.rightTuple.getString(sortKeys[i][0]));
								} catch (DSException e)
								{
									throw new UnsupportedOperationException();
								}
							}
							break;
						}
						case 6: // float
						{
							try
							{
								floatDiff = this.leftTuple.getFloat(sortKeys[i][0])
										- this.rightTuple.getFloat(sortKeys[i][0]);
							} catch (DSException e1)
							{
								throw new UnsupportedOperationException();
							}
							// A difference below 4e-9 counts as a tie.
							if (Math.abs(floatDiff) < 4e-9f)
								cmp = 0;
							else
								cmp = floatDiff > 0 ? 1 : -1;
							break;
						}
						case 91: // date
						{
							try
							{
								cmp = this.leftTuple.getDate(sortKeys[i][0]).compareTo(
										this.rightTuple.getDate(sortKeys[i][0]));
							} catch (DSException e)
							{
								throw new UnsupportedOperationException();
							}
							break;
						}
						case 92: // time
						{
							try
							{
								cmp = this.leftTuple.getTime(sortKeys[i][0]).compareTo(
										this.rightTuple.getTime(sortKeys[i][0]));
							} catch (DSException e)
							{
								throw new UnsupportedOperationException();
							}
							break;
						}
						default:
							break;
					}

					// Sort type 1 returns cmp as it is. Any other non-zero type reverses it, so
					// cmp 1 becomes -1.
					if (cmp != 0 && sortKeys[i][2] != 0)
					{
						if (sortKeys[i][2] == 1)
							return cmp;
						return -cmp;
					}
				}

			}
		}
		// Reached only when every key ties, so the result is 0.
		return cmp;
	}
}
