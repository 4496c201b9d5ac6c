/*
 * Renders an image field: locate decodes the image, sizes and positions it, and
 * paintConcreteRender then hands drawing to the shared image engine, or draws a small red cross
 * when no image exists. Unless fromUrl is set, locate builds the image from the stored DbValue
 * using the field's MediaType property; with fromUrl the image must come from setImageResource
 * beforehand. The image's pixel size is scaled by the resolution ratio, and the display size in
 * units comes from the image itself (auto-fit or originalSize) or from the field's
 * Image_Display_Width and Image_Display_Height properties, then is scaled by scaleMode and
 * maxRatio. locate must run before painting for position and size to be set.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.DbValue;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.export.util.ImageTool;
import jet.util.image.ImageResource;

/**
 * RenderField for image.
 *
 */
public class RenderImage extends Render {
	protected int renderX;
	protected int renderY;
	protected int scaleMode;
	protected float maxRatio;
	/**
	 * Scaled size in units from ImageTool.getScalingSize, exposed through getdrawSize and
	 * replaceable with setRender.
	 */
	protected Dimension drawSize;
	private boolean fromUrl =false;
	private Image image;
	private DbValue value;
	private String url;
	private boolean originalSize = false;
	private boolean constraintProportion = false;
	/**
	 * Pixel scale factor for the render's resolution, set in locate.
	 */
	protected float ratio;
	/**
	 * Multiplied by ratio; calculatePadding reads it when originalSize is set, so it must be
	 * computed first.
	 */
	protected int imgWidth; //pixel
	protected int imgHeight; //pixel
	protected int imageType;
	/**
	 * Created once from the decoded image if nothing set it before; setImageResource replaces it
	 * together with image and imageType.
	 */
	protected ImageResource imageResource;
	/**
	 * Construct a RenderImage from a DSField.
	 * @param dsField The DSField object.
	 */
	public RenderImage(DSField dsField) {
		super.dsField= dsField;
		resolution= dsField.getResolution();
	}

	/**
	 * calculate the size and position of the image.
	 */
	public void locate() {
		if(!fromUrl)
		{
			int mediaType = ((Integer) dsField.getPropertyByName("MediaType").getObject()).intValue();
			java.lang.Object[] imgObjs = RenderGraphicsToolkit.createImage(value,mediaType);
			// A null result from createImage ends locate early, leaving the earlier image and
			// layout unchanged.
			if (imgObjs == null) return;
			image = (Image) imgObjs[0];
			// -100 marks that decoding produced no image; the null check below then stops layout.
			if(image != null) this.imageType = ((Integer) imgObjs[1]).intValue();
			else imageType = -100;
			// Only built when unset, so a resource passed to setImageResource survives later
			// locate calls.
			if(imageResource == null)
				imageResource = new ImageResource(image,imageType);
		}
		if(image == null) return;
		Box box = new Box();
		ratio= ImageTool.getResolutionRatio(resolution);
		// Pixel size at the render's resolution, e.g. a 200-pixel-wide image with ratio 1.5
		// becomes 300.
		imgWidth = (int)(image.getWidth(null) * ratio);
		imgHeight = (int)(image.getHeight(null) * ratio);
		// Must follow the imgWidth and imgHeight assignments, because originalSize makes
		// calculatePadding take its size from them.
		calculatePadding(box);
		// Auto-fit uses the image's own size as both the render size and drawSize before the base
		// class fits it into the box.
		if (isAutoFit) { //auto fit
			x = box.x;
			y = box.y;
			width = Unit.convertPixelToUnit(imgWidth, resolution);
			height = Unit.convertPixelToUnit(imgHeight, resolution);
			drawSize = new Dimension(width, height);
			super.autoFit(box);
		} else {
			if(originalSize){ 
				// originalSize overrides any configured scaleMode.
				scaleMode = 5;
			}	
			drawSize = ImageTool.getScalingSize(width, height, Unit.convertPixelToUnit(imgWidth, resolution), 
					Unit.convertPixelToUnit(imgHeight, resolution), scaleMode, maxRatio);
			// Unrotated images take width and height from the clip/scale rectangle; rotated ones
			// are only clamped to the box.
			if(getRotation() == 0.0D){
				int[] param= RenderUtil.getClipScaleRect(
						width, height, box.width, box.height,
						image, scaleMode, maxRatio);
				width = param[0];
				height = param[1];
			}else{
				fitToBox(new Dimension(box.width, box.height));
			}
			super.calculateCoordinate(box);
		}
	}
	/**
	 * Limits width and height to the given size.
	 * @param boxSize
	 */
	private void fitToBox(Dimension boxSize){
		// Each dimension is clamped on its own: width 300 and height 100 in a 200 by 150 box
		// become 200 by 100.
		width = (width > boxSize.width)? boxSize.width: width;
		height = (height > boxSize.height)?boxSize.height: height;
	}
	/**
	 * The size comes from the image in locate(), nothing to calculate here.
	 */
	protected void calculateAutoSize() {	
	}

	/**
	 * @param box
	 */
	protected void calculatePadding(Render.Box box) {
		// Position comes from the padded box and size from the display properties, which must hold
		// Integers.
		super.calculatePadding(box);
		x = box.x;
		y = box.y;
		Integer val = null;
		val =(Integer) dsField.getPropertyByName("Image_Display_Width").getObject();
		width = val.intValue();
		val = (Integer) dsField.getPropertyByName("Image_Display_Height").getObject();
		height = val.intValue();
		if(originalSize){
			width = Unit.convertPixelToUnit(imgWidth, resolution);
			height = Unit.convertPixelToUnit(imgHeight, resolution);
		}
	}

	protected void paintConcreteRender(Graphics g, int x, int y, int width,
			int height) {
		// A DSCTField whose value is null or holds a null DbValue paints nothing, not even the
		// placeholder.
		if(dsField!=null && dsField instanceof DSCTField){
			DSCTField field = (DSCTField)dsField;
			if(field.getValue()==null) return;
			if(field.getValue().isNull()) return;

		}
		
		paintImage(g, x, y, width, height);

	}

	private void paintImage(Graphics g, int x, int y, int width,
			int height) {
		if (image == null){
			drawPlaceholder(g, x, y);
		} else {
			// The engine receives only the graphics, observer and field, so the x, y, width and
			// height arguments do not reach it.
			imageEngine.setResolusion(resolution);
			imageEngine.drawImage(g, imageObserver, dsField);
		}
	}

	/**
	 * Draws a red cross when there is no image.
	 */
	private void drawPlaceholder(Graphics g, int x, int y) {
		g.setColor(Color.red);
		g.drawLine(x, y, x + 10, y + 10);
		g.drawLine(x + 10, y, x, y + 10);
	}



	public ImageResource getImageResource() {
		return imageResource;
	}
	public boolean isConstraintProportion() {
		return constraintProportion;
	}

	public void setConstraintProportion(boolean b) {
		this.constraintProportion = b;
	}
	public boolean isFromURL() {
		return fromUrl;
	}

	public void setFromURL(boolean b) {
		this.fromUrl = b;
	}

	public boolean isOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize(boolean originalSize) {
		this.originalSize = originalSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}

	/**
	 * image and imageType are taken from the resource so locate can lay it out when fromUrl skips
	 * decoding.
	 */
	public void setImageResource(ImageResource imageResource){
		this.imageResource = imageResource;
		this.image = imageResource.getImage();
		this.imageType = imageResource.getImageType();
	}
	
	public String getAlt(){
		return RenderUtil.getStringPropertyByName(dsField,"Alt");
	}
	
	public Dimension getdrawSize(){
		return this.drawSize;
	}
	
	public void setRender(Dimension size){
		this.drawSize = size;
	}

	public float getMaxRatio(){
		return this.maxRatio;
	}
	
	public void setMaxRatio(float value){
		this.maxRatio = value;
	}
	
	public int getScaleMode(){
		return this.scaleMode;
	}
	
	public void setScaleMode(int scaleMode){
		this.scaleMode = scaleMode;
	}
	

	public int getImageType(){
		return this.imageType;
	}
}
