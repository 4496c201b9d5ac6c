/*
 * Defines the text-field renderer. It differs from the text area by having a TextFieldType
 * enumeration, no NumberLines or Autowarp, and no event code 70. Most properties come from field
 * initializers, which run after the base constructor's removePropertiesAndGroups and before the
 * constructor body, where webValue and valueFromDB are created last. getRenderType returns 4,
 * matching RptRenderFactory, and getIndecialMap caches a static name-to-index table.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

/**
 * Title:        Jet Report
 */
public class JetRptTextFieldRender extends JetRptRenderer{
	//added attributes
	private JetNumber CharactorWidth = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.CharactorWidth), 5);
	/**
	 * Built here with 95. The constructor body later calls set with 0 on this same object, because
	 * field initializers run first.
	 */
	private JetEnumeration TextFieldType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.TextFieldType), 95);
	protected JetString webValue;
	protected JetBoolean valueFromDB;

	//other attributes
	private JetString name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
	private JetBoolean readOnly = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ReadOnly));
	private JetBoolean disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled));
	private JetNumber tabIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
	private JetString dir = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Dir));
	private JetString title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));
	private JetString alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt));
	private JetNumber maxlength = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Maxlength), 15);
	public JetBoolean checked = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Checked));
	public JetString accesskey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Accesskey));
	public JetString src= new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Src));
	public JetString usemap = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Usemap));
	public JetNumber size = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Size));

	public JetRptTextFieldRender() {
		// Fifteen event codes, the same as the text-area list without 70.
		super(13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 71);
		webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue), "");
		valueFromDB = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ValueFromDB), true);
		TextFieldType.set(Integer.valueOf(0));
	}

	/**
	 * get the renderer's type
	 * @return int
	 */
	public int getRenderType() {
		// equalAs compares this first, and RptRenderFactory creates this class for code 4.
		return 4;
	}

	//it must be implemented by sub-class
	public String getInstancePrefix(){
		return "RenderTextField";
	}

	/**
	 * Static, so one table is shared by all text-field instances, built at most once, and returned
	 * as the same map on each call.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap supperMap = super.getIndecialMap();
					map.putAll(supperMap);
					// The base getIndecialMap returns an empty map, so numbering starts at 0.
					int index = supperMap.size();
					// Order sets the indexes: CharactorWidth 0, Maxlength 1, Src 2, Disabled 3,
					// TextFieldType 4, and so on to Name 16, for 17 entries in all. Changing the
					// order shifts every later index.
					map.put("CharactorWidth", index ++);
					map.put("Maxlength", index ++);
					map.put("Src", index ++);
					map.put("Disabled", index ++);
					map.put("TextFieldType", index ++);
					map.put("Checked", index ++);
					map.put("ReadOnly", index ++);
					map.put("WebValue", index ++);
					map.put("ValueFromDB", index ++);
					map.put("Accesskey", index ++);
					map.put("rTitle", index ++);
					map.put("TabIndex", index ++);
					map.put("Usemap", index ++);
					map.put("Size", index ++);
					map.put("Alt", index ++);
					map.put("Dir", index ++);
					map.put("Name", index ++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
