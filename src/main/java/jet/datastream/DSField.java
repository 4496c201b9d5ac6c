package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCreator;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderText;
import jet.util.Containable;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.HashVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.VersionControlable;

/**
 *
 *          DSField is the simplest and the most important object.
 *          It contains most ingredients of synthetic and real data string.
 *          It is able to paint itself through its render.
 *          The paint actions of a DSGroup are in fact implemented by field-paintings
 *          in it, and the paint actions of a DSForm are in fact implemented by
 *          group-paintings in it(fields in these groups indirectly)
 *
 */
public class DSField extends JRVisiableResult {

    /**
     * the render be responsible for actual painting
     * one field can only have one render
     */
    Render render = null;

    /**
     * barcode type constant
     * identify image type
     */
    Integer renderType = null;

    /**
     * if this field is stretched field, specify the stretched height
     */
    int stretchHeight = -1;

    /* for TextObj */
    /** a plain TextObj can be treated as several lines*/
    int lineNum;

    /** the start position in a line */
    int startPos;

    /** the char length of the text */
    int stringLength;

    /** the base line position of this field */
    int baseline;

    /** the underline width of this field */
    int underlineWidth;

    /** strike the line drawing */
    int strikeline;

    /** width of the strikel line */
    int strikelineWidth;

    /** break position map of a compacted textobj */
    int lineBreakPos[][] = null;


    /** compacted textobj start line number */
    int startLine;

    /**compacted textobj end line number */
    int endLine;

    /** the locale*/
    protected Locale locale;

    /** the resolution*/
    protected int resolution = -1;

    /** the time zone */
    protected TimeZone timezone;

    /** indicating whether the DSField should paint rotated image.*/
    private boolean paintRotated = false;

    /** origin value of field width before performing rotation*/
    private int beforeRotationWidth = 0;

    /** origin value of field height before performing rotation*/
    private int beforeRotationHeight = 0;

    /** the index which identifies the form record*/
    private int formIndex = -1;

    /**the image observer**/
    private ImageObserver imageObserver;

    /** encoding convert at runtime*/
    protected boolean isRuntimeConvert = false;
    /**
     * -1 means no encoding; conversion is then skipped.
     */
    protected int fromEncoding = -1;
    protected int toEncoding = -1;

    /** the NLS manager **/
    protected JFieldValueNLSManager nlsManager = null;

    /** the NLS catlog manager*/
    protected JFieldValueNLSManager catlogNLSManager = null;

    /** NLS bundle info*/
    protected NLSBundleInfo nlsBundle;

    /**
     * indicates is this field a paragraph field,
     * set when the render is created with cascade
     */
    private boolean paragraphField = false;

    /** the auto expanded rectangle */
    private Rectangle autoExpandedRec = null;

    /** the catlog NLS prefix*/
    private String runtimeCatlogNLSPreFix = null;

    /** data is assigned by BL*/
    private boolean textChangeByBL = false;

    /** overrides the sub report index when not -1*/
    private int subIdxOfRptOverride = -1;


    /**set the DataEntity String value, does nothing here
     * @param s DataEntity String value
     */
    public void setStringValue(String s) {
    }

    /** set the line break position in the compacted textobj field
     * @param aLineBreakPos
     */
    public void setLineBreakPos(int aLineBreakPos[][]) {
        // An empty array is ignored and the previous positions are kept. The argument must not be
        // null.
        if (aLineBreakPos.length > 0)
            this.lineBreakPos = aLineBreakPos;
    }

    /** get the line break position in the compacted textobj field
     * @return 2-dimention array
     */
    public int[][] getLineBreakPos() {
        return lineBreakPos;
    }

    /** set start line of this field compact textobj field*/
    public void setStartLine(int i) {
        startLine = i;
    }

    public void setStartLine_split(int i) {
        // Stores i + 1, so the split part starts on the line after i.
        startLine = i + 1;
    }

    /** get start line of this field compact textobj field */
    public int getStartLine() {
        return startLine;
    }

    /** set end line of this field compact textobj field*/
    public void setEndLine(int i) {
        endLine = i;
    }

    /** get end line of this field compact textobj field */
    public int getEndLine() {
        return endLine;
    }

    /** callback before writing
     * update FLAG field
     */
    @Override
    protected void beforeWrite() {

        super.beforeWrite();

        // Bit 0x40 tells the reader that a formIndex int ends the properties. writeProperties
        // writes it under the same condition, formIndex != -1.
        flag |= (formIndex != -1) ? 0x40 : 0; //formIndex
        // -128 sets bit 0x80, and on a type wider than a byte every bit above it as well. The
        // reader tests any bit above 0x7f, so either width marks that break positions follow.
        flag |= (lineBreakPos != null) ? -128 : 0; //linebreak position
    }

    /**
     * Returns display text of this field(calculation
     * cascades to get value of data entity)
     * @param record
     */
    public String getText(JRecord record) {

        // Only object types 257 and 393473 have text; any other type throws.
        if (getObjectType() != 257 && getObjectType() != 393473)
            throw new RuntimeException();

        String strResult = null;

        Propertiable prop = getPropertyByName("DispTextInfo", record);
        // An empty display text counts as absent and falls back to the Text property of the given
        // record. This variant applies no NLS mapping, only encoding conversion.
        if (prop == null || prop.getObject().equals("")) {
            prop = getPropertyByName("Text", record);
            strResult = (String) prop.getObject();
        } else
            strResult = (String) prop.getObject();
        return doEncodingConvert(strResult);
    }

    /** Returns display text of this field */
    public String getText() {

        if (getObjectType() != 257 && getObjectType() != 393473)
            throw new RuntimeException();

        String strResult = null;


        Propertiable prop = getPropertyByName("DispTextInfo");
        // An empty display text counts as absent and falls back to the template text. Unlike
        // getText(JRecord), this result also goes through NLS mapping.
        if (prop == null || prop.getObject().equals("")) {
            strResult = getTemplate().getText(this);
        } else
            strResult = (String) prop.getObject();
        return doEncodingConvert(doNLSMapping(strResult));

    }

    /** execute encoding convert */
    protected String doEncodingConvert(final String strResult) {

        String s = strResult;

        if (isRuntimeConvert) { //do encoding convert at runtime
            if (fromEncoding == -1 || toEncoding == -1)
                return s;
            s = Converter.convertString(s, fromEncoding, toEncoding);
        } else { //do encoding convert in engine
            // In engine mode the encodings are re-read from the communicator on every call,
            // overwriting the fields. A -1 on either side means no conversion.
            Communicator communicator = getCommunicator();
            fromEncoding = communicator.getFromEncoding();
            toEncoding = communicator.getToEncoding();
            if (fromEncoding == -1 || toEncoding == -1)
                return s;
            s = Converter.convertString(s, fromEncoding, toEncoding);
        }

        return s;
    }

    /** execute NLS mapping */
    protected String doNLSMapping(String s) throws JRInterruptedException {

        boolean flag = true;

        Propertiable prop = getPropertyByName("DataMappingFile");
        if (prop == null)
            flag = false;
        else {
            Object o = prop.getObject();
            if (o == null || o.toString().equals(""))
                flag = false;
        }

        String value = null;

        if (nlsBundle != null) {
            value = nlsBundle.getDataMapped(s);
        } else {
            // A non-empty DataMappingFile takes precedence. The catalog prefix is used only when
            // no mapping file is set.
            if (flag) {
                String mapFileId = null;
                if (prop != null) {
                    mapFileId = (String) getPropertyByName("DataMappingFile").getObject();
                }

                if (mapFileId != null) {
                    if (nlsManager != null) {
                         value = nlsManager.getFieldBindNLSValue(mapFileId,
                                s);
                    } else {
                        // An empty mapping file id is skipped only when no NLS manager was set on
                        // the field.
                        if (mapFileId.length() != 0) {
                            JFieldValueNLSManager nlsmanager = getFieldNLSManager();


                            if (nlsmanager != null) {
                                value = nlsmanager.getFieldBindNLSValue(mapFileId, s);
                            }
                        }
                    }
                }
            } else {
                String catlogNLSPreFix = getCatlogNLSPreFix();
                if (catlogNLSPreFix != null) {
                    JFieldValueNLSManager catlogManager = this.catlogNLSManager;
                    if (catlogManager == null) {
                        catlogManager = getCommunicator().getCatalogNlsManager(getSubIdxOfRpt());
                    }
                    if (catlogManager != null) {
                        value = catlogManager.getFieldBindNLSValue(catlogNLSPreFix, s);
                        // A catalog manager always ends the lookup, and a null mapping keeps the
                        // original text.
                        return (value == null) ? s : value;
                    }
                }
            }
            // Without a mapping result the text is returned as it came in.
            if (value != null)
                s = value;
        }
        return s;
    }

    /** get the catlog NLS prefix */
    protected String getCatlogNLSPreFix() {
        // A field with no parent uses the prefix set at runtime. Otherwise the key is the sub
        // report index, "_" and the template instance name.
        if (this.getParent() == null) {
            return runtimeCatlogNLSPreFix;
        } else {
            return getCommunicator().getCatalogNlsPrefix(getSubIdxOfRpt() + "_" + getTemplate().getInstName());
        }
    }

    public String getDataEntity() {
        String dataEntity = null;
        int objType = this.getObjectType();

        if (objType == 257 || objType == 393473) {

            Propertiable prop = template.getPropertyByName("Text");
            if (prop != null) {

                // A data entity exists only when the Text property has a runtime change. A change
                // by BL also sets textChangeByBL, which nothing in this class resets.
                if (prop.isSetRuntimeChgBy()) {
                    if (prop.isChangeByBL()) {
                        this.textChangeByBL = true;
                        dataEntity = prop.getChangeByBL().toString();
                    } else {
                        dataEntity = prop.getRuntimeChangeBy().toString();
                    }

                }
            }
        }
        return dataEntity;
    }

    /** set stretched height*/
    public void setStretchHeight(int h) {
        stretchHeight = h;
    }

    /** get stretched hight */
    public int getStretchHeight() {
        // -1 means no stretch was set, so the plain height is used.
        return (stretchHeight == -1 ? getHeight() : stretchHeight);
    }

    /**
     * set the line number
     * @param line
     */
    public void setLineNum(int line) {
        lineNum = line;
    }

    /**
     * get the line number
     * @return
     */
    public int getLineNum() {
        return lineNum;
    }

    /** set start position */
    public void setStartChar(short i) {
        startPos = i;
    }

    /** get start position */
    public int getStartChar() {
        return startPos;
    }

    /** set char length */
    public void setCharLength(short i) {
        stringLength = i;
    }

    /** get char length, note this is char length, not byte length */
    public int getCharLength() {
        return stringLength;
    }

    /** set the base line */
    public void setBaseline(int i) {
        baseline = i;
    }

    /** get the base line */
    public int getBaseline() {
        // Values are kept in units and converted to pixels at this field's resolution on each
        // call.
        return Unit.convertUnitToPixel(baseline, this.getResolution());
    }

    /** set the underline width*/
    public void setUnderlineWidth(int i) {
        underlineWidth = i;
    }

    /** get the underline width*/
    public int getUnderlineWidth() {
        return Unit.convertUnitToPixel(underlineWidth, this.getResolution());
    }

    /** set the strike line*/
    public void setStrikeline(int i) {
        strikeline = i;
    }

    /** get the strike line*/
    public int getStrikeline() {
        return Unit.convertUnitToPixel(strikeline, this.getResolution());
    }

    /** set the strike line width*/
    public void setStrikelineWidth(int i) {
        strikelineWidth = i;
    }

    /** get the strike line width*/
    public int getStrikelineWidth() {
        return Unit.convertUnitToPixel(strikelineWidth, this.getResolution());
    }

    /**
     * convert special char.
     * @param s source string
     */
    public final static String convertTextForTextObject(String s) {
        // Each replaced character maps to exactly one space, so the string length stays the same
        // and startPos and stringLength still index the same characters.
        return s.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * return to string,if this field is textobjField, cut.
     * @return
     */
    @Override
    public String toString() {
        String strResult = getText();

        if (isTextobjFieldable()) {
            // Line breaks and tabs are flattened first, because startPos and stringLength count
            // positions in the flattened text.
            strResult = convertTextForTextObject(strResult);
            int iLen = strResult.length();
            // Cuts this line's slice out of the whole text. If startPos is at or past the end, the
            // full text is returned unchanged.
            if (startPos < iLen && ((startPos + stringLength) <= iLen))
                strResult = strResult.substring(startPos, startPos + stringLength);
            else {
                if (getObjectType() == 257) {
                    if (startPos < iLen && ((startPos + stringLength) > iLen)) {
                        int startChar = startPos;
                        String s = strResult;
                        // For type 257, a slice running past the end is filled by repeating the
                        // text. For "abc" with startPos 1 and length 5 the text grows to
                        // "abcabcabc" and "bcabc" is returned.
                        for (; startChar < (startPos + stringLength); startChar += iLen)
                            s += strResult;
                        strResult = s.substring(startPos, startPos + stringLength);
                    }
                }
            }
        }
        return strResult;
    }

    /**
     * read props for different versions
     */
    private void readVersionedFields(final DataInput in, final DSDataStreamable obj) throws IOException, JRStopEngineException {

        boolean flag = true;
        if (in instanceof VersionControlable) {
            int version = ((VersionControlable) in).getVersion();
            // Version 0 and versions above 262160 use the flag-driven layout written by
            // writeProperties. There the fixed textobj block and stretchHeight are absent from the
            // stream.
            if (0 == version || version > 262160) {
                flag = false;
            }
        }

        // The else below binds to the inner if. With the flag set, a non-textobj field reads only
        // stretchHeight; with it cleared, neither branch reads anything.
        if(flag)
        if (isTextobjFieldable()) {
            if (in instanceof VersionControlable) {
                int version = ((VersionControlable) in).getVersion();
                // Streams older than 131072 stored these seven values as shorts; later ones use
                // ints.
                if (version < 131072 && 0 != version) {
                    lineNum = in.readShort();
                    startPos = in.readShort();
                    stringLength = in.readShort();
                    baseline = in.readShort();
                    underlineWidth = in.readShort();
                    strikeline = in.readShort();
                    strikelineWidth = in.readShort();
    
                } else {
                    lineNum = in.readInt();
                    startPos = in.readInt();
                    stringLength = in.readInt();
                    baseline = in.readInt();
                    underlineWidth = in.readInt();
                    strikeline = in.readInt();
                    strikelineWidth = in.readInt();
    
                    if (version < 131087 && 0 != version) {
                        // Rescales from a 0..65535 range to a 0..5760 range. For example 65535
                        // becomes 5760 and 32768 becomes round(2880.04) = 2880.
                        baseline = (int) Math.round(baseline * 5760.0 / 65535.0);
                        underlineWidth = (int) Math.round(underlineWidth * 5760.0 / 65535.0);
                        strikeline = (int) Math.round(strikeline * 5760.0 / 65535.0);
                        strikelineWidth = (int) Math.round(strikelineWidth * 5760.0 / 65535.0);
                    }
                }
            }
    
        } else {
            stretchHeight = in.readInt();
        }
        if (in instanceof VersionControlable) {
            int version = ((VersionControlable) in).getVersion();
            if (version >= 7 && version < 131076) {
                // These versions carry two ints that are read and discarded to keep the stream
                // aligned.
                for (int i = 0; i < 2; i++) in.readInt();
            }
            if (version >= 10 && version < 131085) {
                short lines = in.readShort();
                if (lines != 0) {
                    lineBreakPos = readIntPairs(in, lines, true);
                    startLine = in.readShort();
                    endLine = in.readShort();
                }

            } else if (version >= 131085 && version <= 262160) {
                int lines = in.readInt();
                if (lines != 0) {
                    lineBreakPos = readIntPairs(in, lines, false);
                    startLine = in.readInt();
                    endLine = in.readInt();
                }
            } else if ((version > 262160 || 0 == version) && (this.flag & ~0x7f) != 0) {
                int lines = in.readInt();
                if (lines != 0) {
                    lineBreakPos = readIntPairs(in, lines, false);
                    startLine = in.readInt();
                    endLine = in.readInt();
                }
            }

            // Only this version range stores the paragraph format number. writeProperties never
            // writes it.
            if (version >= 131098 && version <= 262160) {
                textObjParaFmtNO = in.readInt();
            }

            if (version >= 262145 || 0 == version) {
                if (in.readBoolean()) {
                    readRenderText(in);
                }

                // Versions 1 to 262160 always carry formIndex. Later streams and version 0 carry
                // it only when bit 0x40 is set.
                if (version > 0 && version <= 262160) {
                    formIndex = in.readInt();
                } else if ((this.flag & 0x40) != 0) {
                    formIndex = in.readInt();
                }

            }
        }
    }

    /**
     * read props according to props-flag
     */
    @Override
    protected void readProperties(final DataInput in, final DSDataStreamable obj) throws IOException, JRStopEngineException {

        super.readProperties(in, obj);
        readVersionedFields(in, obj);
    }


    /** get render type(image)*/
    public int getRenderType() {

        // The type is cached after the first property lookup. 0 is returned when neither a cached
        // value nor the property exists.
        if (renderType != null)
            return renderType;
        else {
            Propertiable prop = getPropertyByName("renderType");
            if (prop != null) {
                renderType = (Integer) prop.getObject();
                return renderType;
            }
        }
        return 0;
    }

    /**
     * write props according to props-flag
     */
    @Override
    protected void writeProperties(final DataOutput out) throws IOException {

        super.writeProperties(out);
        // The write order (break positions, render boolean and data, formIndex) must match the
        // version-0 path of readVersionedFields. Any change here must also go into propLength and
        // beforeWrite.
        if (lineBreakPos != null) {
            out.writeInt(lineBreakPos.length);
            for (int i = 0; i < lineBreakPos.length; i++) {
                out.writeInt(lineBreakPos[i][0]);
                out.writeInt(lineBreakPos[i][1]);
            }
            out.writeInt(startLine);
            out.writeInt(endLine);
        }
        boolean control = true;
        // Render data is written only when a render exists and renderType is unset or 0.
        if (render == null || (renderType != null && renderType.intValue() != 0))
            control = false;
        out.writeBoolean(control);
        if (control) {
            writeRenderTextProperties(out);
        }

        if (formIndex != -1) {
            out.writeInt(formIndex);
        }

    }

    /** write render props if it is a textrender */
    protected void writeRenderTextProperties(final DataOutput out) throws IOException {
        RenderText textRender = (RenderText) render;
        out.writeInt(render.getX());
        out.writeInt(render.getY());
        out.writeInt(render.getWidth());
        out.writeInt(render.getHeight());
        Vector vLines = textRender.getVLines();
        int lines = vLines == null ? 0 : vLines.size();
        out.writeInt(lines);
        if (lines != 0) {
            for (int i = 0; i < lines; i++) {
                out.writeUTF((String) vLines.get(i));

            }
            int[][] position = textRender.getEveryLinePos();
            for (int i = 0; i < lines; i++) {
                out.writeInt(position[i][0]);
                out.writeInt(position[i][1]);
            }
        }

    }

    /** read render props (only if field render is a textrender) */
    private void readRenderText(final DataInput in) throws IOException {
        render = new RenderText(this);
        render.setX(in.readInt());
        render.setY(in.readInt());
        render.setWidth(in.readInt());
        render.setHeight(in.readInt());
        int lines = in.readInt();
        // A negative count from the stream is rejected before any line is read.
        if (lines < 0) {
            throw new IOException("Invalid line count: " + lines);
        }
        if (lines != 0) {
            Vector vlines = new Vector();
            for (int i = 0; i < lines; i++) {
                vlines.add(in.readUTF());
            }
            ((RenderText) render).setVLines(vlines);
            int[][] position = readIntPairs(in, lines, false);
            ((RenderText) render).setEveryLinePos(position);

        }
    }

    /** read count pairs of values, growing the array as the values arrive */
    private static int[][] readIntPairs(final DataInput in, final int count, final boolean shortValues) throws IOException {
        // A negative count would make the array size negative, so it is rejected as corrupt data.
        if (count < 0) {
            throw new IOException("Invalid line count: " + count);
        }
        // The initial size is capped at 1024 and the array grows by doubling. A corrupt huge count
        // therefore fails with end of stream instead of allocating everything up front. For count
        // 3000 the sizes go 1024, 2048, 3000.
        int[][] pairs = new int[Math.min(count, 1024)][];
        for (int i = 0; i < count; i++) {
            if (i == pairs.length) {
                // The doubling is done in long so it cannot overflow int, and it never grows past
                // count.
                pairs = Arrays.copyOf(pairs, (int) Math.min((long) count, pairs.length * 2L));
            }
            int first = shortValues ? in.readShort() : in.readInt();
            int second = shortValues ? in.readShort() : in.readInt();
            pairs[i] = new int[] {first, second};
        }
        return pairs;
    }

    /** calculate textrenderd implmenent UTF length */
    private int UTFLength(final Render render) {
        int length = 0;
        if (render != null && render instanceof RenderText) {
            // These lengths mirror writeRenderTextProperties: 16 bytes for the four bounds ints,
            // then a 4-byte line count.
            length += 16;  //x,y,width, height
            Vector vLines = ((RenderText) render).getVLines();
            int lines = vLines == null ? 0 : vLines.size();
            length += 4;
            if (lines != 0) {
                for (int i = 0; i < lines; i++) // utf strings
                    length += UTFLength((String) vLines.get(i)) + 2;
                // Each line has a position pair of two 4-byte ints.
                length += lines * 2 * 4; //postion info
            }
        }
        return length;
    }

    /**
     * get current byte length
     */
    @Override
    protected int propLength() {
        int length = super.propLength();
        if (lineBreakPos != null)
            length += 4 * 3 + 2 * 4 * lineBreakPos.length;
        // The boolean render marker is always written, whether or not render data follows.
        length += 1;
        length += UTFLength(render);
        if (formIndex != -1)
            length += 4;
        // This total must equal the bytes writeProperties emits for the same state.
        return length;
    }

    /**
     * ascertain whether this field is TextObjfield
     *
     */
    public boolean isTextobjFieldable() {
        return ((TextobjFieldable) getTemplate()).isTextobjFieldable();
    }

    /**
     * Set the locale which used in formatting the value of DSField
     */
    public void setLocale(Locale locale){
        this.locale = locale;
    }

    /**
     * Get the locale which used in formatting the value of DSField
     * @return
     */
    public Locale getLocale(){
        if(locale != null){
            return locale;
        }else{
            // Without a communicator the locale stays null and is looked up again on the next
            // call.
            try {
                locale = getCommunicator().getLocale();
            } catch (NullPointerException n) {
                locale = null;
            }
            return locale;
        }
    }

    /**
     * Set the TimeZone which used in formatting the value of DSField
     */
    public void setTimeZone(TimeZone timezone){
       this.timezone = timezone;
    }

    /**
     * Get the TimeZone which used in formatting the value of DSField
     * @return
     */
    public TimeZone getTimeZone(){
        if(timezone != null){
            return timezone;
        }else{
            try {
                timezone = getCommunicator().getTimeZone();
            } catch (NullPointerException n) {
                if (JRLog.isError(2))
                    JRLog.error(2, "2300073", n);
                timezone = null;
            }
            // An unresolved time zone is logged on every call that fails to resolve it, and null
            // is returned.
            if (timezone == null) {
                if (JRLog.isError(2))
                    JRLog.error(2, "2300073");
            }
            return timezone;
        }
    }

    /**
     * get cloned field object
     * @return
     */
    @Override
    public Object copyObject() {
        return dup(new DSField());
    }

    /**
     * clone
     * @param vf the field copy to.
     * @return
     */
    public DSField dup(DSField vf) {
        super.dup(vf);
        vf.stretchHeight = stretchHeight;
        vf.lineNum = lineNum;
        vf.startPos = startPos;
        vf.stringLength = stringLength;
        vf.baseline = baseline;
        vf.underlineWidth = underlineWidth;
        vf.strikeline = strikeline;
        vf.strikelineWidth = strikelineWidth;
        // The break position array is shared with the copy, not copied.
        vf.lineBreakPos = lineBreakPos;
        vf.startLine = startLine;
        vf.endLine = endLine;

        vf.locale = locale;
        vf.timezone = timezone;

        // The cached record, NLS settings, encodings and rotation state are not copied.
        vf.textObjParaFmtNO = textObjParaFmtNO;
        if (render != null && render instanceof RenderText) {
            vf.render = dupRenderText(new RenderText(vf));
        }

        vf.formIndex = formIndex;
        return vf;
    }

    /** dup render text of the field*/
    public Render dupRenderText(RenderText trender) {
        trender.setX(render.getX());
        trender.setY(render.getY());
        trender.setWidth(render.getWidth());
        trender.setHeight(render.getHeight());
        trender.setVLines(((RenderText) render).getVLines());
        trender.setEveryLineHeight(((RenderText) render).getEveryLineHeight());
        trender.setEveryLinePos(((RenderText) render).getEveryLinePos());
        return trender;
    }


    /**
     * format the value of DSField according to format
     * @param ff value(source)
     * @return formatted string
     */
    @Override
    protected String get(DbChar ff) {
        String strFormat = getTemplate().getFormat(this);
        DbValueFormat dvf = null;
        try {
            // Uses the locale field directly, not getLocale, so an unset locale reaches the
            // formatter as null.
            dvf = ReportFormat.getOneFormat(ff.getSqlType(), strFormat, locale);
        } catch (JRInterruptedException jpin) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, jpin);
            // Interruption is logged and rethrown; any other format failure falls back to the raw
            // value text.
            throw jpin;
        } catch (Exception fce) {

        }

        if (dvf != null) {
            return dvf.format(ff);
        } else {
            return ff.toString();
        }
    }

    boolean isPipe = false;

    /**
     * switch to pipe mode and return to string.
     *
     * @return
     */
    public String toStringPipe() {

        isPipe = true;
        return toString();
    }

    /** the format number for text object paragraph */
    private int textObjParaFmtNO = -1;

    /** get the format NO */
    public int getTextObjParaFmtNO() {
        return textObjParaFmtNO;
    }

    /** set the text object format number*/
    public void setTextObjParaFmtNO(final int NO) {
        this.textObjParaFmtNO = NO;
    }

    /** get paragraph format hash vector index */
    public HashVector getTextObjParaFmts() {
        Containable parent = this.getParent();
        // Returns null unless a format number is set and the parent is a DSTextObj.
        return (textObjParaFmtNO < 0 || parent == null || !(parent instanceof DSTextObj)) ?
                null : ((DSTextObj) parent).getParaFormat(textObjParaFmtNO);
    }

    /**
     * create the concreet render
     */
    protected Render createRender() {
        Propertiable prop = getPropertyByName("renderType");
        if (prop == null) {
            if (JRLog.isTrace(3))
                JRLog.trace(3, 3300025);
            // Clears any cached type so getRenderType looks the property up again.
            renderType = null;
            return RenderCreator.createConcreteRender(0, this);
        }

        renderType = (Integer) prop.getObject();
        return RenderCreator.createConcreteRender(renderType, this);

    }

    /**
     * get corresponding record.
     */
    @Override
    public Record getSynRecord() {
        if (dup != null)
            return dup;
        else
            return super.getSynRecord();
    }

    /**
     * get corresponding record.
     */
    @Override
    public Record getSynRecord2() {
        if (dup != null)
            return dup;
        else
            return super.getSynRecord2();
    }

    /**
     * cached record, returned in place of the synthetic record when set.
     */
    private Record dup = null;

    /**
     * clear cached record.
     */
    public void clearCacheRecord() {
        dup = null;
    }

    /**
     * return the render of this field
     */
    public Render getRenderWithCascade() {
        // Marks the field as a paragraph field and keeps the new render.
        paragraphField = true;
        return render = createRender();
    }

    /**
     * return the render of this field
     */
    public Render getRender() {

        // A render created here is not kept in the field, so later calls create another one.
        if (render == null) {
            Render r = createRender();
            // Every call drops the cached record, so getSynRecord falls back to the superclass.
            clearCacheRecord();
            return r;
        }

        //here, we will attach render to this field, so we will also set field
        //to render
        render.setField(this);

        //set common render properties.
        RenderCreator.setCommonRenderProperteis(render, this);
        clearCacheRecord();
        return render;
    }

    /** whether has render */
    public boolean hasRender() {
        return render != null;
    }

    /**
     * return the render of this field, if image object or barcode objec
     * have to set the ImageObserver.
     * @param observer  ImageObserver
     */
    public Render getRender(ImageObserver observer) {
        if (render == null)
            render = createRender();
        // Resolution and observer are applied on every call, also to an existing render.
        render.setResolution(getResolution());

        render.setImageObserver(observer);
        imageObserver = observer;
        return render;
    }

    /**
     * paint the rendered field on the destination
     * @param cxt Graphics on which we paint
     */
    @Override
    public void paint(final Graphics cxt) {

        Render tr = getRender();

        // Marks the render as painted by its field until painting ends.
        tr.setPaintCalledByField(true);
        double rot = tr.getRotation();

        // Rotated painting draws into an image covering the field bounds when one can be made,
        // otherwise straight onto cxt. Background, content and border are drawn in that order.
        if (paintRotated) {
            BufferedImage image = RenderGraphicsToolkit.convertGraphicsToGraphics2D(cxt, this.getBounds());
            Graphics2D g2d = null;
            if(image != null){
                g2d = (Graphics2D)image.getGraphics();
            }else{
                g2d = (Graphics2D)cxt;
            }

            g2d.rotate(rot, tr.getRotationX(), tr.getRotationY());

            // paint background rotated.
            tr.paintFieldBackground(g2d);
            // paint content of the render
            tr.paint(g2d);
            // paint border
            tr.paintFieldBorder(g2d);

            // Undoes the rotation so that cxt, when it was drawn on directly, is left unrotated.
            g2d.rotate(-rot, tr.getRotationX(), tr.getRotationY());

            if(image != null){
                cxt.drawImage(image, 0, 0, null);
            }
        } else if(tr instanceof RenderBarCode && !paintRotated) {
            Rectangle r = new Rectangle(0, 0, 1, 1);
            // A field with no width still gets a 1x1 area for the barcode image.
            if (getWidth() <= 0) {
                r.setBounds(0, 0, 1, 1);
            } else {
                r = this.getBounds();
            }
            BufferedImage image = RenderGraphicsToolkit.convertGraphicsToGraphics2D(cxt, r);
            Graphics2D g2d = null;
            if(image != null){
                g2d = (Graphics2D) image.getGraphics();
            }else{
                g2d = (Graphics2D) cxt;
            }

            tr.paintFieldBackground(g2d);
            tr.paint(g2d);
            tr.paintFieldBorder(g2d);

            if(image != null){
                cxt.drawImage(image, 0, 0, null);
            }

        } else {
            
            tr.paintFieldBackground(cxt);
            tr.paint(cxt);
            tr.paintFieldBorder(cxt);
        }
        tr.setPaintCalledByField(false);
    }

    public int getBeforeRotationHeight() {
        return beforeRotationHeight;
    }

    public void setBeforeRotationHeight(int beforeRotationHeight) {
        this.beforeRotationHeight = beforeRotationHeight;
    }

    public int getBeforeRotationWidth() {
        return beforeRotationWidth;
    }

    public void setBeforeRotationWidth(int beforeRotationWidth) {
        this.beforeRotationWidth = beforeRotationWidth;
    }

    /**
     * set the index which identifies the form record
     * @param index
     */
    public void setFormIndex(int index) {
        formIndex = index;
    }

    /**
     * get the index which indetifies the form record
     * @return
     */
    public int getFormIndex() {
        return formIndex;
    }

    /** get previous text (interal)*/
    public String getPreviousText() {

        if (dup != null) {
            return getText((JRecord) dup);
        } else {
            return getText();
        }
    }

    /** set cache record*/
    public void setCacheRecord(final Record r) {
        this.dup = r;
    }

    /** get cache record */
    public Record getCacheRecord() {
        return this.dup;
    }

    /** set render */
    public void setRender(Render aRender) {
        this.render = aRender;
    }

    /** set the NLS Manager*/
    @Override
    public void setNLSManager(JFieldValueNLSManager nlsManager) {
        this.nlsManager = nlsManager;
    }

    /** set the image observer*/
    public void setImageObserver(ImageObserver imageObserver) {
        this.imageObserver = imageObserver;
    }

    /** get the image observer*/
    public ImageObserver getImageObserver() {
        return this.imageObserver;
    }

    public NLSBundleInfo getNlsBundle() {
        return nlsBundle;
    }

    public void setNlsBundle(NLSBundleInfo nlsBundle) {
        this.nlsBundle = nlsBundle;
    }

    /** set runtime convert */
    public void setRuntimeComvert(boolean b) {
        this.isRuntimeConvert = b;
    }

    /** set from encoding*/
    public void setFromEncoding(final int fromEncoding) {
        this.fromEncoding = fromEncoding;
    }

    /** set to encoding*/
    public void setToEncoding(final int toEncoding) {
        this.toEncoding = toEncoding;
    }

    /** get resolution*/
    @Override
    public int getResolution() {
        // -1 means no resolution of its own, so the inherited one is used.
        if (resolution != -1)
            return resolution;
        return super.getResolution();
    }

    /** set resolution*/
    public void setResolution(final int resolution) {
        this.resolution = resolution;
    }

    /**
     * indicates is this field a paragraph field
     * @return is this field a paragraph field?
     */
    public boolean isParagraphField() {
        return paragraphField;
    }

    /**
     * get the auto expanded rectangle.
     */
    public Rectangle getAutoExpandedRec() {
        return autoExpandedRec;
    }

    /**
     * set the auto expanded rectangle.
     */
    public void setAutoExpandedRec(Rectangle autoExpandedRec) {
        this.autoExpandedRec = autoExpandedRec;
    }

    public boolean isValid() {
        return true;
    }

    public JFieldValueNLSManager getFieldNLSManager() {
        if (null != nlsManager) {
            return nlsManager;
        } else {
            int index = getSubIdxOfRpt();
            Communicator communicator = getCommunicator();
            if (communicator != null) {
                // The manager is fetched once and cached. Without a communicator it stays null and
                // is fetched again on the next call.
                nlsManager = communicator.getFiledNlsManager(index);
            }
            return nlsManager;
        }
    }

    /**
     * set the catlog NLS Manager
     */
    public void setCatlogNLSManager(JFieldValueNLSManager value) {
        catlogNLSManager = value;
    }

    /**
     * get the runtime catlog NLS prefix*/
    public String getRuntimeCatlogNLSPreFix() {
        return runtimeCatlogNLSPreFix;
    }

    /**
     * set the runtime catlog NLS prefix
    */
    public void setRuntimeCatlogNLSPreFix(String runtimeCatlogNLSPreFix) {
        this.runtimeCatlogNLSPreFix = runtimeCatlogNLSPreFix;
    }

    /**
     * 当field内容变化后，将原始换行位置清空
     */
    public void resetLineBreakPos() {
        // With lineBreakPos null, beforeWrite no longer sets its flag bit and no break positions
        // are written.
        lineBreakPos = null;
    }

    @Override
    public int getSubIdxOfRpt() {
        // -1 means no override, so the inherited sub report index is used.
        if(subIdxOfRptOverride != -1){
            return subIdxOfRptOverride;
        }else{
            return super.getSubIdxOfRpt();
        }
    }

    public void setSubIdxOfRpt(int i) {
        this.subIdxOfRptOverride = i;
    }

    /**
     * Whether the field keeps the height of its template: it was neither stretched nor expanded
     * to show all of its text.
     */
    public boolean noChangedHeight() {
        return stretchHeight == -1 && autoExpandedRec == null;
    }

    public boolean isTextChangeByBL() {
        return textChangeByBL;
    }


}
