/*
 * Models a hierarchical data source as a table container whose properties hold an implementing
 * class name, a data URI, a schema URI, a root element name, a semicolon-delimited parameter
 * string and a format version. When it is built from an element tree, InitAfterCreate walks that
 * tree. Non-leaf elements become nested tables, and selected leaf elements and attributes become
 * columns; each column's resource name is recorded against its owning table's full name. Where
 * formulas are stored as children; the add methods create, update or delete them and then ask the
 * owning database to reparse formulas. Relative URIs are resolved against the universe file path
 * when read, and InitAfterLoad upgrades older saved objects.
 */
package jet.universe;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.IExpression;
import jet.log.JRLogger;
import jet.util.HashVector;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

public class JetUHierDataSource extends JetUHDSTable
{
	public JetString className = new JetString( this, "ClassName" );
	public JetString uri = new JetString( this, "URI" );
	public JetString xsduri = new JetString( this, "XSDURI" );
	public JetString rname = new JetString( this, "RootName" );
	public JetString parameter = new JetString( this, "Parameter" );
	public JetNumber version = new JetNumber( this, "Version" );
    /**
     * Stamped on create and after an upgrade; objects loaded with a lower Version go through
     * updateVersion.
     */
    private static final int currentVersion = 1;
	/**
	 * Element tree that buildDataTree expands in InitAfterCreate; it stays null for objects built
	 * from names, and then no columns are generated.
	 */
	ElementNode rootElt = null;
	public static final String strParameterDelimiter = ";";
	public static final String interClass = "jet.datasource.hds.JetHDSDataSourceImpl";
	/**
	 * Maps each column resource name to the full name of its owning table. It is created only when
	 * buildDataTree starts at this object and is null before that; a repeated resource name
	 * overwrites the earlier entry.
	 */
	Hashtable flds;
	private Vector vParams = new Vector<Object>();
	private String  rptUserName;
	private static JRLogger logger = JRLogger.getLogger(JetUHierDataSource.class.getName());//$NON-NLS-1$
	
	public JetUHierDataSource()
	{
		setPropEdit();
	}
	
	public JetUHierDataSource(String name, String clsName, String param)
	{
		// Delegates with empty URI, schema URI and root name, so getURI and getXSDURI see blank
		// strings.
		this(name,clsName,param,"","","");//$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	}
	
	public JetUHierDataSource(ElementNode elt,String uri)
	{
		super(elt);
		this.uri.set(uri);
		this.rootElt = elt;
		setPropEdit();
		// Data sources built from an element tree always get the fixed implementation class,
		// whatever was set before.
		className.set(interClass);
	}
	
	public JetUHierDataSource(String name, String clsName, String param,String xmluri, String xsd, String eltRoot)
	{
		super(name,"",name);//$NON-NLS-1$
		className.set(clsName);
		parameter.set(param);
		uri.set(xmluri);
		xsduri.set(xsd);
		rname.set(eltRoot);
		setPropEdit();
		className.set(clsName);
	}
	
	public void setEltRoot(ElementNode elt)
	{
		this.rootElt = elt;
	}
	
	private void setPropEdit()
	{
		className.setEditFlag(0);
		version.setEditFlag(0);
	}
	
	/*** hide some properties ***/
	public void hidePros(){
		JetProperty pro = null;
		String [] hidePros = {"URI","XSDURI","RootName"};//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int j = 0;
		// Names that nameToProperty cannot resolve are skipped silently.
		for(j = 0; j < hidePros.length; j++){
			pro = nameToProperty(hidePros[j]);
			if (pro != null){
				pro.setEditFlag(3);
			}
		}
	}
	
	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		// Columns and nested tables are generated only when an element tree was supplied; the
		// version is stamped current in both cases.
		if(rootElt!=null)
			buildDataTree(rootElt,this);
		version.set(currentVersion);
	}
	
	public void updateVersion()
	{
		int oldVersion = version.get();
		// A pre-version-1 URI that starts with neither "@" nor ":" is wrapped in double quotes, so
		// data.xml becomes "data.xml". getURI later relies on that quoted form.
		if (oldVersion < 1 && !uri.get().startsWith("@")&& !uri.get().startsWith(":")) //GenericURI
		{
			setURI('"' + uri.get() + '"');
		}
		version.set(currentVersion);
		// Marks the universe as changed so the upgraded URI and version count as unsaved edits.
		getDatabase().getUniverse().setModified(true);
	}
	
	public void InitAfterLoad()
	{
		super.InitAfterLoad();
		if (version.get() < currentVersion)
		{
			updateVersion();
		}
	}
	
	public Hashtable getAllFields(){
		return flds;
	}

	/**
	 * Attributes and leaf elements become columns of root when their field is selected, and
	 * unselected ones are skipped. Non-leaf elements become new child tables filled by recursion.
	 * For example, an element with attribute id, leaf child total and non-leaf child line yields
	 * columns id and total on root, plus a table for line.
	 */
	private void buildDataTree(ElementNode parentNode, JetUHDSTable root)
	{
		Vector vChild = parentNode.getChildren();
		// Attribute nodes are appended after the child elements, so they are processed last at
		// each level.
		vChild.addAll(parentNode.getAttributs().values());
		JetUHDSField hdsFld = null;
		// The map is reset only at the top-level call, so recursive calls for nested tables add to
		// the same map.
		if(root == this)
			flds = new Hashtable();
		for( int i=0; i<vChild.size(); i++ )
		{
			String name=null,fullPath = null;
			if(vChild.elementAt(i) instanceof AttValuesNode){
				AttValuesNode attNode = (AttValuesNode)vChild.elementAt(i);
				JetUHDSField fld = (JetUHDSField)attNode.getObject();
				if(!fld.isSelect()) {
					fld = null;
					continue;
				} 
				// The resource name is set before addColumn and before the map insert, so the map
				// key matches the column's final name.
				fld.setResourceName(getMappingName(fld.getFldName(),root));
				root.addColumn(fld);
				flds.put(fld.getResourceName(),root.getFullName());
			}else{
				if (vChild.elementAt(i) instanceof ElementNode){
					ElementNode xmlNode = (ElementNode) vChild.elementAt(i);
					if(xmlNode.isLeaf()){
						JetUHDSField fld = (JetUHDSField)xmlNode.getObject();
						if(!fld.isSelect()) {
							fld = null;
							continue;
						}
						fld.setResourceName(getMappingName(fld.getFldName(),root));
						root.addColumn(fld);
						flds.put(fld.getResourceName(),root.getFullName());
					}else{
						JetUHDSTable hdsTbl = new JetUHDSTable(xmlNode);
						root.add(hdsTbl);
						buildDataTree(xmlNode,hdsTbl);				
					}	
				}
			}
		}
	}
	
	public void setClassName(String clsName)
	{
		className.set(clsName);
	}
	
	public String getClassName()
	{
		return className.get();
	}
	
	public void setParameter(String sParam)
	{
        parameter.set(sParam);
	}
	
	public String getParameter()
	{
		return parameter.get();
	}
	
	public void setURI(String sUri)
	{
		uri.set(sUri);
	}
		
	public Vector getParams()
	{
		return vParams;
	}

	public String getURI()
	{
		String path = uri!=null?uri.get():null;
		// A quoted bare name ending in .xml", with no '/' or platform separator and no file, http,
		// https or ftp scheme, is resolved against the universe file path. For example,
		// "sales.xml" becomes the universe path plus sales.xml, with the quotes put back. Other
		// values, and unquoted ones, are returned as stored.
		if(path!=null&&path.indexOf('/')<=-1&&path.indexOf(File.separator)<=-1 &&!path.startsWith("\"file:")&&!path.startsWith("\"http:")&&!path.startsWith("\"https:")&&!path.startsWith("\"ftp:")&&path.endsWith(".xml\"") ){//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			path = ((JetUDatabase)getParent()).getUniverse().getFilePath()+path.substring(1,path.length()-1);
			path = "\""+path+"\"";
		}
		return path;
	}
	/**
	 * Raw stored value without path resolution; cloneHDS uses it so relative names stay relative
	 * in the copy.
	 */
	public String getURIValue(){
		return uri.get();
	}
    public void setRootName(String name)
    {
        rname.set(name);
    }

	public String getRootName()
	{
		return rname.get();
	}
	
    public void setXSDURI(String xuri)
    {
       xsduri.set(xuri);
    }
    public String getXSDValue( )
    {
        return xsduri.get();
    }
	public String getXSDURI()
	{
		String path =xsduri!=null? xsduri.get():null;
		// Unlike the data URI, the schema URI is unquoted, and only the platform separator and
		// "://" are tested. A non-blank value without them gets the universe file path prefixed.
		if(path!=null&&path.trim().length()>0 
				&& path.indexOf(File.separator)<=-1&&path.indexOf("://")<=-1 ){//$NON-NLS-1$ //$NON-NLS-2$ 
			path = ((JetUDatabase)getParent()).getUniverse().getFilePath()+path;
		}
		return path;
	}

	/**
	 * Splits on ";" with empty tokens dropped, so "a;;b" gives {"a","b"} and an empty parameter
	 * gives a zero-length array.
	 */
	public String[] parseParameter()
	{
		String[] strParams = null;
		if(parameter != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(parameter.get(), strParameterDelimiter);
			Vector<Object> vecParams = new Vector<Object>();
			while (tokenizer.hasMoreTokens())
				vecParams.addElement(tokenizer.nextToken());

			int iSize = vecParams.size();
			strParams = new String[iSize];

			for (int i = 0; i < iSize; ++i)
			{
				strParams[i] = (String)vecParams.elementAt(i);
			}
		}
		return strParams;
	}

	public String getInstancePrefix()
	{
		return "HierarchicalDataSource";//$NON-NLS-1$
	}
	
	/**
	 * Case-insensitive match on resource name among direct children only; the first match wins,
	 * and the result is null if none is found.
	 */
	public JetUWhereFormula getWhereFormula(String name)
    {
        Vector children = getChildren();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++)
        {
            child = (JetObject)children.elementAt(i);

            if ((child instanceof JetUWhereFormula) && ((JetUWhereFormula)child).getResourceName().equalsIgnoreCase(name))
                return (JetUWhereFormula)child;
        }
        return null;
    }
	
	/**
	 * Returns null rather than an empty vector when there are no where formulas, so callers must
	 * check for null.
	 */
	public Vector getWhereFormulas()
    {
        Vector ret = new Vector<Object>();
        Vector children = getChildren();
        int iSize = children.size();
        JetObject child;
        for (int i = 0; i < iSize; i++)
        {
            child = (JetObject)children.elementAt(i);

            if (child instanceof JetUWhereFormula)
                ret.addElement(child);
        }
        if (ret.size() > 0)
            return ret;
        return null;
    }
	
	/**
	 * A null or empty expr deletes the named formula. Otherwise the formula is created, or updated
	 * when its expression differs ignoring case. Formulas are reparsed only if something changed.
	 */
	public void addFormulaWhere(String name, String expr) {
		boolean bChanged = false;
		JetUFormula uf = getWhereFormula(name);

		if (expr == null || expr.equals("")) { //$NON-NLS-1$
			if (uf != null) {
				deleteWhereFormula(name);
				bChanged = true;
			}
		} else {
			if (uf == null
					|| !expr.equalsIgnoreCase(uf.getExpression())) 
			{
				if (uf == null)
					uf = createWhereFormula(name, expr);
				else
					uf.setExpression(expr);
				bChanged = true;
			}
		} 
		if (bChanged) {
			try {
				JetUDatabase db = this.getDatabase();
				db.parseFormulas(false);
			} catch (Exception e) {
				// Reparse failures are swallowed and logged only when debug logging is enabled.
				if(logger.isDebugEnabled()){
					logger.error("", e);
				}
			}
		}
	}
	
	public void addHDSFormulaWhere(String name,String expr,IExpression conditions){
    	boolean bChanged = false;
    	JetUFormula wf = getWhereFormula(name);
    	JetUHDSWhereFormula uf=null;
    	// A same-named formula that is not a JetUHDSWhereFormula counts as absent. An empty expr
    	// leaves it in place, and a non-empty one adds a second formula with that name.
    	if(wf!=null&&wf instanceof JetUHDSWhereFormula)
    		uf = (JetUHDSWhereFormula)wf;

        if (expr == null || expr.equals(""))  //$NON-NLS-1$
        {
            if (uf != null)
            {
                deleteWhereFormula(name);            
			    bChanged = true;
            }
        }
        else
        {
            if (uf == null || !expr.equalsIgnoreCase(uf.getExpression()))
            {
                if (uf == null)
                    uf = createHDSWhereFormula(name, expr,conditions);
                else
                {
                    uf.setExpression(expr);
                    // Conditions are refreshed only together with an expression whose text changed
                    // ignoring case; the same text with new conditions leaves the old conditions.
                    uf.fillCondition(conditions);
                }
                bChanged = true;
            }
        } 
        if (bChanged)
        {
            try
            {
                JetUDatabase db = getDatabase();
                db.parseFormulas(false);
            }
            catch (Exception e)
            {
            	if(logger.isDebugEnabled())
            		logger.error("", e); //$NON-NLS-1$
            }
        }		
	}
	/**
	 * Applies the single-entry rules to each index of names. exprs and conditions are read at the
	 * same index and must be at least as long. The database is reparsed once after the whole
	 * batch.
	 */
	public void addHDSFormulaWheres(Vector names,Vector exprs,Vector conditions){
		boolean bChanged = false;
		for(int i=0;i<names.size();i++){
			String name = (String)names.elementAt(i);
			String expr = (String)exprs.elementAt(i);
			IExpression con =  (IExpression)conditions.elementAt(i);	
			JetUFormula wf = getWhereFormula(name);
	    	JetUHDSWhereFormula uf=null;
	    	if(wf!=null&&wf instanceof JetUHDSWhereFormula)
	    		uf = (JetUHDSWhereFormula)wf;

	        if (expr == null || expr.equals(""))  //$NON-NLS-1$
	        {
	            if (uf != null)
	            {
	                deleteWhereFormula(name);            
				    bChanged = true;
	            }
	        }
	        else
	        {
	            if (uf == null || !expr.equalsIgnoreCase(uf.getExpression()))
	            {
	                if (uf == null)
	                    uf = createHDSWhereFormula(name, expr,con);
	                else
	                {
	                    uf.setExpression(expr);
	                    uf.fillCondition(con);
	                }
	                bChanged = true;
	            }
	        }
		}
        if (bChanged)
        {
            try
            {
                JetUDatabase db = getDatabase();
                db.parseFormulas(false);

            }
            catch (Exception e)
            {
            	if(logger.isDebugEnabled())
            		logger.error("", e); //$NON-NLS-1$
            }
        }
	}
	
	/**
	 * Removes and returns only the first case-insensitive match, or null if none; the loop returns
	 * at once after remove, so the index stays valid.
	 */
	public JetUWhereFormula deleteWhereFormula(String name)
    {
        Vector children = getChildren();
        int iSize = children.size();
        for (int i = 0; i < iSize; i++)
        {
        	JetObject child = (JetObject)children.elementAt(i);

            if ((child instanceof JetUWhereFormula) && ((JetUWhereFormula)child).getResourceName().equalsIgnoreCase(name))
            {
                remove(i);
                return (JetUWhereFormula)child;
            }
        }
        return null;        
    }
    
    public JetUWhereFormula createWhereFormula(String strWFName, String strWFExpr)
    {
    	JetUWhereFormula wf = new JetUWhereFormula(strWFName, "", strWFExpr);//$NON-NLS-1$
        add(wf);
        wf.InitAfterCreate();
        return wf;
    }
    public JetUHDSWhereFormula createHDSWhereFormula(String strWFName, String strWFExpr,IExpression conditions)
    {
    	JetUHDSWhereFormula wf = new JetUHDSWhereFormula(strWFName, "", strWFExpr,conditions);//$NON-NLS-1$
        add(wf);
        wf.InitAfterCreate();
        return wf;
    }
    
    /**
     * The copy takes raw URI and schema values rather than the resolved ones. Where formulas are
     * cloned before the other children, and properties are copied last.
     */
    public JetUHierDataSource cloneHDS()
    {
        JetUHierDataSource hds = new JetUHierDataSource(getResourceName(), getClassName(), getParameter());  
        hds.setDesc(getDesc());
        hds.setURI(getURIValue());
        hds.setXSDURI(getXSDValue());
        hds.setRootName(getRootName());
        hds.setMaxRows(getMaxRows());
        hds.setMaxDuration(getMaxDuration());
        hds.setFullName(getFullName());
        hds.setRptUserName(this.rptUserName);
        
        cloneWhereFormula(hds);
        cloneChildren(hds);
        copyProperties(hds, this);

        return hds;
    }
    
    private void cloneWhereFormula(JetUHierDataSource hds)
    {
        Vector fmls = this.getWhereFormulas();
        int size = fmls == null ? 0 : fmls.size();
        JetUWhereFormula fw;
        for (int i = 0; i < size; i++)        		
        {
        	fw = ((JetUWhereFormula)fmls.elementAt(i)).cloneEntity();
        	
        	// The description is read before InitAfterCreate and restored afterwards, so the clone
        	// keeps the source's description.
        	String desc = fw.getDesc();
        	fw.InitAfterCreate();
        	fw.setDesc(desc);
        	hds.add(fw);
        }
    }

    /*
     * Besides the superclass comparison, every where formula of this data source
     * must have a same-named where formula in the other data source.
     */
	public boolean isEqualChildren(JetUResourceContainer container)
	{
		// When both sides have no formulas the result is equal. If only the other side has
		// formulas the result stays true. It is false if this side has formulas and the other has
		// none, or this side has more formulas than the other.
		boolean bRet = container instanceof JetUHierDataSource && super.isEqualChildren(container);
		if(bRet)
		{
			Vector srcFmls = this.getWhereFormulas();
			Vector tFmls = ((JetUHierDataSource)container).getWhereFormulas();
			if(srcFmls == null && tFmls == null)
				bRet = true;
			else if(srcFmls != null && tFmls != null && srcFmls.size() <= tFmls.size())
			{
				for(int i=0;i<srcFmls.size();i++)
				{
					JetUWhereFormula sFml = (JetUWhereFormula)srcFmls.elementAt(i);
					if(findNodeByName(tFmls,sFml.getResourceName())==null)
					{
						bRet = false;
						break;
					}						
				}
			}
			else if(srcFmls != null)
				bRet = false;
		}
		return bRet;
	}
	
	public boolean isSimilar(JetUResourceContainer container)
	{
		return super.isSimilar(container);
	}

	public void setRptUserName(String name) {
		rptUserName = name;
	}

	public String getRptUserName() {
		return rptUserName;
	}

    /**
     * Property name to index for the twelve properties; grpDesc lists the same twelve names in
     * index order under the single group "anonymous".
     */
    private static final java.util.HashMap nameIdx = new java.util.HashMap(12);
    private static final jet.util.HashVector grpDesc;
    static
    {
    	nameIdx.put("Attributes",new Integer(0));
    	nameIdx.put("Name",new Integer(1));
    	nameIdx.put("maxRows",new Integer(2));
    	nameIdx.put("XSDURI",new Integer(3));
    	nameIdx.put("Description",new Integer(4));
    	nameIdx.put("Parameter",new Integer(5));
    	nameIdx.put("RootName",new Integer(6));
    	nameIdx.put("URI",new Integer(7));
    	nameIdx.put("Version",new Integer(8));
    	nameIdx.put("maxDuration",new Integer(9));
    	nameIdx.put("ClassName",new Integer(10));
    	nameIdx.put("FullName",new Integer(11));

        grpDesc = new jet.util.HashVector(1);// only one property group
        String grpName = "anonymous";//$NON-NLS-1$
    	Vector<Object> grpItems = new Vector<Object>(7);
    	grpItems.add("Attributes");
    	grpItems.add("Name");
    	grpItems.add("maxRows");
    	grpItems.add("XSDURI");
    	grpItems.add("Description");
    	grpItems.add("Parameter");
    	grpItems.add("RootName");
    	grpItems.add("URI");
    	grpItems.add("Version");
    	grpItems.add("maxDuration");
    	grpItems.add("ClassName");
    	grpItems.add("FullName");
    	grpDesc.put(grpName, grpItems);
    }
    
    public java.util.HashMap getIndecialMap(){ return nameIdx; }
	/**
	 * Property groups are exposed only while bEditable is set; otherwise null.
	 */
	public jet.util.HashVector getPropGrpsDesc(){ return bEditable ? grpDesc : null; }

}
