/*
 * Describes an identified node shape with a width and height; the Type enum's toString gives the
 * lowercase labels circle, rpolygon or image.
 */
package com.mirevo.resource;

import java.io.Serializable;

public interface NodeShape
extends Serializable
{

	public Type getType();

	public String getId();

	public int getWidth();

	public int getHeight();

	public enum Type
	{

		CIRCLE("circle"),
		RPOLYGON("rpolygon"),
		IMAGE("image");

		private String label;

		Type(
		String aLabel)
		{
			label = aLabel;
		}

		public String toString()
		{
			return label;
		}
	}
}
