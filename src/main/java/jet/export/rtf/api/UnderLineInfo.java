/*
 * Describes a text underline as an RTF underline control word plus a colour. Instances come only
 * from getUnderLineInfo, since the constructor is private. The constructor turns the type code
 * into the control word string once, so getStyle returns ready-made text.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 输出rtf字体下边线
 *
 */
public final class UnderLineInfo
{
	public final static byte LINE_ST_NONE	= 0;
	public final static byte LINE_ST_SOLD	= 1;
	public final static byte LINE_ST_DOUBLE		= 2;
	public final static byte LINE_ST_BOLD		= 3;
	public final static byte LINE_ST_DOT		= 4;
	public final static byte LINE_ST_DOT_BOLD		 = 5;
	public final static byte LINE_ST_DASH		= 6;
	public final static byte LINE_ST_DASH_BOLD		 = 7;
	public final static byte LINE_ST_DASH_LONG		 = 8;
	public final static byte LINE_ST_DASH_LONG_BOLD 		= 9;
	public final static byte LINE_ST_DASH_DOT 	 = 10;
	public final static byte LINE_ST_DASH_DOT_BOLD	  			 = 11;
	public final static byte LINE_ST_DASH_DOT_DOT    		  			 = 12;
	public final static byte LINE_ST_DASH_DOT_DOT_BOLD  	   			 = 13;
	public final static byte LINE_ST_WAVE	  	= 14;
	public final static byte LINE_ST_BOLD_WAVE		= 15;
	public final static byte LINE_ST_DOUBLE_WAVE    		= 16;
	private Color lineColor;
	private String style;

	private UnderLineInfo(byte lineType,Color c)
	{
		switch(lineType)
		{
			case LINE_ST_NONE : style = "\\ul";break;
			case LINE_ST_SOLD  : style = "\\ul";break;
			case LINE_ST_DOUBLE : style = "\\uldb";break;
			case LINE_ST_BOLD : style = "\\ulth";break;
			case LINE_ST_DOT : style = "\\uld";break;
			case LINE_ST_DOT_BOLD : style = "\\ulthd";break;
			case LINE_ST_DASH : style = "\\uldash";break;
			case LINE_ST_DASH_BOLD : style = "\\ulthdash";break;
			case LINE_ST_DASH_LONG : style = "\\ulldash";break;
			case LINE_ST_DASH_LONG_BOLD : style = "\\ulthldash";break;
			case LINE_ST_DASH_DOT : style = "\\uldashd";break;
			case LINE_ST_DASH_DOT_BOLD : style = "\\ulthdashd";break;
			case LINE_ST_DASH_DOT_DOT : style = "\\uldashdd";break;
			case LINE_ST_DASH_DOT_DOT_BOLD : style = "\\ulthdashdd";break;
			case LINE_ST_WAVE : style = "\\ulwave";break;
			case LINE_ST_BOLD_WAVE : style = "\\ulhwave";break;
			case LINE_ST_DOUBLE_WAVE : style = "\\ululdbwave";break;
			default: 					style = "\\ul";
		}
		// The colour is stored as given, including null.
		lineColor = c;
	}

	public static UnderLineInfo getUnderLineInfo(byte lineType,Color c)
	{
		// Only codes 1 to 16 produce an object; LINE_ST_NONE, negative codes and 17 or above
		// return null, so the LINE_ST_NONE and default cases in the constructor are never reached
		// from here. Callers must expect null.
		if(lineType> 0 && lineType <= LINE_ST_DOUBLE_WAVE )
			return new UnderLineInfo(lineType,c);
		return null;
	}

	public String getStyle()
	{
		return style;
	}

	public Color getLineColor()
	{
		return lineColor;
	}
}
