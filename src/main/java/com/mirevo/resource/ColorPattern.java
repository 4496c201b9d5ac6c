/*
 * Describes a named color pattern as a list of colors, with start and end colors for gradients and
 * a filter hook for selecting patterns.
 */
package com.mirevo.resource;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

public interface ColorPattern
extends Serializable
{

	public String getPatternName();

	public List getColorList();

	public boolean isForGradient();

	public Color startColor();

	public Color endColor();

	public static abstract interface Filter
	{

		public abstract boolean accept(ColorPattern colorpattern);
	}

}
