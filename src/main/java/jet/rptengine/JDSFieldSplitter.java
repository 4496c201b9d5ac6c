package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.render.RenderUtil;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;
import jet.util.TextBreaker;

/**
 * Breaks a field's text into lines once, then gives out one piece of the field per split call.
 * lastEndLine carries over between calls, so one splitter serves one field's pieces in page order.
 */
class JDSFieldSplitter implements PainterConstants
{
    //The DSField to be splitted.
    DSField dsField;

    //When the line break of the field is got, convert the result to a
    //Vector in which each element is a line string.
    private Vector lines;

    //The font used by the field.
    private Font font;

    //The alignment of the line in the field.
    private int alignment;

    //The space between top of the first line
    //and the beginning of the field.
    private int topSpace;

    //The space between bottom of the last line
    //and the bottom of the field.
    private int bottomSpace;

    //High Precision
    private boolean highPrecision = false;

    /**
     * Record the field text is read from; getSplitter sets it.
     */
    private JRecord record = null;

    /**
     * Creates a splitter for a field.
     * @param dsField The DSField to be splitted.
     * @param lines Line breaks of the field.
     * @param font Font of the field text.
     * @param alignment The alignment of the line in the field.
     * @param topSpace The space between top of the first line
     *                 and the beginning of the field.
     * @param bottomSpace The space between bottom of the last line
     *                    and the bottom of the field.
     */
    JDSFieldSplitter(
            DSField dsField, Vector lines, Font font, int alignment, int topSpace, int bottomSpace)
    {
        this.dsField = dsField;
        this.lines = lines;
        this.font = font;
        this.alignment = alignment;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    /**
     * Get the field splitter.
     * @param field The field to be splitted.
     * @param record The record the field text is taken from.
     * @return A field splitter for the field.
     */
    static JDSFieldSplitter getSplitter(DSField field, JRecord record)
    {
        int style = 0;
        if (field.getTemplate().getBold(field))
            style |= java.awt.Font.BOLD;
        if (field.getTemplate().getItalic(field))
            style |= java.awt.Font.ITALIC;
        int fontSize = field.getTemplate().getFontSize(field);
        Font font =
                FontSets.getFont(
                        field.getTemplate().getFontFace(field),
                        style, 
                        Unit.convertUnitToPixel(fontSize));

        int borderWidth = Unit.convertUnitToPixel(field.getTemplate().getBorderWidth(field));
        int topLine = field.getTemplate().getTopLine(field);
        int bottomLine = field.getTemplate().getBottomLine(field);
        int leftLine = field.getTemplate().getLeftLine(field);
        int rightLine = field.getTemplate().getRightLine(field);
        // The shadow adds a fixed 3 pixels, on the left and bottom only.
        int shadowWidth = 3;
        int topSpace = 0;
        int bottomSpace = 0;
        int leftSpace = 0;
        //A line of style 5 takes three border widths, any other line one.
        if (leftLine != 0)
        {
            int lineSpace = 1;
            if (leftLine == 5)
                lineSpace = 3;
            leftSpace += lineSpace * borderWidth;
        }
        if (rightLine != 0)
        {
            int lineSpace = 1;
            if (rightLine == 5)
                lineSpace = 3;
            // The right border is added to leftSpace as well, so leftSpace holds both side borders
            // and is subtracted once from the layout width.
            leftSpace += lineSpace * borderWidth;
        }
        if (topLine != 0)
        {
            int lineSpace = 1;
            if (topLine == 5)
                lineSpace = 3;
            topSpace += lineSpace * borderWidth;
        }
        if (bottomLine != 0)
        {
            int lineSpace = 1;
            if (bottomLine == 5)
                lineSpace = 3;
            bottomSpace += lineSpace * borderWidth;
        }

        if (field.getTemplate().getShadow(field)) //Shadow
        {
            leftSpace += shadowWidth;
            bottomSpace += shadowWidth;
        }

        Vector lines = new Vector();

        //Provide a virtual width for the field, for the layoutText method
        //needs a width to compute the line breaks.
        Rectangle fieldBounds = field.getUnitBounds();
        Unit.convertUnitToPixel(fieldBounds);
        // If the pixel font converts back to fewer units than were asked for, the width shrinks in
        // the same ratio so the text still breaks in the same places. For example, fontSize 12
        // with fontSizeUnit 10 and width 300 gives virtualWidth 250.
        int fontSizeUnit = Unit.convertPixelToUnit(font.getSize());
        int virtualWidth = fieldBounds.width;
        if (fontSizeUnit < fontSize)
        {
            virtualWidth = fieldBounds.width * fontSizeUnit / fontSize;
        }
        //System fields of field type 14 are broken at commas.
        if (field.getObjectType() == 260
                && field.getTemplate().getFieldType(field) == 14)
        {
            guitools.Painter.layoutText(
                lines, field.getText(record), virtualWidth - leftSpace, font, ',');
        }
        else
        {
            guitools.Painter.layoutText(lines, field.getText(record), virtualWidth - leftSpace, font);
        }
        // Both properties must be present as JetEnumeration values, or the cast fails.
        int hTextAlign = ((JetEnumeration)field.getPropertyByName("HorizontalAlignment")).intValue();
        int vTextAlign = ((JetEnumeration)field.getPropertyByName("VerticalAlignment")).intValue();
        int align = RenderUtil.parseAlignment(hTextAlign,vTextAlign);

        JDSFieldSplitter fs = new JDSFieldSplitter(field, lines, font, align, topSpace, bottomSpace);
        fs.setRecord(record);

        return fs;
    }

    /**
     * Returns a new field for the piece that starts at startYPx and fits in availHeight (both in
     * units). The piece gets height 0 when less than one line fits. probeOnly leaves lastEndLine
     * unchanged, so the same split can be repeated for real.
     */
    public DSField split(int startYPx, int availHeight, boolean probeOnly)
    {
        DSField splittedField = null;
        int startLine = 0;

        int h;
        if (highPrecision)
        {
            // Adding 0.5 before rounding rounds up: 13.2 px gives 14, and a whole 13.0 px also
            // gives 14. computeLines uses the same rounding.
            int charHeight = Math.round(TextBreaker.charsHeight("j", font,highPrecision) + 0.5F);
            h = Unit.convertPixelToUnit(charHeight);
        }
        else
        {
            h = Unit.convertPixelToUnit(TextBreaker.getDefaultToolkit().getFontMetrics(font).getHeight());
        }
        // Read before computeLines, which may overwrite lastEndLine.
        int oldLastEndLine = lastEndLine;
        switch (dsField.getObjectType())
        {
            case 257 :
                splittedField = new JDSField();
                break;
            case 258 :
                splittedField = new JDSDBField();
                break;
            case 260 :
                splittedField = new JDSSystemField(((DSSystemField)dsField).getValue());
                break;
            case 261 :
            {
                splittedField = new JDSParameterField();
                DbValue value = ((DSParameterField)dsField).getValue();
                if (value != null)
                {
                    ((DSParameterField)splittedField).setValue(((DbValue)value.clone()));
                }
                else
                {
                    if (((DSParameterField)dsField).isShowAll())
                    {
                        ((DSParameterField)splittedField).setStrValue("All");
                    }
                    else
                    {
                        ((DSParameterField)splittedField).setShowArray(true);
                        ((DSParameterField)splittedField).setStrValue(dsField.getText(record));
                    }
                }
                break;
            }
            default :
                break;
        }
        // dsField must have one of the four object types above.
        splittedField.setLocale(dsField.getLocale());
        splittedField.setTimeZone(dsField.getTimeZone());

        splittedField.setTemplate(dsField.getTemplate());
        splittedField.setStretchHeight(dsField.getStretchHeight());
        splittedField.setStartYPos(startYPx);
        
        splittedField.setLink(dsField.getLinkComm(),dsField.getLinkPage(),dsField.getLinkCondition());
        
        int result[] =
            computeLines(
                lines,
                font,
                alignment,
                topSpace,
                bottomSpace,
                Unit.convertUnitToPixel(startYPx),
                Unit.convertUnitToPixel(dsField.getHeight()),
                Unit.convertUnitToPixel(availHeight),
                probeOnly);

        int[][] lineBreakPos = dsField.getLineBreakPos();
        // With no break positions, the whole text counts as one segment running from 0 to the text
        // length.
        if(lineBreakPos == null)
        {
            lineBreakPos = new int[1][2];
            lineBreakPos[0][0] = 0;
            lineBreakPos[0][1] = Painter.adjustString(dsField.getText(record)).length();
        }
        // With a single segment, a piece that must show no text gets a copy of it with end 0. On
        // the first call this happens only for alignments other than 1, 2, 3 and 10, and only when
        // the space is at most one line high; lastEndLine 2 marks that case. On a later call that
        // mark is cleared and the full segment is kept; otherwise the empty copy is used.
        if(lineBreakPos.length == 1)
        {
            int[][] gLineBreakPos = new int[1][2];
            gLineBreakPos[0][0] = lineBreakPos[0][0];
            gLineBreakPos[0][1] = 0;
            boolean flow = false;
            if(alignment == 1 ||
                alignment == 2 ||
                alignment == 3 ||
                alignment == 10)
                flow = true;

            if(oldLastEndLine == -1)
            {
                if(!flow && availHeight <= h)
                {
                    lineBreakPos = gLineBreakPos;
                    lastEndLine = 2;
                }
            }
            else
            {
                if(lastEndLine == 2)
                    lastEndLine = -1;
                else
                    lineBreakPos = gLineBreakPos;
            }
        }
        else
        {
            // When the previous split ended on the last segment, that segment's end is zeroed in a
            // new array, so the array read from dsField is never written.
            if(oldLastEndLine == lineBreakPos.length-1)
            {
                int length = lineBreakPos.length;
                int[][] gLineBreakPos = new int[length][2];
                for(int i=0; i<length; i++)
                {
                    gLineBreakPos[i][0] = lineBreakPos[i][0];
                    gLineBreakPos[i][1] = lineBreakPos[i][1];
                }
                lineBreakPos = gLineBreakPos;
                	lineBreakPos[oldLastEndLine][1] = 0;
            }        
        }
        splittedField.setHeight(Unit.convertPixelToUnit(result[0]));
        splittedField.setWidth(dsField.getWidth());

		splittedField.setLineBreakPos(lineBreakPos);
        
		// startLine is the first line of this piece: one past the previous last line, clamped to
		// the last segment index.
		startLine = result[1];
		if(result[2] >= 0)
		    startLine++;
				
		if(startLine >= lineBreakPos.length)
                    startLine = lineBreakPos.length-1;

        splittedField.setStartLine(startLine);
        splittedField.setEndLine(result[2]);
        if (dsField.getObjectType() == 258
                && ((DSDBField)dsField).isCanBeSaveDbValue())
        {
            ((DSDBField)splittedField).setCanBeSaveDbValue(true);
            ((DSDBField)splittedField).setValue(((DSDBField)dsField).getValue());
        }

        splittedField.setTemplateIndex((short)((JRObjectTemplate)dsField.getTemplate()).getTemplateIndex());
        splittedField.getHeight();
        if(splittedField.getHeight()<0)
            splittedField.setHeight(0);

        // When not probing, result[2] is an absolute index, so the previous last line is
        // subtracted to get this piece's line count. When probing, result[2] is already that
        // count.
        int curLine = 0;
        if(!probeOnly)
            curLine = result[2] - (result[1] == -1 ? 0 : result[1]);
        else
            curLine = result[2];
        // The order matters: an empty piece first gets one line height, then is capped at
        // availHeight, and anything below one line becomes 0. With availHeight under h the result
        // is always 0.
        if (curLine == 0 && splittedField.getHeight() == 0)
        {
            splittedField.setHeight(h);
        }
        if (splittedField.getHeight() > availHeight )
        {
            splittedField.setHeight(availHeight);
        }
        if (splittedField.getHeight() < h )
        {
            splittedField.setHeight(0);
        }
        return splittedField;
    }

    //Last line placed by a non-probing split, -1 before the first one.
    private int lastEndLine = -1;

    /**
     * @param lines       The list of lines.
     * @param font        The font in which the text is rendered.
     * @param alignment   The alignment of the lines.
     * @param topSpace    The top spacing between the beginning of the available
     *                    space and the first line.
     * @param bottomSpace The bottom spacing between the end of the available
     *                    space and the last line.
     * @param paintY      The y position where the painting begins.
     * @param height      The total height of the field.
     * @param availHeight The available height that can be used.
     * @param probeOnly   If true, the remembered last line is not updated.
     * @return            An array of three values in which the used height and the starting and ending line is returned.
     * <br> [0] = used height.
     * <br> [1] = last line printed before (index starts from 0).
     * <br> [2] = last line printed (index starts from 0).
     */
    private int[] computeLines(Vector lines, Font font, int alignment, int topSpace, int bottomSpace, int paintY, int height, int availHeight, boolean probeOnly)
    {
        int anzLines = lines.size();
        int result[] = { 0, -1, -1 };
        int yPos;
        int maxAscent = 0;
        int natHeight;
        // After a non-probing split has placed lines, space is counted from the top of the page
        // without topSpace or alignment offset.
        boolean hasPrevious = (lastEndLine >= 0);
        float hD = 0.0f;
        float lineHeight;

        if(highPrecision)
        {
            hD = TextBreaker.charsHeight("j", font,highPrecision);
            // Natural text height, e.g. 5 lines at hD 13.2 give 5 * 14 = 70.
            natHeight = anzLines * Math.round(hD + 0.5F);
        }
        else
        {
            FontMetrics fm;
            if (font instanceof JFont)
            {
                fm = ((JFont)font).getFontMetrics();
            }
            else
            {
                fm  = Toolkit.getDefaultToolkit().getFontMetrics(font);
            }
            maxAscent   = fm.getMaxAscent();

            lineHeight  = fm.getHeight();
            hD = lineHeight;
            // Leading is subtracted once because there is no gap after the last line: 3 lines of
            // height 15 with leading 2 give 43.
            natHeight = (int)(anzLines * lineHeight - fm.getLeading());
        }
        yPos = topSpace;
        // vAlign is free space added below the text only once the last line is reached.
        int vAlign = 0;
        switch (alignment)
        {
            //Top: the free space is left below the text.
            case 1 :
            case 2 :
            case 3 :
            case 10 :
                vAlign = Math.max(0, height - topSpace-bottomSpace - natHeight);
                break;
            //Vertically centered.
            case 4 :
            case 5 :
            case 6 :
            case 11 :
                yPos += Math.max(0, (height - topSpace-bottomSpace - natHeight )/2 );
                vAlign = Math.max(0, (height - topSpace-bottomSpace - natHeight )/2);
                break;
            //Bottom: the free space is put above the text.
            case 7 :
            case 8 :
            case 9 :
            case 12 :
                yPos += Math.max(0, height-topSpace-bottomSpace - natHeight);
                vAlign = 0;
                break;
            default :
                break;
        }

        // In this case result[1] and result[2] stay -1.
        if (yPos >= paintY + availHeight) //Nothing fits: the whole available height is used.
        {
            result[0] = availHeight;
        }
        else
        {
            // The first line's ascent does not fit, so no line is placed. The height used is yPos
            // clamped at 0, or all of availHeight for empty text.
            if(yPos+maxAscent>=paintY+availHeight)
            {
                if(yPos<0)
                    yPos=0;
                if (anzLines == 0)
                    result[0] = availHeight;
                else
                    result[0] = yPos;
            }
            else
            {
                result[0] = yPos; //Return the used height.
                result[1] = lastEndLine; //Return the lastly printed line as the index that has already been printed (zero-based)
                //Calculate the maximum number of lines fit in the available height.

                int lineIdx = 0;
                // Later pieces give all of availHeight to lines, while the first one subtracts
                // yPos. With availHeight 100, yPos 10 and hD 20, that is 4 lines first and 5
                // later.
                if(paintY > 0)
                    lineIdx = (int) (availHeight / hD);
                else
                    lineIdx = (int) (((float) (availHeight - yPos)) / hD);
                    
                // Never more lines than remain: anzLines - 1 - lastEndLine after a previous piece,
                // anzLines before it.
                lineIdx = hasPrevious ? Math.min(lineIdx, anzLines - 1 - lastEndLine) : Math.min(lineIdx, anzLines);

                if (highPrecision)
                    result[0] = (int) (result[0] + (hD + 0.5F) * lineIdx);
                else
                    result[0] = (int) (result[0] + hD * lineIdx);
                
                // The top space was already used by an earlier piece.
                if(hasPrevious)
                    result[0] -= yPos;
                // On the first piece the count becomes a zero-based index by subtracting 1. Later
                // pieces add the count to the previous last index: a previous last of 4 plus 3
                // lines gives 7.
                int offset = hasPrevious?0:1;
                result[2] = lineIdx-offset;
                if(result[1]>0 && !probeOnly)
                    result[2] += result[1];

                //The last line is reached: add the bottom and alignment spacing.
                if (result[1] + lineIdx - offset == anzLines - 1 || lineIdx - offset == anzLines - 1)
                {
                    // Bottom space and alignment space are added only while they keep the end
                    // inside the available space. The total is then capped at the rest of the
                    // field and at availHeight.
                    if(result[0] + bottomSpace < paintY+availHeight)
                        result[0] += bottomSpace;
                    if(result[0] + vAlign < paintY+availHeight)
                        result[0] += vAlign;

                    result[0] = Math.min(result[0], height-paintY);
                    result[0] = Math.min(result[0], availHeight);
                }
            }
        }
        // Only non-probing calls advance lastEndLine.
        if (!probeOnly)
            lastEndLine = result[2];
        return result;
    }

	public void setHighPrecision(boolean highPrecision)
	{
		this.highPrecision = highPrecision;
	}

    public JRecord getRecord() {
        return record;
    }


    public void setRecord(JRecord record) {
        this.record = record;
    }
}
