/*
 * Declares the numeric codes and defaults for paragraph formatting: horizontal alignment, tab
 * alignment and leader, underline, strikethrough and super/subscript, each group numbered from 0
 * and paired with a name array from EnumerationConstant. It also fixes default indents, tab stop
 * spacing, font face and line spacing, with lengths converted to internal units by ValueToUnit
 * when the interface is initialised.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

import jet.naming.EnumerationConstant;
import jet.util.ValueToUnit;

public interface ParagraphConstant {

    /**
     * Alignment codes run 0 to 3: left, right, center, justified.
     */
    public      static      final       int     PARAGRAPH_ALIGN_LEFT=0;

    public      static      final       int     PARAGRAPH_ALIGN_RIGHT=1;

    public      static      final       int     PARAGRAPH_ALIGN_CENTER=2;

    public      static      final       int     PARAGRAPH_ALIGN_JUSTIFIED=3;

    /**
     * This and the other name arrays hold the same array objects as EnumerationConstant, so
     * changing an element through either name changes both.
     */
    public      static      final       String[]    PARAGRAPH_ALIGN_NAME=EnumerationConstant.ALIGNMENT_HOR_STR_NAMES;

    /**
     * Tab alignment codes 0 to 3, with decimal last.
     */
    public      static      final       int     TAB_ALIGN_LEFT=0;

    public      static      final       int     TAB_ALIGN_RIGHT=1;

    public      static      final       int     TAB_ALIGN_CENTER=2;

    public      static      final       int     TAB_ALIGN_DECIMAL=3;

    public      static      final       String[]    TAB_ALIGN_NAME=EnumerationConstant.TAB_ALIGN_NAME;

    /**
     * Leader codes 0 to 4, with 0 meaning no leader.
     */
    public      static      final       int     TAB_LEADER_NONE=0;

    public      static      final       int     TAB_LEADER_DOTBTM=1;

    public      static      final       int     TAB_LEADER_SHORTLINE=2;

    public      static      final       int     TAB_LEADER_LNBTM=3;

    public      static      final       int     TAB_LEADER_DOTCENTER=4;

    public      static      final       String[]    TAB_LEADER_NAME=EnumerationConstant.TAB_LEADER_NAME;

    /**
     * Underline codes run 0 to 16; from 4 to 15 each plain style sits at an even code and its bold
     * form at the next one, e.g. DOT 4 and BOLDDOT 5.
     */
    public      static      final       int     UNDERLINE_STYLE_WORDONLY=0;

    public      static      final       int     UNDERLINE_STYLE_LINE=1;

    public      static      final       int     UNDERLINE_STYLE_DOUBLELINE=2;

    public      static      final       int     UNDERLINE_STYLE_BOLDLINE=3;

    public      static      final       int     UNDERLINE_STYLE_DOT=4;

    public      static      final       int     UNDERLINE_STYLE_BOLDDOT=5;

    public      static      final       int     UNDERLINE_STYLE_SHORTNESS=6;

    public      static      final       int     UNDERLINE_STYLE_BOLDSHORTNESS=7;

    public      static      final       int     UNDERLINE_STYLE_MID=8;

    public      static      final       int     UNDERLINE_STYLE_BOLDMID=9;

    public      static      final       int     UNDERLINE_STYLE_DASHDOT=10;

    public      static      final       int     UNDERLINE_STYLE_BOLDDASHDOT=11;

    public      static      final       int     UNDERLINE_STYLE_TDASHDOT=12;

    public      static      final       int     UNDERLINE_STYLE_BOLDTDASHDOT=13;

    public      static      final       int     UNDERLINE_STYLE_UNDEE=14;

    public      static      final       int     UNDERLINE_STYLE_BOLDUNDEE=15;

    public      static      final       int     UNDERLINE_STYLE_DOUBLEUNDEE=16;

    public      static      final       String[]    UNDERLINE_STYLE_NAME=EnumerationConstant.UNDERLINE_STYLE_NAME;

    /**
     * Strikethrough codes: single 0, double 1.
     */
    public      static      final       int     STRIKETHROUGH_SINGLE=0;

    public      static      final       int     STRIKETHROUGH_DOUBLE=1;

    public      static      final       String[]    STRIKETHROUGH_NAME=EnumerationConstant.STRIKETHROUGH_NAME;

    /**
     * Super/subscript codes 0 to 2, with 0 for neither.
     */
    public      static      final       int     SUPERSUBSCRIPT_NONE=0;

    public      static      final       int     SUPERSUBSCRIPT_SUPPER=1;

    public      static      final       int     SUPERSUBSCRIPT_SUB=2;

    public      static      final       String[]    SUPERSUBSCRIPT_NAME=EnumerationConstant.SUPERSUBSCRIPT_NAME;

    /**
     * Both indents default to zero.
     */
    public      static      final       int     DEFAULT_LINEINDENT=0;
    
    public      static      final       int     DEFAULT_HANGINDENT=0;

    /**
     * Half an inch turned into internal units.
     */
    public      static      final       int     DEFAULT_TABSTOPPOS=ValueToUnit.convertInchToUnit(0.5);
    
    public      static      final       String  DEFAULT_FONTFACE="SansSerif";
   
    /**
     * 240 twips is twelve points, a sixth of an inch; the converted value is cast and so truncated
     * to int.
     */
    public      static      final       int  SINGLE_LINE_SPACING=(int)ValueToUnit.convertTwipToUnit(240);
    
    /**
     * These name the two values of one boolean line-spacing mode: true for a multiple, false for a
     * fixed value.
     */
    public      static      final       boolean     SPACING_LINE_MULTIPLE=true;
    
    public      static      final       boolean     SPACING_LINE_VALUE=false;
}
