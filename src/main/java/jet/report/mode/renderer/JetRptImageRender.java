/*
 * Defines the image renderer's property set. The constructor creates fourteen typed properties
 * bound to this renderer and sets starting values for media type and scaling mode. getRenderType
 * and getInstancePrefix return fixed identifiers. getIndecialMap extends the superclass's
 * name-to-index map, building it once and sharing it across instances.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;

/**
 *This class encapsulates the image renderer template.
 */
public class JetRptImageRender extends JetRptRenderer {

	private JetUnitNumber displayHeight;
	private JetUnitNumber displayWidth;
	private JetString alt;
	private JetBoolean originalSize;
	private JetBoolean constrainProportion;
	private JetBoolean fromUrl;
	private JetString name;
	private JetImgProperty src;
	private JetString useMap;
	private JetEnumeration mediaType;
	private JetEnumeration scalingMode;
	private JetDoubleNumber maxScalingRatio;
	private JetNumber rotation;
	private JetString title;

	/**
	 * The constructor of JetRptImageRender.
	 */
	public JetRptImageRender() {
		// This code list is the same as the list and radio renderers' lists except that 16 is
		// absent.
		super(13, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54);
		this.displayHeight = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Image_Display_Height), 0);
		this.displayWidth = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.Image_Display_Width), 0);
		this.alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt), "");
		this.originalSize = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Original_Size), true);
		// Constrain proportion starts as true here, while the image button renderer starts it as
		// false.
		this.constrainProportion = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Constrain_Proportion), true);
		this.fromUrl = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.FromURL), false);
		this.mediaType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.MediaType), 69);
		this.name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name), "");
		this.src = new JetImgProperty(this, PropertyNames.getDefinitionName(PropertyNames.Src));
		this.useMap = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.useMap), "");
		this.scalingMode = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.ScalingMode), 86);
		this.maxScalingRatio = new JetDoubleNumber(this, PropertyNames.getDefinitionName(PropertyNames.MaxScalingRatio), -1);
		// Rotation is named by the literal "Rotation" rather than through PropertyNames, and the
		// same literal is its key in getIndecialMap.
		this.rotation = new JetNumber(this, "Rotation", 0);
		this.title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));

		// These set calls run after every property exists, so media type and scaling mode end
		// construction holding 2 and 1.
		this.mediaType.set(Integer.valueOf(2));
		this.scalingMode.set(Integer.valueOf(1));
	}

	/**
	 * Get the render type of the image renderer.
	 * 
	 * @return int The render type.
	 */
	@Override
	public int getRenderType() {
		return 3;
	}

	/**
	 * Returns instance prefix.
	 * 
	 * @return string instance prefix.
	 */
	@Override
	public String getInstancePrefix() {
		return "RenderImage";
	}

	/**
	 * This field is shared by every instance of this class and stays null until the first
	 * getIndecialMap call fills it.
	 */
	private static HashMap indecialCache = null;

	@Override
	public HashMap getIndecialMap() {
		// The null check happens once outside the lock and again inside it, so only one thread
		// builds the map and later calls return the cached map without locking.
		if (indecialCache == null) {
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap idcMap = new HashMap();
					HashMap base_Idc_Map = super.getIndecialMap();
					idcMap.putAll(base_Idc_Map);

					// Numbering continues from the base map's size. With 20 base entries, FromURL
					// gets 20, Src gets 21 and Name, the fourteenth key, gets 33. Reordering these
					// lines shifts every later index.
					int defaultCount = base_Idc_Map.size();
					idcMap.put("FromURL", Integer.valueOf(defaultCount++));
					idcMap.put("Src", Integer.valueOf(defaultCount++));
					idcMap.put("useMap", Integer.valueOf(defaultCount++));
					idcMap.put("ScalingMode", Integer.valueOf(defaultCount++));
					idcMap.put("Rotation", Integer.valueOf(defaultCount++));
					idcMap.put("Image_Display_Height", Integer.valueOf(defaultCount++));
					idcMap.put("MediaType", Integer.valueOf(defaultCount++));
					idcMap.put("MaxScalingRatio", Integer.valueOf(defaultCount++));
					idcMap.put("rTitle", Integer.valueOf(defaultCount++));
					idcMap.put("Constrain_Proportion", Integer.valueOf(defaultCount++));
					idcMap.put("Alt", Integer.valueOf(defaultCount++));
					idcMap.put("Image_Display_Width", Integer.valueOf(defaultCount++));
					idcMap.put("Original_Size", Integer.valueOf(defaultCount++));
					idcMap.put("Name", Integer.valueOf(defaultCount++));
					indecialCache = idcMap;
				}
			}
		}
		return indecialCache;
	}

}
