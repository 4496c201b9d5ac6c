/*
 * Resolves layout property values for visual chart templates at run time. Each property is read
 * from the template when it is set explicitly; otherwise it is computed by the environment's auto
 * calculator. Every auto getter follows one path: take the auto parameter object at index 0 from
 * va_env, load it with a template, a display-type code and an attribute code (plus SQL type,
 * qualify name or display texts where needed), then query va_env.getVAAutoCalculator(). Instance
 * state serves two jobs: the axis flags and the auto-display map turn a body display into a
 * display code for sizing, and a per-instance cache reuses Font objects until clearFonts. Callers
 * register the concrete display for each auto display with prepareACalculateDispType, and set both
 * axis flags, before asking for body widths or heights.
 */
package jet.va.layoutImpl;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.datastream.render.RenderUtil;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.disp.JetRptVCTDispTypeBar;
import jet.report.vct.disp.JetRptVCTDispTypeLine;
import jet.report.vct.disp.JetRptVCTDispTypePie;
import jet.report.vct.disp.JetRptVCTDispTypeShape;
import jet.report.vct.disp.JetRptVCTDispTypeText;
import jet.report.vct.legend.JetRptVCTColorLegend;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.report.vct.legend.JetRptVCTShapeLegend;
import jet.report.vct.legend.JetRptVCTSizeLegend;
import jet.report.vct.legend.JetRptVCTSliceLegend;
import jet.report.vct.legend.JetRptVCTTextLegend;
import jet.util.Propertiable;
import jet.util.TextBreaker;
import jet.va.base.VAConstant;
import jet.va.layoutImpl.autoDealing.VAAutoParamImpl;
import jet.va.layoutImpl.tools.VATools;

public class RunTimePropertyValue {
    /**
     * Both axis flags start false, and with both false an auto display resolves to the text
     * display code; they are read only by matchDispTypeToVAConstant.
     */
    private boolean hasBottomAxis = false;
    private boolean hasLeftAxis = false;	
    /**
     * Keyed by the auto display object with the concrete display chosen for it as value; keys are
     * matched by the display's equals and hashCode.
     */
    private HashMap autoTemplates = new HashMap();	//calculated display types for auto display types

    /**
     * Face-name substitutions applied once in getFont before a Font is built; the mapped value is
     * not looked up again, so "Helvetica" becomes "sansserif", not "Arial".
     */
    private static final HashMap fontFaceAliases;
    /**
     * Maps an Integer key derived from face, pixel size and style to a built Font; entries live
     * until clearFonts is called.
     */
    private HashMap fontCache = new HashMap();
    static {
        fontFaceAliases = new HashMap();
        fontFaceAliases.put ("Default", "Arial");
        fontFaceAliases.put ("Dialog", "Arial");
        fontFaceAliases.put ("SansSerif", "Arial");
        fontFaceAliases.put ("Serif", "Times New Roman");
        fontFaceAliases.put ("Helvetica", "sansserif");
        fontFaceAliases.put ("TimesRoman", "serif");
        fontFaceAliases.put ("Courier", "Courier New");
        fontFaceAliases.put ("DialogInput", "Courier New");
        fontFaceAliases.put ("ZapfDingbats", "WingDings");
        fontFaceAliases.put ("Verdana-Bold", "Verdana");
        fontFaceAliases.put ("TimesNewRomanPS-BoldMT", "Times New Roman");
        fontFaceAliases.put ("BookAntiqua-Bold", "BookAntiqua");
        fontFaceAliases.put ("Garamond-Bold", "Garamond");
        fontFaceAliases.put ("Arial-BoldMT", "Arial");
        fontFaceAliases.put ("ArialMT", "Arial");
        fontFaceAliases.put ("Arial-Black", "Arial Black");
        fontFaceAliases.put ("Century", "Century");
    }

    /**
     * A null template or a missing property both count as auto, so callers then take the
     * calculator's value instead of reading the template.
     */
    public static boolean isAutoProperty(DSTemplatible template, String propName) {
        if( template == null )
            return true;
        Propertiable prop = template.getPropertyByName(propName);
        if ( prop == null)
            return true;
        return prop.isCurrentAutoValue();
    }

    /**
     * Precondition: the property exists and holds an Integer; callers check isAutoProperty first,
     * which guarantees a non-null property.
     */
    public static int getIntPropertyByName(DSTemplatible template, String propName) {
        Propertiable prop = template.getPropertyByName(propName);
        return ((Integer) prop.getObject()).intValue();
    }

    /**
     * Unlike the other typed getters, a missing property yields null rather than failing; a
     * present one yields its value's toString.
     */
    public static String getStringPropertyByName(DSTemplatible template, String propName) {
        String result = null;
        Propertiable prop = template.getPropertyByName(propName);
        if (prop != null)
            result = prop.getObject().toString();
        return result;
    }

    /**
     * Precondition: the property exists and holds a Color.
     */
    public static Color getColorPropertyByName(DSTemplatible template, String propName) {
        Propertiable prop = template.getPropertyByName(propName);
        return (Color) prop.getObject();
    }

    /**
     * Precondition: the property exists and holds a Boolean.
     */
    public static boolean getBooleanPropertyByName(DSTemplatible template, String propName) {
        Propertiable prop = template.getPropertyByName(propName);
        return ((Boolean) prop.getObject()).booleanValue();
    }

    /**
     * Level 12 skips display lookup and sends display code -1 with attribute code 12; any other
     * level resolves the body display's code and sends attribute code 13.
     */
    public int getAutoWidth(VA_EnvImpl va_env, MiddleLevelTemplate template, int level, 
                              int pvtChartIdx, int bodyChartIdx, List bodyDisps) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        if (level == 12) {
            autoParam.updateParamInfo(template, (short) -1, (short) 12);
        }
        else {
            short dispTypeConst = getDisplayTypeCode(va_env, level, pvtChartIdx, bodyChartIdx, bodyDisps);
            autoParam.updateParamInfo(template, dispTypeConst, (short) 13);
        }
        result = va_env.getVAAutoCalculator().getWidth(autoParam);
        return result;
    }
    
    /**
     * Static variant that sends display code -1 and lets the caller choose the attribute code.
     */
    public static int getAutoWidth(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr ) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);

        result = va_env.getVAAutoCalculator().getWidth(autoParam);
        return result;
    }

    /**
     * Unlike the instance getAutoWidth, every level resolves the body display code; there is no
     * level 12 case.
     */
    public int getAutoHeight(VA_EnvImpl va_env, MiddleLevelTemplate template, int level, 
                int pvtChartIdx, int bodyChartIdx, List bodyDisps) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        short dispTypeConst = getDisplayTypeCode(va_env, level, pvtChartIdx, bodyChartIdx, bodyDisps);
        autoParam.updateParamInfo(template, dispTypeConst, (short) 13);

        result = va_env.getVAAutoCalculator().getHeight(autoParam);
        return result;
    }
    
    public static int getAutoHeight(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr ) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getHeight(autoParam);
        return result;
    }

    /**
     * True only when the resolved code is TEXT_DISPLAY; an unregistered auto display yields -1 and
     * so false.
     */
    public boolean isBodyTextDisplay(VA_EnvImpl va_env, int level, 
                                     int pvtChartIdx, int bodyChartIdx, List bodyDisps) {
        boolean result = false;
        short dispTypeConst =  getDisplayTypeCode(va_env, level, pvtChartIdx, bodyChartIdx, bodyDisps);
        // An auto display laid out with no axes gets the text code, so it also counts as a text
        // display here.
        if( dispTypeConst == VAConstant.TEXT_DISPLAY )
            result = true;
        return result;

    }

    /**
     * Level 0 takes the first body display, level 1 the entry at bodyChartIdx, level 2 the entry
     * at pvtChartIdx, and any other level returns null. Auto displays are returned as they are,
     * not replaced by their registered concrete display.
     */
    public static JetRptVCTDisplayType findBodyDisplayObject(int level, 
                             int pvtChartIdx, int bodyChartIdx, List bodyDisps) {
        JetRptVCTDisplayType result = null;
        if( level == 0 ) {
            result = (JetRptVCTDisplayType)bodyDisps.get(0);
        }
        else if( level == 1 ) {
            result = (JetRptVCTDisplayType)bodyDisps.get(bodyChartIdx);
        }
        else if (level == 2) {
                result = (JetRptVCTDisplayType)bodyDisps.get(pvtChartIdx);
        }
        
        return result;
        }

    /**
     * Picks the body display as findBodyDisplayObject does, swaps an auto display for its
     * registered concrete one, then maps it to a VAConstant code. With no registered display, or a
     * level outside 0 to 2, the display is null and the result is -1.
     */
    private short getDisplayTypeCode(VA_EnvImpl va_env, int level, 
                                     int pvtChartIdx, int bodyChartIdx, List bodyDisps) {
        JetRptVCTDisplayType displayType = null;	
        // pick the body display by level
        if( level == 0 ) { 
            displayType = (JetRptVCTDisplayType)bodyDisps.get(0);
        }
        else if( level == 1 ){
            displayType = (JetRptVCTDisplayType)bodyDisps.get(bodyChartIdx);
        }
        else if( level == 2 ){
            displayType = (JetRptVCTDisplayType)bodyDisps.get(pvtChartIdx);
        }

        if( displayType instanceof JetRptVCTDispTypeAuto ) {
            displayType = findCalculatedAutoTemplate(displayType);
        }	
        return matchDispTypeToVAConstant(va_env, displayType );
    }

    /**
     * Returns null when prepareACalculateDispType was never called for this auto display.
     */
    public JetRptVCTDisplayType findCalculatedAutoTemplate(JetRptVCTDisplayType autoDisp) {
        return (JetRptVCTDisplayType) autoTemplates.get(autoDisp);
    }
    
    /**
     * A second call for the same auto display replaces the earlier concrete display.
     */
    public void prepareACalculateDispType(JetRptVCTDispTypeAuto autoDisp, JetRptVCTDisplayType realDisp) {
        autoTemplates.put(autoDisp, realDisp);
    }
    
	/**
	 * Checks run in order, so a legend matching several instanceof tests takes the first; slice
	 * and size legends share code 18, and an unknown legend is logged and gives -1.
	 */
	public static short matchLegendToVAConstant(JetRptVCTLegend legend) {
		int result = -1;
		if (legend instanceof JetRptVCTColorLegend) {
			result = 17;			
		}
		else if (legend instanceof JetRptVCTDataLabelLegend) {
			result = 19;			
		}
		else if (legend instanceof JetRptVCTSliceLegend) {
			result = 18;			
		}
		else if (legend instanceof JetRptVCTSizeLegend) {
			result = 18;			
		}
		else if (legend instanceof JetRptVCTShapeLegend) {
			result = 21;			
		}
		else if (legend instanceof JetRptVCTTextLegend) {
			result = 16;
		}
		else {
			if (JRLog.isError(2)) {
				JRLog.error(3, "layout engine get wrong legend, template is: " + legend);
			}
		}
		return (short) result;
	}

	private short matchDispTypeToVAConstant(VA_EnvImpl va_env, JetRptVCTDisplayType displayType) {
		int result = -1;
		// Reached only when the resolved display is itself an auto display. The code then depends
		// on the axis flags, which must be set through setHasBottomAxis and setHasLeftAxis before
		// layout asks for sizes. No axes gives the text code, both axes the shape code, left only
		// the bar code and bottom only the bench code.
		if (displayType instanceof JetRptVCTDispTypeAuto) {
			if (!hasBottomAxis && !hasLeftAxis)
				result = VAConstant.TEXT_DISPLAY;
			else if (hasBottomAxis && hasLeftAxis)
				result = VAConstant.SHAPE_DISPLAY;
			else if (!hasBottomAxis)
				result = VAConstant.BAR_DISPLAY;
			else
				result = VAConstant.BENCH_DISPLAY;
		}
		else if (displayType instanceof JetRptVCTDispTypeText) {
			result = VAConstant.TEXT_DISPLAY;
		}
		else if (displayType instanceof JetRptVCTDispTypePie) {
			result = VAConstant.PIE_DISPLAY;
		}
		else if (displayType instanceof JetRptVCTDispTypeBar) {
			result = VAConstant.BAR_DISPLAY;
		}
		else if (displayType instanceof JetRptVCTDispTypeLine) {
			result = VAConstant.LINE_DISPLAY;
		}
		else if (displayType instanceof JetRptVCTDispTypeShape) {
			result = VAConstant.SHAPE_DISPLAY;
		}
		else {
			// Also reached when displayType is null, as for an unregistered auto display, so the
			// -1 result is logged as a wrong display type.
			if (JRLog.isError(2)) {
				JRLog.error(3, "layout engine get wrong display type, template is: " + displayType);
			}
		}
		return (short) result;
	}

    /**
     * The initial 9 is always replaced by the calculator's answer; the parameter gets display code
     * -1 and the caller's attribute code.
     */
    public static int getAutoFontSize(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, String autoFontStrPropName ) {
        int result = 9;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
    
        result = va_env.getVAAutoCalculator().getFontSize(autoParam);
        return result;
    }
    
   
   public static boolean getAutoBold(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, String autoFontStrPropName) {
       boolean result = false;
        
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().isBoldFont(autoParam);
        return result;
    }
    
    /**
     * The starting true is always replaced by the calculator's answer.
     */
    public static boolean getAutoWordwrap(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        boolean result = true;
        
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().isWordWrap(autoParam);
        return result;
    }

    /**
     * The SQL data type is placed on the parameter before updateParamInfo, so the calculator can
     * see the column type when choosing a format.
     */
    public static String getAutoFormat(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, int sqlDataType) {
        String result = null;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setSqlDataType(sqlDataType);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getFormat(autoParam);
        return result;
    }

    /**
     * Same as the four-argument form, but also passes bindName as the qualify name.
     */
    public static String getAutoFormat(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, int sqlDataType, String bindName) {
        String result = null;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setSqlDataType(sqlDataType);
        autoParam.setQualifyName(bindName);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getFormat(autoParam);
        return result;
    }


    /**
     * For displays other than bar, updateParamInfo is not called, so the calculator gets the
     * parameter object as va_env.getVAAutoParam returned it.
     */
    public static Color getAutoBorderColor(VA_EnvImpl va_env, JetRptVCTDisplayType displayType) {
        Color result = null;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        if (displayType instanceof JetRptVCTDispTypeBar) { // only set for bar charts
            autoParam.updateParamInfo(null, (short) -1, (short) 8);
        }
        result = va_env.getVAAutoCalculator().getBorderColor(autoParam);
        return result;
    }
    
    /**
     * Same parameter handling as getAutoBorderColor: only a bar display reloads the parameter with
     * a null template and attribute code 8.
     */
    public static int getAutoBorderWidth(VA_EnvImpl va_env, JetRptVCTDisplayType displayType) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        if (displayType instanceof JetRptVCTDispTypeBar) { // only set for bar charts
            autoParam.updateParamInfo(null, (short) -1, (short) 8);
        }
        result = va_env.getVAAutoCalculator().getBorderWidth(autoParam);
        return result;
    }
    
    /**
     * Same parameter handling as getAutoBorderColor, asking for the border style.
     */
    public static int getAutoBorderStyle(VA_EnvImpl va_env, JetRptVCTDisplayType displayType) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        if (displayType instanceof JetRptVCTDispTypeBar) { // only set for bar charts
            autoParam.updateParamInfo(null, (short) -1, (short) 8);
        }
        result = va_env.getVAAutoCalculator().getBorderStyle(autoParam);
        return result;
    }
    
    /**
     * The bound legend column name goes in as the qualify name; getFont passes null here when no
     * legend column was resolved.
     */
    public static String getAutoFontFace(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, String autoFontStrPropName ) {
        String result = null;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setQualifyName(autoFontStrPropName);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getFontFace(autoParam);
        return result;
    }

    public static Color getAutoTickMarkColor(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        Color result = null;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getTickMarkColor(autoParam);
        return result;
    }
    
    public static int getAutoTickMarkTransparency(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getTickMarkTransparency(autoParam);
        return result;
    }
    
    public static int getAutoTickMarkLength(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getTickMarkLength(autoParam);
        return result;
    }


    /**
     * Like getAutoFontFace, sets the bound column name as the qualify name before loading the
     * template.
     */
    public static boolean getAutoItalic(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, String autoFontStrPropName) {
        boolean result = false;
        
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setQualifyName(autoFontStrPropName);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().isItalicFont(autoParam);
        return result;
    }

    public static boolean getAutoUnderline(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, String autoFontStrPropName) {
        boolean result = false;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setQualifyName(autoFontStrPropName);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        return result;
    }

    
    /**
     * The candidate display texts are placed on the parameter before the calculator picks the
     * title text.
     */
    public static String getAutoTitleText(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, String[] displayTexts) {
        String result = null;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setDisplayTexts(displayTexts);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getText(autoParam);
        return result;
    }

    /**
     * Passes the SQL data type so the calculator can take the column type into account when
     * choosing horizontal alignment.
     */
    public static int getAutoHorizontalAlign(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, int sqlDataType) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setSqlDataType(sqlDataType);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getHorizontalAlignment(autoParam);
        return result;
    }

    public static int getAutoVertialAlign(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr, int sqlDataType) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.setSqlDataType(sqlDataType);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getVerticalAlignment(autoParam);
        return result;
    }

    /**
     * Returns the calculator's raw value; getLeftPadding and the other padding wrappers add their
     * adjustments afterwards.
     */
    public static int getAutoLeftPadding(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getLeftPadding(autoParam);
        return result;
    }
    public static int getAutoRightPadding(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getRightPadding(autoParam);
        return result;
    }
    public static int getAutoTopPadding(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getTopPadding(autoParam);
        return result;
    }
    public static int getAutoBottomPadding(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getBottomPadding(autoParam);
        return result;
    }


    /**
     * Picks the template that holds the font, reads face, size, bold and italic from it or from
     * the calculator, and returns a cached Font. legendIndex -1 means the base template is always
     * used. Otherwise, for a legend with bound fields, the bound column at legendIndex is matched
     * against each child pattern's BLColumnName. Example: bound fields ["A","B"], children named
     * ["B","A"], legendIndex 1: child 1 is "A", not "B", so the scan finds child 0. Auto values
     * are asked for with vaTemplate, not the chosen pattern, but with the bound column name.
     */
    public Font getFont(VA_EnvImpl va_env, int dpi, MiddleLevelTemplate vaTemplate, short calcAttr, int legendIndex) {
        //we need to find the right legend template to get the font.
        String fontFace = null;
        String fontSize = null;
        String fontBold = null;
        String fontItalic = null;
        List legendBoundColumns = null;
        String bindColumnName = null;

        DSTemplatible tmplLegend = vaTemplate.getBaseTemplate();
        // Precondition for this branch: getBLBoundFields and the children both have more than
        // legendIndex entries, and each child is a JetRptVCTLegendPattern with a BLColumnName.
        if (legendIndex != -1) {
            if (tmplLegend instanceof JetRptVCTLegend) { // Prepare to search the right template, in order to get the font.
                legendBoundColumns = ((JetRptVCTLegend)tmplLegend).getBLBoundFields();
                if (legendBoundColumns.size() > 0) { // Search it only if there is bound column.
                    bindColumnName = (String) legendBoundColumns.get(legendIndex);
                    Vector children = tmplLegend.getChildren();
                    JetRptVCTLegendPattern tmplLegendPattern = (JetRptVCTLegendPattern) children.elementAt(legendIndex);
                    String columnName = RunTimePropertyValue.getStringPropertyByName(tmplLegendPattern,"BLColumnName");
                    if (columnName.equals(bindColumnName)) { // if it matches, use it.
                        tmplLegend = tmplLegendPattern;
                    }
                    else {  // otherwise search all children for a match.
                        // The scan does not stop at a match, so when several children carry the
                        // column name the last one wins; with no match the legend itself stays in
                        // use.
                        for (int i=0; i<children.size(); i++) {
                            tmplLegendPattern = (JetRptVCTLegendPattern) children.elementAt(i);
                            columnName = RunTimePropertyValue.getStringPropertyByName(tmplLegendPattern,"BLColumnName");
                            if (columnName.equals(bindColumnName)) {
                                tmplLegend = tmplLegendPattern;
                            }
                        }
                    } 
                }
            }
        }           
        if( RunTimePropertyValue.isAutoProperty(tmplLegend,"FontFace")) {
            fontFace = RunTimePropertyValue.getAutoFontFace(va_env, vaTemplate, calcAttr, bindColumnName);
        }
        else {
            fontFace = RunTimePropertyValue.getStringPropertyByName(tmplLegend, "FontFace");
        }
        // The starting 9 is always overwritten by one of the two branches.
        int pointSize = 9;
        if( RunTimePropertyValue.isAutoProperty(tmplLegend,"FontSize")) {
            pointSize = RunTimePropertyValue.getAutoFontSize(va_env,vaTemplate,calcAttr,bindColumnName);
        }
        else {
            pointSize = RunTimePropertyValue.getIntPropertyByName(tmplLegend, "FontSize");
        }

        boolean bBold = false;
        if( RunTimePropertyValue.isAutoProperty(tmplLegend,"Bold")) {
            bBold = RunTimePropertyValue.getAutoBold(va_env,vaTemplate,calcAttr,bindColumnName);
        }
        else {
            bBold = RunTimePropertyValue.getBooleanPropertyByName(tmplLegend, "Bold");
        }
        boolean bItalic = false;
        if( RunTimePropertyValue.isAutoProperty(tmplLegend,"Italic")) {
            bItalic = RunTimePropertyValue.getAutoItalic(va_env,vaTemplate,calcAttr,bindColumnName);
        }
        else {
            bItalic = RunTimePropertyValue.getBooleanPropertyByName(tmplLegend, "Italic");
        }
        // Font.BOLD is 1 and Font.ITALIC is 2, so the style is 0 to 3; for example bold italic
        // gives 3.
        int fontStyle = Font.PLAIN;
        if( bBold )
            fontStyle |= Font.BOLD;
        if( bItalic )
            fontStyle |= Font.ITALIC;
        // The template size is in points; it is converted to pixels for the target dpi, so one
        // face and point size gives different cached fonts at different dpi.
        int size = Unit.convertUnitToPixel(pointSize, dpi);
        String alias = (String) fontFaceAliases.get(fontFace);
        if (alias != null)
            fontFace = alias;
        Object value = null;
        // Key example: face hash h, 12 pixels, bold italic gives h + 120 + 3. The int is autoboxed
        // to an Integer for the cache lookup.
        int fontKey = fontFace.hashCode() + size * 10 + fontStyle;
        Font result;
        if( (value = fontCache.get(fontKey)) == null ) {
            result =  new Font( fontFace, fontStyle , size );
            fontCache.put(fontKey, result);

            // Java builds a Font for any name and falls back to the Dialog family when the face is
            // not installed, so a Dialog family here means the requested face was not found for
            // the locale.
            if (JRLog.isTrace(4)) {
                Locale loc = va_env.getEnvInfo().getLocale();
                if (result.getFamily(loc).equals("Dialog")) {
                    JRLog.trace(4, "VCT layout can not find matched font family, font face: " + fontFace + ",  font family: "+ result.getFamily(loc) + ", locale: " + loc);
                }
            }
        }
        else {
            result = (Font) value;
        }
        return result;
    }
    
    /**
     * Each alignment is taken from the template or the calculator, then RenderUtil.parseAlignment
     * merges the two into one layout alignment code.
     */
    public static int getLayoutAlign(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr, int sqlDataType) {
        int halignValue = 0;
        int valignValue = 0;
        int layoutHAlign = 0;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"HorizontalAlignment")) {
            halignValue = RunTimePropertyValue.getAutoHorizontalAlign(va_env,vaTemplate,calcAttr, sqlDataType);
        }
        else {
            halignValue = RunTimePropertyValue.getIntPropertyByName(tmpl, "HorizontalAlignment");
        }
        if( RunTimePropertyValue.isAutoProperty(tmpl,"VerticalAlignment")) {
            valignValue = RunTimePropertyValue.getAutoVertialAlign(va_env,vaTemplate,calcAttr, sqlDataType);
        }
        else {
            valignValue = RunTimePropertyValue.getIntPropertyByName(tmpl, "VerticalAlignment");
        }
        layoutHAlign = RenderUtil.parseAlignment(halignValue,valignValue);
        return layoutHAlign;
    }
    
    /**
     * Same horizontal lookup as getLayoutAlign, but returns the raw value without merging it with
     * a vertical one.
     */
    public static int getHLayoutAlign(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr, int sqlDataType) {
        int halignValue = 0;
        int layoutHAlign = 0;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"HorizontalAlignment")) {
            halignValue = RunTimePropertyValue.getAutoHorizontalAlign(va_env,vaTemplate,calcAttr, sqlDataType);
        }
        else {
            halignValue = RunTimePropertyValue.getIntPropertyByName(tmpl, "HorizontalAlignment");
        }
        layoutHAlign = halignValue;
        return layoutHAlign;
    }
    /**
     * Vertical counterpart of getHLayoutAlign, returning the raw vertical value.
     */
    public static int getVLayoutAlign(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr, int sqlDataType) {
        int valignValue = 0;
        int layoutVAlign = 0;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"VerticalAlignment")) {
            valignValue = RunTimePropertyValue.getAutoVertialAlign(va_env,vaTemplate,calcAttr, sqlDataType);
        }
        else {
            valignValue = RunTimePropertyValue.getIntPropertyByName(tmpl, "VerticalAlignment");
        }
        layoutVAlign = valignValue;
        return layoutVAlign;
    }
    
    public static int parseAlignment(int halign, int valign) {
        return RenderUtil.parseAlignment(halign, valign);
    }
    
    /**
     * An explicit Format is returned as its string value; an auto one comes from the calculator
     * with the column's SQL type.
     */
    public static String getFormatPattern(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr, int sqlDataType) {
        String result = null;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"Format")) {
            result = RunTimePropertyValue.getAutoFormat(va_env,vaTemplate,calcAttr, sqlDataType);
        }
        else {
            result = RunTimePropertyValue.getStringPropertyByName(tmpl, "Format");
        }	
        return result;
    }
    
    /**
     * Same as the four-argument form, but the bind name reaches the calculator as the qualify name
     * when Format is auto.
     */
    public static String getFormatPattern(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr, int sqlDataType, String bindName) {
        String result = null;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"Format")) {
            result = RunTimePropertyValue.getAutoFormat(va_env,vaTemplate,calcAttr, sqlDataType, bindName);
        }
        else {
            result = RunTimePropertyValue.getStringPropertyByName(tmpl, "Format");
        }	
        return result;
    }

    /**
     * Later getFont calls build fresh Font objects; needed when faces or dpi change, because the
     * cache key does not include dpi.
     */
    public void clearFonts() {
        fontCache.clear();
    }
    
    /**
     * Left and right padding get an extra 0.01 inch before snapping to whole pixels; top and
     * bottom padding are only snapped. Padding values are in the template's units, read as int,
     * and converted at the environment's resolution by VATools.adjustWholePixel.
     */
    public static int getLeftPadding(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr) {
        int result = 0;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"padding-left")) { 
            result = RunTimePropertyValue.getAutoLeftPadding(va_env, vaTemplate, calcAttr);
        }
        else {
            result = RunTimePropertyValue.getIntPropertyByName(tmpl, "padding-left");
        }
        //add 0.01 inch and align the padding to whole pixels
        int pixelScale = Unit.convertInchToUnit(.01);
        result += pixelScale;
        int resolution = va_env.getEnvInfo().getResolution();
        result = VATools.adjustWholePixel(result, resolution);
        return result;
    }
    
    /**
     * Same steps as getLeftPadding, using the padding-right property and the right-padding
     * calculator value.
     */
    public static int getRightPadding(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr) {
        int result = 0;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"padding-right")) {
            result = RunTimePropertyValue.getAutoRightPadding(va_env, vaTemplate, calcAttr);
        }
        else {
            result = RunTimePropertyValue.getIntPropertyByName(tmpl, "padding-right");
        }
        //add 0.01 inch and align the padding to whole pixels
        int pixelScale = Unit.convertInchToUnit(.01);
        result += pixelScale;
        int resolution = va_env.getEnvInfo().getResolution();
        result = VATools.adjustWholePixel(result, resolution);
        return result;
    }
    
    /**
     * Takes the explicit or auto value and snaps it to whole pixels, with no 0.01 inch added.
     */
    public static int getTopPadding(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr) {
        int result = 0;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"padding-top")) { 
            result = RunTimePropertyValue.getAutoTopPadding(va_env, vaTemplate, calcAttr);
        }
        else {
            result = RunTimePropertyValue.getIntPropertyByName(tmpl, "padding-top");
        }
        //align the padding to whole pixels
        int resolution = va_env.getEnvInfo().getResolution();
        result = VATools.adjustWholePixel(result, resolution);
        return result;
    }
    
    /**
     * Same steps as getTopPadding, using the padding-bottom property and the bottom-padding
     * calculator value.
     */
    public static int getBottomPadding(VA_EnvImpl va_env, MiddleLevelTemplate vaTemplate, short calcAttr) {
        int result = 0;
        DSTemplatible tmpl = vaTemplate.getBaseTemplate();
        if( RunTimePropertyValue.isAutoProperty(tmpl,"padding-bottom")) { 
            result = RunTimePropertyValue.getAutoBottomPadding(va_env, vaTemplate, calcAttr);
        }
        else {
            result = RunTimePropertyValue.getIntPropertyByName(tmpl, "padding-bottom");
        }
        //align the padding to whole pixels
        int resolution = va_env.getEnvInfo().getResolution();
        result = VATools.adjustWholePixel(result, resolution);
        return result;
    }
    
    
    /**
     * Must be set before body sizes are asked for, because matchDispTypeToVAConstant reads it when
     * an auto display is resolved.
     */
    public void setHasBottomAxis(boolean hasBottomAxis) {
        this.hasBottomAxis = hasBottomAxis;		
    }
    
    /**
     * Must be set before body sizes are asked for; true with no bottom axis makes an auto display
     * resolve to the bar code.
     */
    public void setHasLeftAxis(boolean hasLeftAxis) {
        this.hasLeftAxis = hasLeftAxis;		
    }
    
    /**
     * Like the other axis getters, sends display code -1 with the caller's attribute code.
     */
    public static Color getAutoAxisLineColor(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        Color result = null;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getLineColor(autoParam);
        return result;
    }
    
    public static int getAutoAxisLineThickness(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getLineThickness(autoParam);
        return result;
    }
    
    public static int getAutoAxisLineTransparency(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getLineTransparency(autoParam);
        return result;
    }

    public static int getAutoTickMarkThickness(VA_EnvImpl va_env, MiddleLevelTemplate template, short calcAttr) {
        int result = 0;
        VAAutoParamImpl autoParam = (VAAutoParamImpl) va_env.getVAAutoParam((short)0);
        autoParam.updateParamInfo(template, (short) -1, calcAttr);
        result = va_env.getVAAutoCalculator().getTickMarkThickness(autoParam);
        return result;
    }

	/**
	 * Measures the text's width in the given font by passing the call to TextBreaker.charsWidth.
	 */
	public static int charsWidth(String text, Font font, boolean isItalic) {
        int result = 0;
        result = TextBreaker.charsWidth( text, font, true);
		return result;
	}

    /**
     * Uses TextBreaker's default toolkit, so the metrics do not depend on any particular component
     * or graphics context.
     */
    public static FontMetrics getFontMetrics(Font   font) {
        return TextBreaker.getDefaultToolkit().getFontMetrics(font);
    }

    
   
    
}
