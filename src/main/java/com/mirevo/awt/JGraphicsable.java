package com.mirevo.awt;

/**
 * Marks the graphics wrappers (JGraphics, JGraphics2D and their printer forms), so that a
 * graphics is never wrapped twice.
 */
public interface JGraphicsable {
}
