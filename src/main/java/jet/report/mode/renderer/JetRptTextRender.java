package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNames;

/**
 *<pre>
 *Title:		Jet Report
 * Description:	Html Render:Text.
 *
 *						class		<properties> 					<vector>
 *						---------------------------------------------------
 *						Text		rTitle							DispTextInfo
 *
 *</pre>
 */
public class JetRptTextRender extends JetRptRenderer{
	//added attributes
	private JetString DispTextInfo = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DispTextInfo));

	private JetString title;

	/**
	 * RenderHtml Text's Constructor
	 */
	public JetRptTextRender() {

		// Order in this list does not matter, since isSupportEventType scans all entries.
		super(13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54);
		this.DispTextInfo.setEditFlag(3);
		title = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.rTitle));
		// RptRenderFactory also marks this property as auto value after construction.
		this.title.setEnableAutoValue(true);//Default is set title's pre.attr. as automatic-value.

	}

	/**
	 * get the renderer's type
	 * @return int
	 */
	public int getRenderType() {
		// Must stay 0, matching the case in RptRenderFactory that builds this class.
		return 0;
	}

	//it must be implemented by sub-class
	public String getInstancePrefix(){
		return "RenderText";
	}

	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap supperMap = super.getIndecialMap();
					map.putAll(supperMap);
					// With the empty base map, rTitle is 0 and DispTextInfo is 1.
					int index = supperMap.size();
					map.put("rTitle", index ++);
					map.put("DispTextInfo", index ++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
