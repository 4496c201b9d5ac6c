/*
 * Holds runtime options that are compared as a value: a high-precision flag, an export style group
 * and a layout type. Equality is checked against any RuntimeInfo through its getters, and an empty
 * style group counts the same as null. Two factories build a default instance or a copy of any
 * RuntimeInfo.
 */
package jet.util;

import jet.log.JRLogger;

public class EngineRuntimeInfo implements RuntimeInfo {
	private static JRLogger LOG = JRLogger.getLogger(EngineRuntimeInfo.class.getName());
	
	private boolean highPrecision = false;
	
	private String exportStyleGroup = null;
	private int layoutType = 1; 
	
	private static final boolean ENABLED = true;
	
	public EngineRuntimeInfo(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}
	
	public EngineRuntimeInfo() {
	}
	
	public void setExportStyleGroup(String exportStyleGroup) {
		this.exportStyleGroup = exportStyleGroup;
	}
	
	public String getExportStyleGroup() {
		if (!ENABLED) {
			return null;
		}
		// An empty group is reported as null, so equals and toString treat "" and null as the same
		// value.
		return "".equals(exportStyleGroup) ? null : exportStyleGroup; 
	}
	
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}
	
	public int getLayoutType() {
		return layoutType;
	}
	
	private boolean valuesEqual(Object obj1, Object obj2) {
		return obj1 != null ? obj1.equals(obj2) : obj2 == null;
	}
	
	/**
	 * Accepts any RuntimeInfo, not only this class, and reads the other side through its getters.
	 */
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof RuntimeInfo)) {
			return false;
		}
		
		RuntimeInfo that = (RuntimeInfo) other;
		if (highPrecision != that.isHighPrecision()) {
			return false;
		}
		if (layoutType != that.getLayoutType()) {
			return false;
		}
		if (!valuesEqual(getExportStyleGroup(), that.getExportStyleGroup())) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		// Mixes the fields in a fixed order: for the default instance h1 is 0, giving 0, then
		// 31*0+1 = 1, then 31*1+0 = 31. The raw group field is used here, but "" hashes to 0 just
		// like null, so this stays consistent with equals.
		final int PRIME = 31;
		int result = 0;
		int h1 = highPrecision ? 0 : 1;
		result = PRIME * result + h1;
		result = PRIME * result + layoutType;
		int h2 = exportStyleGroup == null ? 0 : exportStyleGroup.hashCode();
		result = PRIME * result + h2;
		
		return result;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("highPrecision: ").append(highPrecision ? "true " : "false ");
		sb.append("exportStyleGroup: ").append(getExportStyleGroup());
		sb.append(" layoutType: ").append(layoutType);
		
		return sb.toString();
	}
	
	static private final String DEFAULT_EXPORT_STYLE_GROUP = null;

	

	/**
	 * Differs from the no-argument constructor only by turning high precision on; the group stays
	 * null and the layout type stays 1.
	 */
	public static EngineRuntimeInfo createDefaultRuntimeInfo() {
		EngineRuntimeInfo ri = new EngineRuntimeInfo();
		ri.setHighPrecision(true);
		ri.setExportStyleGroup(DEFAULT_EXPORT_STYLE_GROUP);
		ri.setLayoutType(1);
		
		return ri;
	}

	/**
	 * Copies the three settings from any RuntimeInfo; a null argument throws NullPointerException
	 * at once.
	 */
	public static EngineRuntimeInfo createEngineRuntimeInfo(RuntimeInfo ri) {
		if (ri == null) {
			throw new NullPointerException();
		}
		
		EngineRuntimeInfo engineRuntimeInfo = new EngineRuntimeInfo();
		engineRuntimeInfo.setHighPrecision(ri.isHighPrecision());
		engineRuntimeInfo.setExportStyleGroup(ri.getExportStyleGroup());
		engineRuntimeInfo.setLayoutType(ri.getLayoutType());
		
		return engineRuntimeInfo;
	}

}
