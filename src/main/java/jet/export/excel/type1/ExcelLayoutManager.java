/*
 * Base for layout calculators: setParameter stores the split positions, pair holder, priorities
 * and thresholds, a subclass's calculate fills the width array and templates, and the getters
 * return them. The stored lists are the caller's own objects, so a subclass that edits them
 * changes them for the caller. putToTemplate and getFromTemplate share a two-level map bucketed by
 * the key's first factor.
 */
package jet.export.excel.type1;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public abstract class ExcelLayoutManager
{

	public static final int EDITABLE = 1;
	public static final int ABSOLUTE = 2;
	public static final int Max_Column_Width = 32700;
	public static final int MIN_LEFT_EDGE = 5374;

	/**
	 * Bucket width for the template's outer map, fixed when the class loads.
	 */
	private static final int convertInchToUnit = Unit.convertInchToUnit(11.69);

	IntArrayList _spliteXY;
	ArrayList _imageXY;
	IntHashtable _prioritys;
	int _maximalPriority;
	/**
	 * Widths between consecutive final boundaries, one fewer than the boundaries.
	 */
	int[] _alternation;
	Hashtable _template;
	LongKeyHashtable _shapeTemplate;
	LongKeyHashtable _imageTemplate;
	Spliter _pairHolder;
	int _minimalAlternation;

	/**
	 * Styles 1 and 2 both give ExcelEditableLayoutManager; any other style returns null.
	 */
	public static ExcelLayoutManager getInstance(int style, boolean preserveLeftEdge)
	{
		switch (style)
		{
		case 1:
			return new ExcelEditableLayoutManager(preserveLeftEdge);
		case 2:
			return new ExcelEditableLayoutManager(preserveLeftEdge);
		}
		return null;
	}

	/**
	 * Leaves _imageXY as it was; the other overload also sets it.
	 */
	public void setParameter(IntArrayList spliteXY, Spliter pairHolder, IntHashtable prioritys, int maximalPriority, int minimalAlternation)
	{
		this._spliteXY = spliteXY;
		this._prioritys = prioritys;
		this._maximalPriority = maximalPriority;
		this._pairHolder = pairHolder;
		this._minimalAlternation = minimalAlternation;
	}

	public void setParameter(IntArrayList spliteXY, ArrayList imageXY, Spliter pairHolder, IntHashtable prioritys, int maximalPriority, int minimalAlternation)
	{
		this._spliteXY = spliteXY;
		this._imageXY = imageXY;
		this._prioritys = prioritys;
		this._maximalPriority = maximalPriority;
		this._pairHolder = pairHolder;
		this._minimalAlternation = minimalAlternation;
	}

	public Hashtable getTemplate()
	{
		return this._template;
	}

	public LongKeyHashtable getShapeTemplate()
	{
		return this._shapeTemplate;
	}

	public LongKeyHashtable getImageTemplate()
	{
		return this._imageTemplate;
	}

	public int[] getAlternation()
	{
		return this._alternation;
	}

	public abstract void calculate();

	/**
	 * Groups entries by key1 / convertInchToUnit and creates the inner map on first use;
	 * getFromTemplate finds an entry only if key1 equals key's first factor, as calculate passes
	 * it.
	 */
	public static void putToTemplate(Hashtable template, long key, int key1, long value)
	{
		Integer key1Obj = new Integer(key1 / convertInchToUnit);
		
		LongKeyHashtable lht = (LongKeyHashtable) template.get(key1Obj);
		
		if (lht == null)
		{
			lht = new LongKeyHashtable();
			
			template.put(key1Obj, lht);
		}
		
		lht.put(key, new Long(value));
	}

	/**
	 * Returns null when either the bucket or the key is absent.
	 */
	public static Long getFromTemplate(Hashtable template, long key)
	{
		int key1 = ExcelToolkit.getFactor1FromKey(key);
		LongKeyHashtable lht = (LongKeyHashtable)template.get(new Integer(key1 / convertInchToUnit));
		
		if(lht != null)
		{
			return (Long)lht.get(key);
		}
		
		return null;
		
	}
}
