/*
 * Turns the background settings of a report object into a FillPatternProperties and paints them
 * into a shape. ConvertProperties always reads BackgroundType and BGTransparency, then only the
 * property group for that type: solid color, texture, gradient or image. fillPattern draws through
 * chart fill patterns when given a Graphics2D and otherwise can only fill a solid color.
 * Percentages stored as 0 to 100 become fractions from 0 to 1, with vertical positions flipped.
 */
package jet.export.util;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.JRObjectResult;
import jet.util.image.ImageResource;

/**
 * 通用的渐变，填充，背景等属性转换类
 */
public class FillPatternAdapter
{
	/**
	 * Null only when the second constructor gets null, in which case fillPattern draws nothing.
	 */
	private FillPatternProperties fillProperties;

	public FillPatternAdapter(JRObjectResult obj)
	{
		fillProperties = ConvertProperties(obj);
	}

	public FillPatternAdapter(FillPatternProperties pro)
	{
		fillProperties = pro;
	}

	/**
	 * 转换属性
	 */
	public static FillPatternProperties ConvertProperties(JRObjectResult obj)
	{
		FillPatternProperties fillPro = new FillPatternProperties();
		int backgroundType = CCUtil.getIntPropertyByName(obj, "BackgroundType");
		fillPro.setFillPatternType(backgroundType);
		int transparency = CCUtil.getIntPropertyByName(obj, "BGTransparency");
		fillPro.setTransparency(transparency);
		// A type outside 0 to 3 stores only the type and transparency, and paintPattern later
		// builds no pattern for it, so nothing is drawn.
		switch (backgroundType)
		{
			case 0 : //normal color
				fillPro.setBackgroundColor(CCUtil.getColorPropertyByName(obj, "Background"));
				break;
			case 1 : //texture
				int textureStyle = CCUtil.getIntPropertyByName(obj, "BGTextureStyle");
				
				Color backCol = CCUtil.getColorPropertyByName(obj, "BGTextureBackground");
				fillPro.setTextureProperties(textureStyle, 
						CCUtil.getColorPropertyByName(obj, "BGTextureForeground"), 
						backCol);
				break;
			case 2 : //gradient
				fillPro.setGradientProperties(CCUtil.getIntPropertyByName(obj, "BGGradientStyle"), 
						CCUtil.getColorPropertyByName(obj, "BGGradientStartColor"), 
						CCUtil.getColorPropertyByName(obj, "BGGradientEndColor"), 
						CCUtil.getIntPropertyByName(obj, "BGGradientStartX"), 
						CCUtil.getIntPropertyByName(obj, "BGGradientStartY"), 
						CCUtil.getIntPropertyByName(obj, "BGGradientEndX"), 
						CCUtil.getIntPropertyByName(obj, "BGGradientEndY"));
				break;
			case 3 : //image
				ImageResource imgres = CCUtil.getImagePropertyByName(obj, "BGImgSrc");
				// A missing image resource leaves a null image, and paintPattern then skips the
				// image case.
				Image img = imgres == null ? null : imgres.getImage();
				ExportUtil.waitImage(img);
				fillPro.setImageProperties(img, 
						CCUtil.getIntPropertyByName(obj, "BGImgLayout"), 
						CCUtil.getIntPropertyByName(obj, "BGImgSecX"), 
						CCUtil.getIntPropertyByName(obj, "BGImgSecY"), 
						CCUtil.getIntPropertyByName(obj, "BGImgSecW"), 
						CCUtil.getIntPropertyByName(obj, "BGImgSecH"));
				break;
		}

		return fillPro;
	}

	/**
	 * 填充
	 */
	public void fillPattern(Graphics g, Shape shape)
	{
		if (fillProperties != null)
		{
			if (g instanceof Graphics2D)
			{
				paintPattern((Graphics2D)g, shape);
			}
			else
			{
				// Without Graphics2D only a solid color is drawn, and it fills the shape's
				// bounding rectangle rather than the shape; transparency, textures, gradients and
				// images are dropped.
				if (fillProperties.getFillPatternType() == FillPatternProperties.FILL_COLOR && fillProperties.getBackgroundColor() != null)
				{
					Rectangle rect = shape.getBounds();
					g.setColor(fillProperties.getBackgroundColor());
					g.fillRect(rect.x, rect.y, rect.width, rect.height);
				}
			}
		}
	}

	//填充
	private void paintPattern(Graphics2D g2d, Shape shape)
	{
		ChartFillPattern pattern = null;
		switch (fillProperties.getFillPatternType())
		{
			case 0 : //normal color
				pattern = new ChartColorPattern(fillProperties.getBackgroundColor());
				// Transparency is a 0 to 100 value passed on as a fraction, so 40 gives
				// setAlpha(0.4f).
				pattern.setAlpha(fillProperties.getTransparency() / 100f);
				break;
			case 1 : //texture
				pattern =
					new ChartTexturePattern(
						toBuiltinTexture(fillProperties.getTextureStyle()),
							new ChartColorPattern(fillProperties.getTextureForeColor()),
							new ChartColorPattern(fillProperties.getTextureBackColor()));
				pattern.setAlpha(fillProperties.getTransparency() / 100f);
				break;
			case 2 : //gradient
				// Gradient points are percentages of the shape; X is divided by 100 and Y is
				// flipped, so a start of (25, 20) becomes (0.25, 0.8).
				pattern =
					new ChartGradientPattern(toBuiltinGradient (fillProperties.getGradientStyle()));
				((ChartGradientPattern) pattern).setStartColor(
					new ChartColorPattern(fillProperties.getGradientStartColor()));
				((ChartGradientPattern) pattern).setEndColor(
					new ChartColorPattern(fillProperties.getGradientEndColor()));
				((ChartGradientPattern) pattern).setStartPoint(
					new Point2D.Float(
						(float) fillProperties.getGradientStartX() / 100f,
							1
								- (float) fillProperties.getGradientStartY()
								/ 100f));
				((ChartGradientPattern) pattern).setEndPoint(
					new Point2D.Float(
						(float) fillProperties.getGradientEndX() / 100f,
							1
								- (fillProperties.getGradientEndY()
								/ 100f)));
				((ChartGradientPattern) pattern).setAlpha(fillProperties.getTransparency() / 100f);
				break;
			case 3 : //image
				if(fillProperties.getImage() != null){
					// The image section is given in percentages and clipped to the unit square: x
					// 70 with width 50 gives 0.7 and 0.5, cut to 0.3; y 20 becomes 0.8 after the
					// flip, and a height of 40 is cut to 0.2.
					float x = (float) fillProperties.getImageX() / 100f;
					float y = 1 - (float)fillProperties.getImageY() / 100f;
					float width = (float)fillProperties.getImageWidth() / 100f;
					float height = (float)fillProperties.getImageHeight() / 100f;
					if(x + width > 1){
						width = 1 - x;
					}
					if(y + height > 1){
						height = 1 - y;
					}
					Rectangle2D.Float rect =
					new Rectangle2D.Float(
						x, y, width, height);

					pattern =
						new ChartCustomizedPattern(
							fillProperties.getImage(),
							rect,
							toImageLayout(fillProperties.getImageLayout()),
							(float)fillProperties.getTransparency() / 100f);
				}

				break;
		}

		// The pattern stays null for an image fill with no image or for an unknown type.
		if (pattern != null)
			pattern.fill(g2d, shape);
	}

	/**
	 * Layouts 0, 1 and 2 pass through; any other value falls back to 0.
	 */
	private int toImageLayout(int layout){
		int ret = 0;
		switch (layout)
		{
			case 0 :
				ret = 0;
				break;
			case 1 :
				ret = 1;
				break;
			case 2 :
				ret = 2;
				break;
		}
		return ret;
	}
	
	/**
	 * Maps style indexes 0 to 10 to the named built-in textures; any other index returns 0 without
	 * a lookup.
	 */
	private int toBuiltinTexture(int textureStyle){
		int t = 0;
		switch (textureStyle)
		{
			case 0 :
				t = ChartTexturePattern.getBuiltinTexture("Small Dot");
				break;
			case 1 :
				t = ChartTexturePattern.getBuiltinTexture("Big Dot");
				break;
			case 2 :
				t = ChartTexturePattern.getBuiltinTexture("Horizontal Line");
				break;
			case 3 :
				t = ChartTexturePattern.getBuiltinTexture("Vertical Line");
				break;
			case 4 :
				t = ChartTexturePattern.getBuiltinTexture("Grid");
				break;
			case 5 :
				t = ChartTexturePattern.getBuiltinTexture("Diagonal Up");
				break;
			case 6 :
				t = ChartTexturePattern.getBuiltinTexture("Diagonal Down");
				break;
			case 7 :
				t = ChartTexturePattern.getBuiltinTexture("Diamond Grid");
				break;
			case 8 :
				t = ChartTexturePattern.getBuiltinTexture("Triangle");
				break;
			case 9 :
				t = ChartTexturePattern.getBuiltinTexture("Raised Rectangle");
				break;
			case 10 :
				t = ChartTexturePattern.getBuiltinTexture("Blurred Diamond");
				break;
		}
		
		return t;
	}
	
	/**
	 * Same scheme for gradients: indexes 0 to 3 select a named built-in gradient, anything else
	 * returns 0.
	 */
	private int toBuiltinGradient(int gradientStyle){
		int t = 0;
		switch (gradientStyle)
		{
			case 0 :
				t = ChartGradientPattern.getBuiltinGradient("Linear");
				break;
			case 1 :
				t = ChartGradientPattern.getBuiltinGradient("Cyclic Linear");
				break;
			case 2 :
				t = ChartGradientPattern.getBuiltinGradient("Square Radial");
				break;
			case 3 :
				t = ChartGradientPattern.getBuiltinGradient("Round Radial");
				break;
		}
		return t;
	}
}
