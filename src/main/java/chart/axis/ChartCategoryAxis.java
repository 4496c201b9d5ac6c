/*
 * Turns a list of categories into labels and into positions along an axis. unitCount splits the
 * axis into units, getUnit and getAxisLength convert between one unit and the whole length, and
 * getX, getTickPositions and getLabelPositions place categories and ticks from the unit. Positions
 * are distances from the start of the axis. The line unit flag changes both the number of units
 * and whether a category sits at the start or the middle of its unit, so it must be set before
 * positions are taken.
 */
package chart.axis;

import chart.ChartLabelBase;
import chart.properties.ChartAxisProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An axis of categories. The axis is split into one equal unit for each category; a category
 * sits in the middle of its unit, or, for a line unit, the categories sit on the tick marks from
 * one end of the axis to the other.
 */
public class ChartCategoryAxis extends ChartAxis
{
	/** the categories, as the data model names them */
	private List categories;

	/** whether the categories sit on the tick marks */
	private boolean lineUnit;

	/** the categories that the paper shows, when it filters them */
	private Vector dimValue;

	public ChartCategoryAxis(ChartAxisProperties properties, List categories)
	{
		super(properties);
		// A null list becomes an empty list, so size and indexOf never see null.
		this.categories = categories == null ? new ArrayList() : categories;
		// Labels are made here and made again in init, so the final labels follow whatever filter
		// is in place by then.
		createLabels();
	}

	/**
	 * Creates a label for each category, formatted by the filter of the axis when it has one.
	 */
	private void createLabels()
	{
		int n = categories.size();
		paintingLabels = new ChartLabelBase[n];
		for (int i = 0; i < n; i++)
		{
			Object category = categories.get(i);
			String text;
			// The filter formats a category only when it has at least one format and the category
			// is not null. A null category gets an empty label.
			if (filter != null && filter.getFilters().size() != 0 && category != null)
			{
				text = filter.filter(category, i);
			}
			else
			{
				text = category == null ? "" : category.toString();
			}
			paintingLabels[i] = new ChartLabelBase(text);
			paintingLabels[i].setChartTextStyle(properties.getLabelTextStyle());
		}
	}

	/**
	 * Creates the labels again with the filter of the axis, then initializes the axis.
	 */
	public void init()
	{
		createLabels();
		super.init();
	}

	public List getLabelList()
	{
		return categories;
	}

	public boolean isLineUnit()
	{
		return lineUnit;
	}

	public void setIsLineUnit(boolean isLine)
	{
		this.lineUnit = isLine;
	}

	public Vector getDimValue()
	{
		return dimValue;
	}

	/**
	 * Sets the categories that the paper shows.
	 */
	public void setDimValue(Vector dimValue)
	{
		this.dimValue = dimValue;
	}

	/**
	 * Returns the number of units of the axis: one for each category, one less for a line unit.
	 */
	private int unitCount()
	{
		int n = categories.size();
		if (lineUnit)
		{
			// Example: 4 categories give 4 units, or 3 with a line unit. An empty list still gives
			// 1 unit, so no division by zero occurs.
			return n > 1 ? n - 1 : 1;
		}
		return n > 0 ? n : 1;
	}

	/**
	 * Returns the length of one category on an axis of the length.
	 */
	public float getUnit(float axisLength)
	{
		return axisLength / unitCount();
	}

	/**
	 * Returns the smallest distance between two categories, which is the unit of one category.
	 */
	public float getMinUnit(float unit)
	{
		return unit;
	}

	/**
	 * Returns the length of the axis for the length of one category.
	 */
	public float getAxisLength(float unit)
	{
		return unit * unitCount();
	}

	/**
	 * Returns the position of the category on the axis, for the length of one category. An
	 * unknown category is at 0.
	 */
	public float getX(Object category, float unit)
	{
		// indexOf matches by equals, so with duplicate categories every copy gets the position of
		// the first one.
		int i = categories.indexOf(category);
		if (i < 0)
		{
			return 0;
		}
		// Example: with an axis of length 400 and 4 categories, the unit is 100 and the third
		// category (index 2) sits at 250. With a line unit, the unit is 400/3 ≈ 133.3 and that
		// category sits at 266.7.
		return lineUnit ? i * unit : i * unit + unit / 2;
	}

	/**
	 * Returns the position of the category on the tick marks, for the length of one category.
	 */
	public float getLineX(Object category, float unit)
	{
		int i = categories.indexOf(category);
		return i < 0 ? 0 : i * unit;
	}

	/**
	 * Returns the positions of the tick marks on an axis of the length: the borders of the
	 * units, or, for a line unit, the categories.
	 */
	public float[] getTickPositions(float length)
	{
		int units = unitCount();
		float unit = length / units;
		// There is one more tick than there are units, so the last tick lands exactly at the axis
		// length.
		float[] p = new float[units + 1];
		for (int i = 0; i <= units; i++)
		{
			p[i] = i * unit;
		}
		return p;
	}

	/**
	 * Returns the positions of the labels of the categories on an axis of the length.
	 */
	public float[] getLabelPositions(float length)
	{
		int n = categories.size();
		float unit = getUnit(length);
		float[] p = new float[n];
		for (int i = 0; i < n; i++)
		{
			p[i] = lineUnit ? i * unit : i * unit + unit / 2;
		}
		return p;
	}
}
