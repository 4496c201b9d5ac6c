/*
 * Defines the text export settings as typed property controls and maps their property names to
 * consecutive indices that continue after the parent's indices. The constructor calls
 * initProperties, which creates eleven controls, each passed this object and a name from
 * ExportPropertyNameConstant.getPropertyName(43) through (53), and sets their starting values.
 * getIndecialMap builds one name-to-index map for the whole class on first use. It copies the
 * parent's map and adds the eleven names in a fixed order.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.ExportPropertyNameConstant;

public class JetRptTextExportOption extends JetRptExportOption {
    //False
    private JetBoolean mergeCells;

    private JetEnumeration lineSeparator;

    //""
    private JetString indecialMapString;

    private JetBoolean showBorder;

    //false
    private JetBoolean wrapText;

    //false
    private JetBoolean keepLayout;

    private JetDoubleNumber columnWidth;

    private JetDoubleNumber rowHeight;

    //false
    private JetBoolean showPageNumber;

    //true
    private JetBoolean trimWhitespace;

    private JetEnumeration pageLayout;

    /**
     * Controls are created during construction, so the fields are non-null by the time any other
     * method of the object runs.
     */
    public JetRptTextExportOption() {
        initProperties();
    }

    /**
     * Boolean controls take their default as the third constructor argument; the string and the
     * two number controls get none here. The two enumerations are built with a type code and then
     * given a starting value by set.
     */
    private void initProperties(){
        //False
        mergeCells = new JetBoolean(this, ExportPropertyNameConstant.getPropertyName(43), false);
        lineSeparator = new JetEnumeration(this, ExportPropertyNameConstant.getPropertyName(44), 116);
        // The line separator starts at enumeration value 1.
        lineSeparator.set(Integer.valueOf(1));
        //Empty
        indecialMapString = new JetString(this, ExportPropertyNameConstant.getPropertyName(45));
        //TRUE
        showBorder = new JetBoolean(this, ExportPropertyNameConstant.getPropertyName(46), true);
        //false
        wrapText = new JetBoolean(this, ExportPropertyNameConstant.getPropertyName(47), false);
        //false
        keepLayout = new JetBoolean(this, ExportPropertyNameConstant.getPropertyName(48), false);
        // Column width and row height are left without an explicit starting value.
        columnWidth = new JetDoubleNumber(this, ExportPropertyNameConstant.getPropertyName(49));
        rowHeight = new JetDoubleNumber(this, ExportPropertyNameConstant.getPropertyName(50));
        //false
        showPageNumber = new JetBoolean(this, ExportPropertyNameConstant.getPropertyName(51), false);
        //true
        trimWhitespace = new JetBoolean(this, ExportPropertyNameConstant.getPropertyName(52), true);
        pageLayout = new JetEnumeration(this, ExportPropertyNameConstant.getPropertyName(53), 117);
        // The page layout starts at enumeration value 0.
        pageLayout.set(Integer.valueOf(0));
    }


    /**
     * Static, so every instance of this class shares one map. It stays null until the first
     * getIndecialMap call builds it.
     */
    static private HashMap indecialMapCache = null;
    public HashMap getIndecialMap(){
        if(indecialMapCache == null){
            // The null check is repeated inside the lock on the class object, so a thread that was
            // waiting for the lock does not build the map a second time.
            synchronized(this.getClass()){
                if(indecialMapCache == null){
                    // The map is filled in a local variable and is assigned to the static field
                    // only after all entries are in.
                    HashMap cache = new HashMap();
                    HashMap parrent = super.getIndecialMap();
                    cache.putAll(parrent);
                    // New indices start at the parent's entry count. Example: if the parent map
                    // holds 5 names, properties 43 through 53 get indices 5 through 15.
                    int startIdx = parrent.size();

                    // The order of these puts fixes each name's index, so inserting or reordering
                    // an entry shifts the indices of every name after it.
                    cache.put(ExportPropertyNameConstant.getPropertyName(43), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(44), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(45), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(46), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(47), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(48), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(49), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(50), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(51), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(52), startIdx ++);
                    cache.put(ExportPropertyNameConstant.getPropertyName(53), startIdx ++);
                    indecialMapCache = cache;
                }
            }
        }
        return indecialMapCache;

    }//getIndecialMap

    public String getInstancePrefix(){
        return "ExportOptionText";
    }
}
