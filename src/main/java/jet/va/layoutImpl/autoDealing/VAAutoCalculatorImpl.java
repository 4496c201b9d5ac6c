/*
 * Supplies the default size, alignment, format, font, text, padding, border, background, tick-mark
 * and line settings for an element described by a VAAutoParam. Most methods switch on the object
 * type of the parameter's template's base template, some on its display type, position or title
 * type. For some object types the values come from the template, either its own setting or the one
 * for the parameter's qualify name; other cases get fixed inch values converted by
 * Unit.convertInchToUnit, or DataTypeUtils defaults keyed by SQL data type. No method changes a
 * field of this class, so the calls need no particular order.
 */
package jet.va.layoutImpl.autoDealing;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import jet.util.TextBreaker;
import jet.va.base.VAConstant;
import jet.va.layout.VA_Env;
import jet.va.layout.autoDealing.VAAutoCalculator;
import jet.va.layout.autoDealing.VAAutoParam;

public class VAAutoCalculatorImpl implements VAAutoCalculator
{
	private VA_Env env;
	/**
	 * The construction method
	 * @param env
	 */
	public VAAutoCalculatorImpl(VA_Env env)
	{
		this.env = env;
	}
	
	/**
	 * Always the text display, whatever the parameter holds.
	 */
	@Override
	public short getDisplay(VAAutoParam info)
	{
		return VAConstant.TEXT_DISPLAY;
	}

	/**
	 * Example: object type 327697 at position 12 gives 1 inch, and at any other position it logs
	 * an error when level-2 errors are enabled and returns 0. Object type 327699 at position 12
	 * goes through getWidthMarker and so returns -1.
	 */
	@Override
	public int getWidth(VAAutoParam info)
	{
		int width = 0;
		
		// info, its template and its base template must all be non-null, because a null anywhere
		// in this chain throws NullPointerException; getLineColor and getLineThickness check for
		// this, but this method does not.
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327696:
				width = this.getWidthMarker(info);
				break;
			case 327697:
				if(info.getPosition() == 12)
				{
					width = Unit.convertInchToUnit(1.0);
				}
				else
				{
					if(JRLog.isError(2))
					{
						JRLog.error(2,2300071,
								new Object[]{"bottom axis header should not get width"});
					}
				}
				break;
			case 327698:
			    width = this.getCellWidth(info);
				break;
			case 327699:
				if(info.getPosition() == 12)
				{
					width = this.getWidthMarker(info); 
				}
				else
				{
					if(JRLog.isError(2))
					{
						JRLog.error(2,2300071,
								new Object[]{"column header title should not get width"});
					}
				}
				break;
			default:
				// Object types not listed get 1.5 inch here and also 1.5 inch in getHeight.
				width = Unit.convertInchToUnit(1.5);
				break;
		}
		
		return width;
	}

	/**
	 * Mirrors getWidth with position 11 in place of 12. For example, object type 327699 at
	 * position 11 returns -1 from getHeightMarker, at any other position it returns 0 after
	 * logging, and object type 327698 is sized by getCellHeight from its display type.
	 */
	@Override
	public int getHeight(VAAutoParam info)
	{
		int height = 0;
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327696:
				height = this.getHeightMarker(info);
				break;
			case 327697:
				if(info.getPosition() == 11)
				{
					height = Unit.convertInchToUnit(1.0);
				}
				else
				{
					if(JRLog.isError(2))
					{
						JRLog.error(2,2300071,
								new Object[]{"left axis header should not get height"});
					}
				}
				break;
			case 327698:
				height = this.getCellHeight(info);
				break;
			case 327699:
				if(info.getPosition() == 11)
				{
					height = this.getHeightMarker(info);
				}
				else
				{
					if(JRLog.isError(2))
					{
						JRLog.error(2,2300071,
								new Object[]{"row header title should not get height"});
					}
				}
				break;				
			default:
				height = Unit.convertInchToUnit(1.5);
				break;
		}
		
		return height;
	}
	
	/**
	 * The fallback of 1.25 inch for an unknown display type equals the text display without a
	 * header.
	 */
	private int getCellWidth(VAAutoParam info)
	{
		int width = 0;
		switch (info.getDisplayType())
		{
			case VAConstant.TEXT_DISPLAY:
				// The header flag defaults to true, so the text display is 0.73 inch wide unless
				// setHasHeader(false) was called.
				if(info.hasHeader())
					width = Unit.convertInchToUnit(0.73);
				else
					width = Unit.convertInchToUnit(1.25);
				break;
			// Pie and line displays both come out 1.5 inch by 1.5 inch, since getCellHeight gives
			// them the same height.
			case VAConstant.PIE_DISPLAY:
			case VAConstant.LINE_DISPLAY:
				width = Unit.convertInchToUnit(1.5);
				break;
			case VAConstant.BAR_DISPLAY:
				width = Unit.convertInchToUnit(0.73);
				break;
			case VAConstant.SHAPE_DISPLAY:
				width = Unit.convertInchToUnit(1.0);
				break;
			case VAConstant.BENCH_DISPLAY:
				width = Unit.convertInchToUnit(0.42);
				break;
			default:
				// no this va display type;
				if(JRLog.isError(2))
				{
					JRLog.error(2,2300071,
							new Object[]{"no this va display type: "+info.getDisplayType()});
				}
				width = Unit.convertInchToUnit(1.25);
				break;
		}
		return width;
	}
	
	/**
	 * Chooses the height by display type alone, whatever the position. Together with getCellWidth,
	 * a bar display is 0.73 by 0.42 inch and a bench display is 0.42 by 0.73 inch.
	 */
	private int getCellHeight(VAAutoParam info)
	{
		int height = 0;
		// The fallback of 0.25 inch equals the text display without a header.
		switch (info.getDisplayType())
		{
			// With the header flag at its default of true this gives 0.21 inch, and 0.25 inch only
			// after setHasHeader(false).
			case VAConstant.TEXT_DISPLAY:
				if(info.hasHeader())
					height = Unit.convertInchToUnit(0.21);
				else
					height = Unit.convertInchToUnit(0.25);
				break;
			case VAConstant.PIE_DISPLAY:
				height = Unit.convertInchToUnit(1.5);
				break;
			case VAConstant.BAR_DISPLAY:
				height = Unit.convertInchToUnit(0.42);
				break;
			case VAConstant.LINE_DISPLAY:
				height = Unit.convertInchToUnit(1.5);
				break;
			case VAConstant.SHAPE_DISPLAY:
				height = Unit.convertInchToUnit(0.68);
				break;
			case VAConstant.BENCH_DISPLAY:	
				height = Unit.convertInchToUnit(0.73);
				break;
			default:
				// no this va display type;
				if(JRLog.isError(2))
				{
					JRLog.error(2,2300071,
							new Object[]{"no this va display type: "+info.getDisplayType()});
				}
				height = Unit.convertInchToUnit(0.25);
				break;
		}
		
		return height;
	}
	
	/**
	 * Returns -1 only for position 12 and 0 for every other position. getWidth calls it for object
	 * type 327696 at any position, and for 327699 only at position 12.
	 */
	private int getWidthMarker(VAAutoParam info)
	{
		int width = 0;
		switch(info.getPosition())
		{
			case 12:
				width = -1;
				break;
		}
		
		return width;
	}		
	/**
	 * Counterpart of getWidthMarker for height: -1 at position 11, 0 elsewhere.
	 */
	private int getHeightMarker(VAAutoParam info)
	{
		int height = 0;
		switch(info.getPosition())
		{
			case 11:
				height = -1;
				break;
		}
	
		return height;
	}
	
	/**
	 * Word wrap is on for every parameter.
	 */
	@Override
	public boolean isWordWrap(VAAutoParam info)
	{
		return true;
	}

	/**
	 * Every display type gets white.
	 */
	@Override
	public Color getBorderColor(VAAutoParam info)
	{
		Color borderColor;
	
		switch (info.getDisplayType())
		{
			case VAConstant.PIE_DISPLAY:
			case VAConstant.BAR_DISPLAY:
			case VAConstant.BENCH_DISPLAY:
				borderColor = Color.WHITE;
				break;
			default:
				borderColor = Color.WHITE;
				break;
		}
		
		return borderColor;
	}

	/**
	 * Every display type gets 0.
	 */
	@Override
	public int getBorderStyle(VAAutoParam info)
	{
		int width = 0;
	
		switch (info.getDisplayType())
		{
			case VAConstant.PIE_DISPLAY:
				width = 0;
				break;
			case VAConstant.BAR_DISPLAY:
			case VAConstant.BENCH_DISPLAY:
				width = 0;
				break;
			default:
				width = 0;
				break;
		}
		
		return width;
	}

	@Override
	public int getBorderWidth(VAAutoParam info)
	{
		int style = 0;
	
		// Only the bar and bench displays get a visible border, 0.012 inch. All other types get 0.
		switch (info.getDisplayType())
		{
			case VAConstant.PIE_DISPLAY:
				style = Unit.convertInchToUnit(0.0) ;
				break;
			case VAConstant.BAR_DISPLAY:
			case VAConstant.BENCH_DISPLAY:
				style  = Unit.convertInchToUnit(0.012);
				break;
			default:
				style =0;
				break;
		}
		
		return style ;
	}
	
	
	/**
	 * Only title type 15 combined with position 12 gives direction 2; every other parameter gets
	 * 0.
	 */
	@Override
	public int getTextDirection(VAAutoParam info)
	{
		int textDirection = 0;
		
		if(info.getTitleType() == 15
				&& info.getPosition() == 12)
		{
			textDirection = 2;
		}
		return textDirection;
	}

	/**
	 * Object types not listed, including 327698, keep the initial 0. For 327699, title type 15 is
	 * checked before position 11 and both give 2; otherwise the alignment comes from DataTypeUtils
	 * by SQL data type.
	 */
	@Override
	public int getHorizontalAlignment(VAAutoParam info)
	{
		int hAlign = 0;
		
		switch ( info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327712:
				hAlign = info.getTemplate().getHorizontalAlignment();
				break;
			case 327700:
			case 327705:
				hAlign = info.getTemplate().getHorizontalAlignment(info.getQualifyName());
				break;
			case 327696:
				if(info.getPosition()== 11)
					hAlign = 2;
				else
					hAlign = info.getTemplate().getHorizontalAlignment();
				break;
			case 327699:
				if(info.getTitleType()== 15)
					hAlign = 2;
				else if(info.getPosition() == 11)
					hAlign = 2;
				else
					hAlign = DataTypeUtils.getDefaultHAlignment(info.getSqlDataType());
				break;
		}
		return hAlign;
	}

	/**
	 * Branches like getHorizontalAlignment, except that 327698 gets 2 here and 327696 gets a fixed
	 * 1 away from position 11 instead of reading the template; unlisted object types keep 0.
	 */
	@Override
	public int getVerticalAlignment(VAAutoParam info)
	{
		int vAlign = 0;
		switch ( info.getTemplate().getBaseTemplate().getObjectType())
		{	
			case 327698:
			{
				vAlign = 2;
				break;
			 }
			case 327712:
				vAlign = info.getTemplate().getVerticalAlignment();
				break;
			case 327700:
			case 327705:
				vAlign = info.getTemplate().getVerticalAlignment(info.getQualifyName());
				break;
			case 327696:
				if(info.getPosition()== 11)
					vAlign = 2;
				else
					vAlign = 1;
				break;
			case 327699:
				if(info.getTitleType()== 15)
					vAlign = 0;
				else if(info.getPosition() == 11)
					vAlign = 0;
				else
					vAlign = DataTypeUtils.getDefaultVAlignment(info.getSqlDataType());
				break;
		}
		return vAlign;
	}

	/**
	 * The template's format is tried first, and a null or empty string falls back to the
	 * DataTypeUtils default for the SQL data type; with VAAutoParamImpl, an SQL type never set is
	 * 0. Object type 327699 and all unlisted types get the same fixed string.
	 */
	@Override
	public String getFormat(VAAutoParam info)
	{
		String format = null; 
	
		switch ( info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327696:
			case 327697:
			case 327712:
				format = info.getTemplate().getFormat();   
				if(format==null||format.length()==0)
					format = DataTypeUtils.getDefaultFormat(info.getSqlDataType());   
				break;
			case 327699:
				format = "XXXXXXXXX...";
				break;
			case 327700:
			case 327705:
				format = info.getTemplate().getFormat(info.getQualifyName());
				if(format==null||format.length()==0)
					format = DataTypeUtils.getDefaultFormat(info.getSqlDataType());  
				break;
			default:
				format = "XXXXXXXXX...";
				break;
		}
		
		return format;
	}

	/**
	 * This and the font methods below share one pattern: 327696, 327697 and 327712 read the
	 * template's own setting, 327700 and 327705 read the setting for the parameter's qualify name,
	 * and 327699 and unlisted types get a fixed value.
	 */
	@Override
	public String getFontFace(VAAutoParam info)
	{
		String face = "";
		
		switch ( info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327712:
			case 327697:
			case 327696:
				face = info.getTemplate().getFontFace();
				break;
			case 327699:
				face = "Arial";
				break;
			case 327700:
			case 327705:
				face = info.getTemplate().getFontFace(info.getQualifyName());
				break;
			default: 
				face = "Default";
		}
		return face;
	}

	/**
	 * The fixed size for 327699 and unlisted types is VAAutoCalculator.DEFAULT_FONT_SIZE_UNIT.
	 */
	@Override
	public int getFontSize(VAAutoParam info)
	{
		int size = 0;
		
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327697:
			case 327696:
			case 327712:
				size = info.getTemplate().getFontSize();
				break;
			case 327699:
				size = VAAutoCalculator.DEFAULT_FONT_SIZE_UNIT;
				break;
			case 327700:
			case 327705:
				size = info.getTemplate().getFontSize(info.getQualifyName());
				break;
			default:
				size = VAAutoCalculator.DEFAULT_FONT_SIZE_UNIT;
				break;
		}
		return size;
	}

	@Override
	public Color getFontColor(VAAutoParam info)
	{
		Color color = null;
		
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327697:
			case 327696:
			case 327712:
				color = info.getTemplate().getFontColor();
				break;
			case 327699:
				color = VAAutoCalculator.DEFAULT_FONT_COLOR;
				break;
			case 327700:
			case 327705:
				color = info.getTemplate().getFontColor(info.getQualifyName());
				break;
			default:
				color = VAAutoCalculator.DEFAULT_FONT_COLOR;
				break;
		}
		return color;
	}

	/**
	 * Bold, italic, underline and strikethrough are all false for 327699 and for unlisted object
	 * types.
	 */
	@Override
	public boolean isBoldFont(VAAutoParam info)
	{
		boolean isBold = false;
		
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327697:
			case 327696:
			case 327712:
				isBold = info.getTemplate().isBoldFont();
				break;
			case 327699:
				isBold = false;
				break;
			case 327700:
			case 327705:
				isBold = info.getTemplate().isBoldFont(info.getQualifyName());
				break;
			default:
				isBold = false;
				break;
		}
		return isBold;
	}

	@Override
	public boolean isItalicFont(VAAutoParam info)
	{
		boolean isItalic = false;
		
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327697:
			case 327696:
			case 327712:
				isItalic = info.getTemplate().isItalicFont();
				break;
			case 327700:
			case 327705:
				isItalic = info.getTemplate().isItalicFont(info.getQualifyName());
				break;
			case 327699:
				isItalic = false;
				break;
			default:
				isItalic = false;
				break;
		}
		return isItalic;
	}

	@Override
	public boolean isUnderlineFont(VAAutoParam info)
	{
		boolean isline = false;
		
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327697:
			case 327696:
			case 327712:
				isline = info.getTemplate().isUnderlineFont();
				break;
			case 327699:
				isline = false;
				break;
			case 327700:
			case 327705:
				isline = info.getTemplate().isUnderlineFont(info.getQualifyName());
				break;
			default:
				isline = false;
				break;
		}
		return isline;
	}

	@Override
	public boolean isStrikethroughFont(VAAutoParam info)
	{
		boolean isline = false;
		
		switch (info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327697:
			case 327696:
			case 327712:
				isline = info.getTemplate().isStrikethroughFont();
				break;
			case 327699:
				isline = false;
				break;
			case 327700:
			case 327705:
				isline = info.getTemplate().isStrikethroughFont(info.getQualifyName());
				break;
			default:
				isline = false;
				break;
		}
		return isline;
	}

	/**
	 * Only object types 327699 and 327697 produce text; any other type, or a null or empty texts
	 * array, gives the empty string. Elements are joined by string concatenation, so a null
	 * element appears as the text null.
	 */
	@Override
	public String getText(VAAutoParam info)
	{
		String text = "";
		String texts[] = info.getDisplayTexts();
		
		switch ( info.getTemplate().getBaseTemplate().getObjectType())
		{
			case 327699:
			{	
				if(texts==null || texts.length==0)
					return text;
				else
				{
					// At position 12 only the first text is used, so {"Q1","Q2"} gives Q1; at
					// other positions all texts are joined, giving Q1 | Q2.
					if(info.getPosition()== 12)
					{
						text = texts[0];
						break;
					}
					else // for left axis heading
					{
						for(String tmp:texts)
						{
							text+=tmp+" | ";
						}
						// Cuts the three-character separator added after the last element; the
						// array is non-empty here, so the string is at least 3 long.
						text = text.substring(0, text.length()-3);
					}
					// Leaves the switch, so 327699 never falls through into the 327697 case.
					break; 
				}
			}
			case 327697:
			{	
				if(texts==null || texts.length==0)
					return text;
				else
				{
					// Joins with commas and drops the final one, so {"A","B","C"} becomes A,B,C
					// and a single element is returned unchanged.
					for(String tmp:texts)
					{
						text+=tmp+",";
					}
					text = text.substring(0, text.length()-1);
					break; 
				}
			}	
		}
		return text;
	}

	/**
	 * All four padding getters ignore info: 0.02 inch top and bottom and 0.03 inch left and right,
	 * each converted by Unit.convertInchToUnit on every call.
	 */
	@Override
	public int getBottomPadding(VAAutoParam info)
	{
		// set a fixed value
		return Unit.convertInchToUnit(0.02);
	}

	@Override
	public int getLeftPadding(VAAutoParam info)
	{
		// set a fixed value
		return Unit.convertInchToUnit(0.03);
	}

	@Override
	public int getRightPadding(VAAutoParam info)
	{
		// set a fixed value
		return Unit.convertInchToUnit(0.03);
	}

	@Override
	public int getTopPadding(VAAutoParam info)
	{
		// set a fixed value
		return Unit.convertInchToUnit(0.02);
	}

	private int wordWrap(String text, Font font, int width, boolean isJServerSide)
	{
		int height = 0;
		if(text != null)
		{
			text = Painter.adjustString(text);
			
			int wrapPosition = 0;
			int tmp = 0;
			List linebreak = new ArrayList();
			do
			{	
				tmp = wrapPosition;
				wrapPosition = text.indexOf(Painter.WRAPCHAR, tmp);
				if(wrapPosition>0)
					linebreak.add(text.substring(tmp, wrapPosition));
				wrapPosition+=1;
			}while(wrapPosition>1); // continue only while a wrap char was found after the start
				
			float heightPerLine = 0;
			FontMetrics fontMetrics = null;
			
			// On the server side, one line's height is that of the sample string "j" measured
			// through TextBreaker; on the client side it is FontMetrics.getHeight from the default
			// toolkit.
			if(isJServerSide)
			{
				heightPerLine = TextBreaker.charsHeight("j", font,isJServerSide);
			}
			else
			{
				fontMetrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
				heightPerLine = fontMetrics.getHeight();
			}
			int lineNum = 0;
			for(Object obj:linebreak)
			{
				String tmpStr = (String)obj;
				List textLines = Painter.lineBreaker(tmpStr, width, font, isJServerSide);
				lineNum += textLines.size();
			}
			// Adds half a unit before rounding, so 14.2 gives Math.round(14.7) = 15 and 14.0 also
			// gives 15; with 3 lines that is 45.
			if(isJServerSide)
				height = Math.round(heightPerLine + 0.5f) * lineNum;
			else
			{
				if(fontMetrics==null)
					fontMetrics = TextBreaker.getDefaultToolkit().getFontMetrics(font);
				int leading = fontMetrics.getLeading();
				// Client side: the integer line height times the line count, minus one leading,
				// plus extra space only when there is more than one line (4 when the leading is 0,
				// otherwise twice the leading). Example: height 15, 3 lines and leading 2 give 45
				// - 2 + 4 = 47; with leading 0 it is 45 + 4 = 49.
				height =
					   (int)heightPerLine * lineNum - leading
					+ (lineNum > 1 ? leading < 1 ? 4: (2 * leading) : 0);
			}
		}
		return height;
	}

	/**
	 * The background getters ignore info and return constants: type 1, a white background,
	 * gradient style 0 from white at 0,0 to black at 100,100, texture style 0 with a black
	 * foreground and a null background, and transparency 0.
	 */
	@Override
	public int getBackgroundType(VAAutoParam info) {
		return 1;
	}

	@Override
	public Color getBackground(VAAutoParam info) {
		return Color.WHITE;
	}

	@Override
	public int getBGGradientStyle(VAAutoParam info) {
		return 0;
	}

	@Override
	public Color getBGGradientStartColor(VAAutoParam info) {
		return Color.WHITE;
	}

	@Override
	public Color getBGGradientEndColor(VAAutoParam info) {
		return Color.BLACK;
	}

	@Override
	public int getBGGradientStartX(VAAutoParam info) {
		return 0;
	}

	@Override
	public int getBGGradientStartY(VAAutoParam info) {
		return 0;
	}

	@Override
	public int getBGGradientEndX(VAAutoParam info) {
		return 100;
	}

	@Override
	public int getBGGradientEndY(VAAutoParam info) {
		return 100;
	}

	@Override
	public int getBGTextureStyle(VAAutoParam info) {
		return 0;
	}

	@Override
	public Color getBGTextureForeground(VAAutoParam info) {
		return Color.BLACK;
	}

	@Override
	public Color getBGTextureBackground(VAAutoParam info) {
		return null;
	}

	@Override
	public int getBGTransparency(VAAutoParam info) {
		return 0;
	}

	/**
	 * Color.decode parses the hex string on each call and returns a new Color; getLineColor uses
	 * the same value.
	 */
	@Override
	public Color getTickMarkColor(VAAutoParam info) {
		return Color.decode("0xd3d3d3");
	}

	/**
	 * Length and thickness are about 0.05 and 0.01 inch, converted by Unit on each call.
	 */
	@Override
	public int getTickMarkLength(VAAutoParam info) {
		return Unit.convertInchToUnit(0.05000000074505806);
	}

	@Override
	public int getTickMarkThickness(VAAutoParam info) {
		return Unit.convertInchToUnit(0.009999999776482582);
	}

	@Override
	public int getTickMarkTransparency(VAAutoParam info) {
		return 0;
	}

	/**
	 * Pie displays get white. Other display types get the tick-mark color only for object type
	 * 327697, and null otherwise or when the template or base template is missing, so callers must
	 * handle a null color.
	 */
	@Override
	public Color getLineColor(VAAutoParam info) {
		Color color = null;
		switch (info.getDisplayType()){
			case VAConstant.PIE_DISPLAY:
				color = Color.WHITE;
			break;
			default:
			{
				if(info.getTemplate()!=null && info.getTemplate().getBaseTemplate()!=null)
				{
					switch (info.getTemplate().getBaseTemplate().getObjectType())
					{
						case 327697:
							color = Color.decode("0xd3d3d3");
							break;
					}
				}
				break;
			}
		}
		return color;
	}

	/**
	 * Follows getLineColor: about 0.01 inch only for non-pie displays with object type 327697, and
	 * 0 in every other case, including a missing template.
	 */
	@Override
	public int getLineThickness(VAAutoParam info) {
		int thinness = 0;
		switch (info.getDisplayType()){
			case VAConstant.PIE_DISPLAY:
				 thinness = 0;
			break;
			default:
			{
				if(info.getTemplate()!=null && info.getTemplate().getBaseTemplate()!=null)
				{
					switch (info.getTemplate().getBaseTemplate().getObjectType())
					{
						case 327697:
							thinness = Unit.convertInchToUnit(0.009999999776482582);
							break;
					}
				}
				break;
			}
		}
		return thinness;
	}

	@Override
	public int getLineTransparency(VAAutoParam info) {
		return 0;
	}

	/**
	 * Every display type gets 0, as does getLineTransparency.
	 */
	@Override
	public int getLineStyle(VAAutoParam info) {
		int style = 0;
		switch (info.getDisplayType()){
			case VAConstant.PIE_DISPLAY:
				 style = 0;
			break;
			default:
				 style = 0;
			break;
		}
		return style;
	}

}
