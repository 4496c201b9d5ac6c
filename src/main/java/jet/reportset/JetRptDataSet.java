/*
 * Abstract base for report data sets. It owns typed properties built in the constructor and keeps
 * everything else as children of the container, which its methods find by type. Main query column
 * attributes live in a JetRptColumns child, and per-container attributes live in JetRptExdColumns
 * children matched on their first referenced object. Filters are JetRptTypedFilterExpression
 * children tagged 17 or 18, and record security is held in JetRecordSecurity and RcdSecuStore
 * children. Setters detach the previous child of a kind before adding a new one.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetAcl;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetCommand;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.JetRptColumns;
import jet.report.JetRptContainer;
import jet.report.JetRptExdColumns;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.exception.SecurityEntryException;
import jet.util.HashVector;

/**
 * 数据集抽象基类。
 * 定义了数据集对象的属性，以及对属性的访问接口。
 */
public abstract class JetRptDataSet extends JetRptContainer implements DataSet {

	/**
	 * 每页记录数。
	 */
	public JetNumber recordsPerPage;
	/**
	* 最大页数。
	*/
	public JetNumber maxPageNumber;
	
	/**
	 * 数据驱动名称。
	 */
	public JetStringList dataDriver;
	
    /**
    * 数据库查询时最大返回记录数。
    */   
	public JetNumber maxRecords;
	

	/**
	 * 属性编辑器中的查询编辑属性。
	 */
	public JetCommand uQueryEditor;
	
	/**
	  * 记录级权限编辑属性。
	  */
	public JetCommand rcdSecu;
	
	/**
	 * 函数名。
	 */
	public JetString functionName;
	
	/**
	 * 权限名。
	 */
	public JetString secuName;
	
	/**
	  * 是否按字母顺序。
	  */
	public JetBoolean isAlphabeticOrder;
	
	/**
	 * 数据库或专题源。
	 */
	private JetUUniverse universe = null;
	
	/**
	 * Catalog name, empty by default; intPropertyGroup gives it edit flag 0.
	 */
	JetString catalog;
	/**
	 * Mapping list type, shown by toString as the resource scope.
	 */
	JetNumber listType;
	
	/**
	 * Kept free of duplicates by addAdditionalMappingName; getAdditionalNames hands out a clone of
	 * it.
	 */
	JetVector additionalMappingNames;
	
	/**
	 * A non-blank value here makes afterInit move a data resource type of 0 to 1.
	 */
	JetString blName;
	
	/**
	 * Read by fromBl, which is true only for 2; afterInit sets it to 1 when blName has text and it
	 * is still 0.
	 */
	private JetNumber mDataResourceType;
	

	/**
	 * Per-instance version starting at this default, replaced only through setVersion.
	 */
	private int version = 0x10070 ;
	
	/**
	 * 设置各属性的编辑方式。
	 */
	void intPropertyGroup() {
		// blName, functionName and secuName each get edit flag 2 with their own editor type, while
		// catalog gets flag 0. maxRecords is marked transient. The driver, blName, function,
		// security name and the paging and record limits are set so other objects cannot change
		// them.
		catalog.setEditFlag(0);
		dataDriver.setCanChangeByOthers(false);
		blName.setEditFlag(2);
		blName.setEditorType(JetProperty.QUERY_EDITOR);
		blName.setCanChangeByOthers(false);
		functionName.setEditFlag(2);
		functionName.setEditorType(JetProperty.RECORDDB_EDITOR);
		functionName.setCanChangeByOthers(false);
		secuName.setEditFlag(2);
		secuName.setEditorType(JetProperty.SECURITY_EDITOR);
		secuName.setCanChangeByOthers(false);
		maxRecords.setTransient(true);
		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
		maxRecords.setCanChangeByOthers(false);
	}

	public boolean isHDS(){ return false;}

	public String getCatalogName() {
		return catalog.get();
	}

	public void setCatalogName(String cataName) {
		catalog.set(cataName);
	}

	public void setMappingListType(int listType) {
		this.listType.set(listType);
	}

	public int getMappingListType() {
		return listType.get();
	}
	
	/**
	 * Delegates to the subclass, so the mapping list source always equals getDatasetType().
	 */
	public int getMappingListSrc(){
		return getDatasetType();
	}
	public abstract int getDatasetType();
	
	public void addAdditionalMappingName(String name) {
		// The check runs on a clone from getAdditionalNames, and a name already present leaves the
		// list unchanged.
		if (!getAdditionalNames().contains(name))
		{
			additionalMappingNames.add(name);
		}
	}

	public void deleteAdditionalMappingName(String name) {
		additionalMappingNames.remove(name);
	}

	public Vector getAdditionalNames() {
		// The cast and clone mean callers can add or remove entries in the result without touching
		// the stored vector.
		return (Vector)additionalMappingNames.get().clone();
	}
	
	
	public boolean fromBl() {
		return getDataResourceType() == 2;
	}
	
	/**
	 * @see DataSet#getName()
	 */
	public String getName() {
		return getInstNameDirectly();
	}
	
	public void setVersion(int version){
		this.version = version;
	}
	
	public int getVersion(){
		return version;
	}
	
	/**
	 * 取查询服务器上返回字段的属性设定。
	 * @return 数据容器对象的属性数组
	 */
	public Vector getResourceAttrs() {
		return this.getResourceAttrs(null);
	}
	
	/**
	 * 取查询服务器上指定容器对象返回字段的属性设定。
	 * @param container　查询服务器上返回的一个数据容器对象
	 * @return 指定容器对象的属性数组
	 */
	public Vector getResourceAttrs(IDataContainer container) {
		// A null container selects the main query column set; any other container selects the
		// JetRptExdColumns child whose first referenced object equals it. The result is that set's
		// children, or null when no set matches.
		JetRptColumns cols = null;
		if (container == null) {
			cols = this.getQueryColumns();
		} else {
			cols = this.getExdColumns(container);
		}
		return cols != null ? cols.getChildren() : null;
	}
	
	/**
	 * 取数据集中所有容器对象的字段属性设定。
	 * @return 全部的数据容器对象的字段属性设定。键为数据容器信息，值为属性列表。
	 */
	public Hashtable getAllResourceAttrs() {
		// Each JetRptExdColumns child adds an entry keyed by its first referenced object, and a
		// plain JetRptColumns child adds one keyed by this data set. Children with no references,
		// or whose lookup gives no attribute vector, add nothing.
		Hashtable table = new Hashtable();
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); ++i) {
			Object temp = children.elementAt(i);
			if (temp instanceof JetRptExdColumns) {
				Vector refs = ((JetRptExdColumns)temp).getRefObjects();
				if (refs != null && refs.size() > 0) {
					Vector attrs = this.getResourceAttrs((IDataContainer)refs.get(0));
					if (attrs != null) {
						table.put(refs.get(0), attrs);
					}
				}
				
			} else if (temp instanceof JetRptColumns) {
				Vector attrs = this.getResourceAttrs();
				if (attrs != null) {
					table.put(this, attrs);
				}
			}
		}
		return table;
	}
	
	private JetRptColumns getQueryColumns() {
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); ++i) {
			Object temp = children.elementAt(i);
			// JetRptExdColumns is also a JetRptColumns, so it has to be excluded to find the main
			// set; the first plain set wins.
			if (temp instanceof JetRptColumns && !(temp instanceof JetRptExdColumns)) {
				return (JetRptColumns)temp;
			}
		}
		return null;
	}
	
	private JetRptColumns getExdColumns(IDataContainer container) {
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); ++i) {
			Object temp = children.elementAt(i);
			if (temp instanceof JetRptExdColumns) {
				Vector refs = ((JetRptExdColumns)temp).getRefObjects();
				if (refs != null && refs.size() > 0) {
					// Only the first referenced object is compared, using its equals.
					if (refs.get(0).equals(container)) {
						return (JetRptColumns)temp;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 添加字段属性设定信息。
	 * @param attr　字段属性设定信息
	 */
	public void addResourceAttr(JetRptColAttr attr) {
		// Creates and attaches the main column set on first use, so later calls add to that same
		// set.
		JetRptColumns cols = this.getQueryColumns();
		if (cols == null) {
			cols = new JetRptColumns();
			this.add(cols);
		}
		cols.add(attr);
	}

	public void addResourceAttr(IDataContainer container, JetRptColAttr attr) {
		JetRptColumns cols = this.getExdColumns(container);
		if (cols == null) {
			cols = new JetRptExdColumns();
			this.add(cols);
			// The new set is also handed to the container before the attribute is added, linking
			// both sides.
			container.setColumnAttrs((JetRptExdColumns)cols);
		}
		cols.add(attr);
	}
	
	/**
	 * 删除指定的字段属性设定信息。
	 * @param attr　要删除的字段属性设定信息
	 */
	public void removeResourceAttr(JetRptColAttr attr) {
		this.removeResourceAttr(null, attr);
	}
	
	/**
	 * 删除指定数据容器对象的字段属性设定信息。
	 * @param container 数据容器对象
	 * @param attr　要删除的字段属性设定信息
	 */
	public void removeResourceAttr(IDataContainer container, JetRptColAttr attr) {
		JetRptColumns cols = null;
		if (container == null) {
			cols = this.getQueryColumns();
		} else {
			cols = this.getExdColumns(container);
		}
		// Nothing to remove while the matching column set does not exist.
		if (cols == null) {
			return;
		}
		cols.remove(attr);
	}
	
	/**
	 * 检查返回到客户端的Query字段属性设定中有没有“字段别名”。
	 * @return 有则返回true，无则false
	 */
	public boolean hasDisplayName() {
		// True as soon as the main column set has at least one child; a missing or empty set gives
		// false.
		JetRptColumns cols = this.getQueryColumns();
		Vector allChildren = null;
		if (cols != null) {
			allChildren = cols.getChildren();
		}
		if (allChildren != null && allChildren.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检查返回到客户端的指定数据容器对象的字段属性设定中有没有“字段别名”。
	 * @param container　数据容器对象
	 * @return 有则返回true，无则false
	 */
	public boolean hasDisplayName(IDataContainer container) {
		// Same test, on the extended column set matched to the given container.
		JetRptColumns cols = this.getExdColumns(container);
		Vector allChildren = null;
		if (cols != null) {
			allChildren = cols.getChildren();
		}
		if (allChildren != null && allChildren.size() > 0) {
			return true;
		}
		return false;
	}

	public JetAcl getAcl(JetUUniverse universe) throws JSecurityEntryException
	{
		// Returns null when no universe is given, when the universe yields no database for
		// getDataSourceName(), or when secuName is blank. A non-blank secuName that the database
		// cannot resolve raises JSecurityEntryException wrapping a SecurityEntryException that
		// carries the localized not-found message.
		JetAcl acl = null;
		JetUDatabase database = null;
		JetUAcl uacl = null;
		SecurityEntryException sexp = null;
		if( universe == null )
			return null;
		database = universe.getDatabase(getDataSourceName());
		if( database == null )
			return null;
		String secuName = this.secuName.get();
		if(secuName != null && secuName.trim().length()!=0 )
		{
			uacl = database.getAclByResourceName(secuName);
			if( uacl != null )
			{
				acl = uacl.getAcl();
				return acl;
			}
			else
			{
				sexp = new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND" , secuName));
				throw new JSecurityEntryException(72192 , sexp);
			}
		}
		return null;
		
	}
	
	public JetRecordSecurity getRecordSecurity(){
		Vector children = this.getChildren();
		// Scans backward from the last child, so when there are several JetRecordSecurity children
		// the last one is returned.
		int i = children.size();
		JetObject child;
		while( --i >= 0 )
		{
			child = (JetObject)children.elementAt(i);
			if(child instanceof JetRecordSecurity )
				return (JetRecordSecurity)child;
		}
		return null;
	}
	/**
	 * 
	 * @see DataSet#hasRecSec()
	 */
	public boolean hasRecSec() {
		Vector children = this.getChildren();
		// A non-blank function name or security name is enough. Otherwise the method looks for a
		// non-empty JetRecordSecurity child, and it removes each empty one it meets from the
		// children vector, so this check can change the data set.
		String func = functionName.get();
		boolean bRecSec = false;
		if( func != null && func.trim().length() > 0 )
		{
			 bRecSec = true;
		}
		else
		{
			String secu = secuName.get();
			bRecSec = (secu != null && secu.trim().length() > 0);
			 
			if(bRecSec)
			{
				return bRecSec;
			}
			else
			{
				
				int size = children.size();
				if( size > 0)
				{
					boolean empty;
					Object child;
					for(int i = 0 ; i < size ; i++ )
					{
						child = children.elementAt(i);
						if(child instanceof JetRecordSecurity )
						{
							empty = ((JetRecordSecurity)child).isEmpty();
							if( !empty )
							{
								bRecSec = true;
								break;
							}
							else
							{
								// Example: with children [A, empty R, B], at i=1 R is removed, i
								// drops to 0 and size to 2, so the next pass reads B at index 1.
								children.remove(child);
								// 删除后下一个子对象前移
								i--;
								size--;
							}
						}
					}
				}
			}
		}
		return bRecSec;
	}
	
	public JetRecordSecurity setRcdSecu(JetRecordSecurity recSecu) {
		// Always detaches the current record security child and returns it, or null if there was
		// none. The argument is attached and parented only when it is non-null and not empty, so
		// null or an empty object just clears it.
		JetRecordSecurity old = null;
		Vector children = this.getChildren();
		JetRecordSecurity child = this.getRecordSecurity();
		if( child != null ){
			children.remove(child);
			old = child;
			child = null;
		}
		if( recSecu == null  || recSecu.isEmpty() )
		{
			return old;
		}
		else
		{
			children.add(recSecu);
			recSecu.setParent(this);
			return old;
		}
	}
	
	public RcdSecuStore getRcdSecuStore(){
		Vector children = this.getChildren();
		// Backward scan, so the last RcdSecuStore child wins.
		int i = children.size();
		JetObject child;
		while( --i >= 0 )
		{
			child = (JetObject)children.elementAt(i);
			if(child instanceof RcdSecuStore )
				return (RcdSecuStore)child;
		}
		return null;
	}
	/**
	 * 设置数据集的行级权限
	 */
	public RcdSecuStore setRcdSecuStore(RcdSecuStore child){
		// Keeps the store and its derived record security in step. The old store is detached and
		// returned, and the new store's convert() result replaces the JetRecordSecurity child
		// through setRcdSecu.
		RcdSecuStore old = null;
		Vector children = this.getChildren();
		RcdSecuStore ostore = this.getRcdSecuStore();
		if( ostore != null )
		{
			children.remove(ostore);
			old = ostore;
			ostore = null;
		}
		if( child == null || child.isEmpty() )
		{
			//不设置行级权限，同时把旧的行级权限给清除
			this.setRcdSecu(null);
			return old;
		}
		else
		{
			children.add(child);
			child.setParent(this);
			this.setRcdSecu( child.convert());
			return old;
		}
	}
	public String getFunc() {
		return  functionName.get();
	}

	public String getSecuName()
	{
		return secuName.get();
	}

	
	/**
	 * @see DataSet#setIExpression(IExpression) 
	 */
	public void setIExpression(IExpression expression) throws ConditionException{
		// Replaces the filter tagged 17. The first such child is removed through the basic
		// component logic, and when an expression is given, a new typed filter wrapping its
		// converted form is added as a child. Null only removes the current filter.
		CvIExpression c = new CvIExpression();
		Vector allExp = getFilterExpressions();
		JetRptTypedFilterExpression t;
		for( int i=0; i<allExp.size(); i++ ){
			t = (JetRptTypedFilterExpression)allExp.elementAt(i);
			if( t.isSearchedType( 17 ) ){
				ObjectLogicFactory.getBasicComponentLogic().remove(t);
				break;
			}
		}
		
		if( expression!=null ){
			t = new JetRptTypedFilterExpression();
			t.setUsedType( 17 );
			// The converted expression goes into the typed filter before the filter is added to
			// this data set.
			ObjectLogicFactory.getBasicComponentLogic().add(t, c.cvIExpresstion(expression));
			ObjectLogicFactory.getBasicComponentLogic().add(this, t);
		}
	}
	/**
	 * 设置数据集预设过滤条件
	 * @param expression
	 * @throws ConditionException
	 */
	public void setPreIExpression(IExpressionInfo expression) throws ConditionException
	{
		// Same replacement for tag 18, also copying name, display name and description from the
		// info. A null info, or one with no expression, only removes the old filter.
		CvIExpression c = new CvIExpression();
		Vector allExp = getFilterExpressions();
		JetRptTypedFilterExpression t;
		for( int i=0; i<allExp.size(); i++ ){
			t = (JetRptTypedFilterExpression)allExp.elementAt(i);
			if( t.isSearchedType( 18 ) ){
				ObjectLogicFactory.getBasicComponentLogic().remove(t);
				break;
			}
		}
		
		if( expression!=null && expression.getIExp() != null ){
			t = new JetRptTypedFilterExpression();
			t.setUsedType( 18 );
			
			t.name.set(expression.getName());
			t.displayName.set( expression.getDisplayName());
			t.description.set( expression.getDescription());
			ObjectLogicFactory.getBasicComponentLogic().add(t, c.cvIExpresstion(expression.getIExp()));
			ObjectLogicFactory.getBasicComponentLogic().add(this, t);
		}
	}
	/**
	 * 取子对象中的JetRptTypedFilterExpression对象。
	 */
	private Vector getFilterExpressions(){
		// Collects the typed filter children in child order; the result is empty when there are
		// none.
		Vector allExp=new Vector();
		Object o;
		Vector children = getChildren();
		for( int i=0; i<children.size(); i++ ){
			o = children.elementAt(i);
			if( o instanceof JetRptTypedFilterExpression ){
				allExp.add(o);
			}
		}
		return allExp;  
	}

	public JetFilterExpression getFilterExp() {
		// Returns the wrapped filter of the first child tagged 17, or null.
		Vector children = getChildren();
		JetRptTypedFilterExpression t;
		for( int i=0; i<children.size(); i++ ){
			Object o = children.elementAt(i);
			if( o instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression)o).isSearchedType(17) ){
				t = (JetRptTypedFilterExpression)o;
				return t.getJetFilterExpression();
			}
		}
		return null;  
	}
	
	/**
	 * @see DataSet#getIExpression()
	 */
	public IExpression getIExpression() throws ConditionException {
		// Unlike getFilterExp this keeps scanning, so the last child tagged 17 is the one
		// converted through CvJetExpression; null when none is found.
		JetFilterExpression  f = null;
		Vector children = this.getChildren();
		if( children==null ) return null;
		JetRptTypedFilterExpression t;
		for( int i = 0; i < children.size(); ++ i ){
			Object o = children.elementAt(i);
			if( o instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression)o).isSearchedType(17) ){
				t = (JetRptTypedFilterExpression)o;
				f = t.getJetFilterExpression();
			}
		}
		if( f!=null ){
			CvJetExpression iexp = new CvJetExpression();
			return iexp.cvExpression(f);
		}
		return null;
	}
	
	/**
	 * @see DataSet#getPreIExpression()
	 */
	public IExpression getPreIExpression() throws ConditionException {
		// Converts the last child tagged 18 the same way.
		JetFilterExpression  f = null;
		Vector children = this.getChildren();
		if( children==null ) return null;
		JetRptTypedFilterExpression t;
		for( int i = 0; i < children.size(); ++ i ){
			Object o = children.elementAt(i);
			if( o instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression)o).isSearchedType(18) ){
				t = (JetRptTypedFilterExpression)o;
				f = t.getJetFilterExpression();
			}
		}
		if( f!=null ){
			CvJetExpression iexp = new CvJetExpression();
			return iexp.cvExpression(f);
		}
		return null;
	}
	
	public IExpressionInfo getPreIExpressionWithName() throws ConditionException
	{
		// Builds an IExpressionInfo from the last child tagged 18, carrying its name, display
		// name, description and converted expression; null when there is none.
		JetRptTypedFilterExpression  f = null;
		Vector children = this.getChildren();
		if( children==null ) return null;
		JetRptTypedFilterExpression t;
		for( int i = 0; i < children.size(); ++ i ){
			Object o = children.elementAt(i);
			if( o instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression)o).isSearchedType(18) ){
				t = (JetRptTypedFilterExpression)o;
				f = t;
			}
		}
		if( f!=null )
		{
			IExpressionInfo expInfo = new IExpressionInfo(f.name.get());
			expInfo.setIExp( (new CvJetExpression().cvExpression( f.getJetFilterExpression())));
			expInfo.setDisplayName(f.displayName.get());
			expInfo.setDescription(f.description.get());
			return expInfo;
		}
		return null;		
	}
	
	public JetFilterExpression getPreFilterExp() {
		// Wrapped filter of the first child tagged 18, or null.
		Vector children = getChildren();
		JetRptTypedFilterExpression t;
		for( int i=0; i<children.size(); i++ ){
			Object o = children.elementAt(i);
			if( o instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression)o).isSearchedType(18) ){
				t = (JetRptTypedFilterExpression)o;
				return t.getJetFilterExpression();
			}
		}
		return null;
	}

	/**
	 * Returns null in this class, and setDataSourceName and setQueryName ignore their argument
	 * here; getAcl, getQueryInfo and toString read through these accessors.
	 */
	public String getDataSourceName() {
		 return null;
	}
	
	public void setQueryName(String qname) {
	}

	public String getQueryName() {
		return null;
	}
	

	public void setDataSourceName( String dsName )
	{
	}

	public String getBlName() {
		return blName.get();
	}

	public void setBlName(String blName) {
		this.blName.set(blName);
		
	}

	public boolean isAlphabeticOrder() {
		return isAlphabeticOrder.get();
	}
	
	public void setAlphabeticOrder(boolean alphabeticOrder)
	{
		isAlphabeticOrder.set(alphabeticOrder);
	}
	
	public boolean isExtends()
	{
		return false;
	}

	public JetRptDataSet() {
		super();
		
    	// Each property is created with this object as owner and a string key, and those keys
    	// reappear in getIndecialMap and the property groups. Paging and record limits start at
    	// -1.
    	recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
    	maxPageNumber = new JetNumber(this,"MaxPageNumber", -1 );
    	dataDriver = new JetStringList(this ,"DataDriver");
    	maxRecords = new JetNumber(this, "MaxRecords", -1);
    	

		uQueryEditor = new JetCommand(this,"QueryEditor");
		
		rcdSecu   = new JetCommand(this ,"RecordSecurity");
		functionName = new JetColumnName(this,"Function");
		secuName = new JetString(this,"SecurityName");
		isAlphabeticOrder = new JetBoolean(this,"IsAlphabeticOrder" , true );
		catalog=new JetString(this,"CatalogName","");
		listType=new JetNumber(this,"SrcListType");
		additionalMappingNames=new JetVector(this,"additionalMappingNames");
		
		blName = new JetString(this, "blName", null);
		mDataResourceType = new JetNumber(this, "DataResourceType");
		joinNames = new JetVector(this, "joinNames");
		// A single instance that getQueryInfo resets from current values on each call.
		queryInfo = new QueryInfoImpl("", null, null, null, -1);
    }
	
	public void afterInit() {
		// Wraps each plain JetFilterExpression child into a new typed filter tagged 17. The
		// removed child becomes the content of the typed filter, which is then added back to this
		// data set.
		super.afterInit();
		Vector children = this.getChildren();
		if ( children == null ){
			return;
		}
		for( int i=0; i<children.size(); i++ ){
			Object o = children.elementAt(i);
			if( o instanceof JetFilterExpression ){
				JetRptTypedFilterExpression exp = new JetRptTypedFilterExpression();
				exp.setUsedType( 17 );
				ObjectLogicFactory.getBasicComponentLogic().add(exp, ObjectLogicFactory.getBasicComponentLogic().remove((JetRptObject)o));
				ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
			}
		}
		// A blName with text while the resource type is still 0 sets the type to 1.
		if(  blName.get() != null && !blName.get().trim().isEmpty() && this.getDataResourceType() == 0 ){
			this.setDataResourceType(1);
		}
	}
	
	private static java.util.HashMap indecialMapCache = null;


	/**
	 * Builds the map once, held in a static field and checked again inside the lock. The parent's
	 * entries are copied, then this class's keys get consecutive indexes from the parent map's
	 * size. Example: a parent map of 20 entries gives RecordsPerPage 20 and joinNames 33.
	 */
	public HashMap getIndecialMap() {
		if( indecialMapCache == null ){
			synchronized( getClass() ){
				if(indecialMapCache == null ){
					HashMap indecials = new HashMap();
					HashMap superIndecials = super.getIndecialMap();
					indecials.putAll(superIndecials);
					int i = superIndecials.size();
					indecials.put("RecordsPerPage", i++);
					indecials.put("CatalogName", i++);
					indecials.put("MaxPageNumber", i++);
					indecials.put("SrcListType" , i++);
					indecials.put("RecordSecurity" , i++);
					indecials.put("SecurityName" , i++);
					indecials.put("additionalMappingNames" , i++);
					indecials.put("MaxRecords", i++);
					indecials.put("IsAlphabeticOrder" , i++);
					indecials.put("QueryEditor" , i++);
					indecials.put("DataDriver" , i++);
					indecials.put("Function" , i++);
					indecials.put("blName", i++);
					indecials.put("joinNames", i++);
					indecialMapCache = indecials;
				}
			}
		}
		return indecialMapCache;
	}

	public void destory(){
		universe = null;
	}
	// 获得容器对象属性分组描述
	private static HashVector propGrpsDescCache = null;
	protected HashVector getPropGrpsDescDirectly(){
		// Built on the first call and returned from the static cache afterwards. It maps the
		// groups Others, Security and DataBuffer to lists of property keys.
		if( propGrpsDescCache != null ) return propGrpsDescCache;
		propGrpsDescCache = new HashVector();
		String field_name = "Others";
		List fields = new Vector(6);
		fields.add("QueryEditor");
		fields.add("DataDriver");
		fields.add("MaxRecords");
		fields.add("CatalogName");
		fields.add("queryName");
		fields.add("blName");
		fields.add("dsName");
		propGrpsDescCache.put(field_name,fields);
		field_name = "Security";
		fields = new Vector(3);
		fields.add("RecordSecurity");
		fields.add("Function");
		fields.add("SecurityName");
		propGrpsDescCache.put(field_name,fields);
		field_name = "DataBuffer";
		fields = new Vector(2);
		fields.add("RecordsPerPage");
		fields.add("MaxPageNumber");
		propGrpsDescCache.put(field_name,fields);
		return propGrpsDescCache;
	}
	public HashVector getPropGrpsDesc()
	{
		// Non-editable objects get null. Under a JetRptDataSets parent, Others only loses
		// CatalogName. Elsewhere Others is cut to MaxRecords and DataDriver, Security keeps only
		// SecurityName, and a General group holding dsName is added.
		if(this.bEditable)
		{
			if(this.getParent() instanceof JetRptDataSets)
			{
				HashVector hv = duplicatePropGrpsDesc(getPropGrpsDescDirectly());
				List fields = (List)hv.get("Others");
				fields.remove("CatalogName");
				return hv;
			}
			else
			{
				HashVector hv = duplicatePropGrpsDesc(getPropGrpsDescDirectly());
				List fields = (List)hv.get("Others");
				fields.clear();
				fields.add("MaxRecords");
				fields.add("DataDriver");
				
				fields = (List)hv.get("Security");
				fields.remove("Function");
				fields.remove("RecordSecurity");
				String field_name = "General";
				List fs = new Vector(2);
				fs.add("dsName");
				hv.put(field_name,fs);
				return hv;
			}
		}
		return null;
	}
	
	private final QueryInfoImpl queryInfo;
	
	public QueryInfo getQueryInfo() {
		// Returns the same instance on every call after resetting it from the catalog, data
		// source, query, blName and resource type.
		queryInfo.reset(this.getCatalogName(), this.getDataSourceName(), this.getQueryName(), this.getBlName(), this.getDataResourceType());
		return this.queryInfo;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		sb.append("InstName: ").append(this.getInstNameDirectly());
		sb.append(", resourceScope(all/used/additional): ").append(this.getMappingListType());
		sb.append(", dsName: ").append(this.getDataSourceName());
		sb.append(", queryName: ").append(this.getQueryName());
		sb.append(", blName: ").append(this.getBlName());
		sb.append(", resourceType: ").append(this.getDataResourceType());
		sb.append(" }");
		return sb.toString();
	}
	
	/**
	 * These accessors give the data source name under the dsName key used in the property groups.
	 */
	public String getDsName() {
		return this.getDataSourceName();
	}

	public void setDsName(String names) {
		this.setDataSourceName(names);
	}
	
	public int getDataResourceType() {
		return mDataResourceType.get();
	}

	public void setDataResourceType(int type) {
		mDataResourceType.set(type);
	}
	
	private JetVector joinNames;

	/**
	 * Unlike getAdditionalNames, no clone is made here.
	 */
	public List getJoinNames() {
		return (List)(joinNames.get());
	}	
	
	public void addJoinName(String name) {
		// Names already present are skipped.
		if (!getJoinNames().contains(name)){
			joinNames.add(name);
		}
	}
	
	public void deleteJoinName(String name) {
		joinNames.remove(name);	
	}

	
}
