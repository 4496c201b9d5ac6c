/*
 * Looks up color and shape patterns by name, lists their names, or returns the patterns a supplied
 * filter accepts.
 */
package com.mirevo.resource;

import java.util.List;

public interface ResourceEnv
{

	public List getColorPatternNames();

	public ColorPattern getColorPattern(String name);

	public List getColorPatterns(ColorPattern.Filter filter);

	public List getShapePatternNames();

	public ShapePattern getShapePattern(String name);

	public List getShapePatterns(ShapePattern.Filter filter);
	
}
