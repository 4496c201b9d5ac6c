/*
 * Named cube metadata entry that binds a name to a mapping name; both must be non-blank, and dump
 * writes them to the debug log under "Measure" labels.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

public class Detail extends ACubeMetaData
{
	private static String logTitle = "Detail";
	
    private final DSLog log = DSLog.getDSLog(this.getClass().getName());

    private final String mappingName;

    public Detail(String name, String mappingName) throws DSException
    {
        // super(name) must come first, so the base class receives the name before the blank check
        // below runs.
        super(name);
        if (StringTools.isEmptyStringWithTrim(name) ||
        		StringTools.isEmptyStringWithTrim(mappingName))
            throw new DSException(1121);
        this.mappingName = mappingName;
    }
    
    public String getName()
    {
        return this.name;
    }

    public String getMappingName()
    {
        return this.mappingName;
    }

    /**
     * Returns at once when debug is off; indent and deIndent share logTitle so they pair up.
     */
    public void dump()
    {
    	if (!log.isDebugEnabled()) return;
    	
        log.debug("Measure:");
        log.indent(logTitle);
        
        log.debug("Measure name: " + this.name);
        log.debug("mapping name: " + this.mappingName);
        
        log.deIndent(logTitle);
        log.debug("End Measure.");
    }
}
