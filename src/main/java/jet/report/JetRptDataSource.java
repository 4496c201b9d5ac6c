/*
 * Defines a report data source that names a universe data source and query and builds the query
 * engine for the report. The two names are stored as plain strings. setPrimUnit and writePrim read
 * and write them through the shared FIELD_CODES table, and toPrimitive copies them back from
 * editor properties. prepareParameter calls addMappngFldsToDS first, which walks the report tree
 * and fills the shared mappingFields, fieldCounts and mappingFieldNames, including row-level
 * security parameters. It then validates the query and hands those collections to UQueryEngine.
 * Children are kept in one vector, and an HDS data source among them is found lazily and cached.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.server.api.SecurityContext;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.util.HashVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;
import jet.util.image.ImageProvider;

/**
 * The JetRptDataSource defines the data source (universe data source and query) used by a report.
 * @see JetRptHDSDataSource
 * @see JetRptVirtualNode
 * @see JetRptSubLink
 */
public class JetRptDataSource extends JetRptObject implements JetContainable {
	/**
	 * Command ids are allocated once per class load; initEditors binds EDIT_QUERY and EDIT_RCDSECU
	 * to the QueryEditor and RecordSecurity command properties.
	 */
	public static int EDIT_QUERY = JetCommand.allocCommand();
	public static int EDIT_RCDSECU = JetCommand.allocCommand();
	/**
	 * Every object passed to add lands here, and findHdsDataSource searches this vector for the
	 * HDS data source.
	 */
	Vector children = new Vector(1);
	public JetString uQueryName;
	public JetString sourceName;
	/**
	 *  the name of the query used by this data source
	 * @see	jet.report.JetRptDataSource#setPrimUnit
	 */
	public String sNQueryName = ""; //$NON-NLS-1$

	/**
	 *  the name of the data source
	 * @see	jet.report.JetRptDataSource#setPrimUnit
	 */
	public String sNSourceName = "Data Source 1"; //$NON-NLS-1$
	/**
	 * Equals the number of primitive strings writePrim writes: the query name and the data source
	 * name.
	 */
	public short primProSize = 2;
	/**
	 * Lets getPrimProp re-put the field codes only on its first call for this instance.
	 */
	private boolean initialized = false;
	/**
	 * Shared by all instances; maps a primitive key to its numeric code (QueryName to 81,
	 * DataSourceName to 149), which setPrimUnit and toPrimitive switch on.
	 */
	private static Hashtable FIELD_CODES = new Hashtable();
	public JetCommand uQueryEditor;
	public JetCommand rcdSecu;

	public JetString functionName;
	
	public JetString secuName;

	/**
	 * Eight byte properties, Formulae0 to Formulae7; setFormulae spreads one byte array over them
	 * in chunks.
	 */
	JetBytes[] formulae;
	
	/**
	 * Built lazily once and then shared by every instance; see getIndecialMap.
	 */
	private static HashMap INDEX_MAP = null;
	/**
	 * Holds group-by and sort-by names that resolve to universe parameters; prepareParameter turns
	 * an empty vector into null before passing it to the engine.
	 */
	private Vector mappingFieldNames;
/**
 * Get the name of query 
 * @return The name of query
 */	
	public String getQueryName(){
		return this.sNQueryName;		
	}
/**
 * Get the name of data source 
 * @return The name of data source
 */		
	public String getDataSourceName(){
		return this.sNSourceName;
	}
	
/**
 * Get the name of query 
 * @return The name of query
 */	
	public String getQueryName(JRObjectResult result){
		// The result argument is ignored; the stored name is returned as with the no-argument
		// overload.
		return this.sNQueryName;		
	}
/**
 * Get the name of data source 
 * @return The name of data source
 */		
	public String getDataSourceName(JRObjectResult result){
		return this.sNSourceName;
	}	

/**
 * Sets the primitive value of the property identified by the given key.
 */
public void setPrimUnit(String key, String str) {
	int i = 0;
	// Unknown keys are ignored, so only the two names in FIELD_CODES can be set this way.
	Integer intg = (Integer)FIELD_CODES.get(key);
	if(intg == null)
		return;
	switch(intg.intValue()) {
		case 81 : // QueryName
			this.sNQueryName = str;
			return;
		case 149 : // DataSourceName
			this.sNSourceName = str;
			return;
	}
}
/**
 * Writes the query name and the data source name as primitive strings,
 * allocating a new primitive ID for a name not yet in the table.
 * @return The next free primitive ID.
 */
public short writePrim(short primID, HashVector prof, DataOutput os, ImageProvider cb) throws IOException {
	Short datForID;
	// QueryName
	datForID = (Short)prof.get("QueryName"); //$NON-NLS-1$ 
	if (datForID == null) {
		// Post-increment hands out the current ID: with primID 5 and neither key present,
		// QueryName gets 5, DataSourceName 6, and 7 is returned.
		datForID = primID++;
		prof.put("QueryName", datForID); //$NON-NLS-1$
	}
	WriterTool.writePrimString(datForID, false, sNQueryName, null, os);
	// DataSourceName
	datForID = (Short)prof.get("DataSourceName"); //$NON-NLS-1$ 
	if (datForID == null) {
		datForID = primID++;
		prof.put("DataSourceName", datForID); //$NON-NLS-1$
	}
	WriterTool.writePrimString(datForID, false, sNSourceName, null, os);
	// The caller passes this value on as the next free ID.
	return primID;
}
public String getInstancePrefix(){
	return "DataSource"; //$NON-NLS-1$
}	
public String getPrefix() {
	return JResource.getMessage("DataSource"); //$NON-NLS-1$
}
/**
 * Tells whether this object can be browsed.
 * @return A flag to tell you whether this object can be browse or not.
 */
public boolean canBeBrowse() {
	return false;
}
public JetObject add(JetObject child) {
	// Every child is appended, but only the three types tested below get this object set as parent
	// here.
	children.addElement(child);
	if(child instanceof JetRecordSecurity) {
		child.setParent(this);
	}
	else if(child instanceof RcdSecuStore) {
		child.setParent(this);
	}
	else if(child instanceof JetRptVirtualNode) {
		((JetRptVirtualNode)child).setParent(this);
	}
	return child;
}
public JetObject remove(JetObject child) {
	// The parent is cleared even when the child was not in the vector; in that case null is
	// returned.
	child.setParent(null);
	boolean ret = children.removeElement(child);
	return (ret)?child : null;
}
/**
 * Broadcasts a command to other objects; a data source does nothing here.
 * @param cmd The command to be broadcasted.
 */
public void broadcast(JetObject source, int cmd) {
}
/**
 * Append all the children to a vector and return this vector. 
 * @return The vector of containable children.
 */
public Vector getChildren() {
	// The clone is shallow: callers can reorder or drop entries without changing the children
	// list, but they share the child objects.
	return (Vector)children.clone();
}
/**
 * Returns a map from property names to their indexes, following the
 * indexes of the parent class.
 */
public HashMap getIndecialMap() {
	// Built once under a lock on the runtime class and re-checked inside it so that only one
	// thread builds the map.
	if(INDEX_MAP == null) {
		synchronized(getClass()) {
			if(INDEX_MAP == null) {
				HashMap map = new HashMap();
				HashMap parent = super.getIndecialMap();
				map.putAll(parent);
				// New indexes follow the parent's: if the parent map has 40 entries,
				// DataSourceName gets 40 and Formulae7 gets 53, for 14 added entries.
				int index = parent.size();
		
				// DataSourceName
				map.put("DataSourceName", index++); //$NON-NLS-1$ 
		
				// QueryEditor
				map.put("QueryEditor", index++); //$NON-NLS-1$
		
				// RecordSecurity
				map.put("RecordSecurity", index++); //$NON-NLS-1$
		
				// QueryName
				map.put("QueryName", index++); //$NON-NLS-1$
		
				// SecurityName
				map.put("SecurityName", index++); //$NON-NLS-1$
		
				// Function
				map.put("Function", index++); //$NON-NLS-1$
		
				// Formulae0~Formulae7
				map.put("Formulae0", index++); //$NON-NLS-1$
		
				map.put("Formulae1", index++); //$NON-NLS-1$
		
				map.put("Formulae2", index++); //$NON-NLS-1$
		
				map.put("Formulae3", index++); //$NON-NLS-1$
		
				map.put("Formulae4", index++); //$NON-NLS-1$
		
				map.put("Formulae5", index++); //$NON-NLS-1$
		
				map.put("Formulae6", index++); //$NON-NLS-1$
		
				map.put("Formulae7", index++); //$NON-NLS-1$
				// Assigned only after every entry is in place, so a non-null INDEX_MAP is always
				// complete.
				INDEX_MAP = map;
			}
		}
	}
	return INDEX_MAP;
}
private void initEditors(){
	// The property names match keys in getIndecialMap.
	uQueryEditor = new JetCommand(this, "QueryEditor");
	rcdSecu = new JetCommand(this, "RecordSecurity"); //$NON-NLS-1$
	functionName = new JetColumnName(this, "Function"); //$NON-NLS-1$
	secuName = new JetString(this, "SecurityName");
	formulae = new JetBytes[8];
	// Counts down from 7 to 0, creating Formulae7 through Formulae0.
	for(int i = formulae.length; --i >= 0;) {
		formulae[i] = new JetBytes(this, "Formulae" + i); //$NON-NLS-1$
	}
	// Binds the allocated command ids, so invoking these properties issues EDIT_QUERY or
	// EDIT_RCDSECU.
	uQueryEditor.set(EDIT_QUERY);
	rcdSecu.set(EDIT_RCDSECU);
	functionName.setEditFlag( 2 );
	functionName.setEditorType( JetProperty.RECORDDB_EDITOR);
	functionName.setCanChangeByOthers(false);
	secuName.setEditFlag( 2 );
	secuName.setEditorType( JetProperty.SECURITY_EDITOR);
	secuName.setCanChangeByOthers(false);
}
/**
 * Called only from setEditable; until then uQueryName and sourceName are null, and toPrimitive
 * checks for that.
 */
private void initQueryFields() {
		uQueryName = new JetString(this,"QueryName"); //$NON-NLS-1$ 
		// The default matches the initial value of sNSourceName.
		sourceName = new JetString(this,"DataSourceName","Data Source 1"); //$NON-NLS-1$ //$NON-NLS-2$
		uQueryName.setEditFlag( 2 );
		uQueryName.setEditorType( JetProperty.QUERY_EDITOR );
		uQueryName.setCanChangeByOthers(false);
		sourceName.setEditFlag( 2 );
		sourceName.setEditorType( JetProperty.DATASOURCE_EDITOR);
		sourceName.setCanChangeByOthers(false);
	}	
	// for engine
	private Vector mappingFields=new Vector();
	/**
	 * Cleared at the start of every addMappngFldsToDS pass.
	 */
	private Vector seenEntries=new Vector(3);
	/**
	 * For each mapping field, the number of times addMappingField received it.
	 */
	private Hashtable fieldCounts=new Hashtable();
	private Hashtable fieldDetails=new Hashtable();
	/**
	 * Passed to the engine as is; nothing here assigns it.
	 */
	private Vector extraFields=null;
    /**
     * When non-null, addMappngFldsToDS stores each database column bound to a vector-listed
     * parameter here, keyed by resource name.
     */
    protected Hashtable paramsBuff = null;
	/**
	 * Needed along with a security name to build a PermissionManager when there is no
	 * securityContext.
	 */
	private	String securityCommand;
	private JetUUniverse universe=null;
	private JetRptHDSDataSource hdsDataSource;
	private SecurityContext securityContext=null;
	private static SecurityData securityData;

	private static JRLogger logger = JRLogger.getLogger(JetRptDataSource.class.getName());

	static {
		// Fills the codes at class load, so setPrimUnit and toPrimitive work before getPrimProp is
		// ever called.
		FIELD_CODES.put("QueryName", 81); //$NON-NLS-1$
		FIELD_CODES.put("DataSourceName", 149); //$NON-NLS-1$
	}
	
/**
 * Creates the editor properties and takes the current universe.
 */
public JetRptDataSource () {
	super();
	initEditors();
	// Takes the current universe at construction; getUniverse falls back to the root report's
	// universe only if this is null.
	universe = JetUUniverse.GetCurrentUniverse();
}
public void prepareDataSource(Object user)throws UserException{
	prepareParameter( user, true);
}

/**
 * Synchronized because it resets and then reads the shared mapping collections of this instance.
 */
protected synchronized Hashtable prepareParameter(Object user, boolean checkQuery) throws UserException{
	mappingFieldNames = new Vector(3);
	// Passing true for forWhole makes the walk start from the root report panel.
	addMappngFldsToDS( user, true, checkQuery);
    if (mappingFieldNames.size()==0)
	mappingFieldNames=null;
	try{	
		// Throws CannotFindQuery for an empty query name. That exception, or any failure while
		// building the engine, is caught below and the method returns null.
		checkQueryValid();
    	// With no mapping fields, no engine is created.
    	if (mappingFields.size()==0)
        	return( null);
	
		UQueryEngine queryEngine=UQueryEngine.createEngine(universe,sNSourceName, sNQueryName,mappingFields,mappingFieldNames,extraFields,false);
	
		// Only an HDS engine receives the formula where-map built from the HDS data source's
		// branches.
		if(queryEngine instanceof UHDSEngine){
			((UHDSEngine)queryEngine).setFormulaWhere(buildFormulaWhere(user));
		}
		queryEngine.initialize();
	   	// Each key of the engine's parameter buffer is also counted as a mapping field before the
	   	// buffer is returned.
	   	Hashtable buff = queryEngine.getParamsBuff();
	   	if (buff!=null){
			for (Enumeration enu =buff.keys();enu.hasMoreElements();){
			addMappingField((String)enu.nextElement());
			}
	   	}
		return buff;
	}catch(Exception e){}
	return( null);
}	
private void checkQueryValid() throws CannotFindQuery,InvalidEntityException,MappingFldInvalidToQuery{
	String sourceName = sNSourceName;
	String queryName = sNQueryName;
	// A null or empty query name fails before the universe is consulted.
	if (queryName == null || queryName.equals("")){
		throw new CannotFindQuery(""); //$NON-NLS-1$
	}
	universe.checkIfMappingFldsValidToQuery(sourceName, queryName, mappingFields);
	
}	
private Hashtable buildFormulaWhere(Object user){
	Hashtable formulaWhere=new Hashtable();
	// getHDSDS may locate and cache hdsDataSource, and the lines below read that field directly.
	if (getHDSDS(user)!=null){
		// With exactly one branch, the map holds the HDS formula name mapped to that branch, or
		// stays empty if the name is blank. Otherwise the HDS data source's own formula map is
		// returned.
		if(hdsDataSource.getBranchs(user).size()==1){
			if(hdsDataSource.formulaName!=null){
				String formulaName=hdsDataSource.formulaName.toString();
				if(formulaName.length()>0)
					formulaWhere.put(formulaName,hdsDataSource.getBranchs(user).elementAt(0));
			}
			return formulaWhere;
		}
		else
			return hdsDataSource.getFormulas(user);
	}
	else
		return null;

}
public JetUUniverse getUniverse( Object user){
	// Falls back only when no universe is set and the parent is a query component; it then borrows
	// the universe of the root report's data source.
	if (universe==null &&(getParent() instanceof JetRptQueryComponent ))
	 	{
	    universe=((JetRptReportPanel)JetObject.getRoot(this)).getDataSource(user).getUniverse(user);
	    }
	return universe;
}
public void setUniverse( Object user, JetUUniverse universe){
	this.universe=universe;
}
public void setFormulae(Object user, byte[] bytes) {
	// split the bytes into chunks of 4899 over the formula properties
	for(int j = formulae.length; --j >= 0;) {
		if(bytes.length <= 4899) {
			formulae[j].set(bytes);
			break;
		}
		byte[] crumb = new byte[4899];
		System.arraycopy(bytes, 0, crumb, 0, 4899);
		formulae[j].set(crumb);
		byte[] tempBytes = new byte[bytes.length - 4899];
		System.arraycopy(bytes, 4899, tempBytes, 0, bytes.length - 4899);
		bytes = tempBytes;
	}
}
public void addMappngFldsToDS( Object user, boolean forWhole, boolean checkQuery)throws UserException{
	// Resets per-pass state so that repeated calls do not build on an earlier walk.
	seenEntries.removeAllElements();
	if (mappingFieldNames==null)
  	mappingFieldNames=new Vector(3);
	PermissionManager lPermissionManager = null;
   	JetRptObject rootObject;
    JetRptDataSource rptDataSource;
    // For the whole report, the walk starts at the root panel and uses its data source. Otherwise
    // it starts at the parent query component and uses that component's data source.
    if (forWhole){
        rootObject=(JetRptReportPanel)JetObject.getRoot(this);
		rptDataSource = ((JetRptReportPanel)rootObject).getDataSource(user);
    }else{
    	rootObject=(JetRptQueryComponent)getParent();
      	rptDataSource= ((JetRptQueryComponent)rootObject).getDataSource(user);
    }
	String universeName = rptDataSource.sNSourceName;
	// Cleared before the walk, so the result reflects only this traversal.
	mappingFields.removeAllElements();
	fieldCounts.clear();
	fieldDetails.clear();
	TreeIterater ti = new TreeIterater(rootObject, false, forWhole);
	JetObject comp;
	while ((comp = (JetObject)ti.next()) != null) {
		// In a whole-report walk, children of a query component belong to that nested data source,
		// so their branch is skipped; sublinks are still visited.
		if (forWhole && comp.getParent() instanceof JetRptQueryComponent && !(comp instanceof JetRptSubLink)) {
			// Skips traverse node within primary datasource.
			ti.skipBranch();
			continue;
		}
		// Fields from getPrimByF are upper-cased before they are counted.
		Vector fields = comp.getPrimByF();
		// prim by fields
		if (fields != null){
		    for (int j=0,jSize=fields.size(); j < jSize ; j++){
			Object obj = fields.elementAt(j);
			addMappingField(((String)obj).toUpperCase());
		}
	    }

		Hashtable ht = comp.getProperties();
		JetProperty prop = null;
		Enumeration enu = ht.keys();
		while (enu.hasMoreElements()) {
			prop = (JetProperty)ht.get(enu.nextElement());
			// Inside a query component, only properties bound to another object contribute.
			if ( (comp instanceof JetRptQueryComponent) && !prop.isChangeByOther() )
					continue;
			else	{
				// A blank bound name is logged as an error but is still added as a mapping field.
				if ( prop.isChangeByOther()) {
					if(((String)prop.getChangeByObject()).trim().equals("")){ //$NON-NLS-1$
						if (logger.isErrorEnabled()) {
							logger.error(new StringBuilder()
						            .append("\"").append(prop.getName()).append("\"").append(" Property of ")//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						            .append(comp.getPrefix())
						            .append("--")//$NON-NLS-1$
						            .append(comp.getInstName())
						            .append(" has an invalid value which causes an invalid mapping name") //$NON-NLS-1$
						            .toString());
						}
					}
					addMappingField(((String)prop.getChangeByObject()).toUpperCase());
				} else if (prop instanceof JetColumnable) {
					// A column name is added only when non-empty, and without upper-casing.
					if (prop instanceof JetColumnName) {
						String str = prop.toString();
						if (str != null && str.length() != 0) {
							addMappingField( str );
						}
					} else if (prop instanceof JetVector) {
						Vector elems = ((JetVector)prop).get();
						JetUResourceEntity parameter = null;
						for (int i = 0; i < elems.size(); i++) {
							// Each vector element is upper-cased. If it names a universe parameter
							// with a binding, the bound database column is added too.
							String name = elems.elementAt(i).toString().toUpperCase();
							addMappingField( name );
							parameter = universe.getMaterialByName( universeName, name);
							if (parameter instanceof JetUParameter) {
								String ReferColumnInDB = ((JetUParameter)parameter).getBinding();
								if( ReferColumnInDB != null) {
									JetUDBTreeNode columnInDB = universe.getMaterialByName(universeName, ReferColumnInDB.toUpperCase() );
									if( columnInDB != null) {
										addMappingField(columnInDB.getResourceName().toUpperCase());
										if(paramsBuff != null) {
											paramsBuff.put(columnInDB.getResourceName(), columnInDB);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// A database field that resolves to a parameter raises UserException 200006; either way,
		// continue skips the remaining type checks.
		if (comp instanceof JetRptDBField) {
			JetUResourceEntity parameter = universe.getResourceByName( sNSourceName, sNQueryName, ((JetRptDBField)comp).sNColumnName);
			if (parameter instanceof JetUParameter)
				throw( new UserException( 200006, new String[] {
	                          JResource.getMessage("ENG_OBJ_MISMATCH", parameter.getResourceName()) } , null) ); //$NON-NLS-1$
			continue;
		}
		// The reverse case: a parameter field that resolves to a formula raises the same error.
		if (comp instanceof JetRptParameterField) {
			JetUResourceEntity parameter =universe.getResourceByName(sNSourceName, sNQueryName, ((JetRptParameterField)comp).sNParameter);
			if (parameter instanceof JetUFormula)
				throw( new UserException( 200006, new String[] {
	                          JResource.getMessage("ENG_OBJ_MISMATCH", parameter.getResourceName()) } , null) ); //$NON-NLS-1$
			continue;
		}
		if (comp instanceof JetRptGroupPanel ) {
			JetRptGroupPanel grpPanel = (JetRptGroupPanel)comp;
			// Group panels other than the report panel record their group-by name when it resolves
			// to a parameter, then continue.
			if (!(comp instanceof JetRptReportPanel) ) {
				JetUResourceEntity parameter = universe.getResourceByName( sNSourceName, sNQueryName, grpPanel.sNGroupBy);
				if (parameter != null && parameter instanceof JetUParameter	)
					mappingFieldNames.addElement(grpPanel.sNGroupBy);
			}
			JetVector vector = (JetVector)grpPanel.nameToProperty("SortBy"); //$NON-NLS-1$
			Vector sortBy = vector.get();
			if (!(comp instanceof JetRptReportPanel) )
				continue;
			// Only the report panel reaches this loop; its sort-by names that resolve to
			// parameters are recorded.
			for (int i = 0; i < sortBy.size(); i++) {
				String name = sortBy.elementAt(i).toString().toUpperCase();
				JetUResourceEntity parameter = universe.getResourceByName( sNSourceName, sNQueryName, name);
				if (parameter != null && parameter instanceof JetUParameter	)
					mappingFieldNames.addElement(name);
			}
			continue;
		}
		if (comp instanceof JetRptSubReport	) {
			JetRptSubReport subReport = (JetRptSubReport)comp;
			String universeName2 = subReport.sourceName.get();
			String queryName = subReport.queryName.get();
			String secuName = subReport.security.get();
			JetUDatabase db = null;
			// A blank universe name on the subreport means the universe's default database.
			if (StringTools.nullOrAllSpaces(universeName2))
			    db = universe.getDatabase();
			else
			    db = universe.getDatabase(universeName2);
			JetPolicy policy=null;
			try {
				// Without a security context, a permission manager is built only when the command,
				// the security name and the database are all present. With a context, it is always
				// built.
				if(securityContext==null) {
					if(!StringTools.nullOrAllSpaces(securityCommand) && !StringTools.nullOrAllSpaces(secuName) && db != null){
						lPermissionManager = new PermissionManager(db, securityCommand, secuName,  securityData);
					}
				}else{
					lPermissionManager=new PermissionManager(db, secuName, securityContext);
				}
				if( lPermissionManager != null && lPermissionManager.isValidRLS() ) {
					policy = lPermissionManager.getRLSPolicy();
				}
			}catch(Exception e){
			}	
			if(policy!=null){
			   Vector params;
			   // Every parameter the row-level policy uses for the subreport's query becomes a
			   // mapping field.
			   params = RLSTools.getParamsInPolicy(db, queryName, policy);
			   for(int i=0,size=params.size();i<size;i++){
			       addMappingField((String)params.elementAt(i));
			   }
			}
		}
	}
	//Deal with universe security data
	String rlsName = null;
	JetPolicy policy=null;
	// The same security lookup as for subreports, now for this data source's own security name and
	// query.
	JetUDatabase db = universe.getDatabase( sNSourceName );
	try {
	rlsName = this.secuName.get();
	if(securityContext==null) {
		if(!StringTools.nullOrAllSpaces(securityCommand) && !StringTools.nullOrAllSpaces(rlsName) && db != null){
			lPermissionManager = new PermissionManager(db, securityCommand, rlsName, securityData);
		}
	}else{
		lPermissionManager=new PermissionManager(db, rlsName, securityContext);
	}
	if( lPermissionManager != null && lPermissionManager.isValidRLS() ) {
		policy = lPermissionManager.getRLSPolicy();
	}
	} catch (Exception ce) {
            if(logger.isErrorEnabled()){
			logger.error("", ce); //$NON-NLS-1$
            }
	}
	if( policy != null ) {
		Vector params;
		params = RLSTools.getParamsInPolicy(db, this.sNQueryName, policy);    
		for(int i=0,size=params.size();i<size;i++){
			addMappingField((String)params.elementAt(i));
		}
	}
}
public JetRptHDSDataSource getHDSDS( Object user)
{
  // The search runs only while nothing is cached; if no HDS child exists, each call searches
  // again.
  if ( hdsDataSource ==null)
	   findHdsDataSource( user );
  return hdsDataSource;
}
private void findHdsDataSource(Object user)
{
	// The first HDS child found is cached and gets this object as its parent.
	hdsDataSource = null;
	if ( children == null)   return ;
	for ( int i=0; i < children.size(); i++) {
		Object obj = children.elementAt(i);
		if ( obj instanceof JetRptHDSDataSource ) {
			hdsDataSource = (JetRptHDSDataSource)obj;
			hdsDataSource.setParent(this);
			return;
		}
	}
}
public void setHDSDS(Object user, JetRptHDSDataSource hds)
{
	// The previous HDS data source is removed from the children and its parent is cleared before
	// the replacement is added.
	if (hdsDataSource != null) remove(hdsDataSource);
	hdsDataSource = hds;
	if (hdsDataSource != null) {
		hdsDataSource.setParent(this);
		children.add(hdsDataSource);
	}
}
private void addMappingField(String fieldName){
	String key = fieldName;
	// Keeps first-occurrence order with no duplicates and counts repeats. Adding A, B, A gives [A,
	// B] with A counted 2 and B counted 1. Matching is case-sensitive.
	if (mappingFields.contains(key)) {
		Integer number = ((Integer)fieldCounts.get(key)).intValue() + 1;
		fieldCounts.put(key, number);
		return;
	}
	mappingFields.addElement(key);
	fieldCounts.put(key, 1);
}
public JetUResourceEntity getResourceByName( Object user, String name){
	// Looks the name up in this data source's universe data source; the user argument is not
	// consulted.
	return universe.getMaterialByName(sNSourceName,name);
}
public Vector getAllColumnsInCurQry( Object user) throws CannotFindQuery,UserException,InvalidEntityException {
	// Rebuilds the mapping fields as a side effect; returns null when the query is not found.
	addMappngFldsToDS( user, true , true);
	JetUQueriable queriable=
		universe.getQueriableByResourceName(sNSourceName, sNQueryName);
	if(queriable == null)
		return null;
	return queriable.getFields();
}
public Vector getAllFomulasInCurQuery(Object user) {
	return universe.getDatabase(
				sNSourceName).getAllFomulasValidToQuery(sNQueryName);
}
public Vector getSummariesInCurQuery(Object user) {
	return universe.getDatabase(
				sNSourceName).getAllSumsValidToQuery(sNQueryName);
}
public Vector getMappingFlds(Object user)
{
	// Rebuilds only when nested in a query component; otherwise it returns the list from the last
	// walk. The live vector is returned, not a copy.
	if(getParent() instanceof JetRptQueryComponent)
	   try{
		addMappngFldsToDS(user,false,true);
	   }catch(UserException ue){
		if (logger.isErrorEnabled()) {
			logger.error("UserException\n"+ue.getMessage(),ue); //$NON-NLS-1$
		}
	   }
	return mappingFields;
}
public Hashtable getPrimProp() {
	// Re-puts the same two codes once per instance; the clone stops callers from altering the
	// shared table.
	if (!initialized) {
		initialized = true;
		FIELD_CODES.put("QueryName", new Integer(81)); //$NON-NLS-1$
		FIELD_CODES.put("DataSourceName", new Integer(149)); //$NON-NLS-1$
	}
	return (Hashtable)(FIELD_CODES.clone());
}
public void setEditable() {
	// The query and data source editor properties exist only after this call.
	super.setEditable();
	initQueryFields();	
}
public void toPrimitive( String name ){
	// A name absent from FIELD_CODES goes to the superclass once, then returns. QueryName is
	// copied here, and the block below handles DataSourceName, or unknown names when uQueryName is
	// null.
	if (uQueryName != null) {
		int i = 0;
		Integer intg = (Integer)FIELD_CODES.get(name);
		if(intg == null) {
			super.toPrimitive( name );
			return;
		}
		switch(intg.intValue()) {
			case 81 : // QueryName
				sNQueryName = uQueryName.get();
				break;
		}
	}
	if (sourceName != null) {
		int i = 0;
		Integer intg = (Integer)FIELD_CODES.get(name);
		if(intg == null) {
			super.toPrimitive( name );
			return;
		}
		switch(intg.intValue()) {
			case 149 : // DataSourceName
				sNSourceName = sourceName.get();
				break;
		}
	}
}
}
