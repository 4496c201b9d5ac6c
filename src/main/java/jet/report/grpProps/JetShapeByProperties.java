/*
 * Declares shape-by settings as named properties of a JetObject: a shape name, a pattern name, a
 * customised flag, and parallel key and value vectors. The getters return each property's current
 * value, and toMemberMappingTable turns the two vectors into a lookup table.
 */
package jet.report.grpProps;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;

public class JetShapeByProperties {
	public JetString shapeName;
	public JetString patternName;
	public JetBoolean isCustomized;
	public JetVector memberKeys;
	public JetVector memberVals;
	

	public JetShapeByProperties(JetObject jobj) {
		shapeName = new JetString(jobj, "ShapeName");
		shapeName.enableAllChangeBys(false);
		patternName = new JetString(jobj, "PatternName");
		patternName.enableAllChangeBys(false);
		
		memberKeys = new JetVector(jobj, "MemberKeys");
		memberVals = new JetVector(jobj, "MemberValues");
		
		isCustomized = new JetBoolean(jobj, "IsCustomized", false);
		isCustomized.enableAllChangeBys(false);
	}
	
	/**
	 * Registers five names with consecutive indices starting at the map's current size and returns
	 * the new size. On an empty map ShapeName gets 0 and IsCustomized gets 4, and 5 is returned.
	 */
	public static int fillIndecialMap(HashMap indexMap){
		int tableStartInd = indexMap.size();
		
		indexMap.put("ShapeName", tableStartInd++);
		indexMap.put("PatternName", tableStartInd++);
		indexMap.put("MemberKeys", tableStartInd++);
		indexMap.put("MemberValues", tableStartInd++);
		
		indexMap.put("IsCustomized", tableStartInd++);
		
		return indexMap.size();
	}
	
	public PropValueInfo getUsedShapeNameValue(){
		return shapeName.getCurrentValue();
	}
	
	public PropValueInfo getUsedPatternNameValue(){
		return patternName.getCurrentValue();
	}
	
	public PropValueInfo isUseCustomizedSetting(){
		return isCustomized.getCurrentValue();
	}
	
	public Map toMemberMappingTable(){
		Vector mkv = memberKeys.get();
		Vector mvv = memberVals.get();
		// Pairs entries by position up to the shorter vector's length. Each key and value is
		// stored as String.valueOf of its element, and a repeated key keeps its last value.
		int sz = Math.min(mkv.size(), mvv.size());
		Map mmap = new Hashtable(sz);
		for(int i = 0; i < sz; i++){
			mmap.put(String.valueOf(mkv.get(i)), String.valueOf(mvv.get(i)));
		}
		
		return mmap;
	}
}
