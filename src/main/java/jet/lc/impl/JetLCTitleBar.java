/*
 * Holds the styling settings of an LC title bar as named property controls, each bound to the
 * owning JetLCObject and given a default when the object is built. Four-sided settings (border
 * style, color, width, margin, padding) sit in four-slot arrays ordered top, right, bottom, left.
 * Their setters take one to four values and repeat them around the sides. Getters copy control
 * values out into plain values or fresh arrays rather than handing out the controls. Two static
 * helpers register the same property names, one as consecutive indexes in a map and one as an
 * ordered list under a "Title" group, so their name lists must stay in step with the names given
 * to the constructors.
 */
package jet.lc.impl;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetUnitNumber;
import jet.lc.LCTitleBar;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;

/**
 * Package-private, so it is built only from inside jet.lc.impl, with the LC object that owns every
 * control passed to the constructor.
 */
class JetLCTitleBar implements LCTitleBar {
	
	/**
	 * Height of the bar in Unit values, defaulting to 0.23 inch converted through Unit.
	 */
	private JetUnitNumber barHeight; //Title高度
	/**
	 * Every side array gets all four slots filled in the constructor; the getters read slots 0 to
	 * 3 directly and the setters' modulo loops always write all four.
	 */
	private JetRptBorderStyle[] borderStyles = new JetRptBorderStyle[4];//0 t,1 r,2 b,3 l
	private JetColor[] borderColors = new JetColor[4];//0 t,1 r,2 b,3 l
	private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];//0 t,1 r,2 b,3 l
	private JetUnitNumber[] margins = new JetUnitNumber[4];//0 t,1 r,2 b,3 l
	private JetUnitNumber[] paddings = new JetUnitNumber[4];//0 t,1 r,2 b,3 l

	private JetColor background; //背景色
	private JetColor foreground; //前景色
	
	private JetBoolean bold; //Font style bold
	private JetBoolean italic;//Font style italic
	private JetBoolean strikeOut;
	private JetBoolean underline;
	private JetFont fontFace; //Font famliy
	private JetUnitNumber fontSize; //Font Size
	
	private JetEnumeration horizontalAlignment;
	private JetEnumeration verticalAlignment;
	
	/**
	 * Every control except the four border styles and the two alignments has
	 * enableAllChangeBys(false) applied right after it is created. The string given to each
	 * control is the same name that the two static helpers register, so renaming one means
	 * renaming it there too.
	 */
	protected JetLCTitleBar(final JetLCObject lc){
		barHeight = new JetUnitNumber(lc,"BarHeight", Unit.convertInchToUnit(0.23));
		barHeight.enableAllChangeBys(false);
		
		borderStyles[0] = new JetRptBorderStyle(lc, "TopLine");
		borderStyles[1] = new JetRptBorderStyle(lc, "RightLine");
		borderStyles[2] = new JetRptBorderStyle(lc, "BottomLine");
		borderStyles[3] = new JetRptBorderStyle(lc, "LeftLine");
		
		
		// All four border colors default to the same gray that the background uses.
		borderColors[0] = new JetColor(lc, "border-top-color", new Color(0xeeeeee));
		borderColors[1] = new JetColor(lc, "border-right-color", new Color(0xeeeeee));
		borderColors[2] = new JetColor(lc, "border-bottom-color", new Color(0xeeeeee));
		borderColors[3] = new JetColor(lc, "border-left-color", new Color(0xeeeeee));

		borderWidths[0] = new JetRptLineWidth(lc, "border-top-width", 
				Unit.convertInchToUnit(0.01));
		borderWidths[1] = new JetRptLineWidth(lc, "border-right-width", 
				Unit.convertInchToUnit(0.01));
		borderWidths[2] = new JetRptLineWidth(lc, "border-bottom-width", 
				Unit.convertInchToUnit(0.01));
		borderWidths[3] = new JetRptLineWidth(lc, "border-left-width", 
				Unit.convertInchToUnit(0.01));
		
		// The border styles are created without a default and then each side is set to 1.
		borderStyles[0].set(Integer.valueOf(1));
		borderStyles[1].set(Integer.valueOf(1));
		borderStyles[2].set(Integer.valueOf(1));
		borderStyles[3].set(Integer.valueOf(1));
		
		// Margins are created without a default value, unlike the paddings below, which start at
		// 0.05 inch on every side.
		margins[0] = new JetUnitNumber(lc,"margin-top");
		margins[1] = new JetUnitNumber(lc,"margin-right");
		margins[2] = new JetUnitNumber(lc,"margin-bottom");
		margins[3] = new JetUnitNumber(lc,"margin-left");
		
		paddings[0] = new JetUnitNumber(lc,"padding-top", 
				Unit.convertInchToUnit(0.05));
		paddings[1] = new JetUnitNumber(lc,"padding-right", 
				Unit.convertInchToUnit(0.05));
		paddings[2] = new JetUnitNumber(lc,"padding-bottom", 
				Unit.convertInchToUnit(0.05));
		paddings[3] = new JetUnitNumber(lc,"padding-left", 
				Unit.convertInchToUnit(0.05));
		
		// One loop covers the four side arrays that share the enableAllChangeBys(false) setting;
		// borderStyles is left out of it.
		for(int i = 0; i < 4; i++){
			borderColors[i].enableAllChangeBys(false);
			borderWidths[i].enableAllChangeBys(false);
			margins[i].enableAllChangeBys(false);
			paddings[i].enableAllChangeBys(false);
		}
		
		background = new JetColor(lc, "Background", new Color(0xeeeeee), true);
		background.enableAllChangeBys(false);
		
		foreground = new JetColor(lc, "Foreground", new Color(0x666666));
		foreground.enableAllChangeBys(false);
		
		fontFace = new JetFont(lc, "FontFace", "Arial");
		fontFace.enableAllChangeBys(false);
		
		fontSize = new JetUnitNumber(lc, "FontSize", 
				Unit.convertInchToUnit((1/9.0f)));//8 point
		fontSize.enableAllChangeBys(false);
		
		bold = new JetBoolean(lc, "Bold", true);
		bold.enableAllChangeBys(false);
		
		italic = new JetBoolean(lc, "Italic", false);
		italic.enableAllChangeBys(false);
		
		strikeOut = new JetBoolean(lc, "StrikeOut", false);
		strikeOut.enableAllChangeBys(false);
		
		underline = new JetBoolean(lc, "Underline", false);
		underline.enableAllChangeBys(false);
		
		
		// The second constructor argument is separate from the starting values, which are assigned
		// right after with set: horizontal 0 and vertical 1.
		horizontalAlignment = new JetEnumeration(lc, 
				"HorizontalAlignment", 2);
		verticalAlignment = new JetEnumeration(lc, 
				"VerticalAlignment", 6);

		horizontalAlignment.set(Integer.valueOf(0));
		verticalAlignment.set(Integer.valueOf(1));
	}
	
	@Override
	public int getBarHeightInUnit() {
		// Returns the stored height in Unit values, not inches.
		return barHeight.getUnit();
	}

	@Override
	public void setBarHeightInUnit(int barheight) {
		barHeight.setUnitValue(barheight);
	}

	@Override
	public int[] getBorderStyles() {
		// A fresh array is built on each call, so writing into the result does not change the
		// controls.
		int[] rtn = new int[4];
		rtn[0] = borderStyles[0].intValue();
		rtn[1] = borderStyles[1].intValue();
		rtn[2] = borderStyles[2].intValue();
		rtn[3] = borderStyles[3].intValue();
		return rtn;
	}

	@Override
	public void setBorderStyles(int[] borderStyles) {
		int count = borderStyles.length;
		if(count == 0){
			// The length is checked before any side is written, so an empty array throws
			// IllegalAccessError and leaves all four sides unchanged.
			throw new IllegalAccessError();
		}
		for(int i = 0; i < 4; i++){
			this.borderStyles[i].set(Integer.valueOf(borderStyles[i%count]));
		}
		
	}

	@Override
	public int[] getBorderWidthsInUnit() {
		int[] rtn = new int[4];
		rtn[0] = borderWidths[0].getUnit();
		rtn[1] = borderWidths[1].getUnit();
		rtn[2] = borderWidths[2].getUnit();
		rtn[3] = borderWidths[3].getUnit();
		return rtn;
	}

	@Override
	public void setBorderWidthInUnit(int[] wv) { 
		int count = wv.length;
		if(count == 0){
			throw new IllegalAccessError();
		}
		for(int i = 0; i < 4; i++){
			this.borderWidths[i].setUnitValue(wv[i%count]);
		}
		
	}

	@Override
	public Color[] getBorderColors() { 
		Color[] rtn = new Color[4];
		rtn[0] = borderColors[0].get();
		rtn[1] = borderColors[1].get();
		rtn[2] = borderColors[2].get();
		rtn[3] = borderColors[3].get();
		return rtn;
	}

	@Override
	public void setBorderColors(Color[] borderColors) {
		int count = borderColors.length;
		if(count == 0){
			throw new IllegalAccessError();
		}
		for(int i = 0; i < 4; i++){
			this.borderColors[i].set(borderColors[i%count]);
		}
	}

	@Override
	public int[] getMarginsInUnit() {
		int[] rtn = new int[4];
		rtn[0] = margins[0].getUnit();
		rtn[1] = margins[1].getUnit();
		rtn[2] = margins[2].getUnit();
		rtn[3] = margins[3].getUnit();
		return rtn;
	}

	@Override
	public void setMarginsInUnit(int[] margins) {
		int count = margins.length;
		if(count == 0){
			throw new IllegalAccessError();
		}
		for(int i = 0; i < 4; i++){
			this.margins[i].setUnitValue(margins[i%count]);
		}
		
	}

	@Override
	public int[] getPaddingsInUnit() {
		int[] rtn = new int[4];
		rtn[0] = paddings[0].getUnit();
		rtn[1] = paddings[1].getUnit();
		rtn[2] = paddings[2].getUnit();
		rtn[3] = paddings[3].getUnit();
		return rtn;
	}

	@Override
	public void setPaddingsInUnit(int[] paddings) {
		int count = paddings.length;
		if(count == 0){
			throw new IllegalAccessError();
		}
		for(int i = 0; i < 4; i++){
			this.paddings[i].setUnitValue(paddings[i%count]);
		}
		
	}

	@Override
	public Color getBackground() { 
		return background.get();
	}

	@Override
	public Color getForeground() { 
		return foreground.get();
	}

	@Override
	public void setBackground(Color background) {
		this.background.set(background);
		
	}

	@Override
	public void setForeground(Color forground) {
		this.foreground.set(forground);
		
	}
	
	@Override
	public String getFontFace() { 
		return  this.fontFace.get();
	}

	
	@Override
	public void setFontFace(String face) {
		this.fontFace.set(face);
	}

	@Override
	public int getFontSize() { 
		// Returns the size in Unit values, not in points.
		return  this.fontSize.getUnit();
	}

	@Override
	public void setFontSize(int fontSize) { 
		this.fontSize.setUnitValue(fontSize);
	}

	@Override
	public int getFontStyle() { 
		// Font.PLAIN is 0, BOLD is 1 and ITALIC is 2, so adding the flags gives 0, 1, 2 or 3. Bold
		// plus italic returns 3. Strikethrough and underline are not part of this value and have
		// their own accessors.
		int rtn = Font.PLAIN ;
		if(this.bold.booleanValue()){
			rtn += Font.BOLD;
		}
		if(this.italic.booleanValue()){
			rtn += Font.ITALIC;
		}
		return rtn; 
	}

	@Override
	public void setFontStyle(int fontStyle) {
		// Each flag is tested on its own bit, and all other bits are ignored. A value of 3 sets
		// both bold and italic, 2 clears bold and sets italic, and 0 clears both.
		this.bold.set((fontStyle &  Font.BOLD) ==  Font.BOLD);
		this.italic.set((fontStyle &  Font.ITALIC) ==  Font.ITALIC);
	}

	@Override
	public boolean isStrikethrough() { 
		return  this.strikeOut.booleanValue();
	}

	@Override
	public void setStrikethrough(boolean strikethrough) {
		this.strikeOut.set(strikethrough);
	}

	@Override
	public boolean isUnderLine() { 
		return this.underline.booleanValue();
	}

	@Override
	public void setUnderLine(boolean underLine) {
		this.underline.set(underLine);
		
	}

	@Override
	public int getHorizontalAlignment() {
		return this.horizontalAlignment.intValue();
	}

	@Override
	public int getVerticalAlignment() {
		return this.verticalAlignment.intValue();
	}

	@Override
	public void setHorizontalAlignment(int align) {
		 this.horizontalAlignment.set(Integer.valueOf(align));
	}

	@Override
	public void setVerticalAlignment(int valign) {
		this.verticalAlignment.set(Integer.valueOf(valign));
	}

	
	/**
	 * Assigns the 31 title property names consecutive integers starting at index, and returns the
	 * next free index so a caller can keep numbering other groups. For example, index 10 maps
	 * BarHeight to 10 and padding-left to 40, and returns 41. This order, not the constructor
	 * order, defines the numbers, and a name already in the map is overwritten.
	 */
	public static int fillPropsToIndecialMap(final HashMap map,int index){
		
		map.put("BarHeight", Integer.valueOf(index++));
		
		map.put("Background", Integer.valueOf(index++));
		map.put("Foreground", Integer.valueOf(index++));
		
		map.put("FontFace", Integer.valueOf(index++));
		map.put("FontSize", Integer.valueOf(index++));
		
		map.put("Bold", Integer.valueOf(index++));
		map.put("Italic", Integer.valueOf(index++));
		map.put("StrikeOut", Integer.valueOf(index++));
		map.put("Underline", Integer.valueOf(index++));
		
		map.put("HorizontalAlignment", Integer.valueOf(index++));
		map.put("VerticalAlignment", Integer.valueOf(index++));
		
		
		map.put("TopLine", Integer.valueOf(index++));
		map.put("RightLine", Integer.valueOf(index++));
		map.put("BottomLine", Integer.valueOf(index++));
		map.put("LeftLine", Integer.valueOf(index++));
		
		
		map.put("border-top-color", Integer.valueOf(index++));
		map.put("border-right-color", Integer.valueOf(index++));
		map.put("border-bottom-color", Integer.valueOf(index++));
		map.put("border-left-color", Integer.valueOf(index++));
		
		map.put("border-top-width", Integer.valueOf(index++));
		map.put("border-right-width", Integer.valueOf(index++));
		map.put("border-bottom-width", Integer.valueOf(index++));
		map.put("border-left-width", Integer.valueOf(index++));
		
		map.put("margin-top", Integer.valueOf(index++));
		map.put("margin-right", Integer.valueOf(index++));
		map.put("margin-bottom", Integer.valueOf(index++));
		map.put("margin-left", Integer.valueOf(index++));
		
		map.put("padding-top", Integer.valueOf(index++));
		map.put("padding-right", Integer.valueOf(index++));
		map.put("padding-bottom", Integer.valueOf(index++));
		map.put("padding-left", Integer.valueOf(index++));
		return index;
	}
	
	
	/**
	 * Records the same 31 names, in the same order as the index map, as one list stored under the
	 * "Title" section; the Vector's initial capacity matches that count.
	 */
	public static void fillPropsToPropGrpDesc(final HashVector props){
		
		final String section = "Title";
		final List sub = new Vector(31);
			
		sub.add("BarHeight");
		sub.add("Background");
		sub.add("Foreground");
		sub.add("FontFace");
		sub.add("FontSize");
		sub.add("Bold");
		sub.add("Italic");
		
		sub.add("StrikeOut");
		sub.add("Underline");
		sub.add("HorizontalAlignment");
		sub.add("VerticalAlignment");
		
		sub.add("TopLine");
		sub.add("RightLine");
		sub.add("BottomLine");
		sub.add("LeftLine");
		
		sub.add("border-top-color");
		sub.add("border-right-color");
		sub.add("border-bottom-color");
		sub.add("border-left-color");
		
		sub.add("border-top-width");
		sub.add("border-right-width");
		sub.add("border-bottom-width");
		sub.add("border-left-width");
		
		sub.add("margin-top");
		sub.add("margin-right");
		sub.add("margin-bottom");
		sub.add("margin-left");
		
		sub.add("padding-top");
		sub.add("padding-right");
		sub.add("padding-bottom");
		sub.add("padding-left");
		
		props.put(section,sub);
	}

}
