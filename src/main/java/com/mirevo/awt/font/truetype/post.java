/*
 * Reads the font's PostScript table to get its italic angle, underline position and thickness, and
 * a monospace flag.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class post // Postscript properties
{
    float italicAngle;
    short underLinePos;
    short underLineThickNess;
    boolean isMonospaced;

    public final void read(OpenTypeFont oft, RandomInputable in) throws IOException
    {
        // Seeks to the offset held at index 0 of this table's entry array. The version is then
        // read and discarded so the later fields line up.
        in.seek(((long[])oft.tableEntries.get(1886352244))[0]);
        IOTool.readFIXED(in); // version
        italicAngle= IOTool.readFIXED(in);
        underLinePos=IOTool.readSHORT(in);
        underLineThickNess=IOTool.readSHORT(in);
        // Only a stored value of exactly 1 counts as monospaced.
        isMonospaced=(IOTool.readULONG(in)==1);
    }
}
