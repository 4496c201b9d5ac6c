/*
 * Base for leaf business-logic nodes that carry a prompt, a referenced mapping name, sibling links
 * and a data mapping file, each held in a JetString property of the node. The data mapping file
 * starts in auto mode. In that mode getDataMappingFile ignores the stored text and takes the value
 * from the database resource named by the referenced mapping name. Sibling links are stored as
 * names and resolved through the parent, as in Category. Static property tables describe the
 * editable properties for subclasses that do not override them.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.dataengine.util.DSLog;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;

/**
 * Implementation of <code> DataElementInfo </code>
 * Implemented the basic functions of <code> DataElementInfo </code>
 * @see DataElementInfo
 *
 */
public abstract class DataElement extends BLNodeImpl implements DataElementInfo
{
    /**
     * Shared logger. Debug messages are built only when debug-all logging is enabled.
     */
    protected static DSLog logger = DSLog.getDSLog(DataElement.class.getName());

            private JetString thePrompt;
            private JetString theRefMappingName;
           private  JetString thePreviousNode;
            private  JetString theNextNode;
         public JetString dataMappingFile;

    protected DataElement()
    {
        super();
        thePrompt =  new JetString(this, "Prompt");
        theRefMappingName =  new JetString(this, "RefMappingName", "");
        thePreviousNode =  new JetString(this, "PreviousNode", "");
        theNextNode =  new JetString(this, "NextNode", "");

        dataMappingFile = new JetString(this, "DataMappingFile");
        // Auto value is both allowed and switched on, so a new element starts out inheriting its
        // mapping file. The property also may not be changed by others and uses a combo editor.
        dataMappingFile.setEnableAutoValue(true);
        dataMappingFile.setAsAutoValue(true);
        dataMappingFile.setCanChangeByOthers(false);
        dataMappingFile.setEditorType(JetString.COMBO_EDITOR);

    }
    /**
    * @see DataElementInfo#setPrompt
    */
    public void setPrompt(String prompt)
    {
        // Null is ignored and the previous prompt is kept.
        if (prompt != null) thePrompt.set(prompt);
    }

    /**
    * @see DataElementInfo#getPrompt
    */
    public String getPrompt()
    {
        return thePrompt.get();
    }

    /**
    * @see DataElementInfo#setRefMappingName
    */
    public void setRefMappingName(String mappingName)
    {
        // Null is ignored. Other values are stored trimmed, so " Orders " becomes "Orders".
        if (mappingName != null) theRefMappingName.set(mappingName.trim());
    }

    /**
    * @see DataElementInfo#getRefMappingName
    */
    public String getRefMappingName()
    {
        return theRefMappingName.get();
    }

    /**
    *    Determine if the object could be considered to be similar.
    *    It compares the display name, prompt and referenced mapping name.
    */
    public boolean isSimilar(BLNode node)
    {
        if (!super.isSimilar(node)) return false;

        DataElementInfo element = (DataElementInfo) node;

        // Display name and prompt must match exactly, while the referenced mapping name is
        // compared ignoring case.
        if (!getDisplayName().equals(element.getDisplayName())) return false;

       if (!getPrompt().equals(element.getPrompt())) return false;

       if (!getRefMappingName().equalsIgnoreCase(element.getRefMappingName())) return false;

       return true;
   }

     /**
      * nameIdx indexes six properties from 0 to 5. The General group in grpDesc lists seven,
      * adding DataMappingFile.
      */
     private static final HashMap nameIdx = new HashMap(6);
    private static final HashVector grpDesc;
    static
    {
        nameIdx.put("name", new Integer(0));
        nameIdx.put("BLElementType", new Integer(1));
        nameIdx.put("Description", new Integer(2));
        nameIdx.put("DisplayName", new Integer(3));
        nameIdx.put("Prompt", new Integer(4));
        nameIdx.put("RefMappingName", new Integer(5));

        grpDesc = new HashVector(1);
        String grpName = null;
        Vector grpItems = null;
        grpName = "General";
        grpItems = new Vector(6);
        grpItems.add("name");
        grpItems.add("BLElementType");
        grpItems.add("Description");
        grpItems.add("Prompt");
        grpItems.add("RefMappingName");
        grpItems.add("DisplayName");
        grpItems.add("DataMappingFile");
        grpDesc.put(grpName, grpItems);
    }

    public HashMap getIndecialMap(){
        return nameIdx;
    }

    public HashVector getPropGrpsDesc() {
        return grpDesc;
    }

    public BLNode getNextNode() {
        String name = theNextNode.get();
        // An empty name means there is no link. Otherwise the name is resolved among the parent's
        // children.
        return name.length()==0? null: getBLParent().getChildByName(name);
    }

    public BLNode getPreviousNode() {
        String name = thePreviousNode.get();
        return name.length()==0? null: getBLParent().getChildByName(name);
    }

    public void setNextNode(BLNode next) {
        // Only the name is stored, and passing null clears the link.
        theNextNode.set( next==null ? "": next.getName() );
    }

    public void setPreviousNode(BLNode previous) {
        thePreviousNode.set( previous==null ? "": previous.getName() );
    }

    public  String getDataMappingFile() {
        // In auto mode the stored text is ignored. The resource whose name equals the referenced
        // mapping name is looked up in the query's database. Its mapping file is returned, or an
        // empty string when no such resource exists.
        if (dataMappingFile.isCurrentAutoValue() == true){

            if (logger.isDebugAll()) {
                String logMsg = "QualifyDisplayName = "  + this.getQualifyDisplayName() + " dataMappingFile is<Auto>";
                logger.debugAll(logMsg);
            }

            // inherit the mapping file from the referenced resource
            String mappingName = this.getRefMappingName();
            JetUQueriable query =  this.getUbv().getQuery();
            JetUResourceEntity resource = query.getDatabase().getResourceByName(mappingName);
            if (resource != null) {
                String ret = resource.getDataMappingFile();
                if (logger.isDebugAll()) {
                    String logMsg = "inherit from  " + resource  + " dataMappingFile = "+ ret ;
                    logger.debugAll(logMsg);
                }
                return ret;
            }
            else {
                return "";
            }
        }

        // Outside auto mode the explicitly stored value is returned.
        String ret = dataMappingFile.get();
        if (logger.isDebugAll()) {
            String logMsg = "QualifyDisplayName = "  + this.getQualifyDisplayName() + " dataMappingFile = "+ ret ;
            logger.debugAll(logMsg);
        }


        return ret;
    }

    public void setDataMappingFile(String dataMappingFile){
         if (logger.isDebugAll()) {
            String logMsg = "QualifyDisplayName = "  + this.getQualifyDisplayName() + " setDataMappingFile = "+ dataMappingFile ;
            logger.debugAll(logMsg);
        }
        this.dataMappingFile.set(dataMappingFile);
    }
}
