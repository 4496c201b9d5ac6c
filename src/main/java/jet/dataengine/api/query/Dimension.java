/*
 * Named cube dimension that carries a required key description. The constructor refuses a null key
 * description and the reserved name "Measure". dump logs the name and then hands off to the key
 * description's own dump.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class Dimension extends ACubeMetaData 
{
	private static String logTitle = "Dimension";
	
    private final String[] names = new String[0];

    private final DSLog log = DSLog.getDSLog(this.getClass().getName());

    private final ADimensionKeyDescription keyDescription;

    public Dimension(String dimensionName,
            ADimensionKeyDescription keyDescription) throws DSException
    {
        super(dimensionName);
        if (keyDescription == null)
            throw new DSException(1119);
        // Exact, case-sensitive match: "measure" is accepted, and only "Measure" throws.
        if(dimensionName.equals("Measure")){
        	throw new DSException(1133);
        }
        this.keyDescription = keyDescription;
    }

    public String getName()
    {
        return this.name;
    }

    public ADimensionKeyDescription getKeyDescription()
    {
        return this.keyDescription;
    }

    public void dump()
    {
    	if (!log.isDebugEnabled()) return;
    	
        log.debug("Dimension:");
        log.indent(logTitle);
        
        log.debug("Dimension name: " + this.name);
        // The key description writes its own lines inside this indentation.
        this.keyDescription.dump();
        log.debug("End detail mapping name.");
        
        log.debug("End Dimension.");
        log.deIndent(logTitle);
    }
}
