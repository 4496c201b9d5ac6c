/*
 * Environment handed to JFont metrics: a resolution and a points value.
 */
package com.mirevo.awt;

public interface JFontEnv {
    int getResolution();
    float getPoints();
}
