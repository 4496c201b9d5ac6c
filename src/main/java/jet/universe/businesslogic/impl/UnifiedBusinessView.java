/*
 * Represents a business view as a tree of business-logic nodes. A self-contained demand query,
 * named with a fixed prefix plus the view's display name, sits among its children. Dotted
 * display-name paths resolve through getByDisplayName, which the formula compiler also reaches
 * through getMeasure, getFormula, getDbSQLType and the cube namespace from getParserOption.
 * Formulas of customized measures are compiled or checked in a fixed order: maintainMapTable4CM,
 * beforeParseFormulas, getRptFormulas, then FormulaCompiler, with afterParseFormulas always run
 * last. The generated class name and bytecode are kept in javaFormulaName and javaFormulaBytes,
 * and loadJavaFormula defines and instantiates the class from them. The global variable table and
 * global variable container are shared with the compiler across these calls.
 */
package jet.universe.businesslogic.impl;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.JavaFormulaConfigImpl;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaContainer;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.application.cm.ICubeNamespace;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UMapTable;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNoSuchElementException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.HashVector;

/**
 * Acts both as the FormulaContainer that answers symbol lookups and as the listener that receives
 * translation errors, because it passes itself to each FormulaCompiler it creates.
 */
public class UnifiedBusinessView extends Category implements JUnifiedBusinessView,FormulaContainer,FormulaCompilerListener {
	
	/**
	 * Shared by all instances and used to log query-validation failures, class-loading failures
	 * and formula translation errors.
	 */
	private static JRLogger logger=JRLogger.getLogger(BusinessView.class.getName());
	/**
	 * Fully qualified name of the generated formula class, empty until generJavaFormula sets it;
	 * loadJavaFormula regenerates whenever this is empty.
	 */
	public JetString javaFormulaName=new JetString(this,"JavaFormulaName");
	/**
	 * Bytecode read back from the compiled class file; a zero-length value also makes
	 * loadJavaFormula regenerate.
	 */
	public JetBytes javaFormulaBytes=new JetBytes(this,"JavaFormulaBytes");
	/**
	 * Creates no query child, so getQuery returns null unless a JetUDemandQuery child is added
	 * later.
	 */
	public UnifiedBusinessView() {
		this.setElementType(18);
	}
	
	/**
	 * setDisplayName runs before this view has a parent or a query child, so getDatabase returns
	 * null and skips the duplicate check, and no query is renamed; the query name is set directly
	 * below instead.
	 */
	public UnifiedBusinessView(String displayName,JetUUniverse unv,String datasourceName) throws BLDupleNameException, BLIlegalNameException {
		this.setDisplayName(displayName);
		setElementType(18);
		
		RptPsqlQuery sqlQuery = new RptPsqlQuery();
        sqlQuery.setMappingName("");
        sqlQuery.setUniverse(unv,datasourceName);
        // The demand query wraps a copy of sqlQuery and is named with the same prefix that
        // setDisplayName applies on rename.
        JetUDemandQuery selfContainedQuery = new JetUDemandQuery("\u007fUBV~"+displayName, sqlQuery.getCopy());
        add(selfContainedQuery);
        // Links the query back to this view after adding it, so parent walks from the query reach
        // the view.
        selfContainedQuery.setParent(this);
	}
	@Override
	public BLNode getByDisplayName(String qualifyDisplayName){
		 if(qualifyDisplayName==null)
			 return null;
		String []names=qualifyDisplayName.split("\\x2E");
		 BLNode node=this;
		 BLNode ret=null;
		 int position=0 ;
		  for (int i = 0; i < names.length; i++) {
		    if (!(node instanceof BLContainer)){
		    	if(!(node instanceof Group))
		    		break;
		    	else{
		    		java.util.Vector c=((Group)node).getChildren();
		    		Iterator iter=c.iterator();
		    		// Cleared before the scan so a miss leaves null; on the next segment null is
		    		// neither a container nor a group, so the loop breaks.
		    		node = null;
		    		while (iter.hasNext()) {
                        Object o = iter.next();
                        if (o instanceof BLNode && ((BLNode)o).getDisplayName().equalsIgnoreCase(names[i])) {
                            node = (BLNode)o;
                            break;
                        }
		    		}
		    	}
		    	
		    }else{
				node = ((BLContainer)node).getChildByDisplayName(names[i]);
		    }
		    
		    // Counts processed segments; a break skips this, so a stopped walk leaves position
		    // below names.length.
		    position++;
		  }
		  // Only a walk that consumed every segment returns its node. A miss on the last segment
		  // also ends here, but node is already null.
		  if(position==names.length)
			 ret=node;
		  else
			 ret=null;	
		return ret;
	}

	/**
	 * 判断hierarchy  name 是否被使用
	 * @param tmpName
	 * @return
	 */
	public boolean isUsedHierarchyName(String tmpName) {

		HierarchyInfo[] his = getAllHierarchies();
		for (int i = 0; i < his.length; i++) {
			HierarchyInfo hi = his[i];
			if (hi.getName().equalsIgnoreCase(tmpName))
				return true;

		}
		return false;
		
	}

	/**
	 * 判断hierarchy display name 是否被使用
	 * @param displayName
	 * @return
	 */
    public boolean isUsedHierarchyDisplayName(String displayName) {

		HierarchyInfo[] his = getAllHierarchies();
		for (int i = 0; i < his.length; i++) {
			HierarchyInfo hi = his[i];
			if (hi.getDisplayName().equalsIgnoreCase(displayName))
				return true;

		}
		return false;
	}

	@Override
    public BLContainer getBLParent() {
        return null;
	}
	
	@Override
    public JetUDemandQuery getQuery(){
		java.util.Vector children = getChildren();
		int iSize = children.size();
		JetObject child;
		for (int i = 0; i < iSize; i ++){
			child = (JetObject)children.elementAt(i);
			if (child instanceof JetUDemandQuery)
				return (JetUDemandQuery)child;

		}
		return null;
	}

	@Override
    public String toString() {
		return "UnifiedBusinessView: " + getQualifyDisplayName();
	}

	@Override
    public boolean isSimilar(BLNode node) {
		
		return super.isSimilar(node);
	}

	@Override
    public UnifiedBusinessView copy() {
		UnifiedBusinessView bl = (UnifiedBusinessView)this.deepDup();
		JetUDemandQuery query = bl.getQuery();
		query.rebuildMapTable();
		return bl;
	}
	@Override
	public String getInstancePrefix() {
		return "UnifiedBusinessView";
	}
	@Override
	public FilterInfo[] getPrefilterInfo() {
		BLNode[] tmp = getBLChildren();
		FilterInfo[] retTmp=new FilterInfo[tmp.length];
		int size=0;
		for (int i = 0; i < tmp.length; i++) {
			if(tmp[i].getElementType()==17)
			{
				retTmp[size]=(FilterInfo) tmp[i];
				size++;
			}
			
		}
		
		FilterInfo[] ret=new FilterInfo[size];
		System.arraycopy(retTmp, 0, ret, 0, size);
		return ret;
	}
	@Override
	public FilterInfo addPrefilter(FilterInfo preFilter) throws BLDupleNameException {
		this.addChild(preFilter);
		return preFilter;
	}
	/**
	 * 将层次容器中的层次改为本视图的直接子节点
	 */
	public void initAfterLoad() {
		java.util.Vector v=getChildren();
		Iterator iter = v.iterator();
		while(iter.hasNext()){
			BLNode node=(BLNode)iter.next();
			if(node.getElementType()==15){
				HierarchyContainerImpl hierarchyContainer=(HierarchyContainerImpl)node;
				HierarchyInfo []hs=hierarchyContainer.getAllHierarchies();
				// skip hierarchies that are already direct children of this view
                BLNode [] blChildren=this.getBLChildren();
                for(int i=0;i<hs.length;i++){
                    boolean alreadyAdd=false;
					for (int j = 0; j < blChildren.length; j++) {
                        if (blChildren[j] instanceof HierarchyInfo
                                    && blChildren[j].getName().equalsIgnoreCase(hs[i].getName())) {
                                alreadyAdd = true;
                        }
					}
					if(!alreadyAdd){
				        this.add((Hierarchy)hs[i]);
					}
				}
				// Breaking right after remove means the iterator over the modified vector is never
				// advanced again.
				this.remove(hierarchyContainer);
				break;
				
			}
		}
		// An empty display name falls back to getName(). Naming exceptions are swallowed, so on
		// failure the display name stays empty.
		if("".equals(getDisplayName())){
		    try {
                setDisplayName(this.getName());
            } catch (BLDupleNameException e) {
            } catch (BLIlegalNameException e) {
            }
		}
		
	}
	@Override
	public MemberSecurityEntry getMemberSecurityEntry() {
		Vector children=this.getChildren();
		int size=children.size();
		for (int i = 0; i < size; i++) {
			Object child=children.get(i);
			if(child instanceof MemberSecurityEntry)
				return (MemberSecurityEntry)child;
		}
		MemberSecurityEntry ret=new MemberSecurityEntry();
		setMemberSecurityEntry(ret);
		return ret;
	}
	@Override
	public void setMemberSecurityEntry(MemberSecurityEntry se) {
		// A null entry is ignored and existing entries are kept.
		if(se==null)
			return;
		Vector children=this.getChildren();
		// Iterates backwards so each removal does not shift the indices still to be visited; after
		// the add, exactly one entry is among the children.
		for (int i = children.size()-1; i >=0; i--) {
			Object child=children.get(i);
			
			if(child instanceof MemberSecurityEntry)
				children.remove(i);
		}
		this.add(se);
		
	}
	@Override
    public DimensionInfo getDimension(String DimensionRefMappingName) {
		DimensionInfo []ds=this.getAllDimensions();
		for (int i = 0; i < ds.length; i++) {
			if(ds[i].getRefMappingName().equalsIgnoreCase(DimensionRefMappingName))
				return ds[i];
		}
		return null;
	}
	@Override
    public JetUDatabase getDatabase() {
		JetObject ret=this;
		while(!(ret instanceof JetUDatabase)){
			ret=(JetObject)ret.getParent();
            if (ret == null) {
                return null;
            }
		}
		
		return (JetUDatabase)ret;
	}
	@Override
	public boolean isValid(){
		return this.getAllDimensions().length>0;
	}
	/**
	 * Gathers reference mapping names of all dimensions, measures and details and resolves each in
	 * the database. For every formula entity, it adds the parameter names that formula references.
	 * The HashSet merges duplicates, so two formulas that both use "p1" yield one entry, and the
	 * result order is not defined.
	 */
	public String [] getBvRefParameter(){
		HashSet<String> retSet=new HashSet<String>();
		List<String> mappingNames=new ArrayList<String>();
		DataElementInfo[] gs=this.getAllDimensions();
		for (DataElementInfo groupInfo : gs) {
			mappingNames.add(groupInfo.getRefMappingName());
		}
		DataElementInfo[] aggs=this.getAllMeasures();
		for (DataElementInfo aggregationInfo : aggs) {
			mappingNames.add(aggregationInfo.getRefMappingName());
		}
		DataElementInfo[] details=this.getAllDetailInfos();
		for (DataElementInfo detail : details) {
			mappingNames.add(detail.getRefMappingName());
		}
		JetUDatabase db = getDatabase();
		for (String mappingName : mappingNames) {
			JetUResourceEntity entity= db.getResourceByName(null, mappingName);
			if(entity instanceof JetUFormula){
				Vector<String> ps=((JetUFormula)entity).getRefParamFld();
				
				for (String bvReferParameter : ps) {
					retSet.add(bvReferParameter);
				}
				
			}

		}
		String []ret=new String [retSet.size()];
		retSet.toArray(ret);
		return ret;
	}
	@Override
	public String []getBvAndQueryRefParameter() throws DSException{
		JetUQueriable query=getQuery();
		JetUDatabase udb=getDatabase();
		JetUUniverse unv=(JetUUniverse)udb.getParent();
		

		String ps[]=ParseParametersForQueryFactory.CreateParseParametersForQuery(unv, udb
                .getResourceName(),query.getResourceName()).getParameterNamesInQuery();
		String bvPara[]=getBvRefParameter();
		HashSet<String> retSet=new HashSet<String>();
		for (String string : ps) {
			retSet.add(string);
		}
		for (String string : bvPara) {
			retSet.add(string);
		}
		String []ret=new String [retSet.size()];
		retSet.toArray(ret);
		
		return ret;
	}
	/**
	 * true if it is allowed to prefetch data from the database 
	 */
	public JetBoolean prefetch=new JetBoolean(this,"Prefetch",true);
	@Override
	public BLNode getNewNode(int type) {
		BLNode ret = null;
		switch (type) {
			case 16:
				ret= new BCFilter();
				break;
			case 17:
				ret= new Prefilter();
				break;
			case 3:
				ret= new Category();
				break;
			case 4:
				ret= new Group();
				break;
			case 5:
				ret= new Aggregation();
				break;
			case 7:
				ret= new Detail();
				break;
			case 9:
				ret = new Hierarchy();
				break;
		}
		return ret;
	}
	

	/**
	 * Create a new node by base container and node type.
	 * 
	 * @param base Base Container
	 * @param type Node type
	 * 
	 * @return If operate sucess,return a new node,otherwise return null
	 */
	@Override
	public BLNode getNewNode(BLContainer base,int type) {
		BLNode ret = getNewNode(type);
		if(ret==null)
			return null;
		String name = null;
		switch(ret.getElementType()){
		case 16:
		case 17:
			FilterInfo info205 = (FilterInfo)ret;
			name = "Filter";
			break;
		case 3:
			CategoryInfo info200 = (CategoryInfo)ret;
			name = "Category";
			break;
		case 4:
			GroupInfo info202 = (GroupInfo)ret;
			name = "Group";
			break;
		case 5:
			AggregationInfo info203 = (AggregationInfo)ret;
			name = "Aggregation";
			break;
		case 7:
			DTInformation information = (DTInformation)ret;
			name = "Detail";
			break;
		case 9:
			HierarchyInfo info = (HierarchyInfo)ret;
			name = "Hierarchy";
			break;
		default:
			return null;
		}

		int sufix = 1;
		String tmpName = name + sufix;
		// Hierarchy names are checked across the whole view, while other types are checked only
		// within base, which must then be non-null.
		if (ret.getElementType() == 9) {
			while (isUsedHierarchyDisplayName(tmpName)) {
				sufix++;
				tmpName = name + sufix;
			}
		} else {
			while (base.isUsedDisplayName(tmpName)) {
				sufix++;
				tmpName = name + sufix;
			}
		}
		name = tmpName;

		
		try{
			ret.setDisplayName(name);
		}catch(BLDupleNameException e) {
        } catch(BLIlegalNameException e) {
        }
		return ret;
	}

	/**
     * The following statements are defined as the meta-data of the static object. 
     */
	private static final HashMap nameIdx = new HashMap(3);
	/**
	 * Holds a single "General" group listing the same four properties in index order, returned by
	 * getPropGrpsDesc.
	 */
	private static final HashVector grpDesc;
	/**
	 * Prefix for generated formula class names; generJavaFormula appends a UUID to it.
	 */
	static final String strBVFormulasClassNameBase="BVF";
	static {
        nameIdx.put ("BLElementType", new Integer (0));
        nameIdx.put ("Description", new Integer (1));
        nameIdx.put ("DisplayName", new Integer (2));
        nameIdx.put ("Prefetch", new Integer(3));
		grpDesc = new HashVector(1);
		//define the group of properties and properties themselves
		String grpName = null;
		java.util.Vector grpItems = null;
		grpName = "General";
		grpItems = new java.util.Vector(3);
		grpItems.add ("BLElementType");
		grpItems.add ("Description");
		grpItems.add ("DisplayName");
		grpItems.add ("Prefetch");
		grpDesc.put (grpName, grpItems);
    }

	@Override
	public HashMap getIndecialMap () {
        return nameIdx;
    }
	@Override
	public HashVector getPropGrpsDesc () {
            return grpDesc;
    }
	
	
	@Override
	public String [] getAllAvailableNodes(){
	
		JetUQueriable jQuery = getQuery();
		JetUDatabase jDatabase = jQuery.getDatabase();
		String queryName = jQuery.getResourceName();
		CategoryInfo[] categoryInfos = getCategories();
		GroupInfo[] groups = getGroups();
		DTInformation[] details = getDetails();
		AggregationInfo[] aggs = getAggregations();
		Vector vAvailableNodes = new Vector();
		if(categoryInfos != null && categoryInfos.length > 0){
			for(int i = 0; i < categoryInfos.length; i++)
			getCategoryInfoNodeMappingNames(categoryInfos[i], vAvailableNodes);
			
		}
		if(groups != null && groups.length > 0){
			for(int i = 0; i < groups.length; i++)
			vAvailableNodes.add(groups[i].getRefMappingName());
		}
		
		if(details != null && details.length > 0){
			for(int i = 0; i < details.length; i++)
			vAvailableNodes.add(details[i].getRefMappingName());
		}
		if(aggs != null && aggs.length > 0){
			for(int i = 0; i < aggs.length; i++)
			vAvailableNodes.add(aggs[i].getRefMappingName());
		}
		
		Vector <String> resultMappings=new Vector<String>();
		boolean vaildResult = false;
		for (Iterator iter = vAvailableNodes.iterator(); iter.hasNext();) {
			String mappingNameStr = (String)iter.next();
			Vector vMappingName = new Vector();
			vMappingName.add(mappingNameStr);
			// Reset on every name so a check that throws counts as invalid instead of reusing the
			// previous result.
			vaildResult = false;
		    try {
				vaildResult = jDatabase.checkIfMappingFldsValidToQuery(queryName,vMappingName);
			} catch (InvalidEntityException e) {
				if(logger.isErrorEnabled()){
					logger.error("",e);
				}
			} catch (CannotFindQuery e) {
				if(logger.isErrorEnabled()){
					logger.error("",e);
				}
			}
			// The contains check removes duplicates while keeping the first position of each name.
			if(vaildResult&&!resultMappings.contains(mappingNameStr))
				resultMappings.add(mappingNameStr);
		}
		
		final String mappingNames [] = new String[resultMappings.size()];
		resultMappings.toArray(mappingNames);
		return mappingNames;
	}
	
	/**
	 * Recurses depth-first, so names from sub-categories are added before the category's own
	 * groups, details and aggregations. A null category adds nothing.
	 */
	private void getCategoryInfoNodeMappingNames(CategoryInfo categoryInfo, Vector<String> vMappingName){
		if(categoryInfo == null){
		    return;
		}
		CategoryInfo[] catInfos = categoryInfo.getCategories();
		if(catInfos != null){
			for(int i = 0; i < catInfos.length; i++)
			getCategoryInfoNodeMappingNames(catInfos[i], vMappingName);
		}
		
		GroupInfo[] grps = categoryInfo.getGroups();
		DTInformation[] details = categoryInfo.getDetails();
		AggregationInfo[] aggs = categoryInfo.getAggregations();
		if(grps != null){
			for(int i = 0; i < grps.length; i++)
			vMappingName.add(grps[i].getRefMappingName());
		}
		if(details != null){
			for(int i = 0; i < details.length; i++)
			vMappingName.add(details[i].getRefMappingName());
		}
		if(aggs != null){
			for(int i = 0; i < aggs.length; i++)
			vMappingName.add(aggs[i].getRefMappingName());
		}
	}
	@Override
	public boolean isPrefetch() {
		return prefetch.get();
	}
	@Override
	public BLNode addNode(String base, BLNode info)
			throws BLDupleNameException, BLNoSuchElementException {
		return null;
	}
	@Override
	public JetUResourceEntity getResourceEntity(String mappingName){
		JetUResourceEntity ret = getQuery().getResourceByName(mappingName);
		if(ret==null){
			return getDatabase().getResourceByName(mappingName);
		}
		return ret;
	}
	@Override
	public BLNode getBlNodeByMappingName(String mappingName,
			int ... blnodeTypes) {
		for (int i = 0; i < blnodeTypes.length; i++) {
            switch (blnodeTypes[i]) {
		case 4:
			GroupInfo [] groups=getAllGroups();
			for (int j = 0; j < groups.length; j++) {
				if(groups[j].getRefMappingName().equalsIgnoreCase(mappingName))
				return groups[j];
			}
			break;
		case 5:
			AggregationInfo [] aggs=getAllAggregations();
			for (int j = 0; j < aggs.length; j++) {
				if(aggs[j].getRefMappingName().equalsIgnoreCase(mappingName))
						return aggs[j];
			}
			break;
		case 7:
			DataElementInfo []details=getAllDetailInfos();
			for (int j = 0; j < details.length; j++) {
				if(details[j].getRefMappingName().equalsIgnoreCase(mappingName))
				return (BLNode)details[j];
			}
			break;

        default:
            break;
		}
	}
		return null;
	}
	@Override
	public AggregationInfo getAgginfo(String mappingName, String function) {
		AggregationInfo [] aggs=getAllAggregations();
		for (int j = 0; j < aggs.length; j++) {
			if(aggs[j].getRefMappingName().equalsIgnoreCase(mappingName)&&
					aggs[j].getAggFunction().equalsIgnoreCase(function))
			return aggs[j];
		}
		return null;
	}
	@Override
	public void setDisplayName(String displayName) throws BLDupleNameException, BLIlegalNameException {
        if (getDatabase() != null) {
            if (getDatabase().getBusinessView(displayName) != null) {
                throw new BLDupleNameException(displayName);
            }
            getDatabase().renameBusinessView(displayName, this);
        }
		super.setDisplayName(displayName);
		JetUDemandQuery selfContainQuery =getQuery();
		if(selfContainQuery!=null)
		    selfContainQuery.setResourceName("\u007fUBV~"+displayName);
	}
	/**
	 * Synchronized so that generation and loading do not interleave on one view. Returns null only
	 * when nothing is cached and no measure is customized. Any failure while defining or
	 * instantiating the class is logged and wrapped in LoadJavaFormulaException with the original
	 * cause.
	 */
	public synchronized JavaFormula loadJavaFormula() throws LoadJavaFormulaException,IOException{
        if ("".equals(javaFormulaName.get()) || javaFormulaBytes.get().length == 0) {
            if(getRptFormulas().size()==0)
                return null;
            generJavaFormula();
        }
		try {
			DynamicClassManager dc = DynamicClassManager.getInstance();
			Class<?> theClass = dc.bytesToClass(javaFormulaName.get(),
											javaFormulaBytes.get());
			return (JavaFormula) theClass.newInstance();
		} catch(NoClassDefFoundError e){
            if (logger.isErrorEnabled()) {
                logger.error(this, e);

            }
            LoadJavaFormulaException lfe = new LoadJavaFormulaException(LoadJavaFormulaException.LOAD_JAVA_FORMULA_ERROR);
            lfe.initCause(e);
            throw lfe;
		} catch (Exception e) {
			if(logger.isErrorEnabled())
				logger.error(this, e);
			LoadJavaFormulaException lfe = new LoadJavaFormulaException(LoadJavaFormulaException.LOAD_JAVA_FORMULA_ERROR);
			lfe.initCause(e);
			throw lfe;
		} 
	}
	
	@Override
	public void generJavaFormula()throws LoadJavaFormulaException,IOException {
		maintainMapTable4CM();
		beforeParseFormulas();
		Vector<JetRptFormula> formulas = getRptFormulas();
		if(formulas.size()==0)
			return;

		// Yields "BVF" followed by 32 uppercase hex digits, so each generation produces a distinct
		// class name.
		String className = strBVFormulasClassNameBase + UUID.randomUUID().toString().replace("-", "").toUpperCase();
		FormulaCompiler fc = new FormulaCompiler(this, new JavaFormulaConfigImpl(getDatabase().getUniverse().getResourceStore()));
		try {
			fc.compileFormulas(formulas, className, this);
		} catch (GenerateFormulasCodeException e) {
			Vector<Exception> v = new Vector<Exception>();
			v.add(e);
			
			// A code-generation error is wrapped as a ParseFormulaFailedException holding that
			// single error, which then becomes the cause of the thrown exception.
			LoadJavaFormulaException lfe = new LoadJavaFormulaException(1);
			lfe.initCause(new ParseFormulaFailedException(v));
			throw lfe;
		
		} finally {
			afterParseFormulas();
		}
		// The stored name adds the package prefix to the generated simple name.
		javaFormulaName.set("jet.formula.javaformula." + className);
		// A null temporary path becomes empty, so files resolve against the working directory, and
		// a trailing separator is added when missing.
		String strDir=Env.getTemporaryPath();
		strDir=strDir==null?"":strDir;
		if(!strDir.endsWith(File.separator))strDir=strDir+File.separator;
		String classFileName =strDir+ className+".class";
		FileInputStream fi = new FileInputStream(classFileName);
		byte[] classcode = new byte[fi.available()];
		fi.read(classcode);
		fi.close();
		//delete class file and java file
		File classFile = new File(classFileName);
		classFile.delete();
		String javaFileName =strDir+ className+".java";
		File javaFile = new File(javaFileName);
		javaFile.delete();
		javaFormulaBytes.set(classcode);
	}
	/**
	 * Clears the global variable table and recreates the report formula of every customized
	 * measure. Every caller runs this before getRptFormulas.
	 */
	private void beforeParseFormulas() {
		gVarTable.clear();
		MeasureInfo[] ms = getAllMeasures();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].isCustomized()) {
				ms[i].getJetUFormula().createRptFormula();
			}
		}
	}
	/**
	 * Returns one report formula per customized measure, in getAllMeasures order; the result is
	 * empty when none are customized.
	 */
	private Vector<JetRptFormula> getRptFormulas() {
		Vector<JetRptFormula> ret = new Vector<JetRptFormula>();
		MeasureInfo[] ms = getAllMeasures();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].isCustomized()) {
				ret.add(ms[i].getJetUFormula().getRptFormula());
			}
		}
		return ret;
	}

	/**
	 * Adds each customized measure's formula to the self-contained query's map table.
	 * generJavaFormula and parseFormulas(boolean) call this, but parseFormulas(String) does not.
	 */
	private void maintainMapTable4CM() {
		UMapTable queryMapTable = getQuery().getMapTable();
		MeasureInfo[] ms = getAllMeasures();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].isCustomized()) {
				queryMapTable.addElement(ms[i].getJetUFormula());
			}
		}
	}

	/**
	 * Called from finally blocks, so it runs for every customized measure even when compiling or
	 * checking throws.
	 */
	private void afterParseFormulas() {
		MeasureInfo[] ms = getAllMeasures();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].isCustomized()) {
				ms[i].getJetUFormula().HandleRptFormula();
			}
		}
	}
	@Override
	public void parseFormulas(String formulaContent)throws FormulaRingException, ParseFormulaFailedException{
		beforeParseFormulas();
		Vector<JetRptFormula> formulas = getRptFormulas();
		JetUFormula temp=new JetUFormula("", "", formulaContent);
		temp.createRptFormula();
		JetRptFormula rptformula = temp.getRptFormula();
		rptformula.setDataSource(this);
		formulas.add(rptformula);
		FormulaCompiler fc = new FormulaCompiler(this, new JavaFormulaConfigImpl(getDatabase().getUniverse().getResourceStore()));
		try {
			fc.checkFormulas(formulas);
		} finally {
			afterParseFormulas();
		}
		
	}
	
	


	/**
	 * Transient, so Java serialization skips it; beforeParseFormulas clears it, and the compiler
	 * reaches it through getGVarTable.
	 */
	private transient VarsTable gVarTable = new VarsTable();
	/**
	 * A single instance whose settings getParserOption rewrites on every call.
	 */
	private ParserOption parserOption=new ParserOption();
	@Override
	public VarsTable getGVarTable() {
		
		return this.gVarTable;
	}

	@Override
	public void parseFormulas(boolean noUsed)throws FormulaRingException, ParseFormulaFailedException{
		maintainMapTable4CM();
		beforeParseFormulas();
		Vector<JetRptFormula> formulas = getRptFormulas();
		if(formulas.size()==0)
			return;
		FormulaCompiler fc = new FormulaCompiler(this, new JavaFormulaConfigImpl(getDatabase().getUniverse().getResourceStore()));
		try {
			fc.checkFormulas(formulas);
		} finally {
			afterParseFormulas();
		}
		
	}
	@Override
	public JetRptFormula getFormula(String qualifyDisplayName) {
		BLNode node=getByDisplayName(qualifyDisplayName);
		if((node instanceof DataElement)&&! (node instanceof Measure))
		{
			DataElement dNode=(DataElement)node;
			String mappingName=dNode.getRefMappingName();
			JetUResourceEntity entity = this.getDatabase().getResourceByName(mappingName);
			if(entity instanceof JetUFormula){
				JetUFormula f=(JetUFormula)entity;
				return f.getRptFormula();
			}
			
		}
		return null;
	}

	@Override
	public SymbolInfo getParameterType(String paramname) {
		
		return this.getDatabase().getParameterType(paramname);
	}

  @Override
  public SymbolInfo getMeasure(String measureQualifyDisplayName) {
	    BLNode node=getByDisplayName(measureQualifyDisplayName);
	if(node instanceof Measure){
	    Measure measure = (Measure)node;
	    if(measure.isCustomized()) {
	        JetUFormula f = measure.getJetUFormula();
	        return f.getFormulaInfo().getSymbolInfo();
	    }
		String refMappingName=((MeasureInfo)node).getRefMappingName();
		JetRptFormula f =this.getFormula(refMappingName);
		int datatype=0;
		boolean isRunningTotal =false;
		MeasureInfo m =(MeasureInfo)node;
		int funcCode=jet.formula.Aggregation.getFunctionCode(m.getAggFunction());
		if(jet.formula.Aggregation.isRunningTotal(funcCode))
			isRunningTotal=true;
		boolean isSum =true;
		if (f!=null) {
			datatype=DataTypeDef.SqlToFml(f.getColDesc().getSqlType(),false);
		}else {
			int baseSqlType = getDatabase().getResourceByName(measure
					.getRefMappingName()).getColDesc().getSqlType();
			int sqlType = Types.getFuncSqlType(measure.getAggFunction(), baseSqlType);
			datatype = DataTypeDef.SqlToFml( sqlType, false);
		}
		String mappingName = measure.getMappingName();
		SymbolInfo sb = new SymbolInfo(mappingName,null, datatype, -1, 6, -1,
				isSum);
		sb.setIsRunningTotal(isRunningTotal);
		if(JRLog.isTrace(7)){
		
		}
		return sb;
	}
	return null;
  }
	@Override
	public DbColDesc getDbSQLType(String qualifyDisplayName) {
		BLNode node=getByDisplayName(qualifyDisplayName);
		if(node.getElementType()==4||node.getElementType()==7)
		{
			DataElement dNode=(DataElement)node;
			String mappingName=dNode.getRefMappingName();
			JetUResourceEntity jure = this.getDatabase().getResourceByName(mappingName);
			if(jure!=null && jure instanceof JetUDBField){
				DbColDesc ret = jure.getColDesc();
				ret.setColName(mappingName);
				return ret;
			}
          
		}
		return null;
	}

	@Override
	public ParserOption getParserOption() {
		parserOption.setSupportGlobal(true);
		parserOption.setFormulaType(1);
		parserOption.setCubeNamespace(new ICubeNamespace()
        {
            @Override
            public boolean isCoordinateValid(Vector coordinates, Vector errorMsg)
            {
                boolean valid = true;
                for (int i = 0; i < coordinates.size(); i++)
                {
                    jet.formula.application.cm.Dimension dimension = (jet.formula.application.cm.Dimension) coordinates.get(i);
                    switch(dimension.getDimensionType()){
                    case 5:
                    		BLNode bvElement=UnifiedBusinessView.this.getByDisplayName(dimension.expName());
                    		if(bvElement==null||bvElement.getElementType()!=4)
                    			valid=false;
                    		break;	
                    }
                    if(!valid)
                    	break;
                }
                return valid;
            }

            @Override
            public boolean isValidField(String qualifyDisplayName)
            {
          	return UnifiedBusinessView.this.getByDisplayName(qualifyDisplayName)!=null;
			}
        });
		return parserOption;
	}

	@Override
	public Hashtable<String, Symbol> getGlobalVarContainer() {
		return globalVarContainer;
	}
	Hashtable globalVarContainer=new Hashtable<String,Symbol>();

	@Override
	public void translateComplete(Vector errors) {
		for (int i = 0; i < errors.size(); i++) {
			logger.error(errors.elementAt(i));
		}
	}




}
