package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;

/**
 * This class provides persistence for the image button properties.
 */
public class JetRptImageBtnRender extends JetRptButtonRender {

	/**
	 * The button type of the image button.
	 */
	protected JetEnumeration btnType;

	/**
	 * The media type of the image button.
	 */
	private JetEnumeration mediaType;
	/**
	 * The image display width of the image button.
	 */
	private JetUnitNumber displayWidth;
	
	/**
	 * The image display height of the image button.
	 */
	private JetUnitNumber displayHeight;

	/**
	 * Indicate whether use the original size of the image for display.
	 */
	private JetBoolean originalSize;
	
	/**
	 * Indicate whether constrain the proportion while the size is changed.
	 */
	private JetBoolean constrainProportion;

	/**
	 * Indicate whether the image is loaded from a URL.
	 */
	private JetBoolean fromUrl;
	/**
	 * The source of the image.
	 */
	private JetImgProperty src;
	
	/**
	 * The image scaling mode.
	 */
	private JetEnumeration scalingMode;
	
	/**
	 * The maximum ratio of the image for scaling.
	 */
	private JetDoubleNumber maxScalingRatio;

	/**
	 * The constructor of JetRptImageBtnRender.
	 */
	public JetRptImageBtnRender() {
		// Every property is created against this renderer with its starting value; the
		// enumerations get their initial selections only after all of them exist.
		super();
		displayWidth = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Image_Display_Width), 0);
		displayHeight = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Image_Display_Height), 0);
		originalSize = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Original_Size), true);
		constrainProportion = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Constrain_Proportion), false);
		fromUrl = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.FromURL), false);
		src = new JetImgProperty(this, PropertyNames.getDefinitionName(PropertyNames.Src));
		btnType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.ImgBtnType), 50);
		scalingMode = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.ScalingMode), 86);
		maxScalingRatio = new JetDoubleNumber(this, PropertyNames.getDefinitionName(PropertyNames.MaxScalingRatio), -1);
		mediaType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.MediaType), 69);
		
		// These set calls must follow the constructor calls above, or they would run on null
		// fields.
		this.btnType.set(Integer.valueOf(0));
		this.scalingMode.set(Integer.valueOf(1));
		this.mediaType.set(Integer.valueOf(2));
	}

	/**
	 * Get the render type of the image button renderer.
	 * 
	 * @return int The render type.
	 */
	@Override
	public int getRenderType() {
		return 10;
	}

	/**
	 * Returns instance prefix.
	 * 
	 * @return string instance prefix.
	 */
	@Override
	public String getInstancePrefix() {
		return "RenderImageButton";
	}

	/**
	 * One map per class, built on first use and shared by every instance; callers get the same
	 * object each time, so a change to it is seen everywhere.
	 */
	private static HashMap indecialCache = null;

	@Override
	public HashMap getIndecialMap() {
		// Indices continue after the parent's. The first new key gets the parent map size and each
		// following key the next number. With a parent map of 20 entries, MaxScalingRatio is 20
		// and MediaType is 28. Reordering or inserting a key shifts every later index.
		if (indecialCache == null) {
			// The second null check inside the lock stops two threads that both saw null from
			// building the map twice.
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap idcMap = new HashMap();
					HashMap base_Idc_Map = super.getIndecialMap();
					idcMap.putAll(base_Idc_Map);
					int defaultCount = base_Idc_Map.size();
					
					idcMap.put("MaxScalingRatio", Integer.valueOf(defaultCount++));
					idcMap.put("FromURL", Integer.valueOf(defaultCount++));
					idcMap.put("Constrain_Proportion", Integer.valueOf(defaultCount++));
					idcMap.put("ImgBtnType", Integer.valueOf(defaultCount++));
					idcMap.put("ScalingMode", Integer.valueOf(defaultCount++));
					idcMap.put("Image_Display_Width", Integer.valueOf(defaultCount++));
					idcMap.put("Original_Size", Integer.valueOf(defaultCount++));
					idcMap.put("Image_Display_Height", Integer.valueOf(defaultCount++));
					idcMap.put("MediaType", Integer.valueOf(defaultCount++));
										
					indecialCache = idcMap;
				}
			}
		}
		return indecialCache;
	}

}
