/*
 * Defines the text-area renderer. Its constructor passes sixteen event codes to the base class,
 * which isSupportEventType later scans, and then creates the renderer's properties, each built
 * with this renderer as owner and a name from PropertyNames. getRenderType returns 5, the code
 * RptRenderFactory maps to this class, and getIndecialMap returns a cached name-to-index table
 * that all instances share.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNames;

/**
 * Title:        Jet Report
 */
public class JetRptTextAreaRender extends JetRptRenderer{
	//added attributes
	protected JetString webValue;
	protected JetBoolean valueFromDB;
	/**
	 * These three are field initializers, so Java runs them after the base constructor has called
	 * removePropertiesAndGroups and before the constructor body below.
	 */
	private JetNumber CharactorWidth = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.CharactorWidth), 20);
	private JetNumber NumberLines = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.NumberLines), 0);
	private JetBoolean Autowarp = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Autowarp), false);

	//other attributes
	private JetString name;
	private JetBoolean disabled;
	private JetNumber tabIndex;
	private JetString dir;
	private JetString title;
	private JetString alt;
	private JetBoolean readOnly;
	private JetNumber size;
	public JetNumber maxlength;
	public JetBoolean checked;
	public JetString accesskey;
	public JetString src, usemap;


	public JetRptTextAreaRender() {
		// These are the text field's event codes plus 70; isSupportEventType checks against
		// exactly this list.
		super(13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 70, 71);
		webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue), "");
		valueFromDB = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ValueFromDB), true);

		name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
		disabled = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.Disabled));
		tabIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
		dir = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Dir));
		title = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.rTitle));
		alt = new JetString(this,PropertyNames.getDefinitionName(PropertyNames.Alt));
		readOnly = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ReadOnly));
		maxlength = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Maxlength), 20);
		checked = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Checked));
		accesskey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Accesskey));
		src = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Src));
		usemap = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Usemap));
		size = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Size));
}

	/**
	 * get the renderer's type
	 * @return int
	 */
	public int getRenderType() {
		// equalAs compares this value first, so a text area never equals a renderer of another
		// type.
		return 5;
	}

	//it must be implemented by sub-class
	public String getInstancePrefix(){
		return "RenderTextArea";
	}

	/**
	 * Static, so every text-area instance shares this one table, and each call returns the same
	 * map object.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					// The base getIndecialMap returns a new empty map, so index starts at 0.
					HashMap supperMap = super.getIndecialMap();
					map.putAll(supperMap);
					int index = supperMap.size();
					// Indexes follow insertion order, from CharactorWidth 0 through Maxlength 1
					// and Src 2 to Name 17, giving 18 entries. Moving or inserting a line shifts
					// every later index.
					map.put("CharactorWidth", index ++);
					map.put("Maxlength", index ++);
					map.put("Src", index ++);
					map.put("Disabled", index ++);
					map.put("Checked", index ++);
					map.put("Autowarp", index ++);
					map.put("ReadOnly", index ++);
					map.put("WebValue", index ++);
					map.put("ValueFromDB", index ++);
					map.put("Accesskey", index ++);
					map.put("NumberLines", index ++);
					map.put("rTitle", index ++);
					map.put("TabIndex", index ++);
					map.put("Usemap", index ++);
					map.put("Size", index ++);
					map.put("Alt", index ++);
					map.put("Dir", index ++);
					map.put("Name", index ++);
					// The field is assigned only after the map is complete, so it never holds a
					// partly filled table.
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

}
