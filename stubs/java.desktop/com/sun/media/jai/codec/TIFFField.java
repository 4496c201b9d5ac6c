/*
 * Small replacement for the TIFF field of com.sun.media.jai.codec, which no registry serves:
 * a tag, its TIFF type, a count and the values. The writing is handed on to the JDK's
 * javax.imageio TIFF writer (see ImageCodec). Patched into java.desktop (see README, "stubs/").
 */
package com.sun.media.jai.codec;

public class TIFFField {

    /**
     * Defines only this type constant; JAI's class has all types and public getters.
     */
    public static final int TIFF_RATIONAL = 5;

    private final int tag;

    private final int type;

    private final int count;

    private final Object data;

    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }

    int getTag() {
        return tag;
    }

    int getType() {
        return type;
    }

    int getCount() {
        return count;
    }

    Object getData() {
        return data;
    }
}
