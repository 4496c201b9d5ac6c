/*
 * Small replacement for the TIFF encoding parameters of com.sun.media.jai.codec, which no
 * registry serves: the compression, extra fields and the further pages of the file.
 * Patched into java.desktop (see README, "stubs/").
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam {

    private int compression = 1;

    private TIFFField[] extraFields;

    private Iterator extraImages;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }

    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }

    /**
     * These getters are package-private here, whereas JAI's TIFFEncodeParam makes them public.
     */
    int getCompression() {
        return compression;
    }

    TIFFField[] getExtraFields() {
        return extraFields;
    }

    Iterator getExtraImages() {
        return extraImages;
    }
}
