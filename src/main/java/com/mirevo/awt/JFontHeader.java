/*
 * Holds a JFont's header fields, such as type, base font, character range and encoding, set and
 * read through plain accessors.
 */
package com.mirevo.awt;

public class JFontHeader {
    private String type;
    private String subType;
    private String baseFont;
    private int firstChar;
    private int lastChar;
    private int encoding;
    private JFont font;

    /**
     * font is kept only to answer getWidths and must not be null when that is called.
     */
    public JFontHeader(JFont font) {
        this.font = font;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubType() {
        return this.subType;
    }

    public void setBaseFont(String baseFont) {
        this.baseFont = baseFont;
    }

    public String getBaseFont() {
        return this.baseFont;
    }

    public void setFirstChar(int firstChar) {
        this.firstChar = firstChar;
    }

    public int getFirstChar() {
        return this.firstChar;
    }

    public void setLastChar(int lastChar) {
        this.lastChar = lastChar;
    }

    public int getLastChar() {
        return this.lastChar;
    }

    /**
     * Widths are not stored here; every call asks the owning font, so the result follows that
     * font's state.
     */
    public int[] getWidths() {
        return this.font.getWidths();
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getEncoding() {
        return this.encoding;
    }

}
