/*
 * Mutable holder for one background fill: a type, a transparency, and separate field groups for
 * solid color, texture, gradient and image. FillPatternAdapter.ConvertProperties fills in only the
 * group matching fillPatternType, and the painter reads only that group; the other groups keep
 * their null or zero defaults.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Image;

public class FillPatternProperties
{
	private int fillPatternType; //0:color;1:texture;2:gradient,3:image
	/**
	 * FillPatternAdapter's switches use the literals 0 to 3, which match these values; only
	 * FILL_COLOR is referenced by name there.
	 */
	public static int FILL_COLOR = 0;
	public static int FILL_TEXTTURE = 1;
	public static int FILL_GRADIENT = 2;
	public static int FILL_IMAGE = 3;
	private int transparency; //transparency:0-100	

	//simple color
	private Color backgroundColor = null;

	//texture
	private int textureStyle;
	/** 纹理前景色 */
	private Color textureForeColor = null;
	/** 纹理背景色 */
	private Color textureBackColor = null;

	// gradient
	private int gradientStyle;
	private Color gradientStartColor = null;
	private Color gradientEndColor = null;
	/**
	 * Stored as given; FillPatternAdapter treats them as percentages of the shape with Y flipped.
	 */
	private int gradientStartX;
	private int gradientStartY;
	private int gradientEndX;
	private int gradientEndY;

	/** image */
	private int imageX;
	/**
	 * Section of the shape the image covers, in percentages; the painter clips it so x plus width
	 * and the flipped y plus height stay within 1.
	 */
	private int imageY;
	private int imageWidth;
	private int imageHeight;
	private int imageLayout;
	private Image image = null;

	public FillPatternProperties()
	{
	}

	public int getFillPatternType()
	{
		return this.fillPatternType;
	}

	public void setFillPatternType(int fpt)
	{
		this.fillPatternType = fpt;
	}

	public int getTransparency()
	{
		return transparency;
	}

	public void setTransparency(int v)
	{
		transparency = v;
	}

	//背景色
	public void setBackgroundColor(Color c)
	{
		backgroundColor = c;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	//纹理
	public void setTextureProperties(
		int style,
		Color foreColor,
		Color backColor)
	{
		textureStyle = style;
		textureForeColor = foreColor;
		textureBackColor = backColor;
	}

	public int getTextureStyle()
	{
		return textureStyle;
	}

	public Color getTextureForeColor()
	{
		return textureForeColor;
	}

	public Color getTextureBackColor()
	{
		return textureBackColor;
	}

	//渐变
	public void setGradientProperties(
		int style,
		Color startColor,
		Color endColor,
		int startX,
		int startY,
		int endX,
		int endY)
	{
		gradientStyle = style;
		gradientStartColor = startColor;
		gradientEndColor = endColor;
		gradientStartX = startX;
		gradientStartY = startY;
		gradientEndX = endX;
		gradientEndY = endY;
	}

	public int getGradientStyle()
	{
		return gradientStyle;
	}

	public Color getGradientStartColor()
	{
		return gradientStartColor;
	}

	public Color getGradientEndColor()
	{
		return gradientEndColor;
	}

	public int getGradientStartX()
	{
		return gradientStartX;
	}

	public int getGradientStartY()
	{
		return gradientStartY;
	}

	public int getGradientEndX()
	{
		return gradientEndX;
	}

	public int getGradientEndY()
	{
		return gradientEndY;
	}

	/**
	 * 图片
	 */
	public void setImageProperties(Image img, int layout, int x, int y, int width, int height){
		image = img;
		imageLayout = layout;
		imageX = x;
		imageY = y;
		imageWidth = width;
		imageHeight = height;
	}
	
	public int getImageX(){
		return imageX;
	}
	
	public int getImageY(){
		return imageY;
	}

	public int getImageWidth(){
		return imageWidth;
	}
	
	public int getImageHeight(){
		return imageHeight;
	}
	
	public int getImageLayout(){
		return imageLayout;
	}


	
	public Image getImage(){
		return image;
	}
}
