package jet.export.rtf;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FillInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;
import jet.util.image.ImageResource;

class ExportToRtfFlow extends BaseTool {

    /**
     * This opens the font table and defines font 0. The outer group is left open so more fonts can
     * follow; whoever uses it must close it.
     */
    private static final String FONT_TABLE_HEADER = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";

    public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    private static final char[] HEX_DIGITS = new char[] {'0', '1', '2', '3', '4',
                                                   '5', '6', '7', '8', '9',
                                                   'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * An RTF 8-bit character is written as this prefix followed by two lowercase digits from
     * HEX_DIGITS.
     */
    private static final String HEX_ESCAPE_PREFIX = "\\'";
    private static final int MODE_LIST = 2;
    private static final int MODE_IMAGE = 2;
    private static final int MODE_TEXT = 1;

    private static final int MODE_FIELD = 3;
    private static final int MODE_BOX = 4;
    private static final int MODE_LINE = 5;
    private static final int MODE_NONE = 0;

    /**
     * Order is top, left, bottom, right; index-based use must follow it.
     */
    private static final String[] BORDER_NAMES = new String[] {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    private static final int MODE_ALIGNED = 4;
    private static final int MODE_TEXT_PIXEL = 1;
    private static final int MODE_PIXEL = 4;

    /**
     * Indexed as left, center, right, justified.
     */
    private static final String[] ALIGN_CODES = {"\\ql", "\\qc", "\\qr", "\\qj"};
    /**
     * Pairs Java logical and alternate font names with the family names written to RTF.
     */
    private static final Hashtable fontNameMap = new Hashtable();
    static {
        /* Generic names */
        fontNameMap.put("Default", "Arial");
        fontNameMap.put("Dialog", "Arial");
        fontNameMap.put("ArialMT", "Arial");
        fontNameMap.put("ArialNarrow", "Arial Narrow");
        fontNameMap.put("Helvetica", "Microsoft Sans Serif");
        fontNameMap.put("SansSerif", "Microsoft Sans Serif");
        fontNameMap.put("Serif", "Times New Roman");
        fontNameMap.put("Monospaced", "Courier New");
        fontNameMap.put("TimesRoman", "Times New Roman");
        fontNameMap.put("DialogInput", "Courier New");
        fontNameMap.put("ZapfDingbats", "WingDings");
        fontNameMap.put("ComicSansMS", "Comic Sans MS");
    }

    private static final int IMAGE_MODE = 2;

    private static final int IMAGE_HEIGHT_MODE = 3;
    private Stack offsetStack;
    private int clipBottom;
    private int pageWidth;
    private int pageHeight;
    private int fontNameMode;
    private int shapeId = 0;
    private ImageEngine imageEngine;
    private PrintWriter output;

    private void writeText(DSParagraphText text, int dy) {
        // f holds bold, italic, strikeout, underline, RTF size, strikeout style, underline style.
        // p holds left, top, width, height in RTF units. lineColor holds strikeout then underline
        // color.
        int[] f = new int[7];
        int[] p = new int[4];
        Color[] lineColor = new Color[2];
        boolean isTab = text.getIsTab();
        Offset offset = (Offset)offsetStack.peek();
        int my = getY(text, dy) + offset.dy;
        int h = text.getHeight();
        // Clipping applies only when clipBottom is positive. A run that starts below clipBottom is
        // dropped, and one that crosses it is cut short: my=100, h=30, clipBottom=120 gives h=20.
        if (clipBottom > 0 && clipBottom < my + h) {
            if (clipBottom < my) {
                return;
            }
            h = clipBottom - my;
        }
        p[0] = toRtfUnits(text.getX() + offset.dx );
        p[1] = toRtfUnits(my);
        p[2] = toRtfUnits(text.getWidth());
        p[3] = toRtfUnits(h);
        String s = text.getText();
        Color bg = CCUtil.getColorPropertyByName(text, "Background");
        Color fg = CCUtil.getColorPropertyByName(text, "Foreground");
        boolean strikeout = CCUtil.getBooleanPropertyByName(text, "StrikeOut");
        boolean underline = CCUtil.getBooleanPropertyByName(text, "Underline");
        jet.export.util.FontInfo finfo = cache.getFontInfo(text);
        String fontName = finfo.getFontName();
        int fontSize = finfo.getFontSize();
        boolean bold = CCUtil.getBooleanPropertyByName(text, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(text, "Italic");
        int style = 0;
        if (bold) {
            style |= Font.BOLD;
        }
        if (italic) {
            style |= Font.ITALIC;
        }
        Font font = FontSets.getFont(fontName, style, Unit.convertUnitToPixel(fontSize));
        // Bold and italic come from the style FontSets reports for the chosen font, so a requested
        // style the font lacks is not flagged.
        int fontStyle  = FontSets.getTrueFontStyleForUser(fontName,style);
        String family = font.getFamily();
        boolean isBold = ((fontStyle & Font.BOLD) == Font.BOLD);
        boolean isItalic = ((fontStyle & Font.ITALIC) == Font.ITALIC);
        String mappedFontName = mapFontName(family);

        if (strikeout) {
            f[2] = 1;
            f[5] = CCUtil.getIntPropertyByName(text, "StrikeoutStyle");
            lineColor[0] = CCUtil.getColorPropertyByName(text, "StrikeoutlineColor");
        }
        if (underline) {
            f[3] = 1;
            f[6] = CCUtil.getIntPropertyByName(text, "UnderlineStyle");
            lineColor[1] = CCUtil.getColorPropertyByName(text, "UnderlineColor");
        }
        if (isBold) {
            f[0] = 1;
        }
        if (isItalic) {
            f[1] = 1;
        }
        f[4] = rtfFontSize(fontSize);
        int scriptPos = CCUtil.getIntPropertyByName(text, "SupersubScript");
        // Pixel-positioned text takes the positioned path even for a tab, so only flowed text gets
        // a literal tab group.
        if (isTab && getRenderType(text) != MODE_TEXT_PIXEL) {
            output.write("{\\tab}");
        } else {
            LinkInfo info = null;
            switch (getRenderType(text)) {
                case MODE_TEXT_PIXEL:
                    // Super- and subscript text is shrunk to two thirds with integer division, so
                    // 12 becomes 8 and 10 becomes 6.
                    if (scriptPos > 0) {
                        fontSize = 2 * fontSize / 3;
                    }
                    // Recomputed because fontSize may have just been reduced.
                    f[4] = rtfFontSize(fontSize);
                    Vector words = text.getWords();
                    int[] points = text.getWordsPosition();
                    int pos = p[0];
                    int wid = p[2];
                    // Height is the text height, not the clipped box height, converted at 1440 per
                    // inch to match the other RTF twip values.
                    p[3] = Unit.convertUnitToPixel(text.getTextHeight(), 1440);
                    if (words.size() !=0) {
                        for (int k = 0; k < words.size(); k++) {
                            // p[0] and p[2] are reset from the saved pos and wid each pass, so
                            // each word's offset is taken from the run's left edge and not added
                            // to the last word's. Width shrinks by the same offset so the right
                            // edge stays fixed: pos=1000, wid=2000, xpos=300 gives 1300 and 1700.
                            p[0] = pos;
                            p[2] = wid;
                            String word = (String)words.get(k);
                            int xpos = Unit.convertUnitToPixel(points[k], 1440);
                            p[0] = p[0] + xpos;
                            p[2] = p[2] - xpos;
                            writeWordRun(false, p, word, f, lineColor, font, 0, 0, 1, 1, fontSize, 1, mappedFontName, fg, bg, null, false, info);
                        }
                    } else {
                        // With no word list, the whole text is written as one run at the run's own
                        // origin.
                        writeWordRun(false, p, s, f, lineColor, font, 0, 0, 1, 1, fontSize, 1, mappedFontName, fg, bg, null, false, info);
                    }
                    break;
                default:
                    writeTextRuns(s, f, scriptPos, mappedFontName, lineColor, fg, bg, info);
                break;
            }
        }
    }

    private void writeField(DSField field, int type, int dy) throws IOException, JRStopEngineException {
        if (type == 264) {
            try {
                writeBarcode((DSBarcode)field, dy);
            } catch (Exception e) {
                // Barcode failures are logged and swallowed so the rest of the export still runs.
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2403002, e);
                }
            }
        } else {
            LinkInfo info = readLinkInfo(field);
            // Fields inside a paragraph, or in a text box rendered in mode 3, are written as
            // paragraph content; all others go through their render.
            if (field.getParent() instanceof DSParagraph || (field.getParent() instanceof DSTextBox && getRenderType(field) == 3)) {
                writeParagraphField(field, dy, info);
            } else {
                Render render = field.getRender();
                writeRender(render, field, dy, info);
            }
        }
    }

    private void writeRender(Render render, JRVisiableResult result, int dy, LinkInfo info) throws IOException {
        if (render instanceof RenderText) {
            writeTextRender((RenderText) render, result, dy, info);
        } else if (render instanceof RenderList || render instanceof RenderDropDownList) {
            writeListRender(render, result, dy, info);
        } else {
            // Anything not text or list must be a DSField, because writeObjectRender casts it; any
            // other type throws ClassCastException.
            writeObjectRender((JRObjectResult) result, dy, info);
        }
    }

    private void writeListRender(Render render, JRVisiableResult result, int dy, LinkInfo info) throws IOException {
        Offset offset = (Offset)offsetStack.peek();
        int left = toRtfUnits(result.getX() + offset.dx);
        int top = toRtfUnits(getY(result, dy) + offset.dy);
        // Width and height stay in report units; only the edges are converted, and writeImage
        // takes the unconverted sizes.
        int width = result.getWidth();
        int height = result.getHeight();
        int right = left + toRtfUnits(width);
        int bottom = top + toRtfUnits(height);
        int fillMode = resolveGradientType(result);
        fillMode = (fillMode == 2) ? 3 : fillMode;
        ImageResource imageResource = render.getImageResource();
        Image image = (imageResource == null) ? null : imageResource.getImage();
        // Mode 1 places the image at absolute edges; mode 2 does so only when fontNameMode is 0
        // and otherwise writes it inline; mode 3 is inline; any other mode gets a paragraph of its
        // own.
        switch (getRenderType(result)) {
            case 1:
                writeAlignedImage(image, false, left, top, width, height, right, bottom, 0, null, info);
                break;
            case IMAGE_MODE:
                if (fontNameMode == 0) {
                    writeAlignedImage(image, true, left, top, width, height, right, bottom, 0, null, info);
                } else {
                    writeImage(image, width, height, info);
                }
                break;
            case IMAGE_HEIGHT_MODE:
                writeImage(image, width, height, info);
                break;
            default:
                // An image that is not the first child of its paragraph is preceded by a break so
                // it starts a new line; a break always follows it.
                if (result.getParent() instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
                    output.write("{\\par}");
                }
                writeImage(image, width, height, info);
                output.write("{\\par}");
                break;
        }
    }

    /*
     * Writes the field's rendered image, or only its background when it has no image.
     */
    private void writeObjectRender(JRObjectResult field1, int dy, LinkInfo info) throws IOException {
        DSField field = (DSField) field1;
        Offset offset = (Offset)offsetStack.peek();
        int left = toRtfUnits(field.getX() + offset.dx);
        int top = toRtfUnits(getY(field, dy) + offset.dy);
        int width = field.getWidth();
        int height = field.getHeight();
        int right = left + toRtfUnits(width);
        int bottom = top + toRtfUnits(height);
        int fillMode = resolveGradientType(field);
        fillMode = (fillMode == 2) ? 3 : fillMode;
        int horizontalAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
        Color bg = CCUtil.getColorPropertyByName(field, "Background");
        FillInfo fillInfo = new FillInfo();
        fillInfo.setFillColor(bg);
        Render render = field.getRender();
        Image image = imageEngine.getImage(true, false,render).getImage();
        // With no image only the background is drawn: a positioned fill in mode 1, a shape
        // otherwise. With no background nothing is written.
        if (image == null) {
            if (bg != null && getRenderType(field) == 1) {
                writeFillPattern(left, top, Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), fillInfo, false);
            }
            if (bg != null && getRenderType(field) != 1) {
                writeBackgroundShape(Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), bg);
            }
            return;
        }
        switch (getRenderType(field)) {
            case 1:
                 writeAlignedImage(image, false, left, top, width, height, right, bottom, horizontalAlignment, bg, info);
                break;
            case 2:
                if (fontNameMode == 0) {
                    writeAlignedImage(image, true, left, top, width, height, right, bottom, horizontalAlignment, bg, info);
                } else {
                    writeImage(image, width, height, info);
                }
                break;
            case 3:
                writeImage(image, width, height, info);
                break;
            default:
                if (field.getParent() instanceof DSParagraph && !field.equals(field.getParent().getChildren().get(0))) {
                    output.write("{\\par}");
                }
                writeImage(image, width, height, info);
                output.write("{\\par}");
                break;
        }
    }

    private Hashtable headerInfo = new Hashtable();
    private Hashtable rowHeights = new Hashtable();
    /**
     * Index i holds the boxed value i, for 0 to 20.
     */
    private static Integer[] cachedIntegers = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    /**
     * Pairs Java charset names with RTF code-page words. Several names share a page, such as GBK,
     * GB2312 and EUC_CN on cpg936.
     */
    private static String[][] rtfCharsetMap = {
        {"Big5", "cpg950"},
        {"Cp037", "cpg37"},
        {"Cp1006", "cpg1006"},
        {"Cp1025", "cpg1025"},
        {"Cp1026", "cpg1026"},
        {"Cp1046", "cpg1046"},
        {"Cp1097", "cpg1097"},
        {"Cp1098", "cpg1098"},
        {"Cp1112", "cpg1112"},
        {"Cp1122", "cpg1122"},
        {"Cp1123", "cpg1123"},
        {"Cp1124", "cpg1124"},
        {"Cp1250", "cpg1250"},
        {"Cp1251", "cpg1251"},
        {"Cp1252", "cpg1252"},
        {"Cp1253", "cpg1253"},
        {"Cp1254", "cpg1254"},
        {"Cp1255", "cpg1255"},
        {"Cp1256", "cpg1256"},
        {"Cp1257", "cpg1257"},
        {"Cp1258", "cpg1258"},
        {"Cp1381", "cpg1381"},
        {"Cp1383", "cpg1383"},
        {"Cp273", "cpg273"},
        {"Cp277", "cpg277"},
        {"Cp278", "cpg278"},
        {"Cp280", "cpg280"},
        {"Cp284", "cpg284"},
        {"Cp285", "cpg285"},
        {"Cp297", "cpg297"},
        {"Cp33722", "cpg33722"},
        {"Cp420", "cpg420"},
        {"Cp424", "cpg424"},
        {"Cp437", "cpg437"},
        {"Cp500", "cpg500"},
        {"Cp737", "cpg737"},
        {"Cp775", "cpg775"},
        {"Cp838", "cpg838"},
        {"Cp850", "cpg850"},
        {"Cp852", "cpg852"},
        {"Cp855", "cpg855"},
        {"Cp857", "cpg857"},
        {"Cp860", "cpg860"},
        {"Cp861", "cpg861"},
        {"Cp862", "cpg862"},
        {"Cp863", "cpg863"},
        {"Cp864", "cpg864"},
        {"Cp865", "cpg865"},
        {"Cp866", "cpg866"},
        {"Cp868", "cpg868"},
        {"Cp869", "cpg869"},
        {"Cp870", "cpg870"},
        {"Cp871", "cpg871"},
        {"Cp874", "cpg874"},
        {"Cp875", "cpg875"},
        {"Cp918", "cpg918"},
        {"Cp921", "cpg921"},
        {"Cp922", "cpg922"},
        {"Cp930", "cpg930"},
        {"Cp933", "cpg933"},
        {"Cp935", "cpg935"},
        {"Cp937", "cpg937"},
        {"Cp939", "cpg939"},
        {"Cp942", "cpg942"},
        {"Cp948", "cpg948"},
        {"Cp949", "cpg949"},
        {"Cp950", "cpg950"},
        {"Cp964", "cpg964"},
        {"Cp970", "cpg970"},
        {"EUC_CN", "cpg936"},
        {"EUC_JP", "cpg932"},
        {"EUC_KR", "cpg933"},
        {"EUC_TW", "cpg950"},
        {"GBK", "cpg936"},
        {"GB2312", "cpg936"},
        {"ISO2022CN", "cpg936"},
        {"ISO2022CN_CNS", "cpg950"},
        {"ISO2022CN_GB", "cpg936"},
        {"ISO2022JP", "cpg932"},
        {"ISO2022KR", "cpg933"},
        {"JIS0201", "cpg932"},
        {"JIS0208", "cpg932"},
        {"JIS0212", "cpg932"},
        {"KOI8_R", "cpg933"},
        {"MS874", "cpg874"},
        {"SJIS", "cpg932"}
    };

}
