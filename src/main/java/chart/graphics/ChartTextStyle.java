package chart.graphics;

import chart.ChartEnv;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

import jet.util.JRInterruptedException;

/**
 * ChartTextStyle class is responsible for providing API for
 * text styles, like font name, font style, size, underlining
 * etc. This class provides an API for computing and rendering
 * styled strings based on the above mentioned properties.
 */
public class ChartTextStyle implements Cloneable {
    private boolean laidOut;
    /**
     * This gray pattern is shared by every instance for shadows, emboss and engrave copies.
     */
    private static final ChartColorPattern GRAY_PATTERN =
            new ChartColorPattern(new java.awt.Color(128, 128, 128));

    // dynamic rotation parameters
    /**
     * Constant representing step left-rotation.
     */
    public static final int ROT_LEFT = 0;

    /**
     * Constant representing step middle-rotation.
     */
    public static final int ROT_MID = 1;

    /**
     * Constant representing step right-rotation.
     */
    public static final int ROT_RIGHT = 2;

    // underline styles
    private static final String[] underlineNames = {
            "NONE", "Single", "Single Lower", "Bold Line", "Bold Lower", "Double Lines",
            "Bold Double", "Patterned Line", "Bold Patterned"
    };

    /**
     * Indexes match the strikethrough codes, 0 through 3.
     */
    private static final String[] strikethroughNames = {
            "NONE", "Thin Line", "Bold Line", "Double Lines"
    };

    /**
     * Indexes equal the Font style values: PLAIN 0, BOLD 1, ITALIC 2, and both 3.
     */
    private static final String[] fontStyleNames = {
            "Plain", "Bold", "Italic", "Bold Italic"
    };

    /**
     * Underlining type: none.
     */
    public static final int NONE = 0;

    /**
     * Decoration type: embossing.
     */
    public static final int EMBOSSED = 1;

    /**
     * Decoration type: engraving.
     */
    public static final int ENGRAVED = 2;

    /**
     * Decoration type: shadowing.
     */
    public static final int SHADOWED = 4;

    /**
     * Decoration type: superscript.
     */
    public static final int SUPERSCRIPT = 8;

    /**
     * Decoration type: subscript.
     */
    public static final int SUBSCRIPT = 16;

    /**
     * Decoration: draw text outline.
     */
    public static final int DRAWOUTLINE = 32;

    private String fontName;
    private int fontSize;
    private int fontStyle;
    private ChartPenStyle fontPen;
    private ChartFillPattern fontColor;
    private int underline;
    private int strikethrough;
    private double rotation;
    private float shearing;
    private int decorations;
    private GeneralPath underlinePath;
    private GeneralPath strikethroughPath;
    private TextLayout layout;
    private float underlineThickness;
    private float strikethroughThickness;
    private AffineTransform transform;

    private float wordWrapWidth = -1;
    private boolean wordWrap;
    private int lineCount = 1;
    private java.awt.geom.Rectangle2D[] lineBounds;
    private Vector lines;

    private double boundsX;
    private double boundsY;
    private float underlineHeight = 0;


    /**
     * Constructs a ChartTextStyle instance using sans serif as a font,
     * size 12, plain style, no fill pattern and no underlining.
     * Rotation is zero.
     */
    public ChartTextStyle() {
        this("SansSerif", 12, Font.PLAIN);
    }

    /**
     * Constructs a ChartTextStyle instance using the supplied
     * font, size, style, with rotation set to zero and no underlining.
     * @param font font name
     * @param size font size
     * @param style font style
     */
    public ChartTextStyle(String font, int size, int style) {
        // With no fill pattern, glyphs are painted only when the outline decoration is set.
        this(font, size, style, new ChartPenStyle(),
                null, 0, 0, 0, 0, 0, false);
    }

    /**
     * Constructs a ChartTextStyle instance using the supplied
     * font name, size, style, pen style (foreground), underlining and rotation.
     * Shearing should be set to zero, unless italic style is used.
     * @param fontName font name
     * @param fontSize font size
     * @param fontStyle font style
     * @param fontPen font pen style
     * @param fontColor font fill pattern
     * @param underline underlining type, one of valid modes specified in class
     * introduction
     * @param strikethrough strike through type index
     * @param rotation font rotation in radians
     * @param shearing slant angle for italic
     * @param decorations font decorations
     * @param wordWrap word wrap
     */
    public ChartTextStyle(String fontName, int fontSize, int fontStyle,
                          ChartPenStyle fontPen,
                          ChartFillPattern fontColor, int underline,
                          int strikethrough, double rotation,
                          float shearing, int decorations,
                          boolean wordWrap) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.fontPen = fontPen;
        this.fontColor = fontColor;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.rotation = rotation;
        this.shearing = shearing;
        this.decorations = decorations;
        this.wordWrap = wordWrap;
    }

    /**
     * Determines if this ChartTextStyle is in sync with input
     * graphics context.
     * If not, renders styled string into supplied graphics context.
     * @param frc font render context
     * @param text text
     */
    private void prepareLayout(FontRenderContext frc, String text) {
        if (text != null && text.length() > 0) {
            if (!laidOut || layout == null) {
                // This overwrites the field itself. Once a rotated layout is built, wrapping stays
                // off even after rotation returns to zero, until setWordWrap, setWordWrapWidth or
                // setWordWrapper sets it again.
                wordWrap = rotation == 0 ? wordWrap : false;

                Font font = new Font(fontName, fontStyle, fontSize);
                // Names beginning with "*" are resolved through ChartEnv rather than by the Font
                // constructor.
                if (fontName.startsWith("*")) {
                    font = ChartEnv.getRealFont(fontName, fontStyle, fontSize);
                }

                if (frc == null) {
                    transform = new AffineTransform();
                    frc = new FontRenderContext(transform, true, true);
                } else {
                    transform = new AffineTransform();
                }

                LineMetrics metrics = font.getLineMetrics(text, frc);

                // now compute line bounds
                TextLayout dummyLayout = new TextLayout(text, font, frc);
                float lineWidth = dummyLayout.getVisibleAdvance();

                if (underline != NONE) {
                    computeUnderline(metrics, lineWidth);
                }
                if (strikethrough != NONE)
                    computeStrikethrough(metrics, lineWidth);

                // superscript and subscript will ret. 1 or -1
                // bit values can be set only non simultaneously
                float doffset = isSuperscript() ? -1 : 0;
                // Subscript wins if both bits are set. The toggle methods keep the two bits
                // exclusive.
                doffset = isSubscript() ? 1 : doffset;

                // if there is anything to do.
                if (doffset != 0) {
                    float ascent = metrics.getAscent();
                    ascent /= 2;

                    // we need to rescale and translate
                    float scalex = 2f / 3f;
                    // The translation is applied after the scale, so it shrinks with it. Example:
                    // lineWidth 90 gives translatex 15, which moves the glyphs 10 units right,
                    // centring the 60-unit scaled text.
                    float translatex = lineWidth * (1 - scalex) / 2;

                    transform.scale(scalex, scalex);
                    // A negative doffset raises superscript text, since y grows downward. Example:
                    // ascent 12 halves to 6 and moves the text 4 units after the 2/3 scale.
                    transform.translate(translatex, doffset * ascent);
                }
                transform.shear(shearing, 0);
                // Each call post-concatenates, so glyph points are rotated first, then sheared,
                // then shifted and scaled. The superscript or subscript offset is therefore
                // applied along unrotated axes.
                transform.rotate(rotation);

                // The layout is built from the untransformed context. The accumulated transform is
                // applied later, through getOutline(transform) or g.transform.
                layout = new TextLayout(text, font, frc);

                // wordWrapWidth starts at -1, so setWordWrapper(true) alone never wraps until a
                // width is set.
                if (wordWrap && wordWrapWidth >= 0) {
                    wrapLines(frc, text);
                }
                // The cached layout is not tied to the text. A later drawText with different text
                // reuses it unless invalidate or computeDimension has cleared laidOut first.
                laidOut = true;
            }
        } else {
            // Null or empty text drops the layout but leaves laidOut unchanged. drawText then
            // returns without drawing.
            layout = null;
        }
    }

    /**
     * Gets bound box in supplied graphics.
     * @param g graphics context
     * @param text text
     * @return the bound box in user space
     */
    public Rectangle2D getDimension(Graphics2D g, String text) {
        if (text == null) {
            return new Rectangle2D.Float(0, 0, 0, 0);
        }

        FontRenderContext frc = g.getFontRenderContext();
        return computeDimension(frc, text);
    }

    /**
     * Gets bound box using a default font render context.
     * @param text text
     * @return the bound box in user space
     */
    public Rectangle2D getDimension(String text) {
        if (text == null) {
            return new Rectangle2D.Float(0, 0, 0, 0);
        }
        FontRenderContext frc = new FontRenderContext(new AffineTransform(),
                false, false);

        return computeDimension(frc, text);
    }

    /** This method will return the dimension of label with no rotation. */
    public Rectangle2D getZeroRotationDimension(String text) {
        if (text == null) {
            return new Rectangle2D.Float(0, 0, 0, 0);
        }

        FontRenderContext frc = new FontRenderContext(new AffineTransform(),
                false, false);
        // rotation is zeroed only for this measurement. With zero rotation, prepareLayout does not
        // clear wordWrap.
        double bakAngle = rotation;
        rotation = 0;
        Rectangle2D r = computeDimension(frc, text);
        rotation = bakAngle;

        return r;
    }

    private Rectangle2D computeDimension(FontRenderContext frc, String text) {

        // The layout is rebuilt on every measurement because the caller's render context may
        // differ from the one last used.
        laidOut = false;
        prepareLayout(frc, text);

        if (layout == null || text == null) {
            return new Rectangle2D.Float();
        }

        Rectangle2D r;
        if (!wordWrap || wordWrapWidth < 0) {
            Rectangle2D tempR = layout.getBounds();

            Font font = new Font(fontName, fontStyle, fontSize);
            if (fontName.startsWith("*")) {
                font = ChartEnv.getRealFont(fontName, fontStyle, fontSize);
            }
            int width = textWidth(text, font);

            r = layout.getOutline(transform).getBounds2D();

            // if width of actually painted string was bigger than computed
            // adjust the bounds
            if (text != null && text.endsWith(" ") && width > r.getWidth()) {
                r.setRect(r.getX(), r.getY(), width, r.getHeight());
                tempR.setRect(tempR.getX(), tempR.getY(), width, tempR.getHeight());
            }

            // while calculating the rectangle around rotated string
            // it's assumed that ideally the rectangle should completely contain
            // the non-rotated string, but should be as tight as possible
            if (rotation != 0) {
                double L = 3.141592653589793;

                // nW = h * sin(theta) + w * cos(theta)
                // while nH = h * cos(theta) + w * sin(theta)

                double sinL = Math.abs(Math.sin(rotation));
                double cosL = Math.abs(Math.cos(rotation));

                // This is the axis-aligned box of the unrotated bounds. Absolute sines and cosines
                // make it valid in every quadrant. Example: 100 by 20 at 30 degrees gives 96.6 by
                // 67.3. The origin is reset to 0,0.
                r.setRect(0, 0, tempR.getWidth() * cosL + tempR.getHeight() * sinL,
                        tempR.getWidth() * sinL + tempR.getHeight() * cosL);
            }

            boundsX = tempR.getX();
            // getY reports the top of the unrotated bounds moved up by the full height of r.
            boundsY = tempR.getY() - r.getHeight();
        } else {
            // word wrapper will return first line as computed bounds
            r = ((TextLayout) lines.get(0)).getBounds();

            // Line heights are summed with one gap after each line, including the last. Example:
            // three 14-unit lines with gap 2 give 48. The width is the widest line.
            double width = r.getWidth(), height = lineBounds[0].getHeight();
            for (int i = 1; i < lineCount; i++) {
                height += lineBounds[i].getHeight() + ChartEnv.WORDWRAPPER_GAP;
                // is there any better measure ?
                r.createUnion(lineBounds[i]);
                width = width < lineBounds[i].getWidth() ? lineBounds[i].getWidth() : width;
            }
            height += ChartEnv.WORDWRAPPER_GAP;
            r.setRect(layout.getBounds().getX(), layout.getBounds().getY(), width, height);

            boundsX = layout.getBounds().getX();
            boundsY = layout.getBounds().getY() - height;

            // rotation
            GeneralPath warppedLineBounds = new GeneralPath();
            // Rotated text never reaches this branch, so the transform here carries only scaling
            // and shear.
            warppedLineBounds.append(r.getPathIterator(transform), false);
            r = warppedLineBounds.getBounds2D();
        }
        return r;
    }

    /**
     * Renders the styled string via supplied graphics, at
     * x and y.
     * @param g graphics context
     * @param text text
     * @param x horizontal position of string start in graphics context
     * @param y vertical position of string start in graphics context
     */
    public void drawText(Graphics2D g, String text, float x, float y) {
        if (!laidOut) {
            prepareLayout(g.getFontRenderContext(), text);
        }
        if (layout == null) {
            return;
        }

        // shadowed, embossed and engraved text get a gray copy drawn
        // at an offset of delta
        boolean shadowBox = false;
        float delta = 0;
        // underlineThickness is set only by computeUnderline. With no underline it keeps its last
        // value, zero if never computed, so the shadow may not be offset.
        if (isShadowed()) {
            delta = underlineThickness;
            shadowBox = true;
        } else if (isEmbossed()) {
            delta = (float) 1;
            shadowBox = true;
        } else if (isEngraved()) {
            delta = (float) -1;
            shadowBox = true;
        }
        // Translating before applying the transform makes rotation and shear pivot on (x, y).
        g.translate(x, y);

        g.transform(transform); // computation is done without offset
        // that's why do it post translation

        // draw shadows
        if (shadowBox) {
            // The gray copy is drawn first so the normal text paints over it.
            g.translate(delta, delta);
            drawUnderlines(g, true);
            drawTextFill(g, true);
            drawStrikethrough(g, true);
            g.translate(-delta, -delta);
        }

        drawUnderlines(g, false);
        drawTextFill(g, false);
        drawStrikethrough(g, false);

        // Only the net translation is undone by translate(-x, -y). A non-invertible transform,
        // such as one with zero scale, throws here and is logged, leaving it applied to g.
        try
        {
            AffineTransform inverseMatrix = transform.createInverse();
            g.transform(inverseMatrix);
        }
        catch (JRInterruptedException e) {
            // Interruption is rethrown so it propagates instead of being logged as a drawing
            // error.
            throw e;
        }
        catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }

        g.translate(-x, -y);
    }

    private void drawTextFill(Graphics2D g, boolean shadowBox) {
        Rectangle2D r = layout.getBounds();
        Paint p = fontColor == null ? null : fontColor.getPaint(g, r);
        // With no paint available, glyphs are painted only through the fill pattern or, when the
        // outline decoration is set, the pen.
        if (p == null || isOutlined()) { // glyph outlines
            drawTextOutline(g, shadowBox);
        } else {
            drawWithPaint(p, g, shadowBox);
        }
    }

    private void drawTextOutline(Graphics2D g, boolean shadowBox) {
        boolean wrapped = wordWrap && lineCount > 1;
        float y = 0;
        for (int i = 0; i < (wrapped ? lineCount : 1); i++) {
            y += i == 0 ? 0 : (float) lineBounds[i].getHeight() + ChartEnv.WORDWRAPPER_GAP;
            Shape glyphOutline = wrapped ? ((TextLayout) lines.get(i)).getOutline(
                    AffineTransform.getTranslateInstance(0, y)) : layout.getOutline(null);
            if (shadowBox) {
                GRAY_PATTERN.fill(g, glyphOutline);
            } else {
                if (fontColor != null) {
                    fontColor.fill(g, glyphOutline);
                }
                if (isOutlined()) {
                    fontPen.draw(g, glyphOutline);
                }
            }
        }
    }

    private void drawWithPaint(Paint p, Graphics2D g, boolean shadowBox) {
        Paint origPaint = g.getPaint();
        if (shadowBox) {
            g.setColor(GRAY_PATTERN.getColor());
        } else {
            g.setPaint(p);
        }
        // Multi-line fills go line by line. Shadow copies and single lines go through
        // drawTextOutline.
        if (wordWrap && lineCount > 1 && !shadowBox) {
            drawWrappedFill(g);
        } else {
            drawTextOutline(g, shadowBox);
        }
        // The caller's paint is restored because g is shared with later drawing.
        g.setPaint(origPaint);
    }

    private void drawUnderlines(Graphics2D g, boolean shadowBox) {
        if (underline != NONE && underlinePath != null) {
            float lineWidth;
            switch (underline) {
                case 1:
                case 2:
                case 5:
                    if (shadowBox) {
                        drawWithGrayPen(g, underlinePath);
                    } else {
                        fontPen.draw(g, underlinePath);
                    }
                    break;
                case 3:
                case 4:
                case 6:
                    // Bold styles borrow the shared pen with the font's underline thickness as
                    // width, then restore the caller's width.
                    lineWidth = fontPen.getPenWidth();
                    fontPen.setPenWidth(underlineThickness);
                    if (shadowBox) {
                        drawWithGrayPen(g, underlinePath);
                    } else {
                        fontPen.draw(g, underlinePath);
                    }
                    fontPen.setPenWidth(lineWidth);
                    break;
                // Patterned styles are closed areas, so they are filled rather than stroked.
                case 7:
                case 8:
                    if (shadowBox) {
                        GRAY_PATTERN.fill(g, underlinePath);
                    } else {
                        if (fontColor != null) {
                            fontColor.fill(g, underlinePath);
                        }
                        if (isOutlined()) {
                            fontPen.draw(g, underlinePath);
                        }
                    }
                    break;
            }
        }
    }

    private void drawWithGrayPen(Graphics2D g, GeneralPath p) {
        // store fontpen color
        ChartColorPattern origPen = fontPen.getPenColor();
        fontPen.setPenColor(GRAY_PATTERN);
        fontPen.draw(g, p);
        fontPen.setPenColor(origPen);
    }

    private void drawStrikethrough(Graphics2D g, boolean shadowBox) {
        if (strikethrough != NONE) {
            if (strikethrough == 2) {
                float lineWidth = fontPen.getPenWidth();
                fontPen.setPenWidth(strikethroughThickness);
                if (shadowBox) {
                    drawWithGrayPen(g, strikethroughPath);
                } else {
                    fontPen.draw(g, strikethroughPath);
                }
                fontPen.setPenWidth(lineWidth);
            } else {
                if (shadowBox) {
                    drawWithGrayPen(g, strikethroughPath);
                } else {
                    fontPen.draw(g, strikethroughPath);
                }
            }
        }
    }

    /**
     * Computes underline path based on underlining type.
     * @param mt line metrics
     * @param lineWidth line width
     */
    private void computeUnderline(LineMetrics mt, float lineWidth) {
        underlineHeight = 0;
        underlineThickness = mt.getUnderlineThickness();
        if (underlinePath == null) {
            underlinePath = new GeneralPath();
        } else {
            underlinePath.reset();
        }
        float uOffset = mt.getUnderlineOffset();
        float dOffset = mt.getDescent();

        // Offsets are measured from the baseline, downward. Example: offset 1.2, thickness 1.5 and
        // descent 3 give ulineOffset 1.7, dlineOffset 3.5 and a bold half-thickness of 0.75.
        float ulineOffset = uOffset + underlineThickness / 3;
        float dlineOffset = dOffset + underlineThickness / 3;
        float hunderThickness = underlineThickness / 2;
        // Codes outside 1 to 8 leave an empty path and underlineHeight 0.
        switch (underline) {
            case 1:    // regular Single
                underlinePath.moveTo(0, ulineOffset);
                underlinePath.lineTo(lineWidth, ulineOffset);
                // underlineHeight records the lowest line's distance below the baseline for
                // getUnderlineHeight.
                underlineHeight += ulineOffset;
                break;
            case 2:    // Single Lower
                underlinePath.moveTo(0, dlineOffset);
                underlinePath.lineTo(lineWidth, dlineOffset);
                underlineHeight += dlineOffset;
                break;
            case 3:    // Bold Line
                underlinePath.moveTo(0, ulineOffset + hunderThickness);
                underlinePath.lineTo(lineWidth, ulineOffset + hunderThickness);
                underlineHeight += (ulineOffset + hunderThickness);
                break;
            case 5:    // Double Lines
                underlinePath.moveTo(0, ulineOffset);
                underlinePath.lineTo(lineWidth, ulineOffset);
                underlinePath.moveTo(0, dlineOffset);
                underlinePath.lineTo(lineWidth, dlineOffset);
                underlineHeight += dlineOffset;
                break;
            case 4:    // Bold Lower
                underlinePath.moveTo(0, dlineOffset + hunderThickness);
                underlinePath.lineTo(lineWidth, dlineOffset + hunderThickness);
                underlineHeight += (dlineOffset + hunderThickness);
                break;
            case 6:    // Bold Double
                underlinePath.moveTo(0, ulineOffset + hunderThickness);
                underlinePath.lineTo(lineWidth, ulineOffset + hunderThickness);
                underlinePath.moveTo(0, dlineOffset + hunderThickness);
                underlinePath.lineTo(lineWidth, dlineOffset + hunderThickness);
                underlineHeight += (dlineOffset + hunderThickness);
                break;
            case 7:    // Patterned Line
                underlinePath.moveTo(0, ulineOffset);
                underlinePath.lineTo(lineWidth, ulineOffset);
                float thickness = underlineThickness;
                underlinePath.lineTo(lineWidth, ulineOffset + thickness);
                underlinePath.lineTo(0, ulineOffset + thickness);
                underlinePath.closePath();
                underlineHeight += (ulineOffset + thickness);
                break;
            case 8:    // Bold Patterned
                // The filled band spans from the underline position down to just below the
                // descent.
                underlinePath.moveTo(0, ulineOffset);
                underlinePath.lineTo(lineWidth, ulineOffset);
                underlinePath.lineTo(lineWidth, dlineOffset);
                underlinePath.lineTo(0, dlineOffset);
                underlinePath.closePath();
                underlineHeight += dlineOffset;
                break;
        }
    }

    private void computeStrikethrough(LineMetrics mt, float lineWidth) {
        float soffset = mt.getStrikethroughOffset();
        if (strikethroughPath == null) {
            strikethroughPath = new GeneralPath();
        } else {
            strikethroughPath.reset();
        }
        // The local copy shadows the field of the same name, and the field is updated for
        // drawStrikethrough.
        float strikethroughThickness = mt.getStrikethroughThickness();
        this.strikethroughThickness = strikethroughThickness;
        switch (strikethrough) {   // if nonzero, means it's on
            case 1:    // Thin Line
                strikethroughPath.moveTo(0, soffset);
                strikethroughPath.lineTo(lineWidth, soffset);
                break;
            case 2:    // Bold Line
                strikethroughPath.moveTo(0, soffset + strikethroughThickness / 2);
                strikethroughPath.lineTo(lineWidth, soffset + strikethroughThickness / 2);
                break;
            case 3:    // Double Line
                // The double strike lines sit two thicknesses apart, centred on the strikethrough
                // offset.
                strikethroughPath.moveTo(0, soffset - strikethroughThickness);
                strikethroughPath.lineTo(lineWidth, soffset - strikethroughThickness);
                strikethroughPath.moveTo(0, soffset + strikethroughThickness);
                strikethroughPath.lineTo(lineWidth, soffset + strikethroughThickness);
                break;
        }
    }

    private void wrapLines(FontRenderContext frc, String text) {

        // The lines are measured with the plain font only. Superscript scaling and shear enter
        // later, through normalizeLineBounds.
        AttributedString as = new AttributedString(text, getFont().getAttributes());
        AttributedCharacterIterator aci = as.getIterator();
        LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);

        lineCount = 0;
        lines = new Vector(0, 1);
        // The text length is an upper bound on the line count, since every line holds at least one
        // character.
        lineBounds = new Rectangle2D[text.length()];
        TextLayout dummy = measurer.nextLayout(wordWrapWidth);

        while (dummy != null) {
            lines.add(dummy);
            lineBounds[lineCount] = (Rectangle2D.Float) dummy.getBounds();
            lineCount++;
            dummy = measurer.nextLayout(wordWrapWidth);
        }
        normalizeLineBounds();
        return;
    }

    private void drawWrappedFill(Graphics2D g) {
        float x = 0;
        float y = 0;
        for (int i = 0; i < lineCount; i++) {
            // Line i is moved down by its own height plus the gap. Example: two 14-unit lines with
            // gap 2 put the second at y 16.
            y += i == 0 ? 0 : (float) lineBounds[i].getHeight() + ChartEnv.WORDWRAPPER_GAP;
            g.translate(x, y);
            Shape glyphOutline = ((TextLayout) lines.get(i)).getOutline(null);
            if (fontColor != null) {
                fontColor.fill(g, glyphOutline);
            }
            g.translate(-x, -y);
        }
    }

    private void normalizeLineBounds() {
        GeneralPath warppedLineBounds = new GeneralPath();
        for (int i = 0; i < lineCount; i++) {
            warppedLineBounds.reset();
            // Each line box is replaced by the axis-aligned bounds of its transformed outline.
            warppedLineBounds.append(lineBounds[i].getPathIterator(transform), false);
            lineBounds[i] = (Rectangle2D.Float) warppedLineBounds.getBounds2D();
        }
    }

    /**
     * Gets font name.
     * @return the font name
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * Gets font style.
     * @return the style
     */
    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * Gets font size.
     * @return the size
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Gets pen style.
     * @return the pen style
     */
    public ChartPenStyle getFontPen() {
        return fontPen;
    }

    /**
     * Gets fill pattern.
     * @return the fill pattern
     */
    public ChartFillPattern getFontColor() {
        if (fontColor != null) {
            return fontColor;
        } else {
            // A fresh default is returned and not stored, so changes to it do not affect this
            // style.
            return new ChartColorPattern();
        }
    }

    /**
     * Gets foreground color.
     * @return the foreground color
     */
    public java.awt.Color getTextColor() {
        if (fontColor != null) {
            // This assumes the fill is a ChartColorPattern; any other pattern fails the cast. Null
            // yields opaque black.
            return ((ChartColorPattern) fontColor).getColor();
        } else {
            return new java.awt.Color(0);
        }
    }

    /**
     * Gets underlining type.
     * @return the underlining type
     */
    public int getUnderline() {
        return underline;
    }

    public float getUnderlineHeight() {
        return underlineHeight;
    }

    public int getStrikethrough() {
        return strikethrough;
    }

    /**
     * Gets font rotation in radians.
     * @return the rotation
     */
    public double getRotation() {
        return rotation;
    }

    /**
     * Gets shearing value. For non italic font it is zero.
     * @return the shearing
     */
    public float getShearing() {
        return shearing;
    }

    /**
     * Checks whether the embossed decoration is set.
     * @return embossed
     */
    public boolean isEmbossed() {
        return ((decorations & EMBOSSED) == EMBOSSED);
    }

    /**
     * Checks whether the engraved decoration is set.
     * @return engraved
     */
    public boolean isEngraved() {
        return ((decorations & ENGRAVED) == ENGRAVED);
    }

    /**
     * Checks whether the shadowed decoration is set.
     * @return shadowed
     */
    public boolean isShadowed() {
        return ((decorations & SHADOWED) == SHADOWED);
    }

    /**
     * Mathematical superscript.
     * @return true if superscript is set
     */
    public boolean isSuperscript() {
        return ((decorations & SUPERSCRIPT) == SUPERSCRIPT);
    }

    /**
     * Mathematical subscript.
     * @return true if subscript is set
     */
    public boolean isSubscript() {
        return ((decorations & SUBSCRIPT) == SUBSCRIPT);
    }

    /**
     * Checks whether the text outline is drawn.
     * @return true if the outline is drawn
     */
    public boolean isOutlined() {
        return ((decorations & DRAWOUTLINE) == DRAWOUTLINE);
    }

    /**
     * Sets font name.
     * @param fontName the font name
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
        invalidate();
    }

    /**
     * Sets font style.
     * @param fontStyle the style
     */
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        invalidate();
    }

    /**
     * Sets font size.
     * @param fontSize the size
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        invalidate();
    }


    /**
     * Sets pen style.
     * @param pen pen style
     */
    public void setFontPen(ChartPenStyle pen) {
        // Pen and fill affect only painting, so the cached layout stays valid.
        fontPen = pen;
    }

    /**
     * Sets fill pattern.
     * @param color fill pattern
     */
    public void setFontColor(ChartFillPattern color) {
        fontColor = color;
    }

    /**
     * Sets underlining type.
     * @param underline type
     */
    public void setUnderline(int underline) {
        this.underline = underline;
        invalidate();
    }

    /**
     * Sets strike through type.
     * @param strikethrough through type index.
     */
    public void setStrikethrough(int strikethrough) {
        this.strikethrough = strikethrough;
        invalidate();
    }

    /**
     * Sets rotation in radians.
     * @param rotation in radians.
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
        invalidate();
    }

    /**
     * Sets italic slant.
     * @param shearing slant.
     */
    public void setShearing(float shearing) {
        this.shearing = shearing;
        invalidate();
    }

    /**
     * Changes embossed state.
     */
    public void toggleEmbossed() {
        decorations ^= EMBOSSED;
        // Embossed and engraved exclude every other effect. Shadowed and outlined can coexist.
        decorations &= ~(ENGRAVED | SHADOWED | DRAWOUTLINE);
    }

    /**
     * Changes engraved state.
     */
    public void toggleEngraved() {
        decorations ^= ENGRAVED;
        decorations &= ~(EMBOSSED | SHADOWED | DRAWOUTLINE);
    }

    /**
     * Changes shadowed state.
     */
    public void toggleShadowed() {
        decorations ^= SHADOWED;
        // These effects change only drawing, not layout, so no invalidate is needed. Superscript
        // and subscript change the transform and do invalidate.
        decorations &= ~(ENGRAVED | EMBOSSED);
    }

    /**
     * Toggles drawoutline state.
     */
    public void toggleOutlined() {
        decorations ^= DRAWOUTLINE;
        decorations &= ~(ENGRAVED | EMBOSSED);
    }

    /**
     * Toggles superscript state.
     */
    public void toggleSuperscript() {
        decorations ^= SUPERSCRIPT;
        decorations &= ~SUBSCRIPT;
        invalidate();
    }

    /**
     * Toggles subscript state.
     */
    public void toggleSubscript() {
        decorations ^= SUBSCRIPT;
        decorations &= ~SUPERSCRIPT;
        invalidate();
    }

    private void invalidate() {
        laidOut = false;
    }

    /**
     * Gets internal font.
     * @return the font
     */
    public Font getFont() {
        if (fontName.startsWith("*"))
            return ChartEnv.getRealFont(fontName, fontStyle, fontSize);
        else
            return new Font(fontName, fontStyle, fontSize);
    }

    /**
     * Returns supported font styles.
     *
     * @return an array of supported font style names
     */
    public static String[] getBuiltinFontStyles() {
        return fontStyleNames;
    }

    /**
     * Returns supported underlining types.
     *
     * @return an array of underlining types
     */
    public static String[] getBuiltinUnderlines() {
        return underlineNames;
    }

    /**
     * Returns supported strikethrough types.
     *
     * @return an array of strike through types
     */
    public static String[] getBuiltinStrikethrough() {
        return strikethroughNames;
    }

    /**
     * Enables word wrapping and stores the wrapping width, which is
     * later used to calculate the new bounds. Negative widths become zero.
     */
    public void setWordWrap(float ww) {
        // Clamping to zero keeps the width at or above 0, which is the condition that enables
        // wrapping.
        this.wordWrapWidth = ww < 0 ? 0 : ww;
        wordWrap = true;
        invalidate();
    }

    public void setWordWrapWidth(float ww) {
        this.wordWrapWidth = ww < 0 ? 0 : ww;
        wordWrap = true;
        invalidate();
    }

    public float getWordWrapWidth() {
        return wordWrapWidth;
    }

    public boolean getWordWrapper() {
        return wordWrap;
    }

    public void setWordWrapper(boolean ww) {
        wordWrap = ww;
        invalidate();
    }

    public int getWrapperGap() {
        return ChartEnv.WORDWRAPPER_GAP;
    }

    public double getX() {
        return boundsX;
    }

    public double getY() {
        return boundsY;
    }

    @Override
    public Object clone() {
        ChartFillPattern cloneFontColor = null;
        if (fontColor != null) {
            cloneFontColor = (ChartFillPattern) fontColor.clone();
        }

        // laidOut, the cached layout and wordWrapWidth are not passed. The clone starts at width
        // -1 and does not wrap until a width is set.
        return new ChartTextStyle(fontName, fontSize, fontStyle,
                (ChartPenStyle) fontPen.clone(),
                cloneFontColor,
                underline, strikethrough,
                rotation, shearing, decorations, wordWrap);
    }

    public void setForeground(Color color) {
        // The pen's color pattern is changed in place, so anything sharing that pattern changes
        // too.
        fontPen.getPenColor().setColor(color);
        ChartFillPattern colorPattern = fontColor;
        if (colorPattern != null && (colorPattern instanceof ChartColorPattern)) {
            ((ChartColorPattern) colorPattern).setColor(color);
        } else {
            fontColor = new ChartColorPattern(color);
        }
    }

    public void setFont(Font font) {
        // getFontName is the face name, which can differ from the family or logical name the style
        // was built with.
        fontName = font.getFontName();
        fontSize = font.getSize();
        fontStyle = font.getStyle();
        invalidate();
    }


    public double getWordWrapFristLineHeight() {
        // This returns -1 until wrapping has run once. Afterwards it keeps the last wrap's value.
        if (lineBounds != null) {
            return lineBounds[0].getHeight();
        } else {
            return -1;
        }
    }

    public float getTextDescend() {
        // Descent and leading are reported only for unrotated, unwrapped text; otherwise they are
        // 0.
        if (layout != null && rotation == 0 && !(wordWrap && wordWrapWidth >= 0)) {
            return layout.getDescent();
        }
        return 0;
    }

    public float getTextLeading() {
        if (layout != null && rotation == 0 && !(wordWrap && wordWrapWidth >= 0)) {
            return layout.getLeading();
        }
        return 0;
    }

    public int textWidth(String str, Font font) {
        // The width is truncated to whole units and never below 1.
        int w = (int) font.getStringBounds(str, new FontRenderContext(font.getTransform(), false, true)).
                getBounds().getWidth();
        // Zero becomes 1 so callers never receive a zero width.
        if (w == 0) {
            w = 1;
        }
        return w;
    }

    public float getTextYoffset() {
        if (layout != null) {
            // Example: height 14, descent 3 and ascent 11 give 6.
            return (float) (layout.getBounds().getHeight() + layout.getDescent() - layout.getAscent());
        }
        return 0;
    }
}
