/*
 * Turns a set of split positions along one axis into cell boundaries and widths for an editable
 * sheet. Boundaries are taken in priority order, gaps narrower than a threshold are merged away,
 * and each remaining gap is widened so every recorded span keeps at least its original length.
 * calculate drives the run, and the private helpers keep three things in step whenever a boundary
 * moves or merges: imageXY (each original position mapped to its current boundary), pending lists
 * in splits and accepted lists in tables. After the widths are fixed, ImageLocMaker places the
 * images, gaps wider than Max_Column_Width are cut up, and the results go into the inherited
 * fields. setParameter must run first, and calculate removes entries from the caller's _spliteXY
 * and _prioritys.
 */
package jet.export.excel.type1;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;

public class ExcelEditableLayoutManager extends ExcelLayoutManager
{
	/**
	 * Every sorted split position, including a left edge added by ensureLeftEdge, recorded before
	 * any merging and later handed to ImageLocMaker.
	 */
	private IntArrayList splitPositions;

	private boolean preserveLeftEdge = false;
	/**
	 * Read once when the class loads; setting the system property to exactly "false" lets
	 * _minimalAlternation widen spans whose columns are all already sized.
	 */
	private static boolean canReduceComponentSize = true;

	static
	{
		String ret = System.getProperty("jreport.excel.CanReduceComponentSize");
		if(ret != null && ret.equals("false"))
			canReduceComponentSize = false;
	}

	public ExcelEditableLayoutManager(boolean preserveLeftEdge)
	{
		this.preserveLeftEdge = preserveLeftEdge;
		splitPositions = new IntArrayList();
	}

	public void calculate()
	{
		IntHashtable imageXY = new IntHashtable();
		Hashtable splits = new Hashtable();
		Hashtable tables = new Hashtable();
		_spliteXY.sort();
		// Runs after the sort because it inspects the first, smallest split.
		ensureLeftEdge();

		int sz = _spliteXY.size();

		for (int i = 0; i < sz; i++)
		{
			int splitPos = _spliteXY.get(i);
			splitPositions.add(splitPos);
			// Each position starts mapped to itself and listed under its own key in splits; the
			// helpers redirect both as boundaries merge or move.
			imageXY.put(splitPos, splitPos);
			_pairHolder(splits, splitPos, splitPos);
		}

		IntArrayList xy = new IntArrayList();

		// Higher priorities go first with half the threshold, so their boundaries are already in
		// xy when lower ones are merged against them; priority 0 then uses the full threshold.
		for (int i = _maximalPriority; i > 0; i--)
		{
			xy = _alternation(imageXY, splits, tables, xy, i, 0.5D);
		}
		xy = _alternation(imageXY, splits, tables, xy, 0, 1.0D);

		// k boundaries give k - 1 widths, and no boundaries give an empty array rather than a
		// negative size.
		int imageXYszA = xy.size() - 1;

		if (imageXYszA < 0)
		{
			imageXYszA = 0;
		}

		_alternation = new int[imageXYszA];

		_template = new Hashtable();
		long[] vp = _pairHolder.getPairs();

		int maxX = 0;
		int minX = 0;
		int maxY = 0;
		int minY = 0;

		Hashtable adjustable = new Hashtable();
		int p = 0;

		for (int len = vp.length; p < len; p++)
		{      
			long key = vp[p];

			int k1 = xy.indexOf(imageXY.get(ExcelToolkit.getFactor1FromKey(key)));
			// k1 is the column index of the pair's start and k2 the number of extra columns its
			// end reaches; a pair from boundary index 2 to index 5 gives k1 = 2 and k2 = 5 - 1 - 2
			// = 2.
			int k2 = xy.indexOf(imageXY.get(ExcelToolkit.getFactor1FromKey(key) + ExcelToolkit.getFactor2FromKey(key))) - 1 - k1;
			Long keyR = new Long(ExcelToolkit.createKey(k1, k2));

			// Pairs landing on the same column span keep only the largest required length.
			if (adjustable.containsKey(keyR))
			{
				int y = ((Integer) adjustable.get(keyR)).intValue();

				if (y < ExcelToolkit.getFactor2FromKey(key))
				{
					adjustable.remove(keyR);
					adjustable.put(keyR, new Integer(ExcelToolkit.getFactor2FromKey(key)));
				}
			}
			else
			{
				adjustable.put(keyR, new Integer(ExcelToolkit.getFactor2FromKey(key)));
			}
		}

		_alternation = _minimalAlternation(adjustable, xy, _alternation);

		IntArrayList location = new IntArrayList();

		xy.sort();
		if (xy.size() != 0)
		{
			location.add(xy.get(0));

			int t1 = _alternation.length;

			for (int i = 0; i < t1; i++)
			{
				// Each boundary is the previous one plus its width, so xy 0, 100, 400 with widths
				// 200, 600 become 0, 200, 800, and every old boundary is remapped so imageXY
				// follows the stretch.
				int current = location.get(i) + _alternation[i];
				location.add(current);

				_imageTemplate(imageXY, tables, xy.get(i + 1), current);
			}
		}

		ImageLocMaker maker = new ImageLocMaker(
				_imageXY, location, splitPositions, imageXY);

		maker.makeImageLocation();

		IntArrayList retList = maker.getListXY();
		IntHashtable retTable = maker.getLocateMap();
		// no column may be wider than Max_Column_Width
		retList.sort();
		splitOversizedColumns(retList);
		
		// Built from the list after splitting, so the image info refers to the final boundaries.
		maker.makeImageInfo(retList);
		_imageTemplate = maker.getImageInfo();

		_alternation = null;

		int sz2 = retList.size() - 1;

		if (sz2 < 0)
		{
			sz2 = 0;
		}

		_alternation = new int[sz2];
		long[] pair = _pairHolder.getPairs();

		int n1 = 0;
		int n2 = 0;
		int n3 = 0;
		int n4 = 0;

		// Stores each original pair key with its final (column index, extra columns) key, computed
		// as for adjustable but against the post-split boundaries.
		for (long key : pair)
		{
			int kf1 = ExcelToolkit.getFactor1FromKey(key);

			int k1 = retList.indexOf(retTable.get(kf1));
			int k2 = retList.indexOf(retTable.get(ExcelToolkit.getFactor1FromKey(key) +
					ExcelToolkit.getFactor2FromKey(key))) - 1 - k1;
			long keyR = ExcelToolkit.createKey(k1, k2);

			putToTemplate(_template, key, kf1, keyR);

		}

		// Widths are recomputed from retList, which may now hold more boundaries than xy did.
		for (int i = 0; i < sz2; i++)
		{
			_alternation[i] = (retList.get(i + 1) - retList.get(i));
		}

		adjustable = null;
	}

	/**
	 * Splits every gap wider than Max_Column_Width into equal parts.
	 */
	private void splitOversizedColumns(IntArrayList retList) {
		// retList.size() is read on every pass because inserts grow the list, and i moves past
		// each inserted boundary so new pieces are not checked again.
		for(int i = 1; i < retList.size(); ++i) {
			int startWidth = retList.get(i-1);
			int endWidth = retList.get(i);
			if((endWidth - startWidth) > Max_Column_Width) {
				// For a gap from 0 to 70000: splitCount = 70000 / 32700 + 1 = 3 and perSplitWidth
				// = 23333, so 23333 and 46666 are inserted and the last piece is 23334.
				int splitCount = (endWidth - startWidth) / Max_Column_Width + 1;
				int perSplitWidth = (endWidth - startWidth) / splitCount;
				int prevWidth = startWidth;
				for(int j = 1; j < splitCount;++j) {
					prevWidth += perSplitWidth;
					retList.add(i, prevWidth);
					i++;
				}
			}
		}
	}

	/**
	 * Only with preserveLeftEdge and a first split beyond 5374, this adds boundary 0 with priority
	 * 1, raises _maximalPriority so that pass runs, and caps _minimalAlternation at the first
	 * split. The new gap is then at least the threshold, which the strict less-than test in
	 * _alternation does not treat as too narrow.
	 */
	private void ensureLeftEdge()
	{
		if (!this.preserveLeftEdge) {
			return;
		}
		if (_spliteXY.size() > 0) {
			int first = _spliteXY.get(0);
			if (first > 5374) {
				_spliteXY.add(0, 0);
				_prioritys.put(0, 1);
				if (_maximalPriority < 1) {
					_maximalPriority = 1;
				}
				if (_minimalAlternation > first) {
					_minimalAlternation = first;
				}
			}
		}
	}

	/**
	 * Moves every remaining split of priority m into xy and shifts its pending list into tables.
	 * It then repeatedly takes the narrowest gap below _minimalAlternation * percentage, folds its
	 * left boundary x into the right one x_1, and moves boundaries and pending splits beyond x_1
	 * by that gap. At 0.5 merging runs only if this pass added a split; at 1.0 it always runs
	 * until no gap qualifies.
	 */
	private IntArrayList _alternation(IntHashtable imageXY, Hashtable splits, Hashtable tables, IntArrayList xy, int m, double percentage)
	{
		boolean flag = false;
		for (int i = 0; i < _spliteXY.size(); i++)
		{
			int sxy = _spliteXY.get(i);
			if (_prioritys.get(sxy) == m)
			{
				xy.add(sxy);
				_prioritys.remove(sxy);
				_spliteXY.removeElement(sxy);

				_imageXY(imageXY, tables, splits, sxy);

				// Steps back because removeElement shifted the next split into slot i.
				i--;
				flag = true;
			}
		}

		xy.sort();
		while ((flag) || (percentage >= 1.0D))
		{
			int a = 0;
			int min = 2147483647;

			for (int i = 0; i < xy.size() - 1; i++)
			{
				int x = xy.get(i);
				int y = xy.get(i + 1) - x;

				if ((y < _minimalAlternation * percentage) && (y < min))
				{
					min = y;
					a = x;
				}
			}
			if (min == 2147483647)
			{
				break;
			}

			int x = a;
			int y = min;
			int x_1 = xy.get(xy.indexOf(x) + 1);
			int pri = 0;

			_imageTemplate(imageXY, tables, x, x_1);

			int n1 = xy.indexOf(x) + 1;

			for (int i = xy.size() - 1; i >= n1 + 1; i--)
			{
				int xynum = xy.get(i);
				xy.set(i, xynum + y);

				_imageTemplate(imageXY, tables, xynum, xynum + y);
			}

			// Walks backwards because entries are removed by index; pending splits in (x, x_1]
			// collapse onto x_1 and lose their priority, while those past x_1 move by y together
			// with their list and priority.
			for (int i = _spliteXY.size() - 1; i >= 0; i--)
			{
				int xy_1 = _spliteXY.get(i);

				if ((xy_1 > x) && (xy_1 <= x_1))
				{
					_spliteXY.remove(i);
					_imageTemplate(imageXY, splits, xy_1, x_1);
					_imageXY(imageXY, tables, splits, x_1);
					_prioritys.remove(xy_1);
				}
				if (xy_1 > x_1)
				{
					_spliteXY.set(i, xy_1 + y);
					_imageTemplate(imageXY, splits, xy_1, xy_1 + y);
					_maximalPriority(_prioritys, xy_1, xy_1 + y);
				}
			}
			xy.removeElement(x);
		}
		return xy;
	}

	/**
	 * Redirects each position listed under split to x_1 (only those already in imageXY) and merges
	 * the list into x_1's entry; a split with no list is left alone.
	 */
	private void _imageTemplate(IntHashtable imageXY, Hashtable splits, int split, int x_1)
	{
		Integer splitObj = new Integer(split);
		IntArrayList v = (IntArrayList) splits.get(splitObj);

		if (v != null)
		{
			for (int i = v.size() - 1; i >= 0; i--)
			{
				int p = v.get(i);

				if (imageXY.containsKey(p))
				{
					imageXY.put(p, x_1);
				}
			}

			splits.remove(splitObj);

			_prioritys(splits, new Integer(x_1), v);
		}
	}

	/**
	 * Moves the list held under xy_1 in tables into _table, appending to any list already there.
	 */
	private void _imageXY(IntHashtable imageXY, Hashtable _table, Hashtable tables, int xy_1)
	{
		Integer xy_1o = new Integer(xy_1);

		if (tables.containsKey(xy_1o))
		{
			IntArrayList v = (IntArrayList) tables.get(xy_1o);

			tables.remove(xy_1o);

			_prioritys(_table, xy_1o, v);
		}
	}

	/**
	 * Moves a priority from key xy_1 to x_1; an absent key leaves the table unchanged.
	 */
	private void _maximalPriority(IntHashtable _table, int xy_1, int x_1)
	{
		if (_table.containsKey(xy_1))
		{
			int p = _table.get(xy_1);

			_table.remove(xy_1);

			_table.put(x_1, p);
		}
	}
	
	/**
	 * Handles spans by extra-column count, 0 first, so single columns fix their widths before
	 * wider spans sharing them. A is the required length, B the extra columns, C the layout width;
	 * each already sized column takes its width off A, one off B and its layout width off C.
	 * Unsized columns are then scaled by A / C: widths 100 and 300 needing 800 become 200 and 600.
	 */
	private int[] _minimalAlternation(Hashtable cs, IntArrayList xy, int[] alternation)
	{
		int i = 0;

		while ((_minimalAlternation > 0) && (!cs.isEmpty()))
		{
			Enumeration enumKey = cs.keys();

			while (enumKey.hasMoreElements())
			{
				long key = ((Long) enumKey.nextElement()).longValue();

				int y = ExcelToolkit.getFactor2FromKey(key);

				if (Math.abs(y) == i)
				{

					int x1 = ((Integer) cs.get(new Long(key))).intValue();

					int x0 = ExcelToolkit.getFactor1FromKey(key);

					int A = x1;
					int B = y;
					int C = xy.get(x0 + y + 1) - xy.get(x0);

					for (int k = 0; k <= y; k++)
					{
						int l = alternation[(x0 + k)];

						if (l != 0)
						{
							A -= l;
							B--;
							C -= xy.get(x0 + k + 1) - xy.get(x0 + k);
						}
					}

					if (A > 0)
					{
						if (B >= 0)
						{
							if (C > 0)
							{
								double q = A * 1.0D / C;

								for (int k = 0; k <= y; k++)
								{
									if (alternation[(x0 + k)] == 0)
									{
										alternation[(x0 + k)] = ((int) ((xy.get(x0 + k + 1) - xy.get(x0 + k)) * q));
									}
								}
							}

						}
						else if (!canReduceComponentSize)
						{
							double q = A * 1.0D / (xy.get(x0 + y + 1) - xy.get(x0));

							for (int k = 0; k <= y; k++)
							{
								alternation[(x0 + k)] += ((int) ((xy.get(x0 + k + 1) - xy.get(x0 + k)) * q));
							}
						}
					}
					// Each span is handled once; the outer loop ends when all are removed.
					cs.remove(new Long(key));
				}
			}
			i++;
		}
		// Columns that no span sized keep their layout width.
		for (i = 0; i < alternation.length; i++)
		{
			if (alternation[i] == 0)
			{
				alternation[i] = (xy.get(i + 1) - xy.get(i));
			}
		}
		return alternation;
	}

	/**
	 * Appends target to the list under split, creating it on first use; duplicates are kept.
	 */
	private void _pairHolder(Hashtable splitRef, int split, int target)
	{
		Integer splitObj = new Integer(split);

		if (splitRef.containsKey(splitObj))
		{
			IntArrayList list = (IntArrayList) splitRef.get(splitObj);
			list.add(target);
			splitRef.put(splitObj, list);
		}
		else
		{
			IntArrayList list = new IntArrayList();
			list.add(target);
			splitRef.put(splitObj, list);
		}
	}

	/**
	 * Appends val to an existing list under target; otherwise val itself is stored, so later
	 * appends under that key also change val.
	 */
	private void _prioritys(Hashtable valRef, Integer target, IntArrayList val)
	{
		if (valRef.containsKey(target))
		{
			IntArrayList v = (IntArrayList) valRef.get(target);
			v.addAll(val);

			valRef.put(target, v);
		}
		else
		{
			valRef.put(target, val);
		}
	}
}
