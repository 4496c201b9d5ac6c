package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNames;

/**
 * This class encapsulates the list renderer template.
 */

public class JetRptListRender extends JetRptRenderer {

	/**
	 * Indicates the direction of the text in the list HTML.
	 */
	private final static int Dir = 1;

	/**
	 * Indicates whether the select box is disabled.
	 */
	private final static int Disabled = 2;

	/**
	 * Indicates whether the select box allows multiple options to be selected.
	 */
	private final static int Multiple = 3;

	/**
	 * Defines the select Box HTML name
	 */
	private final static int Name = 4;

	/**
	 * Indicates the number of options that will be visible.
	 */
	private JetNumber size;

	/**
	 * The web value of the list.
	 */
	protected JetString webValue;

	/**
	 * Indicates whether the list value is from the db.
	 */
	protected JetBoolean valueFromDB;

	/**
	 * The selected values vector of the list.
	 */
	private JetVector selectedValues;

	/**
	 * Defines the select Box HTML name.
	 */
	private JetString name;

	/**
	 * Defines the list HTML tabindex.
	 */
	private JetNumber tabIndex;

	/**
	 * Defines the list HTML selected.
	 */
	private JetString selected;

	/**
	 * The multiple setting of the list.
	 */
	private JetBoolean multiple;

	/**
	 * The disabled setting of the list.
	 */
	private JetBoolean disabled;

	/**
	 * Indicates the HTML list title property.
	 */
	private JetString title;

	/**
	 * Indicates the HTML list dir property.
	 */
	private JetString dir;

	/**
	 * Indicates whether use the runtime selected list value.
	 */
	protected JetBoolean useRuntimeSelected;

	/**
	 * The constructor of JetRptListRender.
	 */
	public JetRptListRender() {
		super(13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54);
		// Size starts at 2 visible options; the other HTML attributes here are created without an
		// explicit default.
		this.size = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Size), 2);
		this.name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
		this.tabIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
		this.selected = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Selected));
		this.multiple = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Multiple));
		this.disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled));
		this.title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));
		this.dir = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Dir));
		this.webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue), "");
		// List values come from the database unless changed, and the runtime selection is off at
		// first.
		this.valueFromDB = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ValueFromDB), true);
		this.selectedValues = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SelectedValues));
		this.useRuntimeSelected = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.UseRuntimeSelected), false);
	}

	/**
	 * Get the render type of the list renderer.
	 * 
	 * @return int The render type.
	 */
	@Override
	public int getRenderType() {
		return 8;
	}

	/**
	 * Returns instance prefix.
	 * 
	 * @return string instance prefix.
	 */
	@Override
	public String getInstancePrefix() {
		return "RenderList";
	}

	/**
	 * One map per class, built on first use and shared by every instance; callers all get the same
	 * object, so edits to it affect every list renderer.
	 */
	private static HashMap indecialCache = null;

	@Override
	public HashMap getIndecialMap() {
		if (indecialCache == null) {
			// The second null check inside the lock keeps two threads that both found null from
			// each building a map.
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap idcMap = new HashMap();
					HashMap base_Idc_Map = super.getIndecialMap();
					idcMap.putAll(base_Idc_Map);
					// Twelve keys are numbered on from the parent map size, without a break at the
					// blank line. With a parent map of 30 entries, SelectedValues is 30 and Name
					// is 41. Inserting or moving a key shifts every later index.
					int defaultCount = base_Idc_Map.size();

					idcMap.put("SelectedValues", Integer.valueOf(defaultCount++));
					idcMap.put("Disabled", Integer.valueOf(defaultCount++));
					idcMap.put("Multiple", Integer.valueOf(defaultCount++));
					idcMap.put("WebValue", Integer.valueOf(defaultCount++));
					idcMap.put("Selected", Integer.valueOf(defaultCount++));
					idcMap.put("ValueFromDB", Integer.valueOf(defaultCount++));
					idcMap.put("UseRuntimeSelected", Integer.valueOf(defaultCount++));

					idcMap.put("rTitle", Integer.valueOf(defaultCount++));
					idcMap.put("TabIndex", Integer.valueOf(defaultCount++));
					idcMap.put("Size", Integer.valueOf(defaultCount++));
					idcMap.put("Dir", Integer.valueOf(defaultCount++));
					idcMap.put("Name", Integer.valueOf(defaultCount++));

					indecialCache = idcMap;
				}
			}
		}
		return indecialCache;
	}
}
