/*
 * A node shape backed by an image, adding nothing beyond NodeShape.
 */
package com.mirevo.resource;

public interface ImageShape
extends NodeShape
{

}
