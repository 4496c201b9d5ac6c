/*
 * Copies the raw instruction bytes of the font's control value program table into a byte array.
 */
package com.mirevo.awt.font.truetype;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.util.RandomInputable;

class prep implements tag // control value program
{
    byte[] instructions;

    // reads the table's instruction bytes, if any
    public final void read(OpenTypeFont oft, RandomInputable in) throws IOException
    {
        // The entry array holds the table offset at index 0 and its length at index 1.
        long[] iv2=(long[])oft.tableEntries.get(1886545264);
        in.seek(iv2[0]);
        long length=iv2[1];
        // Lengths outside the int range are rejected before the cast.
        if (length<0 || length>Integer.MAX_VALUE)
            throw new IOException("Invalid prep table length: "+length);
        int size=(int)length;

        // An empty table leaves instructions null rather than an empty array.
        if (size==0) return;

        // The initial capacity is capped at 4096, so a large declared length grows the buffer only
        // as bytes arrive.
        ByteArrayOutputStream buf=new ByteArrayOutputStream(Math.min(size, 4096));

        for (int i=0; i<size; i++)
            buf.write(in.readByte());

        instructions=buf.toByteArray();
    }
}
