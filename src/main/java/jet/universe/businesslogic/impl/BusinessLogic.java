/*
 * Represents the root of a business-logic tree as a Category with element type 0. It resolves
 * dot-separated qualified names to nodes, creates new child nodes from numeric type codes with
 * unique default names, and attaches them under a category or hierarchy-container parent. BC
 * filters (type 16) and prefilters (type 17) are kept as direct children of the root, and
 * addBCFilter refuses a second BC filter. The class also keeps one MemberSecurityEntry child.
 * After loading, initAfterLoad moves hierarchies out of a type-15 container into the root. The
 * parameter methods resolve the mapping names of data elements against the enclosing JetUDatabase,
 * which is found by walking up the parents.
 */
package jet.universe.businesslogic.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNoSuchElementException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.tools.ParseParametersForQueryFactory;

public class BusinessLogic extends Category implements JBusinessLogic
{
	public BusinessLogic()
	{
		// element type 0: business logic
		this.setElementType(0);
		// Name exceptions are swallowed, so a rejected default name leaves whatever name the base
		// class already holds.
		try
		{
			this.setName("NewBusinessLogic");
		}
		catch (BLDupleNameException e)
		{
		}
		catch (BLIlegalNameException e)
		{
		}
	}

	/**
	 * BusinessLogic.ObjectName.xxx
	 */
	public BLNode get(String qualifyName)
	{
		if (qualifyName == null)
			return null;

		// The pattern \x2E splits on a literal dot. The first segment must equal this root's own
		// name, compared case-insensitively, or position stays 0 and the method returns null. For
		// example, "BusinessLogic.Sales.Amount" gives three segments: the root matches, then the
		// code looks up Sales and Amount one child at a time.
		String[] names = qualifyName.split("\\x2E");
		BLNode node = this;
		BLNode ret = null;
		int position = 0;
		if (names[0].equalsIgnoreCase(this.getName()))
		{
			position++;
			for (int i = 1; i < names.length; i++)
			{
				// If a segment reaches a non-container, including a null from a failed lookup, the
				// loop stops early. Position then stays below names.length.
				if (node instanceof BLContainer)
				{
					node = ((BLContainer) node).getChildByName(names[i]);
					position++;
				}
				else
					break;
			}
		}
		// A path resolves only when every segment was consumed. If only the last child is missing,
		// node is already null, so null is returned either way.
		if (position == names.length)
			ret = node;
		else
			ret = null;
		return ret;
	}

	public BLNode getByDisplayName(String qualifyDisplayName)
	{
		if (qualifyDisplayName == null)
			return null;

		String[] names = qualifyDisplayName.split("\\x2E");
		BLNode node = this;
		BLNode ret = null;
		int position = 0;
		// Unlike get, the first segment is looked up as a display name among the root's children;
		// it is not compared with the root's own display name. "Sales.Amount" therefore resolves
		// root, then Sales, then Amount.
		for (int i = 0; i < names.length; i++)
		{
			if (node instanceof BLContainer)
			{
				node = ((BLContainer) node).getChildByDisplayName(names[i]);
				position++;
			}
			else
				break;
		}
		if (position == names.length)
			ret = node;
		else
			ret = null;
		return ret;
	}

	public BLNode getNewNode(int type)
	{
		BLNode ret = null;
		// Only codes 3, 4, 5, 7, 9, 16 and 17 produce a node. Any other code, including 0 and 15,
		// returns null.
		switch (type)
		{
			case 3: // category
				ret = new Category();
				break;
			case 4: // dimension
				ret = new Dimension();
				break;
			case 7: // detail info
				ret = new DetailInfo();
				break;
			case 5: // measure
				ret = new Measure();
				break;
			case 9: // hierarchy
				ret = new Hierarchy();
				break;
			case 16: // BC filter
				ret = new BCFilter();
				break;
			case 17: // prefilter
				ret = new Prefilter();
				break;
		}
		return ret;
	}

	/**
	 * 此方法用于产生新的无名“孩子”的缺省名字。缺省名字的规则如下：
	 * 
	 * @param base
	 *            父节点
	 * @param type
	 *            子节点类型 如果有同名的孩子， 将以数字进行补齐 如： 目前 Category1，Category2都已经存在，再想创建一个Category， 则生成
	 *            Category3
	 * @return
	 */
	public BLNode getNewNode(BLContainer base, int type)
	{
		BLNode ret = getNewNode(type);
		if (ret == null)
			return null;
		String name = null;
		// Each cast checks that the new node implements the matching info interface. Both filter
		// types share the base name "Filter".
		switch (ret.getElementType())
		{
			case 3:
				CategoryInfo info = (CategoryInfo) ret;
				name = "Category";
				break;
			case 4:
				DimensionInfo dimensionInfo = (DimensionInfo) ret;
				name = "Dimension";
				break;
			case 7:
				DetailInformation detailInfo = (DetailInformation) ret;
				name = "DetailInfo";
				break;
			case 5:
				MeasureInfo measureInfo = (MeasureInfo) ret;
				name = "Measure";
				break;
			case 9:
				HierarchyInfo hierarchyInfo = (HierarchyInfo) ret;
				name = "Hierarchy";
				break;
			case 16:
			case 17:
				FilterInfo filterInfo = (FilterInfo) ret;
				name = "Filter";
				break;
			default:
				return null;
		}
		// Numbering starts at 1 and stops at the first free name. For example, if Category1 and
		// Category2 exist, the loop tests both and settles on Category3.
		int sufix = 1;
		String tmpName = name + sufix;
		// Hierarchy names are checked against every hierarchy returned by getAllHierarchies rather
		// than against base alone. All other types are checked only within the given parent.
		if (ret.getElementType() == 9)
		{
			while (isUsedHierarchyName(tmpName))
			{
				sufix++;
				tmpName = name + sufix;
			}
		}
		else
		{
			while (base.isUsedName(tmpName))
			{
				sufix++;
				tmpName = name + sufix;
			}
		}
		name = tmpName;
		// The name has already been checked as unused, so exceptions here are ignored. The display
		// name starts out equal to the name.
		try
		{
			ret.setName(name);
			ret.setDisplayName(name);
		}
		catch (BLDupleNameException e)
		{
		}
		catch (BLIlegalNameException e)
		{
		}
		return ret;
	}

	public boolean isUsedHierarchyName(String tmpName)
	{
		// Compares names case-insensitively across every hierarchy the tree reports, so
		// "hierarchy1" counts as a use of "Hierarchy1".
		HierarchyInfo[] his = getAllHierarchies();
		for (int i = 0; i < his.length; i++)
		{
			HierarchyInfo hi = his[i];
			if (hi.getName().equalsIgnoreCase(tmpName))
				return true;
		}
		return false;
	}

	public boolean isUsedHierarchyDisplayName(String displayName)
	{
		HierarchyInfo[] his = getAllHierarchies();
		for (int i = 0; i < his.length; i++)
		{
			HierarchyInfo hi = his[i];
			if (hi.getDisplayName().equalsIgnoreCase(displayName))
				return true;
		}
		return false;

	}

	public BLNode addNode(String base, BLNode info) throws BLDupleNameException, BLNoSuchElementException
	{
		// The parent is resolved through get, so base must begin with this root's name. A missing
		// parent or a non-container parent raises BLNoSuchElementException.
		BLNode node = this.get(base);
		if (node == null)
			throw new BLNoSuchElementException(base);
		if (!(node instanceof BLContainer))
			throw new BLNoSuchElementException(base);
		int infoType = info.getElementType();
		switch (node.getElementType())
		{
			case 3: // category
			case 0: // business logic
				CategoryInfo parent = (CategoryInfo) node;
				// An element type not listed here is returned without being added. Filters go to
				// the root whichever category was named as base.
				switch (infoType)
				{
					case 4:
						parent.addDimension((DimensionInfo) info);
						break;
					case 5:
						parent.addMeasure((MeasureInfo) info);
						break;
					case 3:
						parent.addCategory((CategoryInfo) info);
						break;
					case 7:
						parent.addDetailInformation((DetailInfo) info);
						break;
					case 17:
						this.addPrefilter((FilterInfo) info);
						break;
					case 16:
						this.addBCFilter((FilterInfo) info);
						break;
				}
				break;
			// Dimension and measure parents accept no children: the call returns info without
			// attaching it.
			case 4: // dimension
				break;
			case 5: // measure
				break;
			case 15: // hierarchy container
				HierarchyContainer parent1 = (HierarchyContainer) node;
				// A hierarchy container accepts only hierarchies (type 9). Any other node type is
				// returned unattached.
				switch (infoType)
				{
					case 9:
						parent1.addHierarchy((HierarchyInfo) info);
						break;
				}
				break;

			default:
				throw new BLNoSuchElementException(base);
		}
		return info;
	}

	/**
	 * BusinessLogic.ObjectName.xxx
	 */
	public BLNode removeNode(String qualifyName)
	{
		// Removal goes through the parent by the node's name, so the returned node is detached but
		// otherwise left as it was.
		BLNode ret = this.get(qualifyName);
		if (ret != null)
		{
			ret.getBLParent().removeChildByName(ret.getName());
		}
		return ret;
	}

	/**
	 * BusinessLogic.base.xxx
	 */
	public boolean isUsedName(String base, String name)
	{
		boolean ret = false;
		BLNode node = this.get(base);
		// A base that does not resolve, or that is not a container, counts as "used", so callers
		// treat the name as unavailable.
		if (node == null)
			ret = true;
		else if (node instanceof BLContainer)
		{
			ret = ((BLContainer) node).isUsedName(name);
		}
		else
			return true;
		return ret;
	}

	public BLContainer getBLParent()
	{
		return null;
	}

	/**
	 * The root's JetContainable parent is the query object; setQuery and getQuery read and write
	 * that same parent link.
	 */
	public JetObject getQuery()
	{
		return (JetObject) this.getParent();
	}

	public void setQuery(JetObject parent)
	{
		this.setParent((JetContainable) parent);
	}

	@Override
	public String toString()
	{
		return this.getBLQualifyName();
	}

	public boolean isSimilar(BLNode node)
	{
		return super.isSimilar(node);
	}

	public JBusinessLogic copy()
	{
		// After the deep duplicate is made, the copy's query is set to this instance's query.
		JBusinessLogic bl = (JBusinessLogic) this.deepDup();
		bl.setQuery(this.getQuery());
		return bl;
	}
	
	public String getInstancePrefix()
	{
		return "BusinessLogic";
	}

	public FilterInfo getBCFilterInfo()
	{
		// Only direct children are searched, and the first type-16 child wins.
		BLNode[] tmp = this.getBLChildren();
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].getElementType() == 16)
				return (FilterInfo) tmp[i];
		}
		return null;
	}

	public FilterInfo[] getPrefilterInfo()
	{
		BLNode[] tmp = this.getBLChildren();
		// The buffer is sized to hold every child, then trimmed to the number of type-17 matches.
		// With no prefilters, the result is an empty array.
		FilterInfo[] retTmp = new FilterInfo[tmp.length];
		int size = 0;
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].getElementType() == 17)
			{
				retTmp[size] = (FilterInfo) tmp[i];
				size++;
			}
		}
		FilterInfo[] ret = new FilterInfo[size];
		System.arraycopy(retTmp, 0, ret, 0, size);
		return ret;
	}

	public FilterInfo addBCFilter(FilterInfo bcFilter) throws BLDupleNameException
	{
		// Returns null without adding anything when a BC filter already exists, so callers can
		// detect the refusal.
		if (this.getBCFilterInfo() != null)
			return null;
		this.addChild(bcFilter);
		return bcFilter;
	}

	public FilterInfo addPrefilter(FilterInfo preFilter) throws BLDupleNameException
	{
		this.addChild(preFilter);
		return preFilter;
	}
	
	/**
	 * 从数据库读出后，还原某些初始化信息
	 */
	public void initAfterLoad(){
		// Only the first type-15 container found is processed. Its hierarchies become direct
		// children of the root, unless a HierarchyInfo child with the same name (case-insensitive)
		// is already among the root's children as they stood before the additions.
		Vector v = this.getChildren();
		Iterator i = v.iterator();
		while(i.hasNext()){
			BLNode node = (BLNode)i.next();
			// 15: hierarchy container
			if(node.getElementType() == 15){
				HierarchyContainerImpl hierarchyContainer = (HierarchyContainerImpl)node;
				HierarchyInfo[] hs = hierarchyContainer.getAllHierarchies();
				BLNode[] blChildren=this.getBLChildren();
				for(int j = 0;j<hs.length;j++){
					boolean alreadyAdd = false;
					for(int k = 0;k<blChildren.length;k++){
						if(blChildren[k] instanceof HierarchyInfo){
							if(blChildren[k].getName().equalsIgnoreCase(hs[j].getName())){
								alreadyAdd = true;
							}
						}
					}
					if(!alreadyAdd) // if the hierarchy has not been added, add it.
						this.add((Hierarchy)hs[j]);
				}
				// The loop stops right after removing the container, because the Vector iterator
				// is fail-fast and would throw on the next call after the change.
				this.remove(hierarchyContainer);
				break;
			}
		}
		// Loaded data with an empty display name falls back to the name. Exceptions from the
		// setter are ignored.
		if("".equals(this.getDisplayName()))
		{
			try{
				this.setDisplayName(this.getName());
			}catch(BLDupleNameException e){

			}
			catch(BLIlegalNameException e){

			}
		}
		
	}

	public MemberSecurityEntry getMemberSecurityEntry()
	{
		// Returns the first existing entry; otherwise it creates one and attaches it through
		// setMemberSecurityEntry, so repeated calls return the same object.
		Vector children = this.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++)
		{
			Object child = children.get(i);
			if (child instanceof MemberSecurityEntry)
				return (MemberSecurityEntry) child;
		}
		MemberSecurityEntry ret = new MemberSecurityEntry();
		this.setMemberSecurityEntry(ret);
		return ret;
	}

	public void setMemberSecurityEntry(MemberSecurityEntry se)
	{
		if (se == null)
			return;
		Vector children = this.getChildren();
		// Walking backwards keeps the indexes of unvisited children stable while entries are
		// removed. Afterwards only the new entry remains.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Object child = children.get(i);
			if (child instanceof MemberSecurityEntry)
				children.remove(i);
		}
		this.add(se);
	}

	public DimensionInfo getDimension(String DimensionRefMappingName)
	{
		// Matching is by reference mapping name, case-insensitive, and the first match is
		// returned.
		DimensionInfo[] ds = this.getAllDimensions();
		for (int i = 0; i < ds.length; i++)
		{
			if(ds[i].getRefMappingName().equalsIgnoreCase(DimensionRefMappingName))
				return ds[i];
		}
		return null;
	}

	public JetUDatabase getDatabase()
	{
		JetObject ret = this;
		// Climbs the getParent chain until it reaches a JetUDatabase. It returns null if the chain
		// ends first.
		while(!(ret instanceof JetUDatabase))
		{
			ret = (JetObject)ret.getParent();
			if(ret == null)
				return null;
		}
		
		
		return (JetUDatabase)ret;
	}

	//目前只判断是否存在维度
	public boolean isValid()
	{
		// Valid means that getAllDimensions reports at least one dimension.
		return this.getAllDimensions().length > 0 ;
		
	}
	
	public String[] getBvRefParameter()
	{
		// Mapping names from dimensions, measures and detail infos are each resolved as a database
		// resource. Only formula resources contribute parameter names, which the HashSet
		// deduplicates. The order of the returned array is unspecified.
		HashSet<String> retSet = new HashSet<String>();
		List<String> mappingNames = new ArrayList<String>();
		DataElementInfo[] gs  = this.getAllDimensions();
		for (DataElementInfo groupInfo : gs)
		{
			mappingNames.add(groupInfo.getRefMappingName());
		}
		DataElementInfo[] aggs  = this.getAllMeasures();
		for (DataElementInfo aggregationInfo : aggs)
		{
			mappingNames.add(aggregationInfo.getRefMappingName());
		}
		DataElementInfo[] details  = this.getAllDetailInfos();
		for (DataElementInfo detail : details)
		{
			mappingNames.add(detail.getRefMappingName());
		}
		
		JetUDatabase db = this.getDatabase();
		for (String mappingName : mappingNames)
		{
			JetUResourceEntity entity = db.getResourceByName(null, mappingName);
			if(entity instanceof JetUFormula)
			{
				Vector<String> ps = ((JetUFormula) entity).getRefParamFld();
				for (String bvReferParameter : ps)
				{
					retSet.add(bvReferParameter);
				}
			}
		}
		String[] ret = new String[retSet.size()];
		retSet.toArray(ret);
		return ret;
	}
	
	public String[] getBvAndQueryRefParameter() throws DSException
	{
		// The query's parameters are parsed by the universe that owns the database, using the
		// database and query resource names. The result is then merged with the formula
		// parameters, with duplicates removed and in no set order.
		JetUQueriable query = (JetUQueriable)this.getQuery();
		JetUDatabase udb = this.getDatabase();
		JetUUniverse unv = (JetUUniverse)udb.getParent();
		String[] ps = ParseParametersForQueryFactory.CreateParseParametersForQuery
		(
				unv,udb.getResourceName(),query.getResourceName()).getParameterNamesInQuery();
		String[] bvPara = this.getBvRefParameter();
		HashSet<String> retSet = new HashSet<String>();
		for (String string : ps)
		{
			retSet.add(string);
		}
		for (String string : bvPara)
		{
			retSet.add(string);
		}
		String[] ret = new String[retSet.size()];
		retSet.toArray(ret);
		return ret;
	}
}
