/*
 * Paints a slider control, either a single-thumb slider (type 0) or a range slider (type 1), from
 * a DSSlider's tick values into a Graphics context. paintConcreteRender drives each paint.
 * loadTickValues refreshes the tick lists and per-paint flags. initLayout then turns inch-based
 * size constants into pixel rectangles for the slider strip, the bar and the thumbs. The draw
 * methods read those shared rectangles and flags in a fixed order: background, bar, labels,
 * thumbs. Every draw step depends on layout having run earlier in the same paint. Thumb, checkbox
 * and calendar images are read from classpath resources each time they are drawn.
 */
package jet.datastream.render;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import jet.JResource;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSField;
import jet.datastream.DSSlider;

public class RenderSlider extends jet.datastream.render.Render{
    private DSSlider slider;
    /**
     * Full tick list and the selected subset, refetched from the slider on every paint; elements
     * are cast to DbValue wherever they are read.
     */
    private List allTicksValues;
    private List selectedTicksValues;
    /**
     * Pixel rectangles rebuilt by initLayout each paint; thumbs has two slots, but the single
     * slider only fills slot 0.
     */
    private Rectangle sliderArea;
    private Rectangle barArea;
    private Rectangle[] thumbs;
    /**
     * Size given to paintConcreteRender; every layout step derives positions from these two
     * values.
     */
    private int renderWidth;
    private int renderHeight;

    /**
     * The size constants below are in inches and are converted with Unit.convertInchToPixel at the
     * current resolution, so the drawing scales with resolution.
     */
    private float sliderAreaHeight = 0.805f;
    
    private float singleBarHeight = 0.04f;
    private float rangeBarHeight = 0.125f;
    private float barBorderWidth = 0.01f;
    
    /**
     * Fixed colors; the range bar and selection colors come instead from the slider's
     * SliderBarColor and SelectionColor properties.
     */
    private Color singleBarColor = new Color(0xe8eae9);
    private Color lowerBorderColor = new Color(0xffffff);
    private Color lineColor = new Color(0xb0b0b0);
    private Color lightColor = new Color(0xffffff);
    private Color rangeLineColor = new Color(0x999999);
    private Color accentColor = new Color(0xffb307);
    private Color messageColor = new Color(0xdcdad0);
    
    private float thumbWidth = 0.1f;
    private float thumbHeight = 0.188f;
    private float thumbSize = 0.125f;
    
    private float labelGap = 0.068f;
    private float labelHeight = 0.188f;
    
    private float barGap = 0.052f;
    
    private float margin = 0.1f;

    /**
     * Per-paint flags reset at the start of loadTickValues: noTicks means the tick list is empty,
     * showAll means too few values are selected for the slider type, and hasCalendarIcon means the
     * first tick has a date or time SQL type.
     */
    private boolean showAll = false;
    private boolean noTicks = false;
    private boolean hasCalendarIcon = false;

    /**
     * Sets only dsField and resolution and leaves slider null, so calculatePadding takes its size
     * from dsField.
     */
    public RenderSlider(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    public RenderSlider(DSSlider slider) {
        this.resolution = slider.getResolution();
        this.slider = slider;
    }

    @Override
    protected void calculatePadding(Box box){
        box.x = 0;
        box.y = 0;
        if (slider != null) {
            box.width = dsFieldWidth = slider.getWidth();
            box.height = dsFieldHeight = slider.getHeight();
        }else {
        	box.width = dsFieldWidth = dsField.getWidth();
            box.height = dsFieldHeight = dsField.getHeight();
        }

        //extra Padding by layout design
        box.x += leftPadding;
        // Each padding moves the origin only for the left and top sides, but it reduces the size
        // for both sides.
        box.width -= (leftPadding + rightPadding);
        box.y += topPadding;
        box.height -= (topPadding + bottomPadding);

        // style 0 is no border, style 5 takes three border widths
        if (leftStyle != 0) {
            lGap = (leftStyle == 5 ? 3 : 1) * borderWidth;
            box.x += lGap;
            box.width -= lGap;
        }
        if (topStyle != 0) {
            tGap = (topStyle == 5 ? 3 : 1) * borderWidth;
            box.y += tGap;
            box.height -= tGap;
        }
        // Right and bottom gaps only shrink the box, because the origin is already fixed by the
        // left and top gaps.
        if (rightStyle != 0) {
            rGap = (rightStyle == 5 ? 3 : 1) * borderWidth;
            box.width -= rGap;
        }
        if (bottomStyle != 0) {
            bGap = (bottomStyle == 5 ? 3 : 1) * borderWidth;
            box.height -= bGap;
        }

        //Shadow Width
        box.width -= isShadow ? shadowWidth : 0;
        // The shadow is taken off the width and height only, leaving room for it on the right and
        // bottom without moving the origin.
        box.height -= isShadow ? shadowWidth : 0;
    }

    @Override
    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
        Color color = g.getColor();
        renderWidth = width;
        renderHeight = height;
        loadTickValues();
        drawBackground(g);
        drawBar(g);
        drawLabels(g);
        drawThumbs(g);
        g.setColor(color);
    }

    private void loadTickValues() {
        noTicks = false;
        showAll = false;
        hasCalendarIcon = false;
        // If the value lists cannot be fetched, both lists become empty, so noTicks is set and the
        // control still draws with placeholder labels.
        try {
            allTicksValues = slider.getAllTicksValues();
            selectedTicksValues = slider.getSelectedTicksValues();
        } catch (DSException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "Slider get value list error.", e);
            allTicksValues = Collections.emptyList();
            selectedTicksValues = Collections.emptyList();
        }

        if (allTicksValues.isEmpty()) {
            noTicks = true;
        } else {
            // slider type 0 is single, 1 is range
            if (slider.getSliderType() == 0) {
                if (selectedTicksValues.size() < 1) {
                    showAll = true;
                }
            } else {
                if (selectedTicksValues.size() < 2) {
                    showAll = true;
                }
            }
            // Only the first tick's SQL type is checked; DATE, TIME or TIMESTAMP turns on the
            // calendar icons beside the range labels.
            int sqlType = ((DbValue) allTicksValues.get(0)).getSqlType();
            if (sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP) {
                hasCalendarIcon = true;
            }
        }
        
        // Layout runs after the flags are set because the thumb positions depend on noTicks and
        // showAll.
        initLayout();
    }

    private void initLayout() {
        sliderArea = new Rectangle();
        barArea = new Rectangle();
        thumbs = new Rectangle[2];
        
        // The slider area must come first, because the bar and thumb layouts are offsets from it.
        layoutSliderArea();
        if (slider.getSliderType() == 0) {
            layoutSingleBar();
            layoutSingleThumb();
        } else {
            layoutRangeBar();
            layoutRangeThumbs();
        }
    }

    private void layoutSliderArea() {
        // Centers the fixed-height strip vertically, then insets it by the margin on every side.
        // For example, if the strip converts to 77 px and renderHeight is 100, top is (100-77)/2 =
        // 11.
        int sliderHeightPx = Unit.convertInchToPixel(sliderAreaHeight, resolution);
        int top = (renderHeight-sliderHeightPx) / 2;
        
        int doubleMarginPx = Unit.convertInchToPixel(margin*2, resolution);
        int areaWidth = renderWidth - doubleMarginPx;
        int areaHeight = sliderHeightPx - doubleMarginPx;
        
        int offsetX = 0;
        int offsetY = top;
        
        int marginPx = Unit.convertInchToPixel(margin, resolution);
        // A range slider also reserves one thumb size at each end, so thumbs that hang past the
        // bar ends still fit inside the render width.
        if (slider.getSliderType() == 1) {
            int thumbSizePx = Unit.convertInchToPixel(thumbSize, resolution);
            offsetX += thumbSizePx;
            areaWidth -= (2*thumbSizePx);
        }
        sliderArea.setLocation(offsetX+marginPx, offsetY+marginPx);
        sliderArea.setSize(areaWidth, areaHeight);
    }

    private void layoutSingleBar() {
        int x = sliderArea.x;
        // The single bar sits below the label row plus both gaps, leaving labelGap between the
        // thumb's top and the bar.
        int y = sliderArea.y + Unit.convertInchToPixel(labelHeight+barGap+labelGap, resolution);
        int barWidth = availableBarWidth();
        int barHeightPx = Unit.convertInchToPixel(singleBarHeight, resolution);
        barArea.setLocation(x, y);
        barArea.setSize(barWidth, barHeightPx);
    }

    private void layoutRangeBar() {
        int x = sliderArea.x;
        // The range bar sits right after the label row and barGap, and the range thumbs share its
        // top edge.
        int y = sliderArea.y + Unit.convertInchToPixel(labelHeight+barGap, resolution);
        int barWidth = availableBarWidth();
        int barHeightPx = Unit.convertInchToPixel(rangeBarHeight, resolution);
        barArea.setLocation(x, y);
        barArea.setSize(barWidth, barHeightPx);
    }

    private void layoutSingleThumb() {
        // With no ticks or no valid selection, the thumb is centered on the bar's left end.
        thumbs[0] = new Rectangle();
        int x;
        if (noTicks || showAll) {
            x = sliderArea.x;
        } else {
            // Ticks are spaced by barWidth / count, and the selected tick sits at step*(index+1),
            // so the last tick lands on the bar's right end. For example, barWidth 300 with 4
            // ticks and index 1 gives step 75 and x = sliderArea.x + 150.
            float count = allTicksValues.size();
            float step = availableBarWidth() / count;
            int index = allTicksValues.indexOf(selectedTicksValues.get(0));
            x = (int) (sliderArea.x + step * (index + 1));
        }
        // Shifts left by half the thumb width so the thumb is centered on the tick position.
        x -= (Unit.convertInchToPixel(thumbWidth, resolution) / 2);
        int labelOffsetPx = Unit.convertInchToPixel(labelHeight + barGap, resolution);
        int y = sliderArea.y + labelOffsetPx;
        int thumbWidthPx = Unit.convertInchToPixel(thumbWidth, resolution);
        int thumbHeightPx = Unit.convertInchToPixel(thumbHeight, resolution);
        thumbs[0].setLocation(x, y);
        thumbs[0].setSize(thumbWidthPx, thumbHeightPx);
    }

    private void layoutRangeThumbs() {
        // Each range thumb is a thumbSize square at the bar's top.
        thumbs[0] = new Rectangle();
        thumbs[1] = new Rectangle();

        int thumbSizePx = Unit.convertInchToPixel(thumbSize, resolution);
        int barWidth = availableBarWidth();
        for (int index = 0; index < thumbs.length; index++) {
            int x, y = 0;
            y = barArea.y;
            // With no ticks or showAll, thumb 0 goes to the bar start and thumb 1 to the bar end.
            // With a single tick, both go to the start.
            if (noTicks) {
                x = sliderArea.x + barWidth * index;
            } else if (allTicksValues.size() == 1) {
                x = sliderArea.x;
            } else {
                if (showAll) {
                    x = sliderArea.x + barWidth * index;
                } else {
                    // Otherwise the slider's position scale for each thumb is multiplied by the
                    // bar width. For example, 0.5 on a 300 px bar places the thumb 150 px from the
                    // bar start.
                    x = (int) (sliderArea.x + barWidth * slider.getRangeThumbPosScale(index));
                }
            }
            thumbs[index].setLocation(x, y);
            thumbs[index].setSize(thumbSizePx, thumbSizePx);
        }
        
        // for the range slider, thumbs[0] is moved left by one thumb size
        thumbs[0].x -= Unit.convertInchToPixel(thumbSize, resolution);
    }

    private void drawBackground(Graphics g) {
        Color color = g.getColor();
        Rectangle rectangle = new Rectangle(0, 0, renderWidth, renderHeight);

        // White is filled first, so any transparency in the Background property blends over white
        // rather than over earlier content.
        g.setColor(Color.white);
        g.fillRect(0, 0, renderWidth, renderHeight);
        // draw background and border
        Color backgroundColor = RenderUtil.getColorPropertyByName(slider, "Background");
        g.setColor(backgroundColor);
        g.fillRect(0, 0, renderWidth, renderHeight);

        Color borderColor = RenderUtil.getColorPropertyByName(slider, "BorderColor");
        int left = RenderUtil.getIntPropertyByName(slider, "LeftLine");
        int right = RenderUtil.getIntPropertyByName(slider, "RightLine");
        int top = RenderUtil.getIntPropertyByName(slider, "TopLine");
        int bottom = RenderUtil.getIntPropertyByName(slider, "BottomLine");
        int borderWidth = RenderUtil.getIntPropertyByName(slider, "BorderWidth");

        // Shadow and ShadowColor fall back to false and null when the properties are absent.
        // BorderWidth is converted with convertUnitToPixel, not from inches.
        int shadowWidth = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
        boolean shadow = slider.getPropertyByName("Shadow") != null ? (Boolean) slider.getPropertyByName("Shadow").getObject() : false;
        Color shadowCol = slider.getPropertyByName("ShadowColor") != null ? (Color) slider.getPropertyByName("ShadowColor").getObject() : null;
        RenderGraphicsToolkit.drawBorder(g, rectangle, backgroundColor, borderColor, Unit.convertUnitToPixel(borderWidth, resolution), top, bottom, left, right, shadow, shadowCol, shadowWidth);

        g.setColor(color);
    }

    private void drawLabels(Graphics g) {
        g.setColor(RenderUtil.getColorPropertyByName(slider, "Foreground"));
        Font font = g.getFont();
        g.setFont(slider.getLabelFont());
        // The range slider shows the two endpoint labels plus the All checkbox. The single slider
        // shows one value label. The caller's font is restored afterwards.
        if (slider.getSliderType() == 1) {
            drawTickLabels(g);
            drawAllLabel(g);
        } else {
            drawSingleValueLabel(g);
        }
        g.setFont(font);
    }

    private void drawSingleValueLabel(Graphics g) {
        String text = "";
        // With no ticks or no selection, the label reads the localized All message in parentheses
        // instead of a value.
        if (noTicks || showAll) {
            text = "(" + JResource.getMessage("SliderLabel_All") + ")";
        } else {
            if (selectedTicksValues.size() > 0) {
                text = slider.formatValue((DbValue) selectedTicksValues.get(0));
            }
        }
        int x = barArea.x;
        int labelHeightPx = Unit.convertInchToPixel(labelHeight, resolution);
        int y = sliderArea.y + labelHeightPx;
        
        TextLayout layout = new TextLayout(text, g.getFont(), ((Graphics2D)g).getFontRenderContext());
        Rectangle2D rect = layout.getBounds();
        // The baseline starts at the bottom of the label row and is raised by half the spare
        // height to center the text. For example, an 18 px row with 10 px text raises it by 4.
        int tempHeight = (int) ((labelHeightPx - rect.getHeight())/2);
        y = tempHeight > 0 ? y-tempHeight : y;
        g.drawString(text, x, y);
    }

    private void drawTickLabels(Graphics g) {
        // When showAll is set, the endpoint labels are drawn in the muted messageColor instead of
        // the Foreground color set by drawLabels.
        if (showAll) {
            g.setColor(messageColor);
        }
        
        String[] texts = buildLabelTexts();
        Point[] points = computeLabelPoints(texts, g);
        for (int i = 0; i < texts.length; i++) {
            g.drawString(texts[i], points[i].x, points[i].y);
        }
        if (hasCalendarIcon) {
            drawCalendarIcon(texts, points, g);
        }
    }

    private void drawCalendarIcon(String[] texts, Point[] points, Graphics g) {
        BufferedImage image = loadCalendarIcon();
        if (image == null) {
            return;
        }
        int iconHeight = image.getHeight();
        for (int i = 0; i < texts.length; i++) {
            int x, y;
            if (i == 0) {
                // The left icon starts at whichever is further left, the bar start or thumb 0. The
                // right icon ends at whichever is further right, the bar end or thumb 1's right
                // edge.
                x= barArea.x < thumbs[i].x ? barArea.x : thumbs[i].x;
            } else {
                x = (barArea.x+barArea.width) > (thumbs[i].x+Unit.convertInchToPixel(thumbSize, resolution)) ? (barArea.x+barArea.width) : (thumbs[i].x+Unit.convertInchToPixel(thumbSize, resolution));
                x = x - image.getWidth();
            }
            TextLayout layout = new TextLayout(texts[i], g.getFont(), ((Graphics2D)g).getFontRenderContext());
            Rectangle2D rect = layout.getBounds();
            int tempHeight = (int) Math.round(rect.getHeight());
            
            // Centers the icon on the text's measured height, taking the label baseline as the
            // reference for the icon's bottom.
            if (iconHeight < tempHeight) {
                y = points[i].y - ((tempHeight - iconHeight)/2) - iconHeight;
            } else {
                y = points[i].y + ((iconHeight - tempHeight)/2) - iconHeight;
            }
            
            // Drawing is translated to the icon's position and translated back, so later drawing
            // keeps the original origin.
            g.translate(x, y);
            g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
            g.translate(-x, -y);
        }
    }

    private Point[] computeLabelPoints(String[] texts, Graphics g) {
        // leftShift becomes negative when thumb 0 overhangs the bar start, and rightShift positive
        // when thumb 1 overhangs the bar end, so the labels line up with the thumbs' outer edges.
        int leftShift = 0;
        int rightShift = 0;
        int thumb_0_x = thumbs[0].x;
        if (thumb_0_x < sliderArea.x) {
            leftShift = thumb_0_x - sliderArea.x;
        }
        int thumb_1_x = thumbs[1].x + Unit.convertInchToPixel(thumbSize, resolution);
        if (thumb_1_x > sliderArea.x+barArea.width) {
            rightShift = thumb_1_x - (sliderArea.x+barArea.width);
        }
        
        if (hasCalendarIcon) {
            BufferedImage image = loadCalendarIcon();
            // Calendar icons push both labels inward by the icon width plus 0.06 inch. For
            // example, leftShift -12 with a 16 px icon and a 6 px gap becomes 10.
            leftShift = leftShift + image.getWidth() + Unit.convertInchToPixel(0.06, resolution);
            rightShift = rightShift - image.getWidth() - Unit.convertInchToPixel(0.06, resolution);
        }
        
        Point[] points = new Point[2];
        int labelHeightPx = Unit.convertInchToPixel(labelHeight, resolution);
        
        int x = 0, y = 0;
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].length() > 0) {
                TextLayout layout = new TextLayout(texts[i], g.getFont(), ((Graphics2D)g).getFontRenderContext());
                Rectangle2D rect = layout.getBounds();
                int tempWidth = (int) Math.round(rect.getWidth());
                int tempHeight = (int) Math.round(rect.getHeight());
                // x starts at 0, so the first non-empty text is left-aligned and the next is
                // right-aligned to the bar end. An empty text reuses the previous point.
                if (x == 0) {
                    x = sliderArea.x + leftShift;
                } else {
                    x = sliderArea.x + barArea.width - tempWidth + rightShift;
                }
                y = sliderArea.y + labelHeightPx;
                tempHeight = Math.round((labelHeightPx - tempHeight)/2);
                y = tempHeight > 0 ? y-tempHeight : y;
            }
            points[i] = new Point(x, y);
        }
        return points;
    }

    private String[] buildLabelTexts() {
        String[] texts = new String[2];
        // Placeholder text when there are no ticks. Otherwise the labels show the first and last
        // values of either the full tick list or the selection.
        if (noTicks) {
            texts[0] = "xxx...";
            texts[1] = "xxx...";
        } else {
            if (showAll) {
                texts[0] = slider.formatValue((DbValue) allTicksValues.get(0));
                texts[1] = slider.formatValue((DbValue) allTicksValues.get(allTicksValues.size() - 1));
            } else if (!selectedTicksValues.isEmpty()) {
                texts[0] = slider.formatValue((DbValue) selectedTicksValues.get(0));
                texts[1] = slider.formatValue((DbValue) selectedTicksValues.get(selectedTicksValues.size() - 1));
            }
        }
        return texts;
    }

    private void drawAllLabel(Graphics g) {
        // The All text starts after the checkbox image and a 0.06 inch gap, at the left of the bar
        // or thumb 0, whichever is further left.
        int strX = barArea.x < thumbs[0].x ? barArea.x : thumbs[0].x;
        BufferedImage image;
        if (showAll) {
            image = loadCheckedBox();
        } else {
            image = loadUncheckedBox();
        }
        strX = strX + (image == null ? 0 : image.getWidth()) + Unit.convertInchToPixel(0.06, resolution);
        
        TextLayout layout = new TextLayout("All", g.getFont(), ((Graphics2D)g).getFontRenderContext());
        Rectangle2D rect = layout.getBounds();
        double tempHeight = rect.getHeight();
        int labelHeightPx = Unit.convertInchToPixel(labelHeight, resolution);
        // The baseline starts one label height below the bar plus barGap. It is raised to center
        // the text in the row, or moved down by the overflow when the text is taller than the row.
        int strY = barArea.y + barArea.height + Unit.convertInchToPixel(barGap, resolution) + labelHeightPx;
        int offset = (int) Math.round((labelHeightPx - tempHeight)/2);
        strY = (int) (offset > 0 ? strY-offset : strY+tempHeight-labelHeightPx);
        g.setColor(Color.black);
        g.drawString(JResource.getMessage("SliderLabel_All"), strX, strY);
        drawAllLabelIcon(g, strY);
    }

    private void drawAllLabelIcon(Graphics g, int strY) {
        // Uses the same checked or unchecked choice and vertical centering as drawAllLabel, so the
        // box lines up with the All text.
        BufferedImage image;
        if (showAll) {
            image = loadCheckedBox();
        } else {
            image = loadUncheckedBox();
        }
        int x = barArea.x < thumbs[0].x ? barArea.x : thumbs[0].x;
        int y = 0;
        TextLayout layout = new TextLayout("All", g.getFont(), ((Graphics2D)g).getFontRenderContext());
        Rectangle2D rect = layout.getBounds();
        double tempHeight = rect.getHeight();
        if (image.getHeight() < tempHeight) {
            y = (int) (strY - (tempHeight - image.getHeight())/2) - image.getHeight();
        } else {
            y = (int) (strY + (image.getHeight() - tempHeight)/2) - image.getHeight();
        }
        
        g.translate(x, y);
        g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
        g.translate(-x, -y);
    }

    private void drawThumbs(Graphics g) {
        // The single thumb image is scaled into the thumbWidth by thumbHeight box. Range thumbs
        // use separate start and end images scaled to thumbSize squares.
        if (slider.getSliderType()== 0) {
            int thumbHeightPx = Unit.convertInchToPixel(thumbHeight, resolution);
            int thumbWidthPx = Unit.convertInchToPixel(thumbWidth, resolution);
            BufferedImage image = loadSingleBarImage();
            g.translate(thumbs[0].x, thumbs[0].y);
            g.drawImage(image, 0, 0, thumbWidthPx, thumbHeightPx, 0, 0, image.getWidth(), image.getHeight(), null);
            g.translate(-thumbs[0].x, -thumbs[0].y);
        } else {
            int thumbSizePx = Unit.convertInchToPixel(thumbSize, resolution);
            BufferedImage[] images = loadRangeImages();
            for (int i = 0; i < thumbs.length; i++) {
                g.translate(thumbs[i].x, thumbs[i].y);
                g.drawImage(images[i], 0, 0, thumbSizePx, thumbSizePx, 0, 0, images[i].getWidth(), images[i].getHeight(), null);
                g.translate(-thumbs[i].x, -thumbs[i].y);
            }
        }
    }

    private void drawBar(Graphics g) {
        // The single slider uses a fixed bar color. The range bar color comes from the
        // SliderBarColor property.
        Color barColor;
        if (slider.getSliderType() == 0) {
            barColor = singleBarColor;
        } else {
            barColor = (Color) slider.getPropertyByName("SliderBarColor").getObject();
        }
        g.setColor(barColor);
        g.fillRect(barArea.x, barArea.y, barArea.width, barArea.height);
        if (slider.getSliderType() == 1) {
            // The selection is filled before the border lines, so the lines overlay its edges.
            drawSelectedRange(g);
        }
        
        int lineWidthPx = Unit.convertInchToPixel(barBorderWidth, resolution);
        int shapeStyle = 1;
        Color color;
        if (slider.getSliderType() == 0) {
            color = lineColor;
        } else {
            color = rangeLineColor;
        }
        // Draws top, left, right and bottom lines, each lineWidthPx thick, offset inward by about
        // half the line width from each edge of barArea.
        Painter.drawLine(g, barArea.x, barArea.y+(lineWidthPx-1)/2, barArea.width-1+barArea.x, (lineWidthPx-1)/2+barArea.y, color, lineWidthPx, shapeStyle);
        Painter.drawLine(g, (lineWidthPx-1)/2+barArea.x, barArea.y, (lineWidthPx-1)/2+barArea.x, barArea.height-1+barArea.y, color, lineWidthPx, shapeStyle);
        Painter.drawLine(g, barArea.width-1-(lineWidthPx/2)+barArea.x, barArea.y, barArea.width-1-(lineWidthPx/2)+barArea.x, barArea.height-1+barArea.y, color, lineWidthPx, shapeStyle);
        
        // The single slider's bottom line uses the white lowerBorderColor, while the range slider
        // keeps the grey line color on all four sides.
        if (slider.getSliderType() == 0) {
        	color = lowerBorderColor;
		}
        Painter.drawLine(g, barArea.x, barArea.y+barArea.height-1-(lineWidthPx/2), barArea.width-1+barArea.x, barArea.height-1-(lineWidthPx/2)+barArea.y, color, lineWidthPx, shapeStyle);
    }

    private void drawSelectedRange(Graphics g) {
        // Fills from thumb 0's right edge to thumb 1's left edge. For example, thumb 0 at x 40
        // with a 12 px thumb and thumb 1 at 200 gives start 52 and width 148.
        int x = thumbs[0].x + Unit.convertInchToPixel(thumbSize, resolution);
        int y = barArea.y;
        int width = thumbs[1].x - x;
        int height = barArea.height;
        g.setColor((Color) slider.getPropertyByName("SelectionColor").getObject());
        g.fillRect(x, y, width, height);
    }

    private int availableBarWidth() {
        // Render width minus both margins, and for a range slider also minus one thumb size per
        // side. This is the same width layoutSliderArea gives the slider area.
        int marginPx = Unit.convertInchToPixel(margin, resolution);
        int width = renderWidth - (marginPx*2);
        if (slider.getSliderType() == 1) {
            width -= 2 * Unit.convertInchToPixel(thumbSize, resolution);
        }
        return width;
    }

    private BufferedImage loadSingleBarImage() {
        return loadImage("slider_single.png");
    }

    private BufferedImage[] loadRangeImages() {
        // Index 0 holds the start image for the left thumb and index 1 the end image for the right
        // thumb, matching the thumbs array.
        BufferedImage[] images = new BufferedImage[2];
        String startName = "slider_range_start.png";
        String endName = "slider_range_end.png";
        images[0] = loadImage(startName);
        images[1] = loadImage(endName);
        return images;
    }

    private BufferedImage loadCalendarIcon() {
        return loadImage("slider_calendar.png");
    }

    private BufferedImage loadCheckedBox() {
        return loadImage("slider_cked_box.png");
    }

    private BufferedImage loadUncheckedBox() {
        return loadImage("slider_uncked_box.png");
    }

    private BufferedImage loadImage(String name) {
        // Reads the named image from /resource/images on the classpath. It returns null when the
        // resource is missing or cannot be decoded, logs read and close failures, and closes the
        // stream in both cases.
        InputStream stream = getClass().getResourceAsStream("/resource/images/" + name);
        if (stream == null) {
            return null;
        }
        BufferedImage image = null;
        try {
            image = ImageIO.read(stream);
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "Slider load image error.", e);
        }
        try {
            stream.close();
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, "Slider load image error.", e);
        }
        return image;
    }
}
