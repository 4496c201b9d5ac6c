/*
 * Renders one of several images, chosen by which half-open [min, max) range a numeric value falls
 * in, with a default image, alt text and title used when no range matches. locate() must run
 * before painting or export: it stores the chosen image, type, alt text, title and optional
 * per-range rotation in shared current fields, then sizes the image by the resolution ratio and
 * fits it into the padded box. paintConcreteRender and getImageResource read those current fields,
 * drawing through the inherited image engine, or a red cross when no image was chosen.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.DSField;
import jet.export.util.ImageTool;
import jet.util.image.ImageResource;

/**
 * RenderRank is a render that displays multiple images depending on what value is set for it
 * This allows numerous images to be dispayed that match numerous value ranges
 * For example, a value of 0 - 50 should display image A. A value of 51 to 100 should display image B
 *              A value of 101 to 150 should display image C
 *
 */
public class RenderRank extends Render {
	
	/**
	 * Starts at Double.MAX_VALUE, which passes value < max only for an infinite max, so an unset
	 * value normally falls through to the defaults.
	 */
	private double value = Double.MAX_VALUE;
	/**
	 * Parallel to minValues, scopeImages, scopeImagesType, imageAlts and imageRankRotate; index i
	 * of each array describes one range.
	 */
	private double[] maxValues = null;
	private double[] minValues = null;
	private Image[] scopeImages = null;
	private int[] scopeImagesType = null;
	private Image defImg = null;
	private Image currentImage = null;
	
	private int imageType;
	private String[] imageAlts;
	private String currentAlt; // the alt text for the current image depending on what it's value is
	private String defImageAlt;
	
	protected float ratio;
	private double[] imageRankRotate = null;
	/**
	 * Holds the scaled image size before it is clipped to the padded box, and is exposed through
	 * getdrawSize.
	 */
	protected Dimension drawSize;
	private int defImgType;
	
	private String[] imageRankTitles;
	private String imageRankTitle;
	private String defImageTitle;
	
	
	public RenderRank(DSField ds) {
		this.dsField = ds;
		resolution = ds.getResolution();
	}

	/**
	 * Chooses the image for the current value and computes its position and size
	 */
	public void locate() {
		selectScopeImage();
		// Returns before positioning when neither a range nor the default supplied an image, so x,
		// y, width and height keep their earlier values.
		if (currentImage == null)
			return;

		Box padding = new Box();
		calculatePadding(padding);
		this.x = padding.x;
		this.y = padding.y;

		// Example: a 100 by 40 pixel image with a ratio of 2 becomes 200 by 80 pixels before
		// conversion to units at this resolution.
		ratio = ImageTool.getResolutionRatio(resolution);
		this.width = Unit.convertPixelToUnit(
				(int) (currentImage.getWidth(null) * ratio), resolution);
		this.height = Unit.convertPixelToUnit(
				(int) (currentImage.getHeight(null) * ratio), resolution);

		drawSize = new Dimension(width, height);

		// Unrotated images shrink to fit the padded box but are never enlarged; rotated images
		// take the whole box.
		if (getRotation() == 0.0) {
			this.width = this.width > padding.width ? padding.width : this.width;
			this.height = this.height > padding.height ? padding.height
					: this.height;
		} else {
			this.width = padding.width;
			this.height = padding.height;
		}
		super.calculateCoordinate(padding);
	}

	protected void calculateAutoSize() {
	}

	
	/**
	 * The image displayed is chosen based on the value 
	 */
	private void selectScopeImage() {

		boolean isScoped = false;

		int s = maxValues == null ? 0 : maxValues.length;

		// Only indexes present in maxValues, scopeImages and scopeImagesType are scanned, since
		// the shortest of the three lengths bounds the loop.
		int len = scopeImages.length <= scopeImagesType.length ? scopeImages.length
				: scopeImagesType.length;

		int length;

		if (s <= len)
			length = s;
		else
			length = len;

		for (int i = 0; i < length; i++) {

			// The lower bound is inclusive, the upper exclusive, and the first matching range
			// wins; with min {0, 50} and max {50, 100}, a value of 50 picks index 1 and 100
			// matches none.
			if (value >= minValues[i] && value < maxValues[i]) {
				isScoped = true;
				
				currentImage = scopeImages[i];
				imageType = scopeImagesType[i];
				currentAlt = imageAlts[i];

				// Titles are optional and may be shorter than the ranges; without one, the
				// previous title is kept.
				if ((imageRankTitles != null)
						&& (imageRankTitles.length > i)) {
					imageRankTitle = imageRankTitles[i];
				}

				// When set, the rotation array must cover every index that can match.
				if (imageRankRotate != null) {
					this.setRotation(imageRankRotate[i]);
				}

				break;
			}
		}

		if (!isScoped) {

			// Each default replaces the current choice only when it is set, so an unset default
			// leaves whatever an earlier selection stored.
			if (defImg != null) {
				currentImage = defImg;
				imageType = defImgType;
			}
			if (defImageAlt != null) {
				currentAlt = defImageAlt;
			}

			if (defImageTitle != null) {
				imageRankTitle = defImageTitle;
			}

		}

	}

	protected void paintConcreteRender(Graphics g, int x, int y, int w, int h) {
		calculateCoordinate(g, currentImage, x, y, w, h);
	}

	private void calculateCoordinate(Graphics g, Image img, int x, int y, int w,
			int h) {

		// The image engine draws from its own state, so x, y, w and h are used only to place the
		// missing-image marker.
		if (img != null) {
			imageEngine.setResolusion(resolution);
			imageEngine.drawImage(g, imageObserver, dsField);
		}

		else
			calculatePadding(g, x, y);
	}

	/**
	 * Pairs the image and type chosen by the latest locate, and may hold a null image.
	 */
	public ImageResource getImageResource() {
		return new ImageResource(currentImage, imageType);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public Image getDefImg() {
		return defImg;
	}

	public void setDefImg(Image defImg) {
		this.defImg = defImg;
	}

	public Image[] getScopeImages() {
		return scopeImages;
	}

	public void setScopeImages(Image[] scopeImages) {
		this.scopeImages = scopeImages;
	}

	public double[] getMaxValue() {
		return maxValues;
	}

	public void setMaxValue(double[] maxValue) {
		this.maxValues = maxValue;
	}

	public double[] getMinValue() {
		return minValues;
	}

	public void setMinValue(double[] minValue) {
		this.minValues = minValue;
	}
	
	public void setImageAlts(String[] imageAlts) {
		this.imageAlts = imageAlts;
	}
	
	public String getDefImageAlt() {
		return defImageAlt;
	}

	public void setDefImageAlt(String defImageAlt) {
		this.defImageAlt = defImageAlt;
	}

	public String getAlt() {
		return currentAlt;
	}


	/**
	 * Marks a missing image with a 10 by 10 red cross whose corner is at x, y.
	 */
	private void calculatePadding(Graphics g, int x, int y) {
		g.setColor(Color.red);
		g.drawLine(x, y, x + 10, y + 10);
		g.drawLine(x + 10, y, x, y + 10);
	}

	public double[] getImageRankRotate() {
		return imageRankRotate;
	}

	public void setImageRankRotate(double[] imageRankRotate) {
		this.imageRankRotate = imageRankRotate;
	}

	public Dimension getdrawSize() {
		return drawSize;
	}

	public int getDefImgType() {
		return defImgType;
	}

	public void setDefImgType(int defImgType) {
		this.defImgType = defImgType;
	}

	public int[] getScopeImagesType() {
		return scopeImagesType;
	}

	public void setScopeImagesType(int[] scopeImagesType) {
		this.scopeImagesType = scopeImagesType;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public String[] getImageRankTitles() {
		return imageRankTitles;
	}

	public void setImageRankTitles(String[] imageRankTitles) {
		this.imageRankTitles = imageRankTitles;
	}

	public String getImageRankTitle() {
		return imageRankTitle;
	}

	public void setImageRankTitle(String imageRankTitle) {
		this.imageRankTitle = imageRankTitle;
	}

	public String getDefImageTitle() {
		return defImageTitle;
	}

	public void setDefImageTitle(String defImageTitle) {
		this.defImageTitle = defImageTitle;
	}

	
	
}
