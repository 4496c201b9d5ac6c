/*
 * Renders a hyperlink report element to HTML, either as an image with a clickable image map or as
 * link text laid out in absolutely positioned spans, and also supplies the link, accesskey,
 * hreflang and CSS style values. Every value comes from named properties read through
 * getPropertyByName. toHTML picks a branch by whether a display image exists. The text branch runs
 * getLines: the catalog NLS lookup, then wrapping, then adjustJustifyString for positions, then
 * buildLineInfos. URLs pass through encodeUrl, encodeParameter and percentEncode, which
 * percent-encode only the jrs.param$ name/value pairs. Instance state consists of the font-name
 * cache, the lazily built line-break table, the CSS class and the catalog NLS prefix and manager.
 */
package jet.udos;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;

public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable{
    
    /**
     * Maps AWT logical font names to CSS font-family values; getFontName consults this table
     * before asking FontSets. The alignments array is indexed by the 0..3 value that getStyle
     * derives from the alignment property.
     */
    public JHyperLinkRslt() {
        fontNames.put("Default", "Arial");
        fontNames.put("Dialog", "Arial");
        fontNames.put("SansSerif", "Arial");
        fontNames.put("Serif", "'Times New Roman'");
        fontNames.put("Helvetica", "sansserif");
        fontNames.put("TimesRoman", "serif");
        fontNames.put("Courier", "'Courier New'");
        fontNames.put("DialogInput", "'Courier New'");
        fontNames.put("ZapfDingbats", "WingDings");
        
        alignments = new String[] { "left", "center", "right", "justify"};
         
    }
    /**
     * @see guitools.toolkit.actions.Actionable#getHyperLinkAreas
     */
    @Override
    public Rectangle[] getHyperLinkAreas(){
        // Setting x and y to zero expresses the area in the element's own coordinates, so one
        // rectangle covering its full width and height is the only clickable area.
        Rectangle r = getBounds();
        r.x = 0;
        r.y = 0;
        return new Rectangle[]{r};
    }
    /**
     * Return accesskeys for external links
     *
     * @return External accesskey values
     */
    public String[] getAccesskeys() {
        // Always returns a one-element array; a missing value becomes the empty string, so callers
        // can index [0] without a length check.
        Object obj = getPropertyByName("ExternalAccessKey").getObject();
        if (obj != null)
            return new String[] { (String) obj };
        else
            return new String[] { "" };
    }

    /**
     * Return hreflangs for external links
     *
     * @return External hreflang values
     */
    public String[] getHreflangs() {
        // Same contract as getAccesskeys: exactly one element, empty when the HrefLang property
        // holds no object.
        Object obj = getPropertyByName("HrefLang").getObject();
        if (obj != null)
            return new String[] { (String) obj };
        else
            return new String[] { "" };
    }
    /**
     * Returns the hyperlink URL with its parameters encoded.
     */
    @Override
    public String[] getHyperLinks(){
    	// Only the jrs.param$ parameters are percent-encoded by encodeUrl; the rest of the URL is
    	// returned as stored.
    	String url = (String) getPropertyByName("URL").getObject();
    	url = encodeUrl(url);
        return new String[]{ url };
    }

     /**
	 * Returns the hyperlink URL as it is, without encoding.
	 */
    public String[] getOriginHyperLinks(){
    	String url = (String) getPropertyByName("URL").getObject();
        return new String[]{ url };
	}
    
    /**
     * CSS class for the text-branch anchor; toHTML writes a class attribute only when this is
     * non-null and non-empty.
     */
    String clazz;
    
    public void setClass(String clazz) {
        this.clazz = clazz;
    }
    /**
     * Convert the file path to file url.
     *
     * @param filePath The file path.
     * @return The file url.
     */
    private String toFileUrl(String filePath) {
        String fileHeader = "file://";
        if (!filePath.regionMatches(true, 0, fileHeader, 0, fileHeader.length())) {
            return fileHeader.concat(filePath);
        }

        return filePath;
    }
    
    private String escapeAmpersand(String str) {
    	return str.replaceAll("&", "&amp");
    }

    /**
     * Encodes the HTML special characters of a text or attribute value.
     */
    private static String escapeHtml(String s) {
        // Null passes through as null. The extra 16 chars of capacity leave room for a few entity
        // expansions; for example "a<b" becomes "a&lt;b".
        if (s == null) return null;
        StringBuffer o = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': o.append("&amp;"); break;
                case '<': o.append("&lt;"); break;
                case '>': o.append("&gt;"); break;
                case '"': o.append("&quot;"); break;
                case '\'': o.append("&#39;"); break;
                default: o.append(c); break;
            }
        }
        return o.toString();
    }

    /**
     * Encodes the jrs.param$ parameters in a url.
     * The parameters are separated by '&' and have the format,
     * jrs.param${name}={value}.
     * The parameter names and values are percent-encoded, all other
     * parts of the url are left untouched.
     *
     * @param url The original un-encoded URL.
     * @return The URL with parameters percent-encoded.
     **/
    String encodeUrl(String url) {

        // Matches "jrs.param$", then the shortest run up to the first '=', then the shortest value
        // up to the first '&' that is not preceded by a backslash, so an escaped "\&" stays inside
        // the value. Group 0 includes that trailing '&'.
        String jrsParamRegex = "jrs\\.param\\$.*?=(.*?)(?<!\\\\)&";

        /*
         * The matcher requires an extra '&' to be able to match
         * the regex correctly.
         */
        url += "&";
        // The matcher scans the original string while nextPart shrinks behind it; nextPart always
        // holds the text after the last match.
        String nextPart = url;
        Matcher matcher = null;
        Pattern pattern = Pattern.compile(jrsParamRegex);

        StringBuffer composedUrl = new StringBuffer();

        /*
         * Get the first next parameter in the string.
         */
        matcher = pattern.matcher(nextPart);
        int i = 0;
        // Worked example: "r.jsp?a=1&jrs.param$P=x y" plus the added '&' yields one match,
        // "jrs.param$P=x y&". The prefix "r.jsp?a=1&" is copied unchanged, the match becomes
        // "jrs.param$%50=%78%20%79&", and nothing remains.
        while (matcher.find()) {

            String nextParam = matcher.group(0);
            // Matches are found left to right and nextPart is cut just after each one, so the
            // first occurrence of the matched text in nextPart is the match just found.
            int nextParamPos = nextPart.indexOf(nextParam);

            /*
             * Append the part of the url up to the next parameter.
             */
            composedUrl.append(nextPart.substring(0, nextParamPos));
            /*
             * Save the next part of the URL.
             */
            nextPart = nextPart.substring(nextParamPos + nextParam.length());

            /*
             * Append the encoded parameter.
             */
            composedUrl.append(encodeParameter(nextParam));
        }

        /*
         * Append any remaining part of the string.
         */
        composedUrl.append(nextPart);
        // Removes the '&' added at the start. After the last match it is the delimiter re-appended
        // by encodeParameter; otherwise it ends the unmatched tail.
        int endPos = composedUrl.length() - 1;
        composedUrl.deleteCharAt(endPos);

        return composedUrl.toString();

    }

    /**
     * Percent-encodes a parameter of the format, jrs.param$...=....
     * Encodes all characters of the name and the value.
     * The prefix and the trailing delimiter are preserved.
     * If the parameter does not contain the jrs.param$ sequence, it is
     * returned unchanged.
     *
     * @param param The un-encoded parameter to be encoded.
     * @return The parameter with prefix and delimiter preserved
     *         and all characters in the name and value percent-encoded.
     **/
    String encodeParameter(String param) {

        /*
         * Find the legacy parameter.
         */
        String prefix = "jrs.param$";
        // Text without the prefix is returned as is. Coming from encodeUrl the prefix is always at
        // position 0.
        int prefixPos = param.indexOf(prefix);
        if (prefixPos == -1) {
            return param;
        }

        StringBuffer encodedParam = new StringBuffer();

        /*
         * Add the prefix.
         */
        encodedParam.append(param.substring(0, prefixPos + prefix.length()));
        // With the prefix at position 0 this leaves "name=value" followed by the one delimiter
        // character.
        param = param.substring(prefix.length());

        /*
         * Encode the parameter name.
         */
        int equalsPos = param.indexOf('=');
        // The name is everything before the first '='. The regex stopped its name at the first '='
        // too, so any later '=' belongs to the value.
        encodedParam.append(
            percentEncode(
                param.substring(0, equalsPos)));
        encodedParam.append('=');

        /*
         * Encode the value.
         */
        encodedParam.append(
            percentEncode(
                param.substring(equalsPos + 1, param.length() - 1)));

        /*
         * Preserve the delimiter.
         */
        encodedParam.append(param.charAt(param.length() - 1));

        return encodedParam.toString();
    }

    /**
     * Percent-encodes a string.
     * Encodes all characters.
     *
     * @param originalValue The un-encoded string to be encoded.
     * @return The percent-encoded string.
     **/
    String percentEncode(String originalValue) {

        /*
         * Get value as byte[].
         */
        String asciiValue = "";
    // The byte encoding is chosen in this order: the jreport.url.encoding system property, then
    // file.encoding, then UTF-8.
    String catalogEncoding = "UTF-8";
    if (System.getProperty("jreport.url.encoding") != null) {
        catalogEncoding = System.getProperty("jreport.url.encoding");
    }else if (System.getProperty("file.encoding") != null) {
        catalogEncoding = System.getProperty("file.encoding");
    }


        byte[] asciiBytes = null; 
        try
        {
        	asciiBytes = originalValue.getBytes(catalogEncoding);
        }
        catch (UnsupportedEncodingException uee)
        {
        	if (JRLog.isError(2))
				JRLog.error(2, uee);
        }

        /*
         * Loop through the bytes and percent-encode each byte in hex.
         */
        for (int pos = 0; pos < asciiBytes.length; pos++) {
            // Every byte is encoded, letters included. Masking with 0xFF maps negative bytes from
            // multibyte sequences to 0..255, so 'é' in UTF-8 (bytes C3 A9) becomes "%c3%a9" in
            // lowercase hex.
            asciiValue = asciiValue + "%" + Integer.toHexString(asciiBytes[pos] & 0xFF);
        }

        return asciiValue;
    }

/**
 * Keeps ASCII digits, letters and '_' and escapes every other char by its code point. Examples:
 * newline (10) becomes "%0a", space (32) becomes "%20", 'é' (233) becomes "%e9", U+0100 becomes
 * "%u0100" and U+4E2D becomes "%u4e2d". Null is returned unchanged.
 */
public static String escape(String s) {
    if (s == null) return s;
    StringBuffer o = new StringBuffer();
    char c;
    int lengthOfString = s.length();
    for (int i = 0; i < lengthOfString; ++i) {
        c = s.charAt(i);
        if ((c > 47) && (c < 58) ||
            (c > 64) && (c < 91) ||
            (c > 96) && (c < 123) ||
            (c == 95)

            )
            o.append(c);
        else if (c < 16) {
            o.append("%0");
            o.append(Integer.toString(c, 16));
        }
        else if (c >= 16 && c < 256) {
            o.append('%');
            o.append(Integer.toString(c, 16));
        }
        else if (c > 255 && c < 4096) {
            o.append("%u0");
            o.append(Integer.toString(c, 16));
        }
        else if (c > 4095 && c < 65536) {
            o.append("%u");
            o.append(Integer.toString(c, 16));
        }
    }
    return o.toString();
}

    @Override
    public String toHTML() {
        // There are three outcomes: an image with "original" set produces img/map markup, no image
        // produces anchor text, and an image without "original" falls through to null.
        Image image =  getImgResourceByPropertyName("displayImage").getImage();
        // EnableHyperlinkOnHTML decides whether link markup (map/area or a) is written at all; the
        // image or text is written either way.
        boolean enableHyperlink = ((Boolean)getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
        int width = Unit.convertUnitToPixel(getWidth());
        int height = Unit.convertUnitToPixel(getHeight());
        
        if(image != null && ((Boolean)getPropertyByName("original").getObject()).booleanValue()) {
            String imageSrc = (String)getPropertyByName("displayImage").getObject();
            String srcFile = null;
            String imgPath = getImgInfo().getImgPath();
            // The image path is cut back to its directory. The pos > 0 test leaves a path whose
            // only separator is at index 0 as it is, and a null path becomes empty, giving src
            // "/logo.gif" on Unix.
            if (imgPath != null) {
                int pos = imgPath.lastIndexOf(File.separator);
                if (pos > 0) {
                    imgPath = imgPath.substring(0, pos);
                }
            } else {
                imgPath = "";
            }
            srcFile = imgPath + File.separator + imageSrc;
            String alt = getTemplate().getAlt(this);
            if(srcFile != null && srcFile.length() > 0) {
                StringBuffer result= new StringBuffer(128);
                if(srcFile.indexOf("http://") == -1) srcFile = toFileUrl(srcFile);
                srcFile = srcFile.replace('\\','/');
                result.append("<img").
			append(" width=").append(Unit.convertUnitToPixel(getWidth()))
            .append(" height=").append(Unit.convertUnitToPixel(getHeight()))
			.append(" border=0")
			.append(" src=\"").append(srcFile).append("\"")
                    .append(" alt=\"").append(escapeHtml(alt)).append("\"");
                
                String hrefStr = (String)getPropertyByName("URL").getObject();
                if (enableHyperlink && hrefStr != null && hrefStr.length() > 0) {
                    String name = srcFile.substring(0,srcFile.lastIndexOf(".")) + "_map\"";
                    result.append(" usemap=\"#").append(name);
                    result.append('>');
                    result.append("\n<map name=\"").append(name);
                    result.append('>');
                	hrefStr = encodeUrl(hrefStr);
                    // The rectangle spans pixel 0,0 through width-1,height-1, matching the img
                    // size. The target value is prefixed with '_', so "blank" becomes "_blank".
                    result.append("<area href=\"").append(escapeHtml(hrefStr))
                    .append("\" alt=\"").append(escapeHtml(alt))
                    .append("\" shape=\"rect\" coords=\"")
                    .append(0).append(',')
                    .append(0).append(',')
	                .append(Unit.convertUnitToPixel(getWidth())-1).append(',')
	                .append(Unit.convertUnitToPixel(getHeight())-1).
	                append("\" target=\"_")
	                .append(escapeHtml(String.valueOf(getPropertyByName("target").getObject())))
	                .append("\">");
                    result.append("</map>");
                } else {
                    result.append('>');
                }
                
                // When the URL is only whitespace, an href attribute with a blank value is
                // replaced by the reload script text.
                if (hrefStr != null && hrefStr.matches("^\\s*$")) {
					return result.toString().replaceAll("href\\s*=\\s*\"\\s*\"", "javascript:  window.location.reload()");
				} else {
					return result.toString();
				}
            }
        } else if(image == null) {
	    	String targetStr = (String)getPropertyByName("target").getObject();
	    	String hrefStr = (String)getPropertyByName("URL").getObject();
	    	// A missing URL becomes "#", so the anchor still has a non-empty href.
	    	if(hrefStr == null) {    		
	    		hrefStr = "#";
	    	}
	
	    	Color foreground = (Color)getPropertyByName("foreground").getObject();
	
	    	StringBuffer result = new StringBuffer(64);
	    	if(enableHyperlink) {
	    		// Quote with single quotes when the URL contains a double quote.
	    		boolean quoteSingle = false;
	    		// The quote choice is made on the raw URL before encoding and is reused for the
	    		// class, accesskey and hreflang attributes.
	    		if (hrefStr.indexOf('\"') != -1) {
	    			quoteSingle = true;
	    		}
                hrefStr = encodeUrl(hrefStr); 
	    		result.append("<a href=")
	    		.append(quoteSingle ? '\'' : '\"')
	    		.append(escapeHtml(hrefStr))
	    		.append(quoteSingle ? '\'' : '\"');

	    		if (clazz != null && clazz.length() > 0) {
	    			result.append(" class=")
	    			.append(quoteSingle ? '\'' : '\"')
	    			.append(escapeHtml(clazz))
	    			.append(quoteSingle? '\'' : '\"');
	    		}

			    // Add access key information.
	    		String accessKey = (String) getPropertyByName("ExternalAccessKey").getObject();
	    		if(accessKey!=null && accessKey.length() > 0) {
		    		result.append(" accesskey=")
			    		.append(quoteSingle ? '\'' : '\"')
			    		.append(escapeHtml(accessKey))
			    		.append(quoteSingle ? '\'' : '\"');
				}

			    // Add hreflang information.
			    String hrefLang = (String) getPropertyByName("HrefLang").getObject();
			    if(hrefLang!=null && hrefLang.length() > 0) {
				    result.append(" hreflang=")
					    .append(quoteSingle ? '\'' : '\"')
					    .append(escapeHtml(hrefLang))
					    .append(quoteSingle ? '\'' : '\"');
			    }

			    // The target has its own quote choice and is written with a '_' prefix, as in the
			    // image-map branch.
			    if(targetStr != null && targetStr.length() > 0) {
					// Quote with single quotes when the target contains a double quote.
					boolean targetQuoteSingle = false;
					if (targetStr.indexOf('\"') != -1) {
						targetQuoteSingle = true;
					}
					result.append(" target=")
			    		.append(targetQuoteSingle ? '\'' : '\"')
						.append('_')
						.append(escapeHtml(targetStr))
			    		.append(targetQuoteSingle ? '\'' : '\"');
				}
			        
				// The anchor is absolutely positioned at the element's pixel size from width and
				// height above; the inner spans are placed relative to it.
				result.append(" style=\"position:absolute;cursor:pointer;overflow:visible;width:" + width + "px;height:" + height + "px;");
				
				if(foreground != null) {
				    // For an opaque color getRGB gives eight hex digits with alpha first, and
				    // substring(2) drops the alpha pair, so 0xFFFF0000 becomes "ff0000".
				    result.append("color:#")
				           .append(Integer.toHexString(foreground.getRGB()).substring(2))
				           .append(";");
				}
				
                // A font style is added only for fontFace names starting with "*", whose style
                // comes from FontSets instead of the bold/italic properties.
                String fontStyleStr = fontStyleCss();
                if (fontStyleStr != null) {
                    result.append(fontStyleStr);
                }
                // The author style is trimmed and lowercased, and its text-decoration declarations
                // are removed for the anchor; the inner spans from buildHyperlinkSpans write the
                // full HtmlStyle and the underline default.
                String htmlStyle = (String)getPropertyByName("HtmlStyle").getObject();
                if(htmlStyle != null) {
                    result.append(" ")
                          .append(htmlStyle.trim().toLowerCase().replaceAll("text-decoration:.*?;", ""));
                }
                
			    result.append("\"");
                
                result.append('>');
	    	}
	
	        // The text spans are written even when links are disabled, so the text still appears
	        // without an anchor.
	        result.append(buildHyperlinkSpans());
            
	    	if(enableHyperlink) {
	    		result.append("</a>");
	    	}
    	
		    // This checks the encoded URL. A whitespace-only URL has its blank href attribute
		    // removed entirely; "#" is never blank, so a missing URL keeps its href.
		    if (hrefStr != null && hrefStr.matches("^\\s*$")) {
				return result.toString().replaceAll("href\\s*=\\s*\"\\s*\"", "");
			} else {
				return result.toString();
			}
        }
	
        // Reached when an image exists but "original" is false, or when the built source path is
        // empty.
        return null;
    }
    
    /**
     * Returns null unless the face is a "*" name for which FontSets reports bold or italic style
     * bits.
     */
    private String fontStyleCss() {
    	String boldStyle = "font-weight:bold;";
    	String italicStyle = "font-style:italic;";
        String fontStyleStr = null;
        String fontName = (String)getPropertyByName("fontFace").getObject();
        int fontStyle = trueTypeFontStyle(fontName);
        if (fontStyle != NO_FONT) {
            if ((fontStyle & Font.BOLD) == Font.BOLD) {
                fontStyleStr = boldStyle;
            }
            if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
                fontStyleStr = italicStyle;
            }
        }
        return fontStyleStr;        
    }
    
    /**
     * A leading "*" marks names whose style FontSets supplies; all other names give NO_FONT so the
     * caller falls back to other style sources.
     */
    private int trueTypeFontStyle(String fontName) {
        if (fontName.startsWith("*")) {
            return FontSets.getTrueTypeFontStyle(fontName);
        } else {
            return NO_FONT;
        }
    }
    
    String getColorString(Color c) {
        if(c == null) return Integer.toHexString(Color.WHITE.getRGB()).substring(2);
        // Returns "#" plus six hex digits, with the alpha byte stripped as in toHTML.
        return '#' + Integer.toHexString(c.getRGB()).substring(2);
    }
	/**
	 * Sentinel outside the Font style range 0..3 (PLAIN, BOLD, ITALIC and both), meaning that no
	 * "*" font style applies.
	 */
	final int NO_FONT = -1;
	/**
	 * Cache from logical font name to CSS font-family. It is seeded by the constructor and filled
	 * in by getFontName on first use of each other name.
	 */
	final Hashtable fontNames = new Hashtable();
	String[] alignments;
    
    /**
     * Rows of {start offset, length} built by getLineBreakPos. Once built the table is not reset
     * in this class.
     */
    private int [][] lineBreakPos = null;
    
    String getFontName(String fontName) {
        String name = (String)fontNames.get(fontName);
        // Unknown names are resolved once through FontSets at plain 16pt, using the English font
        // name in single quotes, and then cached. Table entries such as "Serif" map straight to
        // "'Times New Roman'".
        if(name == null || name.length() == 0) {
            Font f = FontSets.getFont(fontName, Font.PLAIN, 16);
            name = f.getFontName(Locale.ENGLISH);
            name = new StringBuffer().append("'").append(name).append('\'').toString();
            fontNames.put(fontName, name);
        }
        return name;
    }

    int getFontStyle(String fontName) {
        if (fontName.startsWith("*")) {
            return FontSets.getTrueTypeFontStyle(fontName);
        } else {
            return NO_FONT;
        }
    }
    @Override
    public String getStyle() {
        // Each declaration is appended with a leading space and a trailing ';', so the parts join
        // into one style attribute value.
        StringBuffer result = new StringBuffer(64);
        Color bg = (Color)getPropertyByName("background").getObject();
        if(bg != null)
	        result.append(" background-color:")
    	    .append(getColorString(bg))
        	.append(';');
       
        Color fg = (Color)getPropertyByName("foreground").getObject();
        if(fg != null) 
	        result.append(" color:")
    	    .append(getColorString(fg))
        	.append(';');
        
        String font = getFontName((String)getPropertyByName("fontFace").getObject());
        
        Font currentFont = currentFont();
        if (currentFont != null) {
            if (font == null) {
                font = currentFont.getFamily();
            }
        }
        
        result.append(" font-family:")
            .append(font)
            .append(';');
        
        // The "*" style applies only if the resolved name carries it. Otherwise the fontBold and
        // fontItalic properties form the style bits, for example bold and italic give 1 | 2 = 3.
        int fontStyle = getFontStyle(font);
        if (fontStyle == NO_FONT) {
            boolean italic = ((Boolean)getPropertyByName("fontItalic").getObject()).booleanValue();
            boolean bold = ((Boolean)getPropertyByName("fontBold").getObject()).booleanValue();
            fontStyle =  (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
        }
        if ((fontStyle&Font.BOLD) == Font.BOLD) {
            result.append(" font-weight:bold;");
        }
        if ((fontStyle&Font.ITALIC) == Font.ITALIC) {
            result.append(" font-style:italic;");
        }
        int i = ((Integer)getPropertyByName("alignment").getObject()).intValue();
        // Codes 1..9 map to (i-1)%3, so 1, 4 and 7 map to 0 (left), 5 maps to 1 (center) and 9
        // maps to 2 (right). Codes of 10 or more become 3 (justify). A code of 0 gives -1 in Java,
        // and like left it adds no text-align.
        if (i < 10) {
            i = (i-1)%3;
        } else {
            i = 3;
        }
        
        if(i > 0) {
            result
        	.append(" text-align:")
        	.append(alignments[i])
        	.append(';');
            // Justified text also gets white-space:nowrap so the browser does not re-wrap lines.
            if(i == 3) {
                result.append("\n\twhite-space:nowrap;");
            }
        }
	    
	    String htmlStyle = (String)getPropertyByName("HtmlStyle").getObject();
        // HtmlStyle comes last so its declarations follow, and can override, the computed ones.
        if(htmlStyle != null && htmlStyle.trim().length() != 0) {
            result.append(" ")
        	.append(htmlStyle.trim());
	    }
    	
        return result.toString();
    }

	@Override
	public Object clone() {
		// dup fills a fresh instance, which gives the copy this object's state.
		return dup(new JHyperLinkRslt());
	}

    public int [][] getLineBreakPos() {
        // Computed once from the template width and a font built from the properties. For example
        // lines "ab" and "cde" give {0,2} and {2,3}. When the breaker returns no lines the field
        // stays null and the work is retried on the next call.
        if (lineBreakPos == null) {
            Vector lines = guitools.Painter.lineBreaker(
                        (String)
                        getPropertyByName("displayValue").
                        getObject(),

                        Unit.convertUnitToPixel(
                            getTemplate().getWidth(this)),

                        FontSets.getFont((String)
                            getPropertyByName("fontFace").getObject(),
                            (((Boolean)(getPropertyByName("fontBold")).
                                getObject()).booleanValue() ? Font.BOLD : Font.PLAIN) |
                            (((Boolean)(getPropertyByName("fontItalic")).
                                getObject()).booleanValue() ? Font.ITALIC : Font.PLAIN),
                            Unit.convertUnitToPixel(
                                ((Integer)(getPropertyByName(
                                    "fontSize")).
                                getObject()).intValue())), false); 

            if (lines != null && lines.size() > 0) {
                int len = 0;
                lineBreakPos = new int[lines.size()][2];
                for(int i = 0; i < lines.size(); i++) {
                    String line = (String)lines.elementAt(i);
                    lineBreakPos[i][0] = len;
                    lineBreakPos[i][1] = line.length();
                    len += line.length();
                }
            }
        }
        return lineBreakPos;
    }
    
    /**
     * Builds the HTML text of the hyperlinked UDO.
     * The lines are wrapped in an outer span; each line of text is encoded
     * as a span element with position:absolute, left, and top specified
     * via a style attribute.
     *
     * @return HTML encoding of the hyperlink text
     */
    private String buildHyperlinkSpans() {
		// The outer span carries the tooltip, and each line becomes an absolutely positioned inner
		// span at the offsets from getLines.
		Font font = currentFont();
    	boolean isHighPrecision = getCommunicator().isHighPrecision();
	    StringBuffer buf = new StringBuffer();

    	String title = (String) getPropertyByName("toolTipText").getObject();
        buf.append("<span title=\"")
           .append(escapeHtml(title)).append("\"")
        .append(" style=\" ");
        
    	// use default value, which has underline.
        String htmlStyle = (String)getPropertyByName("HtmlStyle").getObject();
        // Underline is the default and is dropped only when HtmlStyle has more than one non-blank
        // character and mentions text-decoration.
        if (htmlStyle == null || htmlStyle.trim().length() <= 1 || htmlStyle.indexOf("text-decoration:") == -1) { 
            buf.append("text-decoration:underline;");
        }

	    buf.append(" position: absolute; ")
		    .append(" left: 0px; ")
		    .append(" top: 0px; ");
        buf.append("\"");
        buf.append('>');
        
        
        
        List lines = getLines(font);
        
	    long textHeight = 0;

        for (int i = 0; i != lines.size(); i++) {
			JHyperlinkLineInfo lineInfo = (JHyperlinkLineInfo)lines.get(i);
	    
	        textHeight = Math.round(
				RenderGraphicsToolkit.getBounds(lineInfo.getLine(), font,
				     isHighPrecision).getHeight());
		    	
	        // A non-trivial HtmlStyle is repeated on every line span, ahead of the fixed nowrap
	        // and absolute declarations.
	        if (htmlStyle != null && htmlStyle.trim().length() > 1) {
		        buf.append("<span style=\"");
	            buf.append(htmlStyle + "; ");
	            buf.append("white-space:nowrap;position:absolute");
	        } else {
	            buf.append("<span style=\"white-space:nowrap;position:absolute");
	        }
	        
            // Line offsets are in report units and are converted to pixels at this element's
            // resolution.
            buf.append("; left: " + Unit.convertUnitToPixel(lineInfo.getX(), this.getResolution()) + "px");
            buf.append("; top: " + Unit.convertUnitToPixel(lineInfo.getY(), this.getResolution()) + "px");
            buf.append("\">");
            // Escaping first and then replacing spaces with &nbsp; keeps runs of spaces at full
            // width; escapeHtml never produces a space, so the order is fine.
            buf.append(escapeHtml(lineInfo.getLine()).replaceAll(" ", "&nbsp;"));
            buf.append("</span>");
        }
        
        buf.append("</span>");
			   
        return buf.toString();
    }
    
	public List getLines() {
        // Same pipeline as getLines(Font), using the font built by currentFont.
        String showValue = (String) getPropertyByName("displayValue").getObject();
		Vector lines = new Vector();
        showValue = applyCatalogNls(showValue);
		// With wordWrap set, layoutText splits the text at the element's pixel width; otherwise
		// the whole value is one line, newlines included.
		if(((Boolean) getPropertyByName("wordWrap").getObject()).booleanValue()) {
			guitools.Painter.layoutText(lines,
						    showValue,
						    Unit.convertUnitToPixel(getWidth()),
						    currentFont());
		} else {
			lines.add(showValue);
		}
		
		return buildLineInfos(lines, adjustJustifyString(lines, currentFont()));
    }

    private String runtimeCatalogNlsPrefix;
    private JFieldValueNLSManager catalogNlsManager;

    public String getDisplayValue() {
        String showValue = (String) getPropertyByName("displayValue").getObject();
        // Returns the text after the catalog NLS lookup, unwrapped; adjustJustifyString uses it to
        // find where each wrapped line ends.
        return applyCatalogNls(showValue);
    }

    public List getLines(Font font) {
        // The lines are positioned, and may be changed, by adjustJustifyString before being paired
        // with their offsets.
        String showValue = (String) getPropertyByName("displayValue").getObject();
        Vector lines = new Vector();
        showValue = applyCatalogNls(showValue);
        if(((Boolean) getPropertyByName("wordWrap").getObject()).booleanValue()) {
            guitools.Painter.layoutText(lines,
                        showValue,
                        Unit.convertUnitToPixel(getWidth()),
                        font);
        } else {
            lines.add(showValue);
        }

        return buildLineInfos(lines, adjustJustifyString(lines, font));
    }

    /**
     * A manager set through setCatlogNLSManager takes precedence over the communicator's manager
     * for this sub-report. The original text is kept when there is no key, no manager or no
     * translated value.
     */
    private String applyCatalogNls(String showValue) {
        String runtimeCatalogNlsValue=null;
        String nlsKey = catalogNlsKey();
        if (nlsKey!=null) {
            JFieldValueNLSManager nlsManager = catalogNlsManager;
            if (nlsManager==null)
                nlsManager = getCommunicator().getCatalogNlsManager(getSubIdxOfRpt());
            if (nlsManager!=null) {
                runtimeCatalogNlsValue = nlsManager.getFieldBindNLSValue(nlsKey, showValue);
            }
        }
        if (runtimeCatalogNlsValue != null) {
            showValue = runtimeCatalogNlsValue;
        }
        return showValue;
    }

    /**
     * A result with no parent uses the prefix given to setRuntimeCatlogNLSPreFix. Otherwise the
     * key is built from the sub-report index and the template instance name, so index 0 and
     * "Link1" give "0_Link1".
     */
    private String catalogNlsKey() {
        if (getParent()==null) {
            return runtimeCatalogNlsPrefix;
        } else {
            return getCommunicator().getCatalogNlsPrefix(getSubIdxOfRpt() + "_" + getTemplate().getInstName());
        }
    }

    public void setRuntimeCatlogNLSPreFix(String runtimeCatlogNLSPreFix) {
        this.runtimeCatalogNlsPrefix = runtimeCatlogNLSPreFix;
    }

    public void setCatlogNLSManager(JFieldValueNLSManager catlogNLSManager) {
        this.catalogNlsManager = catlogNLSManager;
    }

    /**
     * The loop follows xypos, not lines. adjustJustifyString stops at the bottom edge, so lines
     * below the visible height get no entry and are dropped.
     */
    private List buildLineInfos(Vector lines, int[][] xypos) {
		
		JHyperlinkLineInfo lineInfo = null;
		List list = new ArrayList();
		
		for (int i = 0; i != xypos.length; i++) {
			
			lineInfo = new JHyperlinkLineInfo();
			
			lineInfo.setLine((String) lines.get(i));
			lineInfo.setX(xypos[i][0]);
			lineInfo.setY(xypos[i][1]);
			
			list.add(lineInfo);
		}
	
		return list;
		
	}
    
    private int[][] adjustJustifyString(Vector lines, Font font) {
        
        // Returns {x, y} in report units for each line that starts above the bottom edge. For
        // justified text it also rewrites lines in place.
        boolean isHighPrecision = getCommunicator().isHighPrecision();
        
		// initialization variables.
		int y = 0;
		int initial = y;
		int fullHeight = 0;
		Rectangle2D bounds[] = new Rectangle2D[lines.size()];
		int heights[] = new int[lines.size()];
            int resolution = getResolution();
	       // Pixel heights are converted to units and summed, so dif below is the free vertical
	       // space, which is negative when the text overflows.
	       for(int i = 0; i < bounds.length; i++) {
    	    bounds[i] = RenderGraphicsToolkit.getBounds((String)lines.get(i), font, 
			    		isHighPrecision);
        	// bounds are in pixels; convert the height to units.
    	    heights[i] = Unit.convertPixelToUnit((int) bounds[i].getHeight(), resolution);
        	fullHeight = fullHeight + heights[i];
	   }
	   
	   int pos[][] = new int[lines.size()][2];
	   int dif = getHeight() - fullHeight;
    	Integer halign = (Integer)getPropertyByName(PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT)).getObject(); 
    	Integer valign = (Integer)getPropertyByName(PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT)).getObject();
        // Alignment codes: for vertical, 4-6 and 11 are middle and 7-9 and 12 are bottom; for
        // horizontal, 2, 5 and 8 are center and 3, 6 and 9 are right.
        int algn = RenderUtil.parseAlignment(halign, valign);
	   
	    // vertical alignment.
	    switch(algn) {
	    	// For example with height 300 and text 100, middle gives y = 100 and bottom gives y =
	    	// 200; any other code stays at the top.
	    	case 4:
	    	case 5:
	    	case 6:
	    	case 11:
	    	    y = initial + dif / 2;
	    	    break;
	    	case 7:
	    	case 8:
	    	case 9:
	    	case 12:
	            y = initial + dif;
	    	   break;
	    	default:
	    	   break;
	    }
	    
		// loop through each line. 
	   String shown = Painter.adjustString(getDisplayValue());
	   int count = 0;
	   // Placement stops once y reaches the bottom edge; count records how many rows got
	   // positions.
	   for(int i = 0, x = initial, at = 0; i < lines.size() && y < initial + getHeight(); i++) {
		  String line = (String)lines.elementAt(i);
		  int ht = heights[i];
            int wd = (int) Unit.convertPixelToUnit(bounds[i].getWidth(), resolution);
		
		  // For example with width 500 and a 200-wide line, center gives x = 150 and right gives x
		  // = 300.
		  int dfe = getWidth() - wd;
		  // horizontal alignment.
	    	switch(algn) {
    			case 2:
    			case 5:
    			case 8:
    				x = initial + dfe / 2;
    				break;
    			case 3:
    			case 6:
    			case 9:
    				x = initial + dfe;
    				break;
    			default:
    				x = initial;
    				break;
    		}
    		
		// need to handle expansion of whitespace.
		if(lines.size() > 1 && algn > 9) {
            boolean full = true;
            char [] carray = line.toCharArray();
            // full stays true only if the line is all spaces or newlines; such lines are never
            // stretched.
            for(int j=0, k=carray.length; full && j<k; j++)
                full = carray[j] != ' ' && carray[j] != '\n' ? false : full;
            
            at = shown.indexOf(line, at) + line.length();
            // The last line and any line followed by a newline in the source are treated as full,
            // so paragraph-ending lines keep their natural width.
            if(i == lines.size()-1 || shown.startsWith("\n", at)) full = true;
		  
		    if(!full) {
        		int keniti;
        		// Trailing spaces are trimmed first; keniti ends as the trimmed length.
        		while((keniti = line.length()) > 0 && line.charAt(keniti-1) == ' ')
        		    line = line.substring(0, line.length()-1);

               	int fe = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(line, font, 
    	    					isHighPrecision).getWidth(), resolution);

                int ocr = line.indexOf(' ');
          		// Only lines with an interior space, not at index 0, are stretched.
          		if(ocr > 0   &&   ocr < keniti-1)   {
          		    int space = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(" ", font, 
    	    					isHighPrecision).getWidth(), resolution);
         		    int sex;
              	    while((sex = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(line, font, 
    	    					isHighPrecision).getBounds().getWidth(), resolution)) < getWidth() - space) {
    		            line = Painter.adjustJustifyString(line, (getWidth()-sex)/space);
              	    }
          		}
		    }
		    // The rewritten line is stored back so buildLineInfos and the spans show the stretched
		    // text.
		    lines.set(i, line);
		}
		pos[i][0] = x;
		pos[i][1] = y;
		count = i + 1;
		
		y = y + ht;
	   }
	   // Drops the unused rows for lines that fell below the bottom edge.
	   return Arrays.copyOf(pos, count);
    }

	  private Font cachedFont;
    
    /**
     * Builds the font on every call from fontFace, bold, italic and fontSize, with the size
     * converted to pixels at this element's resolution.
     */
    private Font currentFont() {
        Font font = cachedFont;
        font =  FontSets.getFont(
            (String)getPropertyByName(
                        "fontFace").getObject(),

            Font.PLAIN |
            (((Boolean)(getPropertyByName("fontBold")).getObject()).booleanValue() ? Font.BOLD : Font.PLAIN) |
            ( ((Boolean)(getPropertyByName("fontItalic")).getObject()).booleanValue() ? Font.ITALIC : Font.PLAIN),

            Unit.convertUnitToPixel(((Integer)(getPropertyByName(
                                        "fontSize"))

                                               .getObject()).intValue(), getResolution()));
        cachedFont = font;
        return font;
        }
      
    }
