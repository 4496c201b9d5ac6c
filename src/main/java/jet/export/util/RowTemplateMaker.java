/*
 * Collects vertical spans, pairs and printable objects, then turns them into row templates and row
 * heights. addToSpliter records each span's two edge coordinates and counts how many spans share
 * each edge as its priority; calculate hands these to an editable LayoutManager and keeps its
 * template and alternation as rowTemplate and rowHeights. clear resets the collected input for
 * reuse.
 */
package jet.export.util;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.export.excel.type1.Spliter;

/**
 * A class define the capabilities that convert the coordinate into row.
 */
public class RowTemplateMaker
{
	private Spliter pairHolder;

	private LongKeyHashtable rowTemplate;

	/**
	 * Starts as an empty array so getRowHeights returns a non-null value before calculate has run.
	 */
	private int[] rowHeights = new int[0];

	private IntArrayList coordinates;

	private int minimalSpan = Integer.MAX_VALUE;

	private IntHashtable priorities;

	private int maximalPriority;

	private int minimalAlternation;

	private ArrayList printableObjects;

	private Hashtable templates;

	private int rowCount;

	private ImageEngine imageEngine = new ImageEngine();
	
	private int rowSize = 72; 
	
	protected RowTemplateMaker(int minimalAlternation)
	{
		pairHolder = new Spliter();
		coordinates = new IntArrayList();
		priorities = new IntHashtable();
		printableObjects = new ArrayList();
		this.minimalAlternation = minimalAlternation;
	}

	protected LongKeyHashtable getRowTemplate()
	{
		return rowTemplate;
	}

	protected int[] getRowHeights()
	{
		return rowHeights;
	}

	protected ArrayList getPrintableObjects()
	{
		return printableObjects;
	}

	public void calculate()
	{
		// With no printable objects calculate returns early and leaves the previous results in
		// place.
		if (printableObjects.size() == 0)
			return;
		LayoutManager manager = LayoutManager
				.getInstance(LayoutManager.EDITABLE);
		manager.setParameter(coordinates, pairHolder, priorities,
				maximalPriority, minimalAlternation);
		manager.calculate();
		rowTemplate = manager.getTemplate();
		rowHeights = manager.getAlternation();		
	}

	/**
	 * Add the coordinate to be converted to row.
	 * @param start The start position
	 * @param length The length of the row.
	 */
	protected void addToSpliter(int start, int length)
	{
		if (minimalSpan > length)
			minimalSpan = length;
		int left, right;
		left = start;
		// A new edge gets priority 1 and each later span touching the same coordinate adds one:
		// spans 0..10 and then 10..30 give coordinate 10 priority 2, while 0 and 30 stay at 1.
		if (!coordinates.contains(left))
		{
			coordinates.add(left);
			left = 1;
		}
		else
		{
			left = priorities.get(left) + 1;
		}
		priorities.put(start, left);
		if (maximalPriority < left)
			maximalPriority = left;

		right = start + length;
		if (!coordinates.contains(right))
		{
			coordinates.add(right);
			right = 1;
		}
		else
		{
			right = priorities.get(right) + 1;
		}
		priorities.put(start + length, right);
		if (maximalPriority < right)
			maximalPriority = right;
	}
	
	protected void addPair(long pair)
	{
		pairHolder.addPair(pair);
	}	
	
	protected void addPrintableObjects(Object object, long id, long index)
	{
		printableObjects.add(new Object[]{object, new long[]{id, index}});
	}
	
	public void clear()
	{
		if (templates != null)
			templates.clear();
		pairHolder = new Spliter();
		coordinates.clear();
		priorities.clear();
		printableObjects.clear();
		maximalPriority = 0;
		rowTemplate = null;
	}
}

// end class RowTemplateMaker
