package jet.rptservice.agent;

import com.mirevo.util.JRLog;

import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 * This class is used to affect the expertise of the runtime engine.
 */

public class RuntimeInfoAgent implements Cloneable {
    
	/**
     * Common layout type.
     */
    public static final int COMMON_LAYOUT = 1;
    /**
     * Layout type for LC preview.
     */
    public static final int LC_PREVIEW_LAYOUT = 2;
    
    /**
     * Holds the runLinkReport flag given at construction; it never changes afterwards and is part
     * of equals and hashCode.
     */
    private final boolean append;
    private EngineRuntimeInfo engineInfo;

    /**
     * @param info is read only for this class and may be null, in which case
	 * 		  a default runtime info is used.
     */
    public RuntimeInfoAgent(RuntimeInfo info, boolean runLinkReport) {
		// A null info falls back to the default engine runtime info, so engineInfo is never null
		// once the constructor returns.
		if (info == null)
			engineInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
		else
			engineInfo = EngineRuntimeInfo.createEngineRuntimeInfo(info);		
        append = runLinkReport;
    }

    /**
     * Sets the highPrecision.
     * @param isHighPrecision The highPrecision to set
     */
    public void setHighPrecision(boolean isHighPrecision) {
        engineInfo.setHighPrecision(isHighPrecision);
    }

    /**
     * Returns the highPrecision.
     * @return boolean
     */
    public boolean isHighPrecision() {
        return engineInfo.isHighPrecision();
    }

    /**
     * Sets the exportStyleGroup.
     * @param exportStyleGroup The exportStyleGroup to set
     */
    public void setExportStyleGroup(String exportStyleGroup) {
        engineInfo.setExportStyleGroup(exportStyleGroup);
    }

    /**
     * Returns the exportStyleGroup.
     * @return String
     */
    public String getExportStyleGroup() {
        return engineInfo.getExportStyleGroup();
    }

    /**
     * Sets the layoutType.
     * @param layoutType The layoutType to set.
     */
    public void setLayoutType(int layoutType) {
        engineInfo.setLayoutType(layoutType);
    }

    /**
     * Returns the layoutType.
     * @return int
     */
    public int getLayoutType() {
        return engineInfo.getLayoutType();
    }
    
    /**
     * Returns the runLinkReport flag passed to the constructor.
     */
    public boolean runLinkReport() {
        return append;
    }

    /**
     * Compares the runtime info and the link report flag.
     * <p>
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (!(o instanceof RuntimeInfoAgent)) return false;

        final RuntimeInfoAgent info = (RuntimeInfoAgent)o;
        // Two agents are equal only when both their engine runtime info and their link report flag
        // match.
        return 
			engineInfo.equals(info.engineInfo)
            && append == info.append;
    }
	
    /**
     * To be overrides to cooperate with the equals method.
     * <p>
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        int resu = engineInfo.hashCode();
		// Folds the flag into the engine info hash with the multiplier 31, so agents that are
		// equal also hash alike.
		resu = 31 * resu + (new Boolean(append)).hashCode();
        return resu;
    }
	
	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append(engineInfo.toString());
		res.append(" runLinkReport: ");
		res.append(append ? "true " : "false ");
		return res.toString();
	}
	
    public Object clone() {
        RuntimeInfoAgent newInfo = null; 
        try {
        	newInfo = (RuntimeInfoAgent)super.clone();
        }	catch (CloneNotSupportedException e) {
        	if (JRLog.isTrace(4)) {
        		JRLog.trace(4, e);
            }
        }
        
        // super.clone leaves engineInfo shared with the original, so it is replaced here by the
        // result of createEngineRuntimeInfo built from it.
        newInfo.engineInfo = EngineRuntimeInfo.createEngineRuntimeInfo(newInfo.engineInfo);
        
        return newInfo;
    }

}
