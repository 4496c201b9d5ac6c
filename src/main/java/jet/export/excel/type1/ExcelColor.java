/*
 * Reads the colors used to style exported fields, crosstab fields, shapes, paragraph text,
 * user-defined objects and pictures. Each getter fills one shared four-slot array ordered
 * foreground, background, border, pattern, and returns it. Every call overwrites that same array
 * instance, so a caller must take the values it needs before the next call. A field with no
 * background of its own takes one from its ancestor containers through resolveBackground. Crosstab
 * fields use the grid fill color and the parent container as fallbacks instead.
 */
package jet.export.excel.type1;

import java.awt.Color;

import jet.datastream.CTGridInfo;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.api.ExcelFactory;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.image.ImageResource;

/**
 * Gets the colors of every excel item.
 */
public class ExcelColor {
	/**
	 * Reused by every getter and returned directly: slot 0 foreground, 1 background, 2 border, 3
	 * pattern.
	 */
	private Color[] colors;
	private ExcelFactory excelFactory;
	
	public ExcelColor(ExcelFactory excelFactory){
		this.excelFactory = excelFactory;
		colors = new Color[4];
	}
	
	public ExcelFactory getExcelFactory() {
		return excelFactory;
	}

	/**
	 * Foreground defaults to black; a missing background is searched among ancestors except for
	 * crosstab fields, and border and pattern may stay null.
	 */
	public Color[] getFieldColor(DSField field){
		Color foreColor = CCUtil.getColorPropertyByName(field, "Foreground");
		Color backColor = CCUtil.getColorPropertyByName(field, "Background");
		Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");

		if(foreColor == null)
			foreColor = Color.black;
		colors[0] = foreColor;

		if (backColor == null && !(field instanceof DSCTField) )
			backColor = resolveBackground(backColor, field);
		colors[1] = backColor;
		colors[2] = borderColor;
		colors[3] = CCUtil.getColorPropertyByName(field, "PatternColor");
		
		return colors;
	}
	
	//safety check
	private int nestingDepth = 0;
	private final int maxDepth = 4;
	
	/**
	 * Climbs parent containers until one has a Background color. A section, table row or body with
	 * a nonzero BackgroundType ends the search and returns the color passed in, which is null in
	 * every call made here. Recursion goes on while nestingDepth is at most maxDepth, so calls run
	 * at depths 1 to 5 and at most five ancestors are examined.
	 */
	private Color resolveBackground(Color backColor, JRVisiableResult field) {
		this.nestingDepth++;
		
		Containable parent = field.getParent();
		//if has container
		if (parent != null && parent instanceof DSContainer) {
			if ( (parent instanceof DSSection || parent instanceof DSTableRow || parent instanceof DSBody) 
					&& ( CCUtil.getIntPropertyByName((JRObjectResult)parent, "BackgroundType") != 0) ) {
				this.nestingDepth = 0;
				return backColor;
			}
			
			backColor = CCUtil.getColorPropertyByName((DSContainer)parent, "Background");
			if (backColor == null && this.nestingDepth <= this.maxDepth) backColor = resolveBackground(backColor, (DSContainer)parent);
			else this.nestingDepth = 0;
		}else {
			this.nestingDepth = 0; 			
		}
		return backColor;
	}
	
	/**
	 * Shape type 22 uses LineColor as the border and has no background; other shapes read
	 * BorderColor and Background. Foreground and pattern are always null.
	 */
	public Color[] getShapeColor(DSShape shape, int shapeType){
		Color borderColor = null;
		Color backColor = null;
		Color lineColor = null;
		colors[0] = null;
		if(shapeType != 22){
			borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
			backColor = CCUtil.getColorPropertyByName(shape, "Background");
		} else {
			lineColor = CCUtil.getColorPropertyByName(shape, "LineColor");
			borderColor = lineColor;
			backColor = null;
		}
		colors[1] = backColor;
		colors[2] = borderColor;
		colors[3] = null;
		return colors;
	}

	/**
	 * Casts the Foreground and Background property objects to Color directly; border and pattern
	 * are cleared.
	 */
	public Color[] getParaTextColor(DSParagraphText paraText){
		Color foreColor = null;
		Color backColor = null;
		colors[2] = null;
		foreColor = (Color)paraText.getPropertyByName("Foreground").getObject();
		backColor = (Color)paraText.getPropertyByName("Background").getObject();
		colors[0] = foreColor;
		colors[1] = backColor;
		colors[3] = null;
		return colors;
	}
	
	/**
	 * Only a hyperlink result without a display image uses its own lowercase foreground and
	 * background properties; any other object gets a null foreground and a blue background.
	 */
	public Color[] getUDOColor(JRVisiableResult ao){
		Color foreColor = null;
		Color backColor = null;
		
		colors[2] = null;
		
		boolean fillPic = true;
		if(ao instanceof JHyperLinkRslt) {
			ImageResource image = ao.getImgResourceByPropertyName("displayImage");
			if(image == null || image.getImage() == null) {
				fillPic = false;
			}
		}
		
		if(fillPic) {
			foreColor = null;			
		}
		
		else {
			foreColor = (Color)ao.getPropertyByName("foreground").getObject();
			backColor = (Color)ao.getPropertyByName("background").getObject();
			colors[0] = foreColor;
			colors[1] = backColor;
			return colors;			
		}
		
		colors[0] = foreColor;
		colors[1] = Color.blue;
		colors[3] = null;
		return colors;
	}
	
	/**
	 * Every slot is cleared, and the border is filled only for line style 129 with a BorderColor
	 * set.
	 */
	public Color[] getPictureColor(DSPicture picture, int lineStyle){
		Color lineColor = null;
		colors[2] = colors[1] = colors[0] = null;
		if(lineStyle == 129){
			lineColor = CCUtil.getColorPropertyByName(picture, "BorderColor");
			if(lineColor != null)
				colors[2] = lineColor;
		}
		colors[3] = null;
		return colors;
	}

	/**
	 * getFieldColor skips the ancestor search for crosstab fields, so a missing background falls
	 * back first to the grid's fill color and then to the direct parent container's Background.
	 */
	public Color[] getCrosstabFieldColor(DSCTField ctField) {
		colors = getFieldColor(ctField);
		if(colors[1]==null) {
			CTGridInfo gridInfo = ctField.getParentGridInfo();
			if(gridInfo != null && gridInfo.fillColor != null) {
				colors[1] = gridInfo.fillColor;
			}
		}
		if(colors[1]==null && ctField.getParent() != null){
			Containable parent = ctField.getParent();
			if(parent instanceof DSContainer){
				Color color = CCUtil.getColorPropertyByName((DSContainer)parent, "Background");
				if(color != null)
					colors[1] = color;
			}
		}
		return colors;
	}

    /**
     * Drops the alpha byte and keeps 24-bit RGB: opaque red 0xFFFF0000 becomes 0xFF0000.
     */
    public static int calculateColor(Color color){
		return color.getRGB() & 0x00ffffff;
	}

}
