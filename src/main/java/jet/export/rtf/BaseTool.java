/*
 * Shared helpers for the RTF export tools: readers for typed properties, mapping of alignment
 * settings to byte codes, vertical offsets relative to a page or subreport, and clipping of text
 * to a pixel width. The cache field backs isExport, and exportAuxInfo is set through
 * setAuxiliaryInfo; both are protected so subclasses can read them. The codes that getHal returns
 * are the ones clipsString expects: 0 and 3 keep the start of the text, 2 keeps the middle and any
 * other code keeps the end.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

public class BaseTool {
    protected ExportAuxInfo exportAuxInfo;
    /**
     * Not assigned in this class, so it must be set before isExport is called.
     */
    protected RtfCache cache;

    /**
     * Builds and writes the message only when JRLog trace level 4 is enabled.
     */
    protected void logCommunicatorNullInfo(int index) {
        if (JRLog.isTrace(4))
            JRLog.trace(4, "The Communicator object is null, its index is (" + index + ") ");
    }

    /**
     * Bookmark name for page pgn; for example, page 3 gives markPgnm3.
     */
    protected String getBookMark(int pgn) {
        return "markPgnm" + pgn;
    }

    public void setAuxiliaryInfo(ExportAuxInfo auxInfo) {
        this.exportAuxInfo = auxInfo;
    }

    /**
     * Final, so every subclass uses the cache's export decision unchanged.
     */
    protected final boolean isExport(JRObjectResult obj) {
        return cache.isExport(obj);
    }

    /**
     * Returns the input itself when it is not a reference; each hop casts to DSReference, so any
     * object with that type code must be one.
     */
    protected JRObjectResult getRealObject(JRObjectResult result) {
        JRObjectResult res = result;
        int type = res.getObjectType();
        // follow references until the referenced data itself is reached
        while (type == 8192) {
            res = ((DSReference) res).getRefData();
            type = res.getObjectType();
        }
        return res;
    }

    /**
     * Returns the given list unchanged; no reordering happens here.
     */
    protected List zOrder(List objs) {
        return objs;
    }

    protected boolean getBooleanProperty(JRObjectResult jro, String name) {
        return CCUtil.getBooleanPropertyByName(jro, name);
    }

    /**
     * The getNew variants read the property directly and unbox it, so the property must exist and
     * hold the matching type; getHal and getVal check that it exists first.
     */
    protected boolean getNewBoolean(JRObjectResult jro, String name) {
        return ((Boolean) jro.getPropertyByName(name).getObject()).booleanValue();
    }

    protected String getStringProperty(JRVisiableResult jro, String name) {
        return CCUtil.getStringPropertyByName(jro, name);
    }

    protected String getNewStringProperty(JRVisiableResult jro, String name) {
        return (String) jro.getPropertyByName(name).getObject();
    }

    protected int getIntProperty(JRObjectResult jro, String name) {
        return CCUtil.getIntPropertyByName(jro, name);
    }

    protected int getNewIntProperty(JRVisiableResult jro, String name) {
        return ((Number) jro.getPropertyByName(name).getObject()).intValue();
    }

    protected Color getColorProperty(JRObjectResult jro, String name) {
        return CCUtil.getColorPropertyByName(jro, name);
    }

    protected Color getNewColorProperty(JRVisiableResult jro, String name) {
        return (Color) jro.getPropertyByName(name).getObject();
    }

    /**
     * Returns 0 when the field has no renderType property; otherwise that property must hold an
     * Integer.
     */
    protected int getRenderType(DSField field) {
        int renderType = 0;
        Propertiable plane = field.getPropertyByName("renderType");
        if (plane != null) {
            renderType = ((Integer) plane.getObject()).intValue();
        }
        return renderType;
    }

    /**
     * Objects on a page and tables keep their absolute Y, and objects whose start position is 0
     * are moved up by startPos. Any other object with a start position gives 0 unless it is a
     * section.
     */
    protected int getY(JRVisiableResult obj, int startPos) {
        if (obj.getParent() instanceof DSPage || obj instanceof DSTable)
            return obj.getY();
        if (obj.getStartYPos() == 0)
            return obj.getY() - startPos;
        if (!(obj instanceof DSSection))
            return 0;
        // A section with a nonzero start position is measured from its parent's start when the
        // parent has type 45, or type 33 with Embedded set, and the result is clamped at 0. For
        // example, section Y 120 with a parent start of 100 gives 20, and any other parent gives
        // 0.
        int ret = 0;
        if (obj.getStartYPos() != 0) {
            int y = 0;
            if (obj instanceof DSSection) {
                JRObjectResult parent = (JRObjectResult) ((DSSection) obj).getParent();
                if (parent.getObjectType() == 45 || (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(parent, "Embedded")))
                    y = Math.max(0, ((DSSection) obj).getY() - ((DSSubReport) parent).getStartYPos());
            }
            ret = y > 0 ? y : 0;
        }
        return ret;
    }

    /**
     * Keeps 0 to 3 as they are and folds every other value into 4; for example, 7 becomes 4.
     */
    protected byte convertNewHal(int h) {
        byte _hal;
        switch (h) {
            case 0:
                _hal = 0;
                break;
            case 1:
                _hal = 1;
                break;
            case 2:
                _hal = 2;
                break;
            case 3:
                _hal = 3;
                break;
            default:
                _hal = 4;
        }
        return _hal;
    }

    /**
     * The newer HorizontalAlignment property wins over the legacy Alignment property when it
     * exists.
     */
    protected byte getHal(JRVisiableResult objectResult) {
        byte _hal;
        if (objectResult.getPropertyByName("HorizontalAlignment") != null)
            _hal = convertNewHal(getNewIntProperty(objectResult, "HorizontalAlignment"));
        else
            _hal = getHalByOld(objectResult);
        return _hal;
    }

    /**
     * The legacy Alignment value encodes both axes, grouped in threes plus 10 to 12. getValByOld
     * reads the other axis from the same number, so 5 gives horizontal 2 and vertical 1, and 12
     * gives 3 and 2.
     */
    protected byte getHalByOld(JRVisiableResult objectResult) {
        byte _hal;
        int val = getIntProperty(objectResult, "Alignment");
        switch (val) {
            case 1:
            case 4:
            case 7:
                _hal = 0;
                break;
            case 2:
            case 5:
            case 8:
                _hal = 2;
                break;
            case 3:
            case 6:
            case 9:
                _hal = 1;
                break;
            case 10:
            case 11:
            case 12:
                _hal = 3;
                break;
            default:
                _hal = 4;
                break;
        }
        return _hal;
    }

    /**
     * VerticalAlignment 0 maps to 1 and 2 stays 2; 1 and every other value map to 0, the same
     * default the legacy path uses.
     */
    protected byte getVal(JRVisiableResult objectResult) {
        byte _val;
        if (objectResult.getPropertyByName("VerticalAlignment") != null) {
            int val = getNewIntProperty(objectResult, "VerticalAlignment");
            switch (val) {
                case 0:
                    _val = 1;
                    break;
                case 2:
                    _val = 2;
                    break;
                default:
                    _val = 0;
                    break;
            }
        } else
            _val = getValByOld(objectResult);
        return _val;
    }

    protected byte getValByOld(JRVisiableResult objectResult) {
        byte _val;
        int val = getIntProperty(objectResult, "Alignment");
        switch (val) {
            case 4:
            case 5:
            case 6:
            case 11:
                _val = 1;
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                _val = 2;
                break;
            default:
                _val = 0;
                break;
        }
        return _val;
    }

    /**
     * Pixel width of txt under the given font and render context, rounded to the nearest int.
     */
    private int measureWidth(Font f, FontRenderContext frc, String txt) {
        return (int) Math.round(f.getStringBounds(txt, frc).getWidth());
    }

    //Compute the substring for clipped text
    protected String clipsString(String substring, Font font, FontRenderContext frc, byte alignment, int width) {
        // Returns the text unchanged when width is not positive, when the text is empty or when it
        // already fits. Otherwise it cuts characters from the end for alignment 0 or 3, from both
        // ends in turn (end first) for 2, and from the start for any other code.
        int lWidth;
        String cstr = substring;
        if (width <= 0)
            return substring;
        if (substring.length() == 0)
            return substring;
        lWidth = measureWidth(font, frc, substring);

        if (lWidth > width) {
            boolean leftAlign = false;
            boolean centerAlign = false;
            boolean getFirstCutting = true;

            if (alignment == 0 || alignment == 3)
                leftAlign = true;
            else if (alignment == 2)
                centerAlign = true;

            // Integer ratio of text width to target width; only when it is at least 2 is a first
            // cut estimated before the one-character trimming.
            int ratio = lWidth / width, index, len;
            boolean turn = false;//Controll substring cutting

            if (ratio > 1) {
                if (leftAlign) {
                    index = 0;
                    // For example, 100 characters 500 wide into width 100 gives ratio 5 and len =
                    // 100 / 5 + 3 = 23, so the first guess keeps characters 0 to 22.
                    len = cstr.length() / ratio + 3;  //Compute predestint cutting length
                    if (len < cstr.length())
                        turn = true;
                } else if (centerAlign) {
                    // The same example centered gives index = (100 - 20) / 2 - 2 = 38 and end len
                    // = 100 - 38 = 62, a middle slice of 24 characters.
                    index = (cstr.length() - cstr.length() / ratio) / 2 - 2; //Compute predestint cutting beginner index
                    len = cstr.length() - index; //Compute predestint cutting ending index
                    if (index > 0 && len < cstr.length())
                        turn = true;
                } else {
                    len = cstr.length();
                    // The same example kept at the end gives index = 100 - 20 - 3 = 77, keeping
                    // the last 23 characters.
                    index = len - cstr.length() / ratio - 3;
                    if (index > 0)
                        turn = true;
                }
                if (turn) { //Whether is substring?
                    String sub = substring.substring(index, len);    //Produce the result substring
                    int sWidth = measureWidth(font, frc, sub);
                    if (sWidth == width)
                        return sub;
                    // A guess that is still too wide becomes the starting point for the trimming
                    // loop; a guess that is too narrow is widened step by step below.
                    if (sWidth > width) {
                        lWidth = sWidth;
                        cstr = sub;
                    } else {
                        ratio += 2;
                        // Widens the guess by 3 characters at the end, 2 at each side, or 3 at the
                        // start, until it is at least width wide or reaches the bounds of the
                        // text. If it never gets wider, cstr stays the full text and the trimming
                        // loop starts from it.
                        do {
                            turn = false;
                            if (leftAlign) {
                                index = 0;
                                len += 3;  //Compute predestint cutting length
                                if (len < substring.length())
                                    turn = true;
                            } else if (centerAlign) {
                                index -= 2; //Compute predestint cutting beginner index
                                len += 2; //Compute predestint cutting ending index
                                if (index > 0 && len < substring.length())
                                    turn = true;
                            } else {
                                index -= 3;
                                if (index > 0)
                                    turn = true;
                            }
                            if (turn) {  //Whether is substring?
                                sub = substring.substring(index, len);    //Produce the result substring
                                sWidth = measureWidth(font, frc, sub);
                                if (sWidth == width)
                                    return sub;
                                if (sWidth > width) {   //Wide enough, stop growing
                                    lWidth = sWidth;
                                    cstr = sub;
                                    turn = false;
                                }
                            }
                        } while (turn);
                    }//else
                }//if turn
            }//If ratio > 1

            // Removes one character per pass and subtracts that character's own measured width
            // from lWidth instead of measuring the shorter string again.
            while (lWidth > width) {
                String chars;
                if (leftAlign || (centerAlign && getFirstCutting)) {
                    len = cstr.length() - 1;
                    // Cutting from the end returns the empty string once nothing is left.
                    if (cstr.length() == 0)
                        return cstr;
                    chars = String.valueOf(cstr.charAt(len));
                    lWidth -= measureWidth(font, frc, chars);
                    cstr = cstr.substring(0, len);
                } else {
                    // Cutting from the start stops at one character and returns it, even if it is
                    // still wider than width.
                    if (cstr.length() == 1)
                        return cstr;
                    chars = String.valueOf(cstr.charAt(0));
                    lWidth -= measureWidth(font, frc, chars);//Get minimum cutting
                    cstr = cstr.substring(1);
                }
                //Alternate the end being cut
                getFirstCutting = !getFirstCutting;
            }
        }//If substring
        return cstr;
    }
}
