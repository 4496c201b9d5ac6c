/*
 * Static helpers for crosstab runtime layout: they resolve field properties that are overridden at
 * run time, build fonts, produce display text, and word-wrap fields. getFont looks up runtime
 * values through resolveProperty, which hands each matching DbValue to initialProperty to build a
 * fresh property object. getText formats a value and then applies NLS mapping, and layoutText uses
 * it to break wrapped text into lines and grow the field height. The static resolution is shared
 * by every caller, because adjustWH uses it to snap sizes to a grid, so setResolution changes how
 * all later results are rounded.
 */
package jet.crosstab.layout.util;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.crosstab.layout.CTCCUtil;
import jet.crosstab.layout.CrosstabVariables;
import jet.datastream.DSCTField;
import jet.datastream.PropertyValue;
import jet.naming.PropertyNames;
import jet.report.JetRptField;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;
import jet.util.UpdLFString;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;

public class CTRuntimeTools
{
	/**
	 * Grid step for adjustWH is 5760 / resolution, which is 60 at the default of 96.
	 */
	private static int resolution = 96;	

	/**
	 * Computes the width needed to show the text, limited by width and at least minWidth.
	 * @param fn
	 * @param text
	 * @param width maximum width
	 * @param minWidth
	 * @param ff extra width added to the text width
	 * @param isAntialiasingText
	 * @return
	 */
	public static int autoFitWidth(Font fn,String text,int width,int minWidth,int ff,boolean isAntialiasingText)
	{
		// Starts at minWidth, but the width cap is checked last, so width wins even when it is
		// below minWidth. Example: minWidth 600, width 2000, text 900 gives 900, and 2500 gives
		// 2000.
		int length = minWidth;
						
		// Pixel width of the text is converted to units before ff is added, so ff must already be
		// in units.
		int charsWidth = Unit.convertPixelToUnit(TextBreaker.charsWidth(text, fn,isAntialiasingText)) + ff;

		if (charsWidth > minWidth)
		{
			length = charsWidth;
		}

		if (charsWidth >= width)
		{
			length = width;
		}

		return adjustWH(length);
	}

	/**
	 * Resolves the font of the field, applying runtime values and NLS font mapping.
	 */
	public static Font getFont(JetRptField field,Hashtable dbValues,CrosstabVariables crosstabVariables)
	{
		String fontFace = null;
		int fontStyle = Font.PLAIN;
		int fontSize = 0;
		int fontUnit = 0;
		boolean runTimeSetNLSFontValue = false;
		
		//FontFace
		Propertiable fPropFace = field.getPropertyByName("FontFace");
		// Only properties bound to a runtime source are resolved; the others keep their
		// design-time value.
		if(fPropFace.isSetRuntimeChgBy())
		{
			//check NLS Font properties			
			if(crosstabVariables.getEnv().isEnableNLS() && fPropFace.isChagneByFmtt())
			{				
				// The NLS flag is read from the design-time property, before it may be replaced by
				// a resolved copy.
				runTimeSetNLSFontValue = true;
			}
			fPropFace = resolveProperty("FontFace",fPropFace,dbValues);
		}
		fontFace = ((JetString)fPropFace).get();
		
		//FontStyle:bold
		Propertiable fPropBold = field.getPropertyByName("Bold");
		if(fPropBold.isSetRuntimeChgBy())
		{
			fPropBold = resolveProperty("Bold",fPropBold,dbValues);
		}
		// Font.PLAIN is zero, so a false flag leaves the style bits unchanged.
		fontStyle |= ((JetBoolean)fPropBold).get() ? Font.BOLD   : Font.PLAIN;

		//FontStyle:italic
		Propertiable fPropItalic = field.getPropertyByName("Italic");
		if(fPropItalic.isSetRuntimeChgBy())
		{
			fPropItalic = resolveProperty("Italic",fPropItalic,dbValues);
		}
		fontStyle |= ((JetBoolean)fPropItalic).get() ? Font.ITALIC : Font.PLAIN;
		
		//FontSize PIXEL
		Propertiable fPropPoint = field.getPropertyByName("FontSize");
		if(fPropPoint.isSetRuntimeChgBy())
		{
			fPropPoint = resolveProperty("FontSize",fPropPoint,dbValues);
		}
		fontSize = ((JetUnitNumber)fPropPoint).getUnit();		
		// The size in units is kept so the NLS lookup can use a 72-dpi (point) size instead of the
		// crosstab resolution.
		fontUnit = fontSize;		
		fontSize = Unit.convertUnitToPixel(fontSize, crosstabVariables.getResolution());
		
		if(runTimeSetNLSFontValue)
		{
			//this value is set NLS Manager property at run time
			INLSMap nlsManager = crosstabVariables.getEnv().getINLSMap();
			if(nlsManager != null)
			{
				NLSFontValue fontValue = nlsManager.getFontValue(fontFace, Unit.convertUnitToPixel(fontUnit,72));
				if(fontValue != null && !fontValue.isEmptyValue())
				{
					fontFace = fontValue.getFontName();
					// The mapped size is a 72-dpi pixel size: it goes to units at 72 dpi and then
					// to pixels at the crosstab resolution.
					fontSize = Unit.convertUnitToPixel((int)Unit.convertPixelToUnit(fontValue.getFontSize(),72),crosstabVariables.getResolution());
				}
			}
		}
		return FontSets.getFont(fontFace, fontStyle, fontSize);
	}
	
	/**
	 * @param PropertyName
	 * @param property
	 * @param dbValues
	 * @return
	 */
	private static Propertiable resolveProperty(String PropertyName,Propertiable property,Hashtable dbValues)
	{
		Propertiable prop = property;
		// The runtime-change-by name is the key into dbValues.
		String fieldName = property.getRuntimeChangeBy().toString();
		DbValue dbValue = null;
		if(dbValues != null && dbValues.get(fieldName) != null)
		{
			dbValue = (DbValue)dbValues.get(fieldName);
		}
		// With no map or no entry for the key, the original property is returned as is, not a
		// copy.
		if(dbValue != null)
		{
			prop = CTRuntimeTools.initialProperty(PropertyName,property,dbValue);
		}
		return prop;	
	}
	
	/**
	 * @param sRemark
	 * @param prop
	 * @param dbValue the runtime value to set into a new instance of the property
	 * @return
	 */
	public static Propertiable initialProperty(String sRemark,Propertiable prop,DbValue dbValue)
	{
		int iPropType = 0;
		boolean bIsPV = false;
		if (prop instanceof PropertyValue)
		{
			bIsPV = true;
			iPropType = ((PropertyValue)prop).getPropType();
		}
		Propertiable originalProp = prop;
		String fieldName = originalProp.getRuntimeChangeBy().toString();
		boolean byoth = prop.isChangeByOther();
		boolean bRunTimeSetByFormatter = prop.isChagneByFmtt();
		boolean bRunTimeSetByBL = prop.isChangeByBL();
		try
		{
			// A new object of the same concrete class is used so the design-time property is not
			// modified.
			prop = (Propertiable)prop.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		catch (IllegalAccessException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		
		// The new PropertyValue would otherwise not carry the original's property type.
		if (bIsPV)
		{			
			((PropertyValue)prop).resetPropertyType(iPropType);
		}

		if (dbValue.isNull() && JRLog.isAd())
		{
			JRLog.print("property " + sRemark + ", value " + fieldName + " is null");
		}

		// A null value falls back to the original's normal object, except for Format, which goes
		// through the conversions below.
		if (( dbValue.isNull()) && (!sRemark.equals("Format")))
		{
			prop.setObject(originalProp.getNormalObject());

		}
		else
		{
			// Binary values are decoded as an image, and waitForID blocks until loading finishes
			// so the image is complete when stored.
			if (dbValue instanceof DbBinary)
			{
				byte[] sourceBytes = ((DbBinary) dbValue).get();
				Image img = null;
				if (sourceBytes != null)
				{
					img = Toolkit.getDefaultToolkit().createImage(sourceBytes);
				}
				MediaTracker mt = new MediaTracker(new Canvas());
				mt.addImage(img, 0);
				try
				{
					mt.waitForID(0);
				}
				catch (InterruptedException e)
				{
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
				prop.setObject(img);
			}
			else if (sRemark.equals("X") || sRemark.equals("Y") || sRemark.equals("Width") || sRemark.equals("Height"))
			{
				// Position and size values arrive in inches and are stored as pixel strings.
				prop.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(dbValue.toString()).doubleValue())));
			}
			else if(bRunTimeSetByFormatter && sRemark.equalsIgnoreCase("FontSize"))
			{
				//for JetUnitNumber:FontSize
				if(prop instanceof JetUnitNumber)
				{
					((JetUnitNumber)prop).setUnitValue(dbValue.toString());
				}
				else
				{
					prop.set(dbValue.toString());
				}
			}			
			else
			{
				if (dbValue instanceof DbChar)
				{
					prop.set(dbValue.toString());
				}
				else
				{
					if (sRemark.equals("TopLine") || sRemark.equals("BottomLine") || sRemark.equals("LeftLine") || sRemark.equals("RightLine"))
					{
						// Line styles are parsed from the value's text, so non-numeric text throws
						// NumberFormatException.
						prop.setObject(new Integer(dbValue.toString()));

					}
					else
					{
						if(sRemark.equals("BoundaryWidth") || sRemark.equals("LineWidth"))
						{
							// Width values must be DbDouble inches; they are stored in units.
							prop.setObject(new Integer(Unit.convertInchToUnit(((DbDouble)dbValue).doubleValue())));
						}
						else
						{
							prop.set(dbValue.toString());
						}						
					}
				}
			}
		}
		
		// The source flags are reapplied to the new object; the formatter takes precedence over
		// BL, and neither is set when both flags are false.
		prop.setChangeByObject(prop.getObject());
		if(bRunTimeSetByFormatter)
		{
			prop.setChangeByFmtt(prop.getObject());
		}
		else
		{
			if(bRunTimeSetByBL)
			{
				prop.setChangeByBL(prop.getObject());
			}
		}
		return prop;
	}
	
	/**
	 * Gets the display text of the field, formatted and NLS mapped.
	 * @param template
	 * @param value
	 * @param remark the format to use; if null, the field's Format property is used
	 * @param locale
	 * @param timezone
	 * @param nlsInfo
	 * @param nlsManager
	 * @return
	 */
	public static String getText(JetRptField template,DbValue value,String remark,
			Locale locale,TimeZone timezone,NLSBundleInfo nlsInfo,JFieldValueNLSManager nlsManager)
	{
		String text = null;
		DbValueFormat valueFormat = null;
		Propertiable prop = null;
		// A Text property takes priority: its text is used and the value and format are ignored.
		prop = template.getPropertyByName("Text");
		if (prop != null)
		{
			text = ((JetString) prop).get();
		}
		else
		{
			if (value != null && !value.isNull())
			{
				String format = null;
				if (remark != null)
				{
					format = remark;
				}
				else
				{
					format = (String) template.getPropertyByName("Format").getObject();
				}
				// An empty format is replaced by the default for the value's SQL type, and a null
				// or "null" result then means plain toString.
				if (format.equals(""))
				{
					format = DataTypeUtils.getDefaultFormat(value.getSqlType());
				}
				if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
				{
					text = value.toString();
				}
				else
				{
					// An invalid format is only traced; valueFormat stays null, so the raw value
					// text is used.
					try
					{
						valueFormat = ReportFormat.getOneFormat(value.getSqlType(), format, locale, timezone);
					}

					catch (IllegalArgumentException iae)
					{
						if (JRLog.isTrace(6))
							JRLog.trace(6, "crosstab layout, get error template format for field: " + template + "; sql type is: " + value.getSqlType() + "; format is: " + format);

					}

					if (value instanceof DbArray)
					{
						prop = template.getPropertyByName("ValueDelimiter");
						// Array elements are joined with the ValueDelimiter after it passes
						// through UpdLFString.
						String valueDelimiter = UpdLFString.getUpdString((String) prop.getObject());
						text = (valueFormat != null) ? valueFormat.format(value, valueDelimiter) : value.toString();
					}
					else
					{
						text = (valueFormat != null) ? valueFormat.format(value) : value.toString();
					}
				}
			}
			else
			{
				String expression = "NULL";
				prop = template.getPropertyByName("DisplayNull");
				// A null value shows the field's DisplayNull text.
				text = (String) prop.getObject();
			}
		}
		String nlsString = null;
		// An NLS bundle takes precedence over a data mapping file, and a successful mapping is
		// cached in the manager.
		if(nlsInfo != null) //NLS Field format data
		{
			// 如果字段为NLS支持字段，则通过格式化后的值进行数据映射
			nlsString = nlsInfo.getDataMapped(text);
			// 如果该映射值在nlsBundle中存在，并且NLSManager不为空，则将其在NLSManager中缓冲
			if (nlsString != null && nlsManager != null)
			{
				nlsManager.putSelfDefinedMapping(text, nlsString);
			}
		}
		else
		{
			if(nlsManager != null)
			{
				Propertiable gProp = template.getPropertyByName("DataMappingFile");
				String dataMappingFile = null;
				if (gProp != null)
				{
					dataMappingFile = (String)gProp.getObject();
					nlsString = (dataMappingFile != null) ? nlsManager.getFieldBindNLSValue(dataMappingFile, text) : null;
				}			
			}		
		}
		// When no mapping is found, the formatted text is kept.
		if(nlsString != null)
		{
			text = nlsString;
		}
		
		return text;
	}

	public static int adjustWH(int value)
	{
		int iWidth = 1;
		iWidth = ((5760 / iWidth) / resolution);

		if (value % iWidth == 0)
		{
			return value;
		}
		else
		{
			return (value + (iWidth - (value % iWidth)));
		}
	}

	/**
	 * Passing -1 makes the layout use the field's own width.
	 */
	public static int layoutText(DSCTField field,CrosstabVariables crosstabVariables,CTCCUtil ccUtil)
	{
		return layoutText(field,-1,crosstabVariables,ccUtil);
	}
	
	/**
	 * Breaks the text of a word-wrapped field into lines and adjusts the field height.
	 * @param width in pixels, -1 to use the field width
	 * @return the field height, or 0 if the field is suppressed or not word-wrapped
	 */
	public static int layoutText(DSCTField field, int width,CrosstabVariables crosstabVariables,CTCCUtil ccUtil)
	{	
		// Captured before setHeight below, so a wrapped field never shrinks below its original
		// height.
		int originalHeight = field.getHeight();
		if(ccUtil.getBooleanPropertyByName("Suppressed",field))
		{
			// Suppressed fields take no height and keep their line information unchanged.
			return 0;
		}
		else
		{
			boolean bValidSuppressedIfNull = false;
			if (field.isDBField())
			{
				DbValue dValue = field.getValue();
				if (dValue == null || dValue.isNull())
				{
					// SuppressedIfNull is only checked for database fields whose value is missing
					// or null.
					bValidSuppressedIfNull = ccUtil.getBooleanPropertyByName("SuppressedIfNull",field);
				}
			}
			if (bValidSuppressedIfNull)
			{
				return 0;
			}
		}
		if(!ccUtil.getBooleanPropertyByName("WordWrap",field))
		{
			// Non-wrapping fields return 0 without touching their height.
			return 0;
		}
			
		String text = getText((JetRptField)field.getTemplate(), field.getValue(), null, crosstabVariables.getLocale(),crosstabVariables.getTimeZone(),
				crosstabVariables.getNlsBundle(),crosstabVariables.getNlsManager());
				
		NLSBundleInfo nlsInfo = crosstabVariables.getNlsBundle();
		JFieldValueNLSManager nlsManager = crosstabVariables.getNlsManager();
		String nlsString = null;
		
		// Bit 0x200 (512) of the bundle usage selects self-defined data mapping; otherwise a
		// mapping file or catalog NLS is tried.
		if (nlsInfo != null &&	// 判断数据映射是否是自定义的
			(nlsInfo.getBundleUsage() & 0x200) ==
			512)
		{
			// 如果字段为NLS支持字段，则通过格式化后的值进行数据映射
			nlsString = nlsInfo.getDataMapped(text);
			// 如果NLSManager不为空，则将其在NLSManager中缓冲
			if (nlsManager != null)
			{
				// The mapping is cached even when getDataMapped returned null.
				nlsManager.putSelfDefinedMapping(text, nlsString);
			}
		}
		else
		{
			Propertiable gProp = null;
			gProp = field.getPropertyByName("DataMappingFile");

			String dataMappingFile = null;
			boolean bIsDataMapWith = false;
			if (gProp == null)
			{
				bIsDataMapWith = false;
			}
			else
			{
				dataMappingFile = (String)((JetString)gProp).getObject();
				if(dataMappingFile == null || dataMappingFile.length()==0)
				{
					bIsDataMapWith = false;
				}
				else
				{
					bIsDataMapWith = true;
				}
			}
			if (bIsDataMapWith)
			{
				nlsString = (nlsManager != null) ? nlsManager.getFieldBindNLSValue(dataMappingFile, text) : null;
			}
			else if (field.isHdDbField())//get NLS info of DB fields from data dictionary if it is NLS field
			{
				// Database fields without a mapping file use the catalog's NLS prefix for the
				// template's instance name.
				String nlsPrex = crosstabVariables.getEnv().getCatalogNlsPrefix(field.getTemplate().getInstName());
				JFieldValueNLSManager dataNLSManager = crosstabVariables.getEnv().getCatalogFieldNlsManager();
				
				if (dataNLSManager != null && nlsPrex != null)
				{
					nlsString = dataNLSManager.getFieldBindNLSValue(nlsPrex, text);
				}
			}			
		}
		if(nlsString != null)
		{
			text = nlsString;
		}
		
		if (text == null || text.length() == 0)
		{
			// Empty text keeps the current height and leaves line-break information unset.
			return field.getHeight();
		}
		Vector linesVec = new Vector();
		if (width == -1)
		{
			width = Unit.convertUnitToPixel(field.getWidth());
		}

		int vGap = 0;
		int hGap = 0;
		
		int BorderWidth = 0;
		BorderWidth = Unit.convertUnitToPixel(field.getTemplate().getBorderWidth(field));
		int TopLine = field.getTemplate().getTopLine(field);
		int BottomLine = field.getTemplate().getBottomLine(field);
		int LeftLine = field.getTemplate().getLeftLine(field);
		int RightLine = field.getTemplate().getRightLine(field);
		boolean Shaodw = field.getTemplate().getShadow(field);
		
		// a border of type 5 counts three times its width
		if (TopLine != 0)
		{
			// A line of style 5 counts three times the border width. Example: a 2-pixel border
			// with top style 5 and bottom style 1 gives vGap 6 + 2 = 8.
			int TopLineSize = ((TopLine == 5) ? 3 : 1);
			vGap += TopLineSize * BorderWidth;
		}
		if (BottomLine != 0)
		{
			int BottomLineSize = ((BottomLine == 5) ? 3 : 1);
			vGap += BottomLineSize * BorderWidth;

		}
		if (LeftLine != 0)
		{
			int LeftLineSize = ((LeftLine == 5) ? 3 : 1);
			hGap += LeftLineSize * BorderWidth;

		}
		if (RightLine != 0)
		{
			int RightLineSize = ((RightLine == 5) ? 3 : 1);
			hGap += RightLineSize * BorderWidth;

		}
		if (Shaodw)
		{
			// A shadow adds 3 pixels in each direction.
			vGap += 3;
			hGap += 3;

		}
		
		int leftpadd = ((Number) field.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_left)).getObject()).intValue();
		int rightpadd = ((Number) field.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_right)).getObject()).intValue();
		int toppadd = ((Number) field.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_top)).getObject()).intValue();
		int bottompadd = ((Number) field.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_bottom)).getObject()).intValue();
		// Padding is stored in units and converted to pixels to match the other gaps.
		hGap += Unit.convertUnitToPixel(leftpadd + rightpadd);
		vGap += Unit.convertUnitToPixel(toppadd + bottompadd);
		
		Font fn = null;
		
		int fontStyle = 0;
		int fontSize = 0;
		fontStyle |= field.getTemplate().getBold(field) ? Font.BOLD : Font.PLAIN;
		fontStyle |= field.getTemplate().getItalic(field) ? Font.ITALIC : Font.PLAIN;
		fontSize = field.getTemplate().getFontSize(field);
		fontSize = Unit.convertUnitToPixel(fontSize);
		fn = FontSets.getFont(field.getTemplate().getFontFace(field), fontStyle, fontSize);
		
		text = Painter.adjustString(text);
		// Lines are laid out in the width left after the gaps, and the gaps are added back to the
		// text height.
		int height = Painter.layoutText(linesVec, text, width - hGap, fn).height + vGap;
		
		if (linesVec.size() > 1)
		{
			// Height only grows when the text wraps. Example: original 300 units and a laid-out
			// 410 units give max 410, snapped up to 420.
			field.setHeight(adjustWH(Math.max(originalHeight, Unit.convertPixelToUnit(height))));
		}
		else
		{
			field.setHeight(adjustWH(originalHeight));
		}
		// Each row holds a line's start offset in the adjusted text and its length.
		int[][] dashInfo = new int[linesVec.size()][2];
		
		int pos = 0;
		
		for (int i = 0; i < linesVec.size(); ++i)
		{
			String subString = (String) linesVec.elementAt(i);
			// The search starts at the sum of earlier line lengths, so characters dropped between
			// lines are skipped by indexOf.
			dashInfo[i][0] = text.indexOf(subString, pos);
			dashInfo[i][1] = subString.length();
			pos += dashInfo[i][1];
		}
		field.setLineBreakPos(dashInfo);
		field.setStartLine(0);
		// The start and end lines cover every laid-out line.
		field.setEndLine(linesVec.size() - 1);

		return field.getHeight();
	}
	
	// [0] for hGap, [1] for vGap
	public static int[] getHAndVGap(JetRptField field,CTCCUtil ccUtil)
	{
		// Same gap rules as layoutText, but the values are read through ccUtil and padding is
		// added without pixel conversion. Each total is snapped with adjustWH, so hGap 10 becomes
		// 60 at resolution 96.
		int[] gap  = new int[2];
		int vGap = 0;
		int hGap = 0;
		int BorderWidth = ccUtil.getIntPropertyByName("BorderWidth",field);
		int TopLine = ccUtil.getIntPropertyByName("TopLine",field);
		int BottomLine = ccUtil.getIntPropertyByName("BottomLine",field);
		int LeftLine = ccUtil.getIntPropertyByName("LeftLine",field);
		int RightLine = ccUtil.getIntPropertyByName("RightLine",field);
		boolean Shaodw = ccUtil.getBooleanPropertyByName("Shadow",field);
		
		if (TopLine != 0)
		{
			int TopLineSize = ((TopLine == 5) ? 3 : 1);
			vGap += TopLineSize * BorderWidth;
		}
		if (BottomLine != 0)
		{
			int BottomLineSize = ((BottomLine == 5) ? 3 : 1);
			vGap += BottomLineSize * BorderWidth;

		}
		if (LeftLine != 0)
		{
			int LeftLineSize = ((LeftLine == 5) ? 3 : 1);
			hGap += LeftLineSize * BorderWidth;

		}
		if (RightLine != 0)
		{
			int RightLineSize = ((RightLine == 5) ? 3 : 1);
			hGap += RightLineSize * BorderWidth;

		}
		if (Shaodw)
		{
			vGap += 3;
			hGap += 3;
		}
		
		int leftpadd = ccUtil.getIntPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_left),field);
		int rightpadd = ccUtil.getIntPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_right),field);
		int toppadd = ccUtil.getIntPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_top),field);
		int bottompadd = ccUtil.getIntPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_bottom),field);
		hGap +=  (leftpadd + rightpadd);
		vGap += (toppadd + bottompadd);			
		
		gap[0] = adjustWH(hGap);
		gap[1] = adjustWH(vGap);
		return gap;
	}	

	/**
	 * @param resolution The resolution to set.
	 */
	public static void setResolution(int resolution)
	{
		// Affects every later adjustWH result, including those from autoFitWidth, layoutText and
		// getHAndVGap.
		CTRuntimeTools.resolution = resolution;
	}

}
