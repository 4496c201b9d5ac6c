/*
 * Holds one conditional format: an expression paired with the border widths, font settings,
 * colours and image and shadow settings that go with it. Three constructors fill every setting,
 * only the image and shadow group, or only the border, font and colour group; settings a
 * constructor does not take keep Java defaults (0, false, null). Values are stored as given,
 * without range or null checks, and setting the expression also writes a trace log entry.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

public class ConditionalFormatInfo {
	private IExpression expression;
	private int topBorder, bottomBorder, leftBorder, rightBorder;
	private String fontFace;
	private int fontSize;
	private boolean bold, italic, underline;	
	private Color fontColor, bgColor;

	private int imageWidth, imageHeight;
	private int shadowWidth, shadowHeight;
	private String imageUrl;
	private String shadowImageUrl;
	private boolean imageConstrainProportion;

	/**
	 * Image and shadow fields are assigned directly, while the expression and style values go
	 * through their setters, so building with this constructor also produces the trace entry from
	 * setIExpression.
	 */
	public ConditionalFormatInfo(IExpression expression, int imgWidth, int imgHeight, int shadowWdith, int shadowHeight, 
			String fileimgUrl, String shadowImgUrl, boolean imgContrainProration,
			int topBorder, int bot, int left, int right,	
			String font, int fontSize, boolean bold, boolean italic, boolean underline, Color fontColor, Color bgColor){
		this.imageWidth = imgWidth;
		this.imageHeight = imgHeight;
		this.shadowWidth = shadowWdith;
		this.shadowHeight = shadowHeight;
		this.imageUrl = fileimgUrl;
		this.shadowImageUrl = shadowImgUrl;
		this.imageConstrainProportion = imgContrainProration;

		// Routing the expression through the setter rather than assigning the field keeps the
		// trace log entry for every constructor that takes an expression.
		setIExpression(expression);
		setTopBorder(topBorder);
		setBottomBorder(bot);
		setLeftBorder(left);
		setRightBorder(right);
		setFontFace(font);
		setFontSize(fontSize);
		setBold(bold);
		setItalic(italic);
		setUnderline(underline);
		setFontColor(fontColor);
		setBgColor(bgColor);
	}

	/**
	 * Only the expression and the image and shadow settings are stored. Border widths and font size stay 0, flags
	 * stay false, and font face and colours stay null.
	 */
	public ConditionalFormatInfo(IExpression expression, int imgWidth, int imgHeight, int shadowWdith, int shadowHeight, 
			String fileimgUrl, String shadowImgUrl, boolean imgContrainProration){
		setIExpression(expression);
		this.imageWidth = imgWidth;
		this.imageHeight = imgHeight;
		this.shadowWidth = shadowWdith;
		this.shadowHeight = shadowHeight;
		this.imageUrl = fileimgUrl;
		this.shadowImageUrl = shadowImgUrl;
		this.imageConstrainProportion = imgContrainProration;
	}
	/**
	 * Style-only form: image and shadow sizes stay 0, both image URLs stay null and the
	 * constrain-proportion flag stays false.
	 */
	public ConditionalFormatInfo(IExpression expression, int topBorder, int bottomBorder, int leftBorder, 
			int rightBorder, 	
			String fontFace, int fontSize, boolean bold, boolean italic, boolean underline, Color fontColor, Color bgColor){
		setIExpression(expression);
		setTopBorder(topBorder);
		setBottomBorder(bottomBorder);
		setLeftBorder(leftBorder);
		setRightBorder(rightBorder);
		setFontFace(fontFace);
		setFontSize(fontSize);
		setBold(bold);
		setItalic(italic);
		setUnderline(underline);
		setFontColor(fontColor);
		setBgColor(bgColor);
	}	
	/**
	 * Logs at trace level 6 before storing; a null expression is accepted and appears as "null" in
	 * the message through string concatenation.
	 */
	public void     setIExpression(IExpression expression){
		JRLog.trace(6, "[ConditionalFormatting] UI set IExpression as: " + expression);
		this.expression = expression;
	}
	public IExpression getIExpression(){return expression;}

	/**
	 * Border widths are plain ints with no range check, so 0 or negative values are stored as
	 * passed.
	 */
	public void    setTopBorder(int top){
		topBorder = top;
	}
	public int getTopBorder(){return topBorder;}

	public void    setBottomBorder(int bottom){
		bottomBorder = bottom;
	}
	public int getBottomBorder(){return bottomBorder;}

	public void setLeftBorder(int left){
		leftBorder = left;
	}
	public int getLeftBorder(){return leftBorder;}

	public void setRightBorder(int right){
		rightBorder = right;
	}
	public int getRightBorder(){return rightBorder;}
	
	/**
	 * Null is accepted here and stays null until replaced; the same holds for both colour setters
	 * below.
	 */
	public void    setFontFace(String fontface){this.fontFace = fontface;}
	public String getFontFace(){return fontFace;}

	public void setFontSize(int fontsize){fontSize = fontsize;}
	public int getFontSize(){return fontSize;}	
	
	public void setBold(boolean isBold){
		bold = isBold;
	}
	public boolean isBold(){return bold;}

	public void setItalic(boolean isItalic){
		italic = isItalic;
	}
	public boolean isItalic(){return italic;}
	
	public void setUnderline(boolean hasUnderline){
		underline = hasUnderline;
	}
	public boolean isUnderline(){return underline;}

	public void    setFontColor(Color color){
		fontColor = color;
	}
	public Color getFontColor(){return fontColor;}

	public void setBgColor(Color color){
		bgColor = color;
	}
	public Color getBgColor(){return bgColor;}	

	/**
	 * Image and shadow sizes are also unchecked ints; the constrain-proportion flag is only stored
	 * here, and nothing in this class scales one size from the other.
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	public int getImageWidth() {
		return imageWidth;
	}
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
	}
	public int getShadowWidth() {
		return shadowWidth;
	}
	public void setShadowHeight(int shadowHeight) {
		this.shadowHeight = shadowHeight;
	}
	public int getShadowHeight() {
		return shadowHeight;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setShadowImageUrl(String shadowImageUrl) {
		this.shadowImageUrl = shadowImageUrl;
	}
	public String getShadowImageUrl() {
		return shadowImageUrl;
	}
	public void setImageConstrainProportion(boolean imageConstrainProportion) {
		this.imageConstrainProportion = imageConstrainProportion;
	}
	public boolean isImageConstrainProportion() {
		return imageConstrainProportion;
	}	
}
