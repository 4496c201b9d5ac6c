package jet.export.util;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Locale;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.DbValueFormat;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.image.ImageResource;

/**
 * Utility methods
 */
public class CCUtil
{

/**
 * Get the propety object with given name from given JRObjectResult object.
 * If the property does not exist, a default value is returned for some known
 * names; <b>null</b> otherwise.
 *
 * @param   obj     The JRObjectResult object.
 * @param   name    The name of the property.
 *
 * @return  The value of the property if any; a default or <b>null</b>, otherwise.
 *
 */
public static Object getPropertyByName(JRObjectResult obj, String name)
{
	// Defaults apply only when the object has no such property. Any name ending in BGImgLayout
	// gets 0, and subreports default to Invisible.
	Propertiable objInstance = obj.getPropertyByName(name);
	if(objInstance == null)
	{
		if (name.equals("FontFace"))
		{
			return "default";
		}
		else if(name.equals("ScalingMode"))
		{
			return new Integer(4);
		}
		else if(name.equals("BorderJoint"))
        {
            return new Integer(0);
        }
		else if(name.equals("BackgroundType"))
        {
            return new Integer(0);
        }
		else if(name.equals("BGGradientStyle"))
        {
            return new Integer(0);
        }
		else if(name.equals("BGTextureStyle"))
        {
            return new Integer(0);
        }
		else if(name.endsWith("BGImgLayout"))
        {
            return new Integer(0);
        }
		else if(name.equals("ExportToXLS"))
        {
            return new Boolean(true);
        }
		else if(name.equals("Invisible"))
		{
			if(obj instanceof DSSubReport)
				return new Boolean(true);
			else
				return new Boolean(false);
		}
		else if(name.equals("Embedded"))
		{
			return new Boolean(true);
		}
        else
		{
			return null;
		}
	}
	return objInstance.getObject();
}

/**
 * Get the Propertiable with given name from given JRObjectResult object.
 * If the property does not exist, return an empty string.
 *
 * @param   obj        The JRObjectResult object.
 * @param   objName    The name of the property.
 *
 * @return  The Propertiable if any; an empty string, otherwise.
 *
 */
public static Object getPropertiablePropertyByName(JRObjectResult obj, String objName)
{
	// Returns either a Propertiable or the String "", so callers must check the type before
	// casting.
	Propertiable objInstance = obj.getPropertyByName(objName);
	if (null != objInstance)
		return objInstance;
	else
		return "";
}

/**
 * Get the int value of a property with given name from given JRObjectResult object.
 * If any exception is caught or the property doesn't exist, return 0.
 *
 * @param   obj    The object instance we concern about.
 * @param   propName   The name of the property we want about.
 *
 * @return The int value of the property if exists; <code>0</code> otherwise.
 *
 */
public static int getIntPropertyByName(JRObjectResult obj, String propName)
{
	// Lookup order is the object's own property, then the template getter, then the fixed defaults
	// below, and finally 0 with an error trace. Any exception, such as a non-Number value, also
	// yields 0. FontSize and Alignment match ignoring case; all other names must match exactly.
	int retVal = 0;

	try
	{
		Propertiable property = obj.getPropertyByName(propName);
		
		if (null != property)
			return ((Number)property.getObject()).intValue();
		else if(obj.getTemplate() != null)
		{
			if (propName.equalsIgnoreCase("FontSize"))
				return obj.getTemplate().getFontSize(obj);
			else if(propName.equals("BorderWidth"))
				return obj.getTemplate().getBorderWidth(obj);
			else if(propName.equals("TopLine"))
				return obj.getTemplate().getTopLine(obj);
			else if(propName.equals("LeftLine"))
				return obj.getTemplate().getLeftLine(obj);
			else if(propName.equals("BottomLine"))
				return obj.getTemplate().getBottomLine(obj);
			else if(propName.equals("RightLine"))
				return obj.getTemplate().getRightLine(obj);
			else if(propName.equals("BorderStyle"))
				return obj.getTemplate().getBorderStyle(obj);
			else if(propName.equals("LineWidth"))
				return obj.getTemplate().getLineWidth(obj);
			else if(propName.equals("LineStyle"))
				return obj.getTemplate().getLineStyle(obj);
			else if (propName.equalsIgnoreCase("Alignment"))
				return obj.getTemplate().getAlignment(obj);
			else if(propName.equals("BottomAttachPosX"))
				return obj.getTemplate().getBottomAttachPosX(obj);
			else if(propName.equals("BottomAttachPosY"))
				return obj.getTemplate().getBottomAttachPosY(obj);
			else if(propName.equals("TopAttachPosX"))
				return obj.getTemplate().getTopAttachPosX(obj);
			else if(propName.equals("TopAttachPosY"))
				return obj.getTemplate().getTopAttachPosY(obj);
			else if(propName.equals("CornerFactor"))
				return obj.getTemplate().getCornerFactor(obj);
			else if(propName.equals("StartAngle"))
				return obj.getTemplate().getStartAngle(obj);
			else if(propName.equals("ArcAngle"))
				return obj.getTemplate().getArcAngle(obj);
			else if(propName.equals("PatternStyle"))
				return obj.getTemplate().getPatternStyle(obj);
			else if(propName.equals("FieldType"))
				return obj.getTemplate().getFieldType(obj);
			else if(propName.equals("X"))
				return obj.getTemplate().getX(obj);
			else if(propName.equals("Y"))
				return obj.getTemplate().getY(obj);
			else if(propName.equals("Width"))
				return obj.getTemplate().getWidth(obj);
			else if(propName.equals("Height"))
				return obj.getTemplate().getHeight(obj);
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6,"The template is null.");
			}
		}
		// Reached when there is no template or the template has no getter for the name.
		if(propName.equals("ScalingMode"))
		{
			return new Integer(4);
		}
		else if(propName.equals("BorderJoint"))
        {
            return new Integer(0);
        }
		else if(propName.equals("BackgroundType"))
        {
            return new Integer(0);
        }
		else if(propName.equals("BGGradientStyle"))
        {
            return new Integer(0);
        }
		else if(propName.equals("BGTextureStyle"))
        {
            return new Integer(0);
        }
		else if(propName.endsWith("BGImgLayout"))
        {
            return new Integer(0);
        }
        
		// a missing BGTransparency is not reported
		if (JRLog.isError(3) && !"BGTransparency".equals(propName))
		{
			JRLog.trace( 3, 3401002, new Object[]{propName, obj});
		}
	}
	catch (Exception jre)
	{
		if (JRLog.isError(3))
		{
			JRLog.trace( 3, 3401002, new Object[]{propName, obj, jre});
		}
	}
	return retVal;
}


/**
 * Get the String value of a property with given name from given JRObjectResult object.
 * If the property doesn't exist, return <b>null<b>
 *
 * @param   obj    The object we concern about.
 * @param   propName   The name of the property.
 *
 * @return  The String value of the property if exists; <b>null</b>, otherwise.
 *
 */
public static String getStringPropertyByName(JRObjectResult obj, String propName)
{	
	// Stored values are trimmed, and a Scope of "null" in any case becomes "none". The String cast
	// is not guarded, so a non-String value throws ClassCastException to the caller.
	Propertiable property = obj.getPropertyByName(propName);
	if (null != property)
	{
		String objValue = (String)property.getObject();
		if (objValue != null)
		{
			if (propName.equals("Scope"))
			{
				objValue = objValue.trim();
				if (objValue.equalsIgnoreCase("null"))
				{
					objValue = "none";
				}
				return objValue;
			}
			return objValue.trim();
		}
		
		else
		{
			// An unset ExternalCSSClassValue yields "" so callers can append it directly. Any
			// other unset value yields null.
			if (propName.equals("ExternalCSSClassValue"))
				return "";

			return null;
		}
	}
	else if (obj.getTemplate() != null)
	{
		if(propName.equals("Group"))
		{
			return obj.getTemplate().getGroup(obj);
		}
		else if(propName.equals("Alt"))
		{
			return obj.getTemplate().getAlt(obj);
		}
		else if(propName.equals("Format"))
		{
			return obj.getTemplate().getFormat(obj).trim();
		}
		else if(propName.equalsIgnoreCase("FontFace"))
		{
			String fontFace = obj.getTemplate().getFontFace(obj);
			if(fontFace != null)
				return fontFace;
		}
		else if(propName.equals("ColumnName"))
		{
			// A template column name of null becomes "", never null.
			String columnName = "";
			String templateColumnName = obj.getTemplate().getColumnName(obj);
			if (templateColumnName != null)
			{
				columnName = templateColumnName;
			}
			return columnName;
		}
		else if(propName.equals("RunTimeInstName"))
		{
			return obj.getTemplate().getReport(obj);
		}
		else if(propName.equals("ColumnName"))
		{
			return obj.getTemplate().getColumnName(obj);
		}
		else if(propName.equals("DisplayNull"))
		{
			return obj.getTemplate().getDisplayNull(obj);
		}
	}
	else
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,"The template is null.");
		}
	}
	
	// FontFace therefore never comes back null. It falls back to "default" when the template has
	// none or there is no template.
	if(propName.equalsIgnoreCase("FontFace"))
	{
		return "default";
	}
	
	if (JRLog.isError(3))
	{
		JRLog.trace( 3, 3401002, new Object[]{propName, obj});
	}

	return null;
}


/**
 * Get the boolean value of a property with given name from given JRObjectResult object.
 * If the property doesn't exist, return <code>false</code>.
 *
 * @param   obj    The JRObjectResult object we concern about.
 * @param   propName   The name of the property.
 *
 * @return  The boolean value of the property if exists; <code>false</code>, otherwise.
 *
 */
public static boolean getBooleanPropertyByName(JRObjectResult obj, String propName)
{	
	// A property that exists but holds null counts as false. Bold and fontBold, like Italic and
	// fontItalic, read the same template getters.
	boolean val = false;
	Propertiable property = obj.getPropertyByName(propName);
	if (null != property)
	{
		Object objValue = property.getObject();
		if (objValue != null)
		{
			return ((Boolean)objValue).booleanValue();
		}
		else
		{
			return false;
		}
	}
	else if (obj.getTemplate() != null)
	{
		if(propName.equals("Underlay"))
			return obj.getTemplate().getUnderlay(obj);
		else if(propName.equals("TransWhileToHtml"))
			return obj.getTemplate().getTransWhileToHtml(obj);
		else if(propName.equals("Invisible"))
			return obj.getTemplate().getInvisible(obj);
		else if(propName.equals("Bold"))
			return obj.getTemplate().getBold(obj);
		else if(propName.equals("fontBold"))
			return obj.getTemplate().getBold(obj);
		else if(propName.equals("Italic"))
			return obj.getTemplate().getItalic(obj);
		else if(propName.equals("fontItalic"))
			return obj.getTemplate().getItalic(obj);
		else if(propName.equals("StrikeOut"))
			return obj.getTemplate().getStrikeOut(obj);
		else if(propName.equals("Underline"))
			return obj.getTemplate().getUnderline(obj);
		else if(propName.equals("Shadow"))
			return obj.getTemplate().getShadow(obj);
		else if(propName.equals("WordWrap"))
			return obj.getTemplate().getWordWrap(obj);
		else if(propName.equals("Hasborder"))
			return obj.getTemplate().getHasBorder(obj);
		else if(propName.equals("ShowBottomLine"))
			return obj.getTemplate().getShowBottomLine(obj);
		else if(propName.equals("Embedded"))

			try {
				// If the template getter throws NullPointerException, the object is treated as
				// embedded.
				return obj.getTemplate().getEmbedded(obj);
			} catch (NullPointerException e) {
				
				return true;
			}
		else if(propName.equals("ShowBorder"))
			return obj.getTemplate().getShowBorder(obj);
		else if(propName.equals("ExportToCSV"))
			return obj.getTemplate().getExportToCSV(obj);
		else if(propName.equals("ExportToXLS"))
			return obj.getTemplate().getExportToXLS(obj);
	}
	else
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "The template is null.");
		}
	}
	// Without a property or template getter, ExportToXLS and Embedded default to true and
	// Invisible is true only for subreports. Every other name yields false.
	if(propName.equals("ExportToXLS"))
    {
        return new Boolean(true);
    }
	else if(propName.equals("Invisible"))
	{
		if(obj instanceof DSSubReport)
			return new Boolean(true);
		else
			return new Boolean(false);
	}
	else if(propName.equals("Embedded"))
	{
		return new Boolean(true);
	}
	
	if ( JRLog.isError(3) )
	{
		JRLog.trace( 3, 3401002, new Object[]{propName, obj} );
	}
	return val;
}

/**
 * Get the Color property object with given name from given JRObjectResult object.
 * If the property does not exist or any exception is caught, return null.
 *
 * @param   obj     The JRObjectResult object.
 * @param   name    The name of the property.
 *
 * @return  The value of the property if any; <b>null</b>, otherwise.
 *
 */
public static Color getColorPropertyByName(JRObjectResult obj, String name)
{
	// Returns null when the property is missing, holds a non-Color value, or any exception occurs.
	// Only the six listed names have a template fallback.
	try
	{
		Propertiable objInstance = obj.getPropertyByName(name);
		if(objInstance != null)
		{
			return (Color)objInstance.getObject();
		}
		else if (obj.getTemplate() != null)
		{
			if (name.equals("BorderColor"))
			{
				return obj.getTemplate().getBorderColor(obj);
			}
			else if (name.equals("Background"))
			{
				return obj.getTemplate().getBackground(obj);
			}
			else if (name.equals("Foreground"))
			{
				return obj.getTemplate().getForeground(obj);
			}
			else if (name.equals("LineColor"))
			{
				return obj.getTemplate().getLineColor(obj);
			}
			else if (name.equals("ShadowColor"))
			{
				return obj.getTemplate().getShadowColor(obj);
			}
			else if (name.equals("PatternColor"))
			{
				return obj.getTemplate().getPatternColor(obj);
			}
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6,"The template is null.");
			}
		}
		
		if (JRLog.isError(3))
		{
			JRLog.trace( 3, 3401002, new Object[]{name, obj});
		}
	}
	catch(Exception jre)
	{
		if ( JRLog.isError(3) )
		{
			JRLog.trace(3, 3401002, new Object[]{name, obj, jre});
		}
	}
	return null;
}

/**
 * Get the ImageResource property object with given name from given JRObjectResult object.
 *
 * @param   obj     The JRObjectResult object.
 * @param   name    The name of the property.
 *
 * @return  The image resource of the property.
 *
 */
public static ImageResource getImagePropertyByName(JRObjectResult obj, String name)
{
	return obj.getImgResourceByPropertyName(name);
}

/**
 * Get the binary value of the column of a picture field.
 *
 */
public static DbBinary getDbBinaryPropertyByName(DSPicture picture, String name)
{
	// The cell is looked up by the picture's ColumnName property. The returned value must be a
	// DbBinary.
	return (DbBinary)picture.getRecord().getCell(getStringPropertyByName(picture, "ColumnName"));
}

/**
 * Get the float value of a property with given name from given JRObjectResult object.
 * If the property doesn't exist, return <code>0</code>.
 *
 * @param   obj    The JRObjectResult object we concern about.
 * @param   propName   The name of the property.
 *
 * @return  The float value of the property if exists; <code>0</code>, otherwise.
 *
 */
public static float getFloatPropertyByName(JRObjectResult obj, String propName)
{
	// Only a null result gives 0. A non-null value must be a Number, including any default from
	// getPropertyByName.
	Object val = getPropertyByName(obj, propName);
	if(val == null)
		return 0.0F;
	else 
		return ((Number)val).floatValue();
}

/**
 * Formate a field value to a string to output ( if the end user needs same format
 * on both screen report and exported file(Excel,Text or CSV......).
 *
 */
public static String formatValue(DSDBField field, DbValue value, String fmt, Locale locale)
{
	// A Java null or SQL null shows the DisplayNull text, or "NULL" if none is set. Binary values
	// always show the literal "DbBinary".
	String fv = "";
	if (value == null || value.isNull())
	{
		fv = null;
		try
		{
			fv = CCUtil.getStringPropertyByName(field, "DisplayNull");
		}
		catch (Exception ie)
		{
			if( JRLog.isError(2) )
			{ 
				JRLog.error(2, ie);
			}
		}
		
		if (fv == null)
			fv = "NULL";
		
	}
	else if (value instanceof DbBinary)
    {
        return "DbBinary";
    }
	else
	{
		// A format of "", "null" in any case, or null means plain toString. When no formatter is
		// found for the SQL type, toString is also used.
		if(fmt != null && !fmt.equals("") && !fmt.equalsIgnoreCase("null"))
		{//format it with format string
			DbValueFormat vf = ReportFormat.getOneFormat(value.getSqlType(), fmt, locale);
			if (value instanceof DbArray)
            {
				// Array elements are joined with the field's ValueDelimiter after UpdLFString
				// processing.
				String delimiter = UpdLFString.getUpdString(CCUtil.getStringPropertyByName(field, "ValueDelimiter"));
                fv = vf != null ? vf.format(value, delimiter) : value.toString();
            }
            else
            {
				fv = vf != null ? vf.format(value) : value.toString();
            }
		}
		else
		{
			fv = value.toString();
		}
	}
	return fv;
}

//已经发生修改属性的类型比较大小，那时小于或等于这个常数，就根据是否文本域属性执行，而大于就默认为有修改
private static short changeTypeLimit = 1;

/**
 * Whether the given property of the object has been changed by a formula or other means.
 */
public static boolean isChangeByFormularProperty(JRObjectResult oss, String property_name)
{
	// Tells whether the property may differ between instances of one template. Callers use false
	// to mean a per-template value can be cached.
	DSTemplatible dt = oss.getTemplate();
	if (dt == null)
	{
		//字段域没有模板
		return false;
	}

	if (property_name.equalsIgnoreCase("Invisible"))
	{
		return isPropertyChanged(oss, property_name);
	}
	if (property_name.equalsIgnoreCase("EnableHyperlinkOnPDF"))
	{
		return isPropertyChanged(oss, property_name);
	}
	if (property_name.equalsIgnoreCase("MaxScalingRatio"))
	{
		return isPropertyChanged(oss, property_name);
	}
	if (property_name.equalsIgnoreCase("Rotation"))
	{
		return isPropertyChanged(oss, property_name);
	}
	
	// For this object type every property is decided by the template's Propertiable change flags.
	if (oss.getObjectType() == 4096)
	{
		return isPropertyChanged(oss, property_name);
	}

	// When a change type is above changeTypeLimit, the property counts as changed without checking
	// the template flag.
	if (property_name.equalsIgnoreCase("FontFace"))
	{
		if (dt.getFontFaceChangeByType() <= changeTypeLimit)
		{
			return dt.getFontFaceChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("FontSize"))
	{
		if (dt.getFontSizeChangeByType() <= changeTypeLimit)
		{
			return dt.getFontSizeChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("Italic"))
	{
		if (dt.getItalicChangeByType() <= changeTypeLimit)
		{
			return dt.getItalicChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("Bold"))
	{
		if (dt.getBoldChangeByType() <= changeTypeLimit)
		{
			return dt.getBoldChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("Foreground"))
	{
		if (dt.getForegroundChangeByType() <= changeTypeLimit)
		{
			return dt.getForegroundChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("StrikeOut"))
	{
		return dt.getStrikeOutChBy();
	}
	if (property_name.equalsIgnoreCase("Underline"))
	{
		if (dt.getUnderlineChangeByType() <= changeTypeLimit)
		{
			return dt.getUnderlineChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("Alignment"))
	{
		return dt.getAlignmentChBy();
	}

	if (property_name.equalsIgnoreCase("Background"))
	{
		if (dt.getBackgroundByType() <= changeTypeLimit)
		{
			return dt.getBackgroundChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("Shadow"))
	{
		return dt.getShadowChBy();
	}
	if (property_name.equalsIgnoreCase("ShadowColor"))
	{
		return dt.getShadowColorChBy();
	}
	if (property_name.equalsIgnoreCase("BorderWidth"))
	{
		return dt.getBorderWidthChBy();
	}
	if (property_name.equalsIgnoreCase("TopLine"))
	{
		if (dt.getTopLineChangeByType() <= changeTypeLimit)
		{
			return dt.getTopLineChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("LeftLine"))
	{
		if (dt.getLeftLineChangeByType() <= changeTypeLimit)
		{
			return dt.getLeftLineChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("BottomLine"))
	{
		if (dt.getBottomLineChangeByType() <= changeTypeLimit)
		{
			return dt.getBottomLineChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("RightLine"))
	{
		if (dt.getRightLineChangeByType() <= changeTypeLimit)
		{
			return dt.getRightLineChBy();
		}
		else
		{
			return true;
		}
	}
	if (property_name.equalsIgnoreCase("BorderColor"))
	{
		return dt.getBorderColorChBy();
	}
	if (property_name.equalsIgnoreCase("PictureName"))
	{
		return dt.getPictureNameChBy();
	}
	if (property_name.equalsIgnoreCase("LineColor"))
	{
		return dt.getLineColorChBy();
	}
	if (property_name.equalsIgnoreCase("LineStyle"))
	{
		return dt.getLineStyleChBy();
	}
	if (property_name.equals("ExportToXLS"))
	{
		return dt.getExportToXLSChBy();
	}
	// These three check the template's Propertiable first, then fall back to the template's change
	// map keyed by a fixed id.
	if (property_name.equalsIgnoreCase("PatternColor"))
	{
		Propertiable p = dt.getPropertyByName(property_name);
		if (p != null)
		{
			return p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL();
		}
		else
		{
			return dt.getChangByF().containsKey(39);
		}
	}
	if (property_name.equalsIgnoreCase("Hasborder"))
	{
		Propertiable p = dt.getPropertyByName(property_name);
		if (p != null)
		{
			return p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL();
		}
		else
		{
			return dt.getChangByF().containsKey(88);
		}
	}
	if (property_name.equalsIgnoreCase("WordWrap"))
	{
		Propertiable p = dt.getPropertyByName(property_name);
		if (p != null)
		{
			return p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL();
		}
		else
		{
			return dt.getChangByF().containsKey(27);
		}
	}
	// Names not listed above count as unchanged.
	return false;
}

/**
 * True only when the template holds the property and one of its three change flags is set.
 */
private static boolean isPropertyChanged(JRObjectResult oss, String property_name)
{
	Propertiable p = oss.getTemplate().getPropertyByName(property_name);
	if (p != null && (p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL()))
	{
		return true;
	}
	else
	{
		return false;
	}
}


/**
 * XLS output may cache per template only while ExportToXLS cannot be changed by a formula.
 */
public static boolean canCacheToXls(JRObjectResult oss)
{
	return !isChangeByFormularProperty(oss, "ExportToXLS");
}
}
