/*
 * A named list of shapes, with a filter hook that ResourceEnv.getShapePatterns uses to select
 * patterns.
 */
package com.mirevo.resource;

import java.io.Serializable;
import java.util.List;

public interface ShapePattern
extends Serializable
{

	public String getPatternName();

	public List getShapeList();

	public static interface Filter
	{

		public boolean accept(ShapePattern pattern);
	}

}
