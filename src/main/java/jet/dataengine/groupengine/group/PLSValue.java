/*
 * Holds one resolved PLS value with its cascade flag and the group level it came from, for
 * PLSTool's ancestor lookups.
 */
package jet.dataengine.groupengine.group;

class PLSValue{
	private String value = null;
	private boolean cascade = false;
	private int level = -1;
	
	PLSValue (String value, boolean cascade, int level) {
		this.value = value;
		this.cascade = cascade;
		this.level = level;
	}
	
	String getValue() {
		return this.value;
	}
	
	boolean getCascade() {
		return this.cascade;
	}
	
	int getLevel(){
		return level;
	}
}
