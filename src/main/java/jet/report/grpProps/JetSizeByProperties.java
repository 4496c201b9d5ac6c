/*
 * Holds a single zoom property on a JetObject, defaulting to 100 with its change-by options off.
 * It registers that name at the map's next index and returns its current value.
 */
package jet.report.grpProps;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;

public class JetSizeByProperties {
	public JetNumber zoom;
	

	public JetSizeByProperties(JetObject jobj) {
		zoom = new JetNumber(jobj, "Zoom", 100);
		zoom.enableAllChangeBys(false);
	}
	
	public static int fillIndecialMap(HashMap indexMap){
		int tableStartInd = indexMap.size();
		indexMap.put("Zoom", tableStartInd++);
		
		return indexMap.size();
	}
	
	public PropValueInfo getZoomInPercentValue(){
		return zoom.getCurrentValue();
	}
	
}
