/*
 * Holds text formatting for RTF output: font name, size, italic, bold, underline, emphasis,
 * effects and character spacing. Derived values come back ready for RTF. The size is in half
 * points, and missing effects or spacing come back as empty strings.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class FontInfo {
    public static final byte TEXT_AFFECT_BLINKING = 0;
    public static final byte TEXT_AFFECT_LAS_VEGAS = 1;
    public static final byte TEXT_AFFECT_BLACK_ANT = 2;
    public static final byte TEXT_AFFECT_RED_ANT = 3;
    public static final byte TEXT_AFFECT_SHIMMER = 4;
    public static final byte TEXT_AFFECT_SPARKLE = 5;

    private String fontName;
    private double fontSize;
    private boolean italic;
    private boolean bold;
    private UnderLineInfo underLine;

    private boolean emphasis;

    private FontEffectInfo effect;

    private String textEffect;

    private CharSpaceInfo characterSpace;

    public FontInfo() {
        reInitial();
    }

    /**
     * Resets to Times New Roman 12 with no style, underline, effect or spacing; emphasis keeps its
     * current value.
     */
    public void reInitial() {
        fontName = "Times New Roman";
        fontSize = 12;
        italic = false;
        bold = false;
        underLine = null;
        effect = null;
        textEffect = "";
        characterSpace = null;
    }


    public void setFontName(String fontName) {
        // A null or blank name is ignored, so the previous name stays (Times New Roman by
        // default).
        if (fontName == null || fontName.trim().length() == 0) {
            return;
        }
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontSize(double fontSize) {
        if (fontSize <= 0.0) {
            // Non-positive sizes are stored as -1, so getFontSize then returns -2.
            this.fontSize = -1;
        } else {
            this.fontSize = fontSize;
        }
    }

    public long getFontSize() {
        // Doubles the point size and truncates it: 12 gives 24 and 10.75 gives 21.
        return (long) (2 * fontSize);
    }

    public void setItaliac(boolean italic) {
        this.italic = italic;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isBold() {
        return bold;
    }

    public void setUnderLine(UnderLineInfo underLine) {
        this.underLine = underLine;
    }

    /**
     * Both underline getters return null when no underline is set, unlike getEffect and
     * getCharSpace, which return an empty string.
     */
    public String getUnderLineStyle() {
        return underLine == null ? null : underLine.getStyle();
    }

    public Color getUnderLineColor() {
        return underLine == null ? null : underLine.getLineColor();
    }

    public void setEffect(FontEffectInfo effect) {
        this.effect = effect;
    }


    public String getEffect() {
        return effect == null ? "" : effect.getEffect();
    }

    public void setTextEffect(byte effect) {
    }

    public String getTextEffect() {
        return textEffect;
    }

    public void setCharacterSpace(CharSpaceInfo characterSpace) {
        this.characterSpace = characterSpace;
    }

    public String getCharSpace() {
        return characterSpace == null ? "" : characterSpace.getCharacterSpace();
    }

    public void setEmphasis(boolean emphasis) {
        this.emphasis = emphasis;
    }

    public boolean isEmphasis() {
        return emphasis;
    }

}
