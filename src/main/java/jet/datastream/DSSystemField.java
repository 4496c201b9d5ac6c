/*
 * Works out the values that system fields show when a report result is read or laid out: record
 * number, print date and time, several page-number forms, "N of M" page strings and query record
 * totals. getValue hands back the stored value when one is usable and otherwise calls
 * computeValue. computeValue climbs the parent chain to the nearest section, table cell, page, sub
 * report or body and reads the number or date it needs there. Page formats go through splitFormat
 * and parsePageNOfM. Record-total fields keep a query id: propLength stores it as a negative
 * placeholder value, and readProperties turns that placeholder back into the id and asks the
 * communicator for the total.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderUtil;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSSystemField extends DSOtherField implements SystemVariableConstants {
    /**
     * Query id used by the record-total types 17 and 18. -1 means no query. It is set from a
     * negative stored value when the field is read, or through setQueryID, and dup copies it.
     */
    protected int queryID = -1;
    /**
     * Set by prepareQueryValue once the negative placeholder has been stored. While it is set,
     * getValue always resolves the total through updateTotalRecords and never shows the
     * placeholder.
     */
    private boolean queryValueRequired = false;
    /**
     * Tokens and tags are matched ignoring case. When a format contains any '@', only the '@'
     * tokens are looked for and the <N>/<M> tags stay literal text.
     */
    private static final String PAGE_NUMBER_TOKEN = "@pageNumber";
    private static final String TOTAL_PAGE_NUMBER_TOKEN = "@totalPageNumber";
    private static final String PAGE_NUMBER_TAG = "<N>";
    private static final String TOTAL_PAGE_NUMBER_TAG = "<M>";

    /**
     * Default constructor
     */
    public DSSystemField() {
        // do nothing
    }

    /**
     * getValue returns this value as it is unless it is null or isNull().
     */
    public DSSystemField(DbValue value) {
        this.value = value;
    }

    /**
     * if it is time or date field,it equals print time or print date of the data stream.
     * if it is of page number field,it equals the page number of the
     * current sub report. if there is no one,equals this document page number
     *
     * @return what it be computed
     */
    private DbValue computeValue() {
        // Returns null for field types not handled below, and getValue then falls back to the
        // stored value.
        DbValue dbv = null;
        int k = getTemplate().getFieldType(this);
        if (k == 8) {
            // calculate the record number
            dbv = new DbInteger(DbValue.INTEGER_DESC);
            int n = 0;

            // Climbs from the parent until a container settles the record number. The loop has no
            // null check, so one of the stop cases below must exist above the field.
            DSContainer container = (DSContainer) getParent();

            while (true) {
                if (container instanceof DSSection) {
                    // Inside a sub report the index is taken relative to the sub report's first
                    // record. For example, recordIndex 15 with getBegRecord() 10 gives 5.
                    n = ((DSSection) container).recordIndex;
                    // begNum for sub report record number
                    Containable ct = ((DSSection) container).getParent();
                    if (ct instanceof DSSubReport) {
                        n = n - ((DSSubReport) ct).getBegRecord();
                    }
                    break;
                } else if (container instanceof DSParagraph
                        || container instanceof DSTextBox
                        || container instanceof DSTabular
                        || container instanceof DSTabularCell) {
                    // A paragraph, text box, tabular or tabular cell whose dataInherit is false
                    // pins the number to 1. When dataInherit is true the climb goes on to its
                    // parent.
                    if (!((Boolean) container.getPropertyByName("dataInherit").getObject()).booleanValue()) {
                        n = 1;
                        break;
                    }
                } else if (container instanceof DSTableCell) {
                    // Threads whose name contains "paging" read the synchronised record of the
                    // cell. Other threads read its current record.
                    if (Thread.currentThread().getName().indexOf("paging") != -1) {
                        n = ((DSTableCell) container).getSynRecord().getRecordIndex();
                    } else {
                        n = ((DSTableCell) container).getRecord().getRecordIndex();
                    }
                    break;
                } else if (container.getObjectType() == 262177) {
                    n = 1;
                    break;
                }
                container = (DSContainer) container.getParent();
            }
            ((DbInteger) dbv).set(n);
        } else if (k == 2) {
            // print date
            dbv = new DbDate(DbValue.DATE_DESC);
            // Without a section, the climb stops at the object type 262177 container. The date is
            // set only when that body's stream is a DSSubStream; otherwise the DbDate stays unset.
            DSSection sec = getSection();
            if (sec == null) {
                DSContainer container = (DSContainer) getParent();
                while (true) {
                    if (container.getObjectType() == 262177) {
                        DSDataStreamable dsds = ((DSBody) container).getDataStream();
                        if (dsds instanceof DSSubStream) {
                            ((DbDate) dbv).set(((DSSubStream) dsds).getPrintDate().getTime());
                        }
                        break;
                    }
                    container = (DSContainer) container.getParent();
                }
            } else {
                ((DbDate) dbv).set(((DSSubStream) sec.getDataStream()).getPrintDate().getTime());
            }
        } else if (k == 3) {
            // print time
            dbv = new DbTime(DbValue.TIME_DESC);
            // Same lookup as the print date branch, but the print date is stored as a DbTime.
            DSSection sec = getSection();
            if (sec == null) {
                DSContainer container = (DSContainer) getParent();
                while (true) {
                    if (container.getObjectType() == 262177) {
                        DSDataStreamable dsds = ((DSBody) container).getDataStream();
                        if (dsds instanceof DSSubStream) {
                            ((DbTime) dbv).set(((DSSubStream) dsds).getPrintDate().getTime());
                        }
                        break;
                    }
                    container = (DSContainer) container.getParent();
                }
            } else {
                ((DbTime) dbv).set(((DSSubStream) sec.getDataStream()).getPrintDate().getTime());
            }
        } else if (k == 12) {
            // The number comes from the nearest DSPage or DSSubReport. A sub report's own page
            // number is used only when it is above 0; otherwise the climb continues to the
            // enclosing page.
            DbChar dc = new DbChar(DbValue.CHAR_DESC);
            dbv = new DbInteger(DbValue.INTEGER_DESC);
            Containable ct = getParent();
            while (ct != null) {
                if (ct instanceof DSPage || ct instanceof DSSubReport) {
                    break;
                }
                // Each step casts to JRObjectResult, so every ancestor up to the page must be one.
                ct = ((JRObjectResult) ct).getParent();
            }
            int pageNumber;
            if (ct != null && ct instanceof DSSubReport) {
                pageNumber = ((DSSubReport) ct).getPageNum();
                if (pageNumber > 0) {
                    ((DbInteger) dbv).set(pageNumber);
                } else {
                    // fall back to the enclosing page
                    while (ct != null) {
                        if (ct instanceof DSPage) {
                            break;
                        }
                        ct = ((JRObjectResult) ct).getParent();
                    }
                    if (ct != null) {
                        ((DbInteger) dbv).set(((DSPage) ct).getPageNum());
                    }
                }
            } else if (ct != null) {
                ((DbInteger) dbv).set(((DSPage) ct).getPageNum());
            }
            // format the page number when the format contains a page token
            String format = getTemplate().getFormat(this);
            // A format holding '@' or <N> turns the value into text. -1 is passed as the total, so
            // a total token stays literal. For example, "Page @pageNumber" on page 3 gives "Page
            // 3". A format holding only <M> keeps the integer.
            if (format.indexOf("@") >= 0 || format.indexOf(PAGE_NUMBER_TAG) >= 0) {
                int pageNumberToFormat = ((DbInteger) dbv).value;
                dc.set(parsePageNOfM(pageNumberToFormat, -1, format));
                dbv = dc;
            }
        } else if (k == 13) {
            // The total comes from the sub report, or else from the communicator's page count.
            dbv = new DbInteger(DbValue.INTEGER_DESC);
            ((DbInteger) dbv).set(subReportOrPageNumber());
        } else if (k == 16) {
            dbv = new DbChar(DbValue.CHAR_DESC);
            // With a format that has neither '@' nor the tags, page 3 of 10 gives "Page 3 of 10".
            // With "<N>/<M>" it gives "3/10".
            int currentPageNumberMTotalPageNumber = currentPageNumber();
            int totalPageNumberMTotalPageNumber = subReportOrPageNumber();
            String formatMTotalPageNumber = getTemplate().getFormat(this);
            ((DbChar) dbv).set(parsePageNOfM(currentPageNumberMTotalPageNumber, totalPageNumberMTotalPageNumber, formatMTotalPageNumber));
        } else if (k == 19) {
            DbChar dc = new DbChar(DbValue.CHAR_DESC);
            // Like type 12, but only the enclosing DSPage counts and any sub report is passed
            // over.
            dbv = new DbInteger(DbValue.INTEGER_DESC);
            Containable ct = getParent();
            while (ct != null) {
                if (ct instanceof DSPage) {
                    break;
                }
                ct = ((JRObjectResult) ct).getParent();
            }
            if (ct != null) {
                ((DbInteger) dbv).set(((DSPage) ct).getPageNum());
            }
            // format the page number when the format contains a page token
            String format = getTemplate().getFormat(this);
            if (format.indexOf("@") >= 0 || format.indexOf(PAGE_NUMBER_TAG) >= 0) {
                int pageNumberToFormat = ((DbInteger) dbv).value;
                dc.set(parsePageNOfM(pageNumberToFormat, -1, format));
                dbv = dc;
            }
        } else if (k == 20) {
            // The page count comes from the communicator of the first page or valid section found
            // going up.
            dbv = new DbInteger(DbValue.INTEGER_DESC);
            ((DbInteger) dbv).set(streamPageNumber());

        } else if (k == 21) {
            dbv = new DbChar(DbValue.CHAR_DESC);
            // Pairs the enclosing page's number with the stream page count. Either side stays -1
            // when it is not found, and parsePageNOfM then keeps that token literal.
            int currentPageNumberMStreamPageNumber = pageNumberOfPage();
            int streamPageNumberMTotalPageNumber = streamPageNumber();

            String formatMTotalPageNumber = getTemplate().getFormat(this);
            ((DbChar) dbv).set(parsePageNOfM(currentPageNumberMStreamPageNumber, streamPageNumberMTotalPageNumber, formatMTotalPageNumber));

        }
        return dbv;
    }

    /**
     * Splits a page format into literal text and page number tokens.
     */
    private static String[] splitFormat(String format) {
        // Case example: "P@pageNumber/@totalPageNumber" gives ["P", "@pageNumber", "/",
        // "@totalPageNumber"]. Literal pieces are kept, including an empty one before a leading
        // token, and each matched token is stored in its canonical spelling whatever case it had
        // in the format.
        ArrayList subs = new ArrayList();
        String sub = null;
        if (format.indexOf("@") >= 0) {
            String f = format;
            int index = f.indexOf("@");
            while (index >= 0) {
                subs.add(f.substring(0, index));
                // The page token is tried first; "@totalPageNumber" does not start with
                // "@pageNumber", so the two never clash. An '@' that matches neither token is kept
                // as a one-character literal.
                if (f.regionMatches(true, index, PAGE_NUMBER_TOKEN, 0, PAGE_NUMBER_TOKEN.length())) {
                    subs.add(PAGE_NUMBER_TOKEN);
                    f = f.substring(index + PAGE_NUMBER_TOKEN.length());
                } else if (f.regionMatches(true, index, TOTAL_PAGE_NUMBER_TOKEN, 0,
                        TOTAL_PAGE_NUMBER_TOKEN.length())) {
                    subs.add(TOTAL_PAGE_NUMBER_TOKEN);
                    f = f.substring(index + TOTAL_PAGE_NUMBER_TOKEN.length());
                } else {
                    subs.add("@");
                    f = f.substring(index + 1);
                }
                index = f.indexOf("@");
            }
            if (f.length() > 0) {
                subs.add(f);
            }
        } else if (format.indexOf(PAGE_NUMBER_TAG) >= 0 || format.indexOf(TOTAL_PAGE_NUMBER_TAG) >= 0) {
            String f = format;
            int index = f.indexOf("<");
            while (index >= 0) {
                subs.add(f.substring(0, index));
                if (f.regionMatches(true, index, PAGE_NUMBER_TAG, 0, PAGE_NUMBER_TAG.length())) {
                    subs.add(PAGE_NUMBER_TAG);
                    f = f.substring(index + PAGE_NUMBER_TAG.length());
                } else if (f.regionMatches(true, index, TOTAL_PAGE_NUMBER_TAG, 0,
                        TOTAL_PAGE_NUMBER_TAG.length())) {
                    subs.add(TOTAL_PAGE_NUMBER_TAG);
                    f = f.substring(index + TOTAL_PAGE_NUMBER_TAG.length());
                } else {
                    subs.add("<");
                    f = f.substring(index + 1);
                }
                index = f.indexOf("<");
            }
            if (f.length() > 0) {
                subs.add(f);
            }
        } else {
            // default: Page @pageNumber of @totalPageNumber
            subs.add("Page ");
            subs.add(PAGE_NUMBER_TOKEN);
            subs.add(" of ");
            subs.add(TOTAL_PAGE_NUMBER_TOKEN);
        }
        return (String[]) subs.toArray(new String[subs.size()]);
    }

    /**
     * @return the page number of the enclosing sub report, or else of the enclosing page
     */
    private int currentPageNumber() {
        // Same lookup as the type 12 branch of computeValue, but returns -1 when no page or sub
        // report is found or when the fallback finds no page.
        int retval = -1;
        Containable ct = getParent();
        while (ct != null) {
            if (ct instanceof DSPage || ct instanceof DSSubReport) {
                break;
            }
            ct = ((JRObjectResult) ct).getParent();
        }
        if (ct != null && ct instanceof DSSubReport) {
            int pageNumber = ((DSSubReport) ct).getPageNum();
            if (pageNumber > 0) {
                retval = pageNumber;
            } else {
                // fall back to the enclosing page
                while (ct != null) {
                    if (ct instanceof DSPage) {
                        break;
                    }
                    ct = ((JRObjectResult) ct).getParent();
                }
                if (ct != null) {
                    retval = ((DSPage) ct).getPageNum();
                }
            }
        } else if (ct != null) {
            retval = ((DSPage) ct).getPageNum();
        }
        return retval;
    }

    /**
     * @return the page number of the enclosing page
     */
    private int pageNumberOfPage() {
        // Returns -1 when no DSPage is found among the ancestors.
        int retval = -1;
        Containable ct = getParent();
        while (ct != null) {
            if (ct instanceof DSPage) {
                break;
            }
            ct = ((JRObjectResult) ct).getParent();
        }
        if (ct != null) {
            retval = ((DSPage) ct).getPageNum();
        }
        return retval;
    }

    /**
     * 得到Page N的最大页数
     *
     * @return M
     */
    private int subReportOrPageNumber() {
        // The climb stops at the first page or sub report, or at a non-JRObjectResult ancestor,
        // which is trace-logged. A sub report's total is used when checkTotalPageNum gives more
        // than 0. Otherwise the field's own communicator page count is used. A page uses the
        // communicator of its data stream. JRInterruptedException is logged and rethrown; any
        // other exception is trace-logged and leaves whatever retval was reached, -1 if none.
        int retval = -1;
        DSSection ds = null;
        try {
            Containable ct = getParent();
            while (ct != null) {
                if (ct instanceof DSPage || ct instanceof DSSubReport) {
                    break;
                } else if (ct instanceof JRObjectResult) {
                    ct = ((JRObjectResult) ct).getParent();
                } else {
                    if (JRLog.isTrace(3)) {
                        JRLog.trace(3, 3300028);
                    }
                    break;
                }
            }
            if (ct instanceof DSSubReport) {
                int totalPageNumber = ((DSSubReport) ct).checkTotalPageNum(getCommunicator());
                if (totalPageNumber > 0) {
                    retval = totalPageNumber;
                    return retval;
                } else {
                    retval = getCommunicator().getPageNum();
                }
            } else if (ct instanceof DSPage) {
                DSDataStreamable dsds = ((DSPage) ct).getDataStream();
                if (dsds != null) {
                    Communicator comm = dsds.getCommunicator();
                    if (comm != null) {
                        retval = comm.getPageNum();
                    } else {
                        if (JRLog.isTrace(3)) {
                            JRLog.trace(3, 3300029);
                        }
                    }
                } else {
                    if (JRLog.isTrace(3)) {
                        JRLog.trace(3, 3300030);
                    }
                }
            }
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300027, e);
            }
            throw e;
        } catch (Exception ex) {
            if (JRLog.isTrace(3)) {
                JRLog.trace(3, 3300031, ex);
            }
        }
        if (ds != null) {
            retval = ds.getDataStream().getCommunicator().getPageNum();
        }
        return retval;
    }

    /**
     * @return the page count of the data stream's communicator
     */
    private int streamPageNumber() {
        // Reaching a DSPage reads its stream's communicator directly. Reaching a DSSection stops
        // the climb, and the section is kept only if validateDSSection accepts it. A rejected
        // section, or a non-JRObjectResult ancestor, leaves -1. Any other exception, such as a
        // page with no data stream, is trace-logged and also leaves -1.
        int retval = -1;
        DSSection ds = null;
        try {
            Containable ct = getParent();
            while (ct != null) {
                if (ct instanceof DSPage) {
                    DSDataStreamable dsds = ((DSPage) ct).getDataStream();
                    Communicator comm = dsds.getCommunicator();
                    retval = comm.getPageNum();
                    break;
                }
                if (ct instanceof JRObjectResult) {
                    if (ct instanceof DSSection) {
                        ds = validateDSSection((DSSection) ct);
                        break;
                    } else {
                        ct = ((JRObjectResult) ct).getParent();
                    }
                } else {
                    if (JRLog.isTrace(3)) {
                        JRLog.trace(3, 3300032);
                    }
                    break;
                }
            }
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2300027, e);
            }
            throw e;
        } catch (Exception ex) {
            if (JRLog.isTrace(3)) {
                JRLog.trace(3, 3300032, ex);
            }
        }
        if (ds != null) {
            retval = ds.getDataStream().getCommunicator().getPageNum();
        }
        return retval;
    }

    /**
     * Returns the section when its data stream is set (as it is once the section has been read
     * or laid out), so that its communicator can give the page count; null otherwise.
     */
    private DSSection validateDSSection(DSSection section) {
        DSDataStreamable stream = section.getDataStream();
        if (stream == null || stream.getCommunicator() == null)
            return null;
        return section;
    }

    /**
     * The condition groups as (queryID != -1 && value == null) || queryValueRequired. In that case
     * the total is re-read and the value is returned even when it is still null.
     */
    public DbValue getValue() {
        // record count fields are resolved through the communicator by query id
        if (queryID != -1 && value == null || queryValueRequired) {
            updateTotalRecords(getTemplate().getFieldType(this), getCommunicator());
            return value;
        }
        DbValue dv = value;
        // A stored value is returned unchanged unless it is null or isNull(). If computeValue
        // gives null, the stored value, possibly a null-valued DbValue, is returned.
        if (value == null || value.isNull()) {
            dv = computeValue();
            if (dv == null) {
                dv = value;
            }
        }
        return dv;
    }

    public Object copyObject() {
        return dup(new DSSystemField());
    }

    /**
     * Copies queryID and then lets DSOtherField.dup copy the inherited state into the same target.
     */
    public DSSystemField dup(DSSystemField field) {
        field.queryID = queryID;
        super.dup(field);
        return field;
    }

    /**
     * value is the DisplayNull property, or "NULL", when it is null
     *
     * @return String of the Value
     */
    public String getText(JRecord record) {
        // A null value shows the DisplayNull property read for this record, or "NULL" if that is
        // null or its lookup fails. JRInterruptedException is rethrown. Every result, null or
        // formatted, goes through NLS mapping and then encoding conversion.
        String str = null;
        DbValue dbv = getValue();
        if (dbv == null) {
            try {
                str = (String) getPropertyByName("DisplayNull", record).getObject();
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300027, e);
                }
                throw e;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 3300024, ex);
                }
            }
            if (str == null) {
                str = "NULL";
            }
        } else {
            str = formatValueToString(dbv);
        }
        return doEncodingConvert(doNLSMapping(str));
    }

    /**
     * value is the DisplayNull property, or "NULL", when it is null
     *
     * @return String of the Value
     */
    public String getText() {
        // Same as getText(JRecord) but reads DisplayNull without a record.
        String str = null;
        DbValue dbv = getValue();
        if (dbv == null) {
            try {
                str = (String) getPropertyByName("DisplayNull").getObject();
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300027, e);
                }
                throw e;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 3300024, ex);
                }
            }
            if (str == null) {
                str = "NULL";
            }
        } else {
            str = formatValueToString(dbv);
        }
        return doEncodingConvert(doNLSMapping(str));
    }

    /**
     * text of the previous value for system field types, else the current text
     *
     * @return String of the Value
     */
    public String getPreviousText() {
        String str = null;
        DbValue dbv = null;
        // The listed types are the ones computeValue handles plus the record-total types 17 and
        // 18. For these the previous value is formatted. Any other type shows the current text.
        switch (getTemplate().getFieldType(this)) {
        case 2:
        case 3:
        case 8:
        case 12:
        case 13:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
            str = formatValueToString(previousValue);
            break;
        default:
            str = getText();
        }
        return str;
    }

    /**
     * Replaces the page number and total page number tokens of the format; -1 leaves a token as it is.
     */
    public static String parsePageNOfM(int pageNumber, int totalPageNumber, String format) {
        // Works piece by piece on splitFormat's output. Each form of a token is replaced, and -1
        // leaves it unchanged. For example, (4, -1, "<N> of <M>") gives "4 of <M>".
        String f = "";
        String[] subs = splitFormat(format);
        for (int g = 0; g < subs.length; g++) {
            String sub = subs[g];
            if (sub.equalsIgnoreCase(PAGE_NUMBER_TOKEN) || sub.equalsIgnoreCase(PAGE_NUMBER_TAG)) {
                if (pageNumber != -1) {
                    sub = String.valueOf(pageNumber);
                }
            } else if (sub.equalsIgnoreCase(TOTAL_PAGE_NUMBER_TOKEN) || sub.equalsIgnoreCase(TOTAL_PAGE_NUMBER_TAG)) {
                if (totalPageNumber != -1) {
                    sub = String.valueOf(totalPageNumber);
                }
            }
            f = f + sub;
        }
        return f;
    }

    public void paint(Graphics g) {
        // The render is rebuilt before each paint so it reflects the current value.
        createRender();
        super.paint(g);
    }

    public Render getRender() {
        Render r = null;
        // Outside a paragraph, system field types with renderType 0 or unset are word-wrapped into
        // line positions before the render is made. Inside a paragraph, an existing render's size
        // and, for render type 0, its line positions carry over into a fresh render.
        if (!(getParent() instanceof DSParagraph)) {
            int systemFieldType = getTemplate().getFieldType(this);
            if (systemFieldType == 8
                    || systemFieldType == 2
                    || systemFieldType == 3
                    || systemFieldType == 12
                    || systemFieldType == 16
                    || systemFieldType == 13
                    || systemFieldType == 19
                    || systemFieldType == 20
                    || systemFieldType == 21
                    || systemFieldType == 17
                    || systemFieldType == 18) {
                Propertiable pr = getPropertyByName("renderType");
                if (pr == null || ((Integer) pr.getObject()).intValue() == 0) {
                    String s = toString();
                    if (s != null && s.length() != 0) {
                        // The text is adjusted by Painter before line breaking, so the break
                        // positions refer to the adjusted string.
                        s = Painter.adjustString(s);
                        if (RenderUtil.getBooleanPropertyByName(this, "WordWrap")) {
                            this.layoutLines(s);
                        }
                    }
                }
            }
        } else {
            if (render != null) {
                r = createRender();
                r.setWidth(render.getWidth());
                r.setHeight(render.getHeight());
                if (getRenderType() == 0) {
                    ((RenderText) r).setEveryLinePos(((RenderText) render).getEveryLinePos());
                }
                // The cached record is cleared after each render is built, on both return paths.
                clearCacheRecord();
                return r;
            }
        }
        r = createRender();
        clearCacheRecord();
        return r;
    }

    /**
     * Breaks the text into lines for the field width and stores the line break positions.
     */
    private void layoutLines(String str) {
        // Builds the font from the FontFace, Bold, Italic and FontSize properties at the current
        // resolution. A side line style of 5 counts three border widths and any other nonzero
        // style counts one. The resulting width is converted to pixels for layout.
        Vector strsV = new Vector();
        // first parse the string to the line
        int res = getResolution();
        String fontName = RenderUtil.getStringPropertyByName(this, "FontFace");
        int style = 0;
        if (RenderUtil.getBooleanPropertyByName(this, "Bold")) {
            style = style | Font.BOLD;
        }
        if (RenderUtil.getBooleanPropertyByName(this, "Italic")) {
            style = style | Font.ITALIC;
        }
        int size = Unit.convertUnitToPixel(RenderUtil.getIntPropertyByName(this, "FontSize"), res);
        Font font = FontSets.getFont(fontName, style, size);

        int leftRightLine = 0;
        int leftLinePos = RenderUtil.getIntPropertyByName(this, "LeftLine");
        int rightLinePos =  RenderUtil.getIntPropertyByName(this, "RightLine");
        int bwPos = RenderUtil.getIntPropertyByName(this, "BorderWidth");
        boolean shadowPos = RenderUtil.getBooleanPropertyByName(this, "Shadow");
        int shadowWidth = Unit.convertInchToUnit(0.045777);
        if (leftLinePos != 0) {
            leftRightLine = bwPos * (leftLinePos == 5 ? 3 : 1);
        }
        if (rightLinePos != 0) {
            leftRightLine = bwPos * (rightLinePos == 5 ? 3 : 1);
        }
        int newWidth = getWidth() - (leftRightLine - (shadowPos == true ? shadowWidth : 0));
        Painter.layoutText(strsV, str, Unit.convertUnitToPixel(newWidth, res), font);
        int strLength = strsV.size();
        int[][] lineBreakPos = new int[strLength][2];
        int offset = 0;
        // endLine is the last line index, which is -1 when the layout gives no lines.
        int startLine = 0, endLine = strLength - 1;
        for (int i = 0; i < strLength; i++) {
            String newLine = (String) strsV.elementAt(i);
            // Each entry holds {start, length}. The start is searched from the previous line's
            // end, so gaps between lines are skipped. For example, with lines "ab" and "cd" from
            // "ab cd": "ab" is found at 0, offset becomes 2, and "cd" is found at 3.
            lineBreakPos[i][0] = str.indexOf(newLine, offset);
            lineBreakPos[i][1] = newLine.length();
            offset += lineBreakPos[i][1];
        }
        setLineBreakPos(lineBreakPos);
        setStartLine(startLine);
        setEndLine(endLine);
    }

    /* (non-Javadoc)
     * @see jet.datastream.DSOtherField#writeProperties(java.io.DataOutput)
     */
    protected void writeProperties(DataOutput out) throws IOException {
        // Adds nothing to the inherited output. The query placeholder is put into the value by
        // propLength, not here.
        super.writeProperties(out);
    }

    /* (non-Javadoc)
     * @see jet.datastream.DSOtherField#readProperties(java.io.DataInput, jet.datastream.DSDataStreamable)
     */
    protected void readProperties(DataInput in, DSDataStreamable document)
            throws IOException, JRStopEngineException {
        super.readProperties(in, document);
        int version = 0;
        // The input must implement VersionControlable. Version 0, or any version from 262176 up,
        // turns a stored placeholder back into a query id.
        version = ((VersionControlable) in).getVersion();
        if (version >= 262176 || version == 0) {
            // execute query
            this.initQueryValue(document);
        }
    }

    /**
     * Sets the value to the total records of the query for the record count field types.
     */
    private void updateTotalRecords(int n, Communicator comm) {
        // Only types 17 and 18 are handled, with true passed as the second argument for 17 and
        // false for 18. A result of -1 leaves the value as it was, and a communicator with null
        // totals clears the value to null.
        if (n == 17
                || n == 18) {
            boolean countNulls = n == 17;
            if (!comm.totalRecordsNull()) {
                int totalRecords = comm.getTotalRecordsOfQuery(queryID, countNulls);
                if (totalRecords != -1) {
                    value = new DbInteger(DbValue.INTEGER_DESC);
                    ((DbInteger) value).set(totalRecords);
                }
            } else {
                value = null;
            }
        }
    }

    /**
     * A negative stored value holds the query id of a record count field.
     */
    private void initQueryValue(DSDataStreamable doc) {
        // A negative DbInteger stored for a record-total field is the query id placeholder. For
        // example, -7 gives queryID 7, and the total is fetched at once.
        int n = getTemplate().getFieldType(this);
        if ((n == 17)
                || (n == 18)) {
            if (value instanceof DbInteger) {
                int id = ((DbInteger) value).get();
                if (id < 0) {
                    queryID = Math.abs(id);
                    // execute query now
                    updateTotalRecords(n, doc.getCommunicator());
                }
            }
        }
    }

    private void prepareQueryValue() {
        // when the query has not been run yet, store the negative query id as the value
        if (value == null && queryID != -1) {
            updateTotalRecords(getTemplate().getFieldType(this),
                         getCommunicator());
            if (value == null) {
                value = new DbInteger(DbValue.INTEGER_DESC);
                queryValueRequired = true;
                ((DbInteger) value).set(-1 * queryID);
            }
        }
    }

    protected int propLength() {
        // The placeholder is set up before the inherited length is measured, so the length counts
        // the value actually stored.
        prepareQueryValue();
        return super.propLength();
    }

    // Accessor methods -------------------------------------------------------
    public int getQueryID() {
        return queryID;
    }

    /**
     * -1 marks a field with no query; getValue checks for that value.
     */
    public void setQueryID(int id) {
        queryID = id;
    }
}
