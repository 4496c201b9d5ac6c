/*
 * A node shape that also reports polygon vertex, offset, scale and stroke settings.
 */
package com.mirevo.resource;

public interface RPolygonShape
extends NodeShape
{

	public int getVertexes();

	public float getOffset();

	public float getScale();

	public int getLineWidth();

	public int getFillStroke();

}
