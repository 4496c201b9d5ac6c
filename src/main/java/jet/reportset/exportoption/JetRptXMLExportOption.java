/*
 * Defines the XML export settings, made up of one pretty-print boolean that defaults to false. Its
 * name is appended to the parent's name-to-index map, and the result is built lazily once per
 * class.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.naming.ExportPropertyNameConstant;

public class JetRptXMLExportOption extends JetRptExportOption {

    private JetBoolean prettyPrint;

    public JetRptXMLExportOption(){
        initProperties();
    }

    private void initProperties(){
        prettyPrint = new JetBoolean(this, ExportPropertyNameConstant.getPropertyName(54), false);
    }

    /**
     * This static field is separate from the text option's cache, so each subclass keeps its own
     * map.
     */
    static private HashMap indecialMapCache = null;
    public HashMap getIndecialMap(){
        if(indecialMapCache == null){
            synchronized(this.getClass()){
                if(indecialMapCache == null){
                    HashMap cache = new HashMap();
                    HashMap parrent = super.getIndecialMap();
                    cache.putAll(parrent);
                    // With n parent entries, the pretty-print name gets index n.
                    int startIdx = parrent.size();

                    cache.put(ExportPropertyNameConstant.getPropertyName(54), startIdx++);
                    indecialMapCache = cache;
                }
            }
        }
        return indecialMapCache;

    }//getIndecialMap

    public String getInstancePrefix(){
        return "ExportOptionXML";
    }

}
