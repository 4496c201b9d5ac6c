/*
 * Wraps one loaded catalog universe behind a string-handle API. A handle is a node's qualified
 * name, and the inherited handles map turns it back into the node. The constructor fills that map
 * for the whole tree through createHandles, each insert method adds its new node, and
 * getObjectInfo, the handle listings and buildNodeInformation read it back. Most public methods
 * first clear messages and make cat the static current universe, then report bad input through
 * setError with a null, false or empty result, or through DesignerErrorException. Type codes from
 * getClassType drive findHandle and rename, and path-taking listings filter business-view nodes
 * through hasPermission.
 */
package jet.api;

import com.mirevo.api.datatypes.Types;
import com.mirevo.security.api.Permissions;

import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.JetUXMLConnection;
import jet.universe.RefResourceException;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.BLContainerImpl;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Detail;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.businesslogic.impl.HierarchyContainerImpl;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.businesslogic.impl.Prefilter;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Extends CatalogAPI; cat, handles, suffix, referResource, securityProvider, secData and the
 * message, lookup and reference helpers used below are inherited, not declared here.
 */
public class MultipliedCatalogAPI extends CatalogAPI
{
	/**
	 * Passed to JetUUniverse.LoadNoCache by the public constructor, together with the data source
	 * type and the built file name.
	 */
	final int iCurVersionNumber = 17;

	/**
	 * Takes an already loaded universe and hands it straight to the superclass; no file is loaded
	 * and no handle is registered in this constructor.
	 */
	MultipliedCatalogAPI(JetUUniverse u, String typeName,String catName,String login){
		super(u, typeName, catName, login);
	}
	/**
	 * 构造方法--创建一个指定数据源和目录名称的Catalog对象。
	 * @param typeName 数据源分类名, e.g. JET, ORACLE, DB2, ODBC, XML.
	 * @param catName 目录名称, 包括路径信息.
	 * @param suffix 目录文件扩展名, 为空时使用".cat".
	 */
	public MultipliedCatalogAPI(String typeName, String catName,String suffix)throws ReadFailureException,UniverseFileException{
		// Builds the file name from suffix. A null or empty suffix always appends ".cat" and
		// records it as the suffix. Otherwise a name already ending in ".cat" or ".cat.xml" is
		// left as is and this.suffix is not set here. For any other name, a suffix without a dot
		// gets one, so "xml" turns "sales" into "sales.xml", while a suffix such as ".cat.xml" is
		// appended verbatim.
		if(suffix==null || suffix.length()==0){
			catName+=".cat";
			this.suffix=".cat";
		}else if(!catName.endsWith(".cat")&&!catName.endsWith(".cat.xml")){
			if(suffix.indexOf(".")==-1){
				catName+="."+suffix;
				this.suffix="."+suffix;
			}
			else{
				catName+=suffix;
				this.suffix=suffix;
			}
		}

		// clear the current universe before loading
		JetUUniverse.setUniverse(null);
		// The catalog is loaded without the cache and immediately made the current universe, which
		// every public method below also does before touching the tree.
		cat = JetUUniverse.LoadNoCache(typeName, catName, iCurVersionNumber);
		JetUUniverse.setUniverse(cat);
		// The root is registered under its own qualified name. createHandles then registers every
		// descendant under that name plus dot-separated instance names, which are the keys later
		// lookups use.
		String DataSourceName = cat.getQualifyName();
		handles.put(DataSourceName, cat);
		createHandles(cat, DataSourceName);
		// Runs last, after the handle map is complete.
		lookForCurrentReportIndex(typeName);
	}


	/**
	 * 保存当前目录文件(See CatalogAPI#save)
	 */
	public boolean save()throws WriteFailureException,FMLFileException{
		// The catalog is saved first and its result is returned. The referring resource's catalog
		// is saved afterwards, and a RefResourceException from that second save is swallowed, so
		// it never changes the return value.
		JetUUniverse.setUniverse(cat);
		boolean re=cat.Save();
		if(referResource!=null) {
			try {
				referResource.saveCatalog();
			} catch(RefResourceException rre){
			 }
		}
		return re;
	}

	/**
	 * 另存为(See CatalogAPI#save)
	 */
	public boolean saveAs(String catpath, String catname){
		// Unlike save, failures do not propagate. Any exception from cat.Save is recorded through
		// setError and the method returns false, so callers must check the result or the message.
		JetUUniverse.setUniverse(cat);
		clearMsg();
		boolean r=false;
		try {
			r=cat.Save(catpath, catname);
		} catch (Exception e) {
			setError(e);
		}
		return r;
	}

	//获取节点的TYPE。
	int getClassType(JetObject obj){
		// Maps a node to a numeric type code; the same codes are used by rename and reappear as
		// BLNodeInformation element types. Null and any class not listed give -1. Narrower tests
		// precede broader ones, so an XML connection yields 26 rather than the plain connection
		// code 1. All five field classes share 4.
		if(obj!=null){
			if(obj instanceof JetUUniverse)return 0;
			else if(obj instanceof JetUDatabase)return 15;
			else if(obj instanceof JetUXMLConnection)return 26;
			else if(obj instanceof JetUConnection)return 1;
			else if(obj instanceof MetadataContainerImpl)return 27;
			else if(obj instanceof JetUDemandQuery)return 25;
			else if(obj instanceof JetUQuery)return 5;
			else if(obj instanceof JetUProcedure)return 6;
			else if(obj instanceof JetUUserDataSource)return 8;
			else if(obj instanceof JetUFileQuery)return 7;
			else if(obj instanceof JetUSummary)return 10;
			else if(obj instanceof JetUFormula)return 9;
			else if(obj instanceof JetUParameter)return 11;
			else if(obj instanceof JetUWherePortion)return 12;
			else if(obj instanceof JetUTableView){
				// A table view maps to 2, 3, 13 or 14 by its table, view, synonym or alias flag,
				// tested in that order. If none is set, the chain ends and -1 is returned.
				if(((JetUTableView)obj).isTable())return 2;
				else if(((JetUTableView)obj).isView())return 3;
				else if(((JetUTableView)obj).isSynonym())return 13;
				else if(((JetUTableView)obj).isAlias())return 14;
			}
			else if(obj instanceof JetUFileQueryField||obj instanceof JetUProcField||obj instanceof JetUQueryField||obj instanceof JetUUDSField||obj instanceof JetUField)return 4;
			else if(obj instanceof JetUHierDataSource)return 16;
			else if(obj instanceof JUnifiedBusinessView)return 31;
			else if(obj instanceof Category)return 18;
			else if(obj instanceof Group)return 28;
			else if(obj instanceof AggregationInfo)return 29;
			else if(obj instanceof Detail)return 30;
			else if(obj instanceof Hierarchy)return 23;
			else if(obj instanceof HierarchyContainerImpl)return 24;
		}
		return -1;
	}

	// restype values are the ones returned by getClassType()
	private String findHandle(String dbName,String name,int restype,JetUUniverse u){
		// Returns the qualified name of the found node, or null. It switches the current universe
		// to u and returns null when the data source is unknown. Code 15 ignores name and returns
		// the database itself. Codes 1 and 26 look up connections, 2 and 3 table views, and 5 to
		// 12 queries, procedures, file queries, user data sources, formulas, summaries, parameters
		// and where portions. No error message is set on any path.
		JetUUniverse.setUniverse(u);
		String handle = null;
		JetUDatabase db=getDatabase(dbName, u);
		if(db==null)return null;

		// Codes 6, 7 and 8 share one queriable lookup and differ only in the class the result must
		// have. A name that exists as a procedure therefore yields null when asked for as a file
		// query.
		switch(restype){
		case 15:{
			handle =( db!=null)? db.getQualifyName(): null;
		}break;
		case 1:{
			JetUConnection cn = db.getConnectionByResourceName(name);
			handle =(cn!=null)?(cn.getQualifyName()):(null); 
		}break;
		case 2:{
			JetUTableView tv = db.getConnection().getTableViewsByResourceName(name, 1);
			handle =(tv!=null)?(tv.getQualifyName()):(null); 
		}break;
		case 3:{
			JetUTableView tv = db.getConnection().getTableViewsByResourceName(name, 2);
			handle =(tv!=null)?(tv.getQualifyName()):(null); 
		}break;
		case 5:{
			JetUQuery q=db.GetQueryByResourceName(name);
			handle = (q!=null)?q.getQualifyName():null;
		}break;
		case 6:{
			JetUQueriable qf=db.getQueriableByResourceName(name);
			handle =(qf!=null&&qf instanceof JetUProcedure)?((JetUProcedure)qf).getQualifyName():null; 
		}break;
		case 7:{
			JetUQueriable qf=db.getQueriableByResourceName(name);
			handle =(qf!=null&&qf instanceof JetUFileQuery)?((JetUFileQuery)qf).getQualifyName():null; 
		}break;
		case 8:{
			JetUQueriable qf=db.getQueriableByResourceName(name);
			handle =(qf!=null&&qf instanceof JetUUserDataSource)?((JetUUserDataSource)qf).getQualifyName():null; 
		}break;
		case 9:{
			JetUFormula o=db.getFormulaByResourceName(name);
			handle =(o!=null)?o.getQualifyName():null; 
		}break;
		case 10:{
			JetUSummary o=db.getSummaryByResourceName(name);
			handle =(o!=null)?o.getQualifyName():null; 
		}break;
		case 11:{
			JetUParameter o=db.getParameterByResourceName(name);
			handle =(o!=null)?o.getQualifyName():null; 
		}break;
		case 12:{
			JetUWherePortion o=db.getWherePortionByResourceName(name);
			handle =(o!=null)?o.getQualifyName():null; 
		}break;
		case 26:{
			JetUXMLConnection c=(JetUXMLConnection)db.getConnectionByResourceName(name);
			handle =(c!=null)?c.getQualifyName():null; 
		}break;
		// The first view whose display name equals name, ignoring case, returns at once; with no
		// match the result is null. Example: "sales" finds a view displayed as "Sales".
		case 17:
		case 31:
		case 32:{
			// business views are matched by their qualified display name
			Vector bvs = db.getBvs();
			for(int i=0;i<bvs.size();i++){
				if(((UnifiedBusinessView)bvs.get(i)).getQualifyDisplayName().equalsIgnoreCase(name)){
					return ((JetObject)bvs.get(i)).getQualifyName();
				}
			}
			handle=null;
		}break;
		// Codes 18 to 24 never resolve through this method and always yield null.
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:{
			return null;
		}
		// Any other code, including 4 for fields, tries three lookups in turn. It first looks for
		// a resource entity by name, then a queriable, then a table or view on the database
		// connection. The last lookup is skipped when the database has no connection.
		default:{
			JetUResourceEntity obj = db.getResourceByName(name);
			if(obj!=null){
				handle =obj.getQualifyName(); 
			}else{
				JetUResourceContainer container=(JetUResourceContainer)db.getQueriableByResourceName(name);
				if(container!=null){
					handle =container.getQualifyName(); 
				}else{
					JetUConnection conn=db.getConnection();
					container=null;
					if (conn != null){
						container = conn.GetTableOrViewByResourceName(name);
					}
					if(container!=null){
						handle =container.getQualifyName(); 
					}else{
						handle=null;
					}
				}
			}
		}   
		}
		
		return handle;
	}

	/**
	 * 获取指定名称指定类型资源的句柄。
	 * @param resourcename 资源逻辑名称。
	 * @param type 资源类型。
	 * @return 该资源句柄（如果参数有效），null（如果参数非法）。
	 */
	public String getHandle(String resourcename,int type){
		// Resolves in the catalog's default data source; see the three-argument overload.
		return findHandle(this.getDefaultDataSourceName(),resourcename,type,cat);
	}

	/**
	 * 获取指定名称指定类型资源的句柄。
	 * @param datasourcename 数据源名称。
	 * @param resourcename 资源逻辑名称。
	 * @param type 资源类型。
	 * @return 该资源句柄（如果参数有效），null（如果参数非法）。
	 */
	public String getHandle(String datasourcename,String resourcename,int type){
		// Delegates to findHandle against cat. An unknown data source, name or code gives null
		// without recording an error.
		return findHandle(datasourcename,resourcename,type,cat);
	}

	/**
	 * 重命名资源逻辑名称 。
	 * @param eachName 资源的当前逻辑名称。
	 * @param newName 要设置到资源的新逻辑名称。
	 * @param type 资源类型
	 */ 
	public void rename(String eachName,String newName,int type){
		// Finds the node by type code in the catalog or its default database. Codes without a case
		// here, for example 13 or 14, leave node null and are reported as a void resource name.
		// Code 15 looks the database up by eachName itself.
		this.clearMsg();
		JetUDBTreeNode node = null;
		switch(type){
		case 1:
			node=cat.getConnectionByResourceName(eachName);
			break;
		case 2:
			node=cat.getDatabase().getConnection().getTableViewsByResourceName(eachName,1);
			break;
		case 3:
			node=cat.getDatabase().getConnection().getTableViewsByResourceName(eachName,2);
			break;
		case 4:
			node=cat.getResourceByName(eachName);
			break;
		case 5:
			node=cat.GetQueryByResourceName(eachName);
			break;
		case 6:
			node=(JetUDBTreeNode)cat.getQueriableByResourceName(eachName);
			break;
		case 7:
			node=(JetUDBTreeNode)cat.getQueriableByResourceName(eachName);
			break;
		case 8:
			node=(JetUDBTreeNode)cat.getQueriableByResourceName(eachName);
			break;
		case 9:
			node=(JetUDBTreeNode)cat.getDatabase().getFormulaByResourceName(eachName);
			break;
		case 10:
			node=(JetUDBTreeNode)cat.getDatabase().getSummaryByResourceName(eachName);
			break;
		case 11:
			node=(JetUDBTreeNode)cat.getDatabase().getParameterByResourceName(eachName);
			break;
		case 12:
			node=(JetUDBTreeNode)cat.getDatabase().getWherePortionByResourceName(eachName);
			break;
		case 15:
			node=(JetUDBTreeNode)getDatabase(eachName,cat);
			break;
		}
			
		// Referring resources are told about the rename before it happens. A RefResourceException
		// is recorded through setError but does not stop the rename.
		if(node!=null){
			if(referResource!=null){
				try {
					referResource.renameRefBeforeAction(node,newName,true,new Hashtable<>(),false);
				} catch (RefResourceException e) {
					setError("rename(\""+eachName+"\",\""+newName+"\",\""+type+"\"): rename resource name "+"["+eachName+"] failed.");
					setError(e);
				}
			}
			
			// Databases are renamed through JetUDatabase.rename; every other node only has its
			// resource name replaced. Keys already in the handles map are not rewritten here.
			if(type==15){
				((JetUDatabase)node).rename(newName);
			}
			else
				node.setResourceName(newName);
			}
		else{
			setError("rename(\""+eachName+"\",\""+newName+"\",\""+type+"\"): void resource name "+"["+eachName+"]");
		}
	}

	/**
	 * 重命名资源逻辑名称 。
	 * @param dbname 数据源名称。
	 * @param eachName 资源的当前逻辑名称。
	 * @param newName 要设置到资源的新逻辑名称。
	 * @param type 获取的资源的类型。
	 */
	public void rename(String dbname,String eachName,String newName,int type){
		// Same lookup and rename as the three-argument overload, but within the named data source.
		// An unknown data source returns without setting an error, and code 15 renames that data
		// source itself.
		this.clearMsg();
		JetUDBTreeNode node = null;
		JetUDatabase database=getDatabase(dbname, cat);
		if(database==null)return;
			
		switch(type){
		case 1:
			node=database.getConnectionByResourceName(eachName);
			break;
		case 2:
			node=database.getConnection().getTableViewsByResourceName(eachName,1);
			break;
		case 3:
			node=database.getConnection().getTableViewsByResourceName(eachName,2);
			break;
		case 4:
			node=database.getResourceByName(eachName);
			break;
		case 5:
			node=database.GetQueryByResourceName(eachName);
			break;
		case 6:
			node=(JetUDBTreeNode)database.getQueriableByResourceName(eachName);
			break;
		case 7:
			node=(JetUDBTreeNode)database.getQueriableByResourceName(eachName);
			break;
		case 8:
			node=(JetUDBTreeNode)database.getQueriableByResourceName(eachName);
			break;
		case 9:
			node=(JetUDBTreeNode)database.getFormulaByResourceName(eachName);
			break;
		case 10:
			node=(JetUDBTreeNode)database.getSummaryByResourceName(eachName);
			break;
		case 11:
			node=(JetUDBTreeNode)database.getParameterByResourceName(eachName);
			break;
		case 12:
			node=(JetUDBTreeNode)database.getWherePortionByResourceName(eachName);
			break;
		case 15:
			node=(JetUDBTreeNode)database;
			break;
		}
			
		// As in the other overload, the reference update comes before the rename, and its failure
		// is only recorded.
		if(node!=null){
			if(referResource!=null){
				try {
					referResource.renameRefBeforeAction(node,newName,true,new Hashtable<>(),false);
				} catch (RefResourceException e) {
					setError("rename(\""+eachName+"\",\""+newName+"\",\""+type+"\"): rename resource name "+"["+eachName+"] failed.");
					setError(e);
				}
			}
				
			if(type==15)
				((JetUDatabase)node).rename(newName);
			else
				node.setResourceName(newName);
		}else{
			setError("rename(\""+eachName+"\",\""+newName+"\",\""+type+"\"): void resource name "+"["+eachName+"]");
		}
	}

	/**
	 * 获取指定名称指定类型资源的信息。
	 * @param res 资源逻辑名称，不能为null。
	 * @param type 资源类型。
	 * @return 该资源信息实例（如果参数合法），null（如果参数非法）。
	 */
	public ObjectInfo getObjectInfo(String res,int type){
		// Resolves the name to a handle in the default data source first. An error is recorded
		// here only when that fails; otherwise the handle overload may record its own.
		String handle=this.getHandle(res,type);
		if(handle!=null)return getObjectInfo(handle);
		else{
			setError("getObjectInfo("+res+","+type+") void resourceName or type.");
			return null;
		}
    }

	/**
	 * 获取指定名称指定类型资源的信息。
	 * @param datasourcename 数据源名称，不能为空。
	 * @param resname 资源逻辑名称，不能为null。
	 * @param type 资源类型。
	 * @return 该资源信息实例（如果参数合法），null（如果参数非法）。
	 */
	public ObjectInfo getObjectInfo(String datasourcename,String resname,int type){
		// Same as the two-argument form but within datasourcename; the error text leaves the data
		// source name out.
		String handle = getHandle(datasourcename,resname,type);
		if(handle!=null)return getObjectInfo(handle);
		else{
			setError("getObjectInfo("+resname+","+type+") void resourceName or type.");
			return null;
		}
    }

	/**
	 * 获取指定资源的对象信息。
	 * @param handle 指定资源句柄。
	 * @return ObjectInfo 该资源的对象信息（如果找到），null（如果没有找到）。
	 */
	public ObjectInfo getObjectInfo(String handle){
		// getObj resolves the handle, and the node's property table is then wrapped in a fresh
		// ObjectInfo. Example: handle "Cat.DB.Q1" resolves only if createHandles or an insert
		// method registered that exact key.
		JetObject o=getObj(handle);
		if(o!=null){
			Hashtable h=o.getProperties();
			ObjectInfo info=new ObjectInfo();
			info.setInfo(h);
			return info;
		}
		else{
			setError("getObjectInfo("+handle+") void handle.");
			return null;
		}
	}

	/**
	 * 获得BL结点的显示名称。
	 * @param handle BL节点句柄。
	 * @return BL节点的显示名称。
    */
	public String getBLNodeQualifyDisplayName(String handle){
		// The handle must map to a BLNode. Any other object and an unknown handle both give the
		// same invalid-handle error and null.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if((obj instanceof BLNode)){
				return ((BLNode)obj).getQualifyDisplayName();
			}
			else{
				setError("getBLNodeQualifyDisplayName("+handle+"): invalid handle "+handle);
				return null;
			}
		}
		else{
			setError("getBLNodeQualifyDisplayName("+handle+"): invalid handle "+handle);
			return null;
		}
	}

	/**
	 * 
	 * 判断权限的方法。
	 * 
	 */
	boolean hasPermission(String types,BLNode node){
		///判断权限。
		JUnifiedBusinessView ds =node.getUbv();
		// Visibility is decided by the security entry of the node's business view. When a
		// securityProvider is set, member security data for that view's query info is fetched and
		// passed as the last argument; without one that argument is null. The check also takes the
		// inherited secData, the caller's types string and the node's qualified display name.
		MemberSecurityEntry ms = ds.getMemberSecurityEntry();
		int count =0;

		MemberSecurityEntry data = null;
		if(this.securityProvider != null){
			jet.icontrols.QueryInfo qi = ResourceTool.getQueryInfo(ds);
			data = this.securityProvider.getMemberSecurity(qi);
		}
		
		return ms.checkPermission_visible(secData, types, node.getQualifyDisplayName(), data);
	}

	/**
	 * 向当前业务视图添加预定义过滤条件 。
	 * @param handle 业务视图句柄.
	 * @param info 过滤条件信息.
	 * @return 过滤条件句柄.
	 * @throws DesignerErrorException 如果设计时出现错误.
	 */
	public String insertPredefinedBLFilterInfo(String handle,BLFilterInformation info)throws DesignerErrorException{
		// A handle that is not a business view returns null with no error. An expression node of
		// another kind, or a null built expression, also returns null. Any exception while
		// building or adding is wrapped in DesignerErrorException.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		IExpression expression = null;
        jet.universe.businesslogic.FilterInfo filterInfo;
        String handle_FilterInfo = null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null && obj instanceof JUnifiedBusinessView){
            ExpressionNode node = info.getExpression();
            String name = info.getDisplayName();
            try{
                if(node instanceof ExpressionGroupInfo){
                    ExpressionGroupInfo gNode = (ExpressionGroupInfo)node;
                    expression = buildConditionExpression(gNode);
                }else if(node instanceof ExpressionInfo){
                    ExpressionInfo eNode = (ExpressionInfo)node;
                    expression = buildConditionExpression(eNode);
                }
                if(expression==null){
                    return null;
                }
				// The prefilter's title comes from the info's display name, and the built
				// expression becomes its filter.
				Prefilter f = new Prefilter();
                f.setTitle(name);
                f.setDesc(info.getDescription());
                f.setFilter(expression);
				filterInfo = ((JUnifiedBusinessView)obj).addPrefilter(f);
                // The key is the Prefilter's qualified name, but the value stored is the
                // FilterInfo returned by addPrefilter.
                handle_FilterInfo = f.getQualifyName();
                handles.put(handle_FilterInfo, filterInfo);
			}catch(Exception e){
			   throw new DesignerErrorException(e);
			}
		}
		return handle_FilterInfo;
	}
	
	/**
	 * 获取资源定义的所有过滤条件的句柄。
	 * @param handle 业务视图节点句柄。
	 * @return 资源定义的过滤信息。
	 */
	public String[] getPredifinedFilterHandles(String handle){
		// A business view with no prefilter array yields a zero-length array. Otherwise each
		// handle is the qualified name of one FilterInfo, in the view's order.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if(obj instanceof JUnifiedBusinessView){
                jet.universe.businesslogic.FilterInfo[] fs = ((JUnifiedBusinessView)obj).getPrefilterInfo();
				int s = (fs==null)?(0):(fs.length);
				String[] hs = new String[s];
				for(int i=0;i<s;i++){
					hs[i]=((JetObject)fs[i]).getQualifyName();
				}
				return hs;
			}
			else{
				setError("getPredifinedFilterHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getPredifinedFilterHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获得指定逻辑节点句柄的逻辑名称 。
	 * @param handle 该逻辑节点句柄。
	 * @return 该句柄对应逻辑节点的逻辑名称 或 null（如果句柄非法）。
	 */
	public String getBLNodeQualifyName(String handle){
		// Returns the business-logic qualified name rather than the handle; errors are handled as
		// in getBLNodeQualifyDisplayName.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if((obj instanceof BLNode)){
				return ((BLNode)obj).getBLQualifyName();
			}
			else{
				setError("getBLNodeQualifyName("+handle+"): invalid handle "+handle);
				return null;
			}
		}
		else{
			setError("getBLNodeQualifyName("+handle+"): invalid handle "+handle);
			return null;
		}
	}
	
	/**
	 * 获取数据源中对指定权限路径可见的业务视图。
	 */
    private Vector getVisibleBusinessViews(JetUDatabase db ,String path,Permission per){
        // Keeps, in their original order, the business views of db that pass hasPermission for
        // path; null entries and a null view list are passed over. The result is a new Vector, so
        // changing it leaves db's list untouched.
        Vector bvs = db.getBvs();
        Vector newBvs = new Vector();
        for(int i=0;bvs!=null&&i<bvs.size();i++){
            UnifiedBusinessView obj1 = (UnifiedBusinessView)bvs.get(i);
            if((obj1!=null)){
				if(hasPermission(path, obj1)){
					newBvs.add(obj1);
				}
            }
        }
		return newBvs;
	}

	/**
	 * 获取指定业务逻辑视图节点下所有目录句柄。
	 * @param handle 业务逻辑视图句柄。
	 * @return 目录句柄列表 或 空长度数组（如果句柄非法）。 
	 */
	public String[] getBusinesViewCategoryHandles(String handle){
		// Collects handles of direct children whose element type is 3, and only CategoryInfo
		// containers are accepted. The scratch array is sized for all children and then trimmed:
		// with 5 children of which 2 match, a 2-element array is returned. Other objects and
		// unknown handles give an empty array and an error.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if(obj instanceof CategoryInfo){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==3){
						handles[j]=((JetObject)child1[i]).getQualifyName();
						j++;
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBusinesViewCategoryHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBLCategoryHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获得多层次结构的句柄信息。
	 * @param handle 业务逻辑视图节点句柄。
	 * @return 多层次节点中的所有多层次句柄 或 空长度数组（如果句柄非法）。
	 */
	public String[] getBLHierarchyHandles(String handle){
		// Accepts only the concrete UnifiedBusinessView and lists every hierarchy in its hierarchy
		// container, in container order.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if(obj instanceof UnifiedBusinessView){
				HierarchyInfo[] hiers = ((UnifiedBusinessView)obj).getHierarchyContainer().getAllHierarchies();
				String[] handles = new String[hiers.length];
				for(int i=0;i<handles.length;i++){
					handles[i]=((JetObject)hiers[i]).getQualifyName();
				}
				return handles;
			}
			else{
				setError("getBLHierarchyHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBLHierarchyHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获取业务逻辑视图节点下的所有详细信息句柄。
	 * @param handle 业务逻辑目录节点句柄。
	 * @return 详细信息句柄列表 或 空长度数组（如果句柄非法）。 
	 */
	public String[] getBusinessViewDetailHandles(String handle){
		// Same child scan as getBusinesViewCategoryHandles but with element type 7, and a Group is
		// also accepted as the container.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if((obj instanceof CategoryInfo)||(obj instanceof Group)){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==7){
						handles[j]=((JetObject)child1[i]).getQualifyName();
						j++;
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBusinessViewDetailHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBusinessViewDetailHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获取业务逻辑目录节点下的所有维度信息句柄。
	 * @param handle 业务逻辑目录节点句柄。
	 * @return 维度信息句柄列表 或 空长度数组（如果句柄非法）。 
	 */
	public String[] getBLDimensionHandles(String handle){
		// Child scan for element type 4 under a CategoryInfo, trimmed to the matching count.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if(obj instanceof CategoryInfo){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==4){
						handles[j]=((JetObject)child1[i]).getQualifyName();
						j++;
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBLDimensionHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBLDimensionHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获取业务逻辑目录节点下的所有分类信息句柄。
	 * @param handle 业务逻辑目录节点句柄。
	 * @return 分类信息句柄列表 或 空长度数组（如果句柄非法）。
	 */
	public String[] getBusinessViewGroupHandles(String handle){
		// Uses the same element type 4 filter as getBLDimensionHandles, so for a given container
		// both return the same handles.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if(obj instanceof CategoryInfo){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==4){
						handles[j]=((JetObject)child1[i]).getQualifyName();
						j++;
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBusinessViewGroupHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBusinessViewGroupHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获取业务逻辑目录节点下的所有汇总信息句柄。
	 * @param handle 业务逻辑目录节点句柄。
	 * @return 汇总信息句柄列表 或 空长度数组（如果句柄非法）。
	 */
	public String[] getBusinessViewAggregationHandles(String handle){
		// Child scan for element type 5 under a CategoryInfo, trimmed to the matching count.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if(obj instanceof CategoryInfo){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==5){
						handles[j]=((JetObject)child1[i]).getQualifyName();
						j++;
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBusinessViewAggregationHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBusinessViewAggregationHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获得指定数据源的所有业务逻辑试图句柄。
	 * @param dataSource 数据源逻辑名称。
	 * @return BL视图句柄数组 或 空数组（如果数据源逻辑名称非法）。 
	 */
	public String[] getBLViewHandles(String dataSource){
		// Lists every business view of the data source without any permission check, as qualified
		// names in the data source's own order.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSource, cat);
		if(db==null){
			setError("getBLViewHandles(\""+dataSource+"\")Invalid data source name.");
			return new String[0];
		}
		Vector bvs = db.getBvs();
		String[] handles = new String[bvs.size()];
		for(int i=0;i<handles.length;i++){
			handles[i]=((JetObject)bvs.get(i)).getQualifyName();
		}
		return handles;
	}

	/**
	 * 获得指定数据源的所有业务视图句柄。
	 * @param dataSource 数据源逻辑名称。
	 * @return 业务视图句柄数组 或 空数组（如果数据源逻辑名称非法）。
	 */
	public String[] getBusinessViewHandles(String dataSource){
		// Gives the same result as getBLViewHandles(String), including the error for an unknown
		// data source.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSource, cat);
		if(db==null){
			setError("getBusinessViewHandles(\""+dataSource+"\")Invalid data source name.");
			return new String[0];
		}
		Vector bvs = db.getBvs();
		String[] handles = new String[bvs.size()];
		for(int i=0;i<handles.length;i++){
			handles[i]=((JetObject)bvs.get(i)).getQualifyName();
		}
		return handles;
	}

	/**
	 * 未实现，总是返回空数组。
	 * @param dataSource 数据源逻辑名称。
	 * @param type BL业务逻辑视图的类型。
	 * @return 空数组。
	 */
	public String[] getBLViewHandles(String dataSource,int type){
		// Ignores both arguments; it only clears messages.
		this.clearMsg();
		return new String[0];
	}

	/**
	 * 未实现，总是返回空数组。
	 * @param dataSource 数据源逻辑名称。
	 * @param type 类型。
	 * @return 空数组。
	 */
	public String[] getBusinessViewHandles(String dataSource,int type){
		// Unlike its neighbours, it does not clear messages.
		return new String[0];
	}

	/**
	 * 获取指定数据源的所有逻辑业务视图名称。
	 * @param dataSource 数据源逻辑名称。
	 * @return 数据源所有逻辑业务视图名称 或 空数组（如果数据源名称非法） 。
	 */
	public String[] getBLViewNames(String dataSource){
		// Returns qualified display names rather than handles. These match the names findHandle
		// compares for codes 17, 31 and 32.
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSource, cat);
		if(db==null){
			setError("getBLViewNames(\""+dataSource+"\")Invalid data source name.");
			return new String[0];
		}

		Vector bvs = db.getBvs();
		String[] names = new String[bvs.size()];
		for(int i=0;i<names.length;i++){
			names[i]=((UnifiedBusinessView)bvs.get(i)).getQualifyDisplayName();
		}
		return names;
	}

	/**
	 * 获取指定数据源的所有业务视图名称。
	 * @param dataSource 数据源名称。
	 * @return 数据源的所有业务视图名称 或 空数组（如果数据源名字非法）。
	 */
	public String[] getBusinessViewNames(String dataSource){
		// Gives the same result as getBLViewNames(String).
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSource, cat);
		if(db==null){
			setError("getBusinessViewNames(\""+dataSource+"\")Invalid data source name.");
			return new String[0];
		}

		Vector bvs = db.getBvs();
		String[] names = new String[bvs.size()];
		for(int i=0;i<names.length;i++){
			names[i]=((UnifiedBusinessView)bvs.get(i)).getQualifyDisplayName();
		}
		return names;
	}

	/**
	 * 未实现，总是返回空数组。
	 * @param dataSource 数据源逻辑名称。
	 * @param type 类型。
	 * @return 空数组。
	 */
	public String[] getBLViewNames(String dataSource,int type){
		clearMsg();
		return new String[0];
	}

	/**
	 * 未实现，总是返回空数组。
	 * @param dataSource 数据源逻辑名称。
	 * @param type 类型。
	 * @return 空数组。
	 */
	public String[] getBusinessViewNames(String dataSource,int type){
		clearMsg();
		return new String[0];
	}

	/**
	 * 获取业务视图的节点名称列表（目录、维度、详细信息、分组、汇总信息）。
	 * @param datasource 数据源逻辑名称。
	 * @param bvName 业务视图名称。
	 * @return 业务视图的节点名称 或 长度为0的数组（如果数据源名称非法或找不到业务视图）。
	 */
	public String[] getBusinessNodeNames(String datasource,String bvName){
		// The view is found with db.getBusinessView. An unknown view gives an empty array without
		// an error. Otherwise the plain names of its direct BL children are returned without any
		// permission check.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(datasource, cat);
		String[] names=new String[0];
		if(db==null){
			setError("getBusinessNodeNames(\""+datasource+","+bvName+"\")Invalid data source name.");
			return names;
		}
		UnifiedBusinessView bv = db.getBusinessView(bvName);
		if(bv!=null){
			BLNode[] nodes = bv.getBLChildren();
			names = new String[nodes.length];
			for(int i=0;i<names.length;i++){
				names[i]=nodes[i].getName();
			}
		}
		return names;
	}

	/**
	 * 向当前数据源插入一个业务视图（Business view），其名称为逻辑名称。
	 * @param datasourcename 数据源逻辑名称
	 * @param resname 数据源中的逻辑名称
	 * @param name 业务视图中的逻辑名称
	 * @return 业务视图句柄 或  null（插入出错）。
	 */
	public String insertBusinessView(String datasourcename,String resname,String name){
		// The four-argument form records its own failures; anything still escaping it is turned
		// into an error message and a null result here.
		try{
        return insertBusinessView(datasourcename, resname, name, true);
		}catch (java.lang.Throwable t) {
			setError(t.toString());
			return null;
		}
	}

	/**
	 * 向当前数据源插入一个业务视图（Business view），其名称为逻辑名称。
	 * @param datasourcename 数据源逻辑名称
	 * @param resourcename 数据源中的逻辑名称
	 * @param name 业务视图中的逻辑名称
	 * @param isNameResource 未使用
	 * @return 业务视图句柄 或 null（插入出错）。
	 */
	public String insertBusinessView(String datasourcename,String resourcename,String name,boolean isNameResource){
		// When resourcename names an existing queriable, a new business view is built on it step
		// by step. Otherwise the view is created through insertBusinessView(datasourcename, name);
		// only name is passed on, and it becomes the view's name.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		String handle=null;

		try{
			JetUDatabase db = getDatabase(datasourcename, cat);
			if(db==null){
				setError("insertBusinessView("+datasourcename+","+name+")Invalid data source name.");
				return handle;
			}
			JetUQueriable tmp=db.getQueriableByResourceName(resourcename);
			if(tmp!=null){
                 // The view is added to the database and parented before its demand query is
                 // attached, and the query is then parented to the view.
                 UnifiedBusinessView obj = new UnifiedBusinessView();
                 obj.setDisplayName(name);
                 db.add(obj);
                 obj.setParent(db);
                 // rf is bound to the database's universe and resource name and gets an empty
                 // mapping name. The demand query is built with a copy of rf taken before any
                 // table is added; setPsqlQuery(rf) afterwards replaces that copy with the filled
                 // query.
                 RptPsqlQuery rf = new RptPsqlQuery();
                 rf.setMappingName("");
                 rf.setUniverse(db.getUniverse(), db.getResourceName());
                 JetUDemandQuery dq = new JetUDemandQuery("", rf.getCopy());
                 obj.add(dq);
                 dq.setParent(obj);
                 PsqlTable pt = RptPsqlTools.UQueryToPsqlTable(tmp);
                 this.addTableToQuery(rf, pt);
                 dq.setPsqlQuery(rf);
				// Only the new view itself is registered. notifyReference is called on the
				// fallback path but not on this one.
				handle=obj.getQualifyName();
				handles.put(handle, obj);
			}else
				handle=insertBusinessView(datasourcename, name);
		}catch(Throwable r){
			setError(r.toString());
		}
		return handle;

	}

	/**
	 * Selects the column of psqlTable found by mapping name and makes it visible under that same
	 * mapping name.
	 */
	private void addColumnToQuery(RptPsqlQuery query, PsqlTable psqlTable, String tabName, String fieldName) {
        PsqlSelColumn ufEntity = query.addUFieldEntity(psqlTable, psqlTable
				.getColumnByMappingName(fieldName));
        ufEntity.setMappingName(fieldName);
        ufEntity.setHide(false);
    }

	// adds the table and its columns to the query, or only the missing columns if the table is already there
	private void addTableToQuery(RptPsqlQuery rptquery,PsqlTable pv) {
        // Table names are read from a clone of the query's table list. The presence test uses
        // Vector.contains, so the mapping-name match is exact and case-sensitive.
        Vector currenttable=new Vector();
        int  t=rptquery.getPsqlTables().size();
        Vector alltabels=(Vector)rptquery.getPsqlTables().clone();
        for(int i=0;i<t;i++){
            currenttable.addElement( ((PsqlTable)alltabels.elementAt(i)).getMappingName());
        }
        if(pv==null||currenttable.contains(pv.getMappingName())){
            int vf=rptquery.getSelColsVector().size();
            Vector allvf=rptquery.getSelColsVector();
            Vector vervf=new Vector();
            // Removes selected columns whose mapping name no longer resolves to a resource in the
            // query's database. j and vf step back after each removal, so the element that moves
            // into slot j is still checked. The names of the remaining columns go to vervf.
            for(int j=0;j<vf;j++){
                PsqlColumn pc=(PsqlColumn)allvf.elementAt(j);

                JetUResourceEntity pce=rptquery.getDatabase().getResourceByName(pc.getMappingName());
                if(pce==null){
                    allvf.remove(j);
                    j--;
                    vf--;
                }else
                    vervf.addElement(pc.getMappingName());
            }

            // Adds each column of pv that is not already selected. Example: selection A and B, B's
            // resource gone, pv columns A, B and C. B is pruned first, then B and C are added from
            // pv, leaving A, B and C.
            for(int i=0;pv!=null&&i<pv.getColumns().size();i++){
                PsqlColumn pc=(PsqlColumn)pv.getColumns().get(i);
                if(!vervf.contains(pc.getMappingName())){
                    this.addColumnToQuery(rptquery, pv, pv.getMappingName(), pc.getMappingName());
                    vervf.addElement(pc.getMappingName());
                }
            }
        }else{
            // A new table is appended straight to vTables, and every one of its columns is
            // selected in column order.
            rptquery.vTables.addElement(pv);
            Vector cc = pv.getColumns();
            int talbes = cc.size();
            for(int i=0;i<talbes;i++){
                PsqlColumn PCE = (PsqlColumn)  cc.get(i) ;
                addColumnToQuery(rptquery, pv, pv.getMappingName(), PCE.getMappingName());
            }
        }
    }

	/**
	 * 向当前数据源插入一个业务视图（Business view）。
	 * @param datasourcename 数据源逻辑名称。
	 * @param resname 业务视图名称。
	 * @return 业务视图句柄 或 null（数据源名称非法）。
	 * @throws DesignerErrorException 如果设计时出现错误。
	 */
	public String insertBusinessView(String datasourcename,String resname)throws DesignerErrorException{
		// The database creates the view and checks its name. An illegal or duplicate name is
		// recorded and rethrown as DesignerErrorException. An unknown data source only records an
		// error and returns null.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(datasourcename, cat);
		String handle=null;
		if(db==null){
			setError("insertBusinessView("+datasourcename+","+resname+")Invalid data source name.");
			return handle;
		}

		try {
			UnifiedBusinessView obj = db.createBusinessView(resname);
			handle = obj.getQualifyName();
			handles.put(handle, obj);
			// References are notified only after the handle is registered.
			this.notifyReference(obj,0);
			return handle;
		} catch (BLIlegalNameException e) {
			setError(e);
			throw new DesignerErrorException(e);
		} catch (BLDupleNameException e) {
			setError(e);
			throw new DesignerErrorException(e);
		}
	}

	/**
	 * 不支持，总是抛出异常。
	 * @param handle 业务视图句柄。
	 * @param info 目录(category)信息。
	 * @throws DesignerErrorException 总是抛出
	 */
	public String insertBLCategory(String handle,BLCategoryInfo info)throws DesignerErrorException{
		this.clearMsg();
		throw new DesignerErrorException(new UnsupportedOperationException());
	}

	/**
	 * 向当前业务视图中插入一个目录(category)
	 * @param handle 业务视图句柄。
	 * @param info 目录(category)信息。
	 * @return 目录(category)句柄。
	 * @throws DesignerErrorException 如果设计时出现错误
	 */
	public String insertBusinessViewCategory(String handle, BLCategoryInfo info)throws DesignerErrorException{
		// The target must be a CategoryInfo. The category is built with the enclosing database and
		// added to the target. Its children are created before its handle is taken, so
		// createHandles can register each descendant under that handle. A non-category handle only
		// records an error and returns null.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		String category_handle = null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null && obj instanceof CategoryInfo){
			try {
				Category c = createCategory(findDatabase(obj), info);
				
					((CategoryInfo)obj).addCategory(c);
					this.createCategoryChildren(findDatabase(obj), info, c);
				    category_handle = c.getQualifyName();
				    handles.put(category_handle, c);
					this.createHandles(c, category_handle);
				 
			} catch (BLDupleNameException e) {
				setError("insertBLCategory("+category_handle+","+info+"\"):Invalid category info: name already exists.");
				throw new DesignerErrorException(e);
			} catch (BLIlegalNameException e) {
				setError("insertBLCategory("+category_handle+","+info+"\"):Invalid category info: illegal Name.");
				throw new DesignerErrorException(e);
			}
		}
		else{
			setError("insertBLCategory("+handle+","+info+"\")Invalid handle.");
		}
		return category_handle;
	}

	/**
	 * Scans the selected columns in order and stops at the first match, ignoring case. Example:
	 * "Orders.ID" matches a column mapped as "orders.id".
	 */
	boolean isFieldExistsInQuery(RptPsqlQuery psqlQuery, String fieldName) {
        boolean isExists = false;
        Vector selColsVector = psqlQuery.getSelColsVector();
        for (int i = 0; i < selColsVector.size(); i++) {
            if (((PsqlSelColumn) selColsVector.get(i)).getMappingName().equalsIgnoreCase(fieldName)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

	/**
	 * Makes sure the tables a data element needs are in its view's query, and handles only demand
	 * queries. A directly referenced field adds its own table. A formula adds the table of each
	 * field it uses that is not yet selected, and any other resource it uses only raises a
	 * warning.
	 */
	void addRefTables(DataElement e){
		JetObject obj = e.getUbv().getQuery();
		if(obj instanceof JetUDemandQuery){
			JetUDatabase db = ((JetUDemandQuery)obj).getDatabase();
	        RptPsqlQuery psqlQuery = ((JetUDemandQuery) obj).getPsqlQuery();
	        String refMappingName = e.getRefMappingName();
	        JetUResourceEntity ure = db.getResourceByName(refMappingName);
	        JetUTableView table = null;
	        if (ure != null){
	        	// If the referenced name is already a selected column, the method returns at once,
	        	// before the query is written back.
	        	if (isFieldExistsInQuery(psqlQuery, refMappingName))return;
	        	if(ure instanceof JetUFormula){
	        		Vector fields = new Vector();
	        		// getColumnsOfFormula fills fields with the names the formula uses. Each name
	        		// is resolved again through the database, reusing the variable ure.
	        		RptPsqlTools.getColumnsOfFormula(((JetUDemandQuery)obj).getUniverse(),(JetUFormula)ure,fields);
	        		int s = fields.size();
	        		for(int j=0;j<s;j++){
	        			String tablename = (String)fields.get(j);
	        			ure = db.getResourceByName(tablename);
	        			if(ure!=null){
		        			if(ure instanceof JetUField){
		                         // Fields already selected are skipped. addRefTable receives the
		                         // demand query, the field's table and the field name.
		                         if(isFieldExistsInQuery(psqlQuery,tablename))continue;
		                         table = ((JetUField)ure).getTable();
		                         addRefTable((JetUDemandQuery)obj, table, tablename);
		        			}else{
		        				setWarning("addRefTables: unknown field["+ure+"]");
		        			}
	        			}
	        		}
	        	}else if(ure instanceof JetUField){
	        		table = ((JetUField)ure).getTable();
                     addRefTable((JetUDemandQuery)obj, table, refMappingName);
	        	}
	        }
	        ((JetUDemandQuery) obj).setPsqlQuery(psqlQuery);
        }
	}

	/**
	 * 向当前业务视图中插入一个目录(category)
	 * @param handle 业务视图句柄。
	 * @param info 目录(category)信息。
	 * @return 目录(category)句柄。
	 * @throws DesignerErrorException 如果设计时出现错误
	 */
	public String insertBusinessViewCategory(String handle, BusinessViewCategoryInfo info)throws DesignerErrorException{
		// Same steps as the BLCategoryInfo overload. createCategory and createCategoryChildren are
		// called with a BusinessViewCategoryInfo here.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		String category_handle = null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null && obj instanceof CategoryInfo){
			try {
				Category c = createCategory(findDatabase(obj), info);
				
					((CategoryInfo)obj).addCategory(c);
					this.createCategoryChildren(findDatabase(obj), info, c);
				    category_handle = c.getQualifyName();
				    handles.put(category_handle, c);
					this.createHandles(c, category_handle);
				 
			} catch (BLDupleNameException e) {
				setError("insertBLCategory("+category_handle+","+info+"\"):Invalid category info: name already exists.");
				throw new DesignerErrorException(e);
			} catch (BLIlegalNameException e) {
				setError("insertBLCategory("+category_handle+","+info+"\"):Invalid category info: illegal Name.");
				throw new DesignerErrorException(e);
			}
		}
		else{
			setError("insertBLCategory("+handle+","+info+"\")Invalid handle.");
		}
		return category_handle;
	}

	/**
	 * 向业务视图的查询中插入一个表或视图及其所有字段。
	 * @param handle 业务视图句柄。
	 * @param tableqn 表或视图的逻辑名称。
	 * @return true（如果插入成功），false（其他情况）。
	 * @throws DesignerErrorException 如果设计时出现错误
	 */
	public boolean insertBusinessViewTable(String handle,String tableqn)throws DesignerErrorException{
		// The view must have a query, and getQuery's result is cast to JetUQuery. Any exception, a
		// failed cast among them, is rethrown as DesignerErrorException.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		boolean findout = false;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null && obj instanceof JUnifiedBusinessView){
			try {
				JetUDatabase db = findDatabase(obj);
				if(db==null)return findout;
				JetUQuery query = (JetUQuery)((JUnifiedBusinessView)obj).getQuery();
				if(query!=null){
					RptPsqlQuery psq = query.getPsqlQuery();
					Vector tables = psq.getPsqlTablesVector();
					int s = tables.size();
					// Scans the tables from last to first, ignoring case in mapping names. Any
					// match refuses the insert with an error and false.
					while(--s>=0){
						PsqlTable table = (PsqlTable)tables.elementAt(s);
						if(table.getMappingName().equalsIgnoreCase(tableqn)){
							setError("insertBusinessViewTable("+"\""+handle+"\",\""+tableqn+"\"):table \""+tableqn+"\"already exists in the query");
							return findout;
						}
					}
					JetUTableView ut = null;
					// The table or view is looked up by resource name and converted. A null
					// conversion is reported as a void table name.
					ut = getTableOrViewByResourceName(db, tableqn);
					PsqlTable RptPsqlTable = RptPsqlTools.UTableToPsqlTable(ut, false);
					if(RptPsqlTable==null){
						setError("insertBusinessViewTable("+"\""+handle+"\",\""+tableqn+"\"):void table Name"+"("+tableqn+").");
						return findout;
					}
					// The table goes in first, then every field is selected by resource name and
					// mapped under it. Join lines from foreign keys are derived only after that,
					// so they see the new table and its columns.
					psq.addPsqlTable(RptPsqlTable);
					Vector fields = ut.getFields();
					for(int z=0;z<fields.size();z++){
						JetUField field = (JetUField)fields.elementAt(z);
						String fieldName = field.getResourceName();
						PsqlSelColumn ufEntity=psq.addUFieldByName(fieldName);
						ufEntity.setMappingName(fieldName);
					}
					this.getJoinLineWithForeignKeys(db,psq);
					// The query is written back and references are notified with code 2 before
					// true is returned.
					query.setPsqlQuery(psq);
					this.notifyReference(query, 2);
					return true;
                }
				else{
					setError("insertBusinessViewTable("+"\""+handle+"\",\""+tableqn+"\"):void BusinessView for there is no query.");
					return findout;
				}
			} catch (Exception r) {
				throw new DesignerErrorException(r);
			}
		}
		else
			setError("insertBusinessViewTable("+handle+","+tableqn+"\")Invalid handle.");
		return findout;
	}

	/**
	 * 获取业务视图查询的逻辑名称。
	 * @param handle 业务视图句柄。
	 * @return 查询的逻辑名称 或 null（如果句柄非法或没有查询）。
	 **/
	public String getUBusinessViewQueryName(String handle){
		// Returns the resource name of the view's query. It gives null with an error when the
		// handle is not a business view or the view has no query.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		String findout = null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null && obj instanceof JUnifiedBusinessView){
			JUnifiedBusinessView oj=(JUnifiedBusinessView)obj;
			JetUQuery query =oj.getQuery();
			if(query!=null){
				findout=query.getResourceName();
			}
			else{
				setError("getUBusinessViewQueryName("+"\""+handle+"\"):void BusinessView for there is no query.");
			}
		}
		else
			setError("getUBusinessViewQueryName("+handle+"\")Invalid handle.");
		return findout;
	}

	/**
	 * 不支持，总是抛出异常。
	 * @param handle 业务逻辑目录的句柄。
	 * @param info 详细信息（Detail information）。
	 * @throws DesignerErrorException 总是抛出
	 */
	public String insertBLDetail(String handle,BLDetailInfo info)throws DesignerErrorException{
		this.clearMsg();
		throw new DesignerErrorException(new UnsupportedOperationException());
	}

	/**
	 * 向当前业务逻辑视图的某个分组中插入一个详细信息。
	 * @param handle 业务逻辑目录的句柄。
	 * @param info 详细信息（Detail information）。
	 * @return 详细信息句柄。
	 * @throws DesignerErrorException 
	 */
	public String insertBusinessViewDetail(String handle, BVDetailInfo info)throws DesignerErrorException{
		// Any BLContainer handle is accepted. The detail is built from info alone, with no
		// database argument, and attached through addDetail when the container is a Category. Its
		// handle is then registered and notifyReference called. Name clashes and illegal names are
		// recorded and rethrown.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		String detailHandle = null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null&&obj instanceof BLContainer){
			try{
				DetailInfo detail = createDetail(info);
				if(obj instanceof Category){
					((Category)obj).addDetail((DTInformation)detail);
				}
                detailHandle = detail.getQualifyName();
				handles.put(detailHandle, detail);
				this.notifyReference(detail,0);
			}catch (BLDupleNameException e) {
				setError("insertMeasure("+detailHandle+","+info+"\"):Invalid category info: name already exists.");
				throw new DesignerErrorException(e);
			} catch (BLIlegalNameException e) {
				setError("insertBLMeasure("+detailHandle+","+info+"\"):Invalid category info: illegal Name.");
				throw new DesignerErrorException(e);
			}

		}
		else
			setError("insertBusinessViewDetail("+handle+","+info+"\")Invalid handle.");
		return detailHandle;
	}

	/**
	 * Walks up the parent chain from obj to the nearest JetUDatabase and returns null when none is
	 * found. insertBusinessViewTable returns false on that null.
	 */
	private JetUDatabase findDatabase(JetObject obj){
		JetContainable parent = obj.getParent();
		while(parent!=null){
			if((parent instanceof JetUDatabase)){
				return (JetUDatabase)parent;
			}
			parent = ((JetObject)parent).getParent();
		}
		return null;
	}

	/**
	 * 不支持，总是抛出异常。
	 * @param handle 业务逻辑目录的句柄。
	 * @param info 度量信息。
	 * @throws DesignerErrorException 总是抛出
	 */
	public String insertBLMeasure(String handle,BLMeasureInfo info)throws DesignerErrorException{
		this.clearMsg();
		throw new DesignerErrorException(new UnsupportedOperationException());
	}

	/**
	 * 向当前业务逻辑视图的分组（Category）中插入一个度量信息。
	 * @param handle 业务逻辑目录的句柄。
	 * @param info 度量信息。
	 * @return 度量信息句柄。
	 * @throws DesignerErrorException 
	 */
	public String insertBusinessViewAggregation(String handle, BVAggregationInfo info)throws DesignerErrorException{
		// The target must be a CategoryInfo. The measure is built with the enclosing database and
		// cast to Aggregation for addAggregation. A ClassCastException from that cast is not among
		// the caught exceptions and propagates unchanged.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);        
		String measureHandle = null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null&&obj instanceof CategoryInfo){
			try{
				Measure m = createMeasure(findDatabase(obj), info);
				((CategoryInfo)obj).addAggregation((Aggregation)m);
				measureHandle = m.getQualifyName();
				handles.put(measureHandle, m);
				this.notifyReference(m,0);
			}catch (BLDupleNameException e) {
				setError("insertMeasure("+measureHandle+","+info+"\"):Invalid category info: name already exists.");
				throw new DesignerErrorException(e);
			} catch (BLIlegalNameException e) {
				setError("insertBLMeasure("+measureHandle+","+info+"\"):Invalid category info: illegal Name.");
				throw new DesignerErrorException(e);
			}

		}
		else
			setError("insertBLMeasure("+handle+","+info+"\")Invalid handle.");
		return measureHandle;
	}

	/**
	 * 不支持，总是抛出异常。
	 * @param handle 业务逻辑目录的句柄。
	 * @param info 维度信息。
	 * @throws DesignerErrorException 总是抛出
	 */
	public String insertBLDimension(String handle,BLDimensionInfo info)throws DesignerErrorException{
		this.clearMsg();
		throw new DesignerErrorException(new UnsupportedOperationException());
	}

	/**
	 * 向当前业务逻辑视图中插入一个分组信息。
	 * @param handle 业务逻辑目录的句柄。
	 * @param info 业务逻辑分组信息。
	 * @return 分组信息句柄
	 * @throws DesignerErrorException 
	 */
	public String insertBusinessViewGroup(String handle, BVGroupInfo info)throws DesignerErrorException{
		// Follows the same pattern for groups: createDimension's result, built from info alone, is
		// added through addGroup as a Group, registered and notified.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		String dimensionHandle=null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null&&obj instanceof CategoryInfo){
			try {
				Dimension d=createDimension(info);
				((CategoryInfo)obj).addGroup((Group)d);
				dimensionHandle=d.getQualifyName();
				handles.put(dimensionHandle, d);
				this.notifyReference(d,0);
			}catch (BLDupleNameException e) {
				setError("insertBLDimension("+dimensionHandle+","+info+"\"):Invalid category info: name already exists.");
				throw new DesignerErrorException(e);
			} catch (BLIlegalNameException e) {
				setError("insertBLDimension("+dimensionHandle+","+info+"\"):Invalid category info: illegal Name.");
				throw new DesignerErrorException(e);        }
		}else
			setError("insertDimension("+handle+","+info+"\")Invalid handle.");
		return dimensionHandle;
	}

	/**
	 * 向当前业务逻辑视图中插入一个多层次结构维度。
	 * @param handle 业务视图句柄。
	 * @param info  多层次结构维度(hierarchy)信息。
	 * @return 多层次结构维度(hierarchy)句柄，null（如果handle非法）。
	 * @throws DesignerErrorException 
	 */
	public String insertBLHierarchy(String handle,BLHierarchyInfo info)throws DesignerErrorException{
		// The target must be a JUnifiedBusinessView, and it is cast to BLContainerImpl so the
		// hierarchy can be added as a direct child.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		String hierarchyHandle=null;
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null&&obj instanceof JUnifiedBusinessView){
			try {
				Hierarchy hierarchy=buildHierarchy(info);
				((BLContainerImpl)obj).addChild(hierarchy);
				hierarchyHandle=hierarchy.getQualifyName();
				handles.put(hierarchyHandle, hierarchy);
			    this.notifyReference(hierarchy, 0);
			}catch (BLDupleNameException e) {
				setError("insertBLHierarchy("+hierarchyHandle+","+info+"\"):Invalid Hierarchy info: name already exists.");
				throw new DesignerErrorException(e);
			} catch (BLIlegalNameException e) {
				setError("insertBLHierarchy("+hierarchyHandle+","+info+"\"):Invalid Hierarchy info: illegal Name.");
				throw new DesignerErrorException(e);
			}
		}else
			setError("insertBLHierarchy("+handle+","+info+"\")Invalid handle.");
		return hierarchyHandle;
	}

	/**
	 * Copies the description, name and dimension qualified names from the info into a new
	 * Hierarchy. The declared name exceptions reach insertBLHierarchy, which records and rethrows
	 * them.
	 */
	private Hierarchy buildHierarchy(BLHierarchyInfo bl) throws BLDupleNameException, BLIlegalNameException {
	Hierarchy hierarchy=new Hierarchy();
	hierarchy.setDescription(bl.getDescription());
	hierarchy.setName(bl.getName());
	hierarchy.setDimensions(bl.getDimensionQualifyNames());
	return hierarchy;
}
	
	/**
	 * Set when createHandles meets a JetUQuery child and consumed by the next call, the one for
	 * that query. It is instance state, so two createHandles runs must not interleave.
	 */
	boolean isquery= false;
	/**
	 * Registers every descendant of con under dot-joined instance names. With prehandle "Cat" and
	 * a child whose instance name is "DB", the child is stored as "Cat.DB" and its children as
	 * "Cat.DB." plus their instance names. Children are visited from last to first.
	 */
	protected void createHandles(JetContainable con, String prehandle) {
	Vector v = con.getChildren();
	String handle = prehandle + '.';
	String handle2;
	// For a query, the computed-column fields from getFields are registered under the query's
	// prefix before its ordinary children; other field kinds in that list are left to the children
	// loop. The flag is reset here so that later containers are not treated as queries.
	if(isquery){
		Vector vless=((JetUQuery)con).getFields();
		int size=vless.size();
		JetObject o;
		while (--size >= 0) {
			o = (JetObject)vless.elementAt(size);
			if(o instanceof JetUCompColQueryField){
			handle2 = handle + o.getInstName();
			handles.put(handle2, o);
			}
		}
		isquery=false;
	}
	int size = v.size();
	JetObject obj;
	while (--size >= 0) {
		obj = (JetObject) v.elementAt(size);
		handle2 = handle + obj.getInstName();
		handles.put(handle2, obj);
		if (obj instanceof JetContainable){
			// The flag is set just before the recursive call, so only the call for this query sees
			// it.
			if(obj instanceof JetUQuery)
				isquery=true;
			createHandles((JetContainable) obj, handle2);
		}
	}
}

	/**
	 * 获取BL视图下的目录句柄。
	 * @param bname 该BL视图的句柄。
	 * @param path  计算权限的需要。
	 * @return 目录句柄列表 或  空长度数组（如果bname非法）。
	 */
	public String[] getBLCategoryHandles(String bname,String path){
		// Same child scan as getBusinesViewCategoryHandles with element type 3, except that each
		// match must also pass hasPermission for path. If none pass, an empty array is returned.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(bname);
		if(obj!=null){
			if(obj instanceof CategoryInfo){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==3){
						if(hasPermission(path, child1[i])){
							handles[j]=((JetObject)child1[i]).getQualifyName();
							j++;
						}
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBLCategoryHandles("+bname+","+path+"): invalid handle "+bname);
				return new String[0];
			}
		}
		else{
			setError("getBLCategoryHandles("+bname+","+path+"): invalid handle "+bname);
			return new String[0];
		}
	}

	/**
	 * 获取指定业务逻辑视图详细节点列表的句柄。
	 * @param handle 业务逻辑视图句柄。
	 * @param path  计算权限的需要。
	 * @return 句柄列表 或  空长度数组（如果句柄非法）。
	 */
	public String[] getBLDetailHandles(String handle,String path){
		// Keeps children with element type 7 that pass hasPermission, under a CategoryInfo or
		// DimensionInfo container.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if((obj instanceof CategoryInfo)||(obj instanceof DimensionInfo)){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==7){
						if(hasPermission(path, child1[i])){
							handles[j]=((JetObject)child1[i]).getQualifyName();
							j++;
						}
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBLDetailHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBLDetailHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获取指定业务逻辑视图度量节点列表的句柄。
	 * @param handle 业务逻辑视图句柄。
	 * @param path  计算权限的需要。
	 * @return 句柄列表 或  空长度数组（如果句柄非法）。
	 */
	public String[] getBLMeasureHandles(String handle,String path){
		// Keeps children with element type 5 that pass hasPermission, under a CategoryInfo.
		this.clearMsg();
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null){
			if(obj instanceof CategoryInfo){
				BLNode[] child1= ((BLContainer)obj).getBLChildren();
				String[] handles = new String[child1.length];
				int j = 0;
				for(int i=0;i<child1.length;i++){
					if(child1[i].getElementType()==5){
						if(hasPermission(path, child1[i])){
							handles[j]=((JetObject)child1[i]).getQualifyName();
							j++;
						}
					}
				}
				String[] finalhandles = new String[j];
				System.arraycopy(handles, 0, finalhandles, 0, j);
				return finalhandles;
			}
			else{
				setError("getBLMeasureHandles("+handle+"): invalid handle "+handle);
				return new String[0];
			}
		}
		else{
			setError("getBLMeasureHandles("+handle+"): invalid handle "+handle);
			return new String[0];
		}
	}

	/**
	 * 获得指定数据源中有权限的所有业务逻辑视图句柄。
	 * @param dataSource 数据源逻辑名称。
	 * @param resname 计算权限的需要。
	 * @return 业务逻辑句柄数组 或 空数组（如果数据源名称非法）。
	 */
	public String[] getBLViewHandles(String dataSource,String resname){
		// Like getBLViewHandles(String), but only views that pass hasPermission for resname are
		// kept, through getVisibleBusinessViews.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSource, cat);
		if(db==null){
			setError("getBLViewHandles(\""+dataSource+"\")Invalid data source name.");
			return new String[0];
		}
		Vector bvs = getVisibleBusinessViews(db, resname,Permissions.P_VISIBLE);
		String[] handles = new String[bvs.size()];
		for(int i=0;i<handles.length;i++){
			handles[i]=((JetObject)bvs.get(i)).getQualifyName();
		}
		return handles;
	}

	/**
	 * 获得指定数据源中有权限的所有业务视图句柄。
	 * @param dataSource 数据源逻辑名称。
	 * @param resname 计算权限的需要。
	 * @return 业务视图句柄数组 或 空数组（如果数据源逻辑名称非法）。
	 */
	public String[] getBusinessViewHandles(String dataSource,String resname){
		// Gives the same result as getBLViewHandles(String, String).
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSource, cat);
		if(db==null){
			setError("getBLViewHandles(\""+dataSource+"\""+","+"\""+resname+"\")Invalid data source name.");
			return new String[0];
		}
		Vector bvs = getVisibleBusinessViews(db, resname,Permissions.P_VISIBLE);
		String[] handles = new String[bvs.size()];
		for(int i=0;i<handles.length;i++){
			handles[i]=((JetObject)bvs.get(i)).getQualifyName();
		}
		return handles;
	}

	/**
	 * 未实现，总是返回null。
	 * @param bName 报表名称。
	 * @param alias 帐号逻辑名称。
	 * @param bWebLogin 是否是网络远程访问。
	 * @param pkgName 资源包名称。
	 * @return null。
	 */
	public String getBusinessLogicHandle(String bName,String alias,boolean bWebLogin,String pkgName){
		// Ignores every argument.
		this.clearMsg();
		return null;
	}

	/**
	 * 未实现，总是返回空数组。
	 * @param dataSource 数据源逻辑名称。
	 * @param type 类型。
	 * @param handle 句柄。
	 * @return 空数组。
	 */
	public String[] getBLViewHandles(String dataSource,int type,String handle){
		this.clearMsg();
		return new String[0];
	}

	/**
	 * 未实现，总是返回空数组。
	 * @param dataSource 数据源逻辑名称。
	 * @param type 类型。
	 * @param handle 句柄。
	 * @return 空数组。
	 */
	public String[] getBLViewNames(String dataSource,int type,String handle){
		this.clearMsg();
		return new String[0];
	}

	/**
	 * 获取数据源中有权限的所有BL业务视图名称。
	 * @param dataSource 数据源逻辑名称。
	 * @param resname 计算权限的需要。
	 * @return 和dataSource对应的数据源中的BL业务视图名称 或 空数组（如果数据源名称非法）。
	 */
	public String[] getBLViewNames(String dataSource,String resname){
		// Returns the qualified display names of the permitted views only, in data source order.
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSource, cat);
		if(db==null){
			setError("getBLViewNames(\""+dataSource+", "+resname+"\")Invalid data source name.");
			return new String[0];
		}

		Vector bvs = getVisibleBusinessViews(db, resname,Permissions.P_VISIBLE);
		String[] names = new String[bvs.size()];
		for(int i=0;i<names.length;i++){
			names[i]=((UnifiedBusinessView)bvs.get(i)).getQualifyDisplayName();
		}
		return names;
	}

	/**
	 * 获取业务视图中有权限的节点名称列表（目录、维度、详细信息、分组、汇总信息）。
	 * @param datasource 数据源逻辑名称。
	 * @param bvName 业务视图名称。
	 * @param resname 计算权限的需要。
	 * @return 业务视图的节点名称 或 长度为0的数组（如果数据源名称非法或找不到业务视图）。
	 */
	public String[] getBusinessNodeNames(String datasource,String bvName,String resname){
		// Looks for bvName, ignoring case, among the views visible for resname, so a view that
		// fails the permission check behaves like an unknown one and yields an empty array. Each
		// direct child of the found view is then checked again, and only permitted names are
		// returned, trimmed to the count found.
		this.clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(datasource, cat);
		String[] names=new String[0];
		if(db==null){
			setError("getBusinessNodeNames(\""+datasource+","+bvName+"\")Invalid data source name.");  
			return names;
		}
		Vector bvs = getVisibleBusinessViews(db, resname,Permissions.P_VISIBLE);
		UnifiedBusinessView bv = null;
        for(int i = 0;i < bvs.size();i++){
                if(((UnifiedBusinessView)bvs.get(i)).getQualifyDisplayName().equalsIgnoreCase(bvName)){
                    bv = (UnifiedBusinessView)bvs.get(i);
                    break;
                }
            }
		if(bv!=null){
			BLNode[] nodes = bv.getBLChildren();
			String[] newnames=new String[nodes.length];
			int j = 0;
			for(int i=0;i<nodes.length;i++){
				if(hasPermission(resname,nodes[i])){
					newnames[j]=nodes[i].getName();
					j++;
				}
			}
			names = new String[j];
			System.arraycopy(newnames,0,names,0,j);
		}
		return names;
	}

	/**
	 * 获取业务视图定义的所有预定义过滤条件信息。
	 * @param handle 业务视图句柄。
	 * @return 过滤条件信息 或 null（如果句柄非法或没有过滤条件）。
	 */
	public BLFilterInformation[] getBLFilterInfos(String handle){
		// Converts each prefilter of a UnifiedBusinessView through getBLFilterInfo, keeping their
		// order. An unknown handle, a non-view object or a view with no filter array gives null,
		// and messages are neither cleared nor set.
		JetObject obj = (JetObject)handles.get(handle);
		if(obj!=null&&obj instanceof UnifiedBusinessView){
			jet.universe.businesslogic.FilterInfo[] fs = ((UnifiedBusinessView)obj).getPrefilterInfo();
			if(fs!=null){
				BLFilterInformation[] infos = new BLFilterInformation[fs.length];
				BLFilterInformation info = null;
				for(int i=0;i<fs.length;i++){
					infos[i] = getBLFilterInfo(fs[i]);
				}
				return infos;
			}
		}
		return null;
	}

	/**
	 * 获取树节点信息。
	 * @param handle 树节点句柄。
	 * @return 树节点信息 或 null（如果句柄非法）。
	 */
	public BLNodeInformation getBLNodeInformation(String handle){
		// Builds information for any registered object, whether it is a BL node or not; an unknown
		// handle gives null.
		JetObject obj = (JetObject)handles.get(handle);
		BLNodeInformation nodeInfo=null;
		if(obj!=null){
			return buildNodeInformation(obj);
		}
		return nodeInfo;
	}

	/**
	 * 获取树节点信息。
	 * @param handle 树根节点句柄。
	 * @param resname 计算权限的需要。
	 * @return 有权限的所有子节点信息 或 null（如果句柄非法）。
	 */
	public  BLNodeInformation[] getBLNodeInformations(String handle,String resname){
		// Lists the direct BL children of a container that pass hasPermission for resname, trimmed
		// to the permitted count. An unknown handle or a non-container gives null rather than an
		// empty array.
		JetObject obj = (JetObject)handles.get(handle);
		BLNodeInformation[] nodeInfos=null;
		if(obj instanceof BLContainer){
			BLNode[] nodes=((BLContainer)obj).getBLChildren();
			nodeInfos=new BLNodeInformation[nodes.length];
			int counter = 0;
			for(int i=0;i<nodeInfos.length;i++){
				if(hasPermission(resname,nodes[i])){
					nodeInfos[counter]=buildNodeInformation((JetObject)nodes[i]);
					counter++;
				}
			}
			BLNodeInformation[] finalNodes = new BLNodeInformation[counter];
			System.arraycopy(nodeInfos, 0, finalNodes, 0, counter);
			return finalNodes;
		}
		return nodeInfos;
	}

	/**
	 * Fills the names, description, SQL type and element type by BL kind. The tests run in the
	 * order CategoryInfo, DimensionInfo, MeasureInfo, DetailInformation, so an object matching
	 * several takes the first. Element types reuse getClassType codes: 18 category, 28 group, 29
	 * aggregation, 30 detail, with 19, 20 and 22 for other dimension, measure and detail objects.
	 * Any other object keeps null names, -1 types and formula false, but still gets its handle.
	 */
	private BLNodeInformation buildNodeInformation(JetObject obj){
		BLNodeInformation re=null;
		String bl_qualifyName=null;
		String bl_displayname=null;
		String description=null;
		String qualifyDisplayName = null;
		int datatype=-1;
		int type=-1;
		boolean formula=false;
		if(obj!=null){
			// The Description property is looked up for every object but cast to JetString only in
			// the BL branches, so those node kinds must carry a string Description property.
			JetProperty pro = obj.nameToProperty("Description");
			if((obj instanceof BLNode)){
				BLNode node=(BLNode)obj;
				if((obj instanceof CategoryInfo)){
					bl_qualifyName=node.getBLQualifyName();
					bl_displayname =node.getDisplayName();
					qualifyDisplayName =node.getQualifyDisplayName();
					description = ((JetString)pro).get();
					type =18;
				}else if((obj instanceof DimensionInfo)){
					bl_qualifyName=node.getBLQualifyName();
					bl_displayname =node.getDisplayName();
					qualifyDisplayName =node.getQualifyDisplayName();
					description = ((JetString)pro).get();
					// Dimensions and details are flagged as formulas when their referenced
					// resource is a JetUFormula; measures never set the flag.
					datatype =getElementSqlType((DataElement)obj);
					JetUResourceEntity refObj = this.getRefObj((DataElement)obj);
					if(refObj!=null){
						if(refObj instanceof JetUFormula)formula=true;
					}
					if(obj instanceof Group)type =28;
					else type = 19;
				}else if((obj instanceof MeasureInfo)){
					bl_qualifyName=node.getBLQualifyName();
					bl_displayname =node.getDisplayName();
					qualifyDisplayName =node.getQualifyDisplayName();
					description = ((JetString)pro).get();
					datatype =getElementSqlType((DataElement)obj);
					if(obj instanceof Aggregation)type =29;
					else type = 20;
				}else if((obj instanceof DetailInformation)){
					bl_qualifyName=node.getBLQualifyName();
					bl_displayname =node.getDisplayName();
					qualifyDisplayName =node.getQualifyDisplayName();
					description =((JetString)pro).get();
					datatype =getElementSqlType((DataElement)obj);
					JetUResourceEntity refObj = this.getRefObj((DataElement)obj);
					if(refObj!=null) {
						if(refObj instanceof JetUFormula)formula=true;
					}
					if(obj instanceof Detail)type =30;
					else type = 22;
				}
			}
			re = new BLNodeInformation(bl_qualifyName,bl_displayname,description,datatype);
			re.setIsFormula(formula);
			re.setElementType(type);
			re.setHandle(obj.getQualifyName());
			re.setQualifiedDisplayName(qualifyDisplayName);
		}
		return re;
	}

	/**
	 * Walks up from the element's parent to the enclosing JetUDatabase and returns -1 if there is
	 * none. The referenced resource's column descriptor gives the SQL type, which stays -1 when
	 * the resource or its descriptor is missing. For a measure, the type is then mapped through
	 * Types.getFuncSqlType with its aggregate function, even when it is still -1.
	 */
	private int getElementSqlType(DataElement dataElement){
		JetContainable df = dataElement.getParent();
		int type=-1;
		while(df!=null&&!(((JetObject)df) instanceof JetUDatabase)){
			df=((JetObject)df).getParent();
		}
		if(df==null)return -1;
		JetUResourceEntity re = ((JetUDatabase)df).getResourceByName(dataElement.getRefMappingName());
		if(re!=null){
			DbColDesc ffrom=re.getColDesc();
			if(ffrom!=null)type =ffrom.getSqlType();
			if(dataElement instanceof MeasureInfo){
				String aggType = ((MeasureInfo)dataElement).getAggFunction();
				type = Types.getFuncSqlType(aggType, type);
			}
		}
		return type;
	}

	/**
	 * 获得当前MultipliedCatalogAPI对应的catalog.
	 */
    public JetUUniverse getCatalog(){
		// Returns the universe object this API edits and saves, the same instance held in cat.
		return cat;
	}
}
