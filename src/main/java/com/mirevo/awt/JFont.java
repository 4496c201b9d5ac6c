/*
 * Font that draws strings onto a Graphics and supplies metrics, widths, a header and names, and
 * can write its data to a RandomOutputable.
 */
package com.mirevo.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

import jet.util.RandomOutputable;

public interface JFont {
    void draw(Graphics g, String str, float x, float y);
    FontMetrics getFontMetrics();
    JFontHeader getFontHeader();
    void setFontEnv(JFontEnv fontEnv);
    FontMetrics getFontMetrics(JFontEnv fontEnv);
    int[] getWidths();
    String getMapFontName();
    int getStyle();
    void writeTo(RandomOutputable fontOut) throws IOException;
    String getPSName();
    String getBaseName();
    void unload();
    boolean isAsiaFont();
}
