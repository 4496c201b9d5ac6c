/*
 * Holds one component engine's engine name, dataset name, group query ID and attached thread, each
 * set and read through plain accessors with no checks or locking.
 */
package jet.util;

public class ComponentEngineInfo {
    
    String engineName;
    String datasetName;
    int groupQueryID;
    Thread theThread = null;
    
    public ComponentEngineInfo() {
    }
    
    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }
    
    public String getEngineName() {
        return engineName;
    }
    
    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }
    
    public String getDatasetName() {
        return datasetName;
    }
    
    public void setGroupQueryID(int groupQueryID) {
        this.groupQueryID = groupQueryID;
    }
    
    public int getGroupQueryID() {
        return groupQueryID;
    }
    
    public void setThread(Thread theThread) {
        this.theThread = theThread;
    }
    
    public Thread getThread() {
        return theThread;
    }
    
    /**
     * Builds a single-line summary; unset names and an unset thread appear as "null", and an unset
     * group query ID as 0.
     */
    public String toString() {
        return new StringBuffer("ComponentEngine engineName=")
            .append(engineName)
            .append("; datasetName=")
            .append(datasetName)
            .append("; groupQueryID=") 
            .append(groupQueryID) 
            .append("; thread=") 
            .append(theThread) 
            .toString();
    }
        
} // end of class ComponentEngineInfo
