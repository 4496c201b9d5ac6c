/*
 * Lays out the rich-text content of a report text object and turns the laid-out result into report
 * data objects that the engine can render. getDynTemplates first reads the object's rich-text tree
 * into rtfinst and builds tmpls, a map from each text run, field destination, keyword or picture
 * to a report template. createJRObjectResult then takes a recycled container and, unless the
 * object is suppressed, calls layoutHeight. layoutHeight swaps resolved field text into the tree,
 * lays it out in pixels, copies the document and paragraph formats, walks the holders into the
 * container, and then restores the original field templates. Pixel/unit conversions throughout use
 * the single class-wide resolution.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.JRInterruptedException;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Its fields carry state between calls. getDynTemplates reads rpt, so rpt must already be set
 * before it runs. layoutHeight and buildFieldDests read rtfinst, fldtmpls and tmpls, and only
 * getDynTemplates fills those. After clearMem, tmpls is null, so the instance cannot be used
 * again.
 */
class JTextObjCreater {
    final int TEXTOBJRESOLUTION = 72;
    final int TWIPINPIXEL = 20;
    /**
     * Rich-text tree taken from the template in getDynTemplates; it is laid out, and for the
     * duration of one layout its field destinations hold NormalField objects.
     */
    RtfDest rtfinst;
    /**
     * Field destinations captured in getDynTemplates; buildFieldDests pairs them with rtfinst's
     * destinations by index.
     */
    Vector fldtmpls;
    /**
     * Keyed by FieldDest for runs owned by a field and by the leaf Obj otherwise; getDynTemplates
     * returns this same map object rather than a copy.
     */
    HashVector tmpls = new HashVector();
    JReportEngine engine;
    JetRptTextObject rpt;
    JRecord record;
    JDSTextObj dsContainer = null;
    private static JRLogger logger = JRLogger.getLogger(JTextObjCreater.class.getName());
    /**
     * Read once when the class loads; every pixel/unit conversion in this class uses it, so the
     * layout resolution set in layoutHeight should match it.
     */
    private static int resolution = Unit.getResolution();
    /**
     * Shadow width in pixels; contentBounds subtracts it from the width and height when the
     * template has a shadow.
     */
    public static final int iShadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
    /**
     * Extra pixels given to the current run of text. mergeFollowingChars adds the expand width of
     * each holder it absorbs, and a nonzero value selects splitting the field at its spaces.
     */
    int lineExpandWidth;

    /**
     * Builds the result for one text object and record. It stores the template, engine and record
     * in fields, so calls on one instance must not overlap.
     */
    public final JRObjectResult createJRObjectResult(
            JReportEngine jreportengine,
            JetRptTextObject jetrpttextobject,
            JRecord jrecord,
            DSContainable dscontainable
    ) {
        rpt = jetrpttextobject;
        engine = jreportengine;
        record = jrecord;
        // Template and parent are set before getSuppressed and getAutoFit because both receive the
        // container as their first argument.
        dsContainer = (JDSTextObj)jreportengine.getRecycler().recycleADSObject(jetrpttextobject.getObjectType());
        dsContainer.setTemplate(jetrpttextobject);
        dsContainer.setParent(dscontainable);
        // A suppressed object is returned without any layout and keeps its template size.
        if (!jetrpttextobject.getSuppressed(dsContainer, jrecord)) {
            int i = layoutHeight(dsContainer);
            // Auto-fit only grows the object. For a container 100 units high, a layout height of
            // 140 gives 140, while 80, or -1 from a failed layout, leaves it at 100.
            if (jetrpttextobject.getAutoFit(dsContainer, jrecord))
                dsContainer.setHeight(Math.max(dsContainer.getHeight(), i));
        }
        return dsContainer;
    }

    /**
     * Returns the laid-out height in units, or -1 when layout fails or does not complete; the
     * children are added to the container as a side effect.
     */
    private int layoutHeight(DSContainer container) {
        int height = -1;
        // Holds the lock on the template while templates in tmpls and destinations in rtfinst are
        // temporarily changed, so getDynTemplates and other layouts of the same template cannot
        // see them half-changed.
        synchronized(rpt) {
            // Maps each NormalField installed by buildFieldDests to the template it displaced, so
            // applyFieldDests can put the templates back.
            Hashtable hashtable = new Hashtable();
            try {
                buildFieldDests(hashtable);
                PageHolder pageholder = new PageHolder();
                // Holder metrics are computed at the PDFUnit resolution, which is why every result
                // below is converted back with PDFUnit.
                rtfinst.setResolution(PDFUnit.getResolution());
                pageholder.setRtf(rtfinst);
                // Border width in pixels; contentBounds uses it for insets, and buildFields adds
                // it twice to the content height.
                int j = PDFUnit.convertUnitToPixel(rpt.iNBorderWidth);
                Rectangle rectangle = toPixelBounds(container);
                Rectangle rectangle1 = contentBounds(j, rectangle);
                layoutPage(pageholder, rectangle, rectangle1);
                setDocAndParaFormats((DSTextObj)container, rtfinst);
                // If layout did not succeed, no children are built and the height stays -1.
                if (pageholder.layoutOk)
                    height = buildFields(container, pageholder, j);
                applyFieldDests(hashtable);
                // Releases the holder tree; this happens only on the success path.
                pageholder.removeAll();
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "get JRInterruptedException ", e);
                }
                // Interrupts are logged and rethrown so an engine stop propagates; any other
                // exception is only logged, and the method then returns -1.
                throw e;
            } catch (Exception exception) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, exception);
                }
            }
            // A second restore pass, outside the first try block, so the original templates go
            // back even when an exception skipped the first pass.
            try {
                applyFieldDests(hashtable);
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "get JRInterruptedException ", e);
                }
                throw e;
            } catch (Exception exception) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, exception);
                }
            }
        }
        return height;
    }

    /**
     * Walks the laid-out holder tree (page, paragraph, line, tab, text), adds a data object to the
     * container for each picture holder, and tracks line numbers, paragraph numbers and per-line
     * horizontal shifts. The returned height is fixed before the walk begins.
     */
    private int buildFields(DSContainer dscontainer, PageHolder pageholder, int i) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // Content height plus the top and bottom border, in units. For example, 180 px of content
        // with a 2 px border gives 184 px, which is then converted.
        int j = PDFUnit.convertPixelToUnit(pageholder.getContentSize().height + 2 * i, resolution);
        // Accumulated horizontal shift in pixels for each line, keyed by the line's top y, so
        // fields later on a line move right by the widening of earlier ones.
        Hashtable hashtable = new Hashtable();
        DSField lastField = null;
        // k is the right edge in pixels used as the alignment reference for line ends; it stays 0
        // until the first line that ends in a field.
        int k = 0;
        int l = -1;
        int i1 = -1;
        ParaHolder paraholder = (ParaHolder)pageholder.getHead();
        LineHolder lineholder = (LineHolder)paraholder.getHead();
        TabHolder tabholder = (TabHolder)lineholder.getHead();
        TextHolder textholder = (TextHolder)tabholder.getHead();
        // Paragraph index, incremented each time the walk enters the next paragraph holder.
        int j1 = 0;
        do {
            if (textholder == null)
                break;
            // Character, space and tab holders are handled here and pictures below; any other
            // holder is skipped but still advances the walk.
            if ((textholder instanceof CharsHolder) || (textholder instanceof ChrSpaceHolder) || (textholder instanceof ChrTabHolder)) {
                TextHolder textholder1 = null;
                Obj chr = textholder.chr;
                if ((chr instanceof ChrObj)) {
                    JRObjectTemplate jrobjecttemplate = templateOf(chr);
                    DSField jdsfield = null;
                    if (jdsfield != null) {
                        initField(textholder, jrobjecttemplate, jdsfield, offsetFor(hashtable, textholder));
                        if ((textholder instanceof CharsHolder)) {
                            if (((CharsHolder)textholder).getExpandWidth() == 0) {
                                lineExpandWidth = 0;
                                if ((jrobjecttemplate instanceof JetRptTextField))
                                    textholder1 = mergeFollowingChars(jrobjecttemplate, jdsfield, textholder1, textholder, tabholder);
                            } else {
                                lineExpandWidth = ((CharsHolder)textholder).getExpandWidth();
                                if ((jrobjecttemplate instanceof JetRptTextField))
                                    textholder1 = mergeFollowingChars(jrobjecttemplate, jdsfield, textholder1, textholder, tabholder);
                            }
                        } else {
                            lineExpandWidth = 0;
                            if ((jrobjecttemplate instanceof JetRptTextField))
                                textholder1 = mergeFollowingChars(jrobjecttemplate, jdsfield, textholder1, textholder, tabholder);
                        }
                        if (shadowWidth(chr, textholder) != 0) {
                            Integer integer = new Integer(textholder.getBounds().y);
                            putOffset(hashtable, integer, (Integer)hashtable.get(integer), offsetFor(hashtable, textholder), shadowWidth(chr, textholder));
                        }
                        applyMetrics(jdsfield, textholder.getBounds(), shadowWidth(chr, textholder), textholder);
                        if (i1 != textholder.getBounds().y + textholder.getBaseline()) {
                            i1 = textholder.getBounds().y + textholder.getBaseline();
                            l++;
                        }
                        jdsfield.setLineNum(l);
                        lastField = jdsfield;
                        if (lineExpandWidth == 0) {
                            dscontainer.add(jdsfield);
                            jdsfield.setTextObjParaFmtNO(j1);
                        } else {
                            jdsfield.setTextObjParaFmtNO(j1);
                            DSField adsfield[] = splitFieldAtSpaces(jdsfield, lineExpandWidth);
                            for (int i2 = 0; i2 < adsfield.length; i2++) {
                                dscontainer.add(adsfield[i2]);
                                adsfield[i2].setTextObjParaFmtNO(j1);
                            }
                        }
                        if (textholder1 != null)
                            textholder = textholder1;
                    }
                } else if (Obj.isTab(chr)) {
                    JRObjectTemplate jrobjecttemplate1 = (JRObjectTemplate)tmpls.get(chr);
                    DSField jdsfield1 = null;
                    if (jdsfield1 != null) {
                        jdsfield1.setTemplate(jrobjecttemplate1);
                        String s = ((ChrTabHolder)textholder).getLeaderString();
                        ((JetRptTextField)tmpls.get(chr)).sNText = s;
                        String s1 = ((ChrTabHolder)textholder).getPrintText();
                        jdsfield1.setStartChar((short)0);
                        jdsfield1.setCharLength((short)s1.length());
                        Rectangle rectangle1 = textholder.getBounds();
                        Integer integer1 = new Integer(rectangle1.y);
                        Integer integer2 = (Integer)hashtable.get(integer1);
                        int i3 = 0;
                        if (integer2 != null)
                            i3 = integer2.intValue();
                        jdsfield1.setX(PDFUnit.convertPixelToUnit(rectangle1.x + i3, resolution));
                        jdsfield1.setY(PDFUnit.convertPixelToUnit(rectangle1.y, resolution));
                        int j3 = 0;
                        if ((jrobjecttemplate1 instanceof JetRptField)) {
                            int i4 = ((JetRptField)jrobjecttemplate1).iNFontSize;
                            int j4 = Unit.convertUnitToPixel(i4, Unit.getResolution());
                            int k4 = (int)((((double)i4 * (double)resolution) / 5760D - (double)Holder.twipToScreen(j4 * 20)) * (double)rectangle1.width / (((double)i4 * (double)resolution) / 5760D));
                            if (k4 < 0)
                                k4 = 0;
                            j3 = k4;
                        }
                        jdsfield1.setWidth(PDFUnit.convertPixelToUnit(rectangle1.width + j3, resolution));
                        jdsfield1.setHeight(PDFUnit.convertPixelToUnit(rectangle1.height, resolution));
                        if (j3 != 0) {
                            if (integer2 != null)
                                hashtable.put(integer1, new Integer(j3 + i3));
                            else
                                hashtable.put(integer1, new Integer(j3));
                        }
                        jdsfield1.setBaseline(PDFUnit.convertPixelToUnit(textholder.getBaseline(), resolution));
                        jdsfield1.setUnderlineWidth(PDFUnit.convertPixelToUnit(textholder.getUnderlineWidth(), resolution));
                        jdsfield1.setStrikeline(PDFUnit.convertPixelToUnit(textholder.getStrikeline(), resolution));
                        jdsfield1.setStrikelineWidth(PDFUnit.convertPixelToUnit(textholder.getStrikelineWidth(), resolution));
                        if (i1 != rectangle1.y + textholder.getBaseline()) {
                            i1 = rectangle1.y + textholder.getBaseline();
                            l++;
                        }
                        jdsfield1.setLineNum(l);
                        dscontainer.add(jdsfield1);
                        jdsfield1.setTextObjParaFmtNO(j1);
                    }
                    // Clearing lastField means a tab after the last text on a line turns off
                    // right-edge alignment for that line.
                    lastField = null;
                }
            } else if ((textholder instanceof PictHolder)) {
                JRObjectTemplate jrobjecttemplate2 = (JRObjectTemplate)tmpls.get(textholder.chr);
                JDSPicture dspicture = (JDSPicture)engine.getRecycler().recycleADSObject(jrobjecttemplate2.getObjectType());
                dspicture.setTemplate(jrobjecttemplate2);
                Rectangle rectangle2 = textholder.getBounds();
                dspicture.setX(PDFUnit.convertPixelToUnit(rectangle2.x, resolution));
                dspicture.setY(PDFUnit.convertPixelToUnit(rectangle2.y, resolution));
                dspicture.setWidth(PDFUnit.convertPixelToUnit(rectangle2.width, resolution));
                dspicture.setHeight(PDFUnit.convertPixelToUnit(rectangle2.height, resolution));
                // Stretch height takes the pixel height, while every other setter here is given
                // converted units.
                dspicture.setStretchHeight(rectangle2.height);
                dscontainer.add(dspicture);
                dspicture.setTextObjParaFmtNO(j1);
                // A picture after the last text likewise turns off right-edge alignment for that
                // line.
                lastField = null;
            }
            // Moves to the next text holder, then to the next tab holder's head, then (after the
            // line-end step) to the next line, then to the next paragraph. Heads are cast and
            // dereferenced without null checks, so every paragraph, line and tab holder reached
            // must have a first child.
            TextHolder lastHolder = textholder;
            textholder = (TextHolder)textholder.getNext();
            if (textholder != null)
                continue;
            tabholder = (TabHolder)tabholder.getNext();
            if (tabholder != null) {
                textholder = (TextHolder)tabholder.getHead();
                continue;
            }
            // end of line: line up the last field's right edge with the previous line's when they differ only slightly
            if (lastField != null) {
                Rectangle rectangle3 = lastHolder.getBounds();
                Integer integer3 = new Integer(rectangle3.y);
                Integer integer4 = (Integer)hashtable.get(integer3);
                int j2 = integer4 != null ? integer4.intValue() : 0;
                // When the line-end edge is within 3 px of the reference, the last field is nudged
                // onto it; otherwise the edge becomes the new reference. With k=300, an edge at
                // 302 shifts the field left by 2 px and keeps k at 300, while an edge at 310 sets
                // k to 310.
                if (k > 0) {
                    int l2 = (rectangle3.x + rectangle3.width + j2) - k;
                    if (Math.abs(l2) > 3) {
                        k = rectangle3.x + rectangle3.width + j2;
                    } else if (l2 != 0) {
                        lastField.setX(lastField.getX() - PDFUnit.convertPixelToUnit(l2, resolution));
                    }
                } else {
                    k = rectangle3.x + rectangle3.width + j2;
                }
                lastField = null;
            }
            lineholder = (LineHolder)lineholder.getNext();
            if (lineholder != null) {
                tabholder = (TabHolder)lineholder.getHead();
                textholder = (TextHolder)tabholder.getHead();
                continue;
            }
            paraholder = (ParaHolder)paraholder.getNext();
            if (paraholder == null)
                break;
            j1++;
            lineholder = (LineHolder)paraholder.getHead();
            tabholder = (TabHolder)lineholder.getHead();
            textholder = (TextHolder)tabholder.getHead();
        } while (true);
        return j;
    }

    // Splits a justified field into one field per word, spreading the extra width over the spaces.
    private DSField[] splitFieldAtSpaces(DSField dsfield, int i) {
        String s = dsfield.toString();
        int j = countSpaces(s);
        int ai[] = new int[j];
        distributeExtra(ai, i);
        ArrayList arraylist = new ArrayList(ai.length + 1);
        // The string is read again after countSpaces; one trailing space is then removed, matching
        // countSpaces, so the table has one slot per inner space.
        s = dsfield.toString();
        int p;
        if (s.charAt(s.length() - 1) == ' ')
            s = s.substring(0, s.length() - 1);
        short word1 = 0;
        short word3 = 0;
        String s1 = s;
        int k = dsfield.getX();
        // The flag becomes true once a non-space character is seen, so a run of spaces closes the
        // previous word only once and is carried by the next segment.
        boolean flag = false;
        for (short word2 = 0; word2 < s1.length(); word2++) {
            char c = s1.charAt(word2);
            if (c == ' ') {
                if (flag) {
                    DSField dsItem = (DSField)dsfield.copyObject();
                    // Start character is relative to the original field, so the word offset is
                    // added to the copied start.
                    dsItem.setStartChar(new Integer(dsItem.getStartChar() + word1).shortValue());
                    dsItem.setCharLength(word3);
                    // X adds the extra pixels belonging to this segment's spaces, and k advances
                    // by the segment's full width, extra pixels included.
                    int l = k + PDFUnit.convertPixelToUnit(extraSpaceWidth(dsfield, s1, word1, word3, ai), resolution);
                    dsItem.setX(l);
                    int k1 = PDFUnit.convertPixelToUnit(segmentWidth(dsfield, s1, word1, word3, ai), resolution);
                    dsItem.setWidth(k1);
                    k += k1;
                    word1 += word3;
                    word3 = 0;
                    arraylist.add(dsItem);
                    flag = false;
                }
            } else {
                flag = true;
            }
            word3++;
        }

        // The text after the last inner space becomes the final segment, so a field with no inner
        // spaces yields exactly one copy.
        DSField dsField = (DSField)dsfield.copyObject();
        dsField.setStartChar(new Integer(dsField.getStartChar() + word1).shortValue());
        dsField.setCharLength(word3);
        int i1 = k + PDFUnit.convertPixelToUnit(extraSpaceWidth(dsfield, s1, word1, word3, ai), resolution);
        dsField.setX(i1);
        dsField.setWidth(PDFUnit.convertPixelToUnit(segmentWidth(dsfield, s1, word1, word3, ai), resolution));
        arraylist.add(dsField);

        DSField adsfield[] = new DSField[arraylist.size()];
        for (p = 0; p < arraylist.size(); p++) {
            adsfield[p] = (DSField)arraylist.get(p);
        }

        return adsfield;
    }

    /**
     * Width in pixels of characters i to i+j of s, drawn in the field's own font, plus the extra
     * pixels assigned to the spaces in that range.
     */
    private int segmentWidth(DSField dsfield, String s, short i, short j, int ai[]) {
        String s1 = s.substring(i, i + j);
        // Style bits are 1 for bold and 2 for italic, the same values as Font.BOLD and
        // Font.ITALIC. The size is converted from units to pixels.
        Font font = FontSets.getFont(dsfield.getTemplate().getFontFace(dsfield), (dsfield.getTemplate().getBold(dsfield) ? 1 : 0) | (dsfield.getTemplate().getItalic(dsfield) ? 2 : 0), toPixels(dsfield.getTemplate().getFontSize(dsfield)));
        int k = TextBreaker.charsWidth(s1, font, Unit.getResolution());
        int l = extraSpaceWidth(dsfield, s, i, j, ai);
        return k + l;
    }

    /**
     * Natural pixel width of the field's whole text in its own font, without any justification
     * extra.
     */
    private int measureFieldWidth(DSField dsfield) {
        String s = dsfield.toString();
        Font font = FontSets.getFont(dsfield.getTemplate().getFontFace(dsfield), (dsfield.getTemplate().getBold(dsfield) ? 1 : 0) | (dsfield.getTemplate().getItalic(dsfield) ? 2 : 0), toPixels(dsfield.getTemplate().getFontSize(dsfield)));
        return TextBreaker.charsWidth(s, font, Unit.getResolution());
    }

    // Sums the extra pixels given to the spaces inside the segment [i, i + j).
    private int extraSpaceWidth(DSField dsfield, String s, short i, short j, int ai[]) {
        int k = 0;
        int l = 0;
        // l first counts the spaces before the segment so that it indexes the right slot. For
        // s="ab cd ef" and ai=[2,1], the segment " ef" starting at 5 has one space before it, so
        // it adds ai[1]=1.
        for (short i1 = 0; i1 < i; i1++) {
            if (s.charAt(i1) == ' ')
                l++;
        }
        for (short j1 = i; j1 < i + j; j1++) {
            if (s.charAt(j1) == ' ') {
                k += ai[l];
                l++;
            }
        }
        return k;
    }

    /**
     * Unit-to-pixel conversion at the class-wide resolution.
     */
    private int toPixels(int i) {
        return PDFUnit.convertUnitToPixel(i, resolution);
    }

    private String describeCounts(int ai[]) {
        String s = "";
        int i = 0;
        for (int j = 0; j < ai.length; j++) {
            i += ai[j];
            s = s + " NO" + j + "=" + ai[j];
        }

        return "Total=" + i + " Count=" + ai.length + s;
    }

    private String describeLengths(String as[]) {
        String s = "";
        int i = 0;
        for (int j = 0; j < as.length; j++) {
            i += as[j].length();
            s = s + " NO" + j + "=" + as[j].length();
        }

        return "Total=" + i + " Count=" + as.length + s;
    }

    private void padEnds(String as[], int i) {
        int j = 0;
        for (; i > 0; i--) {
            as[j] = as[j] + " ";
            j++;
            if (j == as.length)
                j = 0;
        }

    }

    /**
     * Spreads i extra pixels one at a time over the slots, round-robin from slot 0. Seven pixels
     * over three slots give [3,2,2]. With no slots, or i at 0 or below, nothing changes.
     */
    private void distributeExtra(int ai[], int i) {
        int j = 0;
        for (; i > 0 && ai.length > 0; i--) {
            ai[j]++;
            j++;
            if (j == ai.length)
                j = 0;
        }

    }

    /**
     * Counts spaces, leaving out one trailing space: "a b c " gives 2. It reads the last
     * character, so the string must not be empty.
     */
    private int countSpaces(String s) {
        int i = 0;
        for (int j = 0; j < s.length(); j++) {
            if (s.charAt(j) == ' ')
                i++;
        }

        if (s.charAt(s.length() - 1) == ' ')
            i--;
        return i;
    }

    /**
     * Extra width for a field run; it is zero unless the run's template is a JetRptField.
     */
    private int shadowWidth(Obj chr, TextHolder textholder) {
        int i = 0;
        if ((templateOf(chr) instanceof JetRptField)) {
            i = trailingSpace(templateOf(chr), textholder.getBounds());
        }
        return i;
    }

    /**
     * Shift already recorded for the holder's line, or 0 when the line has none.
     */
    private int offsetFor(Hashtable hashtable, TextHolder textholder) {
        int i = 0;
        if (hashtable.get(new Integer(textholder.getBounds().y)) != null) {
            i = ((Integer)hashtable.get(new Integer(textholder.getBounds().y))).intValue();
        }
        return i;
    }

    /**
     * Width comes from measuring the text rather than from the holder's bounds; height, baseline
     * and line metrics come from the holder and are converted to units.
     */
    private void applyMetrics(DSField dsfield, Rectangle rectangle, int i, TextHolder textholder) {
        int j = measureFieldWidth(dsfield);
        dsfield.setWidth(PDFUnit.convertPixelToUnit(j, resolution));
        dsfield.setHeight(PDFUnit.convertPixelToUnit(rectangle.height, resolution));
        dsfield.setBaseline(PDFUnit.convertPixelToUnit(textholder.getBaseline(), resolution));
        dsfield.setUnderlineWidth(PDFUnit.convertPixelToUnit(textholder.getUnderlineWidth(), resolution));
        dsfield.setStrikeline(PDFUnit.convertPixelToUnit(textholder.getSelfStrikeline(), resolution));
        dsfield.setStrikelineWidth(PDFUnit.convertPixelToUnit(textholder.getStrikelineWidth(), resolution));
    }

    /**
     * Adds the new shift i to the line's existing total j, or stores i alone when the line has no
     * entry. For example, existing 3 plus new 2 stores 5.
     */
    private void putOffset(Hashtable hashtable, Integer integer, Integer integer1,int j, int i) {
        if (integer1 != null)
            hashtable.put(integer, new Integer(i + j));
        else
            hashtable.put(integer, new Integer(i));
    }

    /**
     * The gap between the exact scaled font size and its pixel-rounded size, taken as a fraction
     * of the exact size and applied to the run's width. The result is rounded, and negative
     * results are clamped to 0.
     */
    private int trailingSpace(JRObjectTemplate jrobjecttemplate, Rectangle rectangle) {
        int j = 0;
        int i = ((JetRptField)jrobjecttemplate).iNFontSize;
        int k = Unit.convertUnitToPixel(i, Unit.getResolution());
        int l = (int)Math.round(((((double)i * (double)resolution) / 5760D - (double)Holder.twipToScreen(k * 20)) * (double)rectangle.width) / (((double)i * (double)resolution) / 5760D));
        if (l < 0)
            j = 0;
        else
            j = l;
        return j;
    }

    // Merges following holders with the same style into the field; returns the last merged holder or null.
    private TextHolder mergeFollowingChars(JRObjectTemplate jrobjecttemplate, DSField dsfield, TextHolder textholder, TextHolder textholder1 , TabHolder tabholder) {
        // textholder starts as null and later holds the last holder absorbed; textholder1 is the
        // holder whose bounds grow.
        if (!(jrobjecttemplate instanceof JetRptTextField))
            return null;
        // The scan begins after the starting holder and may cross into later tab holders of the
        // same line, but never into the next line.
        TextHolder textholder3 = (TextHolder)textholder1.getNext();
        JetRptTextField jetrpttextfield = (JetRptTextField)jrobjecttemplate;
        do {
            // Stops at the first holder that is not a CharsHolder, or at the end of the line.
            if (textholder3 == null || !(textholder3 instanceof CharsHolder))
                break;
            Obj chr = textholder3.chr;
            if (isCharOrTab(chr)) {
                int i = charCount(textholder3, chr);
                JRObjectTemplate jrobjecttemplate1 = templateFor(textholder3, chr);
                // A run joins only if its template is also a text field with the same font,
                // colours and decorations.
                if (!(jrobjecttemplate1 instanceof JetRptTextField) || !sameStyle((JetRptField)jrobjecttemplate, (JetRptField)jrobjecttemplate1))
                    break;
                appendText(jetrpttextfield, jrobjecttemplate1);
                extendBounds(textholder1, textholder3);
                if (textholder3 instanceof CharsHolder)
                    lineExpandWidth += ((CharsHolder)textholder3).getExpandWidth();
                else if (textholder3 instanceof ChrSpaceHolder)
                    lineExpandWidth += ((ChrSpaceHolder)textholder3).getExpandWidth();
                // For the first absorbed run, the length is recomputed from the starting holder's
                // size; after that, it grows from the field's current length.
                updateCharLength(textholder1, dsfield, textholder, i);
                textholder = textholder3;
            }
            textholder3 = (TextHolder)textholder3.getNext();
            if (textholder3 == null && tabholder.getNext() != null) {
                tabholder = (TabHolder)tabholder.getNext();
                if (tabholder != null)
                    textholder3 = (TextHolder)tabholder.getHead();
            }
        } while (true);
        return textholder;
    }

    /**
     * Widens the first holder by the second's width; x, y and height are kept.
     */
    private void extendBounds(TextHolder textholder, TextHolder textholder1 ) {
        Rectangle rectangle = textholder.getBounds();
        rectangle.width += textholder1.getBounds().width;
        textholder.setBounds(rectangle);
    }

    /**
     * The identity check stops a template from appending its own text to itself.
     */
    private void appendText(JetRptTextField jetrpttextfield, JRObjectTemplate jrobjecttemplate) {
        if (jetrpttextfield != jrobjecttemplate)
            jetrpttextfield.sNText = jetrpttextfield.sNText + ((JetRptTextField)jrobjecttemplate).sNText;
    }

    /**
     * For example, a start holder of 4 characters followed by runs of 3 and 2 gives lengths 7 and
     * then 9.
     */
    private void updateCharLength(TextHolder textholder, DSField dsfield, TextHolder textholder1, int i) {
        if (textholder1 == null)
            dsfield.setCharLength((short)(textholder.chrSize + i));
        else
            dsfield.setCharLength((short)(dsfield.getCharLength() + i));
    }

    /**
     * Number of characters in a run: the holder size for text, the printed text length for a tab,
     * and 0 for anything else.
     */
    private int charCount(TextHolder textholder, Obj chr) {
        int i = 0;
        if ((chr instanceof ChrObj))
            i = textholder.chrSize;
        else if (Obj.isTab(chr))
            i = ((ChrTabHolder)textholder).getPrintText().length();
        return i;
    }

    private boolean isCharOrTab(Obj chr) {
        boolean flag = false;
        if ((chr instanceof ChrObj) || Obj.isTab(chr))
            flag = true;
        return flag;
    }

    /**
     * Like templateOf, but for a tab it also writes the tab's printed text into the shared
     * template, which changes that template for later readers.
     */
    private JRObjectTemplate templateFor(TextHolder textholder, Obj chr) {
        JRObjectTemplate jrobjecttemplate = null;
        if ((chr instanceof ChrObj)) {
            if (chr.getFldOwner() != null)
                jrobjecttemplate = (JRObjectTemplate)tmpls.get(chr.getFldOwner());
            else
                jrobjecttemplate = (JRObjectTemplate)tmpls.get(chr);
        } else if (Obj.isTab(chr)) {
            jrobjecttemplate = (JRObjectTemplate)tmpls.get(chr);
            ((JetRptTextField)jrobjecttemplate).sNText = ((ChrTabHolder)textholder).getPrintText();
        }
        return jrobjecttemplate;
    }

    /**
     * X includes the line's accumulated shift; y is the holder's top. Both are converted to units.
     */
    private void initField(TextHolder textholder, JRObjectTemplate jrobjecttemplate, DSField dsfield, int i) {
        dsfield.setTemplate(jrobjecttemplate);
        dsfield.setStartChar((short)textholder.startPos);
        dsfield.setCharLength((short)textholder.chrSize);
        dsfield.setX(PDFUnit.convertPixelToUnit(textholder.getBounds().x + i, resolution));
        dsfield.setY(PDFUnit.convertPixelToUnit(textholder.getBounds().y, resolution));
    }

    /**
     * Runs owned by a field map through their FieldDest; all other runs map through themselves.
     */
    private JRObjectTemplate templateOf(Obj chr) {
        FieldDest fielddest = chr.getFldOwner();
        Object obj = null;
        JRObjectTemplate jrobjecttemplate;
        if (fielddest != null)
            jrobjecttemplate = (JRObjectTemplate)tmpls.get(fielddest);
        else
            jrobjecttemplate = (JRObjectTemplate)tmpls.get(chr);
        return jrobjecttemplate;
    }

    /**
     * The page height is set to the largest int, so layout is never cut off vertically; the real
     * height is read afterward from the content size.
     */
    private void layoutPage(PageHolder pageholder, Rectangle rectangle, Rectangle rectangle1) {
        pageholder.setBounds(rectangle1.x, rectangle1.y, rectangle1.width, 0x7fffffff);
        pageholder.outerBounds = rectangle;
        pageholder.offx = 0;
        pageholder.offy = 0;
        pageholder.mtrcTmpl = rtfinst.chrMtrcTmpl;
        pageholder.doLayout();
    }

    /**
     * Converts the container's unit bounds to pixels field by field.
     */
    private Rectangle toPixelBounds(DSContainer dscontainer) {
        Rectangle rectangle = dscontainer.getUnitBounds();
        rectangle.x = PDFUnit.convertUnitToPixel(rectangle.x, resolution);
        rectangle.y = PDFUnit.convertUnitToPixel(rectangle.y, resolution);
        rectangle.width = PDFUnit.convertUnitToPixel(rectangle.width, resolution);
        rectangle.height = PDFUnit.convertUnitToPixel(rectangle.height, resolution);
        return rectangle;
    }

    // Area inside the borders and shadow; a border style of 5 takes three border widths.
    private Rectangle contentBounds(int i, Rectangle rectangle) {
        Rectangle rectangle1 = new Rectangle();
        rectangle1.width = rectangle.width;
        rectangle1.height = rectangle.height;
        int j = rpt.iNLeftLine;
        int k = rpt.iNTopLine;
        int l = rpt.iNRightLine;
        int i1 = rpt.iNBottomLine;
        boolean flag = rpt.bNShadow;
        if (j != 0)
            rectangle1.x = (j == 5 ? 3 : 1) * i;
        if (k != 0)
            rectangle1.y = (k == 5 ? 3 : 1) * i;
        rectangle1.width -= rectangle1.x + (flag ? iShadowWidth : 0);
        if (l != 0)
            rectangle1.width -= (l == 5 ? 3 : 1) * i;
        rectangle1.height -= rectangle1.y + (flag ? iShadowWidth : 0);
        if (i1 != 0)
            rectangle1.height -= (i1 == 5 ? 3 : 1) * i;
        return rectangle1;
    }

    /**
     * Two null colours count as equal; a single null does not.
     */
    private boolean sameColor(Color color, Color color1) {
        boolean flag = false;
        if (color == null) {
            if (color1 == null)
                flag = true;
        } else if (color1 != null && color.equals(color1))
            flag = true;
        return flag;
    }

    /**
     * Compares size, face, foreground, background, underline, strike-out, italic and bold; other
     * properties such as alignment are ignored. The first field's face must not be null.
     */
    private boolean sameStyle(JetRptField jetrptfield, JetRptField jetrptfield1) {
        if (jetrptfield.iNFontSize != jetrptfield1.iNFontSize)
            return false;
        if (!jetrptfield.sNFontFace.equals(jetrptfield1.sNFontFace))
            return false;
        if (!sameColor(jetrptfield.cNForeground, jetrptfield1.cNForeground))
            return false;
        if (!sameColor(jetrptfield.cNBackground, jetrptfield1.cNBackground))
            return false;
        if (jetrptfield.bNUnderline != jetrptfield1.bNUnderline)
            return false;
        if (jetrptfield.bNStrikeOut != jetrptfield1.bNStrikeOut)
            return false;
        if (jetrptfield.bNItalic != jetrptfield1.bNItalic)
            return false;
        if (jetrptfield.bNBold != jetrptfield1.bNBold)
            return false;
        else
            return true;
    }

    /**
     * Puts back the original template for every destination whose current field is a key in the
     * map; it does nothing when the map is empty.
     */
    private void applyFieldDests(Hashtable hashtable) {
        Vector vector = rtfinst.getFldDests();
        if (vector != null && hashtable.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                FieldDest fielddest = (FieldDest)vector.elementAt(i);
                Field field = (Field)hashtable.get(fielddest.getField());
                if (field != null)
                    fielddest.setField(field, false);
            }

        }
    }

    private void buildFieldDests(Hashtable hashtable) {
        Vector vector = new Vector();
        Vector vector1 = rtfinst.getFldDests();
        Vector vector2 = rpt.getChildren();
        int i = vector2.size();
        for (int j = 0; j < i; j++) {
            Object obj = vector2.elementAt(j);
            if (!(obj instanceof JRObjectTemplate))
                continue;
            try {
                JRObjectResult result = null;
                if (result != null && !((JRObjectTemplate)obj).getSuppressed(result, record))
                    vector.addElement(result);
            } catch(JRInterruptedException e){
                if (JRLog.isError(2)) {
                    JRLog.error(2, "get JRInterruptedException ", e);
                }
                throw e;
            } catch (Exception exception) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, exception);
                }
            }
        }

        // Pairs the captured destinations with rtfinst's destinations by index, so rtfinst must
        // have at least as many as fldtmpls.
        if (fldtmpls != null) {
            for (int l = 0; l < fldtmpls.size(); l++) {
                FieldDest fielddest1 = (FieldDest)vector1.elementAt(l);
                FieldDest fielddest2 = (FieldDest)fldtmpls.elementAt(l);
                JetRptField jetrptfield = (JetRptField)fielddest2.getField();
                // The field's text defaults to a single space when no matching data object is
                // found.
                String s1 = " ";
                for (int i1 = 0; i1 < vector.size(); i1++) {
                    DSField dsfield = (DSField)vector.elementAt(i1);
                    if (dsfield.getTemplate() == jetrptfield) {
                        s1 = fieldText(dsfield);
                        break;
                    }
                }

                // Builds a field whose instruction uses a fixed string and whose result shows the
                // resolved text, with each part taking the character format of the original. The
                // pairing is recorded before installing so it can be undone.
                NormalField normalfield = new NormalField(ChrObj.newChrObj(fielddest2.getInst().getObjValue("chrfmt"), new CharBuf("/*inst")), ChrObj.newChrObj(fielddest2.getRslt().getObjValue("chrfmt"), new CharBuf(s1)), rtfinst);
                hashtable.put(normalfield, jetrptfield);
                fielddest1.setField(normalfield, false);
            }

        }
    }

    /**
     * Text shown for a field inside a text object. Template text is used for type 257; database,
     * column and system values go through null handling and formatting. The result is never empty.
     */
    private final String fieldText(DSField dsfield) {
        int i = dsfield.getObjectType();
        String s;
        if (i == 257)
            s = dsfield.getTemplate().getText(dsfield);
        else {
            DbValue dbvalue = null;
            if (i == 258) {
                String s1 = (String)dsfield.getPropertyByName("RuntimeColumnName").getObject();
                dbvalue = record.getCell(s1);
                if (dbvalue.getColDesc().isGroupable()) {
                    Group group = null;
                    group.waitWholeReady();
                    record.refresh(false);
                    dbvalue = record.getCell(s1);
                }
            } else if ((dsfield instanceof DSDBField)) {
                dbvalue = ((DSDBField)dsfield).getValue();
                if ((dsfield instanceof DSSystemField)) {
                    DSSystemField dssystemfield = (DSSystemField)dsfield;
                    // System field type 13 values below 1000 are left-padded: 5 gets six spaces,
                    // 42 gets four, 123 gets two. Values of 1000 or more fall through to normal
                    // formatting.
                    if (dssystemfield.getTemplate().getFieldType(dssystemfield) == 13)
                        try {
                            int j = ((DbInteger)dbvalue).intValue();
                            if (j < 10)
                                return "      " + j;
                            if (j < 100)
                                return "    " + j;
                            if (j < 1000)
                                return "  " + j;
                        } catch(JRInterruptedException e){
                            if (JRLog.isError(2)) {
                                JRLog.error(2, "get JRInterruptedException ", e);
                            }
                            throw e;
                        }  catch (Exception exception) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, exception);
                            }
                        }
                }
            }
            // A missing or null value shows the template's display-null text, or "NULL" if none is
            // set or reading it fails.
            if (dbvalue == null || dbvalue.isNull()) {
                s = "NULL";
                try {
                    if (dsfield.getTemplate().getDisplayNull(dsfield) == null) {
                        s = "NULL";
                    } else {
                        s = dsfield.getTemplate().getDisplayNull(dsfield);
                    }
                } catch(JRInterruptedException e){
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "get JRInterruptedException ", e);
                    }
                    throw e;
                }   catch (Exception exception) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, exception);
                    }
                }
                // For type 260, the null text becomes a run of 'M' characters as long as the
                // longer of that text and the format. For example, a 10-character format gives ten
                // Ms.
                if (i == 260) {
                    String s2 = dsfield.getTemplate().getFormat(dsfield);
                    int k = Math.max(s.length(), s2.length());
                    s = "";
                    for (int i1 = 0; i1 < k; i1++)
                        s = s + "M";
                }
            } else {
                String s3 = dsfield.getTemplate().getFormat(dsfield);
                // An empty format string, or one equal to "null" in any case, means no formatting.
                // When no formatter exists for the SQL type, the value's plain string is used.
                if (s3 != null && !s3.equals("") && !s3.equalsIgnoreCase("null")) {
                    DbValueFormat dbvalueformat = ReportFormat.getOneFormat(dbvalue.getSqlType(), s3);
                    if (dbvalueformat != null)
                        s = dbvalueformat.format(dbvalue);
                    else
                        s = dbvalue.toString();
                } else {
                    s = dbvalue.toString();
                }
            }
        }
        // An empty result becomes one space so the text object always has a run to lay out.
        if (s == null || s.length() == 0)
            return " ";
        s = DSField.convertTextForTextObject(s);
        return s;
    }

    /**
     * Builds tmpls from the template's rich text and leaves rtfinst and fldtmpls set for
     * layoutHeight. Entries are added to the existing map, so calling this again adds to what is
     * already there.
     */
    public HashVector getDynTemplates() {
        synchronized(rpt) {
            RtfDest rtfdest = rpt.rtfProp.get();
            Holder.versionConvert(rtfdest);
            fldtmpls = rtfdest.getFldDests();
            rtfinst = rtfdest;
            DocObj docobj = (DocObj)rtfinst.getHead();
            SecObj secobj = (SecObj)docobj.getHead();
            ParObj parobj = (ParObj)secobj.getHead();
            // Visits leaves starting at the first paragraph's first object. Each ChrObj becomes a
            // field template, a picture template or a plain text template, in that order of
            // precedence.
            for (Obj chr = (Obj)parobj.getHead(); chr != null; chr = chr.getNextLeaf()) {
                JetObject jetobject = null;
                if ((chr instanceof ChrObj)) {
                    FieldDest fielddest = chr.getFldOwner();
                    if (fielddest != null) {
                        jetobject = (JetObject)fielddest.getField();
                        tmpls.put(fielddest, jetobject);
                    } else if ((((ChrObj)chr).getHead() instanceof PictDest)) {
                        jetobject = new JetRptPicture();
                        ((PictDest)((ChrObj)chr).getHead()).getImg();
                        Rectangle rectangle = ((PictDest)((ChrObj)chr).getHead()).getBounds();
                        ((JetRptPicture)jetobject).iNX = rectangle.x;
                        ((JetRptPicture)jetobject).iNY = rectangle.y;
                        ((JetRptPicture)jetobject).iNWidth = rectangle.width;
                        ((JetRptPicture)jetobject).iNHeight = rectangle.height;
                        tmpls.put(chr, jetobject);
                    } else {
                        jetobject = new JetRptTextField();
                        String s = chr.getText().toString();
                        // Text marked with the caps format is stored uppercased.
                        if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps"))
                            s = s.toUpperCase();
                        ((JetRptTextField)jetobject).sNText = s;
                        JetRptField.copyTxtPropsToJet(chr, jetobject, rtfinst);
                        tmpls.put(chr, jetobject);
                    }
                } else if (((KwdObj)chr).isKwd(895)) {
                    jetobject = new JetRptTextField();
                    JetRptField.copyTxtPropsToJet(chr, jetobject, rtfinst);
                    tmpls.put(chr, jetobject);
                }
                // Every new template is parented to the text object; field templates get alignment
                // 7 and no word wrap.
                if (jetobject != null) {
                    jetobject.setParent(rpt);
                    if ((jetobject instanceof JetRptField)) {
                        ((JetRptField)jetobject).iNAlignment = 7;
                        ((JetRptField)jetobject).bNWordWrap = false;
                    }
                    if ((jetobject instanceof TextobjFieldable))
                        ((TextobjFieldable)jetobject).setTextobjFieldable(true);
                }
            }

        }
        return tmpls;
    }

    /**
     * Drops all references. tmpls becomes null, so getDynTemplates and layoutHeight cannot run on
     * this instance afterward.
     */
    public void clearMem() {
        rtfinst = null;
        fldtmpls = null;
        tmpls.clear();
        tmpls = null;
        engine = null;
        rpt = null;
        record = null;
        dsContainer = null;
    }

    /**
     * Copies the document format, then one format per paragraph of the first section, in paragraph
     * order, each with its default font added.
     */
    private void setDocAndParaFormats(DSTextObj dstextobj, RtfDest rtfdest) {
        JDSTextObj jdstextobj = (JDSTextObj)dstextobj;
        DocObj docobj = (DocObj)rtfdest.getHead();
        HashVector hashvector = docobj.getObjValue("docfmt").getTextObjProps();
        jdstextobj.setDocFormat(hashvector);
        SecObj secobj = (SecObj)docobj.getHead();
        ParObj parobj;
        for (parobj = (ParObj)secobj.getHead(); parobj != null; parobj = (ParObj)parobj.getNext()) {
            hashvector = parobj.getObjValue("parfmt").getTextObjProps();
            putDefaultFonts(hashvector, parobj);
            jdstextobj.addParaFormat(hashvector);
        }

    }

    /**
     * Defaults come from the character format of the paragraph's first text object. A missing face
     * becomes 0, while the size is stored exactly as read.
     */
    private void putDefaultFonts(HashVector hashvector, ParObj parobj) {
        Obj chr = (Obj)parobj.getTexts().objAt(0);
        Obj sizeobj = chr.getObjValue(chr.getProp("chrfmt"));
        Integer integer = (Integer)sizeobj.getPropValue("f");
        Integer integer1 = (Integer)sizeobj.getPropValue("fs");
        if (integer == null)
            integer = new Integer(0);
        hashvector.put("DefaultParaFontFace", integer);
        hashvector.put("DefaultParaFontSize", integer1);
    }

}
