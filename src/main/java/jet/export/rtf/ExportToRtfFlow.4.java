package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FontInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

/**
 * Writes report paragraphs, fields and text runs as RTF into cellWriter. Child positions are
 * resolved against the Offset on top of offsetStack.
 */
class ExportToRtfFlow extends BaseTool
{

    private ImageEngine imageEngine;
    private int defaultTabStop;
    private int itapValue;
    private int gradientStartColor = 0;
    private PrintWriter cellWriter;
    /**
     * Each appendParagraph pushes the parent's Offset plus the paragraph's x and y, and pops it at
     * the end. appendField, appendText and appendFormattedText peek at it, so the stack must not
     * be empty when they run.
     */
    private Stack offsetStack;
    private static String halTable[][];
    private boolean isCell;
    private static final int dyIndex = 1;
    private static final int BORDER_STYLE = 2;
    private static final int BORDER_WIDTH = 3;
    private static final int BLACK_INDEX = 1;
    private static final int CYAN_INDEX = 1;
    private static final int BLUE_INDEX = 2;
    private static final int BACKGROUND_INFO = 0;
    private static final char HEX_DIGITS[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static final String ANSI_CHARSET = "\\ansi";
    private static final String FONT_STYLE_TAGS[] = {
        "\\b", "\\i", "\\strike", "\\ul"
    };
    private static final int BORDER_COLORS[] = {
        20, 1, 2, 3, 19, 202, 75, 24
    };
    private static final String LINE_NAMES[] = {
        "TopLine", "LeftLine", "BottomLine", "RightLine"
    };
    private String booleanPropertyValue;
    private int fontInfoKind;
    private int fontNameKind;
    private int fontMetricsKind;
    private static final int CONVERT_KIND = 4;
    private static final int CONTAINS_KEY_KIND = 0;
    private static final int ELEMENT_AT_KIND = 2;
    private static final int CLOSE_KIND = 5;
    private static final int ENDS_WITH_KIND = 4;
    /** Bottom limit for text output; text below it is clipped, 0 means no limit. */
    private int currentCommunicator;
    public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");

    /**
     * Builds one paragraph's control words, starting from \pard\plain so no formatting carries
     * over from the previous paragraph. Measures are converted at 1440 per inch, the twip scale
     * RTF uses, so one inch becomes 1440.
     */
    private void appendParagraphProperties(DSParagraph paragraph, StringBuffer stringbuffer)
    {
        int indentation = CCUtil.getIntPropertyByName(paragraph, "Indentation_line");
        int indentation_Left = CCUtil.getIntPropertyByName(paragraph, "Indentation_Left");
        int indentation_Right = CCUtil.getIntPropertyByName(paragraph, "Indentation_Right");
        float spacing = CCUtil.getFloatPropertyByName(paragraph, "Spacing_line");
        spacing = Unit.convertUnitToPixel(spacing, 1440);
        int spacing_type = CCUtil.getBooleanPropertyByName(paragraph, "Spacing_type") ? 1 : 0;
        int alignment = CCUtil.getIntPropertyByName(paragraph, "HorizontalAlignment");
        int spacing_before = CCUtil.getIntPropertyByName(paragraph, "Spacing_Before");
        int spacing_after = CCUtil.getIntPropertyByName(paragraph, "Spacing_After");
        int indentation_hang = CCUtil.getIntPropertyByName(paragraph, "Indentation_hang");
        // This is only refreshed while it is nonzero. Once a paragraph yields 0, later paragraphs
        // keep 0.
        if(defaultTabStop != 0)
            defaultTabStop = CCUtil.getIntPropertyByName(paragraph, "TAB_defaultStop");
        indentation = Unit.convertUnitToPixel(indentation, 1440);
        indentation_hang = Unit.convertUnitToPixel(indentation_hang, 1440);
        indentation_Left = Unit.convertUnitToPixel(indentation_Left, 1440);
        indentation_Right = Unit.convertUnitToPixel(indentation_Right, 1440);
        spacing_before = Unit.convertUnitToPixel(spacing_before, 1440);
        spacing_after = Unit.convertUnitToPixel(spacing_after, 1440);
        int stops[] = paragraph.getStops();
        int stopAlignments[] = paragraph.getAlignment();
        int leaders[] = paragraph.getLeaders();
        stringbuffer.append("\\pard\\plain");
        // Alignment values outside 0..3 append nothing and leave the \pard default in place.
        switch(alignment)
        {
        default:
            break;

        case 0: // '\0'
            stringbuffer.append("\\ql");
            break;

        case 1: // '\001'
            stringbuffer.append("\\qr");
            break;

        case 2: // '\002'
            stringbuffer.append("\\qc");
            break;

        case 3: // '\003'
            stringbuffer.append("\\qj");
            break;
        }
        // A nonzero hanging indent takes over the first-line indent and is written negated. For
        // example, a hang of 360 twips gives \fi-360.
        if(indentation >= 0 && indentation_hang == 0)
            stringbuffer.append("\\fi").append(indentation);
        else
            stringbuffer.append("\\fi").append(-indentation_hang);
        stringbuffer.append("\\li").append(indentation_Left).append("\\ri").append(indentation_Right);
        // Inside a table cell, the paragraph's own y becomes extra space before it. This is what
        // keeps its vertical place in the cell.
        if(isCell)
            spacing_before += Unit.convertUnitToPixel(paragraph.getY(), 1440);
        if(spacing_before > 0)
            stringbuffer.append("\\sb").append(spacing_before);
        stringbuffer.append("\\sa").append(spacing_after).append("\\widctlpar");
        // stops, stopAlignments and leaders are read as parallel arrays, so the other two must be
        // at least as long as stops. Stop positions are written as given, without the twip
        // conversion applied above.
        if(stops != null)
        {
            for(int i = 0; i < stops.length; i++)
            {
                int stop = stops[i];
                int align = stopAlignments[i];
                int leader = leaders[i];
                // The tab kind goes before \tx. Alignments 0, 1 and any unknown value fall back to
                // \tql.
                switch(align)
                {
                case 2: // '\002'
                    stringbuffer.append("\\tqr");
                    break;

                case 3: // '\003'
                    stringbuffer.append("\\tqc");
                    break;

                case 4: // '\004'
                    stringbuffer.append("\\tqdec");
                    break;

                default:
                    stringbuffer.append("\\tql");
                    break;
                }
                stringbuffer.append("\\tx").append(stop);
                switch(leader)
                {
                default:
                    break;

                case 1: // '\001'
                    stringbuffer.append("");
                    break;

                case 2: // '\002'
                    stringbuffer.append("\\tldot");
                    break;

                case 3: // '\003'
                    stringbuffer.append("\\tlhyph");
                    break;

                case 4: // '\004'
                    stringbuffer.append("\\tlul");
                    break;

                case 5: // '\005'
                    stringbuffer.append("\\tlmdot");
                    break;
                }
            }

        }
        // With \slmult1, \sl is read as a multiple of single spacing. With \slmult0 it is an exact
        // or at-least line height.
        stringbuffer.append("\\sl").append((int)spacing).append("\\slmult").append(spacing_type);
        // The trailing space ends the last control word, so text written next is not read as part
        // of it.
        stringbuffer.append("\\nowidctlpar\\aspalpha\\aspnum").append("\\faauto\\adjustright").append("\\itap").append(itapValue).append("\\cgrig\\langnp1033\\langfeng2052 ");
    }

        /**
         * Layout mode 1 writes the paragraph as a positioned container. Any other mode writes it
         * inline, then any deferred pictures, then a closing paragraph mark. Each branch pushes
         * exactly one Offset, which the single pop at the end balances.
         */
        private void appendParagraph(DSParagraph paragraph, int i)
        throws IOException, JRStopEngineException
    {
        Vector vector = new Vector();
        Vector children = paragraph.getChildren();
        int startYPos = paragraph.getStartYPos();

        switch(getLayoutMode(paragraph))
        {
        case 1: // '\001'
            writeContainer(paragraph, i);
            // This is pushed after writeContainer, so the container is placed with the parent
            // offset and its children with this paragraph's.
            offsetStack.push(new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, i)));
            for(int j = 0; j < children.size(); j++)
            {
                JRObjectResult child = (JRObjectResult)children.get(j);
                if(isExport(child))
                    exportObject(child, child.getObjectType(), startYPos);
            }

            break;

        default:
            // If any child carries the 0x20 type bit, no paragraph properties are written, and
            // text children go out as text boxes through appendFormattedText.
            if(!hasFlaggedChild(paragraph))
            {
                writeParagraphProperties(paragraph);
                offsetStack.push(new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, i)));
                for(int k = 0; k < children.size(); k++)
                {
                    JRObjectResult child = (JRObjectResult)children.elementAt(k);
                    // Pictures in layout mode 2 are held back and written after all other children
                    // of the paragraph.
                    if((child instanceof DSPicture) && getLayoutMode((JRVisiableResult)child) == 2)
                        vector.add(child);
                    else
                        exportObject(child, child.getObjectType(), startYPos);
                }

            } else
            {
                offsetStack.push(new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, i)));
                for(int l = 0; l < children.size(); l++)
                {
                    JRObjectResult child = (JRObjectResult)children.elementAt(l);
                    if((child instanceof DSPicture) && getLayoutMode((JRVisiableResult)child) == 2)
                        vector.add(child);
                    else
                    if(child instanceof DSParagraphText)
                        appendFormattedText((DSParagraphText)child, startYPos);
                    else
                        exportObject(child, child.getObjectType(), startYPos);
                }

            }
            for(int i1 = 0; i1 < vector.size(); i1++)
                writePicture((DSPicture)vector.get(i1), startYPos);

            int fontSize = CCUtil.getIntPropertyByName(paragraph, "FontSize");
            fontSize = toRtfFontSize(fontSize);
            // The size is set inside a group, so it applies only to the paragraph mark. An empty
            // paragraph's line height then follows the paragraph's font size.
            cellWriter.write((new StringBuilder()).append("{\\fs").append(fontSize).append("\\par}\n").toString());
            break;
        }
        offsetStack.pop();
    }

        /**
         * Returns true when any child's type has bit 0x20 set, whatever its other bits. An empty
         * paragraph returns false.
         */
        private boolean hasFlaggedChild(DSParagraph paragraph)
    {
        Vector vector = paragraph.getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            JRObjectResult child = (JRObjectResult)vector.get(j);
            if((child.getObjectType() & 0x20) == 32)
                return true;
        }

        return false;
    }

    private void writeParagraphProperties(DSParagraph paragraph)
    {
        StringBuffer stringbuffer = new StringBuffer(128);
        appendParagraphProperties(paragraph, stringbuffer);
        cellWriter.write(stringbuffer.toString());
    }

        private void appendField(DSField dsfield, int i, LinkInfo linkinfo)
        throws IOException
    {
        // styles slots: 0 bold, 1 italic, 2 strikeout, 3 underline, 4 RTF font size, 5 strikeout
        // style, 6 underline style. lineColors slot 0 holds the strikeout colour and slot 1 the
        // underline colour.
        int styles[] = new int[7];
        int bounds[] = new int[4];
        Color lineColors[] = new Color[2];
        Offset offset = (Offset)offsetStack.peek();
        bounds[0] = toRtfUnits(dsfield.getX() + offset.dx);
        bounds[1] = toRtfUnits(getY(dsfield, i) + offset.dy);
        bounds[2] = toRtfUnits(dsfield.getWidth());
        bounds[3] = toRtfUnits(dsfield.getHeight());
        String lineText = "";
        Color background = CCUtil.getColorPropertyByName(dsfield, "Background");
        Color foreground = CCUtil.getColorPropertyByName(dsfield, "Foreground");
        boolean strikeOut = CCUtil.getBooleanPropertyByName(dsfield, "StrikeOut");
        boolean underline = CCUtil.getBooleanPropertyByName(dsfield, "Underline");
        jet.export.util.FontInfo fontinfo = cache.getFontInfo(dsfield);
        String fontName = fontinfo.getFontName();
        int fontSize = fontinfo.getFontSize();
        boolean bold = CCUtil.getBooleanPropertyByName(dsfield, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(dsfield, "Italic");
        // Bits 1 and 2 match java.awt.Font.BOLD and Font.ITALIC.
        int style = 0;
        if(bold)
            style |= 1;
        if(italic)
            style |= 2;
        Font font = FontSets.getFont(fontName, style, Unit.convertUnitToPixel(fontSize));
        // trueStyle holds the style FontSets reports for this font and style, which can differ
        // from the one requested.
        int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);
        String rtfFontName = font.getFamily();
        boolean trueBold = (trueStyle & 1) == 1;
        boolean trueItalic = (trueStyle & 2) == 2;
        rtfFontName = getFontName(rtfFontName);
        if(strikeOut)
        {
            styles[2] = 1;
            styles[5] = CCUtil.getIntPropertyByName(dsfield, "StrikeoutStyle");
            lineColors[0] = CCUtil.getColorPropertyByName(dsfield, "StrikeoutlineColor");
        }
        if(underline)
        {
            styles[3] = 1;
            styles[6] = CCUtil.getIntPropertyByName(dsfield, "UnderlineStyle");
            lineColors[1] = CCUtil.getColorPropertyByName(dsfield, "UnderlineColor");
        }
        fontSize = toRtfFontSize(fontSize);
        styles[4] = fontSize;
        Render render = dsfield.getRender();
        switch(getLayoutMode(dsfield))
        {
        case 1: // '\001'
            writeAbsoluteRender(render, dsfield, i, linkinfo);
            break;

        default:
            if(render instanceof RenderText)
            {
                Vector vector = ((RenderText)render).getVLines();
                if(vector != null && vector.size() != 0)
                {
                    for(int j2 = 0; j2 < vector.size(); j2++)
                    {
                        String line = (String)vector.get(j2);
                        lineText = line;
                    }

                }
                writeRunText(lineText, styles, 1, rtfFontName, lineColors, foreground, background, linkinfo);
            } else
            if((render instanceof RenderList) || (render instanceof RenderDropDownList))
                writeListRender(render, dsfield, i, linkinfo);
            else
                writeObjectRender(dsfield, i, linkinfo);
            break;
        }
    }

        /**
         * Writes one text run, either inline or, in layout mode 1, as text boxes. The y used for
         * clipping already includes the parent offset.
         */
        private void appendText(DSParagraphText dsparagraphtext, int i, StringBuffer stringbuffer)
    {
        int styles[] = new int[7];
        int bounds[] = new int[4];
        Color lineColors[] = new Color[2];
        String text = "";
        boolean isTab = dsparagraphtext.getIsTab();
        Offset offset = (Offset)offsetStack.peek();
        int y = getY(dsparagraphtext, i);
        y = y + offset.dy;
        int height = dsparagraphtext.getHeight();
        // Clipping against currentCommunicator: with a limit of 500, a run at y 480 with height 40
        // is cut to height 20, and a run at y 510 is dropped.
        if(currentCommunicator > 0 && currentCommunicator < y + height)
        {
            if(currentCommunicator < y)
                return;
            height = currentCommunicator - y;
        }
        bounds[0] = toRtfUnits(dsparagraphtext.getX() + offset.dx);
        bounds[1] = toRtfUnits(y);
        bounds[2] = toRtfUnits(dsparagraphtext.getWidth());
        bounds[3] = toRtfUnits(height);
        text = dsparagraphtext.getText();
        Color background = CCUtil.getColorPropertyByName(dsparagraphtext, "Background");
        Color foreground = CCUtil.getColorPropertyByName(dsparagraphtext, "Foreground");
        boolean strikeOut = CCUtil.getBooleanPropertyByName(dsparagraphtext, "StrikeOut");
        boolean underline = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Underline");
        jet.export.util.FontInfo fontinfo = cache.getFontInfo(dsparagraphtext);
        String fontName = fontinfo.getFontName();
        int fontSize = fontinfo.getFontSize();
        boolean bold = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Italic");
        int style = 0;
        if(bold)
            style |= 1;
        if(italic)
            style |= 2;
        Font font = FontSets.getFont(fontName, style, Unit.convertUnitToPixel(fontSize));
        int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);
        String rtfFontName = font.getFamily();
        boolean trueBold = (trueStyle & 1) == 1;
        boolean trueItalic = (trueStyle & 2) == 2;
        rtfFontName = getFontName(rtfFontName);
        if(strikeOut)
        {
            styles[2] = 1;
            styles[5] = CCUtil.getIntPropertyByName(dsparagraphtext, "StrikeoutStyle");
            lineColors[0] = CCUtil.getColorPropertyByName(dsparagraphtext, "StrikeoutlineColor");
        }
        if(underline)
        {
            styles[3] = 1;
            styles[6] = CCUtil.getIntPropertyByName(dsparagraphtext, "UnderlineStyle");
            lineColors[1] = CCUtil.getColorPropertyByName(dsparagraphtext, "UnderlineColor");
        }
        // The RTF bold and italic flags follow trueStyle, not the requested Bold and Italic
        // properties.
        if(trueBold)
            styles[0] = 1;
        if(trueItalic)
            styles[1] = 1;
        styles[4] = toRtfFontSize(fontSize);
        int supersubScript = CCUtil.getIntPropertyByName(dsparagraphtext, "SupersubScript");
        // A tab in flow layout becomes a bare {\tab}. The styles computed above are not used for
        // it.
        if(isTab && getLayoutMode(dsparagraphtext) != 1)
        {
            stringbuffer.append("{\\tab}");
            return;
        }
        LinkInfo linkinfo = null;
        switch(getLayoutMode(dsparagraphtext))
        {
        case 1: // '\001'
            // Superscript or subscript shrinks the size to two thirds with integer division: 12
            // becomes 8, and 10 becomes 6. In flow layout, supersubScript is passed to
            // appendRunText instead.
            if(supersubScript > 0)
                fontSize = (fontSize * 2) / 3;
            styles[4] = toRtfFontSize(fontSize);
            Vector vector = dsparagraphtext.getWords();
            int wordsPosition[] = dsparagraphtext.getWordsPosition();
            int left = bounds[0];
            int width = bounds[2];
            bounds[3] = Unit.convertUnitToPixel(dsparagraphtext.getTextHeight(), 1440);
            if(vector.size() != 0)
            {
                // Each word gets its own box, moved right by its offset and narrowed by the same
                // amount so the right edge stays fixed. With left 1000, width 3000 and offset 600,
                // the box is at 1600 with width 2400. left and width are reset each pass because
                // bounds is changed in place. wordsPosition must have an entry for every word.
                for(int j3 = 0; j3 < vector.size(); j3++)
                {
                    bounds[0] = left;
                    bounds[2] = width;
                    String word = (String)vector.get(j3);
                    int wordOffset = wordsPosition[j3];
                    wordOffset = Unit.convertUnitToPixel(wordOffset, 1440);
                    bounds[0] += wordOffset;
                    bounds[2] -= wordOffset;
                    appendTextBox(false, bounds, word, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, rtfFontName, foreground, background, null, false, stringbuffer, linkinfo);
                }

            } else
            {
                appendTextBox(false, bounds, text, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, rtfFontName, foreground, background, null, false, stringbuffer, linkinfo);
            }
            break;

        default:
            appendRunText(text, styles, supersubScript, rtfFontName, lineColors, foreground, background, stringbuffer, linkinfo);
            break;
        }
    }

    /**
     * Writes a paragraph text child as a text box at its absolute bounds. Bold and italic come
     * from the font PropertyInfo resolves, not from the raw properties.
     */
    private void appendFormattedText(DSParagraphText dsparagraphtext, int i)
    {
        int bounds[] = new int[4];
        Offset offset = (Offset)offsetStack.peek();
        bounds[0] = toRtfUnits(dsparagraphtext.getX() + offset.dx);
        bounds[1] = toRtfUnits(getY(dsparagraphtext, i) + offset.dy);
        bounds[2] = toRtfUnits(dsparagraphtext.getWidth());
        bounds[3] = toRtfUnits(dsparagraphtext.getHeight());
        int alignment = getTextAlignment(dsparagraphtext);
        // A text alignment of 2 is passed on as 3; every other value is passed unchanged.
        int alignmentCode = alignment == 2 ? 3 : alignment;
        Color background = CCUtil.getColorPropertyByName(dsparagraphtext, "Background");
        int j = 1;
        int styles[] = new int[7];
        dsparagraphtext.getTemplate();
        jet.export.util.FontInfo fontinfo = cache.getFontInfo(dsparagraphtext);
        String fontName = fontinfo.getFontName();
        boolean bold = getBooleanProperty(dsparagraphtext, "Bold");
        boolean italic = getBooleanProperty(dsparagraphtext, "Italic");
        boolean underline = getBooleanProperty(dsparagraphtext, "Underline");
        PropertyInfo propertyinfo = new PropertyInfo(fontName, getFontPointSize(fontinfo), bold, italic, getBooleanProperty(dsparagraphtext, "StrikeOut"));
        propertyinfo.haveUnderline = underline;
        FontInfo rtfFontInfo = propertyinfo.getFontInfo();
        String rtfFontName = rtfFontInfo.getFontName();
        String text = dsparagraphtext.getText();
        rtfFontName = getFontName(rtfFontName);
        if(rtfFontInfo.isBold())
            styles[0] = 1;
        if(rtfFontInfo.isItalic())
            styles[1] = 1;
        if(propertyinfo.strikethrough)
            styles[2] = 1;
        if(propertyinfo.haveUnderline)
            styles[3] = 1;
        // The RTF size comes from the FontSize property, not from the cached FontInfo used to pick
        // the font.
        int fontSize = CCUtil.getIntPropertyByName(dsparagraphtext, "FontSize");
        styles[4] = toRtfFontSize(fontSize);
        Font font = propertyinfo.getFont();
        prepareParagraphText(dsparagraphtext);
        Color foreground = CCUtil.getColorPropertyByName(dsparagraphtext, "Foreground");
        writeTextBox(false, bounds, text, styles, new Color[] {
            null, null, null, null
        }, font, 0, 0, 3, 0, fontSize, alignmentCode, rtfFontName, foreground, background, null, false, null);
    }
}
