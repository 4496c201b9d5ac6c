/*
 * Defines the radio button renderer's property set. The constructor binds sixteen typed properties
 * to this renderer through PropertyNames. getIndecialMap appends sixteen matching keys to the
 * superclass's name-to-index map, computing the result once and caching it for all instances.
 * getRenderType and getInstancePrefix return fixed identifiers for this renderer kind.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;

/**
 *This class encapsulates the radio button renderer template.
 */
public class JetRptRadioBtnRender extends JetRptRenderer {
	private JetUnitNumber iconRadio;
	private JetBoolean checkCondition;
	/**
	 * webValue and valueFromDB are protected and readonly through size are public, so code outside
	 * this class can read or replace those property objects directly.
	 */
	protected JetString webValue;
	protected JetBoolean valueFromDB;
	private JetString name;
	private JetBoolean disabled;
	private JetNumber tabIndex;
	private JetString dirValue;
	private JetString title;
	private JetString alt;
	public JetBoolean readonly;
	public JetString accesskey;
	public JetNumber maxlength;
	public JetString src;
	public JetString usemap;
	public JetNumber size;

	/**
	 * The constructor of RadioBtnRender.
	 */
	public JetRptRadioBtnRender() {
		// This is the same code list that the list renderer passes to the superclass.
		super(13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54);

		this.iconRadio = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.IconRadio));
		// IconRadio is built without a default and then set to 20, so every new radio renderer
		// starts with that value.
		this.iconRadio.set(20);
		this.checkCondition = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Check_Condition));
		this.webValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.WebValue), "");
		// The web value starts empty and valueFromDB starts true, the same defaults the list
		// renderer gives these two properties.
		this.valueFromDB = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ValueFromDB), true);
		// The properties from here on get no explicit default and keep whatever their constructors
		// give them.
		this.name = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Name));
		this.disabled = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Disabled));
		this.tabIndex = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.TabIndex));
		this.dirValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Dir));
		this.title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));
		this.alt = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Alt));
		this.readonly = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ReadOnly));
		this.accesskey = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Accesskey));
		this.maxlength = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Maxlength));
		this.src = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Src));
		this.usemap = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Usemap));
		this.size = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Size));
	}

	/**
	 * Get the render type of the radio button renderer.
	 * 
	 * @return int The render type.
	 */
	@Override
	public int getRenderType() {
		return 7;
	}

	/**
	 * Returns instance prefix.
	 * 
	 * @return string instance prefix.
	 */
	@Override
	public String getInstancePrefix() {
		return "RenderRadioButton";
	}

	/**
	 * This field is shared by every instance of this class and stays null until the first
	 * getIndecialMap call fills it.
	 */
	private static HashMap indecialCache = null;

	@Override
	public HashMap getIndecialMap() {
		// The null check happens outside the lock and again inside it, so the map is built by one
		// thread and later calls skip locking.
		if (indecialCache == null) {
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap idcMap = new HashMap();
					HashMap base_Idc_Map = super.getIndecialMap();
					idcMap.putAll(base_Idc_Map);

					// Keys are numbered from the superclass map's size. With 20 base entries,
					// Maxlength gets 20 and Name, the sixteenth key, gets 35. Moving a line
					// renumbers every key after it.
					int defaultCount = base_Idc_Map.size();
					idcMap.put("Maxlength", Integer.valueOf(defaultCount++));
					idcMap.put("IconRadio", Integer.valueOf(defaultCount++));
					idcMap.put("Src", Integer.valueOf(defaultCount++));
					idcMap.put("Disabled", Integer.valueOf(defaultCount++));
					idcMap.put("ReadOnly", Integer.valueOf(defaultCount++));
					idcMap.put("Check_Condition", Integer.valueOf(defaultCount++));
					idcMap.put("WebValue", Integer.valueOf(defaultCount++));
					idcMap.put("ValueFromDB", Integer.valueOf(defaultCount++));
					idcMap.put("Accesskey", Integer.valueOf(defaultCount++));
					idcMap.put("rTitle", Integer.valueOf(defaultCount++));
					idcMap.put("TabIndex", Integer.valueOf(defaultCount++));
					idcMap.put("Usemap", Integer.valueOf(defaultCount++));
					idcMap.put("Size", Integer.valueOf(defaultCount++));
					idcMap.put("Alt", Integer.valueOf(defaultCount++));
					idcMap.put("Dir", Integer.valueOf(defaultCount++));
					idcMap.put("Name", Integer.valueOf(defaultCount++));

					indecialCache = idcMap;
				}
			}
		}
		return indecialCache;
	}
}
