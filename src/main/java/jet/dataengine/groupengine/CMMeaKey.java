/*
 * Hash key for a measure, made of group index, measure index, a measure name compared without
 * regard to case, and an optional Vector of sub-keys compared only when this key has one; meaName
 * must not be null.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

public class CMMeaKey {
	private int groupIndex = -1;
	private String meaName = null;
	private Vector subKeys = null;
	private int meaIndex = -1;
	
	CMMeaKey(int groupIndex, String meaName, Vector subKeys, int meaIndex){
		this.groupIndex = groupIndex;
		this.meaName = meaName;
		this.subKeys = subKeys;
		this.meaIndex = meaIndex;
	}
	
	public boolean equals(Object o){
		CMMeaKey tmp = (CMMeaKey) o;
		
		if (subKeys != null) {
			if (groupIndex == tmp.groupIndex && meaName.equalsIgnoreCase(tmp.meaName) &&
					(subKeys.equals(tmp.subKeys)) && meaIndex == tmp.meaIndex) {
				return true;
			}
			else 
				return false;
		}
		else {
			if (groupIndex == tmp.groupIndex && meaName.equalsIgnoreCase(tmp.meaName)&& meaIndex == tmp.meaIndex) {
				return true;
			}
			else
				return false;
		}
	}
	
	public int hashCode(){
		if (subKeys != null) {
			return 13 * meaIndex + 17 * subKeys.hashCode() + (31 * groupIndex + caseInsensitiveHash(meaName));
		}
		else {
			return 13 * meaIndex + (31 * groupIndex + caseInsensitiveHash(meaName));
		}
	}
	
	/**
	 * Folds each char through toUpperCase then toLowerCase, the same folding equalsIgnoreCase
	 * applies per char, so names equal under it hash alike; "Ab" and "AB" both give 31*97+98 =
	 * 3105.
	 */
	private static int caseInsensitiveHash(String s){
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}
}
