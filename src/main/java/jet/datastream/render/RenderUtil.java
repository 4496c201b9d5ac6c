/*
 * Resolves named display properties of a JRObjectResult and computes image clip sizes and text
 * alignment codes for the renderers. Each typed getter first checks whether the object is one of
 * the custom object types, which take every property straight from the object's own property
 * store. Other objects read most properties from their template. The exception is a property whose
 * template change-by-type value is 2 or more, which comes from the per-object property store
 * instead. An unknown name is logged and yields 0, null or false, depending on the getter.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import jet.datastream.JRObjectResult;
import jet.export.util.ImageTool;
import jet.log.JRLogger;

public class RenderUtil {
    public final static JRLogger logger = JRLogger.getLogger(RenderUtil.class);

    /**
     * Fetches the raw stored value; the typed getters cast it, so a stored value of the wrong type
     * makes their cast throw ClassCastException.
     */
    public static Object getPropertyByName(JRObjectResult jrObjectResult, String name){
        return jrObjectResult.getPropertyByName(name).getObject();
    }

    public static int getIntPropertyByName(JRObjectResult jrObjectResult, String name){
        int value = 0;
        // Custom objects skip every name check below, so any name is read from the property store
        // and must hold a Number.
        if(isCustomObjectType(jrObjectResult))
            return ((Number) getPropertyByName(jrObjectResult, name)).intValue();

        if (name.equals("X"))
            value = jrObjectResult.getTemplate().getX(jrObjectResult);

        else if (name.equals("Y"))
            value = jrObjectResult.getTemplate().getY(jrObjectResult);

        else if (name.equals("Width"))
            value = jrObjectResult.getTemplate().getWidth(jrObjectResult);

        else if (name.equals("Height"))
            value = jrObjectResult.getTemplate().getHeight(jrObjectResult);

        else if (name.equals("Alignment"))
            value = jrObjectResult.getTemplate().getAlignment(jrObjectResult);

        else if (name.equals("FontSize")) {
            // A change-by-type value of 0 or 1 keeps the template's font size, while 2 or more
            // switches to the per-object value; the four line properties below follow the same
            // rule.
            if (jrObjectResult.getTemplate().getFontSizeChangeByType() < 2)
                value = jrObjectResult.getTemplate().getFontSize(jrObjectResult);
            else
                value = ((Number) getPropertyByName(jrObjectResult, name)).intValue();
        }

        else if (name.equals("BorderWidth"))
            value = jrObjectResult.getTemplate().getBorderWidth(jrObjectResult);

        else if (name.equals("TopLine")) {
            if (jrObjectResult.getTemplate().getTopLineChangeByType() < 2)
                return jrObjectResult.getTemplate().getTopLine(jrObjectResult);
            else
                return ((Number) getPropertyByName(jrObjectResult, name)).intValue();
        }
        else if (name.equals("LeftLine")) {
            if (jrObjectResult.getTemplate().getLeftLineChangeByType() < 2)
                return jrObjectResult.getTemplate().getLeftLine(jrObjectResult);
            else
                return ((Number) getPropertyByName(jrObjectResult, name)).intValue();
        }
        else if (name.equals("BottomLine")) {
            if (jrObjectResult.getTemplate().getBottomLineChangeByType() < 2)
                return jrObjectResult.getTemplate().getBottomLine(jrObjectResult);
            else
                return ((Number) getPropertyByName(jrObjectResult, name)).intValue();
        }

        else if (name.equals("RightLine")) {
            if (jrObjectResult.getTemplate().getRightLineChangeByType() < 2)
                return jrObjectResult.getTemplate().getRightLine(jrObjectResult);
            else
                return ((Number) getPropertyByName(jrObjectResult, name)).intValue();
        }
        else if (name.equals("BorderStyle"))
            value = jrObjectResult.getTemplate().getBorderStyle(jrObjectResult);

        else if (name.equals("PatternStyle"))
            value = jrObjectResult.getTemplate().getPatternStyle(jrObjectResult);

        else if (name.equals("FieldType"))
            value = jrObjectResult.getTemplate().getFieldType(jrObjectResult);

        else
            logger.info("this property is not existed! -- " + name);

        // Reached for template-backed names and for unknown names; an unknown name leaves value at
        // 0.
        return value ;
    }

    public static String getStringPropertyByName(JRObjectResult jrObjectResult, String name){
        if(isCustomObjectType(jrObjectResult))
            return (String) getPropertyByName(jrObjectResult, name);

        if (name.equals("Format")) {
            // Format is the only string trimmed of surrounding whitespace, so the template value
            // must not be null here.
            return jrObjectResult.getTemplate().getFormat(jrObjectResult).trim();
        }
        else if (name.equals("FontFace")) {
            if (jrObjectResult.getTemplate().getFontFaceChangeByType() < 2)
                return jrObjectResult.getTemplate().getFontFace(jrObjectResult);
            else
                return (String) getPropertyByName(jrObjectResult, name);
        }
        else if (name.equals("RuntimeColumnName")) {
            return jrObjectResult.getTemplate().getColumnName(jrObjectResult);
        }
        else
            logger.info("this property is not existed! -- " + name);

        // An unknown name gives null, so callers must handle null besides the logged message.
        return null;
    }

    /**
     * Returns the template-contained value unless the object is a custom
     * or user defined object, or the property is changed by instance.
     */
    public static boolean getBooleanPropertyByName(JRObjectResult jrObjectResult, String name){
        // An unknown name returns this false, which callers cannot tell apart from a real false
        // value.
        boolean value = false;
        if(isCustomObjectType(jrObjectResult))
            return ((Boolean) getPropertyByName(jrObjectResult, name));

        if (name.equals("Underlay")) {
            value = jrObjectResult.getTemplate().getUnderlay(jrObjectResult);
        }
        else if (name.equals("Invisible"))
            value = jrObjectResult.getTemplate().getInvisible(jrObjectResult);

        else if (name.equals("Bold")) {
            if (jrObjectResult.getTemplate().getBoldChangeByType() < 2)
                return jrObjectResult.getTemplate().getBold(jrObjectResult);
            else
                return ((Boolean) getPropertyByName(jrObjectResult, name));
        }
        else if (name.equals("Italic")) {
            if (jrObjectResult.getTemplate().getItalicChangeByType() < 2)
                return jrObjectResult.getTemplate().getItalic(jrObjectResult);
            else
                return ((Boolean) getPropertyByName(jrObjectResult, name));
        }
        else if (name.equals("StrikeOut"))
            value = jrObjectResult.getTemplate().getStrikeOut(jrObjectResult);

        else if (name.equals("Underline")) {
            if (jrObjectResult.getTemplate().getUnderlineChangeByType() < 2)
                return jrObjectResult.getTemplate().getUnderline(jrObjectResult);
            else
                return ((Boolean) getPropertyByName(jrObjectResult, name));
        }
        else if (name.equals("Shadow"))
            value = jrObjectResult.getTemplate().getShadow(jrObjectResult);

        else if (name.equals("WordWrap"))
            value = jrObjectResult.getTemplate().getWordWrap(jrObjectResult);

        else if (name.equals("AutoFit"))
            value = jrObjectResult.getTemplate().getAutoFit(jrObjectResult);

        else if (name.equals("TitleUnderline"))
            return ((Boolean) getPropertyByName(jrObjectResult, name));

        else
            logger.info("this property is not existed! -- " + name);

        return value;
    }

    public static java.awt.Color getColorPropertyByName(JRObjectResult jrObjectResult, String name){
        if(isCustomObjectType(jrObjectResult))
            return ((Color) getPropertyByName(jrObjectResult, name));

        if (name.equals("BorderColor"))
            return jrObjectResult.getTemplate().getBorderColor(jrObjectResult);

        else if (name.equals("Background")) {
            // Background uses getBackgroundByType where the other properties use a ChangeByType
            // getter, but the 2-or-more threshold is the same.
            if (jrObjectResult.getTemplate().getBackgroundByType() < 2)
                return jrObjectResult.getTemplate().getBackground(jrObjectResult);
            else
                return (Color) getPropertyByName(jrObjectResult, name);
        }
        else if (name.equals("Foreground")) {
            if (jrObjectResult.getTemplate().getForegroundChangeByType() < 2)
                return jrObjectResult.getTemplate().getForeground(jrObjectResult);
            else
                return (Color)getPropertyByName(jrObjectResult, name);
        }
        else if(name.equals("LineColor"))
            return jrObjectResult.getTemplate().getLineColor(jrObjectResult);

        else if (name.equals("ShadowColor"))
            return jrObjectResult.getTemplate().getShadowColor(jrObjectResult);

        else if (name.equals("PatternColor"))
            return jrObjectResult.getTemplate().getPatternColor(jrObjectResult);

        else
            logger.info("this property is not existed! -- " + name);

        // RenderTextField treats a null Background, whether it comes from here or from the
        // template, as no background and replaces it.
        return null;
    }

    public static int parseAlignment(int horAlign, int verAlign){
        // maps the horizontal and vertical alignment pair to a text alignment code, 5 if no pair matches
        int align = 5;
        // Horizontal codes 0 to 3 and vertical codes 0 to 2 each map to one code; for example,
        // horAlign 1 with verAlign 2 gives 9, and horAlign 3 with verAlign 0 gives 11.
        if(horAlign == 0 && verAlign == 1) {
            align = 1;
        }else if(horAlign == 0 && verAlign == 0) {
            align = 4;
        }else if(horAlign == 0 && verAlign == 2) {
            align = 7;
        }
        else if(horAlign == 1 && verAlign == 1) {
            align = 3;
        }else if(horAlign == 1 && verAlign == 0) {
            align = 6;
        }else if(horAlign == 1 && verAlign == 2) {
            align = 9;
        }
        else if(horAlign == 2 && verAlign == 1) {
            align = 2;
        }else if(horAlign == 2 && verAlign == 0) {
            // This pair yields 5, the same value as the default, so a result of 5 does not show
            // whether the pair matched.
            align = 5;
        }else if(horAlign == 2 && verAlign == 2) {
            align = 8;
        }
        else if(horAlign == 3 && verAlign == 1) {
            align = 10;
        }else if(horAlign == 3 && verAlign == 0) {
            align = 11;
        }else if(horAlign == 3 && verAlign == 2) {
            align = 12;
        }

        return align;
    }

    /**
     * Returns a two-element array of width and height in units, or null when there is no image; a
     * clipw or cliph of -1 means no clip in that direction.
     */
    public static int[] getClipScaleRect(int w, int h, int clipw, int cliph, Image image, int scale_type, float zoomRatio){
        if(image == null)
            return null;

        int[] clipscale_w_h = new int[2];

        int resolutionX = Unit.getResolution();

        // The image's pixel size is converted to units at resolutionX divided by ratio, cast to
        // int, before ImageTool computes the scaled size for scale_type and zoomRatio.
        float ratio = ImageTool.getResolutionRatio(resolutionX);

        Image im = image;

        // AWT returns -1 from getWidth(null) and getHeight(null) while an image's size is not yet
        // known, so the image is expected to be loaded.
        int image_width = im.getWidth(null);
        int image_height = im.getHeight(null);

        Dimension dim = ImageTool.getScalingSize(w, h,
                Unit.convertPixelToUnit(image_width, (int) (resolutionX / ratio)),
                Unit.convertPixelToUnit(image_height, (int) (resolutionX / ratio)), scale_type, zoomRatio);

        int calcX = dim.width;
        int calcY = dim.height;
        int scale_w = calcX;
        int scale_h = calcY;

        // Each side is capped first by the box and then by the clip; for example, w 100, clipw 80
        // and a scaled width of 120 give 100 and then 80, while a clipw of -1 leaves 100.
        if (calcX > w)
            scale_w = w;
        if (scale_w > clipw && clipw != -1) { //the clip will take effect for clipWidth
            scale_w = clipw;
        }
        if (calcY > h)
            scale_h = h;
        if (scale_h > cliph && cliph != -1) {
            scale_h = cliph;
        }

        clipscale_w_h[0] = scale_w;
        clipscale_w_h[1] = scale_h;

        return clipscale_w_h;
    }

    private static boolean isCustomObjectType(JRObjectResult jrObjectResult){
        boolean status = false;
        int type = jrObjectResult.getObjectType();
        // Only these two object type codes count as custom; every other code goes through the
        // template lookups.
        if(type == 65541 || type == 65540)
            status = true;
        return status;
    }
}
