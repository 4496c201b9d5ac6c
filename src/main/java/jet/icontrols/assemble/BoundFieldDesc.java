/*
 * Describes one named field's text presentation: font face and size, bold, italic, strike-out and
 * underline flags, direction, foreground, display format, alignments and word wrap, each returned
 * as a PropValueInfo rather than a plain value.
 */
package jet.icontrols.assemble;

import jet.icontrols.PropValueInfo;

public interface BoundFieldDesc {
    public String getFieldName();

    public PropValueInfo getTextFontFace();

    public PropValueInfo getTextFontSize();

    public PropValueInfo getTextDirection();

    public PropValueInfo isTextBold();

    public PropValueInfo isTextItalic();

    public PropValueInfo isTextStrikeOut();

    public PropValueInfo isTextUnderline();

    public PropValueInfo getTextForeground();

    public PropValueInfo getDisplayFormat();

    public PropValueInfo getHorizontalAlignment();

    public PropValueInfo getVerticalAlignment();

    public PropValueInfo isWordWrapText();

}
