/*
 * Chooses and caches the iText fonts used when a report is written to PDF. getBaseFont is the
 * entry point. It checks the text for characters above 255 and, depending on the unicode flag,
 * uses either a TrueType font found through FontSets or a built-in Type 1 or CJK font. That
 * built-in font is picked from the AWT font and the encoding code set by setEncoding. Built fonts
 * are kept in two per-document tables, one for Cp1252 and one for every other encoding, and close
 * empties and drops both. toHex is a standalone hex formatter.
 */
package jet.export.pdf;

import com.mirevo.util.JRLog;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;
import java.util.Hashtable;

import jet.util.FontSets;

public class PdfExt extends Document implements PDFConstants
{
    /**
     * Style suffixes used by convertFont: index 0 for bold, 1 for italic on non-Times fonts, 2 for
     * italic on Times fonts.
     */
    private static final String[] FONT_STYLES = new String[] { "Bold", "Oblique", "Italic" };
    /**
     * Maps AWT logical names and common family names to standard PDF Type 1 base names;
     * convertFont falls back to Helvetica for any name not listed. Shared by all instances and
     * filled once at class load.
     */
    static Hashtable fontTable;

    static {
        fontTable = new Hashtable();
        fontTable.put("Dialog", "Helvetica");
        fontTable.put("SansSerif", "Helvetica");
        fontTable.put("Helvetica", "Helvetica");
        fontTable.put("Serif", "Times-Roman");
        fontTable.put("DialogInput", "Courier");
        fontTable.put("TimesRoman", "Times-Roman");
        fontTable.put("Times New Roman", "Times-Roman");
        fontTable.put("Monospaced", "Courier");
        fontTable.put("Courier", "Courier");
        fontTable.put("Courier New", "Courier");
        fontTable.put("ZapfDingbats", "ZapfDingbats");
        fontTable.put("Default", "Times-Roman");
    }

    /**
     * Fonts built for any encoding other than Cp1252, keyed by font name only, so an Identity-H
     * font and a CJK font with the same name share one slot.
     */
    Hashtable unicodeFonts;
    /**
     * Fonts built with Cp1252, keyed by font name.
     */
    Hashtable enFonts;
    /**
     * Code from getEncoding, read by getType1Font; it stays 0 until setEncoding runs, so wide text
     * then gets the case-0 font.
     */
    int encoding;

    public PdfExt()
    {
        unicodeFonts = new Hashtable(10);
        enFonts = new Hashtable(10);
    }

    public void setEncoding(String encoding)
    {
        this.encoding = getEncoding(encoding);
    }

    /**
     * Returns 0, 1, 2 or 3 for the encoding groups tested below and -1 for anything else. For
     * example "EUC_KR" gives 2, which getType1Font turns into HYGoThic-Medium with UniKS-UCS2-H. A
     * null name throws NullPointerException at the first test.
     */
    public static final int getEncoding(String encoding)
    {
        int enc = -1;
        // Any name starting with "GB" matches, so GB2312, GBK and GB18030 all give 0.
        if (encoding.startsWith("GB") || encoding.equals("UTF-8"))
        {
            enc = 0;
        }
        else if (encoding.equals("MS950") || encoding.equals("Big5"))
        {
            enc = 1;
        }
        else if (encoding.equals("KSC5601") || encoding.equals("MS949") || encoding.equals("EUC_KR") || encoding.equals("ISO2022KR"))
        {
            enc = 2;
        }
        else if (encoding.equals("MS932") || encoding.equals("EUC_JP") || encoding.equals("EUC_JP_LINUX") || encoding.equals("SJIS") || encoding.equals("ISO2022JP"))
        {
            enc = 3;
        }

        return enc;
    }

    /**
     * With unicode set, text holding any character above 255 gets an Identity-H TrueType font, and
     * other text gets a Cp1252 one that honours embedded. Without unicode, a Type 1 or CJK font is
     * derived from the AWT font and embedded is ignored. A null str throws NullPointerException in
     * containsWideChar.
     */
    public BaseFont getBaseFont(String str, PDFFont font, boolean embedded, boolean unicode) throws IOException, DocumentException
    {
        BaseFont baseFont = null;
        boolean wide = containsWideChar(str);
        if (unicode)
        {
            if (wide)
                baseFont = getTrueTypeFontUnicode(font).getBaseFont();
            else
                baseFont = getTrueTypeFont(font, embedded).getBaseFont();
        }
        else
            baseFont = getType1Font(font.getAwtFont(), wide).getBaseFont();
        return baseFont;
    }

    /**
     * The table is chosen only by comparing enc with Cp1252; every other encoding reads the
     * unicode table.
     */
    private Font getCachedFont(String enc, String fontName)
    {
        if (enc.equals("Cp1252"))
            return (Font) enFonts.get(fontName);
        return (Font) unicodeFonts.get(fontName);
    }

    private void cacheFont(String enc, String fontName, Font font)
    {
        if (enc.equals("Cp1252"))
            enFonts.put(fontName, font);
        else
            unicodeFonts.put(fontName, font);
    }

    /**
     * Tries an embedded Identity-H font first. If any exception escapes, it falls back to a
     * non-embedded Cp1252 TrueType font and stores that in the unicode table under the PDFFont's
     * based name.
     */
    protected Font getTrueTypeFontUnicode(PDFFont font) throws IOException, DocumentException
    {
        Font pdfFont = null;
        try
        {
            pdfFont = getUserFont(font, "Identity-H", true);
        }
        catch (Exception ex)
        {
            pdfFont = getTrueTypeFont(font, false);
            cacheFont("Identity-H", font.getBasedName(), pdfFont);
            return getTrueTypeFont(font, false);
        }

        return pdfFont;
    }

    protected Font getTrueTypeFont(PDFFont font, boolean embedded) throws IOException, DocumentException
    {
        return getUserFont(font, "Cp1252", embedded);
    }

    /**
     * Looks the font up under its actual name, then with spaces turned into hyphens, so "My Font"
     * also finds "My-Font". An uncached font comes from the FontSets file path. When no path is
     * known it comes from getType1Font, where a non-Cp1252 enc asks for the wide CJK variant.
     */
    protected Font getUserFont(PDFFont font, String enc, boolean embedded) throws IOException, DocumentException
    {
        Font pdfFont = null;
        String fontname = font.getActureName();
        pdfFont = getCachedFont(enc, fontname);
        if (pdfFont == null)
            pdfFont = getCachedFont(enc, fontname.replace(' ', '-'));

        if (pdfFont == null)
        {
            BaseFont baseFont;
            try
            {
                String path = FontSets.getFontPath(fontname);
                if (path == null)
                {
                    baseFont = getType1Font(font.getAwtFont(), !enc.equals("Cp1252")).getBaseFont();
                }
                else
                    baseFont = createBaseFont(path, enc, embedded);
            }
            catch (IOException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2401008, e);
                // On a load failure the name is hyphenated and its path looked up again; the font
                // is then cached under that hyphenated name, which the second lookup above checks.
                fontname = fontname.replace(' ', '-');
                baseFont = createBaseFont(FontSets.getFontPath(fontname), enc, embedded);
            }
            catch (DocumentException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2401008, e);
                fontname = fontname.replace(' ', '-');
                baseFont = createBaseFont(FontSets.getFontPath(fontname), enc, embedded);
            }

            // No size or style is passed here, unlike getType1Font, which sets 12 and NORMAL.
            pdfFont = new Font(baseFont);
            cacheFont(enc, fontname, pdfFont);
        }
        return pdfFont;
    }

    protected Font getType1Font(java.awt.Font font, boolean containsWideChar) throws IOException, DocumentException
    {
        String fontName = null;
        String enc = null;
        // Wide text with an encoding code of 0 to 3 gets an Asian font and its UCS-2 CMap name;
        // any other code falls through to the converted Latin font below.
        if (containsWideChar)
        {
            switch (encoding)
            {
                case 0:
                    fontName = "STSong-Light";
                    enc = "UniGB-UCS2-H";
                    break;
                case 1:
                    fontName = "MSung-Light";
                    enc = "UniCNS-UCS2-H";
                    break;
                case 2:
                    fontName = "HYGoThic-Medium";
                    enc = "UniKS-UCS2-H";
                    break;
                case 3:
                    fontName = "HeiseiMin-W3";
                    enc = "UniJIS-UCS2-H";
                    break;
                default:
            }
        }
        if (fontName == null)
        {
            fontName = convertFont(font);
            enc = "Cp1252";
        }

        // Cached by name in the table for its encoding, so every caller asking for the same name
        // and table gets the same Font object.
        Font pdfFont = getCachedFont(enc, fontName);
        if (pdfFont == null)
        {
            BaseFont baseFont = createBaseFont(fontName, enc, false);
            pdfFont = new Font(baseFont, 12, Font.NORMAL);
            cacheFont(enc, fontName, pdfFont);
        }
        return pdfFont;
    }

    /**
     * Every font built in this class goes through here, so a subclass can override it to change
     * how base fonts are created.
     */
    protected BaseFont createBaseFont(String fontName, String enc, boolean embedded) throws DocumentException, IOException
    {
        return BaseFont.createFont(fontName, enc, embedded);
    }

    /**
     * Builds a standard Type 1 name from the mapped family plus a style suffix. Times families
     * drop "-Roman" when styled and use Italic; others use Oblique. Bold italic Serif gives
     * "Times-BoldItalic", italic SansSerif gives "Helvetica-Oblique", and plain Serif stays
     * "Times-Roman".
     */
    protected static final String convertFont(java.awt.Font font)
    {
        String fontName = font.getName();
        String replaceName = (String) fontTable.get(fontName);
        if (replaceName == null)
            replaceName = "Helvetica";
        String style = "-";
        if (font.isBold())
        {
            if (replaceName.startsWith("Times"))
            {
                replaceName = "Times";
            }
            style += FONT_STYLES[0];
        }
        if (font.isItalic())
        {
            if (replaceName.startsWith("Times"))
            {
                replaceName = "Times";
                style += FONT_STYLES[2];
            }
            else
                style += FONT_STYLES[1];
        }
        // style starts as "-", so a length above 1 means at least one suffix was added.
        if (style.length() > 1)
            replaceName += style;
        return replaceName;
    }

    /**
     * True as soon as one character, after normalizeChar, lies above 255; an empty string gives
     * false.
     */
    private boolean containsWideChar(String str)
    {
        int len = str.length();
        for (int i = 0; i < len; i++)
        {
            int uchar = normalizeChar(str.charAt(i)) & 0xffff;
            if (uchar > 255)
                return true;
        }
        return false;
    }

    /**
     * Maps four values between 128 and 159 to code points above 255, so such characters count as
     * wide. For example 128 becomes 8364 and makes containsWideChar return true. All other
     * characters pass through unchanged.
     */
    private char normalizeChar(char c)
    {
        switch (c)
        {
            case 128:
                c = 8364;
                break;
            case 130:
                c = 8218;
                break;
            case 131:
                c = 402;
                break;
            case 137:
                c = 8240;
                break;
        }
        return c;
    }

    /* (non-Javadoc)
     * @see com.lowagie.text.Document#close()
     */
    public void close()
    {
        // Once the tables are set to null, any further font lookup on this object throws
        // NullPointerException.
        super.close();
        enFonts.clear();
        enFonts = null;
        unicodeFonts.clear();
        unicodeFonts = null;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first, with a newline before every
     * 32nd byte after the first, then a closing '>' and newline. The array is sized 2n + n/32 + 2.
     * For 40 bytes that is 80 + 1 + 2 = 83, filled by 80 digits, the break before byte 32 and the
     * two trailing bytes.
     */
    public static final byte[] toHex(byte[] bit)
    {
        byte[] result = new byte[bit.length * 2 + bit.length / 32 + 2];
        int len = 0;
        for (int i = 0; i < bit.length; i++)
        {
            // line break after every 32 bytes
            if (i != 0 && i % 32 == 0)
            {
                result[len++] = '\n';
            }
            //top 4
            int   top = (bit[i] >> 4) & 0xf;
            result[len++] = (byte) HEX_DIGITS[top];
            //low 4
            int   low = (int) bit[i] & 0xf;
            result[len++] = (byte) HEX_DIGITS[low];
        }
        result[len++] = '>';
        result[len++] = '\n';

        return result;
    }

    private static final char[] HEX_DIGITS = new char[] {'0', '1', '2', '3', '4',
                                             '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
