/*
 * Builds AWT fonts for text export from each report object's font name, size and Bold/Italic
 * settings, and decides from an ExportToText property or the object type whether an object is
 * exported at all. Field fonts are cached per template. A second map records, once per template,
 * whether that template's font may be cached. Paragraph and UDO fonts are rebuilt on every call.
 * Sizes become pixels through the resolution given to setResolution, so it should be set before
 * fonts are requested; clear empties both maps and then drops them.
 */
package jet.export.text;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.udos.JHyperLinkRslt;
import jet.util.FontSets;
import jet.util.Propertiable;

public class TextCache extends TextBaseCache
{
	/**
	 * Passed to the unit converter in toPixels and stays -1 until setResolution is called; a
	 * cached font keeps the pixel size worked out at the resolution in force when it was built.
	 */
	private int resolution = -1;
	private Map fontCache = new HashMap();
	private Map cacheableByTemplate = new HashMap();
	
	TextCache(ExportAuxInfo exportInfo)
	{
		super( exportInfo, "txt" );
		
		firstLogid = 2402004;
		secondLogid = 2402005;
	}
	
	protected String getToString(DSField dsObj)
	{
		return dsObj.toString();
	}
	
	/**
	 * An explicit ExportToText property always decides; without one, object types 65540 and 65541
	 * are skipped and every other type is exported.
	 */
	boolean checkExportProperty(JRObjectResult obj)
	{
		Propertiable exportAttri = obj.getPropertyByName("ExportToText");
		if (exportAttri != null)
		{
			return ((Boolean) exportAttri.getObject()).booleanValue();
		}
		else
		{
			switch ( obj.getObjectType() )
			{
				case 65540:
				case 65541:
					return false;
			}
			return true;
		}
	}

	/*
	 * 获取DSParagraphText被.txt支持的字体
	 */
	public Font getFont( DSParagraphText txt )
	{
		return createFont( txt, super.getFontInfo( txt ) );
	}
	
	public Font getUdoFont(JRVisiableResult udo)
	{
		FontInfo fi = super.getUdoFontInfo(udo);
		// Hyperlink results read their style from fontBold/fontItalic instead of Bold/Italic,
		// while face and size still come from the superclass font info.
		if (udo instanceof JHyperLinkRslt)
		{
			String fontFace = fi.getFontName();
			int fontStyle = Font.PLAIN;
			if (booleanValue(udo, "fontBold"))
			{
				fontStyle |= Font.BOLD;
			}
			if (booleanValue(udo, "fontItalic"))
			{
				fontStyle |= Font.ITALIC;
			}
			return FontSets.getFont(fontFace, fontStyle, toPixels(fi.getFontSize()));
		}
		else
		{
			return createFont(udo, fi);
		}
	}
	
	private Font createFont(JRVisiableResult udo, FontInfo fi)
	{
		String fontFace = fi.getFontName();
		int fontStyle = Font.PLAIN;
		// Styles combine by OR, so Bold and Italic both true give Font.BOLD | Font.ITALIC = 3, and
		// neither gives Font.PLAIN = 0.
		if (booleanValue(udo, "Bold"))
		{
			fontStyle |= Font.BOLD;
		}
		if (booleanValue(udo, "Italic"))
		{
			fontStyle |= Font.ITALIC;
		}
		return FontSets.getFont(fontFace, fontStyle, toPixels(fi.getFontSize()));
	}
	
	/**
	 * Expects the property to be present and to hold a Boolean, otherwise the cast or the call
	 * throws.
	 */
	private boolean booleanValue(JRObjectResult obj, String propName)
	{
		return ((Boolean)obj.getPropertyByName(propName).getObject()).booleanValue();
	}

	/**
	 * 获取DSField被.txt支持的字体。
	 * 如果支持字体缓存，则将获取的字体加入缓存。
	 *
	 * @param field 待获取字体的域
	 * @return Font 字体
	 */
	public Font getFont( DSField field )
	{
		DSTemplatible template = field.getTemplate();
		Font font = (Font) fontCache.get( template );
		if ( font == null )
		{
			boolean canBeCache = true;
			
			// On a cache miss the font is built first and returned either way; cacheability only
			// decides whether it is also stored.
			FontInfo fi = getFontInfo( field );
			
			String fontFace = fi.getFontName();
			int fontStyle = Font.PLAIN;
			if ( CCUtil.getBooleanPropertyByName( field, "Bold" ) )
			{
				fontStyle |= Font.BOLD;
			}
			if ( CCUtil.getBooleanPropertyByName( field, "Italic" ) )
			{
				fontStyle |= Font.ITALIC;
			}
			font = FontSets.getFont( fontFace, fontStyle, toPixels( fi.getFontSize() ) );
			
			// The decision is computed once per template and reused, so a template whose Bold or
			// Italic is formula-driven, or whose font info refuses caching, rebuilds its font on
			// every call.
			if ( cacheableByTemplate.containsKey( template ) )
			{
				canBeCache = ( (Boolean) cacheableByTemplate.get( template ) ).booleanValue();
			}
			else
			{
				if ( !fi.isCanBeCache() || CCUtil.isChangeByFormularProperty( field, "Bold" )
						|| CCUtil.isChangeByFormularProperty( field, "Italic" ) )
				{
					canBeCache = false;						
				}
				cacheableByTemplate.put( template, new Boolean( canBeCache ) );
			}		

			if(canBeCache)
			{
				fontCache.put( template, font );
			}
		}			
		return font;
	}
	
	private int toPixels( int fontSize )
	{
		return Unit.convertUnitToPixel( fontSize, resolution );
	}
	
	public void clear()
	{
		super.clear();
		
		cacheableByTemplate.clear();
		// Both maps are null after this, so getFont(DSField) must not be called on this instance
		// again.
		cacheableByTemplate = null;
		fontCache.clear();
		fontCache = null;
	}

	public void setResolution( int resolution )
	{
		this.resolution = resolution;
	}
}
