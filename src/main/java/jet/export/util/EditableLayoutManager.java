/*
 * Turns a set of split points into layout columns: points are taken by priority from highest to
 * lowest, neighbours closer than _minimalAlternation are merged, and each merged column then gets
 * a width spread from the original spans that cover it. calculate drives the pass, calling
 * collectAndMerge once per priority and distributeAlternation once, then fills _template with each
 * pair key's new start index and span and _alternation with the final gaps. The helpers share
 * three maps: intHashtable_pair holds each original point's current position, while
 * hashtable_prior and hashtable_alt group original points by position before and after they are
 * collected.
 */
package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.export.excel.ExcelToolkit;

public class EditableLayoutManager extends LayoutManager
{
	/**
	 * Receives the sorted split points at the start of each calculate call; entries from earlier
	 * calls are kept.
	 */
	private IntArrayList positions;
	
	public EditableLayoutManager()
	{
		positions = new IntArrayList();
	}

	@Override
	public void calculate()
	{
		// Original point to current position; it starts as the identity and is updated on every
		// merge or shift.
		IntHashtable intHashtable_pair = new IntHashtable();
		// Position to list of original points held there; prior keeps points not yet collected,
		// alt those already in the result.
		Hashtable hashtable_prior = new Hashtable();
		Hashtable hashtable_alt = new Hashtable();
		
		//将spliteXY中的点集合放入数组positions中
		int size_spliteXY = _spliteXY.size();
		_spliteXY.sort();
		
		for (int i = 0; i < size_spliteXY; i++)
		{
			int value = _spliteXY.get(i);
			positions.add(value);
			intHashtable_pair.put(value, value);
			addToList(hashtable_prior, value, value);
		}

		IntArrayList intArray_result = new IntArrayList();
		// Highest priority first, so higher-priority points are in the result before lower ones
		// are merged against them.
		for (int i = _maximalPriority; i >= 0; i--)
			intArray_result = collectAndMerge(intHashtable_pair, hashtable_prior, hashtable_alt, intArray_result, i, 1.0);

		// n merged points give n-1 gaps; an empty result gives an empty array.
		int alternation_size = intArray_result.size() - 1;
		if (alternation_size < 0)
			alternation_size = 0;

		_alternation = new int[alternation_size];

		_template = new LongKeyHashtable();

		long[] allPairs = _pairHolder.getPairs();
		long key;
		Hashtable _alternation_minor = new Hashtable();

		for (int i = 0, size = allPairs.length; i < size; i++)
		{
			key = allPairs[i];

			// newX is the column index of the pair's start, newW the number of columns it spans
			// minus one, e.g. start at index 2 and end at index 4 gives 4-1-2 = 1, two columns.
			int newX = intArray_result.indexOf(intHashtable_pair.get(ExcelToolkit.getFactor1FromKey(key)));
			int newW = intArray_result.indexOf(intHashtable_pair.get(ExcelToolkit.getFactor1FromKey(key) + ExcelToolkit.getFactor2FromKey(key))) - 1 - newX;
			long value = ExcelToolkit.createKey(newX, newW);

			int newW_0 = ExcelToolkit.getFactor2FromKey(key);

			// Several pairs can collapse to the same span; only the widest original width is kept
			// for it.
			if (_alternation_minor.containsKey(new Long(value)))
			{
				int newW_minor_0 = ((Integer) _alternation_minor.get(new Long(value))).intValue();
				if (newW_minor_0 < newW_0)
				{
					_alternation_minor.remove(new Long(value));
					_alternation_minor.put(new Long(value), new Integer(newW_0));
				}
			} else
				_alternation_minor.put(new Long(value), new Integer(newW_0));

		}

		_alternation = distributeAlternation(_alternation_minor, intArray_result, _alternation);

		IntArrayList pointArrays = new IntArrayList();

		// pointArrays rebuilds positions from the first point by adding each allotted gap.
		// Every group held at an old merged point is taken out first, then moved to its new point.
		intArray_result.sort();
		if (intArray_result.size() != 0)
		{
			pointArrays.add(intArray_result.get(0));
			int size = _alternation.length;
			IntArrayList[] groups = new IntArrayList[size];
			for (int i = 0; i < size; i++)
			{
				//主要是给修改后的节点赋值。
				pointArrays.add(pointArrays.get(i) + _alternation[i]);
				groups[i] = (IntArrayList) hashtable_alt.remove(new Integer(intArray_result.get(i + 1)));
			}
			for (int i = 0; i < size; i++)
			{
				if (groups[i] == null)
					continue;
				int to = pointArrays.get(i + 1);
				for (int j = groups[i].size() - 1; j >= 0; j--)
				{
					int temp = groups[i].get(j);
					if (intHashtable_pair.containsKey(temp))
						intHashtable_pair.put(temp, to);
				}
				// mergeList appends when a group already sits at the destination, so old points
				// moved to the same new point end up in one list.
				mergeList(hashtable_alt, new Integer(to), groups[i]);
			}
		}

		_alternation = null;
		
		//对平移过的合并点数据重新排序
		pointArrays.sort();

		alternation_size = pointArrays.size() - 1;
		if (alternation_size < 0)
			alternation_size = 0;

		_alternation = new int[alternation_size];

		// Second pass over the same pairs, now against the rebuilt points, gives the index and
		// span stored in _template.
		long[] allPairs_new = _pairHolder.getPairs();

		for (int i = 0, size = allPairs_new.length; i < size; i++)
		{
			key = allPairs_new[i];

			int newX = pointArrays.indexOf(intHashtable_pair.get(ExcelToolkit.getFactor1FromKey(key)));
			int newW = pointArrays.indexOf(intHashtable_pair.get(ExcelToolkit.getFactor1FromKey(key) + ExcelToolkit.getFactor2FromKey(key))) - 1 - newX;

			_template.put(key, new Long(ExcelToolkit.createKey(newX, newW)));
		}

		for (int i = 0; i < alternation_size; i++)
		{
			// Each final column width is the distance between consecutive rebuilt points.
			_alternation[i] = pointArrays.get(i + 1) - pointArrays.get(i);
		}

		hashtable_alt = null;
	}

	// Collects the split points of the given priority and merges neighbouring
	// points whose gap is narrower than _minimalAlternation * offset.
	private IntArrayList collectAndMerge(
		IntHashtable intHashtable_pair,
		Hashtable hashtable_prior,
		Hashtable hashtable_alt,
		IntArrayList intArray_result,
		int i,
		double offset)
	{
		boolean bool_isAccess = false;
		int d = 0;
		int collect_x = 0, collect_y;
		int size = _spliteXY.size();
		int en0 = Integer.MAX_VALUE;

		// Points of this priority leave _spliteXY and _prioritys and enter the result; j and size
		// step back so the element shifted into slot j is still examined.
		for (int j = 0; j < size; j++)
		{
			if (_prioritys.get(_spliteXY.get(j)) == i)
			{
				collect_x = _spliteXY.get(j);
				intArray_result.add(collect_x);
				_prioritys.remove(_spliteXY.get(j));
				_spliteXY.removeElement(_spliteXY.get(j));
				// Their original points move from hashtable_prior to hashtable_alt under the same
				// position.
				transferPoints(intHashtable_pair, hashtable_alt, hashtable_prior, collect_x);
				j--;
				size--;
				bool_isAccess = true;
			}
		}

		intArray_result.sort();

		int size_result;
		int en0_temp = 0;
		int temp;
		// With offset 1.0, as calculate passes it, the loop ends only through the break once no
		// gap is below the threshold; each round merges one pair.
		while (bool_isAccess || offset >= 1)
		{
			// Finds the narrowest gap below the threshold; the strict comparison keeps the first
			// of equal gaps.
			for (int j = 0, size_j = intArray_result.size() - 1; j < size_j; j++)
			{
				en0_temp = intArray_result.get(j);
				d = intArray_result.get(j + 1) - en0_temp;
				if ((d < _minimalAlternation * offset) && d < en0){
					en0 = d;
					collect_x = en0_temp;
				}
			}
			d = en0;
			if (d == Integer.MAX_VALUE)
				break;

			en0 = Integer.MAX_VALUE;

			// Example with threshold 5 and result [0, 3, 10, 20]: the 3-wide gap is narrowest, so
			// 0 merges into 3, later points shift by 3 to give [3, 13, 23], and no gap is then
			// below 5.
			collect_y = intArray_result.get(intArray_result.indexOf(collect_x) + 1);
			relocate(intHashtable_pair, hashtable_alt,
				collect_x, collect_y);

			size_result = intArray_result.indexOf(collect_x) + 2;

			// Walks from the end so a group shifted to temp + d never lands on a position whose
			// own group has not yet moved.
			for (int j = intArray_result.size() - 1; j >= size_result; j--)
			{
				temp = intArray_result.get(j);
				intArray_result.set(j, temp + d);
				relocate(intHashtable_pair, hashtable_alt,
					temp, temp + d);
			}

			size_result = 0;

			// Pending points inside the merged gap are absorbed into collect_y and dropped from
			// _prioritys; those above it shift by d together with their priority entry.
			for (int j = _spliteXY.size() - 1; j >= 0; j--)
			{
				temp = _spliteXY.get(j);
				if (temp > collect_x && temp <= collect_y)
				{
					_spliteXY.remove(j);
					relocate(
						intHashtable_pair,
						hashtable_prior,
						temp,
						collect_y);
					// Moving them into hashtable_alt marks them as collected along with collect_y.
					transferPoints(intHashtable_pair, hashtable_alt, hashtable_prior, collect_y);
					_prioritys.remove(temp);
				}
				if (temp > collect_y)
				{
					_spliteXY.set(j, temp + d);
					relocate(
						intHashtable_pair,
						hashtable_prior,
						temp,
						temp + d);
					moveKey(_prioritys, temp, temp + d);
				}
			}
			intArray_result.removeElement(collect_x);
		}
		return intArray_result;
	}

	/**
	 * Moves the group stored at from to the key to and updates each member's current position;
	 * nothing happens if from holds no group.
	 */
	private void relocate(
		IntHashtable intHashtable_pair,
		Hashtable hashtable_prior,
		int from,
		int to)
	{
		Integer originalKeyObject = new Integer(from);
		IntArrayList pointArrays = (IntArrayList) hashtable_prior.get(originalKeyObject);
		if (pointArrays != null)
		{
			for (int j = pointArrays.size() - 1; j >= 0; j--)
			{
				int temp = pointArrays.get(j);
				if (intHashtable_pair.containsKey(temp))
					intHashtable_pair.put(temp, to);
			}
			hashtable_prior.remove(originalKeyObject);
			Integer replaceKeyObject = new Integer(to);
			mergeList(hashtable_prior, replaceKeyObject, pointArrays);
		}
	}

	/**
	 * Moves a group from the pending map to the collected map at the same position; a missing key
	 * is ignored.
	 */
	private void transferPoints(
		IntHashtable intHashtable_pair,
		Hashtable hashtable_alt,
		Hashtable hashtable_prior,
		int oldPosition)
	{
		Integer originalKeyObject = new Integer(oldPosition);
		if (hashtable_prior.containsKey(originalKeyObject))
		{
			IntArrayList pointArrays =
				(IntArrayList) hashtable_prior.get(originalKeyObject);
			hashtable_prior.remove(originalKeyObject);
			mergeList(hashtable_alt, originalKeyObject, pointArrays);
		}
	}

	/**
	 * Re-keys one priority entry; an absent key is left alone.
	 */
	private void moveKey(IntHashtable hashtable, int key, int newKey)
	{
		if (hashtable.containsKey(key))
		{
			int value = hashtable.get(key);
			hashtable.remove(key);
			hashtable.put(newKey, value);
		}
	}

	// Spreads the width of each merged span over its columns, shortest spans first;
	// columns left at 0 keep the gap between their original points.
	private int[] distributeAlternation(
		Hashtable _alternation_minor,
		IntArrayList intArray_result,
		int[] alternation_result)
	{
		int size_x, offset = 0;

		// offset counts up from 0, so single-column spans are settled first, then two-column
		// spans, and so on; the loop is skipped when _minimalAlternation is not positive.
		while (_minimalAlternation > 0 && !_alternation_minor.isEmpty())
		{
			Enumeration enum_ = _alternation_minor.keys();
			while (enum_.hasMoreElements())
			{
				long pair_long = ((Long) enum_.nextElement()).longValue();
				int x0 = ExcelToolkit.getFactor2FromKey(pair_long);
				if (Math.abs(x0) == offset)
				{
					int newX_0;

					newX_0 = ((Integer) _alternation_minor.get(new Long(pair_long))).intValue();
					size_x = ExcelToolkit.getFactor1FromKey(pair_long);
					int newWNum = x0;
					// Width already given to columns of the span is subtracted, and those columns
					// are not counted again.
					for (int j = 0; j <= x0; j++)
					{
						if (alternation_result[size_x + j] != 0)
						{
							--newWNum;
							newX_0 -= alternation_result[size_x + j];
						}
					}
					if (newX_0 > 0 && newWNum >= 0)
					{
						// Example: width 25 over two unassigned columns gives 25/2 = 12 each;
						// width 30 where one column already has 10 gives the other 20.
						int newfd = newX_0 / (newWNum + 1);

						for (int j = 0; j <= x0; j++)
						{
							if (alternation_result[size_x + j] == 0)
								alternation_result[size_x + j] = newfd;
						}
					}

					_alternation_minor.remove(new Long(pair_long));
				}
			}
			offset++;
		}

		// For instance a column between merged points 10 and 13 that no span filled gets 3.
		for (int j = 0; j < alternation_result.length; j++)
		{
			if (alternation_result[j] == 0)
				alternation_result[j] = intArray_result.get(j + 1) - intArray_result.get(j);
		}

		return alternation_result;
	}

	/**
	 * Appends y to the list at x, creating the list on first use.
	 */
	private void addToList(Hashtable hashtable, int x, int y)
	{
		Integer originalKeyObject = new Integer(x);
		if (hashtable.containsKey(originalKeyObject))
		{
			IntArrayList pointArrays =
				(IntArrayList) hashtable.get(originalKeyObject);
			pointArrays.add(y);
			hashtable.put(originalKeyObject, pointArrays);
		} else
		{
			IntArrayList pointArrays = new IntArrayList();
			pointArrays.add(y);
			hashtable.put(originalKeyObject, pointArrays);
		}
	}

	/**
	 * Stores the given list itself when the key is new, otherwise appends its elements to the list
	 * already there, so the caller's list can become that key's shared group.
	 */
	private void mergeList(
		Hashtable hashtable,
		Integer originalKeyObject,
		IntArrayList pointArrays)
	{
		if (hashtable.containsKey(originalKeyObject))
		{
			IntArrayList pointArrays_1 =
				(IntArrayList) hashtable.get(originalKeyObject);
			pointArrays_1.addAll(pointArrays);
			hashtable.put(originalKeyObject, pointArrays_1);
		} else
		{
			hashtable.put(originalKeyObject, pointArrays);
		}
	}

}
