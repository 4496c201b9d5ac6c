/*
 * Measures text and fonts and paints the borders, patterns and form controls the renders draw onto
 * an AWT Graphics. Each control method fills its background with paintBox or paintChoiceBack,
 * which also lay the fill pattern through drawPattern. It then draws its 3D frame with draw3DFrame
 * and places its text through paintText or paintChoiceText, which both end in drawLine; paintText
 * breaks lines with wrap. Methods that clip save the Graphics clip first and put it back after,
 * but the colour and font they set stay on g. No state is kept besides the constant colours and
 * render contexts.
 */
package jet.datastream.render;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.util.FontSets;
import jet.util.IntVector;
import jet.util.MediaType;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;
import util.RenderToolkit;

/**
 * Drawing helpers of the renders: the measuring of text, fonts, borders and patterns, and the
 * painting of the form controls (text fields, buttons, check boxes, radio buttons, lists and drop
 * downs) that the results of input controls show. Positions and sizes passed in are pixels.
 */
public class RenderGraphicsToolkit {

    /** the frame of a control drawn with a 3D look */
    private static final Color CONTROL_DARK = Color.gray;
    /**
     * The light edge of the 3D frames. DISABLED_TEXT and DISABLED_BACK replace the text and fill
     * colours of disabled controls. BUTTON_FACE fills buttons without a background and the drop
     * down arrow button.
     */
    private static final Color CONTROL_LIGHT = new Color(0xE0, 0xE0, 0xE0);
    private static final Color DISABLED_TEXT = new Color(0xA0, 0xA0, 0xA0);
    private static final Color DISABLED_BACK = new Color(0xF0, 0xF0, 0xF0);
    private static final Color BUTTON_FACE = new Color(0xD4, 0xD0, 0xC8);

    /**
     * Antialiased with fractional metrics, or neither; the null transform means the identity
     * transform.
     */
    private static final FontRenderContext FRC_PRECISE = new FontRenderContext(null, true, true);
    private static final FontRenderContext FRC_PLAIN = new FontRenderContext(null, false, false);

    private RenderGraphicsToolkit() {
    }

    // measuring

    /**
     * The bounds of text drawn in font, in pixels: its advance as the width and ascent plus
     * descent plus leading as the height. Empty or null text gives the height of the font and a
     * width of 0.
     */
    public static Rectangle2D getBounds(String text, Font font) {
        return getBounds(text, font, false);
    }

    /**
     * As getBounds(text, font); with precise set, the width is measured with fractional metrics.
     */
    public static Rectangle2D getBounds(String text, Font font, boolean precise) {
        FontRenderContext frc = precise ? FRC_PRECISE : FRC_PLAIN;
        // TextLayout rejects an empty string, so empty text is measured through the line metrics
        // of a sample char instead.
        if (text == null || text.length() == 0) {
            java.awt.font.LineMetrics lm = font.getLineMetrics("X", frc);
            return new Rectangle2D.Float(0, 0, 0, lm.getAscent() + lm.getDescent() + lm.getLeading());
        }
        TextLayout layout = new TextLayout(text, font, frc);
        float height = layout.getAscent() + layout.getDescent() + layout.getLeading();
        // The advance, not the visible bounds, is the width, so trailing spaces count in it.
        return new Rectangle2D.Float(0, 0, layout.getAdvance(), height);
    }

    public static Font getFont(String face, int style, int size) {
        return FontSets.getFont(face, style, size);
    }

    /**
     * A font of a fractional size: the font of the whole size below, derived to the exact size.
     */
    public static Font getFont(String face, int style, float size) {
        // Example: size 10.5 fetches the size 10 font and derives 10.5 from it. A whole size such
        // as 12.0 uses the fetched font as it is, and a null font stays null.
        Font f = FontSets.getFont(face, style, (int) size);
        if (f != null && f.getSize2D() != size)
            f = f.deriveFont(size);
        return f;
    }

    /**
     * Whether the font of a field may be replaced by the one its report's language maps give: the
     * report of the field has such maps.
     */
    public static boolean checkConditionNLS(DSField field) {
        Communicator comm = field.getCommunicator();
        // A field without a communicator never has its font replaced.
        if (comm == null)
            return false;
        Hashtable maps = comm.getINLSMaps();
        return maps != null && !maps.isEmpty();
    }

    /**
     * The size a field of the given size takes when it is rotated by angle (in radians) about
     * its centre (cx, cy): the bounding box of the turned rectangle. For example a 100 x 20 field
     * turned by 90 degrees gives 20 x 100 about the same centre.
     */
    public static Rectangle fieldRotation(double angle, int cx, int cy, int width, int height) {
        // Rotating about (cx, cy) keeps the centre of the rectangle in place. The halving is
        // integer, so with width 101 the left edge is cx - 50, and each side of the bounds is
        // rounded to the nearest pixel.
        AffineTransform at = AffineTransform.getRotateInstance(angle, cx, cy);
        Rectangle r = new Rectangle(cx - width / 2, cy - height / 2, width, height);
        Shape s = at.createTransformedShape(r);
        Rectangle2D b = s.getBounds2D();
        return new Rectangle((int) Math.round(b.getX()), (int) Math.round(b.getY()),
            (int) Math.round(b.getWidth()), (int) Math.round(b.getHeight()));
    }

    /**
     * An offscreen image of the size of bounds for a Graphics that cannot draw 2D (rotations,
     * scaling); null when g is a Graphics2D, so the caller draws on g itself.
     */
    public static BufferedImage convertGraphicsToGraphics2D(Graphics g, Rectangle bounds) {
        if (g instanceof Graphics2D)
            return null;
        // BufferedImage rejects zero or negative sizes, so an empty bounds still gives a 1 x 1
        // image. ARGB keeps the pixels that are not drawn on transparent.
        int w = Math.max(1, bounds.width);
        int h = Math.max(1, bounds.height);
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Makes the image a media field shows from its value: the picture in a binary value, or the
     * file or URL a text value names. Returns the image and its type code (those of
     * ImageResourceUtil), or null when the value holds no image or the media type is not one of
     * MediaType's picture codes (JPG to GIF, 2 detecting the format from the data).
     */
    public static Object[] createImage(DbValue value, int mediaType) {
        if (value == null || value.isNull())
            return null;
        // Media types outside the picture range give null before any data is read.
        if (mediaType < MediaType.JPG || mediaType > MediaType.GIF)
            return null;
        try {
            ImageResource res;
            // Binary values hold the picture bytes; any other value is read as text naming where
            // the picture is.
            if (value instanceof DbBinary) {
                byte[] bytes = ((DbBinary) value).get();
                if (bytes == null || bytes.length == 0)
                    return null;
                res = ImageResourceUtil.loadImageResourceFromBytes(bytes);
            } else {
                String path = value.toString().trim();
                if (path.length() == 0)
                    return null;
                File f = new File(path);
                // An existing local file is loaded first; anything else is handed to the URL
                // loader, whose failures are caught below.
                if (f.exists())
                    res = ImageResourceUtil.loadImageResourceFromFile(f);
                else
                    res = ImageResourceUtil.loadImageResourceFromURL(path);
            }
            if (res == null)
                return null;
            return new Object[]{res.getImage(), Integer.valueOf(res.getImageType())};
        } catch (Exception e) {
            // Any loading exception is logged at level 2 when that level is on and turns into
            // null, so the render goes on without the picture.
            if (JRLog.isError(2))
                JRLog.error(2, e);
            return null;
        }
    }

    // borders and patterns

    /**
     * Fills rect with the pattern style (0 none, 1 50 percent, 2 horizontal, 3 vertical, 4 hatch,
     * 5 slash) in color; a null color draws nothing.
     */
    public static void drawPattern(Graphics g, Rectangle rect, Color color, int style) {
        // Style 0, negative styles and a null colour return before the drawing is passed on.
        if (color == null || style <= 0)
            return;
        RenderToolkit.drawPattern(g, rect, color, style);
    }

    /**
     * Draws the borders of a box; its background is painted before the content, not here. The
     * styles are those of the border style enumeration: 0 none, 1 solid, 2 dashed, 3 dotted,
     * 4 dash dot, 5 double, and 6 to 9 the simple solid, dash, dot and dash dot lines. With shadow
     * set the box is made smaller by the shadow width and the shadow is drawn to its right and
     * below it.
     */
    public static void drawBorder(Graphics g, Rectangle rect, Color background, Color borderColor,
                                  int borderWidth, int top, int bottom, int left, int right,
                                  boolean shadow, Color shadowColor, int shadowWidth) {
        int x = rect.x;
        int y = rect.y;
        int w = rect.width;
        int h = rect.height;
        // The box shrinks first so box and shadow together fill rect. A 100 x 50 rect with shadow
        // 4 gives a 96 x 46 box, a 96 x 4 strip below it starting 4 pixels in, and a 4 x 46 strip
        // at its right starting 4 pixels down. The shadow is drawn even when there is no border.
        if (shadow && shadowWidth > 0) {
            w -= shadowWidth;
            h -= shadowWidth;
            if (shadowColor != null) {
                g.setColor(shadowColor);
                g.fillRect(x + shadowWidth, y + h, w, shadowWidth);
                g.fillRect(x + w, y + shadowWidth, shadowWidth, h);
            }
        }
        if (borderColor == null || borderWidth <= 0)
            return;
        // Lines are stroked centred on their path, so moving each side in by half the width keeps
        // the whole stroke inside the box: width 4 puts the left side at x + 2.
        float half = borderWidth / 2f;
        float x1 = x + half;
        float y1 = y + half;
        float x2 = x + w - half;
        float y2 = y + h - half;
        // top, bottom, left and right are the styles of each side, and 0 leaves that side out.
        drawSide(g, x1, y1, x2, y1, borderColor, borderWidth, top);
        drawSide(g, x1, y2, x2, y2, borderColor, borderWidth, bottom);
        drawSide(g, x1, y1, x1, y2, borderColor, borderWidth, left);
        drawSide(g, x2, y1, x2, y2, borderColor, borderWidth, right);
    }

    private static void drawSide(Graphics g, float x1, float y1, float x2, float y2, Color c, int width, int style) {
        if (style <= 0)
            return;
        // the simple line styles 6 to 9 are drawn as solid, dashed, dotted and dash dot
        if (style > 5)
            style -= 5;
        if (style > 5)
            return;
        RenderToolkit.drawLine(g, x1, y1, x2, y2, c, width, style);
    }

    // form controls

    public static void paintTextField(Graphics g, String text, Font font, int x, int y, int width, int height,
                                      boolean disabled, Color background, Color foreground, boolean wordWrap,
                                      boolean underline, boolean strikeout, Color patternColor, int patternStyle,
                                      int layout) {
        // The text box is inset 3 pixels left and right and 2 at top and bottom so the text stays
        // off the sunken frame.
        paintBox(g, x, y, width, height, disabled ? DISABLED_BACK : background, patternColor, patternStyle, true);
        paintText(g, text, font, new Rectangle(x + 3, y + 2, width - 6, height - 4),
            disabled ? DISABLED_TEXT : foreground, wordWrap, underline, strikeout, layout);
    }

    /**
     * A text field whose text shows as one '*' per character.
     */
    public static void paintPassword(Graphics g, String text, Font font, int x, int y, int width, int height,
                                     boolean disabled, Color background, Color foreground, boolean wordWrap,
                                     boolean underline, boolean strikeout, Color patternColor, int patternStyle,
                                     int layout) {
        StringBuffer sb = new StringBuffer();
        int len = text == null ? 0 : text.length();
        for (int i = 0; i < len; i++)
            sb.append('*');
        // Word wrap is always off for masked text. A null or empty text gives an empty string,
        // which paintText does not draw.
        paintTextField(g, sb.toString(), font, x, y, width, height, disabled, background, foreground,
            false, underline, strikeout, patternColor, patternStyle, layout);
    }

    public static void paintTextArea(Graphics g, String text, Vector lines, Font font, Color foreground,
                                     int x, int y, int width, int height, Color background,
                                     Color patternColor, int patternStyle) {
        paintBox(g, x, y, width, height, background, patternColor, patternStyle, true);
        // The lines arrive already broken; without them the whole text becomes one line.
        if (lines == null || lines.size() == 0) {
            lines = new Vector();
            if (text != null)
                lines.addElement(text);
        }
        Shape clip = g.getClip();
        g.clipRect(x + 2, y + 2, width - 4, height - 4);
        g.setFont(font);
        g.setColor(foreground == null ? Color.black : foreground);
        FontMetrics fm = g.getFontMetrics();
        int ty = y + 3 + fm.getAscent();
        // Rows stop once the top of the next one lies below the box. A last row that only partly
        // fits is cut by the clip, which is inset 2 pixels inside the frame.
        for (int i = 0; i < lines.size() && ty - fm.getAscent() < y + height; i++) {
            g.drawString((String) lines.elementAt(i), x + 3, ty);
            ty += fm.getHeight();
        }
        g.setClip(clip);
    }

    public static void paintButton(Graphics g, String text, Font font, int x, int y, int width, int height,
                                   boolean disabled, Color background, Color foreground, boolean wordWrap,
                                   boolean underline, boolean strikeout, Color patternColor, int patternStyle,
                                   int layout) {
        // Unlike the sunken text field, a button gets a raised frame, and layout 0 is turned into
        // centred text.
        Color face = background == null ? BUTTON_FACE : background;
        g.setColor(face);
        g.fillRect(x, y, width, height);
        drawPattern(g, new Rectangle(x, y, width, height), patternColor, patternStyle);
        draw3DFrame(g, x, y, width, height, true);
        paintText(g, text, font, new Rectangle(x + 3, y + 2, width - 6, height - 4),
            disabled ? DISABLED_TEXT : foreground, wordWrap, underline, strikeout, layout == 0 ? 1 : layout);
    }

    /**
     * A check box: the box at (iconX, iconY) with a tick when checked, and the text at (textX,
     * textY), both relative to (x, y).
     */
    public static void paintCheckbox(Graphics g, String text, Font font, int x, int y, int width, int height,
                                     int iconX, int iconY, int textX, int textY, boolean disabled,
                                     Color background, Color foreground, boolean wordWrap, boolean underline,
                                     boolean strikeout, boolean checked, Color patternColor, int patternStyle) {
        paintChoiceBack(g, x, y, width, height, background, patternColor, patternStyle);
        // The 10 pixel box sits at the icon offset inside the control and gets a sunken frame.
        int s = 10;
        int bx = x + iconX;
        int by = y + iconY;
        g.setColor(disabled ? DISABLED_BACK : Color.white);
        g.fillRect(bx, by, s, s);
        draw3DFrame(g, bx, by, s, s, false);
        if (checked) {
            g.setColor(disabled ? DISABLED_TEXT : Color.black);
            // The tick runs from (2, 5) down to (4, 7) and up to (8, 2) within the box. It is
            // drawn a second time one pixel lower to make it two pixels thick.
            int[] xs = {bx + 2, bx + 4, bx + 8};
            int[] ys = {by + 5, by + 7, by + 2};
            g.drawPolyline(xs, ys, 3);
            for (int i = 0; i < 3; i++)
                ys[i]++;
            g.drawPolyline(xs, ys, 3);
        }
        // The text is drawn as one line with its top at the text offset.
        paintChoiceText(g, text, font, x + textX, y + textY, width - textX, height - textY,
            disabled ? DISABLED_TEXT : foreground, wordWrap, underline, strikeout);
    }

    /**
     * A radio button: the round button at (iconX, iconY) with a dot when checked, and the text
     * at (textX, textY), both relative to (x, y).
     */
    public static void paintRadio(Graphics g, String text, Font font, int x, int y, int width, int height,
                                  int iconX, int iconY, int textX, int textY, boolean disabled,
                                  Color background, Color foreground, boolean wordWrap, boolean underline,
                                  boolean strikeout, boolean checked, Color patternColor, int patternStyle) {
        paintChoiceBack(g, x, y, width, height, background, patternColor, patternStyle);
        int s = 10;
        int bx = x + iconX;
        int by = y + iconY;
        Graphics2D g2 = g instanceof Graphics2D ? (Graphics2D) g : null;
        Object hint = null;
        if (g2 != null) {
            // Antialiasing is switched on for the round shapes, and the earlier hint is put back
            // afterwards when there was one.
            hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.setColor(disabled ? DISABLED_BACK : Color.white);
        g.fillOval(bx, by, s, s);
        g.setColor(CONTROL_DARK);
        g.drawOval(bx, by, s, s);
        if (checked) {
            g.setColor(disabled ? DISABLED_TEXT : Color.black);
            // The dot is inset 3 pixels and 5 across, centred in the 10 pixel button.
            g.fillOval(bx + 3, by + 3, s - 5, s - 5);
        }
        if (g2 != null && hint != null)
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
        paintChoiceText(g, text, font, x + textX, y + textY, width - textX, height - textY,
            disabled ? DISABLED_TEXT : foreground, wordWrap, underline, strikeout);
    }

    /**
     * A drop down list: a field showing the selected text and the arrow button at its right.
     */
    public static void paintDropdown(Graphics g, String selectedText, Font font, int x, int y, int width, int height,
                                     boolean disabled, Color background, Color foreground) {
        // The arrow button is a square as wide as the control is high, but never wider than the
        // control; the text box ends 5 pixels before it.
        int bw = Math.min(height, width);
        paintBox(g, x, y, width, height, disabled ? DISABLED_BACK : (background == null ? Color.white : background),
            null, 0, true);
        paintText(g, selectedText, font, new Rectangle(x + 3, y + 2, width - bw - 5, height - 4),
            disabled ? DISABLED_TEXT : foreground, false, false, false, 0);
        int bx = x + width - bw;
        g.setColor(BUTTON_FACE);
        g.fillRect(bx + 1, y + 1, bw - 2, height - 2);
        draw3DFrame(g, bx + 1, y + 1, bw - 2, height - 2, true);
        g.setColor(disabled ? DISABLED_TEXT : Color.black);
        int cx = bx + bw / 2;
        int cy = y + height / 2;
        // Example: height 20 gives a 20 pixel button and a = 4. That draws a triangle from cx - 4
        // to cx + 5 at cy - 2, pointing down to cy + 3. a stays at least 2 for small buttons.
        int a = Math.max(2, bw / 5);
        g.fillPolygon(new int[]{cx - a, cx + a + 1, cx}, new int[]{cy - a / 2, cy - a / 2, cy + a / 2 + 1}, 3);
    }

    /**
     * The title bar of a list: filled with background and the text in foreground, underlined when
     * asked.
     */
    public static void paintTitle(String text, Graphics g, Color background, Color foreground, Font font,
                                  Rectangle rect, boolean underline) {
        if (background != null) {
            g.setColor(background);
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
        }
        // The text is inset 3 pixels on each side and centred vertically over the whole bar
        // height.
        paintText(g, text, font, new Rectangle(rect.x + 3, rect.y, rect.width - 6, rect.height),
            foreground, false, underline, false, 0);
    }

    /**
     * A list box: one row per text, the rows of selectedIndexes (or whose text is in
     * selectedTexts) filled with selectedBackground. A border is drawn when borderWidth and
     * borderColor are given.
     */
    public static void paintList(Graphics g, Vector texts, IntVector selectedIndexes, Font font, int x, int y,
                                 int width, int height, boolean disabled, Color foreground, Color background,
                                 Color selectedBackground, Vector selectedTexts, int borderWidth, Color borderColor,
                                 boolean underline) {
        // A disabled list is always filled, in the disabled colour, even without a background.
        if (background != null || disabled) {
            g.setColor(disabled ? DISABLED_BACK : background);
            g.fillRect(x, y, width, height);
        }
        Shape clip = g.getClip();
        g.clipRect(x, y, width, height);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // Each row is the font height plus 2, starting 1 pixel below the top. Rows stop once one
        // would start at or below the bottom edge.
        int rowHeight = fm.getHeight() + 2;
        int size = texts == null ? 0 : texts.size();
        int ry = y + 1;
        for (int i = 0; i < size && ry < y + height; i++) {
            String t = (String) texts.elementAt(i);
            // A row is selected when its index is in selectedIndexes or its text equals one in
            // selectedTexts; either list may be null.
            boolean selected = (selectedIndexes != null && selectedIndexes.indexOf(i) >= 0)
                || (selectedTexts != null && selectedTexts.contains(t));
            if (selected && selectedBackground != null) {
                g.setColor(selectedBackground);
                g.fillRect(x + 1, ry, width - 2, rowHeight);
            }
            paintText(g, t, font, new Rectangle(x + 3, ry, width - 6, rowHeight),
                disabled ? DISABLED_TEXT : foreground, false, underline, false, 0);
            ry += rowHeight;
        }
        g.setClip(clip);
        // With the clip put back, the border is drawn solid on all four sides over the edges of
        // the rows.
        if (borderWidth > 0 && borderColor != null)
            drawBorder(g, new Rectangle(x, y, width, height), null, borderColor, borderWidth, 1, 1, 1, 1,
                false, null, 0);
    }

    // the pieces the controls are made of

    private static void paintBox(Graphics g, int x, int y, int width, int height, Color background,
                                 Color patternColor, int patternStyle, boolean sunken) {
        if (background != null) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        drawPattern(g, new Rectangle(x, y, width, height), patternColor, patternStyle);
        // sunken is inverted into raised, so text fields and drop downs get a dark top and left
        // edge.
        draw3DFrame(g, x, y, width, height, !sunken);
    }

    private static void paintChoiceBack(Graphics g, int x, int y, int width, int height, Color background,
                                        Color patternColor, int patternStyle) {
        if (background != null) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        drawPattern(g, new Rectangle(x, y, width, height), patternColor, patternStyle);
    }

    /** a frame lit from the top left when raised, from the bottom right when sunken */
    private static void draw3DFrame(Graphics g, int x, int y, int width, int height, boolean raised) {
        // Boxes 1 pixel or less across get no frame.
        if (width <= 1 || height <= 1)
            return;
        Color tl = raised ? CONTROL_LIGHT : CONTROL_DARK;
        Color br = raised ? CONTROL_DARK : CONTROL_LIGHT;
        g.setColor(tl);
        // drawLine includes both end pixels, so the far edges are at width - 1 and height - 1 to
        // stay within the box.
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x, y, x, y + height - 1);
        g.setColor(br);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    }

    private static void paintChoiceText(Graphics g, String text, Font font, int x, int y, int width, int height,
                                        Color foreground, boolean wordWrap, boolean underline, boolean strikeout) {
        if (text == null || text.length() == 0)
            return;
        g.setFont(font);
        g.setColor(foreground == null ? Color.black : foreground);
        FontMetrics fm = g.getFontMetrics();
        // The baseline is the ascent below y, so y is the top of the line.
        drawLine(g, text, fm, x, y + fm.getAscent(), underline, strikeout);
    }

    /**
     * Draws text in box, clipped to it. Layout 0 aligns left, 1 centres and 2 aligns right; the
     * text is centred vertically. With wordWrap the text is broken into lines at spaces.
     */
    private static void paintText(Graphics g, String text, Font font, Rectangle box, Color foreground,
                                  boolean wordWrap, boolean underline, boolean strikeout, int layout) {
        if (text == null || text.length() == 0 || box.width <= 0 || box.height <= 0)
            return;
        Shape clip = g.getClip();
        g.clipRect(box.x, box.y, box.width, box.height);
        if (font != null)
            g.setFont(font);
        g.setColor(foreground == null ? Color.black : foreground);
        FontMetrics fm = g.getFontMetrics();
        Vector lines = new Vector();
        if (wordWrap)
            wrap(text, fm, box.width, lines);
        else
            lines.addElement(text);
        int total = lines.size() * fm.getHeight();
        // Lines are centred as a block: box height 20 and one line of height 14 start 3 pixels
        // down. A block taller than the box starts at the top, and the clip cuts the rest.
        int ty = box.y + Math.max(0, (box.height - total) / 2) + fm.getAscent();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int w = fm.stringWidth(line);
            int tx = box.x;
            // Centred or right aligned lines wider than the box get a negative offset and are cut
            // on one or both sides by the clip.
            if (layout == 1)
                tx += (box.width - w) / 2;
            else if (layout == 2)
                tx += box.width - w;
            drawLine(g, line, fm, tx, ty, underline, strikeout);
            ty += fm.getHeight();
        }
        g.setClip(clip);
    }

    private static void drawLine(Graphics g, String line, FontMetrics fm, int x, int baseline,
                                 boolean underline, boolean strikeout) {
        g.drawString(line, x, baseline);
        int w = fm.stringWidth(line);
        // The underline runs 1 pixel below the baseline. The strikeout sits a third of the ascent
        // above it, e.g. 4 pixels for an ascent of 12.
        if (underline)
            g.drawLine(x, baseline + 1, x + w, baseline + 1);
        if (strikeout) {
            int sy = baseline - fm.getAscent() / 3;
            g.drawLine(x, sy, x + w, sy);
        }
    }

    /** breaks text at spaces into lines no wider than width; a longer word stays whole */
    private static void wrap(String text, FontMetrics fm, int width, Vector lines) {
        // split drops trailing empty strings. Inner runs of spaces give empty words, which keep
        // the extra spaces when joined back with single spaces.
        String[] words = text.split(" ");
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            String candidate = line.length() == 0 ? words[i] : line + " " + words[i];
            // A word moves to a new line only when the current line already holds something, so a
            // word wider than width gets a line of its own. For "aa bb cc" where "aa bb" fits,
            // this gives "aa bb" and "cc".
            if (line.length() > 0 && fm.stringWidth(candidate) > width) {
                lines.addElement(line.toString());
                line = new StringBuffer(words[i]);
            } else {
                line = new StringBuffer(candidate);
            }
        }
        // The last line is always added, so every text gives at least one line.
        lines.addElement(line.toString());
    }
}
