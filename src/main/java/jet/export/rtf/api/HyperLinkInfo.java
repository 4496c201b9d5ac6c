/*
 * Holds one link for RTF output, either a web address or a bookmark target, together with its
 * tooltip. The longer constructor also sets the shown label, font and text color. Web addresses
 * are URL-encoded at construction with the system encoding. escapeFieldText prepares text for a
 * quoted field argument.
 */
package jet.export.rtf.api;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.UnsupportedEncodingException;

import jet.export.util.URLEncoder;

/**
 * 超连接信息
 */
public final class HyperLinkInfo {
    public static final byte WEB_LINK = 0; //网络地址
    public static final byte BOOKMARK = 1;//跳转标签书签
    private byte type;
    private String url;
    private String display;
    private String tip;
    private FontInfo font;
    private Color forecolor;

    public HyperLinkInfo(String link, String label, Color color, String tip, FontInfo fontinfo, byte type) {
        this(link, tip, type);
        this.display = label;
        this.font = fontinfo;
        this.forecolor = color;
    }

    /**
     * A WEB_LINK URL is encoded here; if the encoding is not supported, the raw link is kept and
     * the error is logged. BOOKMARK and other types keep the link unchanged.
     */
    public HyperLinkInfo(String link, String tip, byte type) {
        this.type = type;
        this.url = link;
        this.tip = tip;
        if (type == WEB_LINK) {
            try {
                this.url = URLEncoder.encode(link, URLEncoder.getSystemURLEncoding());
            } catch (UnsupportedEncodingException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
    }

    public byte getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTip() {
        return tip;
    }

    public FontInfo getFont() {
        return font;
    }

    public String getDisplay() {
        return display;
    }

    public Color getForecolor() {
        return forecolor;
    }

    /**
     * Escapes a text for a quoted RTF field instruction argument (backslash, quote and braces).
     */
    public static String escapeFieldText(String text) {
        // Null stays null. Each backslash becomes four backslashes, a double quote becomes two
        // backslashes plus the quote, and each brace gets one backslash: a\b"{ becomes
        // a\\\\b\\"\{.
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\')
                sb.append("\\\\\\\\");
            else if (c == '"')
                sb.append("\\\\\"");
            else if (c == '{' || c == '}')
                sb.append('\\').append(c);
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
