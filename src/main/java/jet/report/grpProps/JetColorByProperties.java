/*
 * Declares an element's colour-by settings as named properties of the given JetObject. These are a
 * base colour, a transparency defaulting to 100, a pattern name, reverse and customised flags,
 * custom gradient start and end colours, and parallel key and value vectors. Each property except
 * the two vectors has its change-by options switched off. fillIndecialMap registers the same nine
 * names with consecutive indices, the getters return each property's current value, and
 * toMemberMappingTable pairs the two vectors into a lookup table.
 */
package jet.report.grpProps;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;

public class JetColorByProperties {
	public JetColor groundColor;
	public JetNumber transparency;
	public JetString patternName;
	public JetBoolean isReverse;
	public JetBoolean isCustomized;
	/**
	 * Index 0 holds the custom gradient start colour and index 1 the end colour; the constructor
	 * fills both slots.
	 */
	public JetColor[] cusGadientClrs = new JetColor[2];
	public JetVector memberKeys;
	public JetVector memberVals;

	public JetColorByProperties(JetObject jobj) {
		groundColor = new JetColor(jobj, "Color", null, true);
		groundColor.enableAllChangeBys(false);
		transparency = new JetNumber(jobj, "Transparency", 100);
		transparency.enableAllChangeBys(false);
		patternName = new JetString(jobj, "PatternName");
		patternName.enableAllChangeBys(false);
		isReverse = new JetBoolean(jobj, "IsReverse", false);
		isReverse.enableAllChangeBys(false);
		isCustomized = new JetBoolean(jobj, "IsCustomized", false);
		isCustomized.enableAllChangeBys(false);
		
		cusGadientClrs[0] = new JetColor(jobj, "CusGradientStartColor", null, true);
		cusGadientClrs[0].enableAllChangeBys(false);
		cusGadientClrs[1] = new JetColor(jobj, "CusGradientEndColor", null, true);
		cusGadientClrs[1].enableAllChangeBys(false);
		
		
		memberKeys = new JetVector(jobj, "MemberKeys");
		memberVals = new JetVector(jobj, "MemberValues");
	}
	
	/**
	 * Gives the nine names consecutive indices starting at the map's current size and returns the
	 * new size, so calls can be chained. On an empty map Color gets 0 and MemberValues gets 8, and
	 * 9 is returned. If a name is already a key, its index is replaced and the size grows by less
	 * than nine.
	 */
	public static int fillIndecialMap(HashMap indexMap){
		int tableStartInd = indexMap.size();
		
		indexMap.put("Color", tableStartInd++);
		indexMap.put("Transparency", tableStartInd++);
		indexMap.put("PatternName", tableStartInd++);
		indexMap.put("IsReverse", tableStartInd++);
		indexMap.put("IsCustomized", tableStartInd++);
		indexMap.put("CusGradientStartColor", tableStartInd++);
		indexMap.put("CusGradientEndColor", tableStartInd++);
		indexMap.put("MemberKeys", tableStartInd++);
		indexMap.put("MemberValues", tableStartInd++);
		
		return indexMap.size();
	}
	
	public PropValueInfo getDefaultColorValue(){
		return groundColor.getCurrentValue();
	}
	
	public PropValueInfo getTransparencyInPercentValue(){
		return transparency.getCurrentValue();
	}
	
	public PropValueInfo getUsedPatternNameValue(){
		return patternName.getCurrentValue();
	}
	
	public PropValueInfo isReverseIfGradient(){
		return isReverse.getCurrentValue();
	}
	
	public PropValueInfo isUseCustomizedSetting(){
		return isCustomized.getCurrentValue();
	}
	
	public Object getMemberMapping(){
		// TODO add impl
		throw new UnsupportedOperationException("DIDN'T IMPLEEMENT");
	}

	public PropValueInfo getCustomiedGradientStartColorValue() {
		return cusGadientClrs[0].getCurrentValue();
	}
	
	public PropValueInfo getCustomiedGradientEndColorValue() {
		return cusGadientClrs[1].getCurrentValue();
	}
	
	public Map toMemberMappingTable(){
		Vector mkv = memberKeys.get();
		Vector mvv = memberVals.get();
		// Pairs keys and values by position and drops the extra entries of the longer vector: keys
		// [A, B, C] with values [1, 2] give {A=1, B=2}. Each element is stored through
		// String.valueOf, so a null element becomes the string "null", and a repeated key keeps
		// its last paired value.
		int sz = Math.min(mkv.size(), mvv.size());
		Map mmap = new Hashtable(sz);
		for(int i = 0; i < sz; i++){
			mmap.put(String.valueOf(mkv.get(i)), String.valueOf(mvv.get(i)));
		}
		
		return mmap;
	}
}
