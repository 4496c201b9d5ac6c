/*
 * Represents one database table or view in a universe. It stores its type bits, qualifier, owner
 * and name as persisted properties and holds one field child per column. A view built from a
 * TableInfo keeps it only until InitAfterCreate turns its columns into fields, tagging key columns
 * from JDBC metadata or JSON mapping rules, and then drops it. Field names come from
 * getMappingName, which asks the parent database for a name not yet in use. Parameter links are
 * saved as one string and parsed on demand into a cached Hashtable, which setParamLinks and
 * bindParameter keep in step.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRException;
import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.log.JRLogger;
import jet.universe.mongodb.JetUMongoConnection;
import jet.util.HashVector;

import toolkit.db.TableInfo;

public class JetUTableView extends JetUResourceContainer 
{
	/**
	 * These are bit flags combined in tableType, and TYPE_MASK_ALL is all four together. Each is*
	 * test checks a single bit, so a value of 5 counts as both table and alias.
	 */
	public static final int TYPE_TABLE   = 1;
	public static final int TYPE_VIEW    = 2;
	public static final int TYPE_ALIAS   = 4;
	public static final int TYPE_SYNONYM = 8;
	public static final int TYPE_MASK_ALL = 0x0f;
    
    /**
     * the table type,TABLE OR VIEW OR....
     */
    public JetEnumeration tableType = new JetEnumeration(this, "TableType", 94);
    public JetString qualifier = new JetString (this, "Qualifier");
    public JetString owner = new JetString (this, "Owner");
    public JetString tableName = new JetString (this, "TableName");
    /**
     * This is the source column list set by the TableInfo constructor. InitAfterCreate reads it
     * once and then resets it to null.
     */
    public TableInfo table = null;
    
    /**
     * This is the saved form of the parameter links, e.g. "p1=UP1;p2=UP2". htParamLinks is its
     * parsed cache and is null until first read or after setParamLinks.
     */
    protected JetString paramLinks = new JetString( this, "ObjParamLinks");
    
    //delimiters of the saved parameter links
	private static final String DELIMER = "=";
	private static final String JETDELIMER = ";";
	private Hashtable htParamLinks = null;
	private static JRLogger logger = JRLogger.getLogger(JetUTableView.class.getName());
	
    public JetUTableView(){}
        
    public JetUTableView(String strName, String strDescription,int iTableType,String strQlf,String strOwner,String strTableName)
    {
        super(strName, strDescription);
        tableType.set(new Integer(iTableType));
        qualifier.set(strQlf);
        owner.set(strOwner);
        tableName.set(strTableName);
    }
    
    public JetUTableView(String strName, String strDescription,TableInfo table)
    {
        super(strName, strDescription);
        tableType.set(new Integer(table.getTableType()));
        qualifier.set(table.getQualifierName());
        owner.set(table.getOwnerName());
        tableName.set(table.getTableName());
        
        this.table = table;
    }
    
	/**
	 * Only the stored properties are copied; fields, parameter links and the TableInfo are not
	 * carried over.
	 */
	public JetUTableView createNew()
	{
		return new JetUTableView(getResourceName(),getDesc(),getTableType(),getQualifier(),getOwner(),getTableName()); 
	}
	
    public JetUTableView createNew(String newName)
    {
        return new JetUTableView(newName,getDesc(),getTableType(),getQualifier(),getOwner(),getTableName());
    }
		
    public void InitAfterLoad(){
    	super.InitAfterLoad();
    	JetUConnection con = getConnection();
    	// For a JDBC connection using the object driver class, qualifier and owner are overwritten
    	// with fixed values after every load, whatever was saved.
    	if(con instanceof JetUJDBCConnection){
            //tables of the object driver always use a fixed qualifier and owner
            boolean isObj = ((JetUJDBCConnection)con).getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");
    		if(isObj){
    			qualifier.set("mirevo");
    			owner.set("object");
    		}
    	}
    }

    //The JetUTableView is attached to the universe
    public void InitAfterCreate(Character c) {
		super.InitAfterCreate();
		
		// There is nothing to build when no TableInfo was given, or when fields were already
		// built, since table is cleared at the end.
		if (table == null)
			return;
		//fill with children
		Vector cols = table.getColumns();
		int size = cols.size();
		
		String strFieldMappingName = null;
		ResultSet pk;
		DatabaseMetaData dbmd = null;

        JetUConnection conn = getConnection();
		// These sets hold upper-cased key column names. They are filled only for a Mongo
		// connection, so for other non-JSON connections every field gets column type 0.
		HashSet pks = new HashSet();
		HashSet fks = new HashSet();

		if (conn instanceof JetUMongoConnection) {
            JetUJDBCConnection con = (JetUJDBCConnection) conn;
            Connection conn2 = null;
            try {
				conn2 = con.getConnection();
				dbmd = conn2.getMetaData();
				pk = dbmd.getPrimaryKeys(qualifier.get(), getOwner(), tableName.get());
				if (pk != null) {
					while (pk.next()) {
						// Column 4 of getPrimaryKeys is COLUMN_NAME in JDBC. Names are upper-cased
						// so that matching against columns ignores case.
						String pkName = pk.getString(4);
						pks.add(pkName.toUpperCase());
					}
				}
				pk.close();
				ResultSet fk = dbmd.getImportedKeys(qualifier.get(),
						getOwner(), tableName.get());
				if (fk != null) {
					while (fk.next()) {
						// Column 8 of getImportedKeys is FKCOLUMN_NAME, the local column that
						// refers to another table.
						String fkName = fk.getString(8);
						fks.add(fkName.toUpperCase());
					}
				}
				fk.close();
			} catch (DSException e) {
			} catch (SQLException e) {
			} finally {
				// A metadata error leaves the key sets as collected so far; the connection is
				// still closed here, and fields are still created.
				if (conn2 != null) {
					try {
						conn2.close();
					} catch (SQLException e) {
					}
				}
			}
		}

        // JSON sources take key roles from the transform mapping rules instead of JDBC metadata,
        // and they create JetUJsonField children.
        if(conn instanceof JetUJsonConnection){
        	HashSet jsonpks = new HashSet();
        	HashSet jsonfks = new HashSet();
			Hashtable<String, String> dataElementName = new Hashtable<String, String>();
			JetUTransformRelationSchema schema = ((JetUJsonConnection) conn)
					.getTransformRelationSchema();
			JetUTransformRelationModel model = schema.getJetUTransformRelationModel(tableName.get());
			TransformRelationModel transModel = null;
			try {
				transModel = model.createTransformRelationModel();
			} catch (JRException e) {
				// Without a model the fields are still created, but carry no key information.
			}
			if (transModel != null) {
			XmlTransformToRelation jsonTransformToRelation = (XmlTransformToRelation)transModel.getTransformToRelation();
			ITransformToRelationRule []rs = jsonTransformToRelation.getTransformRules();
			// Only the first transform rule is read. NPK rules name primary-key fields, NFK rules
			// name foreign-key fields, and any other rule maps a data field from an XML path.
			IMappingRule []mappingRules = rs[0].getMappingRules();
			for(int i = 0; i < mappingRules.length; i++){
				XmlMappingTarget target = (XmlMappingTarget)mappingRules[i].getTransformTarget();
				String filedName = target.getTransformDataFieldName();
				if(mappingRules[i] instanceof XmlNPKMappingRule){
					jsonpks.add(filedName.toUpperCase());
				}else if(mappingRules[i] instanceof XmlNFKMappingRule){
					jsonfks.add(filedName.toUpperCase());
				}else{
					XmlMappingSource source = (XmlMappingSource)mappingRules[i].getTransformSource();
					String xpath = source.getAbsoluteXpath();
					// The element name is the last path segment, e.g. "/root/order/id" gives "id";
					// a path with no slash is used whole.
					String elementName = xpath.substring(xpath.lastIndexOf('/') + 1);
					dataElementName.put(filedName.toUpperCase(), elementName);
			    }
			}
			}
			for(int i = 0; i < size; i++){
				DbColDesc coldesc = (DbColDesc) cols.elementAt(i);
				strFieldMappingName = getMappingName(coldesc.getColName(), c);
				JetUJsonField field = new JetUJsonField(strFieldMappingName, "", coldesc);
				String colName = coldesc.getColName().toUpperCase();
				int type;
				// Only plain fields (type 0) get elementName set, and a name found in both key
				// sets counts as a primary key.
				if(jsonpks.contains(colName)){
					type = 1;
				}else if(jsonfks.contains(colName)){
					type = 2;
				}else{
					type = 0;
					field.elementName.set(dataElementName.get(colName));
				}
				field.columnType.set(type);
				addField(field);
			}
			// Returning here keeps the generic loop below from adding a second set of fields.
			table = null;
			return;
		}
		
		for (int i = 0; i < size; i++) {
			DbColDesc coldesc = (DbColDesc) cols.elementAt(i);
			strFieldMappingName = getMappingName(coldesc.getColName(), c);
			JetUField field = new JetUField(strFieldMappingName, "", coldesc);
			String colName = coldesc.getColName().toUpperCase();
			int type;
			// Column type codes are 1 for primary key, 2 for foreign key and 0 for neither; the
			// primary key is checked first.
			if(pks.contains(colName)){
				type = 1;
			}else if(fks.contains(colName)){
				type = 2;
			}else{
				type = 0;
			}
			field.columnType.set(type);
			addField(field);
		}
		// Clearing the TableInfo makes a repeated InitAfterCreate return at once instead of adding
		// duplicate fields.
		table = null;
	}

	/**
	 * Each of the other view's fields is copied with its descriptor and column type, under a fresh
	 * mapping name. The bare column name is tried first, since the connector passed is null.
	 */
	public void InitAfterAlias(JetUTableView originalTableview){
		Vector<JetUField> fields = originalTableview.getFields();
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			JetUField f = fields.get(i);
			DbColDesc coldesc = f.getColDesc(); 
			String strFieldMappingName = getMappingName(coldesc.getColName(), null);
			JetUField field = new JetUField(strFieldMappingName, "", coldesc);
			field.columnType.set(f.columnType.get());
			addField(field);
		}
	}
    
    /**
     * Gets the MappingName of a given realName
     * @param strRealName the real column name
     * @param c the connector between the table name and the column name, or null to try the real name first
     * @return a mapping name that is unique in the database
     */
    public String getMappingName(String strRealName, Character c)
    {		
        StringBuffer error = new StringBuffer();
        JetUDatabase db = getDatabase();
		String strTemp = null;
		String strMappingName = strRealName;
		boolean bIsOK = false;

		// With no connector, the bare column name is tried first and the default connector is used
		// for any fallback. With a connector, the bare name is never tried.
		if (c == null)
		{
			bIsOK = db.IsMappingNameOK(strMappingName,error);
			c = JetUConnection.conChar;
		}
		
		int i = 1;
		if(!bIsOK)
		{
			// For example, view "Orders", connector '_' and column "ID" give "Orders_ID".
			strMappingName = getResourceName() + c + strRealName;
			bIsOK = db.IsMappingNameOK(strMappingName,error);
		}
		
		strTemp = strMappingName;
		// While the name is taken, a counter is appended to the prefixed name, giving
		// "Orders_ID1", then "Orders_ID2", and so on until the database accepts one.
		while(!bIsOK)
		{
			strMappingName = strTemp + (i++);
			bIsOK = db.IsMappingNameOK(strMappingName,error);
		}
		
		return strMappingName;
    }

	public int getTableType()
	{
		return tableType.intValue();
	}

	public void setQualifiedNamePattern(int iTableType)
	{
		this.tableType.set(new Integer(iTableType)); 
	}
	
	public boolean isTable()
	{
		return (getTableType() & TYPE_TABLE) == TYPE_TABLE;
	}
	
	public boolean isView()
	{
		return (getTableType() & TYPE_VIEW) == TYPE_VIEW;
	}
	
	public boolean isAlias()
	{
		return (getTableType() & TYPE_ALIAS) == TYPE_ALIAS;
	}
	
	public boolean isSynonym()
	{
		return (getTableType() & TYPE_SYNONYM) == TYPE_SYNONYM;
	}
	
	public String getQualifier()
	{
		return qualifier.get();
	}

	public void setQualifier(String strQlf)
	{
		qualifier.set(strQlf);
	}

	public String getOwner()
	{
		return owner.get();
	}

	public void setOwner(String strOwner)
	{
		owner.set(strOwner);
	}

	public String getTableName()
	{
		return tableName.get();
	}

	public void setTableName(String strTableName)
	{
		this.tableName.set(strTableName);
	}
    
	public JetObject add(JetObject child,int pos)
	{
		super.add(child,pos);
		return child;
	}
    
	public void addField(JetUField field)
	{
		// The field's InitAfterCreate runs only after the field is in this view's children.
		add(field);
        field.InitAfterCreate();
	}
           
	public JetUField removeField(JetUField field)
	{
		remove(field);
		return field;
	}

    //return JetUField[]
    public Vector getFields()
    {
    		return getChildren();
    }

	public JetUField getFieldByResourceName(String fldName)
	{
        // The match on resource name ignores case and returns the first hit, or null if there is
        // none. Every child is cast to JetUField.
        int iSize = children.size();
        JetUField fld = null;
        for(int i=0;i<iSize;i++)
        {
            fld = (JetUField)children.elementAt(i);
            if(fld.getResourceName().equalsIgnoreCase(fldName))
            {
                return fld;
            }            
        }
        return null;
	}

	public JetUField getFieldByFieldName(String fldName)
	{
        // This is the same search as above, but on the field's column name.
        int iSize = children.size();
        JetUField fld = null;
        for(int i=0;i<iSize;i++)
        {
            fld = (JetUField)children.elementAt(i);
            if(fld.getFldName().equalsIgnoreCase(fldName))
            {
                return fld;
            }            
        }
        return null;
	}

	public JetUConnection getConnection()
    {
        JetUConnection con = null;
        // The parent is the connection, except under a web service operation connection, where the
        // connection one level higher is returned.
        JetUConnection obj = (JetUConnection) getParent();
        if(obj instanceof JetUWSOperationConnection)
            con = (JetUConnection)obj.getParent();
        else
            con = obj;
        return con;
    }
    
    /**
     * Parses "a=X;b=Y" into {a=X, b=Y}. Each token splits at its first '=', so "a=X=Z" maps a to
     * "X=Z"; tokens without '=' are dropped, and an empty string gives an empty table.
     */
    private Hashtable savedToTable ( String  input ) {
		java.util.StringTokenizer t = new java.util.StringTokenizer(input,JETDELIMER);
		Vector v = new Vector();
		while(t.hasMoreTokens())
		{
			v.addElement(t.nextToken());
		}
		Hashtable ht = new Hashtable(v.size());

		JetUDatabase db = getDatabase();
		for ( int i=0; i< v.size(); i++ ) {
			String strV = (String) v.elementAt(i); //param name and upPrmName
			int k = strV.indexOf(DELIMER);
			if(k >-1)		//found
			{
				String dyP = strV.substring(0,k);
				String upName = strV.substring(k+1);
				ht.put(dyP, upName);
			}
		}
		return ht;
	}
	
	/**
	 * Entries are joined as key=value with ';' between them, and the trailing ';' is stripped,
	 * giving "" for an empty table. Entry order follows the Hashtable's key enumeration.
	 */
	private String tableToSaved(Hashtable ht)
	{
		String sv = "";
		Enumeration e = ht.keys();		//get the enumeration
		while(e.hasMoreElements())
		{
			String dyParam = (String)e.nextElement();
			sv += dyParam + DELIMER + ht.get(dyParam) + JETDELIMER;
		}
		if (sv.length() > 0){
			sv = sv.substring(0, sv.length()-1);
		}
		return sv;
	}
	
	/**
	 * The given table itself becomes the cache, and its saved form is written at once, so both
	 * stay in step.
	 */
	public void bindParameter ( Hashtable linkInfo){
		htParamLinks = linkInfo;
		paramLinks.set(tableToSaved(htParamLinks));
	}
	
	/**
	 * get the Universe Parameter which bind to the dymaicParam
	 * @param dyParamName
	 * @return return null if there no dymaicParam to return
	 */
	public String getBindUPName(String dyParamName)
	{
		// The saved string is parsed on first use, and the result is cached until setParamLinks
		// clears it.
		if (htParamLinks == null)
			htParamLinks  = savedToTable(paramLinks.get());
		
		return (String)htParamLinks.get(dyParamName);
	}
	
	public JetUParameter getBindParameter(String dyParamName)
	{
		String upName = getBindUPName(dyParamName);
		if (upName != null)
			return getDatabase().getParameterByResourceName(upName);

		return null;
	}
	
	public boolean isEmptyLinks()
	{
		return paramLinks.get().length() == 0;
	}
	public Hashtable getParamLink()
	{
		// The cached table itself is returned, so changes to it reach the saved string only when
		// passed back through bindParameter.
		if (htParamLinks == null)
			htParamLinks  = savedToTable(paramLinks.get());
		return htParamLinks;
	}	
	public void setParamLinks( String sParamLinks ) {
		paramLinks.set(sParamLinks);
		htParamLinks = null;
	}
	public String getParamLinks( ) {
		return paramLinks.get();
	}	
	public String getInstancePrefix() {
		return "TableView";
	}
	
	public void setResourceName(String strName) {
		JetUDatabase database = getDatabase();
		// Editor references are renamed before the name changes, while getResourceName still
		// returns the old name. Without an editor, only the name changes.
		UniverseEditor editor = database.getUniverse().editor;
        if(editor != null) {
            // update references to the table name
            editor.updateTableNames(getResourceName(), strName, database.getResourceName());
        }
		super.setResourceName(strName);
	}
	
    
    /**
     * Besides the base comparison, the type and table name must match. The argument is cast, so it
     * must be a JetUTableView.
     */
    public boolean isSimilar(JetUResourceContainer container){
    	return super.isSimilar(container) && tableType.equal(((JetUTableView)container).tableType) 
    			&& tableName.equal(((JetUTableView)container).tableName);
    }

    /**
     * The property-name-to-index map covers the seven persisted properties and is shared by all
     * instances.
     */
    private static final HashMap nameIdx = new HashMap(7);

    static
    {
    	nameIdx.put("TableType", new Integer(0));
        nameIdx.put("Description", new Integer(1));
        nameIdx.put("ObjParamLinks", new Integer(2));
        nameIdx.put("TableName", new Integer(3)); 
        nameIdx.put("Name", new Integer(4)); 
        nameIdx.put("Owner", new Integer(5)); 
        nameIdx.put("Qualifier", new Integer(6));
    }
    
    public HashMap getIndecialMap() {
        return nameIdx;    
    }
    
    /**
     * A single group named "anonymous" lists the same seven properties. getPropGrpsDesc hands it
     * out only while the view is editable and returns null otherwise.
     */
    private static final HashVector grpDesc;
    static
    {
        grpDesc = new HashVector(1);

        String grpName = null;
		Vector grpItems = null;
        
		grpName = "anonymous";
		grpItems = new Vector(7);
        grpItems.add("TableType");
        grpItems.add("Description");
        grpItems.add("ObjParamLinks");
        grpItems.add("TableName");
        grpItems.add("Name");
        grpItems.add("Owner");
        grpItems.add("Qualifier");
        grpDesc.put(grpName, grpItems);
    }
    
    public HashVector getPropGrpsDesc()
    {
        if(bEditable)    
        {
            return grpDesc;
        }
        else
        {
            return null;
        }
    }
}
