/*
 * Models the schema of an XML data source, registered with the RDBSCHEMA object type plus a
 * FIELDJOIN namespace that holds the field joins between its models. Adding and deleting a join go
 * to the namespace named by that join's own schema object type. The listing reads only the
 * FIELDJOIN namespace. It also holds an execution level, a "get" flag and a string-keyed cache of
 * results that callers fill, read, remove and clear.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlSchema;
import com.mirevo.dataservice.schema.relational.datasource.ADataSourceSchema;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.DSException;

public class XmlSchema extends ADataSourceSchema implements JXmlSchema {
    /**
     * Starts at 1; setExecuteLevel stores any value without checking it.
     */
    private int executeLevel = 1;
    private boolean getFlag = false;
    /**
     * A Hashtable, so holdResult with a null key or value, and getResult or removeResult with a
     * null key, throw NullPointerException.
     */
    private Hashtable results = new Hashtable();

    public XmlSchema(String namespaceName) throws DSException{
        super(namespaceName, DataSchemaObjectType.RDBSCHEMA);
        // getFieldJoinContainer and getRelationShips depend on this namespace being registered
        // here.
        addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
    }

    protected JSchemaObjectTypedNameSpace getFieldJoinContainer() throws DSException
    {
        return getTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
    }

	 public JFieldJoin[] getRelationShips() throws DSException{
			 // Lists only joins held in the FIELDJOIN namespace; joins added under another type
			 // are not returned.
			 return (JFieldJoin[]) getFieldJoinContainer().getAllContentElements(new JFieldJoin[]{});
	 }
	 
	 /**
	  * An empty array clears the field joins. Otherwise only the
	  * namespace of the first element's type is cleared, so entries of other types add to their
	  * own namespaces without clearing them.
	  */
	 public void setRalationShips(JFieldJoin[] relationships)
			 throws DSException{
		 if (relationships.length == 0) {
			 getFieldJoinContainer().removeAllContentElements();
			 return;
		 }
		 
		 // Example: if the first join's type is FIELDJOIN, the field joins are cleared and then
		 // each element is added again through addRalationShip.
		 getTypedNameSpace(relationships[0].getSchemaObjectType()).removeAllContentElements();
		 
		 for(int i=0;i<relationships.length;i++){
			 addRalationShip(relationships[i]);
		 }
	 }

	 public void addRalationShip(JFieldJoin relationship) throws DSException {
		 // Routed by the join's own type, not always to FIELDJOIN.
		 getTypedNameSpace(relationship.getSchemaObjectType()).addContentElement(relationship);	    	
	 }

	 public void delRalationShip(JFieldJoin relationship) throws DSException {
		 getTypedNameSpace(relationship.getSchemaObjectType()).removeContentElement(relationship);	    		 
	 }

	/**
	 * Does nothing with the given trees.
	 */
	public void importMetaData(List nodeTrees) throws DSException {	
	}

    public void setExecuteLevel(int executeLevel)
    {
        this.executeLevel = executeLevel;
    }

    public int getExecuteLevel()
    {
        return executeLevel;
    }
    
	public boolean hasGet() {
		return getFlag;
	}
	
	public void setGetFlag(boolean getFlag) {
		this.getFlag = getFlag;
	}    
    
    public Object getResult(String key)
    {
    	return results.get(key);
    }
    
    public void holdResult(String key,Object result)
    {
    	results.put(key,result);
    }
    
    public void removeResult(String key)
    {
    	results.remove(key);
    }
    
	public void clearHashResult() {
		results.clear();
	}    
}
