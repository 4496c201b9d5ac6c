/*
 * Static helpers with no state of their own for the HTML exports. They turn colors, fonts and text
 * into HTML and CSS, and put images and class-path resources into files next to the page.
 * getAppletChartHtmlCodes runs every caller-supplied text through HTMLEncode, and copyResourceFile
 * relies on copySrc2Dex. The file helpers derive names from the page file, so the written files
 * and the links in the page match.
 */
package jet.export.html;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import jet.util.image.ImageResourceUtil;

/**
 * Helpers of the HTML exports: colors and fonts as CSS, text escaped for HTML, the names of the
 * files written beside the page, and copying of images and resources.
 */
public class HtmlUtil
{
	/**
	 * The class of the chart applet in chart.jar, which the HTML export copies beside the page.
	 */
	public static final String CHART_APPLET_CLASS = "jet.viewerchart1.ChartApplet";

	/**
	 * The jar of the chart applet, relative to the page.
	 */
	public static final String CHART_APPLET_ARCHIVE = "chart.jar";

	/**
	 * The private constructor keeps the class from being instantiated; it has only static members.
	 */
	private HtmlUtil()
	{
	}

	/**
	 * Returns the applet tag that draws a chart in the page, placed at x, y inside its box with the
	 * given pixel size. The chart properties (the map jet.viewerchart1.ChartAppletPropertiesLoader
	 * reads) go to the applet in the parameter ChartProperties: serialized, zipped and Base64
	 * encoded. The drill-down prefix, if any, names the drill-down pages of the chart; the alt text
	 * is shown where applets do not run.
	 */
	public static String getAppletChartHtmlCodes(Map properties, int x, int y, int width, int height,
			String drillDownPrefix, String alt) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The object stream writes through gzip into the byte buffer. Closing it in finally also
		// finishes the gzip trailer, so the bytes are complete only after close.
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
		try
		{
			out.writeObject(properties);
		}
		finally
		{
			out.close();
		}
		StringBuffer sb = new StringBuffer(256);
		sb.append("<applet code=\"").append(CHART_APPLET_CLASS).append("\" archive=\"")
				.append(CHART_APPLET_ARCHIVE).append("\" width=\"").append(width).append("\" height=\"")
				.append(height).append("\" style=\"position:absolute;left:").append(x).append("px;top:")
				.append(y).append("px\"");
		if (alt != null)
			sb.append(" alt=\"").append(HTMLEncode(alt)).append("\"");
		sb.append(">");
		// Base64 text uses only letters, digits, '+', '/' and '=', so it can stand inside the
		// quoted attribute without escaping.
		sb.append("<param name=\"ChartProperties\" value=\"")
				.append(Base64.getEncoder().encodeToString(bytes.toByteArray())).append("\">");
		if (drillDownPrefix != null)
			sb.append("<param name=\"DrillDownPrefix\" value=\"").append(HTMLEncode(drillDownPrefix))
					.append("\">");
		// The alt text appears twice: once as the attribute, and once as the applet body, which is
		// shown where the applet does not run.
		if (alt != null)
			sb.append(HTMLEncode(alt));
		sb.append("</applet>");
		return sb.toString();
	}

	/**
	 * Returns the color as six hex digits RRGGBB, e.g. "FF8000"; the caller puts '#' in front.
	 * A null color gives null: the caller leaves the color out.
	 */
	public static String getColorString(Color color)
	{
		if (color == null)
			return null;
		// Masking drops the alpha byte. toHexString omits leading zeros, so pure blue gives "ff",
		// which is uppercased and padded to "0000FF".
		int rgb = color.getRGB() & 0xFFFFFF;
		String hex = Integer.toHexString(rgb).toUpperCase();
		while (hex.length() < 6)
			hex = "0" + hex;
		return hex;
	}

	/**
	 * Returns the CSS of a background color, e.g. "background-color:#FF8000;"; a null color is
	 * transparent.
	 */
	public static String getHtmlBgColorTags(Color color)
	{
		if (color == null)
			return "background-color:transparent;";
		return "background-color:#" + getColorString(color) + ";";
	}

	/**
	 * Escapes the characters that have a meaning in HTML: &amp; &lt; &gt; &quot; and &#39;.
	 * Null gives "", as for a section without a group value.
	 */
	public static String HTMLEncode(String text)
	{
		if (text == null)
			return "";
		// The 16 extra chars leave room for a few entities before the buffer has to grow.
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the characters that may not stand in a file name or a relative link (path
	 * separators, : * ? " &lt; &gt; | # % and spaces) by '_'.
	 */
	public static String escapeFileName(String name)
	{
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Control characters below 32 are replaced as well, so "Q1 #2.png" becomes
			// "Q1__2.png". A null name throws NullPointerException, unlike HTMLEncode.
			if ("\\/:*?\"<>|#% ".indexOf(c) >= 0 || c < 32)
				sb.append('_');
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Returns the name of the exported page without its extension, which the files written
	 * beside the page in the same folder start with: "/out/report.html" gives "report".
	 */
	public static String getHtmlFileNameHeader(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// With no dot, or only a leading one, the whole name is kept, so "report" and ".html" stay
		// as they are; "a.b.html" gives "a.b".
		if (dot <= 0)
			return name;
		return name.substring(0, dot);
	}

	/**
	 * Returns the file name of a path, e.g. "/out/report_1_3.png" gives "report_1_3.png", as
	 * links of the page refer to the files beside it.
	 */
	public static String getFilename(String path)
	{
		return new File(path).getName();
	}

	/**
	 * Writes the image to the file nameHead plus the extension of its type (3 PNG, 4 GIF, others
	 * JPEG) and returns the file's path.
	 */
	public static String outputImage(String nameHead, Image image, int type) throws IOException
	{
		// Example: the head "out/report_1" with type 3 is written to "out/report_1.png", and that
		// path is returned.
		String fileName = nameHead + (type == 3 ? ".png" : (type == 4 ? ".gif" : ".jpg"));
		byte[] bytes = ImageResourceUtil.imageToByte(image, type);
		OutputStream out = new FileOutputStream(fileName);
		try
		{
			out.write(bytes);
		}
		finally
		{
			out.close();
		}
		return fileName;
	}

	/**
	 * Returns the CSS font-family of the font: the family name, quoted when it has a space,
	 * followed by the generic family that matches Java's logical font names. The style and the
	 * size are set by their own CSS properties.
	 */
	public static String getFontName(String fontName, int fontStyle, int fontSize)
	{
		String generic;
		// The generic family comes from the lower-cased name: "Times New Roman" gives serif,
		// "Courier New" gives monospace, and anything else sans-serif.
		String lower = fontName == null ? "" : fontName.toLowerCase();
		if (lower.equals("serif") || lower.startsWith("times"))
			generic = "serif";
		else if (lower.equals("monospaced") || lower.startsWith("courier"))
			generic = "monospace";
		else
			generic = "sans-serif";
		// Java's logical names and a null name map to the generic family alone; for example,
		// "Dialog" gives "sans-serif".
		if (fontName == null || lower.equals("dialog") || lower.equals("dialoginput")
				|| lower.equals("sansserif") || lower.equals("serif") || lower.equals("monospaced"))
			return generic;
		// Only names with a space are quoted: "Arial" gives "Arial,sans-serif", and "Courier New"
		// gives "'Courier New',monospace".
		String family = fontName.indexOf(' ') >= 0 ? "'" + fontName + "'" : fontName;
		return family + "," + generic;
	}

	/**
	 * Copies the input to the output up to its end; neither is closed.
	 */
	public static void copySrc2Dex(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		int len;
		// read returns -1 at the end of the input, which ends the loop; the output is flushed but
		// left open for the caller.
		while ((len = in.read(buf)) > 0)
			out.write(buf, 0, len);
		out.flush();
	}

	/**
	 * Copies a resource of the class path (e.g. "resource/images/plus.gif") to the file; a resource
	 * that is not shipped is not copied, and the page names it all the same.
	 */
	public static void copyResourceFile(String resource, String fileName) throws IOException
	{
		InputStream in = HtmlUtil.class.getClassLoader().getResourceAsStream(resource);
		// A missing resource returns before the file is created, so no empty file is left behind.
		if (in == null)
			return;
		try
		{
			// The output is opened only after the resource was found. Each stream is closed in its
			// own finally, the file before the resource.
			OutputStream out = new FileOutputStream(fileName);
			try
			{
				copySrc2Dex(in, out);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
